/*
 * Backs a selection dialog list in either multi-select or single-select mode, chosen by isMore.
 * The selection lives in each bean's isSelected flag: row taps change those flags and redraw the
 * list, and getSelectedPosition reads them back as indices.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.ShowSelectDialogBean;

import java.util.ArrayList;
import java.util.List;

public class ShowSelectDialogAdapter extends BaseAdapter{

	private List<ShowSelectDialogBean> values;
	
	private Context context;
	
	private boolean isMore;
	
	private HoldView holdView;
	
	public ShowSelectDialogAdapter(Context context, boolean isMore, List<ShowSelectDialogBean> values){
		this.context = context;
		this.isMore = isMore;
		this.values = values;
	}
	
	/**
	 * 单选状态下，重新给数据赋值，先清除原有的状态，在将position所在的position赋值反值
	 * @param position
	 */
	public void reInitData(int position, boolean isSelected){
		// Example: with A selected and B not, tapping B clears A and selects B. Tapping the
		// selected B again clears everything and sets B to !true, leaving nothing selected.
		if(values != null){
			for (int i = 0; i < values.size(); i++) {
				values.get(i).isSelected = false;
			}
			values.get(position).isSelected = !isSelected;
		}
	}
	
	/**
	 * Returns the selected indices in ascending order: an empty list when nothing is selected, and
	 * null when there are no values.
	 */
	public ArrayList<Integer> getSelectedPosition(){
		ArrayList<Integer> positions;
		if(values == null){
			positions = null;
		}else{
			positions = new ArrayList<Integer>();
			for (int i = 0; i < values.size(); i++) {
				if(values.get(i).isSelected){
					positions.add(i);
				}
			}
		}
		return positions;
	}
	
	@Override
	public int getCount() {
		return values == null ? 0 : values.size();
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
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
		{
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_showselectdialog_listview_adapter, null);
			holdView.valueView = (TextView) convertView.findViewById(R.id.dialog_showselectdialog_listview_adapter_value);
			holdView.line = convertView.findViewById(R.id.dialog_showselectdialog_listview_adapter_line);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		final ShowSelectDialogBean bean = values.get(position);
		// Selected rows get the highlight drawable with white text, and others get plain white
		// with black text. Both are set on every bind because rows are recycled.
		if(bean.isSelected){
            holdView.valueView.setBackgroundResource(R.drawable.color_7_shape_bg);
            holdView.valueView.setTextColor(Color.WHITE);
		}else{
            holdView.valueView.setBackgroundColor(Color.WHITE);
            holdView.valueView.setTextColor(Color.BLACK);
		}
		holdView.valueView.setText(values.get(position).value);
		// The divider line is hidden under the final row only.
		if(position == values.size() - 1){
			holdView.line.setVisibility(View.GONE);
		}else{
			holdView.line.setVisibility(View.VISIBLE);
		}
		
		final int p = position;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Multi-select flips only this bean, while single-select clears the others through
				// reInitData. In both cases notifyDataSetChanged then redraws the rows.
				if(isMore){
					bean.isSelected = !bean.isSelected;
				}else{
					reInitData(p, bean.isSelected);
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	private class HoldView{
		TextView valueView;
		View line;
	}
}
