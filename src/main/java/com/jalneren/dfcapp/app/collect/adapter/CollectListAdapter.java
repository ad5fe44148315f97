/*
 * Binds favourite teachers to rows with a photo, name, teaching years, sex and certification icons
 * and a grid of subject tags. Tapping the photo does nothing here itself: it posts a Message with
 * what 12 and the row's model to the handler given by the owning screen. Row views are cached in a
 * holder kept as the row's tag.
 */
package com.jalneren.dfcapp.app.collect.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.FavoriteTeacherModel;
import com.jalneren.dfcapp.view.TouchMyGridView;

import java.util.List;

/**
 * 我的-收藏-老师
 * 
 */

public class CollectListAdapter extends BaseAdapter{
	
	private Activity context;
	private List<FavoriteTeacherModel> models;
	private HoldView holdView;
	private Handler handler;

	private class HoldView {
		ImageView img;
		TextView name;
		TextView time;
		ImageView sex;//图标
		ImageView v;//图标
		TouchMyGridView gridView;
	}
	
	public CollectListAdapter(Activity context,Handler handler,List<FavoriteTeacherModel> models) {
		this.context=context;
		this.handler=handler;
		this.models=models;
	}
	
	public void update(List<FavoriteTeacherModel> models){
		this.models=models;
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
		if(convertView==null){
			holdView=new HoldView();
			convertView=LayoutInflater.from(context).inflate(R.layout.collectlist_adapter, null);
			holdView.img=(ImageView) convertView.findViewById(R.id.collectlist_adapter_img);
			holdView.gridView=(TouchMyGridView) convertView.findViewById(R.id.collectlist_adapter_gridview);
			
			holdView.name=(TextView) convertView.findViewById(R.id.collectlist_adapter_name);
			holdView.time=(TextView) convertView.findViewById(R.id.collectlist_adapter_time);
			
			holdView.sex=(ImageView) convertView.findViewById(R.id.collectlist_adapter_sex);
			holdView.v=(ImageView) convertView.findViewById(R.id.collectlist_adapter_v);
			
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		
		//实例化数据模型
		final FavoriteTeacherModel model=models.get(position);
		// A null entry leaves the recycled row's earlier content and listener in place.
		if(model!=null){
			// The listener is set again on every bind and captures this row's model, so a recycled
			// view reports the teacher it now shows.
			holdView.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg=Message.obtain();
					msg.what=12;
					msg.obj=model;
					handler.sendMessage(msg);
				}
			});
			//显示图片
			App.getImageLoader().displayImage(model.img_url, holdView.img, App.options);
			holdView.name.setText(model.name);
			if(model.teach_age!=null){
				// Each "null" inside the text becomes "0" and the year suffix is added, so "null"
				// shows as 0年 and "5" as 5年; a null field leaves the old text.
				holdView.time.setText(model.teach_age.replace("null","0")+"年");
			}
			//判断收藏的老师是男是女 1男，0女
			if (model.sex != null && model.sex.equals("1")) {
				holdView.sex.setImageResource(R.drawable.collectlist_sex_b);
				holdView.sex.setVisibility(View.VISIBLE);
			} else if (model.sex != null && model.sex.equals("0")) {
				holdView.sex.setImageResource(R.drawable.collectlist_sex_g);
				holdView.sex.setVisibility(View.VISIBLE);
			}else{
				// Any sex value other than "1" or "0", null included, hides the icon so a recycled
				// row does not keep the previous teacher's icon.
				holdView.sex.setVisibility(View.GONE);
			}
			
			if (model.qual_cert!= null && model.qual_cert.equals("1")) {
				holdView.v.setVisibility(View.VISIBLE);
			}else{
				holdView.v.setVisibility(View.GONE);
			}
			// A new tag adapter holding this teacher's subjects is built on each bind.
			CollectListTagAdapter tagAdapter=new CollectListTagAdapter(context, model.subjects);
			holdView.gridView.setAdapter(tagAdapter);
		}
		
		return convertView;
	}


}
