/*
 * Runs a password-reset screen: the user enters a phone number, requests an SMS code, types the
 * code and a new password twice, and submits. sendMsg checks the number, starts a 60-second
 * countdown driven by message 8 on the shared handler, and calls getCode. A successful getCode
 * reply sets isSuccess, which submit needs before it runs checkEdit and setPwd. An SMS receiver is
 * registered in onCreate and unregistered in onDestroy, and is given the same handler, whose
 * message 5 writes its text into the code field.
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
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.broadcast.SmsReciver;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetPwdActivity extends BaseActivity {
	private EditText cellView;
	private EditText codeView;
	private EditText pwdView;
	private EditText rePwdView;
	private View cellClear;
	private View codeClear;
	private View pwdClear;
	private View rePwdClear;

	private View icon;
	private View regSend;
	private View timeRun;
	private TextView timeView;
	/**
	 * Each isEmpty flag tracks whether its field holds text and is kept current by the text
	 * watchers set up in initView; submit does nothing while any flag is true.
	 */
	private boolean isEmptyCell = true;
	private boolean isEmptyCode = true;
	private boolean isEmptyPwd = true;
	private boolean isEmptyRePwd = true;
	/**
	 * Seconds elapsed in the resend countdown; the label shows 60 minus this, and setting it to 60
	 * ends the countdown at the next tick.
	 */
	private int sendMsgMim = 0;
	/**
	 * True only after a getCode reply with code "0"; it is cleared whenever the phone text
	 * changes, so a code requested for one number cannot be submitted with another.
	 */
	private boolean isSuccess = false;
	/**
	 * Toast text that submit shows while no code has been accepted; a failed code request replaces
	 * it with the server's message.
	 */
	private String message = "请先获取验证码";
	private SmsReciver sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getpwd);
		setBarTitle("忘记密码");
		initView();
		sms = new SmsReciver();
		// The receiver gets this activity's handler through a static field, set before the
		// receiver is registered.
		SmsReciver.handler = handler;
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(999);
		registerReceiver(sms, filter);

		isSuccess = false;
		// Prefills the phone field from the stored USER_CELL_BACK value when it is non-empty;
		// setText fires the phone watcher, so the clear button and isEmptyCell update too.
		if (LocalDataUtil.getValue(GetPwdActivity.this, "USER_CELL_BACK") != null && !(LocalDataUtil.getValue(GetPwdActivity.this, "USER_CELL_BACK").equals(""))) {
			cellView.setText(LocalDataUtil.getValue(GetPwdActivity.this, "USER_CELL_BACK"));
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
		unregisterReceiver(sms);
		dismissCustomProgressDialog();
	}

	public void listenerKeyBoard() {
		final View activityRootView = findViewById(R.id.activity_reg);
		ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// 如果即将显示的键盘，则为正值。当键盘隐藏时，该值为0
				int keyBoardHeight = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (keyBoardHeight > 100) {
					icon.setVisibility(View.GONE);
				} else {
					icon.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 回调代码
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data is passed on to this screen's caller, which then closes;
		// any other result is ignored.
		if (data != null) {
			if (resultCode == 1) {
				setResult(resultCode, data);
				finish();
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Countdown tick: from sendMsgMim 1 the label reads "59秒" and updateSend schedules
				// the next tick, until sendMsgMim reaches 60 and 60 - 60 = 0 takes the else
				// branch.
				case 8:
					if ((60 - sendMsgMim) > 0) {
						timeView.setText((60 - sendMsgMim) + "秒");
						updateSend();
					} else {
						// Drops any queued tick messages, then restores the send button in place
						// of the countdown.
						handler.removeMessages(msg.what);
						sendMsgMim = 0;
						regSend.setVisibility(View.VISIBLE);
						timeRun.setVisibility(View.GONE);
					}
					break;
				// Message 5 carries a code in obj; the code field is left unchanged when obj is
				// null.
				case 5:
					if (msg.obj != null) {
						String codeStr = msg.obj.toString();
						codeView.setText(codeStr);
					}
					break;
			}
		}
	};

	/**
	 * Schedules one tick a second later; the countdown keeps going because each tick that still
	 * has time left calls this again.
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
		// Each watcher shows its clear button and updates its isEmpty flag from whether the field
		// has any text.
		codeView.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if (s.length() > 0) {
					isEmptyCode = false;
					codeClear.setVisibility(View.VISIBLE);
				} else {
					codeClear.setVisibility(View.GONE);
					isEmptyCode = true;
				}
			}
		});

		cellView.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// Any edit to the number invalidates an earlier code request.
				isSuccess = false;
				if (s.length() > 0) {
					isEmptyCell = false;
					cellClear.setVisibility(View.VISIBLE);
				} else {
					cellClear.setVisibility(View.GONE);
					isEmptyCell = true;
				}
			}
		});

		pwdView.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if (s.length() > 0) {
					isEmptyPwd = false;
					pwdClear.setVisibility(View.VISIBLE);
				} else {
					isEmptyPwd = true;
					pwdClear.setVisibility(View.GONE);
				}
			}
		});

		rePwdView.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				if (s.length() > 0) {
					isEmptyRePwd = false;
					rePwdClear.setVisibility(View.VISIBLE);
				} else {
					isEmptyRePwd = true;
					rePwdClear.setVisibility(View.GONE);
				}
			}
		});
	}


	public void pwdClear(View v) {
		this.pwdView.setText("");
	}

	public void repwdClear(View v) {
		this.rePwdView.setText("");
	}

	public void cellClear(View v) {
		this.cellView.setText("");
	}

	public void codeClear(View v) {
		this.codeView.setText("");
	}

	@Override
	public void back(View v) {
		finish();
	}


	public void sendMsg(View v) {
		if (checkPhoneEdit()) {
			// The counter is reset and the send button is hidden before the request is made, so it
			// cannot be pressed again until the countdown ends or a failure sets sendMsgMim to 60.
			sendMsgMim = 0;
			timeView.setText("60秒");
			updateSend();
			regSend.setVisibility(View.GONE);
			timeRun.setVisibility(View.VISIBLE);
			getCode(cellView.getText().toString().trim());
		}

	}


	public void submit(View v) {
		// With any field empty, submit gives no feedback at all.
		if (!(isEmptyCell || isEmptyCode || isEmptyPwd || isEmptyRePwd)) {
			// The four fields are filled but no code has been accepted, so the stored message is
			// shown instead of submitting.
			if (!isSuccess) {
				ToastUtil.showShortToast(this, message);
			} else {
				if (checkEdit()) {
					showCustomProgressDialog("正在提交", false, null);
					String cell = cellView.getText().toString().trim();
					String code = codeView.getText().toString().trim();
					String pwd = pwdView.getText().toString().trim();
					setPwd(cell, code, pwd);
				}
			}
		}
	}

	/**
	 * Checks only that the space-stripped number is non-empty and 11 characters long; "138 0000
	 * 0000" passes as 13800000000. The digits and the leading 1 are checked later in checkEdit.
	 */
	public boolean checkPhoneEdit() {
		boolean isPass = false;
		String cellStr = cellView.getText().toString().replace(" ", "");
		if (cellStr.replace(" ", "").equals("")) {
			ToastUtil.showShortToast(this, "请输入手机号");
		} else if (cellStr.replace(" ", "").length() != 11) {
			ToastUtil.showShortToast(this, "手机号码必须11位");
		} else {
			isPass = true;
		}
		return isPass;
	}

	public boolean checkEdit() {
		boolean isPass = false;
		String cellStr = cellView.getText().toString().replace(" ", "");
		if (cellStr.replace(" ", "").equals("")) {
			ToastUtil.showShortToast(this, "请输入手机号");
		} else if (cellStr.replace(" ", "").length() != 11) {
			ToastUtil.showShortToast(this, "手机号码必须11位");
		} else {
			// After the length check, the number must also be eleven digits and start with "1", so
			// "2380000000a" is rejected.
			String regex = "[0-9]{11}";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(cellStr);
			if(!cellStr.startsWith("1") || !m.matches()){
				ToastUtil.showShortToast(this, "手机号码格式不正确");
			}else if (pwdView.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(this, "请输入密码");
			} else if (pwdView.getText().toString().trim().length() < 1 || pwdView.getText().toString().trim().length() > 20) {
				ToastUtil.showShortToast(this, "密码长度必须1~20");
			} else if (rePwdView.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(this, "请再次输入密码");
			} else if (!(rePwdView.getText().toString().trim().equals(pwdView.getText().toString().trim()))) {
				ToastUtil.showShortToast(this, "两次输入的密码不一致");
			} else {
				isPass = true;
			}
		}
		return isPass;
	}

	@Override
	public void onReloadClick(View view) {

	}

	/**
	 * 设置密码
	 */
	public <T> void setPwd(String cell, String auth_code, String new_passwd) {
		// On reply code "0", the returned user data is saved, result 1 goes to the caller, and the
		// screen closes. On "102", stored user info is cleared and the screen closes. Any other
		// parsed reply shows its message. An unparsable reply shows nothing.
		UserServer.setPwd(GetPwdActivity.this, cell.replace(" ", ""), auth_code, new_passwd, "0", new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				// The progress dialog from submit is dismissed first in both callbacks, whatever
				// the outcome.
				dismissCustomProgressDialog();
				LogUtils.i("设置密码：" + value);
				UserStatusModel model = (UserStatusModel) JsonUtil.JsonToBean(UserStatusModel.class, value);
				if (model != null && model.code != null && model.code.equals("0")) {
					LocalDataUtil.saveUserInfo(GetPwdActivity.this, model.getData());
					GetPwdActivity.this.setResult(1, getIntent());
					ToastUtil.showShortToast(GetPwdActivity.this, "修改成功");
					finish();
				} else if (model != null && model.code != null && model.code.equals("102")) {
					LocalDataUtil.clearUserInfo(GetPwdActivity.this);
					ToastUtil.showShortToast(GetPwdActivity.this, model.message);
					finish();
				} else if (model != null) {
					ToastUtil.showShortToast(GetPwdActivity.this, model.message);
				}
			}

			@Override
			public void failure(String strMsg, int errorNo) {
				dismissCustomProgressDialog();
				LogUtils.i(errorNo + ":" + strMsg);
				ToastUtil.showNetMsg(GetPwdActivity.this, errorNo, strMsg);
			}
		});
	}

	public <T> void getCode(String cell) {
		// On failure, or on a reply other than "0", sendMsgMim is set to 60 so the next tick ends
		// the countdown and brings back the send button.
		UserServer.getCode(GetPwdActivity.this, cell.replace(" ", ""), true, new HttpCallBack() {

			@Override
			public void failure(String strMsg, int errorNo) {
				LogUtils.i(errorNo + ":" + strMsg);
				ToastUtil.showNetMsg(GetPwdActivity.this, errorNo, strMsg);
				sendMsgMim = 60;
			}

			@Override
			public void success(String value, int code) {
				LogUtils.i("获取验证码：" + value);
				CodeModel codeModel = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
				if (codeModel != null && codeModel.code != null && codeModel.code.equals("0")) {
					ToastUtil.showShortToast(GetPwdActivity.this, "已发送");
					isSuccess = true;
				} else if (codeModel != null) {
					isSuccess = false;
					message = codeModel.message;
					ToastUtil.showShortToast(GetPwdActivity.this, codeModel.message);
					// This server message clears any code already in the code field.
					if (codeModel.message != null && codeModel.message.equals("用户已注册")) {
						codeView.setText("");
					}
					sendMsgMim = 60;
				}
			}
		});
	}
}
