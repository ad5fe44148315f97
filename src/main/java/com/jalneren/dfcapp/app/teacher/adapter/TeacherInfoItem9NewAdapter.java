/*
 * Binds related-teacher models to compact rows that show only an avatar and the first subject,
 * loading avatars with the user image options. getView reuses the holder tagged on a recycled row
 * and reads the model at the given position.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.model.RelatedTeacherModel;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.List;

public class TeacherInfoItem9NewAdapter extends BaseAdapter {
	private List<RelatedTeacherModel> models;
	private Activity context;
	private HoldView holdView;
	public TeacherInfoItem9NewAdapter(Activity context,List<RelatedTeacherModel> models) {
		super();
		this.context = context;
		this.models = models;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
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
			convertView=LayoutInflater.from(context).inflate(R.layout.teacherinfoitem9newadapter, null);
			holdView.img=(CircleImageView) convertView.findViewById(R.id.teacherinfoitem9_userimg);
			holdView.v=convertView.findViewById(R.id.teacherinfoitem9_v);
			holdView.subject=(TextView) convertView.findViewById(R.id.teacherinfoitem9_subject);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		RelatedTeacherModel m=models.get(position);
		// Falls back to a bundled drawable when img_url is null, the literal "null" or empty.
		String imgPath="drawable://2130837622";
		if(m.img_url!=null && !m.img_url.equals("null") && !m.img_url.equals("")){
			imgPath=m.img_url;
		}
		// optionsUser is the image option set used here, where the row variant with a name uses
		// App.options.
		App.getImageLoader().displayImage(imgPath, holdView.img, App.optionsUser);
		// Only the first subject is shown, with any "null" substring removed.
		if(m.subjects!=null && m.subjects.size()>0){
			holdView.subject.setText(m.subjects.get(0).replace("null", ""));
		}
		return convertView;
	}
	private class HoldView {
		CircleImageView img;
		TextView subject;
		View v;
	}

}
