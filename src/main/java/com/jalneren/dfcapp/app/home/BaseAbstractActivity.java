package com.jalneren.dfcapp.app.home;

import android.app.Activity;
import android.view.View;

/**
 * Base for screens with a reload button; each subclass supplies the click handler.
 */
public abstract class BaseAbstractActivity extends Activity{
	
	/**
	 * 重新加载按钮监听器
	 * @param view
	 */
	public abstract void onReloadClick(View view);
}
