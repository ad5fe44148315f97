/*
 * Renders the names of a BasicTeacherTagModel list as rows, with at most one highlighted position.
 * The constructor and updateList decide the index p. setGray greys the text of all rows until
 * updateList runs, and both calls fire notifyDataSetChanged so getView reapplies the styling.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.BasicTeacherTagModel;

import java.util.List;

public class SelectAdapater extends BaseAdapter {
	private Activity activity;
	private List<BasicTeacherTagModel> models;
	private HoldView holdView;
	/**
	 * Index of the highlighted row; -1 means no row.
	 */
	private int p = -1;
	private boolean isGray = false;
	
	/**
	 * Negative tags normalise to -1. A tag at or beyond the list size also results in no
	 * highlighted row.
	 */
	public SelectAdapater(Activity activity, List<BasicTeacherTagModel> models, int tag){
		this.activity = activity;
		this.models = models;
		this.isGray = false;
		if(tag >= 0){
			p = tag;
		}else{
			p = -1;
		}
	}
	
	/**
	 * Sets grey text on all rows; the highlighted row keeps its selected background.
	 */
	public void setGray(){
		this.isGray = true;
		notifyDataSetChanged();
	}
	
	/**
	 * Moves the highlight and resets the colours to normal; p is not bounds-checked.
	 */
	public void updateList(int p){
		this.p = p;
		this.isGray = false;
		notifyDataSetChanged();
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
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_main_listview1_item, null);
			holdView.valueView = (TextView) convertView.findViewById(R.id.dialog_select_main_listview1_item_value);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		// Both branches restyle fully, because the ListView recycles views between rows. Example:
		// with p = 0 and no grey, row 0 shows white text on the selected drawable, and every other
		// row shows black text on white.
		if(position == p){
			holdView.valueView.setBackgroundResource(R.drawable.teacherlist_select_value_select_bg);
			if(isGray){
				holdView.valueView.setTextColor(activity.getResources().getColor(R.color.select_gray));
			}else{
				holdView.valueView.setTextColor(Color.WHITE);
			}
		}else{
			holdView.valueView.setBackgroundColor(Color.WHITE);
			if(isGray){
				holdView.valueView.setTextColor(activity.getResources().getColor(R.color.select_gray));
			}else{
				holdView.valueView.setTextColor(Color.BLACK);
			}
		}
		holdView.valueView.setText(models.get(position).name);

		return convertView;
	}

	private class HoldView {
		TextView valueView;
	}
}
