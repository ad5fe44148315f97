/*
 * Shares a web page to WeChat. onCreate reads a WXParamsModel from the "model" extra, registers an
 * IWXAPI, and builds one WXMediaMessage from the url, title and subtitle, attached to req. A
 * thumbnail loads asynchronously and is written into that same message when it arrives. share
 * opens a dialog whose handler sets the scene (chat or timeline) and a fresh transaction id, then
 * sends req. onResp only logs the result.
 */
package com.jalneren.dfcapp.app.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.model.WXParamsModel;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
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

import java.io.ByteArrayOutputStream;

/**
 * 推送到微信app分享
 */
public class ShareAppActivity extends BaseActivity implements IWXAPIEventHandler{
	private WebView webView;
	private TextView titleView;
	private WXParamsModel model;
	private IWXAPI api;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html5page);
		// The layout is Html5PageActivity's: this page has no collect.
		findViewById(R.id.html5page_collect).setVisibility(View.GONE);
		// When this extra is absent, no message is built and nothing is attached to req.
		model = (WXParamsModel)getIntent().getSerializableExtra("model");
		webView = (WebView)findViewById(R.id.html5page_webview);
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.setWebViewClient(new WebViewClient());
		titleView = (TextView)findViewById(R.id.html5page_title);
		webView.loadUrl("");
		titleView.setText("");
		
		// createWXAPI and registerApp are given the same app id; the true argument is the SDK's
		// checkSignature flag.
		api = WXAPIFactory.createWXAPI(ShareAppActivity.this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		
		if(model!=null){
			WXWebpageObject webpageObj = new WXWebpageObject();
			webpageObj.webpageUrl = model.url; // 填网页链接地址
			msg = new WXMediaMessage();
			msg.mediaObject = webpageObj;
			msg.title = model.title;
			msg.description = model.subtitle;
			
			ImageView imageView = new ImageView(ShareAppActivity.this);
			String imageUrl = model.icon;
			// Null, empty and the literal text "null" all count as no icon, and each falls back to
			// a bundled drawable URI.
			if(imageUrl==null||imageUrl.equals("")||imageUrl.equals("null")){
				imageUrl = "drawable://2130837689";
			}
			// This ImageView is never added to the screen; it only gives the image loader a target
			// so the callback receives the decoded bitmap.
			App.getImageLoader().displayImage(imageUrl, imageView, App.options, new ImageLoadCallBack(){
				@Override
				public void onLoadingComplete(String imageUri, View v, Bitmap bitmap){
					if (v!=null&&bitmap!=null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The bitmap is encoded as PNG (the quality argument is ignored for PNG)
						// and becomes the card thumbnail. If loading fails, or the user shares
						// before it finishes, the message goes out without one.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						msg.thumbData = baos.toByteArray();
					}
				}
			});
			// req keeps a reference to msg, so a thumbnail set later by the callback still reaches
			// the request.
			req.message = msg;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("推荐给好友");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("推荐给好友");
		MobclickAgent.onPause(this);
	}
	
	
	/**
	 * msg and req are built once and reused for every share; the handler changes only scene and
	 * transaction.
	 */
	WXMediaMessage msg;
	SendMessageToWX.Req req = new SendMessageToWX.Req();
	public void share(View view){
		DialogUtil.showShare(ShareAppActivity.this, handler);//分享提示
	}
	
	
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_SHARE_1://微信
				req.scene = SendMessageToWX.Req.WXSceneSession;
				// A new millisecond timestamp on each send gives every request its own transaction
				// id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			case MsgCode.CODE_SHARE_2://微信圈
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				req.transaction = String.valueOf(System.currentTimeMillis());
				api.sendReq(req);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onReq(BaseReq baseReq) {
		LogUtils.i(">>onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every result is only logged, and codes other than these three are ignored.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			LogUtils.i(">>分享拒绝");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			LogUtils.i(">>分享取消");
			break;
		case BaseResp.ErrCode.ERR_OK:
			LogUtils.i(">>分享成功");
			break;
		default:
			break;
		}
	}
}
