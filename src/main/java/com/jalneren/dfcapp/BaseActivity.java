/*
 * Abstract base for activities: each one reports app start to the push agent and registers with
 * AppManager in onCreate. It also provides back and title helpers and keeps one progress dialog
 * field, which onDestroy dismisses.
 */
package com.jalneren.dfcapp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.app.home.BaseAbstractActivity;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.view.CustomProgressDialog;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends BaseAbstractActivity {

	/** 联网加载数据提示框 **/
	private CustomProgressDialog customProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();

		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Can be bound to a view's click to close the current screen.
	 */
	public void back(View v) {
		this.finish();
	}

	/** 重新加载按钮: 无重新加载的页面不做处理 **/
	public void onReloadClick(View v) {}

	/**
	 * Does nothing when the layout has no bar_title view; getBarTitle returns "" in that case.
	 */
	public void setBarTitle(String title) {
		TextView txt = (TextView) findViewById(R.id.bar_title);
		if (txt != null) {
			txt.setText(title);
		}
	}

	public String getBarTitle() {
		TextView txt = (TextView) findViewById(R.id.bar_title);
		if (txt != null) {
			return txt.getText().toString();
		}
		return "";
	}

	/********************************* 加载框部分 *******************************/
	public void showCustomProgressDialog(String msg, boolean cancelable) {
		// Each show overwrites the field, so only the most recently shown dialog is tracked for
		// dismissal.
		customProgressDialog = CustomProgressDialog.createCustomProgressDialog(
				this, msg, cancelable, null);
		customProgressDialog.show();
	}

	protected void showCustomProgressDialog(String msg, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		customProgressDialog = CustomProgressDialog.createCustomProgressDialog(
				this, msg, cancelable, cancelListener);
		customProgressDialog.show();
	}

	protected void showCustomProgressDialog(String msg, float dimAmount,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		customProgressDialog = CustomProgressDialog.createCustomProgressDialog(
				this, msg, dimAmount, cancelable, cancelListener);
		customProgressDialog.show();
	}

	// 关闭对话框时可能出现异常，这里捕获一下
	public void dismissCustomProgressDialog() {
		try {
			// The isShowing check skips dialogs that were already closed or cancelled.
			if (customProgressDialog != null && customProgressDialog.isShowing()) {
				customProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before super.onDestroy, while its activity window still exists.
		dismissCustomProgressDialog();
		System.gc();
		super.onDestroy();
	}

	/** 关闭软键盘 **/
	protected void closeKeyBoard(EditText e) {
		// Uses the given field's window token, so the field must be attached to a window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
	}
}
