/*
 * Binds a list of related-teacher models to rows that show an avatar, a name, the first subject
 * and a badge. Each getView call reuses the holder tagged on a recycled row, picks an avatar path,
 * and sets every field so that no value carries over from the row's previous use.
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

public class TeacherInfoItem9Adapter extends BaseAdapter {
	private List<RelatedTeacherModel> models;
	private Activity context;
	/**
	 * Holder of the most recently bound row; each getView call reassigns it before reading views
	 * from it.
	 */
	private HoldView holdView;
	public TeacherInfoItem9Adapter(Activity context,List<RelatedTeacherModel> models) {
		super();
		this.context = context;
		this.models = models;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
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
			convertView=LayoutInflater.from(context).inflate(R.layout.teacherinfoitem9adapter, null);
			holdView.img=(CircleImageView) convertView.findViewById(R.id.teacherinfoitem9_userimg);
			holdView.v=convertView.findViewById(R.id.teacherinfoitem9_v);
			holdView.name=(TextView) convertView.findViewById(R.id.teacherinfoitem9_name);
			holdView.subject=(TextView) convertView.findViewById(R.id.teacherinfoitem9_subject);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		RelatedTeacherModel m=models.get(position);
		// A bundled drawable is used when img_url is null, the text "null" or empty; otherwise the
		// model's URL is loaded.
		String imgPath="drawable://2130837622";
		if(m.img_url!=null && !m.img_url.equals("null") && !m.img_url.equals("")){
			imgPath=m.img_url;
		}
		App.getImageLoader().displayImage(imgPath, holdView.img, App.options);
		// Any "null" substring is removed from the name; name itself must not be null, or replace
		// throws.
		holdView.name.setText(m.name.replace("null", ""));
		// Only the first subject is shown; a null or empty list clears the text.
		if(m.subjects!=null && m.subjects.size()>0){
			holdView.subject.setText(m.subjects.get(0).replace("null", ""));
		}else{
			holdView.subject.setText("");
		}
		// The badge view is shown only when qual_cert is exactly "1" and is hidden otherwise,
		// including when it is null.
		if(m.qual_cert!=null && m.qual_cert.equals("1")){
			holdView.v.setVisibility(View.VISIBLE);
		}else{
			holdView.v.setVisibility(View.GONE);
		}
		return convertView;
	}
	private class HoldView {
		CircleImageView img;
		TextView name,subject;
		View v;
	}

}
