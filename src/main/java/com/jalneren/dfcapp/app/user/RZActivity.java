/*
 * Runs a two-field application form where the user enters a real name and a teaching category and
 * sends them to TeacherServer.applyTeacher. A progress dialog is shown from the moment the request
 * starts until a callback arrives. A server code "0" stores the "CanApply" flag as 1 and closes
 * the screen, which UserInfoActivity later reads to hide its apply entry. Code "102" clears the
 * stored user info and also closes the screen. Each exit, whether by button, hardware back or
 * server result, uses the same slide-down exit animation.
 */
package com.jalneren.dfcapp.app.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class RZActivity extends BaseActivity {
	private EditText nameView, classView;
	private View classClear, nameClear;
	private View icon;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rz);
		// Created once here, shown in submit and dismissed in both HTTP callbacks, so every
		// finished request closes it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交");
		icon = findViewById(R.id.activity_rz_icon);
		nameView = (EditText) findViewById(R.id.rz_name);
		classView = (EditText) findViewById(R.id.rz_class);
		nameClear = findViewById(R.id.rz_name_clear);
		classClear = findViewById(R.id.rz_class_clear);
		// Each clear button is visible only while its field holds at least one character,
		// including spaces.
		nameView.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				if (s.length() > 0) {
					nameClear.setVisibility(View.VISIBLE);
				} else {
					nameClear.setVisibility(View.GONE);
				}
			}

		});
		classView.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				if (s.length() > 0) {
					classClear.setVisibility(View.VISIBLE);
				} else {
					classClear.setVisibility(View.GONE);
				}
			}

		});
		// Registered once per onCreate; the listener then runs on every layout pass of the root
		// view.
		listenerKeyBoard();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("私教入驻页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("私教入驻页");
		MobclickAgent.onPause(this);
	}

	// Hides the icon while the soft keyboard is shown
	public void listenerKeyBoard() {

		final View activityRootView = findViewById(R.id.activity_rz);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Window root height minus content height approximates the keyboard
						// height, e.g. 1920 - 1100 = 820 > 100 hides the icon, while 0 shows it
						// again.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) {
							icon.setVisibility(View.GONE);
						} else {
							icon.setVisibility(View.VISIBLE);
						}
					}

				});
	}

	public void nameClear(View v) {
		nameView.setText("");
	}

	public void classClear(View v) {
		classView.setText("");
	}

	@Override
	public void back(View v) {
		finish();
		// Enter animation 0 means no animation for the screen underneath; only this screen slides
		// out.
		this.overridePendingTransition(0,R.anim.activity_bottom_out);
	}

	public void submit(View v) {
		if (checkEdit()) {
			// The click event is recorded only after validation passes, so rejected taps are not
			// counted.
			UMUtil.umClick(this, "2_6_click_76", "私教入住页面的申请认证的点击");
			dialog.show();
			applyTeacher(nameView.getText().toString().trim(), classView
					.getText().toString().trim());
		}
	}

	public boolean checkEdit() {
		// Name is checked before category, so one tap shows at most one toast; input made only of
		// whitespace counts as empty after trim().
		if (nameView.getText().toString().trim().equals("")) {
			ToastUtil.showShortToast(this, "请输入真实姓名");
		} else if (classView.getText().toString().trim().equals("")) {
			ToastUtil.showShortToast(this, "请输入授课类目");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys keep the default handling; back reuses the same exit as back(View).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(0,R.anim.activity_bottom_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public <T> void applyTeacher(String apply_name, String apply_subject) {
		TeacherServer.applyTeacher(this, apply_name, apply_subject,
				new HttpCallBack() {
					@Override
					public void success(String value, int code) {
						// Dismissed before parsing so the dialog closes even when the body cannot
						// be parsed.
						dialog.dismiss();
						LogUtils.i("私教认证：" + value);
						CodeModel codeModel = (CodeModel) JsonUtil.JsonToBean(
								CodeModel.class, value);
						if (codeModel != null && codeModel.code != null
								&& codeModel.code.equals("0")) {
							DialogUtil.showMsg(RZActivity.this, "您的私教申请已提交成功，客服会尽快在工作时间与您联系！");
							// The flag value 1 makes UserInfoActivity hide the apply row on its
							// next onCreate.
							LocalDataUtil.setIntValue(RZActivity.this, "CanApply", 1);
							finish();
							overridePendingTransition(0,R.anim.activity_bottom_out);
						} else if (codeModel != null && codeModel.code != null
								&& codeModel.code.equals("102")) {
							// Code "102" drops the local login data, shows the server message and
							// leaves the screen.
							LocalDataUtil.clearUserInfo(RZActivity.this);
							ToastUtil.showShortToast(RZActivity.this,
									codeModel.message);
							finish();
							overridePendingTransition(0,R.anim.activity_bottom_out);
						} else if (codeModel != null) {
							ToastUtil.showShortToast(RZActivity.this,
									codeModel.message);
						}
					}

					@Override
					public void failure(String value, int code) {
						dialog.dismiss();
						LogUtils.i(code + ":" + value);
						// Network or HTTP failures are handed to ToastUtil.showNetMsg with the
						// status code and body.
						ToastUtil.showNetMsg(RZActivity.this, code,
								value);
					}
				});
	}
}
