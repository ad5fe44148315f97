/*
 * Builds a ready-configured dialog from a fixed layout; the constructor is private, so instances
 * come only from the factories, and the shorter factory forwards a dim amount of 0.5. The returned
 * dialog is not shown, so the caller must call show() and later dismiss it.
 */
package com.jalneren.dfcapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalneren.dfcapp.R;

/**
 * 联网加载数据提示框: 转圈的进度条加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	/** 默认背景变暗程度 **/
	private static final float DEFAULT_DIM_AMOUNT = 0.5f;

	private CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createCustomProgressDialog(Context context, String msg,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		return createCustomProgressDialog(context, msg, DEFAULT_DIM_AMOUNT, cancelable, cancelListener);
	}

	/**
	 * dimAmount: 0 不变暗, 1 全黑
	 */
	public static CustomProgressDialog createCustomProgressDialog(Context context, String msg,
			float dimAmount, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// 必须在setContentView之前
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customprogressdialog);
		Window window = dialog.getWindow();
		// A transparent window background leaves only the layout's own visuals on top of the
		// dimmed screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = dimAmount;
		window.setAttributes(lp);
		// The dim amount set above only takes effect once FLAG_DIM_BEHIND is on.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		TextView msgView = (TextView) dialog.findViewById(R.id.customprogressdialog_msg);
		// An empty or null message hides the text line entirely instead of leaving a blank row.
		if (TextUtils.isEmpty(msg)) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setText(msg);
		}
		dialog.setCancelable(cancelable);
		// Touches outside never cancel it; cancelable only decides whether the back key does, and
		// cancelListener may be null.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
