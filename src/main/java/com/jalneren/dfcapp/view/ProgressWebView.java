/*
 * Adds a thin horizontal ProgressBar as a child at the WebView's top edge and drives it from its
 * own WebChromeClient. The bar is a public field, so a page that installs another WebChromeClient,
 * replacing this one, can keep updating it.
 */
package com.jalneren.dfcapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView. 页面设置自己的WebChromeClient时, 由页面更新progressbar
 */
public class ProgressWebView extends WebView {

	/** 顶部的横向进度条 **/
	public ProgressBar progressbar;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 高5像素, 贴在顶部
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0));
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100 makes the bar visible again, so a new page load shows it
				// after an earlier one hid it.
				if (newProgress == 100) {// 加载完毕,隐藏进度条
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE)
						progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
