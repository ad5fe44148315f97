/*
 * Object for a WebView JavaScript bridge. Its two @JavascriptInterface methods return a fixed
 * string or the argument prefixed with "ZSS ". The other two methods post Runnables with empty
 * bodies to the UI thread.
 */
package com.jalneren.dfcapp.app.home;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class AndroidJSObject {

	private Context mContext;

	public AndroidJSObject(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@JavascriptInterface
	public  String HtmlcallJava() {
		return "Html call Java";
	}

	@JavascriptInterface
	public String HtmlcallJava2(final String param) {
		return "ZSS " + param;
	}
	
	/**
	 * The cast needs the stored Context to be an Activity; any other Context throws
	 * ClassCastException.
	 */
	public void JavacallHtml() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	public void JavacallHtml2() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {

			}
		});
	}
}
