/*
 * Shows recommended app names by reusing the teacher-list tag adapter unchanged; the constructor
 * only passes the activity and the name list on to it.
 */
package com.jalneren.dfcapp.app.setting.adapter;

import android.app.Activity;

import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListTagAdapter;

import java.util.List;

/**
 * 精品应用推荐列表: 每行一个应用名 (与教师列表的标签同样显示)
 */
public class AppstoreAdapter extends FragmentTeacherListTagAdapter {

	public AppstoreAdapter(Activity context, List<String> apps) {
		super(context, apps);
	}
}
