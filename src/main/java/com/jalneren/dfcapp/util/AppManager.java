/*
 * Tracks open activities on a static stack. addActivity pushes an entry, finishActivity removes
 * one and finishes it, and finishAllActivity finishes every entry and then empties the stack.
 * getActivity returns a still-running instance of a given class. All access goes through the
 * single instance from getAppManager.
 */
package com.jalneren.dfcapp.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理：BaseActivity 在 onCreate 时加入堆栈，用于查找已打开的页面和退出应用
 */
public class AppManager {

	/**
	 * Static, so entries stay referenced until finishActivity removes them or finishAllActivity
	 * clears the stack.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		// Created lazily on first call, with no synchronization.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除并结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removal happens whether or not the activity is already finishing; finish is called
			// only if it is not.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// The stack is emptied only after the loop has asked every entry to finish.
		activityStack.clear();
	}

	/**
	 * 获取指定类的、还没有结束的Activity，没有时返回 null
	 */
	public Activity getActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			// Entries that are finishing or already destroyed are skipped, so a stale instance
			// left on the stack is never returned. Iteration starts at the oldest entry, so the
			// earliest live match wins.
			if (activity.getClass().equals(cls) && !activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}
}
