/*
 * Backs a list of a teacher's lessons, filling each row with name, period, address and lesson type
 * plus a collapsible list of student rows. Each student row opens MessageInfoActivity for
 * messaging, asks for confirmation before calling, and forwards name taps to the registered
 * listener. The adapter keeps its own list that updateListView replaces and
 * updateStudentMarkByStudentId edits in place, both then refreshing the view. Whether a lesson is
 * expanded lives in its model's show flag, so the state survives row recycling.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.teacher.bean.TeacherScheduleDataScheduleModel;
import com.jalneren.dfcapp.app.teacher.bean.TeacherScheduleDataScheduleStudentModel;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.ToastUtil;

import java.util.ArrayList;

public class TeacherSheduleActivityAdapater extends BaseAdapter{
	/**
	 * Holds its own list of references, so the caller's list can change without affecting rows;
	 * the model objects themselves are shared, so in-place edits reach the caller's objects too.
	 */
	private ArrayList<TeacherScheduleDataScheduleModel> modelList = new ArrayList<TeacherScheduleDataScheduleModel>();
	private Context mContext;
	private TeacherSheduleActivityAdapterClickListener l ;
	/**
	 * Written by a call tap just before the confirmation dialog opens and read by the handler when
	 * confirmation arrives, so it always holds the most recently tapped student's number.
	 */
	private String phone = "";
	/**
	 * Holder for the row currently being bound; each row's own holder lives in its view tag.
	 */
	private HoldView holdView = null;
	
	
	public TeacherSheduleActivityAdapater(Context mContext, ArrayList<TeacherScheduleDataScheduleModel> modelList){
		this.mContext = mContext;
		this.modelList.addAll(modelList);
	}
	
	public void updateListView(ArrayList<TeacherScheduleDataScheduleModel> modelList){
		this.modelList.clear();
		this.modelList.addAll(modelList);
		notifyDataSetChanged();
	}
	
	/**
	 * Scans every lesson and every student, renaming all matches rather than only the first; e.g.
	 * studentid "7" and markName "Amy" relabel student 7 in each lesson they attend. The view is
	 * refreshed even when nothing matched.
	 */
	public void updateStudentMarkByStudentId(String studentid, String markName){
		if(modelList != null){
			for(int i = 0; i < modelList.size(); i ++){
				TeacherScheduleDataScheduleModel model = modelList.get(i);
				if(model != null){
					ArrayList<TeacherScheduleDataScheduleStudentModel> students = model.students;
					if(students != null && students.size() > 0){
						for(int j = 0; j < students.size(); j ++){
							TeacherScheduleDataScheduleStudentModel stuModel = students.get(j);
							if(stuModel != null && stuModel.id.equals(studentid)){
								stuModel.name = markName;
							}
						}
					}
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (modelList == null ? 0 : modelList.size());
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
		// New rows are inflated once and their child views cached in a holder stored as the tag;
		// recycled rows fetch that holder instead of searching again.
		if(convertView == null){
			holdView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.teachersheduleactivityaddapter, null);
			holdView.nameTextView = (TextView) convertView.findViewById(R.id.mysheduleactivityaddapter_nameTextView);
			holdView.timeTextView = (TextView) convertView.findViewById(R.id.mysheduleactivityaddapter_timeTextView);
			holdView.addressTextView = (TextView) convertView.findViewById(R.id.mysheduleactivityaddapter_addressTextView);
			holdView.tagTextView = (TextView) convertView.findViewById(R.id.mysheduleactivityaddapter_tagTextView);
			holdView.xueyuanarrow_LinearLayout = (LinearLayout) convertView.findViewById(R.id.mysheduleactivityaddapter_xueyuanarrow_LinearLayout);
			holdView.xueyuanList_LinearLayout = (LinearLayout) convertView.findViewById(R.id.mysheduleactivityaddapter_xueyuanlist_LinearLayout);
			holdView.arrowImageView = (ImageView) convertView.findViewById(R.id.mysheduleactivityaddapter_arrowImageView);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		final TeacherScheduleDataScheduleModel model = modelList.get(position);
		
		if(model == null){
			convertView.setVisibility(View.GONE);
		}else{
			holdView.nameTextView.setText(model.name == null ? "" : model.name);
			holdView.timeTextView.setText(model.period == null ? "" : model.period);
			holdView.addressTextView.setText(model.address == null ? "" : model.address);
			holdView.tagTextView.setText(model.lesson_type == null ? "" : model.lesson_type);
			 
			final ArrayList<TeacherScheduleDataScheduleStudentModel> students = model.students;
			// A recycled row still carries the previous lesson's student views, so they are
			// cleared before rebuilding.
			holdView.xueyuanList_LinearLayout.removeAllViews();
			

			if(students == null || students.size() <= 0){
				holdView.xueyuanList_LinearLayout.setVisibility(View.GONE);
			}else{
				// The show flag picks between an expanded list with an up arrow and a collapsed
				// list with a down arrow.
				if(model.show){
					holdView.xueyuanList_LinearLayout.setVisibility(View.VISIBLE);
					holdView.arrowImageView.setImageResource(R.drawable.uparrow);
				}else{
					holdView.xueyuanList_LinearLayout.setVisibility(View.GONE);
					holdView.arrowImageView.setImageResource(R.drawable.downarrow);
				}
				// Student rows are rebuilt on every bind, so their data and listeners always match
				// the current model.
				for(int i = 0; i < students.size(); i ++){
					final TeacherScheduleDataScheduleStudentModel studentModel = students.get(i);
					
					View view = LayoutInflater.from(mContext).inflate(R.layout.myscheduleactivityadapter_xueyuan_item, null);
					
					LinearLayout nameLinearLayout = (LinearLayout) view.findViewById(R.id.myscheduleactivityadapter_xueyuan_item_nameLinearLayout);
					TextView nameTextView = (TextView) view.findViewById(R.id.myscheduleactivityadapter_xueyuan_item_nameTextView);
					LinearLayout sixinLinearLayout = (LinearLayout) view.findViewById(R.id.myscheduleactivityadapter_xueyuan_item_sixinLinearLayout);
					LinearLayout dianhuaLinearLayout = (LinearLayout) view.findViewById(R.id.myscheduleactivityadapter_xueyuan_item_dianhuaLinearLayout);
					View linex = view.findViewById(R.id.myscheduleactivityadapter_xueyuan_item_linex);
			
					nameTextView.setText(Html.fromHtml("<u>" + (studentModel.name == null ? "" : studentModel.name) + "</u>"));
					// Only the last student has no divider; with 3 students, i = 2 hides it and i
					// = 0 and 1 show it.
					if(i == students.size() - 1){
						linex.setVisibility(View.GONE);
					}else{
						linex.setVisibility(View.VISIBLE);
					}
					sixinLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, MessageInfoActivity.class);
							intent.putExtra("destID", studentModel.id);
							intent.putExtra("name", studentModel.name);
							mContext.startActivity(intent);
						}
					});
					
					dianhuaLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The number is stored before the dialog opens, because the handler
							// learns only the confirmation code, not which student was tapped.
							TeacherSheduleActivityAdapater.this.phone = studentModel.cell;
							DialogUtil.showTelphoneDialog(mContext, handler, "拨打电话？", "", "确定", "取消");
						}
					});
					
					nameLinearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Without a registered listener, name taps do nothing.
							if(l != null){
								l.modifyUserNameClick(studentModel.id, studentModel.name);
							}
						}
					});
					
					holdView.xueyuanList_LinearLayout.addView(view);
				}
			}
			
			holdView.xueyuanarrow_LinearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips only this lesson's flag, then rebinds all rows so getView redraws it
					// expanded or collapsed.
					model.show = !model.show;
					notifyDataSetChanged();
				}
			});
			convertView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	private class HoldView{
		LinearLayout xueyuanarrow_LinearLayout;
		LinearLayout xueyuanList_LinearLayout;
		TextView nameTextView;
		TextView timeTextView;
		TextView addressTextView;
		TextView tagTextView;
		ImageView arrowImageView;
	}
	
	/**
	 * On CODE_TELPHONE_OK, an empty stored number shows a toast; otherwise ACTION_CALL dials at
	 * once, which Android allows only with the CALL_PHONE permission. Other codes are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.CODE_TELPHONE_OK:  
				if(TextUtils.isEmpty(phone)){
					ToastUtil.showShortToast(mContext, "手机号码不正确");
				}else{
					Intent intent = new Intent(Intent.ACTION_CALL ,Uri.parse("tel:" + phone));
					mContext.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Lets the host react to a student name tap, receiving that student's id and current name.
	 */
	public interface TeacherSheduleActivityAdapterClickListener{
		void modifyUserNameClick(String studentID, String userName);
	}
	
	public void setTeacherSheduleActivityAdapterClickListener(TeacherSheduleActivityAdapterClickListener l){
		this.l = l;
	}
}
