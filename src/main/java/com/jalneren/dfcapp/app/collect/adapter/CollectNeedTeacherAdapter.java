/*
 * Binds a teacher-demand list to rows showing the poster's avatar, name, subject, friendly time,
 * description and a status label. Null fields are shown as empty strings, and a null entry is
 * drawn as a hidden row. add appends to the current list while update replaces it, and both
 * refresh the list.
 */
package com.jalneren.dfcapp.app.collect.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.user.bean.GetMyNeedListDataListBean;

import java.util.List;

public class CollectNeedTeacherAdapter extends BaseAdapter{
	private Activity context;
	private List<GetMyNeedListDataListBean> models;
	private HoldView holdView;
	private Handler handler;
	
	
	public CollectNeedTeacherAdapter(Activity context,List<GetMyNeedListDataListBean> models,Handler handler) {
		this.context=context;
		this.handler=handler;
		this.models=models;
	}
	
	/**
	 * Appends into the existing list, which must therefore be non-null and modifiable; a null
	 * argument is ignored.
	 */
	public void add(List<GetMyNeedListDataListBean> models){
		if(models != null){
			this.models.addAll(models);
			notifyDataSetChanged();
		}
	}
	
	public void update(List<GetMyNeedListDataListBean> models){
		this.models=models;
		notifyDataSetChanged();
	}

	
	/**
	 * Views looked up once per inflated row and reused through the row's tag.
	 */
	private class HoldView {
		ImageView img;
		TextView name;
		TextView time;
		TextView title;
		TextView status;
		TextView desc;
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
			convertView=LayoutInflater.from(context).inflate(R.layout.fragmentneedteacheradapter, null);
			holdView.img=(ImageView)convertView.findViewById(R.id.fragmentneedteacheradapter_img);
			holdView.name=(TextView)convertView.findViewById(R.id.fragmentneedteacheradapter_name);
			holdView.time=(TextView)convertView.findViewById(R.id.fragmentneedteacheradapter_time);
			holdView.title=(TextView)convertView.findViewById(R.id.fragmentneedteacheradapter_title);
			holdView.status=(TextView)convertView.findViewById(R.id.fragmentneedteacheradapter_status);
			holdView.desc=(TextView)convertView.findViewById(R.id.fragmentneedteacheradapter_desc);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView)convertView.getTag();
		}
		GetMyNeedListDataListBean model = models.get(position);
		// A null entry keeps its position and still counts in getCount, but its row is hidden.
		if(model == null){
			convertView.setVisibility(View.GONE);
			return convertView;
		}
		// A recycled view may have been hidden for a null entry earlier, so each real row must
		// make it visible again.
		convertView.setVisibility(View.VISIBLE);
		
		// Avatars use the circular option set; a missing URL is passed as an empty string.
		App.getImageLoader().displayImage(model.getUser_img_url()==null?"":model.getUser_img_url(), holdView.img, App.optionsUserCircle);
		holdView.name.setText(model.getUser_name()==null?"":model.getUser_name());
		holdView.title.setText(model.getSubject()==null?"":model.getSubject());
		holdView.time.setText(model.getFriendly_time()==null?"":model.getFriendly_time());
		holdView.desc.setText(model.getDescription()==null?"":model.getDescription());
		String status = model.getStatus();//状态:0:招标中,1:大客已选,2:过期,3:取消
		// The label text comes from status_cn, while the background is picked from the code in
		// status.
		holdView.status.setText(model.getStatus_cn()==null?"":model.getStatus_cn());
		// Only "1" gets the second background; "0", "2", "3", null and any other value all get the
		// first, so the earlier branches differ from the final else in name only.
		if("0".equals(status)){ //0:招标中
			holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background);
		}else if("2".equals(status)){ //2:过期 
			holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background);
		}else if("3".equals(status)){ //3:取消 
			holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background);
		}else if("1".equals(status)){ //1:大客已选
			holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background_2);
		}else{
			holdView.status.setBackgroundResource(R.drawable.mycourselistactivityadapter_teachername_background);
		}
		return convertView;
	}
	

}
