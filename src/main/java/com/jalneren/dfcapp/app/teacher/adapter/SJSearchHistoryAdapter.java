/*
 * Lists saved search entries in a ListView, newest first and capped at ten rows. getCount bounds
 * the row count and getView reads each row position backwards from the end of the list, so the
 * last element of the list is shown on top.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.dbmodel.SJSearcheModel;

import java.util.List;

public class SJSearchHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<SJSearcheModel> models;
	private HoldView holdView;
	
	public SJSearchHistoryAdapter(Context context, List<SJSearcheModel> models){
		this.context = context;
		this.models = models;
	}
	
	@Override
	public int getCount() {
		// Show at most the last 10 entries
		int k;
		if(models == null){
			k = 0;
		}else{
			if(models.size() > 10){
				k = 10;
			}else{
				k = models.size();
			}
		}
		return k;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_history_sj_adapter, null);
			holdView.valueView = (TextView) convertView.findViewById(R.id.search_history_sj_value);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		// Newest entries first
		try{
			holdView.valueView.setText(models.get(models.size()-1 - position).value);
		}catch(Exception e){
			e.printStackTrace();
		}

		return convertView;
	}

	private class HoldView {
		TextView valueView;
	}
}
