/*
 * Runs a course-order checkout screen that has two layouts. In the buy layout the user picks at
 * most one coupon and at most one friend coupon, sees the discounted price and chooses WeChat or
 * Alipay. The detail layout shows a finished order. initData chooses the flow from the "action"
 * extra; available_coupons and getOrderDetail fetch through PayServer, and their callbacks fill
 * views through setData and switch containers through updateViewShow. Confirming calls
 * getPaymentInfo, whose sign goes to one of the two send overloads; Alipay reports back through
 * mHandler, while WeChat is handled in onResume via App.payType, and a success reloads the order.
 * The isOnRunning flag is shared by every request; it gates onClick and back.
 */
package com.jalneren.dfcapp.app.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.pay.bean.AliPayStatusModel;
import com.jalneren.dfcapp.app.pay.bean.AvaliableCouponsStatusModel;
import com.jalneren.dfcapp.app.pay.bean.CouponShareDataModel;
import com.jalneren.dfcapp.app.pay.bean.NoPayMothedStatusModel;
import com.jalneren.dfcapp.app.pay.bean.OrderDetailDataLessonItemsModel;
import com.jalneren.dfcapp.app.pay.bean.OrderDetailDataLessonModel;
import com.jalneren.dfcapp.app.pay.bean.OrderDetailDataOrderModel;
import com.jalneren.dfcapp.app.pay.bean.OrderDetailStatusModel;
import com.jalneren.dfcapp.app.pay.bean.Result;
import com.jalneren.dfcapp.app.pay.bean.WXPaySignDataModel;
import com.jalneren.dfcapp.app.pay.bean.WXPayStatusModel;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.app.user.StudentOrderListActivity;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CouponModel;
import com.jalneren.dfcapp.model.WXParamsModel;
import com.jalneren.dfcapp.server.PayServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.FormateBitmap;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.Util;
import com.jalneren.dfcapp.view.MyHorizontalScrollView;
import com.jalneren.dfcapp.view.MyHorizontalScrollView.OnScrollListner;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the buy layout's controls and the scroll listener for both coupon
 * strips; onReloadClick and back override hooks declared by BaseActivity.
 */
@SuppressLint("HandlerLeak")
public class MyCourseOrderDetailActivity extends BaseActivity implements OnClickListener, OnScrollListner{
	
	/**
	 * Kept so anonymous callbacks and listeners can pass a Context without qualifying the outer
	 * instance.
	 */
	private Context mContext;
	
	// 页面组件
	// --------buyinclude---------
	private LinearLayout shoukelaoshiLinearLayout;    // 授课老师
	private TextView shoukelaoshi_buy_TextView;
	private TextView dingdanneirong_buy_TextView;	// 订单内容
	private TextView kechengzonge_buy_TextView;		// 课程总额
	private View upLineView;
	private View middleLineView;
	
	private LinearLayout couponAllLinearLayout;
	private LinearLayout friendCouponAllLinearLayout;
	private LinearLayout couponContentLinearLayout;
	private LinearLayout friendCouponContentLinearLayout;
	private MyHorizontalScrollView couponHorizontalScrollView;
	private MyHorizontalScrollView friendCouponHorizontalScrollView;
	private ImageView couponContentLeftImageView;
	private ImageView couponContentRightImageView;
	private ImageView frendCouponContentLeftImageView;
	private ImageView frendCouponContentRightImageView;
	
	private LinearLayout zhekouAllLinearLayout;
	private TextView youhuiquanzhekouTextView;
	private TextView haoyouquanzhekouTextView;
	private TextView xianjizhifuTextView;
	
	private TextView lasttotalpriceTextView;
	
	private LinearLayout payMothedLinearLayout;
	private LinearLayout weixinzhifu_buy_LinearLayout;
	private LinearLayout zhifubaozhifu_buy_LinearLayout;
	private TextView weixinzhifu_buy_TextView;  	// 微信支付
	private TextView zhifubaozhifu_buy_TextView; 	// 支付宝支付
	private ImageView weixinzhifu_buy_ImageView;	// 微信支付
	private ImageView zhifubaozhifu_buy_ImageView; 	// 支付宝支付
	private LinearLayout querenzhifu_buy_LinearLayout;				// 确认支付
	
	//--------detailinclude-----------
	private TextView dingdanbianhao_detail_TextView; // 订单编号
	private TextView chuangjianshijian_detail_TextView; // 创建时间
	private TextView dingdanzhuangtai_detail_TextView; // 订单状态
	private TextView zhifufangshi_detail_TextView; // 支付方式
	private TextView zhifushijian_detail_TextView; // 支付时间
	private TextView taocanjiage_detail_TextView; // 套餐价格
	private TextView taocanjiage_danwei_detail_TextView; // 套餐价格
	private TextView youhuiquan_detail_TextView; // 优惠券
	private TextView youhuiquan_danwei_detail_TextView; // 优惠券
	private TextView haoyouquan_detail_TextView; // 好友券
	private TextView haoyouquan_danwei_detail_TextView; // 好友券
	private TextView shijizhifu_detail_TextView; // 实际支付
	private TextView shijizhifu_danwei_detail_TextView; // 实际支付
	private TextView kechengleibie_detail_TextView; // 课程类别
	private TextView kechengbiaoti_detail_TextView; // 课程标题
	private TextView kechengfeiyong_detail_TextView; // 课程费用
	private TextView kechengfeiyong_danwei_detail_TextView; // 课程费用
	private TextView keshi_detail_TextView; // 课时
	private TextView shoukefangshi_detail_TextView; // 授课方式
	private TextView shoukeleibie_detail_TextView; // 授课类别
	private TextView shoukequyu_detail_TextView; // 授课区域
	private TextView shangkedidian_detail_TextView; // 上课地点
	private TextView kechengjieshao_detail_TextView; // 课程介绍
	private LinearLayout keshianpaiValueLinearLayout; // 课时安排值
	
	private LinearLayout youhuiquanLinearLayout;
	private LinearLayout haoyouquanLinearLayout;
	private LinearLayout shoukefangshiLinearLayout;
	private LinearLayout keshianpaiLinearLayout;
	
	private ImageView reLoadView;
	
	/**
	 * Holds "weixin" or "alipay"; the confirm click persists it under "UserPayMethed" and initData
	 * reads it back, falling back to Alipay when WeChat cannot pay.
	 */
	private String defaultPayMode  = "weixin";
	/**
	 * Starts as the "orderid" extra, is emptied when a payment request starts and is replaced by
	 * the id the server returns; onResume, mHandler and onReloadClick use it to load the order
	 * after paying.
	 */
	private String orderID = "";
	/**
	 * Read once in initData and later used by getOrderDetail to decide whether to show a progress
	 * dialog and which empty or error screens to show.
	 */
	private String action = "";
	
	/**
	 * Set by the Alipay handler, by onResume for WeChat and by a no-payment success; it decides
	 * whether onReloadClick reloads the order and whether back opens the order list or login.
	 */
	private boolean isPaySuccess = false;
	
	/**
	 * "-1" means no coupon is chosen; getPaymentInfo sends "0" to the server in that case instead
	 * of the sentinel.
	 */
	private String couponMountID = "-1";// 优惠券id
	private String friendCouponMountID = "-1";// 好友券id
	/**
	 * Index into the filtered coupon list built in setCoupons and into couponImageViewList, used
	 * to unselect the previous coupon when another is tapped; -1 means none is chosen.
	 */
	private int couponCurrentSelectedPosition = -1;// 优惠券当前选择
	private int friendCouponCurrentSelectedPosition = -1;// 好友券当前选择
	/**
	 * Image views are appended in display order so a selection index can find the image to reset
	 * to the unselected drawable.
	 */
	private ArrayList<ImageView> couponImageViewList = new ArrayList<ImageView>(); // 优惠券列表
	private ArrayList<ImageView> friendCouponImageViewList = new ArrayList<ImageView>(); // 好友券列表
	
	/**
	 * Parsed from the "price" extra in setData; setZheKouInfo subtracts the two discounts from it.
	 */
	private float zongjia = 0;// 总价格,套餐价格
	/**
	 * Can go negative when discounts exceed the price; the labels show " 0" then, and any value at
	 * or below zero hides the payment-method section.
	 */
	private float actualPayMount = 0;// 实际支付金额
	private float youhuiquanzhekou = 0;// 优惠券折扣
	private float haoyouquanzhekou = 0;// 好友券折扣
	
	/**
	 * Set before each server request and cleared in its callbacks; onClick and back do nothing
	 * while it is true, which stops double submits and leaving mid-payment.
	 */
	private boolean isOnRunning = false;// 是否有任务在执行
	
