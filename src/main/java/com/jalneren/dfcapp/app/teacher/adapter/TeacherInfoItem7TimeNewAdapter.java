/*
 * Fills a 28-cell timetable. The first seven positions show weekday labels, and the other 21 show
 * one of six background drawables, chosen by whether a character from the constructor's string is
 * "1". The constructor regroups that string's characters into three blocks of seven. getView maps
 * positions 7–13, 14–20 and 21–27 onto those blocks in order, and each block has its own pair of
 * drawables.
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

import java.util.ArrayList;
import java.util.List;

public class TeacherInfoItem7TimeNewAdapter extends BaseAdapter {
	private char[] vs;
	private Activity context;
	private String[] weeks={"周一","周二","周三","周四","周五","周六","周日"};
	/**
	 * Holder of the most recently bound cell; each getView call reassigns it before use.
	 */
	private HoldView holdView;
	private List<String> values;
	public TeacherInfoItem7TimeNewAdapter(Activity context,String values) {
		super();
		this.context = context;
		this.values=new ArrayList<String>();
		this.values.clear();
		// The loops regroup characters by their offset within each run of three: all offset-0
		// characters first, then offset 1, then offset 2. For "ABCDEF" the list becomes A, D, B,
		// E, C, F; with 21 characters each block holds seven.
		this.vs=values.toCharArray();
		for(int i=0;i<this.vs.length;i+=3){
			this.values.add(this.vs[i]+"");
		}
		for(int i=1;i<this.vs.length;i+=3){
			this.values.add(this.vs[i]+"");
		}
		for(int i=2;i<this.vs.length;i+=3){
			this.values.add(this.vs[i]+"");
		}

	}
	@Override
	public int getCount() {
		// Fixed at 7 labels plus 21 cells, so the string needs at least 21 characters or
		// values.get(p) throws for the later positions.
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
		if(convertView==null){
			holdView=new HoldView();
			convertView=LayoutInflater.from(context).inflate(R.layout.teacherinfoitem7newadapter, null);
			holdView.textView=(TextView) convertView.findViewById(R.id.teacherinfoitem7adapter_text);
			holdView.view=(ImageView) convertView.findViewById(R.id.teacherinfoitem7adapter_view);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		
			// Both branches set the visibility of both views because a recycled cell may last have
			// shown the other kind.
			if(position<weeks.length){
				holdView.view.setVisibility(View.GONE);
				holdView.textView.setVisibility(View.VISIBLE);
				holdView.textView.setText(weeks[position]);
				
			}else{
				holdView.textView.setVisibility(View.GONE);
				holdView.view.setVisibility(View.VISIBLE);
				// Shifts past the label cells: position 7 reads values[0], 14 reads values[7] and
				// 27 reads values[20].
				int p=position-7;
				if(position>6 && position<14){
					if(this.values.get(p).equals("1")){
						holdView.view.setBackgroundResource(R.drawable.teacherinfo_time_1);
					}else{
						holdView.view.setBackgroundResource(R.drawable.teacherinfo_time_2);
					}
				}else if(position>=14 && position<21){
					if(this.values.get(p).equals("1")){
						holdView.view.setBackgroundResource(R.drawable.teacherinfo_time_3);
					}else{
						holdView.view.setBackgroundResource(R.drawable.teacherinfo_time_4);
					}
				}else{
					if(this.values.get(p).equals("1")){
						holdView.view.setBackgroundResource(R.drawable.teacherinfo_time_5);
					}else{
						holdView.view.setBackgroundResource(R.drawable.teacherinfo_time_6);
					}
				}
			}
		return convertView;
	}
	
	private class HoldView {
		TextView textView;
		ImageView view;
	}

}
