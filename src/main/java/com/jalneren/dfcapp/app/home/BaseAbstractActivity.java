/*
 * Base FragmentActivity that makes every subclass implement onReloadClick(View) for its reload
 * button.
 */
package com.jalneren.dfcapp.app.home;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class BaseAbstractActivity extends FragmentActivity{
	
	/**
	 * 重新加载按钮监听器
	 * @param view
	 */
	public abstract void onReloadClick(View view);
}
