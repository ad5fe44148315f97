package com.jalneren.dfcapp;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.jalneren.dfcapp.view.CustomProgressDialog;

/**
 * Fragment base class that keeps one progress dialog field and two reusable toasts, all created
 * with the host activity. It therefore needs the fragment to be attached when these helpers are
 * first called.
 */
public class BaseFragment extends Fragment {

	/** 加载数据提示框 **/
	private CustomProgressDialog customProgressDialog;

	protected void showCustomProgressDialog(String msg, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// Each call replaces the tracked dialog, so dismissCustomProgressDialog closes only the
		// newest one.
		customProgressDialog = CustomProgressDialog.createCustomProgressDialog(
		        getActivity(), msg,true, cancelListener);
		customProgressDialog.show();
	}

	protected void showCustomProgressDialog(String msg, float dimAmount,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		customProgressDialog = CustomProgressDialog.createCustomProgressDialog(
		        getActivity(), msg, dimAmount,true, cancelListener);
		customProgressDialog.show();
	}

	// 关闭对话框时可能出现异常，这里捕获一下
	protected void dismissCustomProgressDialog() {
		try {
			// Unlike the activity version, there is no isShowing check; any exception from
			// dismissing is caught and printed.
			if (customProgressDialog != null) {
				customProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Toast shortToast;
	private Toast longToast;

	// 短显
	public void showShortToast(String msg) {
		// One Toast per duration is created on first use and reused, so rapid calls replace its
		// text instead of queuing new toasts.
		if (shortToast == null) {
			shortToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		}
		shortToast.setText(msg);
		shortToast.show();
	}

	public void showLongToast(String msg) {
		if (longToast == null) {
			longToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		}
		longToast.setText(msg);
		longToast.show();
	}

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

}
