/*
 * Loads the user's coupons from UserServer.getCouponList and shows them with a rule entry, or a
 * load-error view with a reload button. The intent flag isGetCoupon switches the mode. When it is
 * set, the request is sent with an empty filter instead of "all" and tapping a coupon returns it
 * to the caller; otherwise the list is display-only. The rule URL arrives with the list response,
 * so the rule entry only opens a page after a successful load.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.user.adapter.CouponListAdapter;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CouponStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 优惠券列表
 * 
 */
public class CouponListActivity extends BaseActivity{

	@ViewInject(R.id.couponlist_listview)
	private ListView listView;
	@ViewInject(R.id.couponlist_ruleview)
	private View ruleView;
	@ViewInject(R.id.progress_loading)
	private View progressView;
	@ViewInject(R.id.empty)
	private View emptyView;
	@ViewInject(R.id.load_error)
	private View loadErrorView;
	@ViewInject(R.id.load_reload)
	private ImageView reLoadView;
	@ViewInject(R.id.empty_value)
	private TextView emptyValueView;
	/**
	 * Read once in onCreate from the "isGetCoupon" extra, defaulting to false; it also decides the
	 * filter string on every reload.
	 */
	private boolean isGetCoupon = false;// 是不是获取优惠券

	// H5规则地址
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_couponlist);
		ViewUtils.inject(this);

		setBarTitle("优惠券");
		isGetCoupon = getIntent().getBooleanExtra("isGetCoupon", false);
		getCouponList(isGetCoupon ? "" : "all");
	}

	/**
	 * The reload case here and onReloadClick do the same three steps: hide the error view, show
	 * progress and request again with the same filter.
	 */
	@OnClick({ R.id.couponlist_ruleview, R.id.load_reload })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.couponlist_ruleview:// 规则
			if (url != null && !url.equals("")) {
				Intent intent = new Intent(CouponListActivity.this,
						RuleActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				ToastUtil.showShortToast(CouponListActivity.this, "未获取到规则信息");
			}
			break;
		case R.id.load_reload:// 网络不佳重新加载
			loadErrorView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);
			getCouponList(isGetCoupon ? "" : "all");
			break;
		}
	}

	@Override
	public void onReloadClick(View v) {
		loadErrorView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		getCouponList(isGetCoupon ? "" : "all");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优惠券列表"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠券列表");
		MobclickAgent.onPause(this);
	}

	/**
	 * 网络错误
	 */
	public void loadError() {
		progressView.setVisibility(View.GONE);
		ruleView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
	}

	public <T> void getCouponList(String forString) {
		UserServer.getCouponList(this, forString, new HttpCallBack<String>() {

			@Override
			public void success(String value, int status_code) {
				LogUtils.i("优惠券列表：" + value);
				final CouponStatusModel model = JsonUtil.JsonToBean(
						CouponStatusModel.class, value);
				// Success needs code "0" and a data object. The rule entry and list are then shown
				// even when there are no coupons, with the empty view and its fixed message made
				// visible alongside them.
				if (model != null && model.code != null && model.code.equals("0")
						&& model.data != null) {
					progressView.setVisibility(View.GONE);
					loadErrorView.setVisibility(View.GONE);
					ruleView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					if (model.data.coupons == null
							|| model.data.coupons.size() == 0) {
						emptyValueView.setText("你暂时没有券");
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					listView.setAdapter(new CouponListAdapter(
							CouponListActivity.this, model.data.coupons));
					url = model.data.H5_URL;
					// Only in selection mode does a tap return a coupon. The position indexes
					// directly into the same coupons list the adapter received, and that coupon is
					// put in a Bundle under "CouponModel" and sent back with result code 20 on the
					// original intent before the screen closes.
					if (isGetCoupon) {
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("CouponModel",
										model.data.coupons.get(position));
								intent.putExtras(bundle);
								setResult(20, intent);
								finish();
							}
						});
					}
				} else if (model != null) {
					ToastUtil.showShortToast(CouponListActivity.this,
							model.message);
					loadError();
				}
			}

			@Override
			public void failure(String value, int status_code) {
				// Failure hides the list and rule entry as well and shows only the error view.
				loadError();
				LogUtils.i(status_code + ":" + value);
				ToastUtil.showNetMsg(CouponListActivity.this, status_code,
						value);
			}
		});
	}

}
