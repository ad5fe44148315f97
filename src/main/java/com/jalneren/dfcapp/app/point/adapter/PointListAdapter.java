/*
 * Binds a list of point records to list rows, each showing a date, a reason, a sign and the
 * absolute amount. `add` appends to the list passed to the constructor and refreshes, and
 * `getCount` reports that list's size. `getView` reuses recycled rows through a holder kept in
 * each row's tag.
 */
package com.jalneren.dfcapp.app.point.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.PointDetailModel;

import java.util.List;

public class PointListAdapter extends BaseAdapter {
	/**
	 * An Activity is needed both for inflating rows and for resolving the sign colors.
	 */
	private Activity context;
	/**
	 * Holds the row bound most recently; every `getView` call reassigns it, so it only means
	 * something during that call.
	 */
	private HoldView holdView;
	private List<PointDetailModel> models;
	public PointListAdapter(Activity context, List<PointDetailModel> models) {
		this.context=context;
		this.models= models;
	}
	/**
	 * Does nothing when either list is null, so an adapter built with a null list cannot be filled
	 * later.
	 */
	public void add(List<PointDetailModel> ms) {
		if (ms != null && models != null) {
			models.addAll(ms);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return models==null?0:models.size();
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
			convertView=LayoutInflater.from(context)
					.inflate(R.layout.pointlist_adapter, null);
			holdView.time= (TextView) convertView.findViewById(R.id.pointlist_time);
			holdView.info= (TextView) convertView.findViewById(R.id.pointlist_info);
			holdView.num= (TextView) convertView.findViewById(R.id.pointlist_num);
			holdView.tag= (TextView) convertView.findViewById(R.id.pointlist_tag);
			holdView.line= convertView.findViewById(R.id.pointlist_line);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		// Only the first row shows the separator line. Both states are set because a recycled row
		// keeps the visibility from its last position.
		if(position==0){
			holdView.line.setVisibility(View.VISIBLE);
		}else{
			holdView.line.setVisibility(View.GONE);
		}
		PointDetailModel m = models.get(position);
		if(models!=null){
			String tag=null;
			// A positive point gets "+" and color_3, and zero or negative gets "-" and color_4.
			// For example, -5 shows "-" and "5", and 0 shows "-" and "0".
			if (0<m.point) {
				tag="+";
				holdView.tag.setTextColor(context.getResources().getColor(R.color.color_3));
				holdView.num.setTextColor(context.getResources().getColor(R.color.color_3));
			}else {
				tag="-";
				holdView.tag.setTextColor(context.getResources().getColor(R.color.color_4));
				holdView.num.setTextColor(context.getResources().getColor(R.color.color_4));
			}
			holdView.time.setText(m.date);
			holdView.info.setText(m.reason);
			holdView.tag.setText(tag);
			// The sign is shown separately, so only the magnitude is written here.
			holdView.num.setText(Math.abs(m.point)+"");
		}
		return convertView;
	}
	
	private class HoldView{
		TextView time,info,tag,num;
		View line;
	}
}
