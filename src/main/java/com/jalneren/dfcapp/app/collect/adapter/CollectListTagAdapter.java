package com.jalneren.dfcapp.app.collect.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;

import java.util.List;

/**
 * 收藏的老师列表中, 老师的课程标签
 */
public class CollectListTagAdapter extends BaseAdapter {
	private Activity context;
	private List<String> tags;
	private HoldView holdView;

	public CollectListTagAdapter(Activity context, List<String> tags) {
		this.context = context;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.teacherlist_tags_adapter, null);
			holdView = new HoldView();
			holdView.value = (TextView) convertView.findViewById(R.id.teacherlist_tags_value);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		holdView.value.setText(tags.get(position));
		return convertView;
	}

	private class HoldView {
		TextView value;
	}
}
