/*
 * Shows a rule page either as a web page in a WebView, when the "url" extra starts with "http", or
 * as plain text in a TextView otherwise, and lets the user share it as a webpage message to a chat
 * or the timeline. Every web address, the first one and each clicked link, passes through getUrl,
 * which adds app parameters and, for the launch host, the user id and token. Titles from the page
 * update the bar title, drive page-start/page-end analytics through one shared flag, and rebuild
 * the share request via updateWX. The share dialog later reports the chosen target to the handler,
 * which sends that request. File inputs in the page open an image chooser whose result
 * onActivityResult hands back to the page.
 */
package com.jalneren.dfcapp.app.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.FormateBitmap;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class RuleActivity extends BaseActivity {
	private String url;
	private TextView contentView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule);
		AppManager.getAppManager().addActivity(this);

		// The same extra is the page address, the literal text to show when it doesn't start with
		// "http", the base host for isSameHost and the shared webpage URL.
		url = getIntent().getStringExtra("url");

		if (url != null && url.startsWith("http")) {
			webView = (WebView) findViewById(R.id.rule_webview);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			// The openFileChooser overloads are matched by signature with no public superclass
			// method, while onShowFileChooser is the public callback. All of them open the same
			// image-only chooser, but they store the callback in different fields under different
			// request codes so onActivityResult knows which one to answer.
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					RuleActivity.this.startActivityForResult(Intent.createChooser(i, "选择文件"),
							FILECHOOSER_RESULTCODE);

				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					RuleActivity.this.startActivityForResult(Intent.createChooser(i, "选择文件"),
							FILECHOOSER_RESULTCODE);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
					mUploadMessage = uploadMsg;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					RuleActivity.this.startActivityForResult(Intent.createChooser(i, "选择文件"),
							FILECHOOSER_RESULTCODE);
				}

				@SuppressLint("NewApi")
				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
						FileChooserParams fileChooserParams) {
					// Returning true tells the WebView this callback will be answered later, from
					// onActivityResult.
					mUploadMessages = filePathCallback;
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "选择文件"), FILECHOOSER_RESULTCODE_5);
					return true;
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					LogUtils.i("onReceivedTitle:" + title);
					// getBarTitle() is read before setBarTitle runs, so it passes the previous
					// title, which analytics compares with the new one.
					setTitleViewText("onReceivedTitle", getBarTitle(), title);
					// Rebuilt after each title so the share description carries the page's current
					// title.
					updateWX();
				}
			});
			webView.loadUrl(getUrl(url));
			webView.setWebViewClient(new H5WebViewClient());
		} else {
			// Text mode has no title events, so the fixed title is set here and updateWX runs only
			// once.
			setBarTitle("使用规则");
			contentView = (TextView) findViewById(R.id.rule_content);
			contentView.setText(url);
			contentView.setVisibility(View.VISIBLE);
			updateWX();
		}
	}

	/**
	 * Set only by updateWX; in web mode they stay null until the first page title arrives, and
	 * share() reports an error until then.
	 */
	private IWXAPI api;
	private WXMediaMessage msg;
	private WXWebpageObject webpageObject;

	public void updateWX() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		msg = new WXMediaMessage();
		webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		msg.mediaObject = webpageObject;
		msg.title = "私教来了";
		msg.description = getBarTitle();
		// Loads into a throwaway ImageView only to obtain the bitmap asynchronously, so thumbData
		// may still be null when the user shares; share() fills in a default in that case.
		App.getImageLoader().displayImage("drawable://2130837714", new ImageView(this),
				App.options, new ImageLoadCallBack() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						if (view != null && bitmap != null) {
							try {
								msg.thumbData = (byte[]) FormateBitmap.getShareThumbData(RuleActivity.this, bitmap,
										R.drawable.ic_launcher, 15, 2, 2)[1];
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		// req is one shared instance; only its message is replaced here, and scene and transaction
		// are filled in by the handler at send time.
		req.message = msg;
	}

	@Override
	public void onReloadClick(View view) {

	}

	/**
	 * Checks run in order: API created, app installed, API supported; only then is the target
	 * dialog shown.
	 */
	public void share(View view) {
		if (api != null) {
			if (!api.isWXAppInstalled()) {
				ToastUtil.showShortToast(this, "您的手机未安装微信，不支持微信分享");
			} else if (!api.isWXAppSupportAPI()) {
				ToastUtil.showShortToast(this, "您的微信版本不支持分享");
			} else {
				// A failure to build the default thumbnail is ignored, leaving thumbData null.
				if (msg.thumbData == null) {
					try {
						msg.thumbData = FormateBitmap.getShareDefaultThumbData(this, -1);
					} catch (Exception e) {
					}
				}
				DialogUtil.showShare(this, handler);
			}
		} else {
			ToastUtil.showShortToast(this, "分享初始化出错");
		}
	}

	private SendMessageToWX.Req req = new SendMessageToWX.Req();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_SHARE_1:// 分享到微信
				req.scene = SendMessageToWX.Req.WXSceneSession;
				// A fresh timestamp string gives each send its own transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			case MsgCode.CODE_SHARE_2:// 分享到朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 重构网页Url
	 */
	public String getUrl(String url) {
		String userCode = LocalDataUtil.getValue(this, "UNI_CODE");
		String token = LocalDataUtil.getValue(this, "USER_TOKEN");
		// Falls back to 0 when no user id is stored.
		int userId = LocalDataUtil.getIntValue(this, "USER_ID", 0);
		int hashIndex = url.indexOf('#');
		StringBuffer sb = new StringBuffer(hashIndex >= 0 ? url.substring(0, hashIndex) : url);
		String app = (sb.indexOf("?") >= 0 ? "&" : "?&") + "app=1&app_type=android&app_version="
				+ App.getVersionName() + "&uni_code=" + userCode;
		String auth = "&user_id=" + userId + "&token=" + token;
		// Skips URLs that already carry the app parameters, so rewritten links are not extended
		// twice.
		if (!sb.toString().contains("app_type=android")) {
			sb.append(app);
		}
		// User id and token are added only when the host equals the launch URL's host, compared
		// case-insensitively; on the first load the two URLs are the same, so this holds whenever
		// a host can be parsed.
		if (!sb.toString().contains("user_id=") && isSameHost(url)) {
			sb.append(auth);
		}
		// The fragment goes back at the very end so it stays after the query.
		if (hashIndex >= 0) {
			sb.append(url.substring(hashIndex));
		}
		LogUtils.i("ResultUrl:" + url);
		return sb.toString();
	}

	private boolean isSameHost(String target) {
		// False when either URL is null or the launch URL has no host.
		if (this.url == null || target == null) {
			return false;
		}
		String baseHost = Uri.parse(this.url).getHost();
		String targetHost = Uri.parse(target).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking resumes and pauses only when there is a non-empty bar title to report it
		// under.
		String title = getBarTitle();
		if (!TextUtils.isEmpty(title)) {
			setMobclickAgentWorked("onResume", "", title);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		String title = getBarTitle();
		if (!TextUtils.isEmpty(title)) {
			setMobclickAgentWorked("onPause", "", title);
		}
	}

	/**
	 * 更新标题并据此统计页面
	 */
	private void setTitleViewText(String location, String originTitle, String title) {
		// Empty or null titles become "" so the equals calls in setMobclickAgentWorked never get
		// null.
		if (TextUtils.isEmpty(originTitle)) {
			originTitle = "";
		}
		if (TextUtils.isEmpty(title)) {
			title = "";
		}

		setBarTitle(title);
		setMobclickAgentWorked(location, originTitle, title);
	}

	/**
	 * 友盟页面统计，只统计每次不同的title
	 */
	private boolean mobclickAgentWorked = false;

	/**
	 * mobclickAgentWorked is true exactly between an onPageStart and its matching onPageEnd, and
	 * each branch keeps that pairing. Example for "onReceivedTitle" with the flag set: title "A"
	 * to "B" ends A and starts B, "A" to "" only ends A, and "A" to "A" does nothing. With the
	 * flag clear, only a non-empty title that differs from the previous one starts tracking.
	 */
	private void setMobclickAgentWorked(String location, String originTitle, String newTitle) {
		if (location.equals("onCreate")) {
			if (!TextUtils.isEmpty(newTitle)) {
				mobclickAgentWorked = true;
				MobclickAgent.onPageStart(newTitle);
				MobclickAgent.onResume(this);
			}
		} else if (location.equals("onReceivedTitle")) {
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
			} else {
				if (!TextUtils.isEmpty(newTitle) && !originTitle.equals(newTitle)) {
					mobclickAgentWorked = true;
					MobclickAgent.onPageStart(newTitle);
					MobclickAgent.onResume(this);
				}
			}
		} else if (location.equals("goBack")) {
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
			} else {
				if (!TextUtils.isEmpty(newTitle) && !originTitle.equals(newTitle)) {
					mobclickAgentWorked = true;
					MobclickAgent.onPageStart(newTitle);
					MobclickAgent.onResume(this);
				}
			}
		} else if (location.equals("onResume")) {
			if (!mobclickAgentWorked && !TextUtils.isEmpty(newTitle)) {
				mobclickAgentWorked = true;
				MobclickAgent.onPageStart(newTitle);
				MobclickAgent.onResume(this);
			}
		} else if (location.equals("onPause")) {
			// Ends the page under the current bar title, which is the one started by the most
			// recent title change or resume.
			if (mobclickAgentWorked && !TextUtils.isEmpty(newTitle)) {
				mobclickAgentWorked = false;
				MobclickAgent.onPageEnd(newTitle);
				MobclickAgent.onPause(this);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Carried across recreation so onResume and onPause keep pairing starts and ends
		// correctly.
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
			ToastUtil.showShortToast(RuleActivity.this, description);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i("url:" + url);
			// Links with these custom schemes trigger app actions and are never loaded.
			String actionBackToMy = "sjll://backtomy";
			String actionTeacher = "sjll://teacher";
			if (url.startsWith(actionBackToMy)) {
				// Returns result code 14 with the launching intent before closing.
				setResult(14, getIntent());
				finish();
				return true;
			} else if (url.startsWith(actionTeacher)) {
				String id = url.substring(url.lastIndexOf("/") + 1);
				Intent intent = new Intent(RuleActivity.this, TeacherInfoActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				return true;
			} else {
				// Any other link is rewritten and loaded in this WebView; returning true keeps the
				// WebView from also loading the unrewritten address.
				webView.loadUrl(getUrl(url));
				return true;
			}
		}
	}
    /*
    * android 上传文件实现
     */

    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the single-Uri callback; FILECHOOSER_RESULTCODE_5 serves the Uri[]
     * callback.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;

    ValueCallback<Uri[]> mUploadMessages;
    private final static int FILECHOOSER_RESULTCODE_5 = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // With no result intent, for example when the chooser is cancelled, whichever callback is
        // pending gets null or an empty array so the page stops waiting.
        if(intent==null){        //不选择文件

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }

            if (mUploadMessages != null) {
                mUploadMessages.onReceiveValue(new Uri[]{});
            }

        }else if (requestCode == FILECHOOSER_RESULTCODE) {

            if (null == mUploadMessage) {
                return;
            }

            // Only a successful pick is delivered, after which the callback is cleared.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (result != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        }else if (requestCode == FILECHOOSER_RESULTCODE_5) {

            if (null == mUploadMessages) {
                return;
            }

            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();

            // Wraps a single picked Uri in an array, or reports null, then clears the callback.
            mUploadMessages.onReceiveValue(result == null ? null : new Uri[] { result });
            mUploadMessages = null;
        }
    }
}
