/*
 * Shows the detail screen for one course: it reads a lesson id from the launching intent, fetches
 * the course through CourseServer, and on success builds a list header and a CourseDetailAdapter
 * from the parsed data, while setViewShowStatus switches between the loading, content, empty and
 * error panels. The parsed response is kept in the model field, and the buy, comment and share
 * click paths read it later. Yes/no dialogs and the share dialog report back through the shared
 * handler. For yes/no dialogs, currentPayMothed must be set before the dialog opens so the handler
 * knows which action was confirmed. Responses are decoded with JsonUtil, where code "0" means
 * success; in the favorite and purchase calls, "102" clears the stored user info and opens the
 * login screen.
 */
package com.jalneren.dfcapp.app.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.adapter.CourseDetailAdapter;
import com.jalneren.dfcapp.app.course.bean.BuyProductStatusModel;
import com.jalneren.dfcapp.app.course.bean.CourseDetailDataCommentsModel;
import com.jalneren.dfcapp.app.course.bean.CourseDetailDataModel;
import com.jalneren.dfcapp.app.course.bean.CourseDetailStatusModel;
import com.jalneren.dfcapp.app.pay.MyCourseOrderDetailActivity;
import com.jalneren.dfcapp.app.teacher.CommentWriteActivity;
import com.jalneren.dfcapp.app.teacher.OptionalTeachersActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.CourseServer;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.FormateBitmap;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ScreenUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CourseDetailActivity extends BaseActivity implements View.OnClickListener{


	private View shareView;
	private StickyListHeadersListView listView;
	private LinearLayout bottomButtonLinearLayout;
	private View emptyView;
	private View loadingView;
	private View errorView;
	private Button buyButton;
	private Button zixunButton;
	private ImageView commentImageView;

	/**
	 * Latest parsed course response, or null before the first success. courseDetail replaces it on
	 * every response, and each click path checks it and its data for null before use.
	 */
	private CourseDetailStatusModel model;

	/**
	 * Set from the "lesson_id" intent extra in initData, and reused by the reload, favorite,
	 * unfavorite and purchase requests.
	 */
	private String lesson_id = "";
	private String had_favorited = "0";//是否关注过   0：没有 1：是

	private CourseDetailAdapter adapter;

	/**
	 * Created and registered in initData; share() checks it before building a message.
	 */
	private IWXAPI api;
	private WXMediaMessage msg;
	/**
	 * One request object reused for every share: share() sets its message, and the handler sets
	 * the scene and transaction just before each send.
	 */
	private SendMessageToWX.Req req = new SendMessageToWX.Req();

	/**
	 * Names the action that the open yes/no dialog confirms. The handler reads it on CODE_DIALOG_R
	 * and then resets it to "".
	 */
	private String currentPayMothed = "";
	/**
	 * Built with the no-argument constructor while the activity is created, so messages are
	 * handled on the looper of that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MsgCode.CODE_DIALOG_R:
				// "兑换" and "抢课" start buy_product, "未支付订单" opens the user's lesson page through
				// courseClick, and "咨询" shows a debug toast.
				if(!TextUtils.isEmpty(currentPayMothed)){
					if("兑换".equals(currentPayMothed)){
						buy_product("兑换","正在兑换课程中...");
					}else if("抢课".equals(currentPayMothed)){
						buy_product("抢课","正在抢课中...");
					}else if("未支付订单".equals(currentPayMothed)){
						courseClick();
					}else if("咨询".equals(currentPayMothed)){
						ToastUtil.showDebugShortToast(CourseDetailActivity.this, "咨询");
					}
				}
				// Cleared after every confirmation, matched or not, so a later confirmation cannot
				// repeat an earlier action.
				currentPayMothed = "";
				break;
			case MsgCode.CODE_SHARE_1://微信朋友   
				req.scene = SendMessageToWX.Req.WXSceneSession;
				// The current time in milliseconds gives each send a new transaction string; the
				// message sent is the one prepared by the last share() call.
				req.transaction = String.valueOf(System.currentTimeMillis());	
				api.sendReq(req);
				break;
			case MsgCode.CODE_SHARE_2://微信朋友圈   
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				req.transaction = String.valueOf(System.currentTimeMillis());	
				api.sendReq(req);
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursedetailactivity);
		// initView must run first, because initData calls setViewShowStatus, which uses the views
		// looked up there.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd in onPause so the page timing pairs
		// up.
		MobclickAgent.onPageStart("课程详情页"); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("课程详情页");
		MobclickAgent.onPause(this);
	}

	/**
	 * Looks up the panels and buttons; clicks on the comment image, buy, consult and share views
	 * all go to onClick.
	 */
	private void initView(){
		commentImageView = (ImageView) findViewById(R.id.coursedetailactivity_commentImageView);
		buyButton = (Button) findViewById(R.id.coursedetailactivity_buyCourseButton);
		zixunButton = (Button) findViewById(R.id.coursedetailactivity_zixunButton);
		shareView = findViewById(R.id.coursedetailactivity_share);
		listView = (StickyListHeadersListView) findViewById(R.id.coursedetailactivity_list);
		bottomButtonLinearLayout = (LinearLayout) findViewById(R.id.coursedetailactivity_bottomtwobutton);
		emptyView = findViewById(R.id.coursedetailactivity_emptyLinearLayout);
		loadingView = findViewById(R.id.coursedetailactivity_progress_loading);
		errorView = findViewById(R.id.coursedetailactivity_load_error);
		commentImageView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		zixunButton.setOnClickListener(this);
		shareView.setOnClickListener(this);
	}

	private void initData(){
		((TextView) findViewById(R.id.coursedetailactivity_title)).setText("课程详情");
		// When the extra is missing or empty, a toast is shown and finish() is called, but
		// finish() does not leave this method, so the statements below still run.
		lesson_id = getIntent().getStringExtra("lesson_id");
		if(TextUtils.isEmpty(lesson_id)){
			ToastUtil.showLongToast(this, "获取课程的ID失败");
			finish();
		}
		// The loading panel is shown, and the bottom buttons are hidden, until the request below
		// answers.
		setViewShowStatus(1);

		//实例化WeiXinSDK的 WXAPI 
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		api.registerApp("WX_APP_ID_PLACEHOLDER");

		// The result arrives later in the HttpCallBack, which sets the panels and the model field.
		courseDetail(lesson_id);

	}

	/**
	 * A null model shows the empty panel (state 3); otherwise the header and adapter are built and
	 * the buy button is updated.
	 */
	private void setData(CourseDetailDataModel model){
		if(model==null){
			setViewShowStatus(3);
		}else{
			addListViewHeader(model);
			setBuyButton(model);
		}
	}

	/**
	 * Enables the buy button and gives it the active colour and background. For "一对一" lessons this
	 * happens only when at least one teacher is listed; for any other non-empty lesson_type it
	 * always happens. With an empty lesson_type, or "一对一" with no teachers, the button keeps its
	 * layout state.
	 */
	private void setBuyButton(CourseDetailDataModel model){
		if(model!=null&&!TextUtils.isEmpty(model.lesson_type)){
			if(!TextUtils.isEmpty(model.lesson_type)&&"一对一".equals(model.lesson_type)){
				if(model.teachers!=null&&model.teachers.size()>0){
					buyButton.setTextColor(getResources().getColor(R.color.color_1));
					buyButton.setBackgroundResource(R.drawable.button_body_bg);
					buyButton.setEnabled(true);
				}
			}else{
				buyButton.setTextColor(getResources().getColor(R.color.color_1));
				buyButton.setBackgroundResource(R.drawable.button_body_bg);
				buyButton.setEnabled(true);
			}
		}
	}

	/**
	 * Inflates the course header, fills in its texts and image, adds it to the list, and creates
	 * the adapter that renders the rest of the course data.
	 */
	private void addListViewHeader(CourseDetailDataModel model) {
		//添加头部
		View view = LayoutInflater.from(this).inflate(R.layout.coursedetail_listview_header, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.coursedetail_head_image_ImageView);
		int screenWidth = ScreenUtil.getScreenWidth(this);
		// Height keeps a 1242:353 ratio by integer division; for example, a 1080 px screen gives
		// 1080*353/1242 = 306 px.
		RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth,screenWidth*353/1242);
		imageView.setLayoutParams(imageViewLayoutParams);
		TextView course_tagTextView = (TextView) view.findViewById(R.id.coursedetail_head_tagTextView);
		TextView course_nameTextView = (TextView) view.findViewById(R.id.coursedetail_head_coursenameTextView);
		
		// A null tag or name is shown as empty text rather than the word "null".
		String courseTag=model.tag_name;
		String courseName=model.name;
		if(null==courseTag){
			courseTag="";
		}
		course_tagTextView.setText(courseTag);
		if(null==courseName){
			courseName="";
		}
		course_nameTextView.setText(courseName);
		App.getImageLoader().displayImage(model.background_img, imageView, App.optionsDefalut);
		TextView priceTextView = (TextView) view.findViewById(R.id.coursedetail_head_jine_TextView);
		TextView item_countTextView = (TextView) view.findViewById(R.id.coursedetail_head_keshi_TextView);
		TextView durationTextView = (TextView) view.findViewById(R.id.coursedetail_head_shichang_TextView);
		// Null values show as zero with their unit; otherwise the raw string gets the unit
		// appended, so price "99" shows as "99元".
		priceTextView.setText(model.price==null?"0元":model.price+"元");
		item_countTextView.setText(model.item_count==null?"0课时":model.item_count+"课时");
		durationTextView.setText(model.duration==null?"0分钟/课时":model.duration+"分钟/课时");
		if(listView!=null){
			// The header is added before setAdapter is called.
			listView.addHeaderView(view);
		}
		// Kept in a field so that onActivityResult can add a newly written comment to the list.
		adapter = new CourseDetailAdapter(this, model,commentImageView);
		listView.setAdapter(adapter);
	}

	/**
	 * Checks in order for a missing SDK instance, an uninstalled app and an unsupported app
	 * version, each ending with a toast. With share parameters present, it opens the share dialog
	 * (whose choices arrive in the handler as CODE_SHARE_1 or CODE_SHARE_2) and builds a web page
	 * message from url, title and subtitle. The thumbnail is loaded asynchronously and written
	 * into msg.thumbData when loading completes.
	 */
	public void share() {

		if (api == null) {
			ToastUtil.showLongToast(this, "不支持微信分享");
		}else if(api != null && !api.isWXAppInstalled()){
			ToastUtil.showLongToast(this, "你的手机未安装微信,不支持微信分享");
		}else if(api!= null && !api.isWXAppSupportAPI()){
			ToastUtil.showLongToast(this, "当前微信版本不支持分享");
		}else{
			if(model!=null&&model.data!=null&&model.data.wx_params!=null){
				
				UMUtil.umClick(this, "2_6_click_81", "课程详情分享");

				DialogUtil.showShare(CourseDetailActivity.this, handler);

				LogUtils.i("wx_params:"+model.data.wx_params);
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = model.data.wx_params.url;
				msg = new WXMediaMessage(webpage);
				msg.title = model.data.wx_params.title;
				msg.description = model.data.wx_params.subtitle;


				String urlString = model.data.wx_params.icon;
				// The icon URL is used only when it is non-null, non-empty and not the literal
				// text "null"; otherwise a bundled drawable URI is loaded instead.
				if(urlString!=null&&!urlString.equals("")&&!urlString.equals("null")){
					App.getImageLoader().displayImage(urlString,new ImageView(this), App.options, new ImageLoadCallBack() {
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							if(view!=null&&loadedImage!=null){
								try {
									// Element 1 of the returned array holds the thumbnail bytes.
									// Any exception is printed, and the message then goes without
									// a thumbnail.
									msg.thumbData = (byte[]) FormateBitmap.getShareThumbData(CourseDetailActivity.this,loadedImage,R.drawable.ic_launcher,15,2,2)[1];
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}else{
					urlString = "drawable://2130837714";
					App.getImageLoader().displayImage(urlString,new ImageView(this), App.options, new ImageLoadCallBack() {
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							if(view!=null&&loadedImage!=null){
								try {
									msg.thumbData = (byte[]) FormateBitmap.getShareThumbData(CourseDetailActivity.this,loadedImage,R.drawable.ic_launcher,15,2,2)[1];
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}

				// Both share targets in the handler send this same message.
				req.message = msg;

			}else{
				ToastUtil.showShortToast(this, "没有可分享的内容");
			}
		}
	}

	/**
	 * Called for a reload from the error panel: shows the loading state again and repeats the
	 * request for the same lesson_id.
	 */
	@Override
	public void onReloadClick(View view) {
		setViewShowStatus(1);
		courseDetail(lesson_id);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.coursedetailactivity_share:
			share();
			break;
		case R.id.coursedetailactivity_zixunButton:
			// Set before the dialog opens so that a confirmation reaches the "咨询" branch of the
			// handler.
			currentPayMothed = "咨询";
			DialogUtil.showYesOrNoMenu(CourseDetailActivity.this, handler, "确认咨询后，课程顾问会尽快联系你", "", "取消", "确认");
			break;
		case R.id.coursedetailactivity_buyCourseButton:
			// A stored USER_ID of 0, which is also the default when none is saved, means no user
			// is logged in; the login screen opens and the purchase does not continue.
			if(LocalDataUtil.getIntValue(this, "USER_ID",0)==0){
				intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_bottom_enter,R.anim.activity_top_out);
			}else{
				if(model!=null&&model.data!=null){
					// One-to-one lessons with teachers go to the teacher picker with the whole
					// data model. Other lesson types go straight to the order screen with price,
					// id and name. A one-to-one lesson with no teachers does nothing here.
					if(!TextUtils.isEmpty(model.data.lesson_type)&&"一对一".equals(model.data.lesson_type)){
						if(model.data.teachers!=null&&model.data.teachers.size()>0){
							Intent buyCourseIntent = new Intent(CourseDetailActivity.this, OptionalTeachersActivity.class);
							buyCourseIntent.putExtra("CourseDetailDataModel", model.data);
							buyCourseIntent.putExtra("course_name",model.data.name);//课程名称
							startActivity(buyCourseIntent);
						}
					}else{
						intent =  new Intent(CourseDetailActivity.this, MyCourseOrderDetailActivity.class);
						intent.putExtra("price", model.data.price);
						intent.putExtra("course_id", model.data.id);
						intent.putExtra("course_name",model.data.name);//课程名称
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.coursedetailactivity_commentImageView:
			if(LocalDataUtil.getIntValue(this, "USER_ID",0)==0){
				intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_bottom_enter,R.anim.activity_top_out);
			}else{
				// A course id is required, since the comment screen targets it; its result returns
				// to onActivityResult under RequestCode_COMMENT_WRITE.
				if(model!=null&&model.data!=null&&model.data.id!=null){
					intent = new Intent(this,CommentWriteActivity.class);//评论写入 
					intent.putExtra("commentable_type", "ArtLessonTemplate");//评论的教师或者课程 
					intent.putExtra("commentable_id", model.data.id);//评论的教师或者课程 ID
					startActivityForResult(intent, RequestCode.RequestCode_COMMENT_WRITE);
				}
			}
			break;
		}
	}


	/**
	 * For a logged-in user, opens the stored MYLESSON_URL in CourseH5Activity, or shows a reload
	 * toast if none is stored. Otherwise opens the login screen for a result.
	 */
	private void courseClick(){
		Intent intent;
		if(LocalDataUtil.getIntValue(CourseDetailActivity.this, "USER_ID",0)!=0){
			UMUtil.umClick(this, "2_6_click_33", "我的点击课程");

			String my_lesson_url = LocalDataUtil.getValue(this, "MYLESSON_URL");

			if(TextUtils.isEmpty(my_lesson_url)){
				ToastUtil.showLongToast(CourseDetailActivity.this, "加载失败,请重新加载!");
			}else{
				intent = new Intent(CourseDetailActivity.this, CourseH5Activity.class);
				intent.putExtra("url", my_lesson_url);
				startActivity(intent);
			}

		}else{
			intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
			startActivityForResult(intent,RequestCode.RequestCode_LOGIN);
			overridePendingTransition(R.anim.activity_bottom_enter,R.anim.activity_top_out);
		}
	}

	/**
	 * 设置界面的显示状态 
	 * @param tag 1显示正在加载状态  2数据加载完成后展示数据 3服务器数据返回但发生null 4服务器数据返回但发生异常
	 */
	private void setViewShowStatus(int tag){
		// Each case sets all four views, so the states can follow one another in any order. The
		// bottom buttons are visible only in state 2, and any other tag changes nothing.
		switch (tag) {
		case 1:
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			bottomButtonLinearLayout.setVisibility(View.GONE);
			break;
		case 2:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			bottomButtonLinearLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			bottomButtonLinearLayout.setVisibility(View.GONE);
			break;
		case 4:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			bottomButtonLinearLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 19 with data is handled. The four extras form a new comment that is
		// handed to the adapter; if the details never loaded, adapter is null and the result is
		// dropped.
		if(requestCode==RequestCode.RequestCode_COMMENT_WRITE&&resultCode==19&&data!=null){
			if(adapter!=null){
				CourseDetailDataCommentsModel commentModel = new CourseDetailDataCommentsModel();
				commentModel.user_name = data.getStringExtra("user_name");
				commentModel.img_url = data.getStringExtra("img_url");
				commentModel.comment = data.getStringExtra("comment");
				commentModel.created_at = data.getStringExtra("created_at");
				adapter.updateComment(commentModel);
			}
		}
	}


	/**
	 * Requests the course details. Code "0" with data shows the content panel, the share view and
	 * the buy button, then calls setData. A parse failure, any other code, or null data shows the
	 * empty panel. A network failure shows the error panel and a network message toast.
	 */
	public <T> void courseDetail(String lesson_id) {
		CourseServer.courseDetail(CourseDetailActivity.this, lesson_id,new HttpCallBack() {

			@Override
			public void success(String value, int code) {
				LogUtils.i("课程详情："+value);
				// Stored even when the code is not "0", so the click handlers always see the
				// latest response.
				model = (CourseDetailStatusModel) JsonUtil.JsonToBean(CourseDetailStatusModel.class, value);
				if(model!=null&&"0".equals(model.code)){
					if(model.data!=null){
						setViewShowStatus(2);
						shareView.setVisibility(View.VISIBLE);
						buyButton.setVisibility(View.VISIBLE);
						setData(model.data);
					}else{
						setViewShowStatus(3);
					}
				}else{
					setViewShowStatus(3);
				}
			}

			@Override
			public void failure(String value, int code) {
				setViewShowStatus(4);
				LogUtils.i(code+":"+value);
				ToastUtil.showNetMsg(CourseDetailActivity.this, code, value);
			}
		});
	}

	/**
	 * Follows this lesson as "PublicLesson". Code "0" sets had_favorited to "1". "102" clears the
	 * user info, shows the server message and opens login for a result. Any other code shows the
	 * server message. A response that does not parse shows nothing.
	 */
	public <T> void favorite() {
		TeacherServer.favorite(CourseDetailActivity.this, "PublicLesson", lesson_id, new HttpCallBack() {

			@Override
			public void success(String value, int code) {
				LogUtils.i("关注  ："+value);
				CodeModel codeModel = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				if(codeModel!=null&&codeModel.code!=null&&codeModel.code.equals("0")){
					ToastUtil.showShortToast(CourseDetailActivity.this, "已关注");
					had_favorited = "1";
				}else if(codeModel!=null&&codeModel.code!=null&&codeModel.code.equals("102")){
					LocalDataUtil.clearUserInfo(CourseDetailActivity.this);
					ToastUtil.showShortToast(CourseDetailActivity.this, codeModel.message);
					Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent,RequestCode.RequestCode_LOGIN);
				}else if(codeModel!=null){
					ToastUtil.showShortToast(CourseDetailActivity.this, codeModel.message);
				}
			}
			@Override
			public void failure(String value, int code) {
				LogUtils.i(code+":"+value);
				ToastUtil.showNetMsg(CourseDetailActivity.this, code, value);
			}
		});
	}

	/**
	 * Mirrors favorite but sets had_favorited to "0". The local CodeModel named model hides the
	 * field, so the course data stays untouched.
	 */
	public <T> void unfavorite() {
		TeacherServer.unfavorite(CourseDetailActivity.this, "PublicLesson", lesson_id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("取消关注 ："+value);
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				if(model!=null&&model.code!=null&&model.code.equals("0")){
					ToastUtil.showShortToast(CourseDetailActivity.this, "已取消关注");
					had_favorited = "0";
				}else if(model!=null&&model.code!=null&&model.code.equals("102")){
					LocalDataUtil.clearUserInfo(CourseDetailActivity.this);
					ToastUtil.showShortToast(CourseDetailActivity.this, model.message);
					Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent,RequestCode.RequestCode_LOGIN);
				}else if(model!=null){
					ToastUtil.showShortToast(CourseDetailActivity.this, model.message);
				}
			}
			@Override
			public void failure(String value, int code) {
				LogUtils.i(code+":"+value);
				ToastUtil.showNetMsg(CourseDetailActivity.this, code, value);
			}
		});
	}

	/**
	 * Shows a progress dialog with the given text and requests a purchase of lesson_id. Code "0"
	 * with data opens the order screen when action is "购买"; any other action toasts action+"成功",
	 * so "兑换" shows "兑换成功". "108" asks whether to view the unpaid order, and confirming runs
	 * courseClick through the handler.
	 */
	public <T> void buy_product(final String action,String info) {

		showCustomProgressDialog(info,0,false,null);
		CourseServer.buy_product(CourseDetailActivity.this, lesson_id, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				// Dismissed before parsing, so the dialog closes whatever the response holds; the
				// failure path dismisses it too.
				dismissCustomProgressDialog();
				LogUtils.i("购买 ："+value);
				// This local model hides the course model field, which the purchase result does
				// not change.
				BuyProductStatusModel model = (BuyProductStatusModel) JsonUtil.JsonToBean(BuyProductStatusModel.class, value);
				if(model!=null&&model.code!=null&&model.code.equals("0")&&model.data!=null){
					if("购买".equals(action)){
						Intent intent =  new Intent(CourseDetailActivity.this, MyCourseOrderDetailActivity.class);
						intent.putExtra("orderid", model.data);
						startActivity(intent);
					}else{
						ToastUtil.showShortToast(CourseDetailActivity.this, action+"成功");
					}
				}else if(model!=null&&model.code!=null&&model.code.equals("108")){//有待支付订单  
					// Set before the dialog so that confirming "查看" reaches the "未支付订单" branch of
					// the handler.
					currentPayMothed = "未支付订单";
					DialogUtil.showYesOrNoMenu(CourseDetailActivity.this, handler, "你有未支付订单,是否查看？", "", "取消", "查看");
				}else if(model!=null&&model.code!=null&&model.code.equals("102")){
					LocalDataUtil.clearUserInfo(CourseDetailActivity.this);
					ToastUtil.showShortToast(CourseDetailActivity.this, model.message);
					Intent intent = new Intent(CourseDetailActivity.this, LoginActivity.class);
					startActivityForResult(intent,RequestCode.RequestCode_LOGIN);
				}else if(model!=null){
					ToastUtil.showShortToast(CourseDetailActivity.this, model.message);
				}
			}
			@Override
			public void failure(String value, int code) {
				LogUtils.i(code+":"+value);
				dismissCustomProgressDialog();
				ToastUtil.showNetMsg(CourseDetailActivity.this, code, value);
			}
		});
	}
}
