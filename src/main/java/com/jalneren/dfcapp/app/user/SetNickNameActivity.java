/*
 * Lets the user edit the nickname and send it through UserServer.setUserInfo, with empty strings
 * for the other fields. The field is prefilled from local storage with the cursor at the end, and
 * a clear button is shown only while there is text. An isLoading flag and a progress dialog block
 * repeat submits until the server callback resets them. On code "0" the returned user data is
 * saved locally and the screen closes; on "102" local user info is cleared and result 8 is
 * returned.
 */
package com.jalneren.dfcapp.app.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置昵称界面
 * 
 */
public class SetNickNameActivity extends BaseActivity {

	private EditText editText;
	private View clearView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setnickname);
		setBarTitle("修改昵称");

		clearView = findViewById(R.id.setnickname_edittext_clear);
		editText = (EditText) findViewById(R.id.setnickname_edittext);
		editText.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// The clear button tracks the text length, including the prefill set below.
				if (s.length() > 0) {
					clearView.setVisibility(View.VISIBLE);
				} else {
					clearView.setVisibility(View.GONE);
				}
			}
		});
		editText.setText(LocalDataUtil.getValue(this, "USER_NICK_NAME"));
		editText.setSelection(editText.getText().toString().length());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改昵称");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改昵称");
		MobclickAgent.onPause(this);
	}

	public void clear(View view) {
		editText.setText("");
	}

	public void submit(View view) {
		// Whitespace-only names are rejected; the trimmed text is what gets sent.
		if (editText.getText().toString().trim().equals("")) {
			ToastUtil.showShortToast(this, "昵称不能为空");
		} else if (!isLoading) {
			isLoading = true;
			UMUtil.umClick(this, "2_6_click_74", "修改昵称页面的确定按钮的点击");
			showCustomProgressDialog("正在提交", false, null);
			setUserInfo();
		}
	}

	@Override
	public void onReloadClick(View view) {

	}

	private boolean isLoading = false;

	/**
	 * 更新用户基本信息
	 */
	public <T> void setUserInfo() {
		UserServer.setUserInfo(this, editText.getText().toString().trim(), "", "", "", new HttpCallBack() {

			@Override
			public void success(String t, int count) {
				LogUtils.i("修改用户信息：" + t);
				UserStatusModel model = (UserStatusModel) JsonUtil.JsonToBean(UserStatusModel.class, t);
				// A null model or a null code shows nothing, but the flag and dialog are still
				// reset below.
				if ((model != null) && (model.code != null) && model.code.equals("0")) {
					LocalDataUtil.saveUserInfo(SetNickNameActivity.this, model.getData());
					ToastUtil.showShortToast(SetNickNameActivity.this, "已修改");
					finish();
				} else if ((model != null) && (model.code != null) && model.code.equals("102")) {
					LocalDataUtil.clearUserInfo(SetNickNameActivity.this);
					ToastUtil.showShortToast(SetNickNameActivity.this, model.message);
					setResult(8, getIntent());
					finish();
				} else if (model != null) {
					ToastUtil.showShortToast(SetNickNameActivity.this, model.message);
				}
				isLoading = false;
				dismissCustomProgressDialog();
			}

			@Override
			public void failure(String str, int errorNo) {
				// Resetting the flag on failure lets the user submit again.
				dismissCustomProgressDialog();
				isLoading = false;
				LogUtils.i(errorNo + ":" + str);
				ToastUtil.showNetMsg(SetNickNameActivity.this, errorNo, str);
			}
		});
	}

}
