/*
 * Shows a list of TeachModel entries as rows. Each row has a title made from its start and end
 * values joined by a long dash, with its description underneath. The last row gets a different
 * marker drawable from all the others.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.TeachModel;

import java.util.List;

/**
 * getView reads models.size() directly, so the list must be non-null whenever rows are drawn, even
 * though getCount treats null as 0.
 */
public class TeacherInfoGoAdapter extends BaseAdapter {
	private Activity context;
	private List<TeachModel> models;
	private HoldView holdView;
	
	public TeacherInfoGoAdapter(Activity context, List<TeachModel> models){
		this.context = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.teacherinfogo_adapter, null);
			holdView.titleView = (TextView) convertView.findViewById(R.id.teacherinfo_go_title);
			holdView.valueView = (TextView) convertView.findViewById(R.id.teacherinfo_go_value);
			holdView.tagView = (ImageView) convertView.findViewById(R.id.teacherinfo_go_tag);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		// The marker is set on every call, not only for new views, because a recycled view that
		// last showed the final row would otherwise keep its end marker. With 4 entries, position
		// 3 gets tag1 and positions 0 to 2 get tag2.
		if(position == models.size() - 1){
			holdView.tagView.setBackgroundResource(R.drawable.teacherinfo_go_tag1);
		}else{
			holdView.tagView.setBackgroundResource(R.drawable.teacherinfo_go_tag2);
		}
		
		holdView.titleView.setText(models.get(position).start + "——" + models.get(position).end);
		holdView.valueView.setText(models.get(position).description);
		return convertView;
	}
	
	private class HoldView{
		TextView titleView;
		TextView valueView;
		ImageView tagView;
	}
}
