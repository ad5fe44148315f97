/*
 * Limits an EditText to MAX_NUM characters, updates a remaining-count label and shows a clear
 * control only while there is text. beforeTextChanged stores the text just before an edit, and
 * onTextChanged uses it to roll back any edit that exceeds the limit.
 */
package com.jalneren.dfcapp.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;

public class CustomTextWatcher extends MyTextWatcher {
	private EditText contentView;
	private TextView msgView;
	private View clearView;
	private Context mContext;
	private int MAX_NUM = 150;
	/**
	 * Holds the whole text only when the edit started at or above the limit, and otherwise the
	 * empty literal, so onTextChanged can tell the two cases apart.
	 */
	private String previousText = "";

	public CustomTextWatcher(int MAX_NUM, EditText contentView, TextView msgView, View clearView, Context mContext) {
		super();
		this.MAX_NUM = MAX_NUM;
		this.contentView = contentView;
		this.msgView = msgView;
		this.clearView = clearView;
		this.mContext = mContext;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (s.length() >= MAX_NUM) {
			previousText = contentView.getText().toString();
		}else {
			previousText = "";
		}
		super.beforeTextChanged(s, start, count, after);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);

		/**
		 * 控制清除图标的显示
		 * */
		if (clearView != null) {
			if (s.length() > 0) {
				clearView.setVisibility(View.VISIBLE);
			} else {
				clearView.setVisibility(View.GONE);
			}
		}

		/**
		 * 控制提示文字
		 * */
		if (s.length() > MAX_NUM) {
			if (contentView != null) {
				// For example, with MAX_NUM 150: pasting 10 characters into 150 restores the
				// stored 150; pasting into 145 keeps the first 150 of the new 155.
				contentView.setText(previousText == "" ? s.toString().substring(0, MAX_NUM) : previousText.substring(0, MAX_NUM));
				// Moves the cursor to the end, since setText would otherwise leave it at the
				// start.
				contentView.setSelection(contentView.length());
			}
			ToastUtil.showShortToast(mContext, "你最多可以输入" + MAX_NUM + "个字");
		} else {
			int num = MAX_NUM - s.length();
			// num equals MAX_NUM only for empty text, which shows the limit itself; otherwise it
			// shows what is left, e.g. 40 characters of 150 leaves 110.
			if (num == MAX_NUM) {
				if (msgView != null) {
					msgView.setText("(你最多可以输入" + MAX_NUM + "个字)");
				}
			}else {
				if (msgView != null) {
					msgView.setText("(你还可以输入" + num + "个字)");
				}
			}
		}
	}

}
