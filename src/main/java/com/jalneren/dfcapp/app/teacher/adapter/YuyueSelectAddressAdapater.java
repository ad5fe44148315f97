/*
 * Backs a list of plain strings in which one row is highlighted as the current choice. Each row is
 * a single text view: the row whose index equals selectedPosition gets a drawable background and
 * white text, and every other row gets a white background and the default text color. Calling
 * updateList moves the highlight and redraws the list. Rows are reused through a holder object
 * kept in each view's tag.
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

import java.util.List;

/**
 * 约老师选择条件适配器
 */
public class YuyueSelectAddressAdapater extends BaseAdapter{
	private Activity activity;
	private List<String> values;
	private HoldView holdView;
	/**
	 * A value of -1 highlights nothing, because row positions start at 0.
	 */
	private int selectedPosition = -1;
	public YuyueSelectAddressAdapater(Activity activity,
			List<String> values,int selectedPosition) {
		this.activity = activity;
		this.values = values;
		this.selectedPosition = selectedPosition;
	}

	public void updateList(int selectedPosition){
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(activity).
					inflate(R.layout.dialog_yuyue_select_address_item, null);
			holdView.valueView = (TextView) convertView.findViewById(R.id.dialog_yuyue_select_item_value);
			
			// The holder is stored in the tag so that a recycled row can be rebound without
			// calling findViewById again.
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		// Both branches set the background and the text color, because a recycled row may still
		// carry the highlight of the row it showed before.
		if(position==selectedPosition) {
			holdView.valueView.setBackgroundResource(R.drawable.teacherlist_select_value_select_bg);
			holdView.valueView.setTextColor(Color.WHITE);
		} else {
			holdView.valueView.setBackgroundColor(Color.WHITE);
			holdView.valueView.setTextColor(activity.getResources().getColor(R.color.default_txt));
		}
		holdView.valueView.setText(values.get(position));
		
		return convertView;
	}

	private class HoldView {
		TextView valueView;
	}
}
