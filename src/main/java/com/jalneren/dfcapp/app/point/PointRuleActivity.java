/*
 * Shows the point rules page, passed in the "url" extra, in a JavaScript-enabled web view and lets
 * the user share that page to WeChat. One send request, message and webpage object are created
 * once. updateWX refills them with the URL and the current title: first with the default title,
 * then again each time the page reports a non-empty title. Tapping share checks WeChat, ensures
 * there is a thumbnail, and opens a share dialog. The dialog's choice comes back through the
 * handler, which sends the request.
 */
package com.jalneren.dfcapp.app.point;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.MyWebView;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 积分规则界面
 *
 */
public class PointRuleActivity extends BaseActivity{

	/**
	 * Reused for every share: updateWX sets its message, and the handler sets its scene and
	 * transaction just before sending.
	 */
	private SendMessageToWX.Req req = new SendMessageToWX.Req();;
	private IWXAPI api;
	private WXMediaMessage msg;
	private WXWebpageObject webpageObject;
	
	private String url = "";
	private String titleStr = "积分规则";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointrule);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		msg = new WXMediaMessage();
		webpageObject = new WXWebpageObject();
		setBarTitle("积分规则");
		
		MyWebView webView = (MyWebView) findViewById(R.id.activity_pointrule_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LogUtils.i("onReceivedTitle:"+title);
				// Empty titles are ignored, so the default 积分规则 stays in the bar and in the share
				// message.
				if (title!=null && !title.equals("")) {
					titleStr = title;
					setBarTitle(title);
					updateWX();
				}
			}
		});
		url = getIntent().getStringExtra("url");

		webView.loadUrl(url);
		// Builds the share message at once, so sharing works before the page reports its title.
		updateWX();
	}
	
	@Override
	public void onReloadClick(View view) {
	}
	
	// 分享功能
	public void updateWX(){
		webpageObject.webpageUrl = url;
		msg.mediaObject = webpageObject;
		msg.title = titleStr;
		String path = "drawable://2130837714";
		// The image loads asynchronously, so thumbData may still be unset when share is tapped.
		// req.message refers to the same msg object, so a thumbnail that arrives later still goes
		// out with the request.
		App.getImageLoader().displayImage(path, new ImageView(this), App.options, new ImageLoadCallBack(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (view!=null&&loadedImage!=null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] result = baos.toByteArray();
					double mid = result.length/1024;
					loadedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
					msg.thumbData = baos.toByteArray();
				}
			}
		});
		req.message = msg;
	}
	
	public void share(View view) {//分享
		if (api != null) {
			if (!api.isWXAppInstalled()) {
            	ToastUtil.showShortToast(PointRuleActivity.this, "您的手机未安装微信，不支持微信分享");
			} else if (!api.isWXAppSupportAPI()) {
            	ToastUtil.showShortToast(PointRuleActivity.this, "您的微信版本不支持分享");
			} else {
				// Falls back to the launcher icon when the asynchronous thumbnail has not arrived
				// yet.
				if (msg.thumbData == null) {
	            	Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	            	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
	            	msg.thumbData = baos.toByteArray();
				}
				UMUtil.umClick(PointRuleActivity.this, "2_6_click_84", "领取积分规则分享");
				// The dialog reports the chosen share target back as a message to handler.
				DialogUtil.showShare(this, handler);
			}
		} else {
        	ToastUtil.showShortToast(this, "分享初始化出错");
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_SHARE_1:// 微信好友
				req.scene = SendMessageToWX.Req.WXSceneSession;
				// A fresh timestamp gives each request its own transaction id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			case MsgCode.CODE_SHARE_2:// 朋友圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			}
		}
	};
}
