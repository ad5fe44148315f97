/*
 * Stand-in for the SwipeMenuListView library: one button of a row's menu (title, colours, size),
 * shown by SwipeMenuListView after the row's own view.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private Drawable background;
	private int width;
	private String title;
	private int titleColor;
	private int titleSize;
	private int marginTop;

	/**
	 * The context is ignored here; the library's item keeps it to resolve resource ids, as in
	 * setIcon(int) and setTitle(int), which this stub does not have.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	/** In px. */
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	String getTitle() {
		return title;
	}

	int getTitleColor() {
		return titleColor;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getMarginTop() {
		return marginTop;
	}
}
