package com.jalneren.dfcapp.app.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;

import java.util.List;

/**
 * 精品应用推荐列表: 每行一个应用
 */
public class AppstoreAdapter extends BaseAdapter {
	private Context context;
	private List<String> apps;
	private HoldView holdView;

	public AppstoreAdapter(Context context, List<String> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appstore_adapter, null);
			holdView = new HoldView();
			holdView.name = (TextView) convertView.findViewById(R.id.appstore_adapter_name);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		String app = apps.get(position);
		holdView.name.setText(app == null || app.equals("null") ? "" : app);
		return convertView;
	}

	private class HoldView {
		TextView name;
	}
}
