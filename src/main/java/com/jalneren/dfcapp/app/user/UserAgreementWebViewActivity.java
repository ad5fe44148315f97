/*
 * Displays a web page, normally a user agreement, in a ProgressWebView with JavaScript enabled.
 * The address comes from the "url" intent extra or, when that is empty, from a server request
 * keyed "register_licence". Either way, the host of that first address is kept in trustedHost.
 * Every load goes through loadUrl, which appends app, version and uni_code parameters and, for a
 * logged-in user, user_id and token. Links to the same host are reloaded through loadUrl, and the
 * back button walks the web history before closing the screen.
 */
package com.jalneren.dfcapp.app.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.UserAgreementStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.ProgressWebView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class UserAgreementWebViewActivity extends BaseActivity {

    private ProgressWebView webView;
    private TextView textView;
    private Context mContext;
    /**
     * Host of the first address loaded, set just before its loadUrl call; while it is null, no
     * link is matched and every link gets the default handling.
     */
    private String trustedHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useragreement);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用户协议"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用户协议");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        webView = (ProgressWebView) findViewById(R.id.activity_useragreement_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        textView = (TextView) findViewById(R.id.activity_useragreement_title);
        // With this client installed, link taps inside the page go to MyWebViewClient rather than
        // to the system's browser handling.
        webView.setWebViewClient(new MyWebViewClient());
    }

    private void initData() {
        String originalUrl = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        textView.setText(title);
        // An empty or missing extra triggers the server lookup, whose success callback sets
        // trustedHost and loads the page.
        if (TextUtils.isEmpty(originalUrl)) {
            getUserAgreement();//获取用户协议Url
        } else {
            trustedHost = Uri.parse(originalUrl).getHost();
            loadUrl(originalUrl);//加载Url
        }
    }

    @Override
    public void onReloadClick(View view) {

    }

    @Override
    public void back(View view) {
        // Steps back through pages opened inside the WebView first, and closes the activity only
        // when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A same-host link is reloaded through loadUrl so it gets the query parameters, and
            // returning true tells the WebView this code handled it; other hosts fall back to the
            // default handling.
            if (trustedHost != null && trustedHost.equals(Uri.parse(url).getHost())) {
                loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * 加载 URL 参数拼接
     */
    public void loadUrl(String mainUrl) {
        String resultUrl;
        String uniCode = LocalDataUtil.getValue(mContext, "UNI_CODE");
        String token = LocalDataUtil.getValue(mContext, "USER_TOKEN");
        int userID = LocalDataUtil.getIntValue(mContext, "USER_ID", 0);
        /**
         * 判断Url参数
         */
        if (mainUrl != null && mainUrl.lastIndexOf("?") != -1) {
            if (mainUrl.lastIndexOf("&app=1&app_type=android&app_version=") != -1) {
                if (userID != 0) {
                    resultUrl = mainUrl + "&user_id=" + userID + "&token=" + token;
                } else {
                    resultUrl = mainUrl;
                }
            } else {
                resultUrl = mainUrl + "&app=1&app_type=android&app_version=" + App.getVersionName() + "&uni_code=" + uniCode;
            }

        } else {
            if (userID != 0) {
                resultUrl = mainUrl + "?app=1&app_type=android&app_version=" + App.getVersionName() + "&uni_code=" + uniCode + "&user_id=" + userID + "&token=" + token;
            } else {
                resultUrl = mainUrl + "?app=1&app_type=android&app_version=" + App.getVersionName() + "&uni_code=" + uniCode;
            }
        }
        webView.loadUrl(resultUrl);
    }

    /**
     * 获取用户协议URL
     */
    public <T> void getUserAgreement() {
        // Both callbacks dismiss this dialog, so it stays up until the request ends either way.
        showCustomProgressDialog("获用户注册协议中...", 0.0F, false, null);
        UserServer.getUserAgreement(mContext, "register_licence", new HttpCallBack() {
            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(mContext, code, value);
            }

            @Override
            public void success(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i("获用户注册协议URL：" + value);
                UserAgreementStatusModel codeModel = JsonUtil.JsonToBean(UserAgreementStatusModel.class, value);
                // Only code "0" loads the page; another parsed code shows the server's message,
                // and an unparseable reply shows nothing.
                if (codeModel != null && codeModel.code != null
                        && codeModel.code.equals("0")) {
                    // Missing data or url gives an empty address, and any "null" text inside the
                    // url is removed before use.
                    String agreementUrl = codeModel.data == null ? "" : (codeModel.data.url == null ? "" : codeModel.data.url.replace("null", ""));
                    // trustedHost is set before loadUrl so that later taps on links to this host
                    // are matched by MyWebViewClient.
                    trustedHost = Uri.parse(agreementUrl).getHost();
                    loadUrl(agreementUrl);
                } else if (codeModel != null) {
                    ToastUtil.showShortToast(mContext, codeModel.message);
                }
            }
        });
    }
}
