/*
 * Lists the teachers of a course so the user can pick at most one, keeping the chosen teacher's id
 * in teacher_id, where "0" means nothing is picked. Each bind shows the name, a sex icon and the
 * image, and shows the check mark only on the row whose id equals teacher_id. Tapping a row
 * changes teacher_id, reports the new choice to the registered OnSelectedClickListener and calls
 * notifyDataSetChanged. That rebinds every visible row, so the check mark moves to the new choice.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.bean.CourseDetailDataTeachersModel;
import com.jalneren.dfcapp.view.CircleImageView;

import java.util.ArrayList;

public class OptionalTeachersActivityAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<CourseDetailDataTeachersModel> teachers;
	private OnSelectedClickListener l = null;
	private HoldView holdView = null;
	/**
	 * Selected teacher id, where "0" stands for no selection. The constructor overwrites it, and
	 * it must not be null because both getView and the click handler call equals on it.
	 */
	private String teacher_id = "0";

	public OptionalTeachersActivityAdapter(Context mContext,ArrayList<CourseDetailDataTeachersModel> teachers,String teacher_id) {
		super();
		this.mContext = mContext;
		this.teachers = teachers;
		this.teacher_id = teacher_id;
	}

	@Override
	public int getCount() {
		return teachers != null ? teachers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.optionalteachersactivityadapter, null);
			holdView.img = (CircleImageView)convertView.findViewById(R.id.optionalteachersactivityadapter_userimg);
			holdView.name = (TextView)convertView.findViewById(R.id.optionalteachersactivityadapter_username);
			holdView.sureLinearLayout = (LinearLayout)convertView.findViewById(R.id.optionalteachersactivityadapter_surearrow_LinearLayout);
			holdView.sexImageView = (ImageView)convertView.findViewById(R.id.optionalteachersactivityadapter_usersex_);
			convertView.setTag(holdView);
		}else {
			holdView = (HoldView) convertView.getTag();
		}
		//需要赋值的对象
		final CourseDetailDataTeachersModel m = teachers.get(position);
		if(m != null){
			holdView.name.setText(m.name==null?"":m.name);

			String sex = m.sex==null?"":m.sex;
			// An empty sex hides the icon with INVISIBLE rather than GONE, so the icon's space in
			// the row layout is kept.
			if(TextUtils.isEmpty(sex)){
				holdView.sexImageView.setVisibility(View.INVISIBLE);
			}else{
				holdView.sexImageView.setVisibility(View.VISIBLE);
				if ("1".equals(sex)) {
					holdView.sexImageView.setImageResource(R.drawable.collectlist_sex_b);
				}else{
					holdView.sexImageView.setImageResource(R.drawable.collectlist_sex_g);
				}
			}

			App.getImageLoader().displayImage(m.img_url, holdView.img, App.optionsDefalut);//设置默认的图片

			// A missing id is treated as "0", so while nothing is selected such a row compares
			// equal to teacher_id and shows the check mark.
			final String s = m.id==null?"0":m.id;
			if(this.teacher_id.equals(s)){
				holdView.sureLinearLayout.setVisibility(View.VISIBLE);
			}else{
				holdView.sureLinearLayout.setVisibility(View.GONE);
			}

			// The click listener is set again on every bind because recycled rows would otherwise
			// act on the teacher they showed earlier.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the selected row clears the choice and reports ("0", ""). Tapping
					// any other row selects it: with teacher_id "5", a tap on id "7" sets
					// teacher_id to "7" and calls selected("7", name).
					if(OptionalTeachersActivityAdapter.this.teacher_id.equals(s)){
						OptionalTeachersActivityAdapter.this.teacher_id = "0";
						if(l != null){
							l.selected("0","");
						}
						OptionalTeachersActivityAdapter.this.notifyDataSetChanged();
					}else{
						if(OptionalTeachersActivityAdapter.this.teacher_id.equals("0")){
							OptionalTeachersActivityAdapter.this.teacher_id = s;
							if(l != null){
								l.selected(s,m.name);
							}
							OptionalTeachersActivityAdapter.this.notifyDataSetChanged();
						}else{
							OptionalTeachersActivityAdapter.this.teacher_id = s;
							if(l != null){
								l.selected(s,m.name);
							}
							OptionalTeachersActivityAdapter.this.notifyDataSetChanged();
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * The listener may stay unset or be null; taps then still change the selection, but no
	 * callback runs.
	 */
	public void setSelectedClickListener(OnSelectedClickListener l){
		this.l = l;
	}

	public interface OnSelectedClickListener{
		public void selected(String t_id,String name);
	}

	private class HoldView {
		CircleImageView img;
		TextView name;
		ImageView sexImageView;
		LinearLayout sureLinearLayout;
	}
}
