/*
 * Forwards every size change to a single optional listener after the RelativeLayout has handled
 * it.
 */
package com.jalneren.dfcapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时(如软键盘弹出/收起)通知监听者的RelativeLayout
 */
public class MyRelativeLayout extends RelativeLayout {

	private OnSizeChangedListener onSizeChangedListener;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Holds one listener; a new call replaces the previous one, and null turns notification off.
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener l) {
		this.onSizeChangedListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onSizeChangedListener != null) {
			// Also fires on the first layout, when oldw and oldh are 0.
			onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}
}
