/*
 * Supplies a ViewPager with pages taken from a list of comment-list fragments, one per position.
 * getCount follows the list size, and getFragmentByPosition lets callers reach a page's fragment
 * directly.
 */
package com.jalneren.dfcapp.app.comment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalneren.dfcapp.app.comment.FragmentCommentList;

import java.util.ArrayList;

/**
 * viewpager的适配器，链接fragment和viewpager
 */
public class FramentCommentContainerPagerAdapter extends FragmentPagerAdapter {
    ArrayList<FragmentCommentList> list;

    public FramentCommentContainerPagerAdapter(FragmentManager fm, ArrayList<FragmentCommentList> list) {
        super(fm);
        this.list=list;
    }

    @Override
    public Fragment getItem(int position) {
        return  (list != null && list.size() > 0) ? list.get(position) : null;
    }

    /**
     * Any exception from the lookup, such as a null list or an out-of-range index, becomes a null
     * result instead of propagating.
     */
    public FragmentCommentList getFragmentByPosition(int postion){
        FragmentCommentList fragmentCommentList=null;
        try{
            fragmentCommentList=list.get(postion);
        }catch (Exception e){
            fragmentCommentList=null;
        }
        return fragmentCommentList;
    }

    @Override
    public int getCount() {
        return (list != null) ? list.size() : 0;
    }
}
