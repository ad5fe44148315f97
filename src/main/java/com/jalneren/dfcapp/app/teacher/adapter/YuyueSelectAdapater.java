/*
 * Lists booking-lesson names with one row, chosen by index p, marked as selected; updateList moves
 * the mark and redraws. Each bind sets the background, text color and check image in both cases,
 * so a recycled row never keeps a stale highlight.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.BookingLessonModel;

import java.util.List;

public class YuyueSelectAdapater extends BaseAdapter {
	private Activity activity;
	private HoldView holdView;
	private List<BookingLessonModel> values;
	/**
	 * Index of the highlighted row; a value outside 0..count-1, such as -1, highlights nothing.
	 */
	private int p=0;
	public YuyueSelectAdapater(Activity activity,
			List<BookingLessonModel> values,int p) {
		super();
		this.activity = activity;
		this.values = values;
		this.p=p;
	}
	/**
	 * Only the index changes; the list stays the one given to the constructor.
	 */
	public void updateList(int p){
		this.p=p;
		notifyDataSetChanged();	
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return values==null?0:values.size();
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
		if(convertView==null){
			holdView=new HoldView();
			convertView=LayoutInflater.from(activity).inflate(R.layout.dialog_yuyue_select_item, null);
			holdView.valueView=(TextView) convertView.findViewById(R.id.dialog_yuyue_select_item_value);
			holdView.rightView=(ImageView) convertView.findViewById(R.id.dialog_yuyue_select_item_img);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
    	// Selected row: selected background, white text and the check image shown. Other rows:
    	// white background, default text color and the image hidden.
    	if(position==p){
			holdView.valueView.setBackgroundResource(R.drawable.teacherlist_select_value_select_bg);
			holdView.valueView.setTextColor(Color.WHITE);
			holdView.rightView.setVisibility(View.VISIBLE);
		}else{
			holdView.rightView.setVisibility(View.GONE);
			holdView.valueView.setBackgroundColor(Color.WHITE);
			holdView.valueView.setTextColor(activity.getResources().getColor(R.color.default_txt));
		}
	    holdView.valueView.setText(values.get(position).name);
		return convertView;
	}
	private class HoldView {
		ImageView rightView;
		TextView valueView;
	}

}
