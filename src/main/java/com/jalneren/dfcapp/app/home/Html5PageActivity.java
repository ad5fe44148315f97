package com.jalneren.dfcapp.app.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.CourseH5Activity;
import com.jalneren.dfcapp.app.home.fragment.FragmentChosen;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.pay.MyCourseOrderDetailActivity;
import com.jalneren.dfcapp.app.setting.SettingMainActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.ActivityInfoStatusModel;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.PointStatusModel;
import com.jalneren.dfcapp.model.WXParamsModel;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.FileUtil;
import com.jalneren.dfcapp.util.FormateBitmap;
import com.jalneren.dfcapp.util.HttpUtil;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.StrUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.util.Util;
import com.jalneren.dfcapp.view.MyWebView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IWXAPIEventHandler so that WeChat request and response callbacks arrive at onReq and
 * onResp.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Html5PageActivity extends BaseActivity implements IWXAPIEventHandler {
	private MyWebView webView;
	private TextView titleView;
	private ProgressBar progressbar;
	private IWXAPI api;
	/**
	 * Share message for the share button, rebuilt by updateWX; onReceivedTitle also overwrites its
	 * title when the share parameters carry none.
	 */
	private WXMediaMessage msg;
	private WXWebpageObject webpageObject;
	/**
	 * Launch URL from the Intent's "url" extra, loaded again when the result for request code 14
	 * arrives.
	 */
	private String mainUrl;
	private boolean boyAndGirl = false;
	/**
	 * Set to false just before a reload that follows login; onPageFinished then clears the WebView
	 * history once and sets it back, so Back cannot return to the page as it was before login.
	 */
	private boolean canBack = true;
	/**
	 * Page titles in the order the WebView reported them; goBack pops the last one and shows the
	 * new last one.
	 */
	private List<String> titleList = new ArrayList<String>();
	/**
	 * Raw URLs, without the appended parameters, in the order they were loaded; the last entry is
	 * the page whose share settings and share URL are used.
	 */
	private List<String> urlList = new ArrayList<String>();
	private String title;
	/**
	 * had_favorited holds "1" when the item is favorited; collect calls unfavorite for "1" and
	 * favorite for anything else, and server replies update it.
	 */
	private String id, had_favorited;
	/**
	 * Index of the item in the FragmentChosen list that a favorite change must update; -1 when the
	 * Intent gives no "p" extra.
	 */
	private int homePosition = -1;
	private String tag;
	private String downloadUrl;
	private WXParamsModel model;
	/**
	 * Request sent for the share button: updateWX sets its message, and the handler sets scene and
	 * transaction just before api sends it.
	 */
	private SendMessageToWX.Req req = new SendMessageToWX.Req();
	private View shareView;
	/**
	 * Holds the onResume timestamp until onStop replaces it with the elapsed milliseconds.
	 */
	private int stayTime;
	/**
	 * Callback from the openFileChooser overloads, answered and cleared in onActivityResult under
	 * RequestCode_file1.
	 */
	ValueCallback<Uri> mUploadMessage;
	/**
	 * Array-based callback from onShowFileChooser, answered and cleared under RequestCode_file2.
	 */
	ValueCallback<Uri[]> mUploadMessages;
	/**
	 * Query suffixes that loadNewUrl appended: appInfo1 starts with "&" for URLs that already had
	 * a query, appInfo2 with "?" otherwise. getActivityInfo and updateWX strip them out with
	 * replace to get back the raw URL.
	 */
	private String appInfo1 = "", appInfo2 = "";
	/**
	 * noLoginUrl is the raw URL last passed to loadNewUrl and is reloaded after login so the page
	 * then gets user_id and token; userInfo is that "&user_id=…&token=…" suffix, stripped from
	 * logs and shared URLs.
	 */
	private String noLoginUrl, userInfo = "";
	/**
	 * True between a MobclickAgent.onPageStart and its matching onPageEnd, so every start gets
	 * exactly one end.
	 */
	private boolean mobclickAgentWorked = false; // 是否统计了运行时间

	/**
	 * Reads title, URL, tracking position, tag and share model from the Intent, then sets up the
	 * WebView with JavaScript, DOM storage, file access and no cache. It then loads the URL and
	 * prepares both WeChat API handles and the first share message. A missing URL only shows a
	 * toast; setup still goes on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5page);
		progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
		title = getIntent().getStringExtra("title");
		mainUrl = getIntent().getStringExtra("url");
		if (mainUrl == null || mainUrl.equals("") || mainUrl.equals("null")) {
			ToastUtil.showShortToast(Html5PageActivity.this, "未获取到数据");
		}
		boyAndGirl = getIntent().getBooleanExtra("boyAndGirl", false);
		id = getIntent().getStringExtra("id");
		homePosition = getIntent().getIntExtra("p", -1);
		tag = getIntent().getStringExtra("tag");
		titleView = (TextView) this.findViewById(R.id.html5page_title);
		shareView = this.findViewById(R.id.html5page_share);
		setTitleViewText("onCreate", title, title);
		urlList.add(getIntent().getStringExtra("url"));
		had_favorited = getIntent().getStringExtra("had_favorited");
		model = (WXParamsModel) getIntent().getSerializableExtra("model");
		webView = (MyWebView) this.findViewById(R.id.html5page_webview);
		webView.addView(progressbar);
		webView.getSettings().setJavaScriptEnabled(true);// 启用javascript
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Page scripts can call the methods of AndroidJSObject under the name
		// Config.AndroidJSObjectName.
		webView.addJavascriptInterface(new AndroidJSObject(this), Config.AndroidJSObjectName);// 添加js监听
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only 100 hides the bar, and any lower value shows it again, so a new navigation
				// starting at, say, 10 makes the bar reappear.
				if (newProgress == 100) {// 网页加载完毕,隐藏进度条
					progressbar.setVisibility(View.GONE);
				} else {// 开始加载
					if (progressbar.getVisibility() == View.GONE)
						progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LogUtils.i("onReceivedTitle:" + title);
				if (titleView != null) {
					// The title being replaced is passed as originTitle, so tracking can end the
					// previous page before it starts the new one.
					setTitleViewText("onReceivedTitle", titleView.getText().toString(), title);
					titleList.add(title);
					// The page title becomes the share title only when the share model has no
					// usable title; an empty result falls back to the fixed default text.
					if (model == null || model.title == null || model.title.equals("") || model.title.equals("null")) {
						if (titleView.getText() != null) {
							if (msg != null) {
								msg.title = titleView.getText().toString();
								if (msg.title == null || msg.title.equals("") || msg.title.equals("null"))
									msg.title = "私教来了";
							}
						}
					}
				}
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				Html5PageActivity.this.startActivityForResult(Intent.createChooser(i, "选择文件"), RequestCode.RequestCode_file1);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				Html5PageActivity.this.startActivityForResult(Intent.createChooser(i, "选择文件"), RequestCode.RequestCode_file1);

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				Html5PageActivity.this.startActivityForResult(Intent.createChooser(i, "选择文件"), RequestCode.RequestCode_file1);
			}

			// Lollipop and later use this path with a Uri[] callback and RequestCode_file2;
			// returning true tells the WebView the app will answer the callback.
			@Override
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				mUploadMessages = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				Html5PageActivity.this.startActivityForResult(Intent.createChooser(i, "选择文件"), RequestCode.RequestCode_file2);
				return true;
			}

		});
		// loadNewUrl pushes the launch URL on urlList again and starts getActivityInfo, whose
		// reply calls updateWX again with the server's share parameters.
		loadNewUrl(mainUrl);
		webView.setWebViewClient(new H5WebViewClient());
		// api serves the share button; web_api, set up in initWEBWXAPI, serves share links from
		// the page. The handler picks between them using web_share.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		initWEBWXAPI();
		updateWX();
		String activityfrom = getIntent().getStringExtra("activityfrom");
		// When launched from RegActivity the share button is hidden but still takes its space,
		// because it is INVISIBLE and not GONE.
		if(!TextUtils.isEmpty(activityfrom)  && "RegActivity".equals(activityfrom)){
			findViewById(R.id.html5page_share).setVisibility(View.INVISIBLE);
		}
		
	}
	
	private IWXAPI web_api;
	private WXMediaMessage web_msg;
	private WXWebpageObject web_webpageObject;
	
	private void initWEBWXAPI(){
		web_api =  WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		web_api.registerApp("YOUR_WECHAT_APP_ID"); 
	}
	
	/**
	 * Builds web_msg from link parameters, each with a fallback: the URL falls back to a fixed
	 * site address, and the title and description to the shown page title and then the fixed
	 * default text. Sending waits for the icon: only the image callback sets web_share and posts
	 * message 9 (friend chat) or 10 (timeline).
	 */
	private void WebWXShare(final WXParamsModel web_model,final boolean isWXFriend) {
		// Cleared first, so that until this share's thumbnail is ready the handler treats messages
		// 9 and 10 as share-button messages.
		web_share  = false;
		if(web_api != null){
			if (!web_api.isWXAppInstalled()) {
				ToastUtil.showShortToast(Html5PageActivity.this,  "您的手机未安装微信，不支持微信分享");
			}else if (!web_api.isWXAppSupportAPI()) {
				ToastUtil.showShortToast(Html5PageActivity.this,  "您的微信版本不支持分享");
			}else{
				// This progress dialog is dismissed inside the image callback, once the thumbnail
				// has been handled.
				showCustomProgressDialog("微信初始化中...", 0.0f, true, null);
				web_msg = new WXMediaMessage();
				web_webpageObject = new WXWebpageObject();
				web_webpageObject.webpageUrl = web_model.url;
				if(TextUtils.isEmpty(web_webpageObject.webpageUrl))
					web_webpageObject.webpageUrl = "http://m.sample.example";
				web_msg.mediaObject =web_webpageObject;
				web_msg.title = web_model.title;
				// 标题为空时使用网页标题
				if(TextUtils.isEmpty(web_msg.title))
					web_msg.title = titleView.getText().toString();
				if (TextUtils.isEmpty(web_msg.title))
					web_msg.title = "私教来了";
				web_msg.description = web_model.subtitle;
				if(TextUtils.isEmpty(web_msg.description))
					web_msg.description = titleView.getText().toString();
				if(TextUtils.isEmpty(web_msg.description))
					web_msg.description = "私教来了";
				App.getImageLoader().displayImage(web_model.icon, new ImageView(Html5PageActivity.this), App.options,
						new ImageLoadCallBack() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								try {
									// Element [1] of the getShareThumbData result holds the
									// thumbnail bytes. If that step throws, the share still goes
									// out, with no thumbnail.
									web_msg.thumbData = (byte[]) FormateBitmap.getShareThumbData(Html5PageActivity.this, bitmap,
											R.drawable.ic_launcher, 15, 2, 2)[1];
								} catch (Exception e) {
									web_msg.thumbData = null;
									e.printStackTrace();
								}
								dismissCustomProgressDialog();
								web_share = true;
								if(isWXFriend)
									handler.sendEmptyMessage(9);
								else
									handler.sendEmptyMessage(10);
							}
						});
				// web_req takes the message object now; the image callback later fills thumbData
				// on that same web_msg, so the request carries the thumbnail when it is sent.
				web_req.message = web_msg;
			}
		}else{
			ToastUtil.showShortToast(this, "分享初始化出错");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Start stamp for the stay time that onStop computes.
		stayTime = (int) System.currentTimeMillis();
		if (titleView != null) {
			String title = titleView.getText().toString();
			if (!TextUtils.isEmpty(title)) {
				// Restarts page tracking for the shown title if onPause ended it.
				setMobclickAgentWorked("onResume", "", title);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (titleView != null) {
			String title = titleView.getText().toString();
			if (!TextUtils.isEmpty(title)) {
				// Ends page tracking for the shown title while the activity is not in front.
				setMobclickAgentWorked("onPause", "", title);
			}
		}
	}
	
	
	private String telPhone = "";

	/**
	 * Rebuilds msg and points req.message at it. The URL is model.url when usable, else the last
	 * urlList entry with the app suffixes stripped, else the WebView's current URL stripped the
	 * same way. The title is the trimmed model title, else the shown title, else the fixed default
	 * text. The thumbnail is filled when the icon loads, and share() supplies a default if it is
	 * still missing.
	 */
	public void updateWX() {
		msg = new WXMediaMessage();
		webpageObject = new WXWebpageObject();
		// The literal text "null" is treated the same as an empty value, here and in the title and
		// icon checks below.
		if (model != null && model.url != null && !model.url.equals("null") && !model.url.equals("")) {
			if (model != null)
				webpageObject.webpageUrl = model.url;
			else if (urlList.size() > 0 && urlList.get(urlList.size() - 1) != null)
				webpageObject.webpageUrl = urlList.get(urlList.size() - 1).replace(appInfo1, "").replace(appInfo2, "")
						.replace(userInfo, "");
			else if (webView.getUrl() != null)
				webpageObject.webpageUrl = webView.getUrl().replace(appInfo1, "").replace(appInfo2, "")
						.replace(userInfo, "");
		} else if (urlList.size() > 0 && urlList.get(urlList.size() - 1) != null)
			webpageObject.webpageUrl = urlList.get(urlList.size() - 1).replace(appInfo1, "").replace(appInfo2, "")
					.replace(userInfo, "");
		else if (webView.getUrl() != null)
			webpageObject.webpageUrl = webView.getUrl().replace(appInfo1, "").replace(appInfo2, "")
					.replace(userInfo, "");
		msg.mediaObject = webpageObject;
		// 分享参数中没有标题时使用网页标题
		if (model != null && model.title != null && !model.title.equals("") && !model.title.equals("null"))
			msg.title = model.title.trim();
		else {
			msg.title = titleView.getText().toString();
			if (msg.title == null || msg.title.equals("") || msg.title.equals("null"))
				msg.title = "私教来了";
		}
		LogUtils.i("msg.title:" + msg.title);
		// The description is set only from the model's subtitle, with a literal "null" turned into
		// an empty string; without a model it keeps whatever the new message starts with.
		if (model != null && model.subtitle != null) {
			msg.description = model.subtitle.trim();
			if (msg.description != null && msg.description.equals("null"))
				msg.description = "";
		}
		String icon = "";
		if (model != null && model.icon != null)
			icon = model.icon.trim();
		// 没有图标时使用默认分享图标资源
		if (icon == null || icon.equals("") || icon.equals("null"))
			icon = "drawable://2130837714";
		// The throwaway ImageView only gives the loader a target; the result is used through the
		// bitmap argument of the callback.
		App.getImageLoader().displayImage(icon, new ImageView(Html5PageActivity.this), App.options,
				new ImageLoadCallBack() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						if (view != null && bitmap != null) {
							try {
								msg.thumbData = (byte[]) FormateBitmap.getShareThumbData(Html5PageActivity.this, bitmap,
										R.drawable.ic_launcher, 15, 2, 2)[1];
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		req.message = msg;
	}

	/**
	 * Scales each axis by its own factor, so aspect ratio is not kept: a 200×100 bitmap asked for
	 * 100×100 gets factors 0.5 and 1.0.
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}

	public void loadNewUrl(String mainUrl) {
		urlList.add(mainUrl);
		getActivityInfo(mainUrl, id);
		noLoginUrl = mainUrl;
		LogUtils.i("noLoginUrl:" + noLoginUrl);
		String uniCode = LocalDataUtil.getValue(this, "UNI_CODE");
		String token = LocalDataUtil.getValue(this, "USER_TOKEN");
		int userID = LocalDataUtil.getIntValue(this, "USER_ID", 0);
		if (mainUrl != null) {
			StringBuffer stringBuffer = new StringBuffer(mainUrl); 
			if (mainUrl.contains("?")) {
				// A URL that already has app_type=android, such as one already passed through
				// here, gets no second copy of the app parameters.
				if (!mainUrl.contains("app_type=android")) {
					String appInfo = "&app=1&app_type=android&app_version=" + App.getVersionName()
							+ "&uni_code=" + uniCode;
					appInfo1 = appInfo;
					stringBuffer.append(appInfo);
				}
			} else {
				if (!mainUrl.contains("app_type=android")) {
					String appInfo = "?app=1&app_type=android&app_version=" + App.getVersionName()
							+ "&uni_code=" + uniCode;
					appInfo2 = appInfo;
					stringBuffer.append(appInfo);
				}
			}
			// A userID of 0 means nobody is signed in. Credentials are also left out when the URL
			// already carries user_id or points at a host other than the launch URL's.
			if (userID != 0 && !mainUrl.contains("user_id=") && isMainHost(mainUrl)) {
				userInfo = "&user_id=" + userID + "&token=" + token;
				stringBuffer.append(userInfo);
			}
			// The token part is removed before logging.
			LogUtils.i("resultUrl:" + stringBuffer.toString().replace(userInfo, ""));
			webView.loadUrl(stringBuffer.toString());
		}
	}
	
	private boolean isMainHost(String url) {
		String base = getIntent().getStringExtra("url");
		if (base == null || url == null)
			return false;
		String baseHost = Uri.parse(base).getHost();
		String host = Uri.parse(url).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(host);
	}

	/**
	 * True when the package manager knows the package; with GET_UNINSTALLED_PACKAGES that includes
	 * packages removed but whose data was kept. A null or empty name gives false without any
	 * lookup.
	 */
	public boolean checkBrowser(String packageName) {
		boolean installed = false;
		if ((packageName != null) && !"".equals(packageName)) {
			try {
				getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return installed;
	}
	

	/**
	 * Handles load errors and routes every link the page follows.
	 */
	private class H5WebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only shows the error description as a toast; the load is not retried.
			ToastUtil.showShortToast(Html5PageActivity.this, description);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i("url:" + url);
			try {
				boolean continueLoad = false;
				String action_share_friend = "sjll://sharefriend";
				String action_share_circle = "sjll://sharecircle";
				String action_teacher = "sjll://teacher";
				String action_login = "sjll://login";
				String action_pay = "sjll://order";
				String action_course = "sjll://courseList";
				String action_letter = "sjll://letter";
				String action_telphone = "sjll://telphone";
				if (url.startsWith(action_teacher)) {
					String id = url.substring(url.lastIndexOf("/") + 1);
					Intent intent = new Intent(Html5PageActivity.this, TeacherInfoActivity.class);
					intent.putExtra("id", id);
					Html5PageActivity.this.startActivity(intent);
					continueLoad = true;
				} else if (url.startsWith(action_login)) {
					Intent intent = new Intent(Html5PageActivity.this, LoginActivity.class);
					Html5PageActivity.this.startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
					overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
					continueLoad = true;
				} else if (url.startsWith(action_pay)) {// 进入课程订单
		        	try {
			            	// Order details need a signed-in user; otherwise the login screen
			            	// opens for a result.
			            	if(LocalDataUtil.getIntValue(Html5PageActivity.this, "USER_ID", 0) != 0){
			            		String[] str = url.split("/");
				            	String orderid = str[str.length-1].replace(":", "");
				            	if(orderid != null && orderid != ""){
				            		// 跳转订单界面
				            		LogUtils.i("MyCourseOrderDetailActivity");
				            		Intent intent = new Intent(Html5PageActivity.this, MyCourseOrderDetailActivity.class);
				            		intent.putExtra("orderid", orderid);
									Html5PageActivity.this.startActivity(intent);
				            	}else{
				            		ToastUtil.showShortToast(Html5PageActivity.this, "获取订单号失败");
				            	}
			            	}else{
			            		Intent intent = new Intent(Html5PageActivity.this, LoginActivity.class);
								Html5PageActivity.this.startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
								overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
			            	}
		        	}catch(Exception e){
		        		ToastUtil.showShortToast(Html5PageActivity.this, "获取订单号失败");
		        	}
					continueLoad = true;
				}
				else if (url.startsWith(action_course)) {
					// My-courses needs a signed-in user and a stored MYLESSON_URL; without a user,
					// login opens instead.
					if(LocalDataUtil.getIntValue(Html5PageActivity.this, "USER_ID", 0) != 0){
						String my_lesson_url = LocalDataUtil.getValue(Html5PageActivity.this, "MYLESSON_URL");
						if(TextUtils.isEmpty(my_lesson_url)){
							ToastUtil.showLongToast(Html5PageActivity.this, "加载失败,请重新加载!");
						}else{
							Intent intent = new Intent(Html5PageActivity.this, CourseH5Activity.class);
		                	intent.putExtra("url", my_lesson_url);
		                	startActivityForResult(intent, RequestCode.RequestCode_CourseH5Activity);
						}
	                }else{
	                	Intent intent = new Intent(Html5PageActivity.this, LoginActivity.class);
						startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
						overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
	                }
					continueLoad = true;
				}
				// 进入私信聊天界面
				else if (url.startsWith(action_letter)) {
					try {
						if(LocalDataUtil.getIntValue(Html5PageActivity.this, "USER_ID", 0) == 0){
							Intent intent = new Intent(Html5PageActivity.this,LoginActivity.class);
			                Html5PageActivity.this.startActivity(intent);
							overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
			            }else{
			            	int indexOf = url.indexOf("?");
			            	if(indexOf < 0)
			            		return true;
							String param = url.split("\\?")[1];
							if(param.indexOf("&") < 0 )
								return true;
							String user_id = param.split("&")[0].replace("user_id=", "");
							String name = param.split("&")[1].replace("name=", "");
			            	Intent intent = new Intent(Html5PageActivity.this, MessageInfoActivity.class);
							intent.putExtra("destID", user_id);
							intent.putExtra("name", name);
							Html5PageActivity.this.startActivity(intent);
			            }
					}catch(Exception e){
					}
					continueLoad = true;
				}	
				
				else if(url.startsWith(action_telphone)){
					try {
						HashMap<String, String> hashValue = Util.urlParameterToHashMap(url);
						// The number is URL-decoded; if it is empty a toast appears and nothing
						// else happens.
						telPhone= URLDecoder.decode(hashValue.get("telphone"), "UTF-8");
						if(TextUtils.isEmpty(telPhone)){
							ToastUtil.showLongToast(Html5PageActivity.this, "获取电话号码失败");
							return true;
						}
						String ms = hashValue.get("ms");
						if (!TextUtils.isEmpty(ms)){
							ms= URLDecoder.decode(ms, "UTF-8");
						}
						if(TextUtils.isEmpty(ms))
							ms = "拨打学员电话？";
						// The dialog receives the handler; dialing itself happens in handler case
						// 16, which reads telPhone.
						DialogUtil.showTelphoneDialog(Html5PageActivity.this, handler, ms, "", "确定", "取消");
					}catch(Exception e){
					}
					continueLoad = true;
				}else if (url.startsWith(action_share_friend)) {
					// The link's imgUrl, desc, title and link query values are URL-decoded into a
					// one-off share model for WebWXShare.
					HashMap<String, String> hashValue = Util.urlParameterToHashMap(url);
					WXParamsModel temp = new WXParamsModel();
					temp.icon = URLDecoder.decode(hashValue.get("imgUrl"), "UTF-8");
					temp.subtitle = URLDecoder.decode(hashValue.get("desc"), "UTF-8");
					temp.title = URLDecoder.decode(hashValue.get("title"), "UTF-8");
					temp.url = URLDecoder.decode(hashValue.get("link"), "UTF-8");
					WebWXShare(temp, true);
					continueLoad = true;
				}else if (url.startsWith(action_share_circle)) {
					HashMap<String, String> hashValue = Util.urlParameterToHashMap(url);
					WXParamsModel temp = new WXParamsModel();
					temp.icon = URLDecoder.decode(hashValue.get("imgUrl"), "UTF-8");
					temp.subtitle = URLDecoder.decode(hashValue.get("desc"), "UTF-8");
					temp.title = URLDecoder.decode(hashValue.get("title"), "UTF-8");
					temp.url = URLDecoder.decode(hashValue.get("link"), "UTF-8");
					WebWXShare(temp, false);
					continueLoad = true;
				} else {
					continueLoad = true;
					LogUtils.i("loadNewUrl:" + url);
					// Any other link is loaded through loadNewUrl, so it gets app parameters and
					// becomes the current entry for share settings.
					loadNewUrl(url);
				}
				return continueLoad;
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(Html5PageActivity.this, "解析地址出错");
				return false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Clears history once after the reload that login starts; see canBack.
			if(!canBack){
				webView.clearHistory();
				canBack = true;
			}
		}
	}

	@Override
	public void onReloadClick(View v) {
		ToastUtil.showDebugLongToast(this, "onReloadClick");
	}

	/**
	 * Checks that WeChat is installed and supports the API, and supplies a default thumbnail if
	 * the icon has not loaded. It then records the click and opens the share dialog with the
	 * handler. With web_share false, handler messages 9 and 10 then send req through api.
	 */
	public void share(View view) {
		if (api != null) {
			if (!api.isWXAppInstalled()) {
				ToastUtil.showShortToast(Html5PageActivity.this, "您的手机未安装微信，不支持微信分享");
			} else if (!api.isWXAppSupportAPI()) {
				ToastUtil.showShortToast(Html5PageActivity.this, "您的微信版本不支持分享");
			} else {
				if (msg.thumbData == null) {
					try {
						msg.thumbData = FormateBitmap.getShareDefaultThumbData(Html5PageActivity.this, -1);
					} catch (Exception e) {
					}
				}
				// 友盟统计
				UMUtil.umClick(Html5PageActivity.this, "2_6_click_79", "Html的分享点击");
				DialogUtil.showShare(Html5PageActivity.this, handler);
			}
		} else
			ToastUtil.showShortToast(Html5PageActivity.this, "分享初始化出错");
	}

	/**
	 * Favoriting needs a signed-in user; otherwise the login screen opens for a result, and the
	 * login result reloads the page.
	 */
	public void collect(View view) {
		if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
			Intent intent = new Intent(Html5PageActivity.this, LoginActivity.class);
			startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
			overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
		} else {
			// 友盟统计
			UMUtil.umClick(Html5PageActivity.this, "2_6_click_78", "Html的收藏点击");
			if (had_favorited != null && had_favorited.equals("1"))
				unfavorite(id);
			else
				favorite(id);
		}
	}

	@Override
	public void back(View view) {
		// Steps back through WebView history before closing the activity.
		if (webView.canGoBack()) {
			goBack();
		} else
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with WebView history is used up here. On the first Back press without history,
		// HomeActivity is started if AppManager has none, so the user lands on home; super then
		// handles Back as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			goBack();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (AppManager.getAppManager().getActivity(HomeActivity.class) == null) {
				Intent intent = new Intent(Html5PageActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pops titleList and urlList in step with the WebView's own back step. It shows the previous
	 * title and fetches share settings again for the URL that is now last.
	 */
	public void goBack() {
		webView.goBack();
		if (titleList.size() > 0) {
			titleList.remove(titleList.size() - 1);
			if (titleList.size() > 0) {
				setTitleViewText("goBack", titleView.getText().toString(), titleList.get(titleList.size() - 1));
			}
		}
		if (urlList.size() > 0) {
			urlList.remove(urlList.size() - 1);
			if (urlList.size() > 0)
				getActivityInfo(urlList.get(urlList.size() - 1), id);
		}
	}
	
	/**
	 * Sets the title and reports the change to page tracking; null or empty titles become "" so
	 * the string comparisons in setMobclickAgentWorked never get null.
	 */
	private void setTitleViewText(String location, String originTitle, String title) {
		// 更改标题
		if (titleView != null) {
			if (TextUtils.isEmpty(originTitle))
				originTitle = "";
			if (TextUtils.isEmpty(title))
				title = "";
			titleView.setText(title);
			// 页面统计
			setMobclickAgentWorked(location, originTitle, title);
		}
	}
	
	// 页面统计, location:传入值类型：onCreate，onReceivedTitle，goBack，onResume，onPause
	private void setMobclickAgentWorked(String location, String originTitle, String newTitle) {
		// 页面统计
		if (location.equals("onCreate")) {
			// On create, tracking starts only when the Intent gave a non-empty title.
			if (!TextUtils.isEmpty(newTitle)) {
				mobclickAgentWorked = true;
				MobclickAgent.onPageStart(newTitle);
				MobclickAgent.onResume(this);
			}
		}
		else if (location.equals("onReceivedTitle")) {
			// While tracking, a changed title ends the old page and starts the new one: "A" to "B"
			// ends A and starts B. An empty new title only ends A.
			if (mobclickAgentWorked) {
				if (TextUtils.isEmpty(newTitle)) {
					mobclickAgentWorked = false;
					MobclickAgent.onPageEnd(originTitle);
					MobclickAgent.onPause(this);
				}
				else if (!originTitle.equals(newTitle)) {
					mobclickAgentWorked = false;
					MobclickAgent.onPageEnd(originTitle);
					MobclickAgent.onPause(this);
					mobclickAgentWorked = true;
					MobclickAgent.onPageStart(newTitle);
					MobclickAgent.onResume(this);
				}
			} else {
				// When not tracking, only a non-empty title that differs from the old one starts a
				// page.
				if (!TextUtils.isEmpty(newTitle) && !originTitle.equals(newTitle)) {
					mobclickAgentWorked = true;
					MobclickAgent.onPageStart(newTitle);
					MobclickAgent.onResume(this);
				}
			}
		}
		else if (location.equals("goBack")) {
			// Back navigation follows the same rules as a received title.
			if (mobclickAgentWorked) {
				if (TextUtils.isEmpty(newTitle)) {
					mobclickAgentWorked = false;
					MobclickAgent.onPageEnd(originTitle);
					MobclickAgent.onPause(this);
				}
				else if (!originTitle.equals(newTitle)) {
					mobclickAgentWorked = false;
					MobclickAgent.onPageEnd(originTitle);
					MobclickAgent.onPause(this);
					mobclickAgentWorked = true;
					MobclickAgent.onPageStart(newTitle);
					MobclickAgent.onResume(this);
				}
			} else {
				if (!TextUtils.isEmpty(newTitle) && !originTitle.equals(newTitle)) {
					mobclickAgentWorked = true;
					MobclickAgent.onPageStart(newTitle);
					MobclickAgent.onResume(this);
				}
			}
		}
		else if (location.equals("onResume")) {
			// Resume restarts tracking only if nothing is being tracked, so a title already
			// started in onCreate is not started twice.
			if (!mobclickAgentWorked && !TextUtils.isEmpty(newTitle)) {
				mobclickAgentWorked = true;
				MobclickAgent.onPageStart(newTitle);
				MobclickAgent.onResume(this);
			}
		}
		else if (location.equals("onPause")) {
			// Pause ends tracking for the shown title, and onResume starts it again.
			if (mobclickAgentWorked && !TextUtils.isEmpty(newTitle)) {
				mobclickAgentWorked = false;
				MobclickAgent.onPageEnd(newTitle);
				MobclickAgent.onPause(this);
			}
		}
	}
	
	// 保存页面统计状态
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that a recreated activity knows whether an onPageStart is still waiting for its
		// end.
		outState.putBoolean("mobclickAgentWorked", mobclickAgentWorked);
		super.onSaveInstanceState(outState);
	}
	
	// 恢复页面统计状态
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Brings back the flag saved in onSaveInstanceState.
		mobclickAgentWorked = savedInstanceState.getBoolean("mobclickAgentWorked");
	}

	@Override
	protected void onStop() {
		// Turns the onResume stamp into elapsed milliseconds.
		stayTime = (int) System.currentTimeMillis() - stayTime;
		super.onStop();
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtils.i(">>onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		// 返回处理
		switch (resp.errCode) {
		// Share results are only logged; nothing in the activity changes.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			LogUtils.i(">>分享拒绝");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			LogUtils.i(">>分享取消");
			break;
		case BaseResp.ErrCode.ERR_OK:
			LogUtils.i(">>分享成功");
			break;
		}
	}

	/**
	 * web_share is true from the moment a link share's thumbnail is ready until the handler sends
	 * it, and picks web_req and web_api over req and api. web_req is the request for link shares.
	 */
	private boolean web_share=false;
	private SendMessageToWX.Req web_req = new SendMessageToWX.Req();
	// 处理android.os.Handler的handleMessage方法
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 downloads downloadUrl, 9 shares to a chat, 10 to the timeline, 16 dials
			// telPhone.
			switch (msg.what) {
			case 1:
				ToastUtil.showShortToast(Html5PageActivity.this, "正在下载");
				// 下载
				downLoad(downloadUrl);
				break;
			case 9:
				// A pending link share is sent and consumed first; otherwise the share-button
				// request goes out.
				if (web_share) {
					web_share=false;
					web_req.scene = SendMessageToWX.Req.WXSceneSession; // 微信好友
					// The current time in milliseconds serves as the transaction id of the
					// request.
					web_req.transaction = String.valueOf(System.currentTimeMillis());
					web_api.sendReq(web_req);
				} else {
					req.scene = SendMessageToWX.Req.WXSceneSession; // 微信好友
					req.transaction = String.valueOf(System.currentTimeMillis());
					api.sendReq(req);
				}
				break;
			// Same choice as case 9, sent to the timeline scene.
			case 10:
				if (web_share) {
					web_share=false;
					web_req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
					web_req.transaction = String.valueOf(System.currentTimeMillis());
					web_api.sendReq(web_req);
				} else {
					req.scene = SendMessageToWX.Req.WXSceneTimeline; // 朋友圈
					req.transaction = String.valueOf(System.currentTimeMillis());
					api.sendReq(req);
				}
				break;
			case 16:
				if(TextUtils.isEmpty(telPhone)){
					ToastUtil.showLongToast(Html5PageActivity.this, "无效号码");
				}else{
					// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
					// The number is cleared after the call is started, so a repeated message shows
					// "无效号码".
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
					startActivity(intent);
					telPhone = "";
				}
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from CourseH5Activity are ignored entirely.
		if(requestCode == RequestCode.RequestCode_CourseH5Activity)
		return;
		// Without data, any waiting file chooser is answered with null or an empty array, so the
		// page's file input is not left waiting.
		if (data == null) {
			// 取消选择
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			if (mUploadMessages != null) {
				mUploadMessages.onReceiveValue(new Uri[0]);
				mUploadMessages = null;
			}
		}else{
			// After login, the last raw URL is reloaded so the credentials get added to it. The
			// entry is popped first because loadNewUrl pushes it again.
			if (requestCode == RequestCode.RequestCode_LOGIN && data != null) {
				
				if(noLoginUrl != null && !noLoginUrl.equals("")){
					if(urlList.size() > 0)
						urlList.remove(urlList.size()-1);
					canBack = false;
					loadNewUrl(noLoginUrl);
				}
				// Points are fetched only on the first login of a day: the stored POINT_TAG date
				// string is compared with today's "yyyy-MM-dd" and then replaced.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String time = df.format(new Date());
				if(!LocalDataUtil.getValue(Html5PageActivity.this, "POINT_TAG").equals(time)){
					getUserPoints();
					LocalDataUtil.setValue(Html5PageActivity.this, "POINT_TAG", time);
					if (urlList.size() > 0 && urlList.size() > 0)
						getActivityInfo(urlList.get(urlList.size() - 1), id);
				}
			} else if (requestCode == 14 && data != null) {
				// Request code 14 reloads the launch URL the same way, with history cleared after
				// the load.
				if(urlList.size() > 0)
					urlList.remove(urlList.size()-1);
				canBack = false;
				loadNewUrl(mainUrl);
			} else if (requestCode == RequestCode.RequestCode_file1) {
				if (null != mUploadMessage) {
					// Only a non-null pick from an OK result is delivered here; other results
					// leave mUploadMessage set.
					Uri result = data == null||resultCode != RESULT_OK ? null:data.getData();
					if(result!=null){
						mUploadMessage.onReceiveValue(result);
						mUploadMessage = null;
					}
	            }
			} else if (requestCode == RequestCode.RequestCode_file2 ) {
				if (null != mUploadMessages) {
					Uri result = data == null||resultCode != RESULT_OK ? null:data.getData();
					// A missing pick is delivered as null and the callback is cleared.
					mUploadMessages.onReceiveValue(result == null ? null : new Uri[]{result});
					mUploadMessages = null;
				}
			}
		}
		
	}
	
	/**
	 * Sends a favorite request for the current id. Code "0" marks it favorited and, for tag AD or
	 * ACT, updates that row in FragmentChosen at homePosition. Code "102" clears stored user info
	 * and opens login; any other code shows the server message.
	 */
	public <T> void favorite(String id) {
		TeacherServer.favorite(Html5PageActivity.this, "Activity", id, new HttpCallBack() {
			@Override
			public void success(String str, int t) {
				LogUtils.i("收藏  ：" + str);
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, str);
				if (model != null && model.code != null && model.code.equals("0")) {
					ToastUtil.showShortToast(Html5PageActivity.this, "已收藏");
					had_favorited = "1";
					if (tag != null) {
						try {
							if (tag.equals("AD")) {
								// 修改列表中数据
								FragmentChosen.reSetHomeDataStatusModelByWebView(tag, homePosition, had_favorited);
							} else if (tag.equals("ACT")) {
								FragmentChosen.reSetHomeDataStatusModelByWebView(tag, homePosition, had_favorited);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (model != null && model.code != null && model.code.equals("102")) {
					LocalDataUtil.clearUserInfo(Html5PageActivity.this);
					ToastUtil.showShortToast(Html5PageActivity.this, model.message);
					Intent intent = new Intent(Html5PageActivity.this, LoginActivity.class);
					Html5PageActivity.this.startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
					overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
				} else if (model != null) {
					ToastUtil.showShortToast(Html5PageActivity.this, model.message);
				}
			}

			@Override
			public void failure(String str, int t) {
				LogUtils.i(t + ":" + str);
				ToastUtil.showNetMsg(Html5PageActivity.this, t, str);
			}
		});
	}

	/**
	 * Mirror of favorite: code "0" sets had_favorited to "0" and updates the same list row; codes
	 * "102" and others are handled the same way.
	 */
	public <T> void unfavorite(String id) {
		TeacherServer.unfavorite(Html5PageActivity.this, "Activity", id, new HttpCallBack() {
			@Override
			public void success(String str, int t) {
				LogUtils.i("取消收藏  ：" + str);
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, str);
				if (model != null && model.code != null && model.code.equals("0")) {
					ToastUtil.showShortToast(Html5PageActivity.this, "已取消收藏");
					had_favorited = "0";
					if (tag != null) {
						// 修改列表中数据
						try {
							if (tag.equals("AD")) {
								FragmentChosen.reSetHomeDataStatusModelByWebView(tag, homePosition, had_favorited);
							} else if (tag.equals("ACT")) {
								FragmentChosen.reSetHomeDataStatusModelByWebView(tag, homePosition, had_favorited);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (model != null && model.code != null && model.code.equals("102")) {
					LocalDataUtil.clearUserInfo(Html5PageActivity.this);
					ToastUtil.showShortToast(Html5PageActivity.this, model.message);
					Intent intent = new Intent(Html5PageActivity.this, LoginActivity.class);
					Html5PageActivity.this.startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
					overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
				} else if (model != null) {
					ToastUtil.showShortToast(Html5PageActivity.this, model.message);
				}
			}

			@Override
			public void failure(String str, int t) {
				LogUtils.i(t + ":" + str);
				ToastUtil.showNetMsg(Html5PageActivity.this, t, str);
			}
		});
	}

	// 初始化通知和显示时设置进度条
	@SuppressWarnings("deprecation")
	private void showNotification(int max, int position) {
		// Three modes on notification id 1: max equal to position means done and starts the
		// installer. A max of -1 means failed, with a tap that opens settings; anything else shows
		// the percentage. Nothing is shown up to HONEYCOMB.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(getApplicationContext());

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setOngoing(false);
			// 设置进度条
			builder.setProgress(max, position, true);
			// 通知栏提示文字
			builder.setTicker("下载");
			builder.setWhen(System.currentTimeMillis());
			if (max == position) {
				builder.setContentTitle("下载完成");
				builder.setAutoCancel(true);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(Config.apkPath + "/dfcapp.apk")),
						"application/vnd.android.package-archive");
				builder.setContentIntent(PendingIntent.getActivity(Html5PageActivity.this, 0, intent, 0));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				startActivity(intent);
			} else if (max == -1) {
				builder.setAutoCancel(true);
				builder.setContentTitle("下载失败");
				builder.setContentIntent(
						PendingIntent.getActivity(this, 0, new Intent(this, SettingMainActivity.class), 0));
			} else {
				// Integer percentage: 2500 of 10000 bytes gives "下载25%".
				builder.setContentTitle("下载" + position * 100 / max + "%");
				builder.setAutoCancel(false);
			}

			builder.setSmallIcon(R.drawable.ic_launcher);
			// The same id 1 is reused, so each update replaces the earlier notification.
			mNotificationManager.notify(1, builder.build());
		}
	}

	//下载安装软件
	public <T> void downLoad(String url) {
		// Downloads into "<storage dir>/apk/dfcapp.apk". A path of just "/apk/" means no storage
		// directory came back, so the user is told an SD card is needed.
		Config.apkPath = FileUtil.setMkdir(Html5PageActivity.this) + "/apk/";
		if(Config.apkPath.equals("/apk/"))
			ToastUtil.showShortToast(Html5PageActivity.this, "需要有SD卡才能下载更新包");
		else{
			LogUtils.i("url:" + url);
			LogUtils.i("安装包保存地址：" + Config.apkPath );
			File dir = new File(Config.apkPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			HttpUtil.downLoad(url, Config.apkPath + "/dfcapp.apk", new RequestCallBack<T>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					// A max of -1 with any other position selects the failure branch of
					// showNotification.
					showNotification(-1, 5);
					LogUtils.i(error.getExceptionCode() + ":" + error.getMessage());
					ToastUtil.showShortToast(Html5PageActivity.this,
							StrUtil.getCodeToString(error.getExceptionCode(), error.getMessage()));
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					// Byte counts are cast to int for the notification's progress.
					showNotification((int) total, (int) current);
				}

				@Override
				public void onSuccess(ResponseInfo<T> responseInfo) {
					// Up to HONEYCOMB the installer starts here; later versions call
					// showNotification(10, 10), whose done branch starts it.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(Config.apkPath + "/dfcapp.apk")),
								"application/vnd.android.package-archive");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(android.content.Intent.ACTION_VIEW);
						startActivity(intent);
					} else {
						showNotification(10, 10);
					}
				}
			});
		}
	}
	
	/**
	 * Fetches the user's points and, when total_points is present, shows a popup with signed days,
	 * latest and total points over the page root.
	 */
	public <T> void getUserPoints() {
		UserServer.getUserPoints(Html5PageActivity.this, 1, 1, new HttpCallBack() {
			@Override
			public void success(String str, int t) {
				LogUtils.i("获取积分数量  ：" + str);
				PointStatusModel model = (PointStatusModel) JsonUtil.JsonToBean(PointStatusModel.class, str);
				if (model != null && model.code != null && model.code.equals("0")) {
					if (model.data != null && model.data.total_points != null
							&& !model.data.total_points.equals("") && !model.data.total_points.equals("null")) {
						View view = findViewById(R.id.activity_html5page_id);
						if (view != null)
							PopUtil.showPoint(Html5PageActivity.this, view,
									StrUtil.getHtmlPointMsg(model.data.signed_days,
											model.data.latest_points, model.data.total_points));
					}
				} 
			}

			@Override
			public void failure(String str, int t) {
				LogUtils.i(t + ":" + str);
			}
		});
	}

	/**
	 * Strips the app and user suffixes so the server gets the raw URL, then loads the page's
	 * activity details. The reply replaces the share model, favorite state and id, and sets the
	 * share button's visibility.
	 */
	public <T> void getActivityInfo(String url, String idStr) {
		LogUtils.i("获取详细前:"+url);
		if(url != null)
			url = url.replace(appInfo1, "").replace(appInfo2, "").replace(userInfo, "");
		LogUtils.i("获取详细mainUrl:"+url);
		LogUtils.i("获取详细id:"+idStr);
		TeacherServer.getActivityInfo(this, url, "", new HttpCallBack() {
			@Override
			public void success(String str, int t) {
				// Backslashes are removed from the reply before it is parsed as JSON.
				LogUtils.i("通过id或者url获取活动详细  ：" + str.replace("\\", ""));

				ActivityInfoStatusModel amodel = (ActivityInfoStatusModel) JsonUtil
						.JsonToBean(ActivityInfoStatusModel.class, str.replace("\\", ""));
				// Code "0" with a null data object returns without calling updateWX; any other
				// code, or an unparsable reply, falls through to updateWX with the current model.
				if (amodel != null && amodel.code != null && amodel.code.equals("0")) {
					if (amodel.data != null) {
						model = amodel.data.wx_params;
						had_favorited = amodel.data.had_favorited;
						id = amodel.data.id;
						// "0" or "false" hides the share button, and "1" or "true" shows it; any
						// other value, including a missing one, hides it.
						if (amodel.data.can_share != null && (amodel.data.can_share.equals("0") || amodel.data.can_share.equals("false"))) {
							shareView.setVisibility(View.GONE);
						} else if (amodel.data.can_share != null && (amodel.data.can_share.equals("1") || amodel.data.can_share.equals("true"))) {
							shareView.setVisibility(View.VISIBLE);
						} else {
							shareView.setVisibility(View.GONE);
						}
					} else
						return;
				}
				updateWX();
			}

			@Override
			public void failure(String str, int t) {
				LogUtils.i(t + ":" + str);
				// A failed request still rebuilds the share message from the current model and
				// URL.
				updateWX();
			}
		});
	}
}
