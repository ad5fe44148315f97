/*
 * Adapter that always reports zero rows and a null item, so any list bound to it stays empty.
 * getView hands back the recycled view unchanged.
 */
package com.jalneren.dfcapp.app.artnews.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 名人动态页评论列表的适配器. 评论列表页还没有加载评论(见ArtNewsCommentListActivity),
 * 所以没有数据行.
 */
public class ArtNewsCommentListAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
