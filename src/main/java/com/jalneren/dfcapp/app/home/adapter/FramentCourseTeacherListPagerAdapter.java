/*
 * Supplies a ViewPager with two fixed pages: the course list at position 0 and the teacher list at
 * position 1. Both fragments are created by the caller and held here.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalneren.dfcapp.app.home.fragment.FragmentCourseList;
import com.jalneren.dfcapp.app.home.fragment.FragmentTeacherList;

public class FramentCourseTeacherListPagerAdapter extends FragmentPagerAdapter {

	private FragmentCourseList fragmentCourseList;
	private FragmentTeacherList fragmentTeacherList;
	public FramentCourseTeacherListPagerAdapter(FragmentManager fm, FragmentCourseList fragmentCourseList, FragmentTeacherList fragmentTeacherList) {
		super(fm);
		this.fragmentCourseList = fragmentCourseList;
		this.fragmentTeacherList = fragmentTeacherList;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1 return null; getCount of 2 keeps the pager from asking for
		// them.
		if(position == 0){
			return fragmentCourseList;
		}else if(position == 1){
			return fragmentTeacherList;
		}
		return null;
	}

	@Override
	public int getCount() {
		return 2;
	}

}
