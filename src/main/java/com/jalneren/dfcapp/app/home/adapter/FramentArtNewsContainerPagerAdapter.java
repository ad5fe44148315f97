/*
 * Pages through a caller-supplied list of news fragments in a ViewPager; pages that leave the
 * screen are destroyed and have their state saved.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalneren.dfcapp.app.home.fragment.FragmentArtNewsList;

import java.util.ArrayList;

public class FramentArtNewsContainerPagerAdapter extends FragmentStatePagerAdapter {

	ArrayList<FragmentArtNewsList> list;

	public FramentArtNewsContainerPagerAdapter(FragmentManager fm, ArrayList<FragmentArtNewsList> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public int getItemPosition(Object object) {
		//让viewpager每次都刷新一下
		return POSITION_NONE; 
	}	
	@Override
	public Fragment getItem(int position) {
		if (list != null && list.size() > 0) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
}
