/*
 * Draws a fixed grid of 28 cells: a header row of seven labels, then three rows of seven cells,
 * one row per time slot. The constructor splits the flag string into characters and reorders them
 * slot by slot into values. getView maps each grid position past the header to one of those
 * entries and picks a filled or empty drawable that belongs to that slot row.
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

import java.util.ArrayList;
import java.util.List;

public class TeacherInfoItem7TimeAdapter extends BaseAdapter {
	private Activity context;
	private char[] vs;
	private List<String> values;
	private HoldView holdView;
	/**
	 * Header labels for positions 0 to 6, one per grid column.
	 */
	private String[] weeks = {"周一","周二","周三","周四","周五","周六","周日"};
	
	/**
	 * values must be non-null and hold at least 21 characters for every cell getView reads. With
	 * 21 characters, entries 0 to 6 come from vs[0], vs[3] through vs[18], entries 7 to 13 from
	 * vs[1], vs[4] through vs[19], and entries 14 to 20 from vs[2], vs[5] through vs[20].
	 */
	public TeacherInfoItem7TimeAdapter(Activity context, String values){
		this.context = context;
		this.values = new ArrayList<String>();
		this.values.clear();
		vs = values.toCharArray();
		// The input holds three flags per day; regroup them so each time slot forms one row of seven days
		for(int i = 0; i< vs.length; i+=3){
			this.values.add(vs[i] + "");
		}
		for(int j=1; j< vs.length; j+=3){
			this.values.add(vs[j] + "");
		}
		for(int k=2; k< vs.length; k+=3){
			this.values.add(vs[k] + "");
		}
	}
	
	@Override
	public int getCount() {
		// Fixed at 28, which is seven header cells plus three slot rows of seven, regardless of
		// the input length.
		return 28;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.teacherinfoitem7adapter, null);
			holdView.textView = (TextView) convertView.findViewById(R.id.teacherinfoitem7adapter_text);
			holdView.view = (ImageView) convertView.findViewById(R.id.teacherinfoitem7adapter_view);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		// Visibility and background are set on both branches, because recycled views move between
		// header and cell positions.
		if(position < weeks.length){
			holdView.view.setVisibility(View.GONE);
			holdView.textView.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.teacherinfo_item7));
			holdView.textView.setText(weeks[position]);
		}else{
			convertView.setBackgroundColor(Color.WHITE);
			holdView.textView.setVisibility(View.GONE);
			holdView.view.setVisibility(View.VISIBLE);
			// p indexes values. Example: position 15 gives p = 8, the second-slot entry for the
			// second column, taken from vs[4]. Only the exact string "1" selects the filled
			// drawable of its row, and any other character gets the empty one.
			int p = position - 7;
			if(position > 6 && position < 14){
				if(values.get(p).equals("1")){
					holdView.view.setBackgroundResource(R.drawable.teacherinfo_item7_12);
				}else{
					holdView.view.setBackgroundResource(R.drawable.teacherinfo_item7_11);
				}
			}else if(position >= 14 && position < 21){
				if(values.get(p).equals("1")){
					holdView.view.setBackgroundResource(R.drawable.teacherinfo_item7_22);
				}else{
					holdView.view.setBackgroundResource(R.drawable.teacherinfo_item7_21);
				}
			}else{
				if(values.get(p).equals("1")){
					holdView.view.setBackgroundResource(R.drawable.teacherinfo_item7_32);
				}else{
					holdView.view.setBackgroundResource(R.drawable.teacherinfo_item7_31);
				}
			}
		}
		return convertView;
	}
	
	private class HoldView{
		TextView textView;
		ImageView view;
	}

}
