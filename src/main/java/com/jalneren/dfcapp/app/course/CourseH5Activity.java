package com.jalneren.dfcapp.app.course;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.AndroidJSObject;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.pay.MyCourseOrderDetailActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.model.WXParamsModel;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.FormateBitmap;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.Util;
import com.jalneren.dfcapp.view.ProgressWebView;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class CourseH5Activity extends BaseActivity {

    /**
     * Marker searched for in the current page URL by back(); a page whose URL contains it closes
     * with result 18 instead of taking the base back behaviour.
     */
    String webBackKeyString = "sjll_refresh";// web返回键处理标识
    /**
     * True while a Umeng page start has been reported for the current title without its matching
     * page end; setMobclickAgentWorked reads and flips it so starts and ends stay paired.
     */
    private boolean mobclickAgentWorked = false;
    private ProgressWebView webView;
    private String telPhone = ""; // 存放电话号码

    // 微信分享
    private IWXAPI web_api;
    /**
     * Share pieces shared between WebWXShare, its image callback and mHandler; web_req is one
     * reused object whose message is replaced for each share and whose scene is set only at send
     * time.
     */
    private WXMediaMessage web_msg;
    private WXWebpageObject web_webpageObject;
    /**
     * Becomes true only when the thumbnail callback finishes, and mHandler clears it before
     * sending, so each prepared share is sent at most once.
     */
    private boolean web_share = false;
    private SendMessageToWX.Req web_req = new SendMessageToWX.Req();

    // 返回时是否刷新上一界面
    private boolean noKillRefreshPrePage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_courseh5);
        AppManager.getAppManager().addActivity(this);
        webView = (ProgressWebView) findViewById(R.id.activity_courseh5_webview);
        // JavaScript must be on for the page to reach the AndroidJSObject bridge, which is added
        // below under the name Config.AndroidJSObjectName.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.addJavascriptInterface(new AndroidJSObject(this), Config.AndroidJSObjectName);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The progress bar lives inside ProgressWebView; it is hidden at 100 and shown
                // again on the next partial progress, so each new load brings it back.
                if(progress==100){
                    webView.progressbar.setVisibility(View.GONE);
                }else{
                    if (webView.progressbar.getVisibility() == View.GONE)
                        webView.progressbar.setVisibility(View.VISIBLE);
                    webView.progressbar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Newer WebView path: the callback takes a Uri array and is answered in
                // onActivityResult under request code 2; returning true tells the WebView this
                // activity will invoke the callback itself.
                mUploadMessages=filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择文件"), 2);
                return true;
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage=uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择文件"), 1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
            {
                mUploadMessage=uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择文件"), 1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
            {
                mUploadMessage=uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择文件"), 1);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.i("onReceivedTitle:" + title);
                // The bar title is read before setTitleViewText replaces it, so the statistics
                // receive the old title to end and the new one to start.
                setTitleViewText("onReceivedTitle", getBarTitle(), title);
            }
        });
        // An extra whose value is the text needPublicCourse turns the right bar text into a
        // publish-course button; any other value or no extra leaves the bar as the layout defines
        // it.
        String right_title_tag=getIntent().getStringExtra("needPublicCourse");
        if (!TextUtils.isEmpty(right_title_tag) && "needPublicCourse".equals(right_title_tag)){
            final TextView v=(TextView) findViewById(R.id.bar_right_title);
            v.setText("发布课程");
            Drawable drawable= getResources().getDrawable(R.drawable.publiccourseimage);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            v.setCompoundDrawables(drawable, null, null, null);
            v.setTextColor(getResources().getColor(R.color.rightbuttoncolor));
            // The button is 80dp wide and as tall as the topbar dimension, pinned to the right
            // edge, with a 3dp left padding before the icon.
            RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(this, 80), (int)getResources().getDimension(R.dimen.topbar));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            v.setLayoutParams(layoutParams);
            v.setPadding(DensityUtil.dip2px(this, 3), 0, 0, 0);
            v.setOnClickListener(new View.OnClickListener() {
                // Three outcomes: a stored USER_ID of 0 sends the user to login with
                // RequestCode_publiccourse; a USER_TEACHER_ID of 0 or below only shows a toast;
                // otherwise the stored PUBLIC_LESSON_URL opens in another CourseH5Activity, or a
                // toast appears when it is empty.
                @Override
                public void onClick(View v) {
                    // 判断是否登录
                    if (LocalDataUtil.getIntValue(CourseH5Activity.this,
                            "USER_ID", 0) == 0) {
                        Intent intent = new Intent(CourseH5Activity.this,
                                LoginActivity.class);
                        startActivityForResult(intent, RequestCode.RequestCode_publiccourse);
                        overridePendingTransition(R.anim.activity_bottom_enter,
                                R.anim.activity_top_out);
                    } else if(LocalDataUtil.getIntValue(CourseH5Activity.this, "USER_TEACHER_ID", 0)<=0){
                        ToastUtil.showLongToast(CourseH5Activity.this,"你不是私教,请先去个人中心申请私教入驻!");
                    }else {
                        String path = LocalDataUtil.getValue(CourseH5Activity.this,"PUBLIC_LESSON_URL");
                        if (TextUtils.isEmpty(path)) {
                            ToastUtil.showLongToast(CourseH5Activity.this, "获取发布链接失败,请稍后再试!");
                        }else {
                            // The raw path is passed; the new instance runs it through getUrl in
                            // its own onCreate.
                            Intent intent1 = new Intent(CourseH5Activity.this, CourseH5Activity.class);
                            intent1.putExtra("url",path);
                            startActivityForResult(intent1,RequestCode.RequestCode_CourseH5Activity);
                        }
                    }
                }
            });
        }
        // Initialised before the page starts loading, so web_api is already set when a share link
        // can be clicked.
        initWEBWXAPI();
        String url = getIntent().getStringExtra("url");
        // Without a url extra, getUrl returns null and that null is what reaches loadUrl.
        webView.loadUrl(getUrl(url));
        webView.setWebViewClient(new H5WebViewClient());
    }

    /**
     * 初始化微信
     */
    private void initWEBWXAPI() {
        // Creates the API handle and registers the app id with WeChat; WebWXShare treats a null
        // web_api as an initialisation error.
        web_api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        web_api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * 微信分享
     *
     * @param isWXFriend 是否分享到好友
     */
    private void WebWXShare(final WXParamsModel web_model,
                            final boolean isWXFriend) {
        // Reset so mHandler refuses to send anything until this share's thumbnail callback has
        // filled in web_msg.
        web_share = false;
        if (web_api != null) {
            // Checks run in order: WeChat not installed, then API not supported, with a null
            // handle handled in the outer else; each failure only shows a toast and nothing is
            // sent.
            if (!web_api.isWXAppInstalled()) {
                ToastUtil.showShortToast(CourseH5Activity.this,
                        "您的手机未安装微信，不支持微信分享");
            } else if (!web_api.isWXAppSupportAPI()) {
                ToastUtil.showShortToast(CourseH5Activity.this, "您的微信版本不支持分享");
            } else {
                // The progress dialog stays up until the thumbnail callback dismisses it.
                showCustomProgressDialog("微信初始化中...", 0.0f, true, null);
                web_msg = new WXMediaMessage();
                web_webpageObject = new WXWebpageObject();
                web_webpageObject.webpageUrl = web_model.url;
                // Empty fields fall back in steps: the link falls back to a fixed default page,
                // while title and description fall back first to the current bar title and then to
                // a fixed app name. For example, an empty desc with bar title Yoga gives the
                // description Yoga.
                if (TextUtils.isEmpty(web_webpageObject.webpageUrl)) {
                    web_webpageObject.webpageUrl = "http://m.shareapp.example";
                }
                web_msg.mediaObject = web_webpageObject;
                web_msg.title = web_model.title;
                if (TextUtils.isEmpty(web_msg.title)) {
                    web_msg.title = getBarTitle();
                }
                if (TextUtils.isEmpty(web_msg.title)) {
                    web_msg.title = "私教来了";
                }
                web_msg.description = web_model.subtitle;
                if (TextUtils.isEmpty(web_msg.description)) {
                    web_msg.description = getBarTitle();
                }
                if (TextUtils.isEmpty(web_msg.description)) {
                    web_msg.description = "私教来了";
                }
                // The icon is loaded into a throwaway ImageView only to obtain a Bitmap. Even if
                // the callback fires at once, the send goes through a posted mHandler message, so
                // it runs after web_req.message is set below.
                App.getImageLoader().displayImage(web_model.icon,
                        new ImageView(CourseH5Activity.this), App.options,
                        new ImageLoadCallBack() {

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                try {
                                    // Element 1 of the returned array holds the thumbnail bytes;
                                    // any exception leaves thumbData null, and the share still
                                    // goes out without a picture.
                                    web_msg.thumbData = (byte[]) FormateBitmap
                                            .getShareThumbData(
                                                    CourseH5Activity.this,
                                                    loadedImage,
                                                    R.drawable.ic_launcher, 15,
                                                    2, 2)[1];
                                } catch (Exception e) {
                                    web_msg.thumbData = null;
                                    e.printStackTrace();
                                }
                                dismissCustomProgressDialog();
                                web_share = true;
                                // 9 selects a chat with a friend and 10 the Moments timeline;
                                // mHandler maps them to the WeChat scene.
                                if (isWXFriend) {
                                    mHandler.sendEmptyMessage(9);
                                } else

                                {
                                    mHandler.sendEmptyMessage(10);
                                }
                            }
                        });
                web_req.message = web_msg;
            }
        } else {
            ToastUtil.showShortToast(CourseH5Activity.this, "分享初始化出错");
        }
    }


    /**
     * 处理URL
     */
    public String getUrl(String mainUrl) {
        String uniCode= LocalDataUtil.getValue(this, "UNI_CODE");
        String token=LocalDataUtil.getValue(this,"USER_TOKEN");
        int userID=LocalDataUtil.getIntValue(this,"USER_ID",0);
        String result = null;
        // Null input returns null without building anything.
        if (mainUrl != null) {
            StringBuffer stringBuffer = new StringBuffer(mainUrl);
            // 加入各个参数

            if (mainUrl.contains("?")) {
                // The app_type=android check stops a URL that has already passed through here from
                // getting the parameters twice; the separator is & when a query already exists and
                // ? otherwise.
                if (!mainUrl.contains("app_type=android")) {
                    String appInfo = "&app=1&app_type=android&app_version="
                            + App.getVersionName() + "&uni_code=" + uniCode;
                    stringBuffer.append(appInfo);
                }
            } else {
                if (!mainUrl.contains("app_type=android")) {
                    String appInfo = "?app=1&app_type=android&app_version="
                            + App.getVersionName() + "&uni_code=" + uniCode;
                    stringBuffer.append(appInfo);
                }
            }
            // Credentials are added only when logged in (USER_ID not 0), when the URL has no
            // user_id= yet, and when its host matches a stored lesson host.
            if (userID != 0 && !mainUrl.contains("user_id=") && isMainHost(mainUrl)) {
                String userInfo = "&user_id=" + userID + "&token=" + token;
                stringBuffer.append(userInfo);
            }
            result = stringBuffer.toString();
            // 日志中不输出token
            LogUtils.i("resultUrl:" + (TextUtils.isEmpty(token) ? result : result.replace(token, "***")));
        }
        return result;
    }

    /** Only the app's own lesson pages (MYLESSON_URL, PUBLIC_LESSON_URL) get the user's id and token. */
    private boolean isMainHost(String url) {
        // Host comparison ignores case; a URL without a host, such as a relative one, yields null
        // and is rejected.
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(LocalDataUtil.getValue(this, "MYLESSON_URL")).getHost())
                || host.equalsIgnoreCase(Uri.parse(LocalDataUtil.getValue(this, "PUBLIC_LESSON_URL")).getHost()));
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through the same logic as the bar back button.
        back(null);
    }

    @Override
    public void onReloadClick(View view) {
        ToastUtil.showDebugLongToast(this, "onReloadClick");
    }

    @Override
    public void back(View v) {
        // Either a NoKillRefreshPrePage command seen earlier or the refresh marker in the current
        // URL closes the page with result 18 instead of the base back behaviour.
        if (noKillRefreshPrePage) {
            setResult(18, null);
            finish();
        } else if (!TextUtils.isEmpty(webView.getUrl())
                && webView.getUrl().indexOf(webBackKeyString) > -1) {
            setResult(18, null);
            finish();
        } else {
            super.back(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics resume only when a title is known; the flag check inside prevents a second
        // start for the same page.
        String title = getBarTitle();
        if (!TextUtils.isEmpty(title)) {
            setMobclickAgentWorked("onResume", "", title);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Statistics pause only when a title is known; an end is sent only if a start is still
        // open.
        String title = getBarTitle();
        if (!TextUtils.isEmpty(title)) {
            setMobclickAgentWorked("onPause", "", title);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The flag is saved so that a recreated activity keeps its start and end calls paired.
        outState.putBoolean("mobclickAgentWorked", mobclickAgentWorked);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mobclickAgentWorked = savedInstanceState
                .getBoolean("mobclickAgentWorked");
    }

    private class H5WebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                LogUtils.i("url:" + url);
                String actionnNFCTRPG = "sjll://NoKillRefreshPrePage"; // 返回时刷新上一界面
                String actionShareFriend = "sjll://sharefriend"; // 微信分享朋友
                String actionShareCircle = "sjll://sharecircle"; // 微信朋友圈
                String actionLetter = "sjll://letter"; // 私信
                String actionBack = "sjll://back";
                String actionBackNeedRefresh = "sjll://backneedrefresh";
                String actionTelphone = "sjll://telphone"; //打电话
                String actionPay = "sjll://order"; //订单
                String actionTeacher = "sjll://teacher"; //私教
                String actionToCourseList = "sjll://toCourseList"; // 课程页
                String actionKillHistory = "sjll://killHistory"; // 在本页面重新加载
                String actionCourse="sjll://courseList"; //课程列表(未登录跳登录)

                if (url.startsWith(actionBackNeedRefresh)) {
                    setResult(18, null);
                    finish();
                    return false;
                }
                if (url.startsWith(actionBack)) {
                    finish();
                    return false;
                }

                if (url.startsWith(actionLetter)) {
                    try {
                        if (LocalDataUtil.getIntValue(CourseH5Activity.this,
                                "USER_ID", 0) == 0) {
                            Intent intent = new Intent(CourseH5Activity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(
                                    R.anim.activity_bottom_enter,
                                    R.anim.activity_top_out);
                        } else {
                            if (url.indexOf("?") < 0) {
                                return true;
                            }
                            String str = url.split("\\?")[1];
                            if (str.indexOf("&") < 0) {
                                return true;
                            }
                            String user_id = str.split("&")[0].replace(
                                    "user_id=", "");
                            String name = str.split("&")[1]
                                    .replace("name=", "");
                            if (!TextUtils.isEmpty(name)) {
                                name = URLDecoder.decode(name, "UTF-8");
                            }
                            Intent intent = new Intent(CourseH5Activity.this,
                                    MessageInfoActivity.class);
                            intent.putExtra("destID", user_id);
                            intent.putExtra("name", name);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }
                if(url.startsWith(actionPay)){
                    try{
                        LogUtils.i("购买支付:"+url);
                        if (LocalDataUtil.getIntValue(CourseH5Activity.this,
                                "USER_ID", 0) == 0) {
                            Intent intent = new Intent(CourseH5Activity.this,
                                    LoginActivity.class);
                            startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
                            overridePendingTransition(
                                    R.anim.activity_bottom_enter,
                                    R.anim.activity_top_out);
                        }else {
                            String tempUrl=url.replace("&ordertag=detailorder", "");
                            String[] str= tempUrl.split("=");
                            String orderid=str[str.length-1];
                            if(orderid!=null && orderid!=""){
                                Intent intent=new Intent(CourseH5Activity.this, MyCourseOrderDetailActivity.class);
                                intent.putExtra("orderid", orderid);
                                intent.putExtra("action", "继续支付");
                                if (url.indexOf("&ordertag=")>-1) {
                                    String detailorder=url.split("&")[1].replace("ordertag=", "");
                                    intent.putExtra("orderTag",detailorder);
                                }
                                startActivityForResult(intent,18);
                            }else{
                                ToastUtil.showShortToast(CourseH5Activity.this,"获取订单号失败");
                            }
                        }
                    }catch (Exception e) {
                        ToastUtil.showShortToast(CourseH5Activity.this,"获取订单号失败");
                    }
                    return true;
                }

                // telphone and ms are URL-decoded query values. A missing telphone makes decode
                // throw, and the empty catch then leaves nothing done; ms defaults to a prompt
                // asking whether to call the student.
                if(url.startsWith(actionTelphone)){
                    try {
                        HashMap<String, String> hash = Util
                                .urlParameterToHashMap(url);
                        telPhone = URLDecoder.decode( hash.get("telphone"), "UTF-8");
                        if(TextUtils.isEmpty(telPhone)){
                            ToastUtil.showLongToast(CourseH5Activity.this,"获取电话号码失败");
                            return true;
                        }
                        String ms=hash.get("ms");
                        if (!TextUtils.isEmpty(ms)) {
                            ms = URLDecoder.decode(ms, "UTF-8");
                        }
                        if(TextUtils.isEmpty(ms)){
                            ms="拨打学员电话？";
                        }

                        // The dialog receives mHandler; message 16 there places the call using
                        // telPhone, and no code in this class sends 16 itself.
                        DialogUtil.showTelphoneDialog(CourseH5Activity.this, mHandler, ms, "", "确定", "取消");
                    }catch (Exception e){

                    }
                    return true;
                }

                if (url.startsWith(actionTeacher)) {
                    String id = url.substring(url.lastIndexOf("/") + 1);
                    Intent intent = new Intent(CourseH5Activity.this, TeacherInfoActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);
                    return true;
                }

                if (url.startsWith(actionToCourseList)) {
                    // The result intent asks the caller to show the course list, together with
                    // result 18.
                    Intent intent = new Intent();
                    intent.putExtra("CourseH5_Action","toCourseList");
                    setResult(18, intent);
                    finish();
                    return true;
                }

                if (url.startsWith(actionKillHistory)) {
                    String tempUrl = url.replace(actionKillHistory+"/", "");
                    webView.loadUrl(getUrl(tempUrl));
                    return true;
                }

                // All four parameters must be present; a missing one makes decode throw, the outer
                // catch returns false, and the WebView then handles the sjll link itself.
                if (url.startsWith(actionShareFriend)) {
                    HashMap<String, String> hash = Util
                            .urlParameterToHashMap(url);
                    WXParamsModel temp = new WXParamsModel();
                    temp.icon = URLDecoder.decode(hash.get("imgUrl"), "UTF-8");
                    temp.subtitle = URLDecoder.decode(hash.get("desc"), "UTF-8");
                    temp.title = URLDecoder.decode(hash.get("title"), "UTF-8");
                    temp.url = URLDecoder.decode(hash.get("link"), "UTF-8");
                    WebWXShare(temp, true);
                    return true;
                }
                if (url.startsWith(actionShareCircle)) {
                    HashMap<String, String> hash = Util
                            .urlParameterToHashMap(url);
                    WXParamsModel temp = new WXParamsModel();
                    temp.icon = URLDecoder.decode(hash.get("imgUrl"), "UTF-8");
                    temp.subtitle = URLDecoder.decode(hash.get("desc"), "UTF-8");
                    temp.title = URLDecoder.decode(hash.get("title"), "UTF-8");
                    temp.url = URLDecoder.decode(hash.get("link"), "UTF-8");
                    WebWXShare(temp, false);
                    return true;
                }
                // Only sets the flag; back() reads it later to close with result 18.
                if (url.startsWith(actionnNFCTRPG)) {
                    noKillRefreshPrePage = true;
                    return true;
                }

                // Logged-out users go to login; logged-in ones get MYLESSON_URL in a new instance,
                // or a toast when that URL is not stored.
                if(url.startsWith(actionCourse)){
                    if (LocalDataUtil.getIntValue(CourseH5Activity.this,
                            "USER_ID", 0) == 0) {
                        Intent intent = new Intent(CourseH5Activity.this, LoginActivity.class);
                        startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
                        overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    } else {
                        String my_lesson_url = LocalDataUtil.getValue(CourseH5Activity.this, "MYLESSON_URL");
                        if (TextUtils.isEmpty(my_lesson_url)) {
                            ToastUtil.showLongToast(CourseH5Activity.this, "加载失败,请重新加载!");
                        } else {
                            Intent intent = new Intent(CourseH5Activity.this,CourseH5Activity.class);
                            intent.putExtra("url",my_lesson_url);
                            startActivityForResult(intent,RequestCode.RequestCode_CourseH5Activity);
                        }
                    }
                    return true;
                }

                // Any other URL opens in a new CourseH5Activity. The address already carries the
                // getUrl parameters, and the second getUrl pass in the new instance adds nothing
                // because of its contains checks.
                Intent intent = new Intent(CourseH5Activity.this,
                        CourseH5Activity.class);
                intent.putExtra("url", getUrl(url));
                startActivityForResult(intent,RequestCode.RequestCode_CourseH5Activity);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

        }
    }

    private void setTitleViewText(String location, String originTitle,
                                  String title) {
        // Nulls become empty strings so the equals calls in setMobclickAgentWorked never see null;
        // the bar shows the new title even when it is empty.
        if (TextUtils.isEmpty(originTitle)) {
            originTitle = "";
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        setBarTitle(title);
        setMobclickAgentWorked(location, originTitle, title);
    }

    private void setMobclickAgentWorked(String location, String originTitle,
                                        String newTitle) {
        // Keeps Umeng calls paired: each onPageStart comes with onResume and sets the flag, each
        // onPageEnd comes with onPause and clears it, and a start is sent only while the flag is
        // false.
        if (location.equals("onCreate")) {
            if (!TextUtils.isEmpty(newTitle)) {
                mobclickAgentWorked = true;
                // UMeng 统计
                MobclickAgent.onPageStart(newTitle);
                MobclickAgent.onResume(this); // 统计时长
            }
        } else if (location.equals("onReceivedTitle")) {

            // On a title change while a start is open, an empty new title ends the old page, a
            // different title ends the old page and starts the new one, and an equal title does
            // nothing. Example: tracking A, a new title B gives end A, then start B.
            if (mobclickAgentWorked) {

                if (TextUtils.isEmpty(newTitle)) {
                    mobclickAgentWorked = false;
                    // UMeng 统计
                    MobclickAgent.onPageEnd(originTitle);
                    MobclickAgent.onPause(this);
                } else if (!originTitle.equals(newTitle)) {
                    mobclickAgentWorked = false;
                    // UMeng 统计
                    MobclickAgent.onPageEnd(originTitle);
                    MobclickAgent.onPause(this);
                    // ----------------------------------------
                    mobclickAgentWorked = true;
                    // UMeng 统计
                    MobclickAgent.onPageStart(newTitle);
                    MobclickAgent.onResume(this); // 统计时长
                }
            } else {
                // With no start open, a start is sent only for a non-empty title that differs from
                // the old one.
                if (!TextUtils.isEmpty(newTitle)
                        && !originTitle.equals(newTitle)) {
                    mobclickAgentWorked = true;
                    // UMeng 统计
                    MobclickAgent.onPageStart(newTitle);
                    MobclickAgent.onResume(this); // 统计时长
                }
            }

        } else if (location.equals("goBack")) {
            if (mobclickAgentWorked) {
                if (TextUtils.isEmpty(newTitle)) {
                    mobclickAgentWorked = false;
                    // UMeng 统计
                    MobclickAgent.onPageEnd(originTitle);
                    MobclickAgent.onPause(this);
                } else if (!originTitle.equals(newTitle)) {
                    mobclickAgentWorked = false;
                    // UMeng 统计
                    MobclickAgent.onPageEnd(originTitle);
                    MobclickAgent.onPause(this);
                    // ----------------------------------------
                    mobclickAgentWorked = true;
                    // UMeng 统计
                    MobclickAgent.onPageStart(newTitle);
                    MobclickAgent.onResume(this); // 统计时长
                }
            } else {
                if (!TextUtils.isEmpty(newTitle)
                        && !originTitle.equals(newTitle)) {
                    mobclickAgentWorked = true;
                    // UMeng 统计
                    MobclickAgent.onPageStart(newTitle);
                    MobclickAgent.onResume(this); // 统计时长
                }
            }
        } else if (location.equals("onResume")) {
            if (!mobclickAgentWorked) {
                if (!TextUtils.isEmpty(newTitle)) {
                    mobclickAgentWorked = true;
                    // UMeng 统计
                    MobclickAgent.onPageStart(newTitle);
                    MobclickAgent.onResume(this); // 统计时长
                }
            }
        } else if (location.equals("onPause")) {
            // Ends under the current bar title, which is the title the last start reported.
            if (mobclickAgentWorked) {
                if (!TextUtils.isEmpty(newTitle)) {
                    mobclickAgentWorked = false;
                    // UMeng 统计
                    MobclickAgent.onPageEnd(newTitle);
                    MobclickAgent.onPause(this);
                }
            }
        }

    }

    /**
     * Runs on the thread that created the activity, so queued sends happen only after WebWXShare
     * has returned and web_req.message is set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9: // 微信朋友
                    if (web_share) {
                        web_share = false;
                        // A fresh timestamp gives each send its own transaction id.
                        web_req.scene = SendMessageToWX.Req.WXSceneSession;
                        web_req.transaction = String.valueOf(System
                                .currentTimeMillis());
                        web_api.sendReq(web_req);
                    }
                    break;
                case 10: // 微信朋友圈
                    if (web_share) {
                        web_share = false;
                        web_req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        web_req.transaction = String.valueOf(System
                                .currentTimeMillis());
                        web_api.sendReq(web_req);
                    }
                    break;
                case 16: // 拨打电话
                    if (!TextUtils.isEmpty(telPhone)){
                        // Dials directly without showing the dialer, then clears the number so
                        // that a repeated 16 shows the invalid-number toast.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telPhone));
                        startActivity(intent);
                        telPhone="";
                    }else{
                        ToastUtil.showLongToast(CourseH5Activity.this, "无效号码");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        // Request 18 is the order detail page. A result of 11 with orderTag detailorder closes
        // this page with result 18, and every other result of 18 or 11 reloads the page.
        if (requestCode == 18 && (resultCode == 18 || resultCode ==11)){
            if (resultCode == 11){
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("orderTag"))
                        && "detailorder".equals(intent.getStringExtra("orderTag"))){
                    setResult(18, null);
                    finish();
                }else {
                    if (webView != null){
                        webView.reload();
                    }
                }
            }else {
                if (webView != null){
                    webView.reload();
                }
            }
        } else if (null == intent)
        {
            // Any other result without an intent, such as a cancelled chooser, answers the pending
            // upload callbacks with no file so the page is not left waiting.
            if (mUploadMessage != null)
                mUploadMessage.onReceiveValue(null);
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(new Uri[]{});
                mUploadMessages = null;
            }
        } else if (requestCode == 1)
        {
            if (null != mUploadMessage)
            {
                // Request 1 answers the callback only when a file came back with RESULT_OK;
                // otherwise the callback is kept.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                if (result != null)
                {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == 2)
        {
            if (null != mUploadMessages) {
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                // Request 2 always answers, with null when nothing was picked, and then drops the
                // callback.
                mUploadMessages.onReceiveValue(result == null ? null : new Uri[]{result});
                mUploadMessages = null;
            }
        }
    }

    /**
     * Pending chooser callbacks: the single-Uri one for older WebViews (request 1) and the
     * Uri-array one (request 2). The chrome client fills each and onActivityResult answers it.
     */
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mUploadMessages;

    /**
     * 重新刷新web
     */
    private void reLoadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }
}