	/**
	 * Recomputed by setZheKouInfo; when false the confirm click sends an empty payment method,
	 * which getPaymentInfo treats as an order needing no payment.
	 */
	private boolean needPayMothed = true; // 是否需要支付方式
	
	/**
	 * Last parsed responses, overwritten by each success callback of available_coupons and
	 * getOrderDetail.
	 */
	private OrderDetailStatusModel orderDetailStatusModel = null;
	private AvaliableCouponsStatusModel avaliableCouponsStatusModel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.mycourseorderdetailactivity);
		mContext = this;
		
		AppManager.getAppManager().addActivity(this);
		
		// initView must run before initData because initData paints the payment radio views, and
		// the loading state is shown before any request starts.
		initView();
		updateViewShow(1);
		initData();
	}
	
	/**
	 * 支付回调
	 */
	@Override
	protected void onResume() {
		// App.payType is a static shared outside this class; 1 is treated as a completed WeChat
		// payment, so the order is reloaded with app_paid "1" and the detail layout replaces the
		// buy layout.
		if(App.payType == 1){
			isOnRunning = false;
			isPaySuccess = true;
			getOrderDetail(orderID, "1", true);
		}else if(App.payType == -2){
			isOnRunning = false;
			if(!"alipay".equals(defaultPayMode)){
				isPaySuccess = false;
			}
		}else{
			// With Alipay selected, isPaySuccess is left to the result that mHandler posts, so a
			// resume after the Alipay screen does not undo a reported success.
			if(!"alipay".equals(defaultPayMode)){
				isPaySuccess = false;
			}
		}
		// Resetting to -1 makes each value act on one resume only, so a later return to this
		// screen does not reload the order again.
		App.payType = -1;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Every branch below is ignored while a request or payment is in flight.
		if(!isOnRunning){
			switch (v.getId()) {
			case R.id.mycourseorderdetailactivity_buyactivity_couponLinearLayout_leftArrow: // 左箭头按钮
				// Arrows scroll by 120dp, the same step resetHorizontalScrollViewPosition treats
				// as one coupon's width.
				couponHorizontalScrollView.smoothScrollBy(-DensityUtil.dip2px(mContext, 120), 0);
				break;
			case R.id.mycourseorderdetailactivity_buyactivity_couponLinearLayout_rightArrow: // 右箭头按钮
				couponHorizontalScrollView.smoothScrollBy(DensityUtil.dip2px(mContext, 120), 0);
				break;
			case R.id.mycourseorderdetailactivity_buyactivity_friendcouponLinearLayout_leftArrow: // 左箭头按钮
				friendCouponHorizontalScrollView.smoothScrollBy(-DensityUtil.dip2px(mContext, 120), 0);
				break;
			case R.id.mycourseorderdetailactivity_buyactivity_friendcouponLinearLayout_rightArrow: // 右箭头按钮
				friendCouponHorizontalScrollView.smoothScrollBy(DensityUtil.dip2px(mContext, 120), 0);
				break;
			case R.id.mycourseorderdetailactivity_buyactivity_weixinzhifuLinearLayout: // 微信支付布局
			case R.id.mycourseorderdetailactivity_buyactivity_weixinzhifuImageView: // 微信支付
				boolean status = false;// 这里为了避免出现异常情况，需要获取wx版本号大于等于570425345才支持支付
				if(api.getWXAppSupportAPI() >=  570425345){
					status = true;
				}
				// The install check comes first, so a phone without WeChat gets that message
				// rather than the version one; in both failure cases the current selection stays
				// unchanged.
				if(!api.isWXAppInstalled()){
					ToastUtil.showShortToast(mContext, "你的手机未安装微信,不支持微信支付");
				}else if(!status){
					ToastUtil.showShortToast(mContext, "当前微信版本不支持支付功能");
				}else{
					weixinzhifu_buy_TextView.setTextColor(getResources().getColor(R.color.color_1));
					zhifubaozhifu_buy_TextView.setTextColor(getResources().getColor(R.color.color_3));
					weixinzhifu_buy_ImageView.setImageResource(R.drawable.mycourseorderdetailactivity_radio_background_checked);
					zhifubaozhifu_buy_ImageView.setImageResource(R.drawable.mycourseorderdetailactivity_radio_background_unchecked);
					defaultPayMode = "weixin";
				}
				break;
			case R.id.mycourseorderdetailactivity_buyactivity_zhifubaoLinearLayout: // 支付宝支付
			case R.id.mycourseorderdetailactivity_buyactivity_zhifubaoImageView: // 支付宝支付
				weixinzhifu_buy_TextView.setTextColor(getResources().getColor(R.color.color_3));
				zhifubaozhifu_buy_TextView.setTextColor(getResources().getColor(R.color.color_1));
				weixinzhifu_buy_ImageView.setImageResource(R.drawable.mycourseorderdetailactivity_radio_background_unchecked);
				zhifubaozhifu_buy_ImageView.setImageResource(R.drawable.mycourseorderdetailactivity_radio_background_checked);
				defaultPayMode = "alipay";
				break;
			case R.id.mycourseorderdetailactivity_buyactivity_querenzhifuLinearLayout: // 确定支付
				// Saved before the request so the next visit preselects the same method even if
				// this payment fails.
				LocalDataUtil.setValue(mContext, "UserPayMethed", defaultPayMode);
				// In the "继续支付" flow these extras were written into the intent by getOrderDetail,
				// not supplied by the caller; missing values are sent as empty strings.
				String couse_id = getIntent().getStringExtra("course_id");
				if(TextUtils.isEmpty(couse_id)){
					couse_id = "";
				}
				String teacher_id = getIntent().getStringExtra("teacher_id");
				if(TextUtils.isEmpty(teacher_id)){
					teacher_id = "";
				}
				// An empty method tells the server no payment is needed, which setZheKouInfo
				// decides once coupons cover the whole price.
				if(needPayMothed){
					getPaymentInfo(couse_id, teacher_id, defaultPayMode);
				}else{
					getPaymentInfo(couse_id, teacher_id, "");
				}
				break;
			default:
				break;
			}
		}
	}
	
	private void initView(){
		// The buy layout is shown first; setData switches to the detail layout once an order is
		// loaded.
		setViewVisible(1);
		shoukelaoshiLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_shoukelaoshiLinearLayout);
		shoukelaoshi_buy_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_shoukelaoshi);
		dingdanneirong_buy_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_dingdanneirong);
		kechengzonge_buy_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_kechengzonge);
		upLineView = findViewById(R.id.mycourseorderdetailactivity_buyactivity_upLineView);
		middleLineView = findViewById(R.id.mycourseorderdetailactivity_buyactivity_middleLineVew);
		couponAllLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_couponLinearLayout);
		friendCouponAllLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_friendcouponLinearLayout);
		couponContentLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_couponLinearLayout_contentLinearLayout);
		friendCouponContentLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_friendcouponLinearLayout_contentLinearLayout);
		couponContentLeftImageView = (ImageView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_couponLinearLayout_leftArrow);
		couponContentRightImageView = (ImageView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_couponLinearLayout_rightArrow);
		frendCouponContentLeftImageView = (ImageView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_friendcouponLinearLayout_leftArrow);
		frendCouponContentRightImageView = (ImageView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_friendcouponLinearLayout_rightArrow);
		zhekouAllLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_zhekouLinearLayout);
		youhuiquanzhekouTextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_youhuiquanzhekou_TextView);
		haoyouquanzhekouTextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_haoyouquanzhekou_TextView);
		xianjizhifuTextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_xianjizhifu_TextView);
		couponHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_couponHorizontalScrollView);
		friendCouponHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_friendCouponHorizontalScrollView);
		lasttotalpriceTextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_lasttotalpriceTextView);
		payMothedLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_orderpaymothedLinearLayout);
		weixinzhifu_buy_LinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_weixinzhifuLinearLayout);
		zhifubaozhifu_buy_LinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_zhifubaoLinearLayout);
		weixinzhifu_buy_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_weixinzhifuTextView);
		zhifubaozhifu_buy_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_zhifubaoTextView);
		weixinzhifu_buy_ImageView = (ImageView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_weixinzhifuImageView);
		zhifubaozhifu_buy_ImageView = (ImageView) findViewById(R.id.mycourseorderdetailactivity_buyactivity_zhifubaoImageView);
		querenzhifu_buy_LinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_buyactivity_querenzhifuLinearLayout);
		dingdanbianhao_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_dingdanbianhao);
		chuangjianshijian_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_chuangjianshijian);
		dingdanzhuangtai_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_dingdanzhuangtai);
		zhifufangshi_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_zhifufangshi);
		zhifushijian_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_zhifushijian);
		taocanjiage_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_taocanjiage);
		taocanjiage_danwei_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_taocanjiage_danwei);
		youhuiquan_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_youhuiquan);
		youhuiquan_danwei_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_youhuiquan_danwei);
		haoyouquan_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_haoyouquan);
		haoyouquan_danwei_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_haoyouquan_danwei);
		shijizhifu_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_shijizhifu);
		shijizhifu_danwei_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_shijizhifu_danwei);
		kechengleibie_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_kechengleibie);
		kechengbiaoti_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_kechengbiaoti);
		kechengfeiyong_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_kechengfeiyong);
		kechengfeiyong_danwei_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_kechengfeiyong_danwei);
		keshi_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_keshi);
		shoukefangshi_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_shoukefangshi);
		shoukeleibie_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_shoukeleibie);
		shoukequyu_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_shoukequyu);
		shangkedidian_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_shangkedidian);
		kechengjieshao_detail_TextView = (TextView) findViewById(R.id.mycourseorderdetailactivity_detailactivity_kechengjieshao);
		keshianpaiValueLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_detailactivity_keshianpai);
		youhuiquanLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_detailactivity_youhuiquanLinearLayout);
		haoyouquanLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_detailactivity_haoyouquanLinearLayout);
		shoukefangshiLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_detailactivity_shoukefangshiLinearLayout);
		keshianpaiLinearLayout = (LinearLayout) findViewById(R.id.mycourseorderdetailactivity_detailactivity_keshianpaiLinearLayout);
		
		weixinzhifu_buy_LinearLayout.setOnClickListener(this);
		zhifubaozhifu_buy_LinearLayout.setOnClickListener(this);
		weixinzhifu_buy_ImageView.setOnClickListener(this);
		zhifubaozhifu_buy_ImageView.setOnClickListener(this);
		querenzhifu_buy_LinearLayout.setOnClickListener(this);
		couponContentLeftImageView.setOnClickListener(this);
		couponContentRightImageView.setOnClickListener(this);
		frendCouponContentLeftImageView.setOnClickListener(this);
		frendCouponContentRightImageView.setOnClickListener(this);
		couponContentLeftImageView.setOnClickListener(this);
		couponContentRightImageView.setOnClickListener(this);
		frendCouponContentLeftImageView.setOnClickListener(this);
		frendCouponContentRightImageView.setOnClickListener(this);
		// The scroll callbacks below hide or show the arrow images as either strip reaches an
		// edge.
		couponHorizontalScrollView.setScrollViewListener(this);
		friendCouponHorizontalScrollView.setScrollViewListener(this);
		reLoadView = (ImageView) findViewById(R.id.load_reload);
		
	}
	
	@Override
	public void onReloadClick(View view) {
		// After a successful payment the retry reloads the order; otherwise it repeats the coupon
		// request with the original "price" extra.
		updateViewShow(1);
		if(isPaySuccess){
			getOrderDetail(orderID, "1", true);
		}else{
			available_coupons(getIntent().getStringExtra("price"));
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initData(){
		setBarTitle("订单支付");
		
		// This instance carries payment requests; sharing uses the separate web_api created in
		// initWEBWXAPI.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		initWEBWXAPI();
		
		// 赋予支付方式 
		defaultPayMode = LocalDataUtil.getValue(mContext, "UserPayMethed");
		// An empty stored value, as on a first visit, defaults to WeChat before the install and
		// version check below.
		if(TextUtils.isEmpty(defaultPayMode)){
			defaultPayMode = "weixin";
		}
		
		boolean status = false;// 这里为了避免出现异常情况，需要获取wx版本号大于等于570425345才支持支付
		if(api.getWXAppSupportAPI() >=  570425345){
			status = true;
		}
		// A device that cannot pay with WeChat gets Alipay even if WeChat was the stored choice.
		if(!api.isWXAppInstalled() || !status){
			defaultPayMode = "alipay";
		}
		
		// Only the two known values repaint the radios; any other stored string leaves the
		// layout's default drawables.
		if("weixin".equals(defaultPayMode)){
			weixinzhifu_buy_ImageView.setImageResource(R.drawable.mycourseorderdetailactivity_radio_background_checked);
			zhifubaozhifu_buy_ImageView.setImageResource(R.drawable.mycourseorderdetailactivity_radio_background_unchecked);
			weixinzhifu_buy_TextView.setTextColor(getResources().getColor(R.color.color_1));
			zhifubaozhifu_buy_TextView.setTextColor(getResources().getColor(R.color.color_3));
		}else if("alipay".equals(defaultPayMode)){
			weixinzhifu_buy_ImageView.setImageResource(R.drawable.mycourseorderdetailactivity_radio_background_unchecked);
			zhifubaozhifu_buy_ImageView.setImageResource(R.drawable.mycourseorderdetailactivity_radio_background_checked);
			weixinzhifu_buy_TextView.setTextColor(getResources().getColor(R.color.color_3));
			zhifubaozhifu_buy_TextView.setTextColor(getResources().getColor(R.color.color_1));
		}
		
		// An empty action loads coupons for the buy layout, "继续支付" loads the order first, and
		// "查看订单" loads the order detail. Any other value starts no request, so the loading view
		// stays up.
		action = getIntent().getStringExtra("action");
		// orderID falls back to "" so later requests never receive null.
		orderID = TextUtils.isEmpty(getIntent().getStringExtra("orderid")) ? "" : getIntent().getStringExtra("orderid");
		if(TextUtils.isEmpty(action)){
			available_coupons(getIntent().getStringExtra("price"));
		}else if("继续支付".equals(action)){
			// The course, teacher and price of the buy layout and its confirm come from the order.
			getOrderDetail(orderID, "0", false);
		}else if("查看订单".equals(action)){
			getOrderDetail(orderID, "1", true);
		}
		
	}
	
	/**
	 * The third argument asks the WeChat SDK to check the app signature; registering the id lets
	 * the share requests sent from mHandler reach WeChat.
	 */
	private void initWEBWXAPI(){
		// 网页微信分享
		web_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		web_api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	// 网页微信分享
	private IWXAPI web_api;
	/**
	 * Built on each WebWXShare call and read by mHandler when it sends the share; the request
	 * object is reused, with scene and transaction set per send.
	 */
	private WXMediaMessage web_msg;
	private WXWebpageObject web_webpageObject;
	private SendMessageToWX.Req web_req = new SendMessageToWX.Req();
	/**
	 * Sharing goes through three steps: the message is built here, the icon bitmap arrives in an
	 * image loader callback, and that callback posts 9 (chat) or 10 (timeline) to mHandler, which
	 * sends the request. The WeChat checks come first, so a missing or too old WeChat only shows a
	 * toast.
	 */
	private void WebWXShare(WXParamsModel web_model, boolean isWXFriend){
    	if(web_api != null){
    		if(!web_api.isWXAppInstalled()){
    			ToastUtil.showShortToast(this, "您的手机未安装微信，不支持微信分享");
    		}else if(!web_api.isWXAppSupportAPI()){
    			ToastUtil.showShortToast(this, "您的微信版本不支持分享");
    		}else{
    			// The dialog is dismissed in the image callback, once the thumbnail is attached.
    			showCustomProgressDialog("微信初始化中...", 0, true, null);
				// 初始化一个WXWebpageObject对象
				web_msg = new WXMediaMessage();
				web_webpageObject = new WXWebpageObject();
				web_webpageObject.webpageUrl = web_model.url;
				// Empty url, title or description values are replaced by fixed defaults so the
				// message always has text and a link.
				if(TextUtils.isEmpty(web_webpageObject.webpageUrl)){
					web_webpageObject.webpageUrl = "http://m.share.example";
				}
				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				web_msg.mediaObject = web_webpageObject;
				
				web_msg.title = web_model.title;
				if(TextUtils.isEmpty(web_msg.title)){
					web_msg.title = "私教来了";
				}
				web_msg.description = web_model.subtitle;
				if(TextUtils.isEmpty(web_msg.description)){
					web_msg.description = "私教来了";
				}
				
				// A throwaway ImageView gives the image loader a target; only the Bitmap passed to
				// the callback is used.
				ImageView imageView = new ImageView(this);
        		App.getImageLoader().displayImage(web_model.icon, imageView, App.options, new ImageLoadCallBack() {
        			@Override
        			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        				// Element 1 of the returned array is the byte[] thumbnail;
        				// R.drawable.ic_launcher is passed in as the fallback image.
        				try {
							//用于获取微信中能识别的形式的缩略图 
        					web_msg.thumbData = (byte[])(FormateBitmap.getShareThumbData(MyCourseOrderDetailActivity.this, loadedImage, R.drawable.ic_launcher, 15, 2, 2)[1]);
						} catch (Exception e) {
							// On any failure the share still proceeds, only without a thumbnail.
							web_msg.thumbData = null;
							e.printStackTrace();
						}
        				dismissCustomProgressDialog();
        				
        				// The send is posted rather than made here, so it runs on the main thread
        				// after web_req.message below has been set.
        				if(isWXFriend){
        					mHandler.sendEmptyMessage(9);
        				}else{
        					mHandler.sendEmptyMessage(10);
        				}
        			}
        		});
        		
				// Runs right after the loader call, before mHandler can handle the posted message,
				// so the queued send always sees this message.
				web_req.message = web_msg;
    		}
    	}else{
    		ToastUtil.showShortToast(this, "分享初始化出错");
    	}
        
	}
	
	/**
	 * 更新视图显示
	 * @param tag 1加载界面显示 	2 加载完毕数据界面显示 	3空界面显示 	4错误界面显示
	 */
	private void updateViewShow(int tag){
		// Exactly one of the four containers is visible after each case; the error container is
		// the one that offers the reload handled by onReloadClick.
		switch (tag) {
		case 1:
			findViewById(R.id.mycourseorderdetailactivity_progress_loading).setVisibility(View.VISIBLE);
			findViewById(R.id.mycourseorderdetailactivity_load_error).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_emptyLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_frameLayout).setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.mycourseorderdetailactivity_progress_loading).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_load_error).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_emptyLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_frameLayout).setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.mycourseorderdetailactivity_progress_loading).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_load_error).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_emptyLinearLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.mycourseorderdetailactivity_frameLayout).setVisibility(View.GONE);
			break;
		case 4:
			findViewById(R.id.mycourseorderdetailactivity_progress_loading).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_load_error).setVisibility(View.VISIBLE);
			findViewById(R.id.mycourseorderdetailactivity_emptyLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_frameLayout).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 不同布局的显示
	 * @param tag
	 */
	private void setViewVisible(int tag){
		// Chooses between the buy include and the detail include; any other tag leaves both as
		// they are.
		if(tag == 1){ // 显示 订单界面
			findViewById(R.id.mycourseorderdetailactivity_buyinclude).setVisibility(View.VISIBLE);
			findViewById(R.id.mycourseorderdetailactivity_detailinclude).setVisibility(View.GONE);
		}else if(tag == 2){ // 显示 详情界面
			findViewById(R.id.mycourseorderdetailactivity_buyinclude).setVisibility(View.GONE);
			findViewById(R.id.mycourseorderdetailactivity_detailinclude).setVisibility(View.VISIBLE);
		}
	}
	
	// 设置优惠券
	private void setCoupons(List<CouponModel> coupons){
		// Any exception while building the strip ends filling silently, keeping the views already
		// added.
		try {
			// Coupons with a null model or empty value are dropped first, so the indexes captured
			// by the listeners refer to this filtered list and not to the server list.
			final ArrayList<CouponModel> tempCoupons = new ArrayList<CouponModel>();
			for (int i = 0; i < coupons.size(); i++) {
				CouponModel model = coupons.get(i);
				if(model != null && !TextUtils.isEmpty(model.value)){
					tempCoupons.add(model);
				}
			}
			
			// Each coupon inflates one cell showing "¥" plus its value; the cell, its image and
			// the tapped index are captured by the click listener.
			for (int i = 0; i < tempCoupons.size(); i++) {
				final int tempI = i;
				final CouponModel model = tempCoupons.get(i);
				if(model != null && !TextUtils.isEmpty(model.value)){
					View view = LayoutInflater.from(mContext).inflate(R.layout.mycourseorderdetail_couponshow, null);
					final ImageView imageView = (ImageView) view.findViewById(R.id.mycourseorderdetail_couponshow_image);
					imageView.setImageResource(R.drawable.mycourseorderdetailactivity_coupon_unselected);
					couponImageViewList.add(imageView);
					TextView textView = (TextView) view.findViewById(R.id.mycourseorderdetail_couponshow_value);
					textView.setText("¥" + model.value);
					couponContentLinearLayout.addView(view);
					// Tapping toggles selection with at most one coupon chosen. Example: coupon 0
					// is selected and coupon 2 is tapped, so coupon 0's model and image are reset,
					// the position becomes 2, couponMountID takes coupon 2's id and the discount
					// its value.
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Scrolls the strip so the tapped cell is fully visible before the
							// selection changes.
							resetHorizontalScrollViewPosition(couponHorizontalScrollView, tempI);
							if(model.isSelected){ // 判断是否已选择
								model.isSelected = false;
								couponMountID = "-1";
								couponCurrentSelectedPosition = -1;
								imageView.setImageResource(R.drawable.mycourseorderdetailactivity_coupon_unselected);
								youhuiquanzhekou = 0;
							}else{
								// The previous choice is found through the shared position index
								// in both the filtered list and couponImageViewList.
								if(couponCurrentSelectedPosition > -1){ // 清除之前选择的
									tempCoupons.get(couponCurrentSelectedPosition).isSelected = false;
									couponImageViewList.get(couponCurrentSelectedPosition).setImageResource(R.drawable.mycourseorderdetailactivity_coupon_unselected);
								}
								couponCurrentSelectedPosition = tempI;
								couponMountID = model.id;
								model.isSelected = true;
								imageView.setImageResource(R.drawable.mycourseorderdetailactivity_coupon_selected);
								// The discount is parsed from the same string shown on the cell,
								// e.g. "30" gives 30.0.
								youhuiquanzhekou = Float.valueOf(model.value);
							}
							// Recomputes the totals and the payment-method visibility after every
							// tap.
							setZheKouInfo();
						}
					});
				}
			}
		} catch (Exception e) {
		}
	}
	
	// 设置好友券
	private void setFriendCoupons(List<CouponModel> friendcoupons){
		// Mirrors setCoupons for friend coupons, with its own filtered list, image list, selection
		// index and discount, so one coupon and one friend coupon can be chosen together.
		try {
			final List<CouponModel> tempFriendCoupons = new ArrayList<CouponModel>();
			for (int i = 0; i < friendcoupons.size(); i++) {
				CouponModel model = friendcoupons.get(i);
				if(model != null && !TextUtils.isEmpty(model.value)){
					tempFriendCoupons.add(model);
				}
			}
			
			for (int i = 0; i < tempFriendCoupons.size(); i++) {
				final int tempI = i;
				final CouponModel model = tempFriendCoupons.get(i);
				if(model != null && !TextUtils.isEmpty(model.value)){
					View view = LayoutInflater.from(mContext).inflate(R.layout.mycourseorderdetail_friendcouponshow, null);
					final ImageView imageView = (ImageView) view.findViewById(R.id.mycourseorderdetail_friendcouponshow_image);
					imageView.setImageResource(R.drawable.mycourseorderdetailactivity_frendcoupon_unselected);
					friendCouponImageViewList.add(imageView);
					TextView textView = (TextView) view.findViewById(R.id.mycourseorderdetail_friendcouponshow_value);
					textView.setText("¥" + model.value);
					friendCouponContentLinearLayout.addView(view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 计算位置
							resetHorizontalScrollViewPosition(friendCouponHorizontalScrollView, tempI);
							// Same toggle rule as for coupons: tapping the chosen cell clears it
							// and sets the friend discount to 0; tapping another moves the
							// selection.
							if(model.isSelected){ // 判断是否已选择
								model.isSelected = false;
								friendCouponMountID = "-1";
								friendCouponCurrentSelectedPosition = -1;
								imageView.setImageResource(R.drawable.mycourseorderdetailactivity_frendcoupon_unselected);
								haoyouquanzhekou = 0;
							}else{
								if(friendCouponCurrentSelectedPosition > -1){ // 清除之前选择的
									tempFriendCoupons.get(friendCouponCurrentSelectedPosition).isSelected = false;
									friendCouponImageViewList.get(friendCouponCurrentSelectedPosition).setImageResource(R.drawable.mycourseorderdetailactivity_frendcoupon_unselected);
								}
								friendCouponCurrentSelectedPosition = tempI;
								friendCouponMountID = model.id;
								model.isSelected = true;
								imageView.setImageResource(R.drawable.mycourseorderdetailactivity_frendcoupon_selected);
								haoyouquanzhekou = Float.valueOf(model.value);
							}
							setZheKouInfo();
						}
					});
				}
			}
		} catch (Exception e) {
		}
	}
	
	// 设置折扣信息
	@SuppressLint("DefaultLocale")
	private void setZheKouInfo(){
		// With no discount the discount section is hidden and the payable amount is the full
		// price.
		if(youhuiquanzhekou == 0 && haoyouquanzhekou == 0){
			middleLineView.setVisibility(View.GONE);
			zhekouAllLinearLayout.setVisibility(View.GONE);
			actualPayMount = zongjia;
		}else{
			middleLineView.setVisibility(View.VISIBLE);
			zhekouAllLinearLayout.setVisibility(View.VISIBLE);
			if(youhuiquanzhekou == 0 && haoyouquanzhekou != 0){
				haoyouquanzhekouTextView.setText("好友券折扣: -" + haoyouquanzhekou + "元");
				youhuiquanzhekouTextView.setVisibility(View.GONE);
				haoyouquanzhekouTextView.setVisibility(View.VISIBLE);
			}else if(youhuiquanzhekou != 0 && haoyouquanzhekou == 0){
				youhuiquanzhekouTextView.setText("优惠券折扣: -" + youhuiquanzhekou + "元");
				youhuiquanzhekouTextView.setVisibility(View.VISIBLE);
				haoyouquanzhekouTextView.setVisibility(View.GONE);
			}else if(youhuiquanzhekou != 0 && haoyouquanzhekou != 0){
				youhuiquanzhekouTextView.setText("优惠券折扣: -" + youhuiquanzhekou + "元");
				haoyouquanzhekouTextView.setText("好友券折扣: -" + haoyouquanzhekou + "元");
				youhuiquanzhekouTextView.setVisibility(View.VISIBLE);
				haoyouquanzhekouTextView.setVisibility(View.VISIBLE);
			}
			// Example: price 200 with a 30 coupon and a 20 friend coupon gives 150, and the labels
			// read "优惠券折扣: -30.0元" and "好友券折扣: -20.0元".
			actualPayMount = zongjia - youhuiquanzhekou - haoyouquanzhekou;
			// A negative result, e.g. price 50 with an 80 coupon giving -30, is shown as " 0"
			// instead.
			xianjizhifuTextView.setText(actualPayMount < 0 ? " 0" : " " + actualPayMount);
		}
		// Updated in both branches, so with no discount it shows the full price again.
		lasttotalpriceTextView.setText(actualPayMount < 0 ? " 0" : " " + actualPayMount);
		// Zero or less hides the payment choice and makes the confirm click send an empty method;
		// in the 50 minus 80 example needPayMothed becomes false.
		if(actualPayMount <= 0){
			needPayMothed = false;
			payMothedLinearLayout.setVisibility(View.GONE);
		}else{
			needPayMothed = true;
			payMothedLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	// 重新设置滚动位置
	// 1.如果该位置超出了可视化范围，就自动滚动使这个位置可见(这个位置可能在左边也可能在右边)
	// 2.如果该位置没有超出可视化范围，则不做任何处理
	@SuppressLint("DefaultLocale")
	private void resetHorizontalScrollViewPosition(MyHorizontalScrollView view, int item){
		// Index 0 of Util.getScreenConfig less 80dp is taken as the strip's visible width, and
		// each cell is taken as 120dp wide.
		int horizontalScrollViewWidth = Util.getScreenConfig(this)[0] - DensityUtil.dip2px(mContext, 80);
		// Left case: the cell starts before the current scroll offset, so the strip scrolls until
		// the cell's left edge sits at the start.
		if(DensityUtil.dip2px(mContext, 120) * item < view.getScrollX()){
			view.smoothScrollTo(DensityUtil.dip2px(mContext, 120) * item, 0);
		}else if((view.getScrollX() + horizontalScrollViewWidth) < ((item + 1) * DensityUtil.dip2px(mContext, 120))){
			int dy = ((item + 1) * DensityUtil.dip2px(mContext, 120)) - (view.getScrollX() + horizontalScrollViewWidth);
			view.smoothScrollBy(dy, 0);
		}
	}
	
	/**
	 * Tag 1 fills the buy layout from the coupon response and the intent extras; tag 2 fills the
	 * detail layout from the order response. Either one finishes the activity with a toast when
	 * its model or required parts are null.
	 */
	private void setData(OrderDetailStatusModel orderDetailStatusModel, AvaliableCouponsStatusModel avaliableCouponsStatusModel, int tag){
		if(tag == 1){
			if(avaliableCouponsStatusModel == null || avaliableCouponsStatusModel.data == null){
				ToastUtil.showLongToast(mContext, "获取数据失败");
				finish();
			}else{
				setViewVisible(1);
				// The buy layout shows course, teacher and price from the intent rather than from
				// the response; the "继续支付" flow writes them there first.
				String dingdanneirong_buy_String = getIntent().getStringExtra("course_name");
				dingdanneirong_buy_TextView.setText(dingdanneirong_buy_String == null ? "" : dingdanneirong_buy_String);
				
				String shoukelaoshi_buy_String = getIntent().getStringExtra("teacher_name");
				// An empty teacher name hides the whole teacher row.
				if(TextUtils.isEmpty(shoukelaoshi_buy_String)){
					shoukelaoshiLinearLayout.setVisibility(View.GONE);
				}else{
					shoukelaoshiLinearLayout.setVisibility(View.VISIBLE);
					shoukelaoshi_buy_TextView.setText(shoukelaoshi_buy_String == null ? "" : shoukelaoshi_buy_String);
				}
				String kechengzonge_buy_String = getIntent().getStringExtra("price");
				// An empty price counts as 0; Float.valueOf parses the string, so "199" becomes
				// 199.0.
				zongjia = Float.valueOf(TextUtils.isEmpty(kechengzonge_buy_String) ? "0" : kechengzonge_buy_String);
				lasttotalpriceTextView.setText("" + zongjia);
				// A null price shows nothing; otherwise "元" is appended, e.g. "199元".
				kechengzonge_buy_TextView.setText(kechengzonge_buy_String == null ? "" : kechengzonge_buy_String + "元");
				// A strip is shown only when its list is non-empty; setZheKouInfo is not called
				// here, so needPayMothed keeps its value until the first coupon tap.
				if(avaliableCouponsStatusModel.data.coupons != null && avaliableCouponsStatusModel.data.coupons.size() > 0){
					couponAllLinearLayout.setVisibility(View.VISIBLE);
					setCoupons(avaliableCouponsStatusModel.data.coupons); //设置优惠券的值
				}else{
					couponAllLinearLayout.setVisibility(View.GONE);
				}
				if(avaliableCouponsStatusModel.data.friend_coupons != null && avaliableCouponsStatusModel.data.friend_coupons.size() > 0){
					friendCouponAllLinearLayout.setVisibility(View.VISIBLE);
					setFriendCoupons(avaliableCouponsStatusModel.data.friend_coupons); //设置好友券的值
				}else{
					friendCouponAllLinearLayout.setVisibility(View.GONE);
				}
				// The top divider is hidden only when neither coupon strip is shown.
				if(couponAllLinearLayout.getVisibility() == View.GONE && friendCouponAllLinearLayout.getVisibility() == View.GONE){
					upLineView.setVisibility(View.GONE);
				}
				// The discount block stays hidden until a coupon tap calls setZheKouInfo.
				middleLineView.setVisibility(View.GONE);
				zhekouAllLinearLayout.setVisibility(View.GONE);
			}
		}else if(tag == 2){
			// The order and lesson parts are both required; a response missing either closes the
			// screen.
			if(orderDetailStatusModel == null || orderDetailStatusModel.data == null || orderDetailStatusModel.data.order == null || orderDetailStatusModel.data.lesson == null){
				ToastUtil.showLongToast(mContext, "获取数据失败");
				finish();
			}else{
				setViewVisible(2);
				OrderDetailDataOrderModel order = orderDetailStatusModel.data.order;
				dingdanbianhao_detail_TextView.setText(order.sn == null ? "" : order.sn); // 订单编号
				chuangjianshijian_detail_TextView.setText(order.created_at == null ? "" : order.created_at); // 创建时间
				dingdanzhuangtai_detail_TextView.setText(order.status_cn == null ? "" : order.status_cn); // 订单状态
				zhifufangshi_detail_TextView.setText(order.payment_method == null ? "" : order.payment_method); // 支付方式
				zhifushijian_detail_TextView.setText(order.notify_at == null ? "" : order.notify_at); // 支付时间
				// Price and paid-amount rows hide their value and unit views when empty, so no
				// bare unit label appears.
				String total_amount = order.total_amount == null ? "" : order.total_amount;
				if(TextUtils.isEmpty(total_amount)){
					taocanjiage_danwei_detail_TextView.setVisibility(View.GONE);
					taocanjiage_detail_TextView.setVisibility(View.GONE);
				}else{
					taocanjiage_danwei_detail_TextView.setVisibility(View.VISIBLE);
					taocanjiage_detail_TextView.setVisibility(View.VISIBLE);
					taocanjiage_detail_TextView.setText(total_amount); // 套餐价格
				}
				
				String coupons_amount = order.coupon_amount == null ? "" : order.coupon_amount;
				// Coupon rows are hidden both when the amount is empty and when it parses to zero,
				// e.g. "0.00".
				if(TextUtils.isEmpty(coupons_amount) || 0 == Float.valueOf(coupons_amount)){
					youhuiquanLinearLayout.setVisibility(View.GONE);
				}else{
					youhuiquanLinearLayout.setVisibility(View.VISIBLE);
					youhuiquan_detail_TextView.setText(coupons_amount); // 优惠券
				}
				String friend_coupon_amount = order.friend_coupon_amount == null ? "" : order.friend_coupon_amount;
				if(TextUtils.isEmpty(friend_coupon_amount) || 0 == Float.valueOf(friend_coupon_amount)){
					haoyouquanLinearLayout.setVisibility(View.GONE);
				}else{
					haoyouquanLinearLayout.setVisibility(View.VISIBLE);
					haoyouquan_detail_TextView.setText(friend_coupon_amount); // 好友券
				}
				
				String cash_amount = order.cash_amount == null ? "" : order.cash_amount;
				if(TextUtils.isEmpty(cash_amount)){
					shijizhifu_danwei_detail_TextView.setVisibility(View.GONE);
					shijizhifu_detail_TextView.setVisibility(View.GONE);
				}else{
					shijizhifu_danwei_detail_TextView.setVisibility(View.VISIBLE);
					shijizhifu_detail_TextView.setVisibility(View.VISIBLE);
					shijizhifu_detail_TextView.setText(cash_amount); // 实际支付
				}
			
				OrderDetailDataLessonModel lesson = orderDetailStatusModel.data.lesson;
				kechengleibie_detail_TextView.setText(lesson.tag_name == null ? "" : lesson.tag_name); // 课程类别
				kechengbiaoti_detail_TextView.setText(lesson.name == null ? "" : lesson.name); // 课程标题
				String amount = lesson.amount == null ? "" : lesson.amount;
				// The lesson fee row uses the same empty-or-zero rule as the coupon rows.
				if(TextUtils.isEmpty(amount) || 0 == Float.valueOf(amount)){
					kechengfeiyong_danwei_detail_TextView.setVisibility(View.GONE);
					kechengfeiyong_detail_TextView.setVisibility(View.GONE);
				}else{
					kechengfeiyong_danwei_detail_TextView.setVisibility(View.VISIBLE);
					kechengfeiyong_detail_TextView.setVisibility(View.VISIBLE);
					kechengfeiyong_detail_TextView.setText(amount); // 课程费用
				}
				keshi_detail_TextView.setText(lesson.item_count == null ? "" : lesson.item_count); // 课时
				String who_come_cn = lesson.who_come_cn == null ? "" : lesson.who_come_cn;
				if(TextUtils.isEmpty(who_come_cn)){
					shoukefangshiLinearLayout.setVisibility(View.GONE);
				}else{
					shoukefangshiLinearLayout.setVisibility(View.VISIBLE);
					shoukefangshi_detail_TextView.setText(who_come_cn); // 授课方式
				}
				shoukeleibie_detail_TextView.setText(lesson.lesson_type == null ? "" : lesson.lesson_type); // 授课类别
				shoukequyu_detail_TextView.setText(lesson.areas == null ? "" : lesson.areas); // 授课区域
				shangkedidian_detail_TextView.setText(lesson.address == null ? "" : lesson.address); // 上课地点
				kechengjieshao_detail_TextView.setText(lesson.description == null ? "" : lesson.description); // 课程介绍
				// Each schedule item adds a 14sp title and an 11sp description in black, built in
				// code rather than inflated.
				ArrayList<OrderDetailDataLessonItemsModel> items = lesson.items;
				if(items != null && items.size() > 0){
					keshianpaiLinearLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < items.size(); i++) {
						OrderDetailDataLessonItemsModel model = items.get(i);
						if(model != null){
							// A 10dp spacer goes in only when the container already has children,
							// so none sits before the first item.
							if(keshianpaiValueLinearLayout.getChildCount() > 0){
								View emptyView = new View(mContext);
								emptyView.setMinimumHeight(DensityUtil.dip2px(mContext, 10));
								keshianpaiValueLinearLayout.addView(emptyView);
							}
							TextView titleTextView = new TextView(mContext);
							titleTextView.setText(model.name);
							titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							titleTextView.setTextColor(getResources().getColor(R.color.black));
							keshianpaiValueLinearLayout.addView(titleTextView);
							TextView desTextView = new TextView(mContext);
							desTextView.setText(model.description);
							desTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
							desTextView.setTextColor(getResources().getColor(R.color.black));
							keshianpaiValueLinearLayout.addView(desTextView);
						}
					}
				}else{
					keshianpaiLinearLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and can touch views; 1 carries the
	 * Alipay result, 9 and 10 send the prepared share to a chat or the timeline.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Result parses the raw string returned by PayTask.pay; only its resultStatus
				// drives the branches below.
				Result resultObj = new Result((String) msg.obj);
				LogUtils.i(resultObj.toString());
				String resultStatus = resultObj.resultStatus;
				LogUtils.i("resultStatus:" + resultStatus);
				// On success the order is reloaded with app_paid "1", which switches the screen to
				// the detail layout.
				if (TextUtils.equals(resultStatus, "9000")) {// 判断resultStatus 为“9000”则代表支付成功
					isPaySuccess = true;
					ToastUtil.showShortToast(mContext, "支付成功");
					getOrderDetail(orderID, "1", true);
				} else {
					isPaySuccess = false;
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtil.showShortToast(mContext, "支付结果确认中");
					} else {// 其他值就可以判断为支付失败
						ToastUtil.showShortToast(mContext, "支付失败");
					}
				}
				// Cleared after every outcome, which releases the lock getPaymentInfo set before
				// calling send.
				isOnRunning = false;
				break;
			// 分享给好友
			case 9:
				// Same request object for both scenes; only the scene differs between case 9 and
				// case 10.
				web_req.scene = SendMessageToWX.Req.WXSceneSession;
				// The current time in milliseconds serves as a per-send transaction string.
				web_req.transaction = String.valueOf(System.currentTimeMillis());
				web_api.sendReq(web_req);
				break;
			// 分享到朋友圈
			case 10:
				web_req.scene = SendMessageToWX.Req.WXSceneTimeline;
				web_req.transaction = String.valueOf(System.currentTimeMillis());
				web_api.sendReq(web_req);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 支付宝支付用接口
	 * @param payInfo
	 */
	public void send(final String payInfo) {
		// 下面在单独线程中完成支付
		Runnable payRunnable = new Runnable() {
			// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and the
			// result is handed back to the main thread through mHandler.
			@Override
			public void run() {
				PayTask alipay = new PayTask(MyCourseOrderDetailActivity.this);
				// The version return value is not used.
				alipay.getVersion();
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// A Message with what 1 routes the result to the Alipay branch of mHandler.
				mHandler.sendMessage(msg);
			}
		};
		// 启动支付线程
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Created and registered in initData; onClick and initData check it for install and version
	 * before WeChat can be chosen.
	 */
	private IWXAPI api;
	/**
	 * 微信支付配置
	 * @param model
	 */
	public void send(WXPaySignDataModel model) {
		// Every field but the app id is copied from the signed data the server returned; sendReq
		// only hands the request to WeChat and this method reads no result.
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = model.partnerid;
		req.prepayId = model.prepayid;
		req.packageValue = model.pk;
		req.nonceStr = model.noncestr;
		req.timeStamp = model.timestamp;
		req.sign = model.sign;
		boolean status = false;// 这里为了避免出现异常情况，需要获取wx版本号大于等于570425345才支持支付
		if(api.getWXAppSupportAPI() >=  570425345){
			status = true;
		}
		if(api.isWXAppInstalled() && status){// 微信已安装且支持支付
			// The same install and version check as in onClick is repeated, since the signed data
			// may arrive after the WeChat state changed.
			api.sendReq(req);
		}else{
			ToastUtil.showShortToast(mContext, "当前微信版本不支持支付功能");
		}
	}
	
	/**
	 * Also reached through onBackPressed, so the hardware back key obeys the same lock.
	 */
	@Override
	public void back(View view) {
		// While a request or payment is running, back is ignored entirely.
		if(!isOnRunning){
			if(isPaySuccess){
				// After a payment, a stored USER_ID other than 0 goes to the order list with a
				// PaySuccess extra; 0 opens login for a result instead.
				if (LocalDataUtil.getIntValue(this, "USER_ID", 0) != 0) {
					Intent intent = new Intent(this, StudentOrderListActivity.class);
					intent.putExtra("PaySuccess", isPaySuccess);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, LoginActivity.class);
					startActivityForResult(intent, RequestCode.RequestCode_LOGIN);//请求代码为1
					overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
				}
			}
			// The activity closes in every unlocked case, paid or not.
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Passes null because back does not use the view.
		back(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 滑动停止
	 */
	@Override
	public void onScrollStoped(MyHorizontalScrollView scrollView) {
	}

	/**
	 * 滑动到左边边界
	 */
	@Override
	public void onScrollToLeftEdge(MyHorizontalScrollView scrollView) {
		// INVISIBLE rather than GONE keeps the arrow's space, so the strip does not shift as
		// arrows appear and disappear.
		LogUtils.i("onScrollToLeftEdge");
		if(scrollView == couponHorizontalScrollView){
			if(couponContentLeftImageView.getVisibility() == View.VISIBLE){
				couponContentLeftImageView.setVisibility(View.INVISIBLE);
			}
		}else if(scrollView == friendCouponHorizontalScrollView){
			if(frendCouponContentLeftImageView.getVisibility() == View.VISIBLE){
				frendCouponContentLeftImageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 滑动到右边边界
	 */
	@Override
	public void onScrollToRightEdge(MyHorizontalScrollView scrollView) {
		// Hides the right arrow of whichever strip hit its right edge.
		LogUtils.i("onScrollToRightEdge");
		if(scrollView == couponHorizontalScrollView){
			if(couponContentRightImageView.getVisibility() == View.VISIBLE){
				couponContentRightImageView.setVisibility(View.INVISIBLE);
			}
		}else if(scrollView == friendCouponHorizontalScrollView){
			if(frendCouponContentRightImageView.getVisibility() == View.VISIBLE){
				frendCouponContentRightImageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 离开左边边界
	 */
	@Override
	public void onScrollOffLeft(MyHorizontalScrollView scrollView) {
	}

	/**
	 * 离开右边边界
	 */
	@Override
	public void onScrollOffRight(MyHorizontalScrollView scrollView) {
	}

	/**
	 * 滑动到中间
	 */
	@Override
	public void onScrollToMiddle(MyHorizontalScrollView scrollView) {
		// In the middle both arrows are shown again, restoring what the edge callbacks hid.
		if(scrollView == couponHorizontalScrollView){
			if(couponContentLeftImageView.getVisibility() != View.VISIBLE){
				couponContentLeftImageView.setVisibility(View.VISIBLE);
			}
			if(couponContentRightImageView.getVisibility() != View.VISIBLE){
				couponContentRightImageView.setVisibility(View.VISIBLE);
			}
		}else if(scrollView == friendCouponHorizontalScrollView){
			if(frendCouponContentLeftImageView.getVisibility() != View.VISIBLE){
				frendCouponContentLeftImageView.setVisibility(View.VISIBLE);
			}
			if(frendCouponContentRightImageView.getVisibility() != View.VISIBLE){
				frendCouponContentRightImageView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 获取可用优惠券
	 * @param price
	 *            金额
	 */
	public <T> void available_coupons(String price) {
		// Locks the screen until either callback runs.
		isOnRunning = true;
		// price is passed on as the caller's string, which may be null when the extra is missing.
		PayServer.available_coupons(mContext, price,new HttpCallBack() {

			@Override
			public void success(String value, int code) {
				isOnRunning = false;
				LogUtils.i("优惠券信息  ：" + value);
				// The parsed model is stored in the field, so later code sees the latest response
				// even when it failed.
				avaliableCouponsStatusModel = JsonUtil.JsonToBean(AvaliableCouponsStatusModel.class, value);
				// Code "0" with data fills the buy layout; code "102" clears the locally stored
				// user info and shows the empty view; any other reply shows the empty view with
				// the server's message when one was parsed.
				if (avaliableCouponsStatusModel != null && avaliableCouponsStatusModel.code != null && avaliableCouponsStatusModel.code.equals("0") && avaliableCouponsStatusModel.data != null) {
					setData(null, avaliableCouponsStatusModel, 1);
					setViewVisible(1);
					updateViewShow(2);
				} else if(avaliableCouponsStatusModel != null && avaliableCouponsStatusModel.code != null && avaliableCouponsStatusModel.code.equals("102")){
					LocalDataUtil.clearUserInfo(mContext); // 注销操作
					updateViewShow(3);
					ToastUtil.showShortToast(mContext, avaliableCouponsStatusModel.message);
				} else {
					if(avaliableCouponsStatusModel != null){
						ToastUtil.showShortToast(mContext, avaliableCouponsStatusModel.message);
						updateViewShow(3);
					}else{
						updateViewShow(3);
					}
				}
			}

			@Override
			public void failure(String value, int code) {
				isOnRunning = false;
				// Network failure shows the error container, whose reload runs onReloadClick.
				updateViewShow(4);
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(mContext, code, value);
			}
		});
	}
	
	/**
	 * 获取订单详情
	 * @param order_id
	 *            订单id
	 * @param app_paid
	 * @param isPaySuccess
	 *            是否支付成功
	 */
	public <T> void getOrderDetail(String order_id, String app_paid, final boolean isPaySuccess) {
		// The isPaySuccess parameter shadows the field of the same name, so inside the callbacks
		// it means this call's argument. The progress dialog appears only for a reload after
		// paying in the plain buy flow.
		if (isPaySuccess && TextUtils.isEmpty(action)) {
			showCustomProgressDialog("加载订单支付信息...", 0, false, null);
		}
		// Locks the screen until the response arrives.
		isOnRunning = true;
		PayServer.getOrderDetail(mContext, order_id, app_paid, new HttpCallBack() {

			@Override
			public void success(String value, int code) {
				isOnRunning = false;
				dismissCustomProgressDialog();
				LogUtils.i("订单详情  ：" + value);
				orderDetailStatusModel = JsonUtil.JsonToBean(OrderDetailStatusModel.class, value);
				if (orderDetailStatusModel != null && orderDetailStatusModel.code != null && orderDetailStatusModel.code.equals("0") && orderDetailStatusModel.data != null && orderDetailStatusModel.data.order != null) {
					// First load of the "继续支付" flow: the buy layout is needed instead of the
					// detail layout, so the order's ids and the lesson's name and amount become
					// intent extras for setData and the confirm click.
					if (!isPaySuccess && "继续支付".equals(action) && orderDetailStatusModel.data.lesson != null) {
						getIntent().putExtra("course_id", orderDetailStatusModel.data.order.course_id)
								.putExtra("teacher_id", orderDetailStatusModel.data.order.teacher_id)
								.putExtra("course_name", orderDetailStatusModel.data.lesson.name)
								.putExtra("price", orderDetailStatusModel.data.lesson.amount);
						// Chains the coupon request with the lesson amount just stored as "price".
						available_coupons(getIntent().getStringExtra("price"));
						// Returning skips the detail layout; available_coupons will show the buy
						// layout.
						return;
					}
					setData(orderDetailStatusModel, null, 2);
					setViewVisible(2);
					updateViewShow(2);
				} else if(orderDetailStatusModel != null && orderDetailStatusModel.code != null && orderDetailStatusModel.code.equals("102")){
					LocalDataUtil.clearUserInfo(mContext); // 注销操作
					// After a payment in the plain buy flow (empty action) the current screen is
					// kept and only a toast appears; in every other case the empty view replaces
					// it.
					if (!isPaySuccess) {
						updateViewShow(3);
					} else {
						if (!TextUtils.isEmpty(action)){
							updateViewShow(3);
						}
					}
					ToastUtil.showShortToast(mContext, orderDetailStatusModel.message);
				} else {
					if(orderDetailStatusModel != null){
						ToastUtil.showShortToast(mContext, orderDetailStatusModel.message);
						if (!isPaySuccess) {
							updateViewShow(3);
						} else {
							if (!TextUtils.isEmpty(action)){
								updateViewShow(3);
							}
						}
					}else{
						ToastUtil.showShortToast(mContext, "未知错误");
						if (!isPaySuccess) {
							updateViewShow(3);
						} else {
							if (!TextUtils.isEmpty(action)){
								updateViewShow(3);
							}
						}
					}
				}
			}

			@Override
			public void failure(String value, int code) {
				isOnRunning = false;
				dismissCustomProgressDialog();
				// The same rule applies to network failures: in the plain buy flow after paying,
				// the screen stays and only the toast reports the error.
				if (!isPaySuccess) {
					updateViewShow(4);
				} else {
					if (!TextUtils.isEmpty(action)){
						updateViewShow(4);
					}
				}
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(mContext, code, value);
			}
		});
	}
	
	/**
	 * 获取支付信息
	 * @param course_id
	 *            购买课程Id
	 * @param teacher_id
	 *            老师Id
	 * @param payment_method
	 *            支付方式 alipay: 支付宝 weixin: 微信 空: 无需支付
	 */
	public <T> void getPaymentInfo(String course_id, String teacher_id, final String payment_method) {
		// The lock stays on through the payment apps for WeChat and Alipay, because the success
		// branches set it again before calling send.
		isOnRunning = true;
		// The old id is cleared so a failed request cannot leave an earlier order to be reloaded
		// later.
		orderID = "";
		showCustomProgressDialog("得到支付所需信息...", 0, false, null);
		// The "-1" sentinel becomes "0"; e.g. only a friend coupon with id "7" chosen sends coupon
		// "0" and friend coupon "7".
		PayServer.getPaymentInfo(mContext, course_id, teacher_id, payment_method,couponMountID.equals("-1") ? "0" : couponMountID, friendCouponMountID.equals("-1") ? "0" : friendCouponMountID, new HttpCallBack() {

			@Override
			public void success(String value, int code) {
				isOnRunning = false;
				dismissCustomProgressDialog();
				LogUtils.i("得到支付所需信息  ：" + value);
				// The response shape depends on the method, so each method is parsed with its own
				// model.
				if(TextUtils.isEmpty(payment_method)){ // 无需支付方式
					NoPayMothedStatusModel noPayMothedStatusModel = JsonUtil.JsonToBean(NoPayMothedStatusModel.class, value);
					if (noPayMothedStatusModel != null && noPayMothedStatusModel.code != null && noPayMothedStatusModel.code.equals("0") && noPayMothedStatusModel.data != null) {
						orderID = noPayMothedStatusModel.data.id;
						// With no payment method, an empty sign means the server completed the
						// order and it is reloaded as paid; a non-empty sign is reported as a
						// failure.
						if(TextUtils.isEmpty(noPayMothedStatusModel.data.sign)){
							isPaySuccess = true;
							ToastUtil.showShortToast(mContext, "支付成功");
							getOrderDetail(orderID, "1", true);
						}else{
							ToastUtil.showShortToast(mContext, "支付失败");
						}
					} else if(noPayMothedStatusModel != null && noPayMothedStatusModel.code != null && noPayMothedStatusModel.code.equals("102")){
						LocalDataUtil.clearUserInfo(mContext); // 注销操作
						ToastUtil.showShortToast(mContext, noPayMothedStatusModel.message);
					} else {
						if(noPayMothedStatusModel != null){
							ToastUtil.showShortToast(mContext, noPayMothedStatusModel.message);
						}
					}
				}else if("weixin".equals(payment_method)){
					// Success needs code "0", data and a nested sign object with a non-empty sign
					// field before the request is handed to WeChat.
					WXPayStatusModel wXPayStatusModel = JsonUtil.JsonToBean(WXPayStatusModel.class, value);
					if (wXPayStatusModel != null && wXPayStatusModel.code != null && wXPayStatusModel.code.equals("0") && wXPayStatusModel.data != null) {
						orderID = wXPayStatusModel.data.id;
						if (wXPayStatusModel.data.sign != null && !TextUtils.isEmpty(wXPayStatusModel.data.sign.sign)) {
							// Set again because the callback cleared it above; onResume releases
							// it when WeChat reports back.
							isOnRunning = true;
							send(wXPayStatusModel.data.sign);
						} else {
							ToastUtil.showShortToast(mContext, "获取支付签名失败");
						}
					} else if(wXPayStatusModel != null && wXPayStatusModel.code != null && wXPayStatusModel.code.equals("102")){
						LocalDataUtil.clearUserInfo(mContext); // 注销操作
						ToastUtil.showShortToast(mContext, wXPayStatusModel.message);
					} else {
						if(wXPayStatusModel != null){
							ToastUtil.showShortToast(mContext, wXPayStatusModel.message);
						}
					}
				}else if("alipay".equals(payment_method)){
					// Alipay's sign is a plain string passed whole to the PayTask thread.
					AliPayStatusModel aliPayStatusModel = JsonUtil.JsonToBean(AliPayStatusModel.class, value);
					if (aliPayStatusModel != null && aliPayStatusModel.code != null && aliPayStatusModel.code.equals("0") && aliPayStatusModel.data != null) {
						orderID = aliPayStatusModel.data.id;
						if (TextUtils.isEmpty(aliPayStatusModel.data.sign)) {
							ToastUtil.showShortToast(mContext, "获取支付签名失败");
						} else {
							// Kept locked until mHandler handles the Alipay result.
							isOnRunning = true;
							send(aliPayStatusModel.data.sign);
						}
					} else if(aliPayStatusModel != null && aliPayStatusModel.code != null && aliPayStatusModel.code.equals("102")){
						LocalDataUtil.clearUserInfo(mContext); // 注销操作
						ToastUtil.showShortToast(mContext, aliPayStatusModel.message);
					} else {
						if(aliPayStatusModel != null){
							ToastUtil.showShortToast(mContext, aliPayStatusModel.message);
						}
					}
				}
			}

			@Override
			public void failure(String value, int code) {
				isOnRunning = false;
				dismissCustomProgressDialog();
				LogUtils.i(code + ":" + value);
				ToastUtil.showNetMsg(mContext, code, value);
			}
		});
	}
	
	// 分享信息
	private void showSharePopDialog(final CouponShareDataModel coupon_share){
		// A null share model shows nothing.
		if(coupon_share != null){
			// The three buttons close over this dialog; each share button also dismisses it after
			// starting the share.
			final Dialog dialog = new Dialog(mContext);
			View view = LayoutInflater.from(mContext).inflate(R.layout.youhuiquanfenxiangtanchuang, null);
			TextView huodongguizeTextView = (TextView) view.findViewById(R.id.youhuiquanfenxiangtanchuang_huodongguize_TextView);
			ImageView close_ImageView = (ImageView) view.findViewById(R.id.youhuiquanfenxiangtanchuang_guanbichuangkou_ImageView);
			ImageView shareFriend_ImageView = (ImageView) view.findViewById(R.id.youhuiquanfenxiangtanchuang_fenxianghaoyou_ImageView);
			ImageView shareCricle_ImageView = (ImageView) view.findViewById(R.id.youhuiquanfenxiangtanchuang_fenxiangpengyouquan_ImageView);
			huodongguizeTextView.setText(coupon_share.rule == null ? "" : coupon_share.rule);
			close_ImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null){
						dialog.dismiss();
					}
				}
			});
			shareFriend_ImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The icon is passed as an empty string, so the thumbnail comes from whatever
					// the image loader delivers for it, with the launcher drawable as fallback.
					WXParamsModel temp = new WXParamsModel();
					temp.icon = "";
					temp.subtitle = coupon_share.desc == null ? "" : coupon_share.desc;
					temp.title = coupon_share.title == null ? "" : coupon_share.title;
					temp.url = coupon_share.url == null ? "" : coupon_share.url;
					// true sends to a WeChat chat (message 9); the timeline button passes false
					// (message 10).
					WebWXShare(temp ,true);
					if(dialog != null){
						dialog.dismiss();
					}
				}
			});
			shareCricle_ImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WXParamsModel temp = new WXParamsModel();
					temp.icon = "";
					temp.subtitle = coupon_share.desc == null ? "" : coupon_share.desc;
					temp.title = coupon_share.title == null ? "" : coupon_share.title;
					temp.url = coupon_share.url == null ? "" : coupon_share.url;
					WebWXShare(temp ,false);
					if(dialog != null){
						dialog.dismiss();
					}
				}
			});
			// An empty BitmapDrawable replaces the default window background, so only the inflated
			// layout is drawn.
			dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
			// Android requires window features to be requested before content is set, so this
			// comes before setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
			dialog.setContentView(view);
			// Outside touches do not close it; the close image dismisses it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
		}
	}
	

}
