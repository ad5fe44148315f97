/*
 * Reuses the teacher-list tag adapter as it is. Each string becomes one tag row, and a null list
 * gives zero rows.
 */
package com.jalneren.dfcapp.app.collect.adapter;

import android.app.Activity;

import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListTagAdapter;

import java.util.List;

/**
 * 收藏的老师列表中, 老师的课程标签 (与教师列表的标签同样显示)
 */
public class CollectListTagAdapter extends FragmentTeacherListTagAdapter {

	public CollectListTagAdapter(Activity context, List<String> tags) {
		super(context, tags);
	}
}
