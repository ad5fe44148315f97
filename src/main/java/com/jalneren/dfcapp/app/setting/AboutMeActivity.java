/*
 * Shows the about page: the app version from App and a customer-service number drawn underlined.
 * Page views are reported to MobclickAgent in onResume and onPause. Tapping the number opens a
 * yes/no dialog, and the dialog sends the chosen button to handler as a message. Only the
 * CODE_DIALOG_L reply starts a call to that same number.
 */
package com.jalneren.dfcapp.app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

public class AboutMeActivity extends BaseActivity{
	private TextView phoneView;//联系电话
	private TextView versionView;//软件版本
	/**
	 * Used both by the underlined label and by the tel: URI built in handler, so changing it here
	 * changes both.
	 */
	private String phone = "021-00000000";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);
		setBarTitle("关于我们");
		phoneView = (TextView)findViewById(R.id.about_phone);
		versionView = (TextView)findViewById(R.id.about_version);
		versionView.setText("v" + App.getVersionName());
		
		// Html.fromHtml turns the <u> tags into an underline span, so the number reads as
		// tappable.
		phoneView.setText(Html.fromHtml("<u>" + phone + "</u>"));
	}
	
	@Override
	protected void onResume() {//友盟统计
		super.onResume();
		MobclickAgent.onPageStart("关于我们");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于我们");
		MobclickAgent.onPause(this);
	}
	
	//拨打电话
	public void phone(View view){
		DialogUtil.showYesOrNoMenu(AboutMeActivity.this, handler, "拨打客服电话？", "", "确定", "取消");
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_DIALOG_L://拨打
				// ACTION_CALL dials straight away without showing the dialer, which needs the
				// CALL_PHONE permission; any other code, such as the cancel button, does nothing.
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
