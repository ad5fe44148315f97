package com.jalneren.dfcapp.app.infochange;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class InfoChangeH5Activity extends BaseActivity {

    private WebView webView;
    /**
     * Pending single-Uri file callback, stored by every openFileChooser overload and answered in
     * onActivityResult under request code 1.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Pending array callback from onShowFileChooser, answered under request code 2 and then
     * cleared.
     */
    ValueCallback<Uri[]> mUploadMessages;
    /**
     * True from a MobclickAgent onPageStart until its matching onPageEnd; it is written to and
     * read back from the saved instance state.
     */
    private boolean mobclickAgentWorked = false;// mobclickAgent埋点是否已经开始
    /**
     * Host of the starting URL; shouldOverrideUrlLoading adds parameters only to links on this
     * host.
     */
    private String mainHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infochangeh5);
        AppManager.getAppManager().addActivity(this);

        webView = (WebView) findViewById(R.id.infochangeh5_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // Each openFileChooser overload stores the callback and opens an openable-image
            // chooser under request code 1; only the argument list differs between them.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择文件"), 1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择文件"), 1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择文件"), 1);
            }

            @Override
            @SuppressLint("NewApi")
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessages = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择文件"), 2);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.i("onReceivedTitle:" + title);
                // The current bar title is passed as the old title, so a changed page title ends
                // one tracked page and starts the next.
                setTitleViewText("onReceivedTitle", getBarTitle(), title);
            }
        });

        String url = getIntent().getStringExtra("url");
        // mainHost is taken from the raw URL before any parameters are added; with no url extra it
        // stays null and isMainHost is then false for every link.
        mainHost = url == null ? null : Uri.parse(url).getHost();
        if (url != null) {
            webView.loadUrl((getUrl(url)));
        }
        webView.setWebViewClient(new H5WebViewClient());
    }

    public String getUrl(String mainUrl) {
        String uni_Code = LocalDataUtil.getValue(this, "UNI_CODE");
        String user_Token = LocalDataUtil.getValue(this, "USER_TOKEN");
        int userId = LocalDataUtil.getIntValue(this, "USER_ID", 0);
        StringBuffer stringBuffer = new StringBuffer(mainUrl);
        String comParam = (mainUrl.contains("?") ? "&" : "?&") + "app=1&app_type=android&app_version=" + App.getVersionName() + "&uni_code=" + uni_Code;
        String userParam = "&user_id=" + userId + "&token=" + user_Token;
        if (!stringBuffer.toString().contains("app_type=android")) {
            stringBuffer.append(comParam);
        }
        if (!stringBuffer.toString().contains("user_id=")) {
            stringBuffer.append(userParam);
        }
        // the token is masked so it does not end up in the log
        LogUtils.i("ResultUrl:" + (stringBuffer.toString().replace("token=" + user_Token, "token=***")));
        return stringBuffer.toString();
    }

    /**
     * False when the URL has no host or mainHost is null; otherwise the hosts are compared
     * ignoring case.
     */
    private boolean isMainHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(mainHost);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking restarts here only when a title is already known; a title that arrives later
        // starts it through onReceivedTitle instead.
        String barTitle = getBarTitle();
        if (!TextUtils.isEmpty(barTitle)) {
            setMobclickAgentWorked("onResume", "", barTitle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the tracked page when the activity is left, so every start gets a matching end.
        String barTitle = getBarTitle();
        if (!TextUtils.isEmpty(barTitle)) {
            setMobclickAgentWorked("onPause", "", barTitle);
        }
    }

    /**
     * Null or empty titles become "", so setMobclickAgentWorked can call equals on both titles
     * without null checks.
     */
    private void setTitleViewText(String workPlace, String originTitle, String newTitle) {
        if (TextUtils.isEmpty(originTitle)) {
            originTitle = "";
        }
        if (TextUtils.isEmpty(newTitle)) {
            newTitle = "";
        }
        setBarTitle(newTitle);
        setMobclickAgentWorked(workPlace, originTitle, newTitle);
    }

    /**
     * Works as a small state machine over mobclickAgentWorked: a start is issued only while the
     * flag is false and an end only while it is true. For onReceivedTitle and goBack, a change
     * from "A" to "B" while tracking ends "A" and starts "B"; an empty new title only ends "A"; an
     * unchanged title does nothing. onResume and onPause only start or end the current title. An
     * unrecognised workPlace changes nothing.
     */
    private void setMobclickAgentWorked(String workPlace, String originTitle, String newTitle) {
        if (workPlace.equals("onCreate")) {
            if (!TextUtils.isEmpty(newTitle)) {
                mobclickAgentWorked = true;
                MobclickAgent.onPageStart(newTitle);
                MobclickAgent.onResume(this);
            }
        } else if (workPlace.equals("onReceivedTitle")) {
            if (mobclickAgentWorked) {
                if (TextUtils.isEmpty(newTitle)) {
                    mobclickAgentWorked = false;
                    MobclickAgent.onPageEnd(originTitle);
                    MobclickAgent.onPause(this);
                } else if (!originTitle.equals(newTitle)) {
                    mobclickAgentWorked = false;
                    MobclickAgent.onPageEnd(originTitle);
                    MobclickAgent.onPause(this);

                    mobclickAgentWorked = true;
                    MobclickAgent.onPageStart(newTitle);
                    MobclickAgent.onResume(this);
                }
            } else if (!TextUtils.isEmpty(newTitle) && !originTitle.equals(newTitle)) {
                mobclickAgentWorked = true;
                MobclickAgent.onPageStart(newTitle);
                MobclickAgent.onResume(this);
            }
        } else if (workPlace.equals("goBack")) {
            if (mobclickAgentWorked) {
                if (TextUtils.isEmpty(newTitle)) {
                    mobclickAgentWorked = false;
                    MobclickAgent.onPageEnd(originTitle);
                    MobclickAgent.onPause(this);
                } else if (!originTitle.equals(newTitle)) {
                    mobclickAgentWorked = false;
                    MobclickAgent.onPageEnd(originTitle);
                    MobclickAgent.onPause(this);

                    mobclickAgentWorked = true;
                    MobclickAgent.onPageStart(newTitle);
                    MobclickAgent.onResume(this);
                }
            } else if (!TextUtils.isEmpty(newTitle) && !originTitle.equals(newTitle)) {
                mobclickAgentWorked = true;
                MobclickAgent.onPageStart(newTitle);
                MobclickAgent.onResume(this);
            }
        } else if (workPlace.equals("onResume")) {
            if (!mobclickAgentWorked) {
                if (!TextUtils.isEmpty(newTitle)) {
                    mobclickAgentWorked = true;
                    MobclickAgent.onPageStart(newTitle);
                    MobclickAgent.onResume(this);
                }
            }
        } else if (workPlace.equals("onPause")) {
            if (mobclickAgentWorked) {
                if (!TextUtils.isEmpty(newTitle)) {
                    mobclickAgentWorked = false;
                    MobclickAgent.onPageEnd(newTitle);
                    MobclickAgent.onPause(this);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated activity knows whether an end call is still owed.
        outState.putBoolean("mobclickAgentWorked", mobclickAgentWorked);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mobclickAgentWorked = savedInstanceState.getBoolean("mobclickAgentWorked");
    }

    private class H5WebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the WebView's error description as a short toast.
            ToastUtil.showShortToast(InfoChangeH5Activity.this, description);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("url:" + url);
            String backToMy = "sjll://backtomy";
            String teacher = "sjll://teacher";

            // A back-to-my link finishes the activity with result code 14 and returns the
            // launching intent.
            if (url.startsWith(backToMy)) {
                setResult(14, getIntent());
                finish();

            } else if (url.startsWith(teacher)) {
                String id = url.substring(url.lastIndexOf("/") + 1);
                Intent intent = new Intent(InfoChangeH5Activity.this, TeacherInfoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            } else if (isMainHost(url)) {
                // Same-host links are reloaded with the getUrl parameters and consumed; links to
                // other hosts return false, so the WebView loads them itself.
                webView.loadUrl(getUrl(url));
                return true;
            } else {
                return false;
            }
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A chooser closed without a result delivers no intent; each pending callback then gets an
        // empty answer, so the page's file input is not left waiting.
        if (null == intent) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }
            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(new Uri[]{});
            }
            return;
        }
        if (requestCode == 1) {
            if (mUploadMessage != null) {
                // Only a chosen Uri is delivered, and delivering it clears the callback.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == 2) {
            if (mUploadMessages != null) {
                // A non-OK result or missing data is answered with null, and the callback is
                // cleared either way, so the next onShowFileChooser starts fresh.
                Uri uri = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (uri != null) {
                    Uri[] uris = new Uri[1];
                    uris[0] = uri;
                    mUploadMessages.onReceiveValue(uris);
                } else {
                    mUploadMessages.onReceiveValue(null);
                }
                mUploadMessages = null;
            }
        }
    }
}
