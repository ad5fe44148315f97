/*
 * Lets a user choose between two kinds of teacher information change, submit the choice as
 * feedback, or call customer service. The two flags act as a single choice: onClick sets one and
 * clears the other, and updateView redraws both checkboxes and enables submit only while one is
 * set. On submit, feedBack sends the chosen text and closes the screen when the server accepts it.
 * The phone row opens a yes/no dialog, and the call starts in handler only after the dialog posts
 * its confirm code.
 */
package com.jalneren.dfcapp.app.infochange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.SettingServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 信息变更
 **/
public class InfoChangeActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	/**有新作品上传 图片点击*/
	private ImageView newWorkOnLineImageView;
	/**其他信息变更 图片点击*/
	private ImageView otherInfoImageView;
	/**有新作品上传点击整行LinearLayout*/
	private LinearLayout newWorkOnLineLinearLayout;
	/**其他信息变更点击整行LinearLayout*/
	private LinearLayout otherInfoLinearLayout;
	/**电话文本*/
	private TextView phoneTextView;
	/**提交*/
	private ImageView submitImageView;
	/**有新作品上传*/
	private boolean newWorkOnLineBoolean = false;
	/**其他信息变更*/
	private boolean otherInfoBoolean = false;
	/**拨打电话点击LinearLayout*/
	private LinearLayout phone_LinearLayout;
	/**
	 * Shown in phoneTextView and dialled by handler.
	 */
	private String phone = "000-55501234";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infochange);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		
		initView();
		initData();
	}
	
	private void initView(){
		newWorkOnLineImageView = (ImageView) findViewById(R.id.activity_infochange_newworkonline_ImageView);
		otherInfoImageView = (ImageView) findViewById(R.id.activity_infochange_otherinfo_ImageView);
		newWorkOnLineLinearLayout = (LinearLayout) findViewById(R.id.activity_infochange_newworkonline_linearlayout);
		otherInfoLinearLayout = (LinearLayout) findViewById(R.id.activity_infochange_otherinfo_linearlayout);
		phoneTextView = (TextView) findViewById(R.id.activity_infochange_phonetextview);
		submitImageView = (ImageView) findViewById(R.id.activity_infochange_submit);
		phone_LinearLayout = (LinearLayout) findViewById(R.id.activity_infochange_phone_LinearLayout);
		
		newWorkOnLineImageView.setOnClickListener(this);
		otherInfoImageView.setOnClickListener(this);
		newWorkOnLineLinearLayout.setOnClickListener(this);
		otherInfoLinearLayout.setOnClickListener(this);
		phoneTextView.setOnClickListener(this);
		submitImageView.setOnClickListener(this);
		phone_LinearLayout.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("信息变更");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("信息变更");
		MobclickAgent.onPause(this);
	}
	private void initData(){
		phoneTextView.setText(phone);
		// Submit starts disabled; preselecting the new-work option lets updateView enable it
		// again.
		submitImageView.setEnabled(false);
		
		newWorkOnLineBoolean = true;
		updateView();
	}
	
	@Override
	public void back(View view) {
		finish();
		overridePendingTransition(0, R.anim.activity_bottom_out);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row and its checkbox share one action, so clicking either selects this option and
		// clears the other.
		case R.id.activity_infochange_newworkonline_linearlayout:
		case R.id.activity_infochange_newworkonline_ImageView:
			newWorkOnLineBoolean = true;
			otherInfoBoolean = false;
			updateView();
			break;
		case R.id.activity_infochange_otherinfo_linearlayout:
		case R.id.activity_infochange_otherinfo_ImageView:
			newWorkOnLineBoolean = false;
			otherInfoBoolean = true;
			updateView();
			break;
		case R.id.activity_infochange_submit:
			// The text stays empty only when neither flag is set, and updateView disables submit
			// in that state.
			String content = "";
			if(newWorkOnLineBoolean){
				content = "我有新作品上传";
			}else if(otherInfoBoolean){
				content = "其他信息变更";
			}
			
			feedBack("", content);
			
			break;
		case R.id.activity_infochange_phone_LinearLayout:
		case R.id.activity_infochange_phonetextview:
			// The answer comes back through handler, and only CODE_DIALOG_L places the call.
			DialogUtil.showYesOrNoMenu(mContext, handler, "拨打客服电话？", "", "确定", "取消");
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.activity_bottom_out);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_DIALOG_L:
				// ACTION_CALL places the call directly instead of opening the dialler, so the app
				// needs the call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
				startActivity(intent);
				break;
			}
		}
	};
	
	private void updateView(){
		// New-work takes precedence if both flags were ever set; with neither set, both boxes are
		// unchecked and submit is disabled.
		if(newWorkOnLineBoolean){
			newWorkOnLineImageView.setImageResource(R.drawable.reg_check_y);// 选择状态
			otherInfoImageView.setImageResource(R.drawable.reg_check_n);
			
			submitImageView.setEnabled(true);
		}else if(otherInfoBoolean){
			newWorkOnLineImageView.setImageResource(R.drawable.reg_check_n);
			otherInfoImageView.setImageResource(R.drawable.reg_check_y);// 选择状态
			
			submitImageView.setEnabled(true);
		}else{
			newWorkOnLineImageView.setImageResource(R.drawable.reg_check_n);
			otherInfoImageView.setImageResource(R.drawable.reg_check_n);
			
			submitImageView.setEnabled(false);
		}
		
	}
	
	/**提交信息变更*/
	public <T> void feedBack(String system,String content){
		// Dismissed in both callbacks, so the dialog never outlives the request.
		showCustomProgressDialog("提交信息变更中...", 0.0f, true, null);
		// Sent with type teacher_info_change and an empty third field; only content differs
		// between the two choices.
		SettingServer.feedBack(mContext, system, content,"", "teacher_info_change",new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				dismissCustomProgressDialog();
				LogUtils.i("信息变更：" + value);
				CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				// Code 0: the change was accepted, so confirm and close.
				if(model != null && model.code != null && model.code.equals("0")){
					ToastUtil.showShortToast(mContext, "已提交");
					finish();
				}else if(model != null && model.code != null && model.code.equals("102")){
					LocalDataUtil.clearUserInfo(InfoChangeActivity.this);
					ToastUtil.showShortToast(InfoChangeActivity.this, model.message);
					finish();
				}else if(model != null){
					ToastUtil.showShortToast(mContext, model.message);
				}
			}
			@Override
			public void failure(String value, int code) {
				dismissCustomProgressDialog();
				LogUtils.i(code + ":"+ value);
				ToastUtil.showNetMsg(mContext, code, value);
			}
		});
	}
}
