/*
 * Horizontal scroll view that reports, on each scroll change, whether it is at the left edge, at
 * the right edge or in between. It gets one of three listener callbacks, or none if no listener is
 * set.
 */
package com.jalneren.dfcapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * May stay null; every callback is guarded, so scrolling works without a listener.
	 */
	private OnScrollListner onScrollListner = null;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(OnScrollListner OnScrollListner) {
		this.onScrollListner = OnScrollListner;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Anything within 20 pixels of the start counts as the left edge, not only exactly zero.
		if (getScrollX() <= 20) {
			if (onScrollListner != null) {
				onScrollListner.onScrollToLeftEdge(this);
			}
		} else {
			Rect outRect = new Rect();
			this.getDrawingRect(outRect);
			// The drawing rect's right side is the scroll offset plus the view width. For example,
			// a 1000-pixel child with no padding in a 400-pixel view matches only at scrollX 600.
			// The match must be exact, so any gap or rounding gives the middle case.
			if (getTotalWidth() + getPaddingLeft() + getPaddingRight() == outRect.right) {
				if (onScrollListner != null) {
					onScrollListner.onScrollToRightEdge(this);
				}
			} else {
				if (onScrollListner != null) {
					onScrollListner.onScrollToMiddle(this);
				}
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * Adds up the widths of all direct children, giving 0 when there are none.
	 */
	private int getTotalWidth(){
		int totalWidth = 0;
		for(int i=0; i<this.getChildCount(); i++){
			totalWidth += this.getChildAt(i).getWidth();
		}
		return totalWidth;
	}

	public interface OnScrollListner {
		public abstract void onScrollToLeftEdge(MyHorizontalScrollView scrollView);

		public abstract void onScrollToRightEdge(MyHorizontalScrollView scrollView);

		public abstract void onScrollOffLeft(MyHorizontalScrollView scrollView);

		public abstract void onScrollOffRight(MyHorizontalScrollView scrollView);

		public abstract void onScrollToMiddle(MyHorizontalScrollView scrollView);

		public abstract void onScrollStoped(MyHorizontalScrollView scrollView);
	}
}
