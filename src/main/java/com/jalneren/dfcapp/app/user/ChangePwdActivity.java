/*
 * Lets the user change their password. Each of the three input fields shows its own clear button
 * while it holds text. submit runs checkEdit, and only if that passes does it show the progress
 * dialog and send the trimmed old and new passwords, each passed through CryptoUtil.encrypt, to
 * UserServer.changePwd. The callback always dismisses the dialog. It then closes the screen, or
 * clears stored user info and returns result code 8, or just shows the server message. The dialog
 * is created in onCreate, so submit relies on onCreate having run first.
 */
package com.jalneren.dfcapp.app.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.CryptoUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码
 * Activity
 * 
 */
public class ChangePwdActivity extends BaseActivity{
	// 注册状态
	private String is_signup = "1";
	// 密码
	private EditText oldPwdView;
	private EditText pwdView;
	private EditText rePwdView;
	private View oldPwdClaer;
	private View pwdClear;
	private View rePwdClear;
	// 手机号
	private String cell;
	private String auth_code;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);

		setBarTitle("修改密码");

		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交");

		is_signup = getIntent().getStringExtra("is_signup");
		cell = getIntent().getStringExtra("cell");
		auth_code = getIntent().getStringExtra("auth_code");

		// ******************************** 原密码

		oldPwdView = (EditText) findViewById(R.id.setpwd_oldpwd);
		pwdView = (EditText) findViewById(R.id.setpwd_pwd);
		rePwdView = (EditText) findViewById(R.id.setpwd_repwd);

		oldPwdClaer = findViewById(R.id.setpwd_oldpwd_clear);
		pwdClear = findViewById(R.id.setpwd_pwd_clear);
		rePwdClear = findViewById(R.id.setpwd_repwd_clear);

		// Each watcher toggles only its own clear button: VISIBLE when the field holds at least
		// one character, GONE when it is empty.
		oldPwdView.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);

				if (s.length() > 0) {
					oldPwdClaer.setVisibility(View.VISIBLE);
				} else {
					oldPwdClaer.setVisibility(View.GONE);
				}
			}
		});

		pwdView.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);

				if (s.length() > 0) {
					pwdClear.setVisibility(View.VISIBLE);
				} else {
					pwdClear.setVisibility(View.GONE);
				}
			}
		});

		rePwdView.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);

				if (s.length() > 0) {
					rePwdClear.setVisibility(View.VISIBLE);
				} else {
					rePwdClear.setVisibility(View.GONE);
				}
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start/end and resume/pause are reported to the analytics SDK in matching pairs
		// under the same page name.
		MobclickAgent.onPageStart("修改密码"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码");
		MobclickAgent.onPause(this);
	}

	/**
	 * 监听软键盘打开与否
	 */
	public void listenerKeyBoard() {
		// The layout counts as shrunk by the soft keyboard when the outer root view is more than
		// 100 pixels taller than this activity's root. For example, 1920 against 1100 gives 820,
		// which passes the test.
		final View activityRootView = findViewById(R.id.activity_changepwd);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) {
							// 键盘打开
						}
					}
				});
	}

	/**
	 * 清除原密码
	 * 
	 * @param view
	 */
	public void oldPwdClear(View view) {
		// Setting empty text fires this field's watcher, which then hides the matching clear
		// button; the other two clear handlers work the same way.
		oldPwdView.setText("");
	}

	/**
	 * 清除密码
	 * 
	 * @param view
	 */
	public void pwdClear(View view) {
		pwdView.setText("");
	}

	/**
	 * 清除重复密码
	 * 
	 * @param view
	 */
	public void rePwdClear(View view) {
		rePwdView.setText("");
	}

	@Override
	public void onReloadClick(View v) {
	}

	@Override
	public void back(View v) {
		// Closes without setting a result, unlike the code 102 path below, which returns result
		// code 8.
		finish();
	}

	/**
	 * 确定
	 * 
	 * @param view
	 */
	public void submit(View view) {
		// Nothing is sent and the dialog stays hidden unless checkEdit returns true; by then it
		// has already shown a toast for the first rule that failed.
		if (checkEdit()) {
			UMUtil.umClick(ChangePwdActivity.this, "2_6_click_75",
					"修改密码页面的确定按钮的点击");
			// 输入没有问题，提交服务器
			dialog.show();
			// Both values are trimmed before encryption, the same trimmed text checkEdit
			// validated, so leading or trailing spaces never reach the server.
			changePwd(CryptoUtil.encrypt(oldPwdView.getText().toString().trim()),
					CryptoUtil.encrypt(pwdView.getText().toString().trim()));
		}
	}
	


	/**
	 * 检查输入的密码是否合法
	 * 
	 * @return
	 */
	public boolean checkEdit() {
		// Rules are checked in order and only the first failure is reported: old password present,
		// new password present, new password 1 to 20 characters, repeat present, repeat equal to
		// new. For example, old "abc", new "12345" and repeat "12346" stop at the mismatch toast
		// and return false.
		if (oldPwdView.getText().toString().trim().equals("")) {
			ToastUtil.showShortToast(ChangePwdActivity.this, "请输入原密码");
		} else {// 原密码不为空
			if (pwdView.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(this, "请输入新密码");
			} else {
				// Length is measured after trimming, so a 22-character entry ending in two spaces
				// counts as 20 and passes.
				if (pwdView.getText().toString().trim().length() >= 1
						&& pwdView.getText().toString().trim().length() <= 20) {

					if (rePwdView.getText().toString().trim().equals("")) {
						ToastUtil.showShortToast(this, "请再次输入新密码");
					} else if (!rePwdView.getText().toString().trim()
							.equals(pwdView.getText().toString().trim())) {
						ToastUtil.showShortToast(this, "两次输入的密码不一致");
					} else if (rePwdView.getText().toString().trim()
							.equals(pwdView.getText().toString().trim())) {
						// 两次密码都合法，并且一致
						return true;
					}
				} else {
					ToastUtil.showShortToast(this, "密码长度必须1~20");
				}

			}
		}
		// Every path that showed a toast ends here with false.
		return false;
	}

	public <T> void changePwd(String old_passwd, String new_passwd) {
		UserServer.changePwd(this, old_passwd, new_passwd,
				new HttpCallBack<String>() {

					@Override
					public void success(String value, int status_code) {
						dialog.dismiss();
						LogUtils.i("修改密码：" + value);
						UserStatusModel model = JsonUtil.JsonToBean(
								UserStatusModel.class, value);
						// The body is parsed as UserStatusModel and its code string is compared.
						// "0" means success: a toast is shown and the screen closes.
						if (model != null && model.code != null
								&& model.code.equals("0")) {
							ToastUtil.showShortToast(ChangePwdActivity.this, "密码已修改");
							finish();
						} else if (model != null && model.code != null
								&& model.code.equals("102")) {
							LocalDataUtil.clearUserInfo(ChangePwdActivity.this);
							ToastUtil.showShortToast(ChangePwdActivity.this,
									model.message);
							setResult(8, getIntent());
							finish();
						} else if (model != null) {
							ToastUtil.showShortToast(ChangePwdActivity.this,
									model.message);
						}
					}

					@Override
					public void failure(String value, int status_code) {
						// The dialog is dismissed on failure too, so the button can be pressed
						// again; showNetMsg is given the raw status code and body.
						dialog.dismiss();
						LogUtils.i(status_code + ":" + value);
						ToastUtil.showNetMsg(ChangePwdActivity.this,
								status_code, value);
					}
				});
	}

}
