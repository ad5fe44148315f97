/*
 * Binds a list of activity models to rows with an image, a name and a description, keeping each
 * row's views in a holder stored as the row's tag so recycled rows skip the lookups. update swaps
 * in a new list while add appends to the current one; both refresh the list.
 */
package com.jalneren.dfcapp.app.collect.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.ActivityModel;

import java.util.List;

public class CollectListActivityAdapter extends BaseAdapter {

	
	private Activity context;
	private List<ActivityModel> models;
	private HoldView holdView;
	
	private class HoldView{
		ImageView img;
		TextView title;
		TextView content;
	}
	
	public CollectListActivityAdapter(Activity context,List<ActivityModel> models) {
		this.context=context;
		this.models=models;
	}
	
	public void update(List<ActivityModel> models){
		this.models=models;
		notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	/**
	 * Appends into the list given at construction or by update, so that list must be non-null and
	 * modifiable; a null argument is ignored.
	 */
	public void add(List<ActivityModel> models) {
		if(models != null){
			this.models.addAll(models);
			notifyDataSetChanged();
		}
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
			convertView=LayoutInflater.from(context).inflate(R.layout.collectlistactivityadapter, null);
			holdView=new HoldView();
			holdView.img=(ImageView)convertView.findViewById(R.id.collectlistactivityadapter_img);
			holdView.title=(TextView)convertView.findViewById(R.id.collectlistactivityadapter_title);
			holdView.content=(TextView)convertView.findViewById(R.id.collectlistactivityadapter_content);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView)convertView.getTag();
		}
		
		ActivityModel model=models.get(position);
		if(model!=null){
			App.getImageLoader().displayImage(model.img_url, holdView.img,App.options);
			// Text is only set when the field is neither null nor the string "null"; otherwise a
			// recycled row keeps the text it already had.
			if(model.name!=null&&!model.name.equals("null")){
				holdView.title.setText(model.name);
			}
			if(model.description!=null&&!model.description.equals("null")){
				holdView.content.setText(model.description);
			}
		}
		
		return convertView;
	}
	


}
