/*
 * Lets the user choose a teacher for a course taken from the CourseDetailDataModel extra, then
 * opens the order detail with the price, course id, teacher id and name, and course name. The
 * course's last_teacher_id is preselected only if it matches a teacher in the list, otherwise "0"
 * means no choice. The grid adapter reports taps through selected, which overwrites teacher_id and
 * teacher_name, and the confirm button refuses to continue while the id is "0".
 */
package com.jalneren.dfcapp.app.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.bean.CourseDetailDataModel;
import com.jalneren.dfcapp.app.course.bean.CourseDetailDataTeachersModel;
import com.jalneren.dfcapp.app.pay.MyCourseOrderDetailActivity;
import com.jalneren.dfcapp.app.teacher.adapter.OptionalTeachersActivityAdapter;
import com.jalneren.dfcapp.app.teacher.adapter.OptionalTeachersActivityAdapter.OnSelectedClickListener;
import com.jalneren.dfcapp.util.ToastUtil;

import java.util.ArrayList;

/**
 * 可选教师类的实现
 */
public class OptionalTeachersActivity extends BaseActivity implements OnClickListener,OnSelectedClickListener{

	private GridView gridview;
	private ArrayList<CourseDetailDataTeachersModel> teachers;
	private Button sureButton;
	/**
	 * "0" marks that no teacher is selected.
	 */
	private String teacher_id = "0";
	private CourseDetailDataModel data;
	/**
	 * Set only through selected, so a preselected teacher that is never tapped reaches the order
	 * detail with an empty name.
	 */
	private String teacher_name = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optionalteachersactivity);
		initView();
		initData();
	}
	
	private void initView() {
		gridview = (GridView) findViewById(R.id.optionalteachersactivity_gridview);
		sureButton = (Button) findViewById(R.id.optionalteachersactivity_sureButton);
		sureButton.setOnClickListener(this);
	}
	
	private void initData() {
		setBarTitle("可选私教");
		data = (CourseDetailDataModel) getIntent().getSerializableExtra("CourseDetailDataModel");
		if(data == null){
			ToastUtil.showShortToast(this, "数据出错");
			finish();
		}else{
			// A missing last teacher id falls back to "0".
			teacher_id = data.last_teacher_id == null?"0":data.last_teacher_id;
			if(data != null){
				if(data.teachers != null){
					teachers = data.teachers;
				}else{
					teachers = new ArrayList<CourseDetailDataTeachersModel>();
				}
			}else{
				teachers = new ArrayList<CourseDetailDataTeachersModel>();
			}
			// A stored id that matches none of the listed teachers is reset, so the adapter starts
			// with no selection.
			if(!isExist()){
				teacher_id = "0";
			}
			OptionalTeachersActivityAdapter adapter =  new OptionalTeachersActivityAdapter(this, teachers, teacher_id);
			adapter.setSelectedClickListener(this);
			gridview.setAdapter(adapter);
		}
	}
	
	/**
	 * Linear search comparing teacher_id with each teacher's id; teacher_id is never null here, so
	 * teachers with a null id simply fail to match.
	 */
	private boolean isExist(){
		for (int i = 0; i < teachers.size(); i++) {
			if(teacher_id.equals(teachers.get(i).id)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onReloadClick(View view) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.optionalteachersactivity_sureButton:
			// Blocked until a teacher has been tapped or preselected.
			if("0".equals(teacher_id)){
				ToastUtil.showLongToast(this, "请选择一个授课老师");
			}else{
				//跳转到订单详情中
				Intent intent = new Intent(this,MyCourseOrderDetailActivity.class);
				intent.putExtra("price", data.price);//课程价格
				intent.putExtra("course_id", data.id);//课程id
				intent.putExtra("teacher_id", teacher_id);//老师id
				intent.putExtra("teacher_name", teacher_name);//老师名称
				// Forwarded from this activity's own intent, so it is null if the caller did not
				// pass it.
				intent.putExtra("course_name", getIntent().getStringExtra("course_name"));
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void selected(String teacher_id,String teacher_name) {
		this.teacher_id = teacher_id;
		this.teacher_name = teacher_name;
	}
}
