/*
 * Runs the forgotten-password screen: the user enters a phone number, requests an SMS code, types
 * a new password twice and submits. sendMsg starts a countdown and calls getCode. The countdown is
 * a chain of delayed posts on the shared handler: message 8 advances sendMsgMim by one each
 * second, up to 60. An SMS receiver registered in onCreate can fill in the code through the same
 * handler's message 5. The four isEmpty flags, kept current by text watchers, decide the submit
 * button image and whether submit does anything. isSuccess is set only when the server confirms
 * that a code was sent, and it is cleared whenever the phone number changes. After that, submit
 * validates the fields and calls setPwd.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.broadcast.SmsReciver;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.CryptoUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 */
public class GetPwdNewActivity extends BaseActivity{
	private EditText cellView,codeView,pwdView,rePwdView;
	private TextView timeView;
	private ImageView nextView;
	private View cellClear,codeClear,pwdClear,rePwdClear,regSend,timeRun,icon;
	/**
	 * Each flag is true while its field is empty. Only when all four are false does the submit
	 * button show its active image and does submit go on.
	 */
	private boolean isEmptyCell = true,isEmptyCode = true,isEmptyPwd = true,isEmptyRePwd = true;
	/**
	 * Counts the seconds elapsed in the resend countdown. Setting it to 60 ends the countdown at
	 * the next tick.
	 */
	private int sendMsgMim = 0;
	/**
	 * Gates submit. It is true only after getCode got code "0" for the number currently typed.
	 */
	private boolean isSuccess = false;
	/**
	 * Shown when submit is tried before a code was confirmed. A failed code request replaces it
	 * with the server's message.
	 */
	private String message = "请先获取验证码";
	private SmsReciver sms;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getpwdnew);

		setBarTitle("忘记密码");

		initView();

		sms = new SmsReciver();
		// The handler field is initialized during construction, so it already exists here. Its
		// case 5 puts msg.obj into the code field.
		SmsReciver.handler = handler;
		IntentFilter filter=new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// A high priority lets this receiver get the ordered SMS broadcast ahead of lower-priority
		// receivers.
		filter.setPriority(999);
		registerReceiver(sms, filter);

		isSuccess = false;

		// Prefills the phone number stored under USER_CELL_BACK, when there is one, and puts the
		// cursor at its end.
		if(LocalDataUtil.getValue(this, "USER_CELL_BACK")!=null && 
				!LocalDataUtil.getValue(this, "USER_CELL_BACK").equals("")) {
			cellView.setText(LocalDataUtil.getValue(this, "USER_CELL_BACK"));

			cellView.setSelection(cellView.getText().toString().length());
		}

		listenerKeyBoard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("忘记密码"); 
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("忘记密码"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(sms);
		dismissCustomProgressDialog();
	}

	public void listenerKeyBoard() {
		final View activityRootView = findViewById(R.id.activity_reg);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// 高度差超过100时视为软键盘弹出
				int heightDiff = activityRootView.getRootView().getHeight()-activityRootView.getHeight();

				// A gap over 100 px is taken to mean the soft keyboard is open. For example, a
				// root of 1920 and a content view of 1100 give 820, so the icon is hidden.
				if (heightDiff>100) {
					icon.setVisibility(View.GONE);
				}
				else{
					icon.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a screen started from here returns result code 1 with data, that result is passed
		// on to this screen's caller and this screen closes.
		if(data!=null && resultCode==1) {
			setResult(resultCode,data);
			finish();
		}
	}

	/**
	 * Schedules one tick only. Handler case 8 calls this again while time remains, which forms the
	 * one-second chain.
	 */
	public void updateSend() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendMsgMim++;
				handler.sendEmptyMessage(8);
			}
		}, 1000);
	}

	public void initView() {
		icon = findViewById(R.id.activity_reg_icon);

		regSend = findViewById(R.id.reg_send);
		timeRun = findViewById(R.id.reg_time_run);
		cellClear = findViewById(R.id.reg_cell_clear);
		codeClear = findViewById(R.id.reg_code_clear);
		timeView = (TextView) findViewById(R.id.reg_timeview);
		cellView = (EditText) findViewById(R.id.reg_cell);
		codeView = (EditText) findViewById(R.id.reg_code);
		pwdView = (EditText) findViewById(R.id.reg_pwd);
		rePwdView = (EditText) findViewById(R.id.reg_repwd);
		pwdClear = findViewById(R.id.reg_pwd_clear);
		rePwdClear = findViewById(R.id.reg_repwd_clear);
		nextView = (ImageView) findViewById(R.id.reg_next_btn);

		// All four watchers follow the same pattern: update their own flag and clear button, then
		// recompute the combined button image from all four flags.
		codeView.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {
				super.onTextChanged(text, start, lengthBefore, lengthAfter);

				if(text.length()>0){
					isEmptyCode = false;
					codeClear.setVisibility(View.VISIBLE);
				}
				else{
					codeClear.setVisibility(View.GONE);
					isEmptyCode = true;
					nextView.setImageResource(R.drawable.btn_submit_gray);
				}

				if(!isEmptyCell&&!isEmptyCode&&!isEmptyPwd&&!isEmptyRePwd){
					nextView.setImageResource(R.drawable.btn_submit);
				}
				else{
					nextView.setImageResource(R.drawable.btn_submit_gray);
				}
			}
		});

		cellView.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {
				super.onTextChanged(text, start, lengthBefore, lengthAfter);
				
				// Editing the number invalidates any code already confirmed, so submit shows
				// message until a new code is requested.
				isSuccess = false;

				if(text.length()>0){
					isEmptyCell = false;
					cellClear.setVisibility(View.VISIBLE);
				}
				else{
					cellClear.setVisibility(View.GONE);
					isEmptyCell = true;
					nextView.setImageResource(R.drawable.btn_submit_gray);
				}

				if(!isEmptyCell&&!isEmptyCode&&!isEmptyPwd&&!isEmptyRePwd){
					nextView.setImageResource(R.drawable.btn_submit);
				}
				else{
					nextView.setImageResource(R.drawable.btn_submit_gray);
				}
			}
		});

		pwdView.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {
				super.onTextChanged(text, start, lengthBefore, lengthAfter);

				if(text.length()>0){
					isEmptyPwd = false;
					pwdClear.setVisibility(View.VISIBLE);
				}
				else{
					isEmptyPwd = true;
					pwdClear.setVisibility(View.GONE);
					nextView.setImageResource(R.drawable.btn_submit_gray);
				}

				if(!isEmptyCell&&!isEmptyCode&&!isEmptyPwd&&!isEmptyRePwd){
					nextView.setImageResource(R.drawable.btn_submit);
				}
				else{
					nextView.setImageResource(R.drawable.btn_submit_gray);
				}
			}
		});

		rePwdView.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start,
					int lengthBefore, int lengthAfter) {
				super.onTextChanged(text, start, lengthBefore, lengthAfter);

				if(text.length()>0){
					isEmptyRePwd = false;
					rePwdClear.setVisibility(View.VISIBLE);
				}
				else{
					isEmptyRePwd = true;
					rePwdClear.setVisibility(View.GONE);
					nextView.setImageResource(R.drawable.btn_submit_gray);
				}

				if(!isEmptyCell&&!isEmptyCode&&!isEmptyPwd&&!isEmptyRePwd){
					nextView.setImageResource(R.drawable.btn_submit);
				}
				else{
					nextView.setImageResource(R.drawable.btn_submit_gray);
				}
			}
		});
	}

	/**
	 * 清空密码
	 * @param view
	 */
	public void pwdClear(View view) {
		pwdView.setText("");
	}

	/**
	 * 清空确认密码
	 * @param view
	 */
	public void repwdClear(View view) {
		rePwdView.setText("");
	}

	/**
	 * 清空手机号
	 * @param view
	 */
	public void cellClear(View view) {
		cellView.setText("");
	}

	/**
	 * 清空验证码
	 * @param view
	 */
	public void codeClear(View view) {
		codeView.setText("");
	}

	@Override
	public void back(View v) {
		finish();
	}

	public void sendMsg(View v) {
		// The countdown starts before the request is sent. A failed request sets sendMsgMim to 60,
		// so the send button comes back at the next tick.
		if(checkPhoneEdit()) {
			sendMsgMim = 0;
			timeView.setText("60秒");
			updateSend();
			regSend.setVisibility(View.GONE);
			timeRun.setVisibility(View.VISIBLE);

			getCode(cellView.getText().toString().trim());
		}
	}

	public void submit(View v) {
		// If any field is empty, nothing happens and no message is shown.
		if(!isEmptyCell&&!isEmptyCode&&!isEmptyPwd&&!isEmptyRePwd){
			if(!isSuccess){
				ToastUtil.showShortToast(this, message);
			}
			else{
				if(checkEdit()) {
					showCustomProgressDialog("正在提交", false, null);
					String cell = cellView.getText().toString().trim();
					String code = codeView.getText().toString().trim();
					String pwd = pwdView.getText().toString().trim();
					// The value passed to CryptoUtil.encrypt is the number, the letter A and the
					// password joined together. For example, 13800000000 and abc give
					// "13800000000Aabc".
					setPwd(cell,code,CryptoUtil.encrypt(cell+"A"+pwd));
				}
			}
		}
	}

	/**
	 * 检测手机号是否正确
	 * @return
	 */
	public boolean checkPhoneEdit() {
		boolean bool = false;
		// Spaces are removed first, so "138 0000 0000" still counts as 11 characters.
		String cellStr = cellView.getText().toString().replace(" ", "");
		if(cellStr.replace(" ", "").equals("")) {
			ToastUtil.showShortToast(this, "请输入手机号");
		} else if(cellStr.replace(" ", "").length()!=11) {
			ToastUtil.showShortToast(this, "手机号码必须11位");
		} else {
			bool = true;
		}
		return bool;
	}

	/**
	 * 检测信息是否可以提交
	 * @return
	 */
	public boolean checkEdit() {
		boolean bool = false;
		String cellStr = cellView.getText().toString().replace(" ", "");
		if(cellStr.replace(" ", "").equals("")) {
			ToastUtil.showShortToast(this, "请输入手机号");
		} else if(cellStr.replace(" ", "").length()!=11) {
			ToastUtil.showShortToast(this, "手机号码必须11位");
		} else {
			// Beyond the length check, the number must consist of 11 digits only and start with 1.
			// The password must then be non-empty, at most 20 characters after trimming, and equal
			// to the confirmation.
			Pattern p = Pattern.compile("[0-9]{11}");
			Matcher m = p.matcher(cellStr);
			if(cellStr.startsWith("1") && m.matches()) {
				if(pwdView.getText().toString().trim().equals("")) {
					ToastUtil.showShortToast(this, "请输入密码");
				} else if(!(pwdView.getText().toString().trim().length()>=1 
						&& pwdView.getText().toString().trim().length()<=20 )) {
					ToastUtil.showShortToast(this, "密码长度必须1~20");
				} else if(rePwdView.getText().toString().trim().equals("")) {
					ToastUtil.showShortToast(this, "请再次输入密码");
				} else if(!rePwdView.getText().toString().trim().equals(
						pwdView.getText().toString().trim())) {
					ToastUtil.showShortToast(this, "两次输入的密码不一致");
				} else {
					bool = true;
				}
			} else {
				ToastUtil.showShortToast(this, "手机号码格式不正确");
			}
		}
		return bool;
	}

	/**
	 * 获取验证码
	 */
	public <T> void getCode(String cell) {
		UserServer.getCode(this, cell.replace(" ", ""), true, new HttpCallBack() {
			@Override
			public void failure(String error, int errorNo) {
				LogUtils.i(errorNo+":"+error);
				ToastUtil.showNetMsg(GetPwdNewActivity.this, errorNo, error);
				sendMsgMim = 60;
			}
			@Override
			public void success(String result, int errorNo) {
				LogUtils.i("获取验证码："+result);
				CodeModel codeModel = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, result);
				// Code "0" confirms the send and sets isSuccess. Any other code stores the server
				// message for submit and ends the countdown. A null model changes nothing, and the
				// countdown keeps running.
				if(codeModel!=null && codeModel.code!=null && codeModel.code.equals("0")) {
					ToastUtil.showShortToast(GetPwdNewActivity.this, "已发送");
					isSuccess = true;
				}
				else if(codeModel!=null){
					isSuccess = false;
					message = codeModel.message;
					ToastUtil.showShortToast(GetPwdNewActivity.this, codeModel.message);
					// For this particular server message, the code field is also cleared.
					if(codeModel.message!=null && codeModel.message.equals("用户已注册")){
						codeView.setText("");
					}
					sendMsgMim = 60;
				}
			}
		});
	}

	/**
	 * 修改密码
	 */
	public <T> void setPwd(String cell,String auth_code,String new_passwd) {
		UserServer.setPwd(this, cell.replace(" ", ""), auth_code, new_passwd,"0", new HttpCallBack() {

			@Override
			public void success(String result, int errorNo) {
				// Both callbacks close the progress dialog first, because submit opened it before
				// the request.
				dismissCustomProgressDialog();
				LogUtils.i("设置密码："+result);
				UserStatusModel userModel = (UserStatusModel) JsonUtil.JsonToBean(UserStatusModel.class, result);
				// Code "0" saves the returned user data, hands result 1 to the caller and closes.
				// Code "102" clears the stored user data, shows the message and closes. Any other
				// code shows the message and leaves the screen open.
				if(userModel!=null && userModel.code!=null && userModel.code.equals("0")) {
					LocalDataUtil.saveUserInfo(GetPwdNewActivity.this, userModel.getData());
					setResult(1, getIntent());
					ToastUtil.showShortToast(GetPwdNewActivity.this, "修改成功");
					finish();
				}
				else if(userModel!=null && userModel.code!=null && userModel.code.equals("102")){
					LocalDataUtil.clearUserInfo(GetPwdNewActivity.this);
					ToastUtil.showShortToast(GetPwdNewActivity.this, userModel.message);
					finish();
				}
				else if(userModel!=null) {
					ToastUtil.showShortToast(GetPwdNewActivity.this, userModel.message);
				}
			}
			@Override
			public void failure(String error, int errorNo) {
				dismissCustomProgressDialog();
				LogUtils.i(errorNo+":"+error);
				ToastUtil.showNetMsg(GetPwdNewActivity.this, errorNo, error);
			}
		});
	}

	/**
	 * Runs on the main thread. Case 5 fills the code field from an SMS, and case 8 is one
	 * countdown tick.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:{
				if(msg.obj!=null){
					String code = msg.obj.toString();
					codeView.setText(code);
				}
				break;
			}
			case 8: {
				// The remaining seconds are 60 minus the elapsed count. For example, after the
				// first tick sendMsgMim is 1 and the label reads "59秒". After 60 ticks it reaches
				// 0 and the else branch runs.
				if(60-sendMsgMim>0) {
					timeView.setText(60-sendMsgMim+"秒");
					updateSend();
				} else {
					// Drops any pending tick, resets the counter and swaps the countdown back for
					// the send button.
					handler.removeMessages(msg.what);
					sendMsgMim = 0;
					regSend.setVisibility(View.VISIBLE);
					timeRun.setVisibility(View.GONE);
				}
				break;
			}
			default:
				break;
			}
		}
	};
}
