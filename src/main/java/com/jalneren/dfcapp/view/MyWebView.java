/*
 * A WebView subclass that adds no behaviour; its three constructors forward to WebView so it can
 * be created in code or inflated from a layout.
 */
package com.jalneren.dfcapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 页面里使用的WebView, 布局文件中以类名引用
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
