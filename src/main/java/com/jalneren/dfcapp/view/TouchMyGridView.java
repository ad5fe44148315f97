/*
 * A full-height grid, measured through MyGridView, that refuses all touch input.
 */
package com.jalneren.dfcapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表条目里只做展示的GridView(标签): 全高测量, 不接收触摸事件,
 * 点击交给外面的条目处理
 */
public class TouchMyGridView extends MyGridView {

	public TouchMyGridView(Context context) {
		super(context);
	}

	public TouchMyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchMyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returning false for ACTION_DOWN means neither the grid nor its items get any later events of
	 * that gesture, so the enclosing item receives the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 返回false: 事件回到父布局, 父布局的点击照常生效
		return false;
	}
}
