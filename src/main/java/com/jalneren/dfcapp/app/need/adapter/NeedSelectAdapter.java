/*
 * Backs a single- or multi-select list of option labels and keeps the chosen labels in sync with a
 * separate TextView. The constructor reads that TextView's current text, which is split on "、", to
 * seed selectValues. Each row click updates selectValues and calls notifyDataSetChanged, and
 * getView then repaints the highlighted rows. The caller must call setValue afterwards to write
 * the selection back into the TextView.
 */
package com.jalneren.dfcapp.app.need.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.R;

import java.util.ArrayList;
import java.util.List;

public class NeedSelectAdapter extends BaseAdapter {
	private HoldView holdView;
	private Context context;
	private boolean isMore;
	/**
	 * Default labels, replaced by the constructor argument. Because that argument may be null,
	 * getCount guards against it.
	 */
	private String[] values ={"不限","低于100","100~300","300~500","500以上"};
	/**
	 * Labels currently chosen, in click order. getView compares each row's label against this list
	 * with equals.
	 */
	private List<String> selectValues =new ArrayList<String>();
	/**
	 * TextView that both seeds the initial selection and receives the result of setValue. It may
	 * be null, and both uses check for that.
	 */
	private TextView valueView;
	
	
	/**
	 * isMore selects multi-select (true) or single-select (false).
	 */
	public NeedSelectAdapter(Context context,boolean isMore,TextView valueView,String[] values){
		this.context = context;
		this.isMore = isMore;
		this.valueView = valueView;
		this.values =values;
		//解析显示控件中已有的选中值（以“、”分隔）
		selectValues.clear();
		if(valueView!=null&&valueView.getText()!=null){
			// "、" is mapped to "|" before splitting, so the split works on a plain regex
			// separator. For example "低于100、100~300" becomes ["低于100","100~300"].
			String []oldValues =valueView.getText().toString().replace("、", "|").split("\\|");
			if(oldValues !=null){
				for(int i=0;i<oldValues.length;i++){
					// An empty text splits to a single "" entry. The length check drops it, so the
					// selection starts empty.
					if(oldValues[i].length()>0) selectValues.add(oldValues[i]);
				}
			}
		}
	}

	//设置值
	public void setValue(){
		if(valueView!=null){
			StringBuffer value =new StringBuffer();
			for(int i=0;i<selectValues.size();i++){
				value.append(selectValues.get(i)+"、");
			}
			String v =value.toString();
			if(v.length()>0){
				valueView.setText(v.substring(0,v.length()-1));
			}
		}
		
	}
	
	@Override
	public int getCount() {
		return values==null?0:values.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if(view ==null){
			holdView =new HoldView();
			view=LayoutInflater.from(context).inflate(R.layout.needselect_adapter, null);
			holdView.valueView =(TextView) view.findViewById(R.id.needselect_value);
			holdView.line =view.findViewById(R.id.needselect_line);
			view.setTag(holdView);
		}else{
			holdView =(HoldView) view.getTag();
		}
		if(selectValues!=null){
			for(String v:selectValues){
				// Highlights the row when its label is in selectValues and stops at the first
				// match. Otherwise the row is set to white.
				if(v.equals(values[pos])){
					holdView.valueView.setBackgroundResource(R.drawable.yellow_shape_bg);
					break;
				}else{
					holdView.valueView.setBackgroundColor(Color.WHITE);
				}
			}
		}else{
			holdView.valueView.setBackgroundColor(Color.WHITE);
		}
		
		holdView.valueView.setText(values[pos]);
		// Hides the divider under the last row only.
		if(pos==values.length-1){
			holdView.line.setVisibility(View.GONE);
		}else{
			holdView.line.setVisibility(View.VISIBLE);
		}
		
		// A fresh listener is bound on every getView call, so a recycled view always acts on its
		// current pos.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isMore){
					if(selectValues.indexOf(values[pos])>=0){
						// In multi-select mode, clicking a selected label removes it unless it is
						// the only one left, so at least one stays chosen.
						if(selectValues.size()!=1){
							selectValues.remove(values[pos]);
						}
					}else{
						// "面议" excludes all other labels. Choosing it clears the list, and
						// choosing any other label removes it.
						if("面议".equals(values[pos])){
							selectValues.clear();
						}else{
							selectValues.remove("面议");
						}
						selectValues.add(values[pos]);
					}
				}else{
					// Single-select replaces the whole selection with the clicked label.
					selectValues.clear();
					selectValues.add(values[pos]);
				}
				notifyDataSetChanged();
			}
		});
		
		return view;
	}

	private class HoldView{
		TextView valueView;
		View line;
	}

}
