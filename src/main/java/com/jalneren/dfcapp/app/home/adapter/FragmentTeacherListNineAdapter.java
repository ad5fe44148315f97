/*
 * Lays out a list of teachers as rows of three square cells for a plain ListView. getCount turns
 * the teacher count into a row count, and getView maps row p to teachers 3p, 3p+1 and 3p+2,
 * filling the last row only as far as the list reaches. add and setIsMore raise the isAdd flag,
 * which stops loaded photos from fading in until the last row has been drawn again, so appended
 * pages do not replay the animation on photos already shown. Each cell shows a photo and at most
 * one subject tag, and opens the teacher's detail screen when tapped.
 */
package com.jalneren.dfcapp.app.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.model.TeacherModel;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.TouchMyGridView;

import java.util.ArrayList;
import java.util.List;

public class FragmentTeacherListNineAdapter extends BaseAdapter{

	private Activity context;
	
	private Handler handler;
	
	private List<TeacherModel> models;
	
	/**用于判断listview是否能继续加载更多数据，加载更多时，没数据了只显示布局空间，有数据则显示数据*/
	private boolean isMore = false;
	
	/**
	 * True after data is appended or isMore changes. showBitmap skips the fade-in while it is set,
	 * and getView clears it once the last row is rendered.
	 */
	private boolean isAdd = false;
	
	public FragmentTeacherListNineAdapter(Activity context,
			Handler handler, List<TeacherModel> models, boolean isMore) {
		super();
		this.context = context;
		this.handler = handler;
		// The list is kept by reference, so add and clear change the caller's list, and
		// getTeacherModel returns this same live object.
		this.models = models;
		this.isMore = isMore;
	}

	/**
	 * Appends a page of teachers. If either the held list or the argument is null, nothing happens
	 * and no refresh is requested, and any exception from addAll is swallowed.
	 */
	public void add(List<TeacherModel> models){
		try {
			if(this.models != null && models != null){
				this.models.addAll(models);
				isAdd = true;	//表示是添加的数据
				this.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * If models is null, the resulting exception is caught and printed, and the refresh still
	 * runs.
	 */
	public void clear() {
		try {
			models.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * isAdd is raised here as well, so showing or hiding the footer does not replay the fade-in on
	 * photos already displayed.
	 */
	public void setIsMore(boolean isMore){
		this.isMore = isMore;
		isAdd = true;
		this.notifyDataSetChanged();
	}
	
	public List<TeacherModel> getTeacherModel(){
		return this.models;
	}
	
	@Override
	public int getCount() {
		// Rounds up to whole rows of three: 7 teachers give 7/3 + 1 = 3 rows, 6 give exactly 2,
		// and a null list gives 0.
		return models == null ? 0 : models.size() % 3 == 0 ? models.size()/3 : models.size()/3 + 1;
	}

	/**
	 * Number of teachers, as opposed to getCount, which returns the number of rows.
	 */
	public int getItemCount(){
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
		// Rows are recycled through the HoldView tag, so every visibility and listener set below
		// has to be set again on each bind.
		HoldView holdView;
		if(convertView == null){
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragmentteacherlistnine_adapter, null);
			holdView.frameLayout_1 = (FrameLayout) convertView.findViewById(R.id.fragmentteacherlistnineadapter_teacherhead_FrameLayout_1);
			holdView.frameLayout_2 = (FrameLayout) convertView.findViewById(R.id.fragmentteacherlistnineadapter_teacherhead_FrameLayout_2);
			holdView.frameLayout_3 = (FrameLayout) convertView.findViewById(R.id.fragmentteacherlistnineadapter_teacherhead_FrameLayout_3);
			// Each cell is a square a third of the screen width after two gaps. On a 1080 px
			// screen with a 30 px gap, (1080 - 60) / 3 = 340 px. This is computed only when a row
			// is first inflated.
			int width = context.getResources().getDisplayMetrics().widthPixels;
			int space = (int) context.getResources().getDimension(R.dimen.teacherlistnine_width);
			int imageView_width = (width - 2*space)/3;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageView_width, imageView_width);
			holdView.frameLayout_1.setLayoutParams(lp);
			holdView.frameLayout_2.setLayoutParams(lp);
			holdView.frameLayout_3.setLayoutParams(lp);
			holdView.teacherHeadImageView_1 = (ImageView) convertView.findViewById(R.id.fragmentteacherlistnineadapter_teacherhead_imageview_1);
			holdView.teacherHeadImageView_2 = (ImageView) convertView.findViewById(R.id.fragmentteacherlistnineadapter_teacherhead_imageview_2);
			holdView.teacherHeadImageView_3 = (ImageView) convertView.findViewById(R.id.fragmentteacherlistnineadapter_teacherhead_imageview_3);
			holdView.gridView_1 = (TouchMyGridView) convertView.findViewById(R.id.fragmentteacherlistnineadapter_teachercourse_gridview_1);
			holdView.gridView_2 = (TouchMyGridView) convertView.findViewById(R.id.fragmentteacherlistnineadapter_teachercourse_gridview_2);
			holdView.gridView_3 = (TouchMyGridView) convertView.findViewById(R.id.fragmentteacherlistnineadapter_teachercourse_gridview_3);
			holdView.emptyView = convertView.findViewById(R.id.fragmentteacherlistnine_emptyView);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}

		// A recycled row may come from a partial last row with cells hidden, so all three cells
		// are made visible before binding.
		holdView.frameLayout_1.setVisibility(View.VISIBLE);
		holdView.frameLayout_2.setVisibility(View.VISIBLE);
		holdView.frameLayout_3.setVisibility(View.VISIBLE);
		
		// Every row before the last is full, so all three teacher indices exist.
		if(position < getCount()-1)
		{
			//数据初始化加载
			TeacherModel model_1 = models.get(position*3);
			showBitmap(model_1.img4list_url, holdView.teacherHeadImageView_1);
			//设置标签
			if(model_1.subjects != null && model_1.subjects.size() > 0){
				List<String> list_1 = new ArrayList<String>();	
				if(model_1.subjects.size() > 1){
					list_1.add(model_1.subjects.get(0)+ "...");
				}else{
					list_1.add(model_1.subjects.get(0));
				}
				holdView.gridView_1.setVisibility(View.VISIBLE);
				FragmentTeacherListTagAdapter tagAdapter_1 = new FragmentTeacherListTagAdapter(context, list_1);
				holdView.gridView_1.setAdapter(tagAdapter_1);
			}else{
				holdView.gridView_1.setVisibility(View.INVISIBLE);
			}
			
			TeacherModel model_2 = models.get(position*3+1);
			showBitmap(model_2.img4list_url, holdView.teacherHeadImageView_2);
			if(model_2.subjects != null && model_2.subjects.size() > 0){
				List<String> list_2 = new ArrayList<String>();	
				if(model_2.subjects.size() > 1){
					list_2.add(model_2.subjects.get(0)+ "...");
				}else{
					list_2.add(model_2.subjects.get(0));
				}
				holdView.gridView_2.setVisibility(View.VISIBLE);
				FragmentTeacherListTagAdapter tagAdapter_2 = new FragmentTeacherListTagAdapter(context, list_2);
				holdView.gridView_2.setAdapter(tagAdapter_2);
			}else{
				holdView.gridView_2.setVisibility(View.INVISIBLE);
			}

			TeacherModel model_3 = models.get(position*3+2);
			showBitmap(model_3.img4list_url, holdView.teacherHeadImageView_3);
			if(model_3.subjects != null && model_3.subjects.size() > 0){
				List<String> list_3 = new ArrayList<String>();	
				if(model_3.subjects.size() > 1){
					list_3.add(model_3.subjects.get(0)+ "...");
				}else{
					list_3.add(model_3.subjects.get(0));
				}
				holdView.gridView_3.setVisibility(View.VISIBLE);
				FragmentTeacherListTagAdapter tagAdapter_3 = new FragmentTeacherListTagAdapter(context, list_3);
				holdView.gridView_3.setAdapter(tagAdapter_3);
			}else{
				holdView.gridView_3.setVisibility(View.INVISIBLE);
			}
			
			//设置老师介绍点击事件
			holdView.frameLayout_1.setOnClickListener(new MyClickListener(model_1));
			holdView.frameLayout_2.setOnClickListener(new MyClickListener(model_2));
			holdView.frameLayout_3.setOnClickListener(new MyClickListener(model_3));
		}
		else if(models.size()%3 == 0)
		{			
			//数据初始化加载
			TeacherModel model_1 = models.get(position*3);
			// Last row when the count is a multiple of three: it is full and is bound exactly like
			// the rows above.
			showBitmap(model_1.img4list_url, holdView.teacherHeadImageView_1);
			//设置标签
			if(model_1.subjects != null && model_1.subjects.size() > 0){
				List<String> list_1 = new ArrayList<String>();	
				if(model_1.subjects.size() > 1){
					list_1.add(model_1.subjects.get(0)+ "...");
				}else{
					list_1.add(model_1.subjects.get(0));
				}
				holdView.gridView_1.setVisibility(View.VISIBLE);
				FragmentTeacherListTagAdapter tagAdapter_1 = new FragmentTeacherListTagAdapter(context, list_1);
				holdView.gridView_1.setAdapter(tagAdapter_1);
			}else{
				holdView.gridView_1.setVisibility(View.INVISIBLE);
			}
			
			TeacherModel model_2 = models.get(position*3+1);
			showBitmap(model_2.img4list_url, holdView.teacherHeadImageView_2);
			if(model_2.subjects != null && model_2.subjects.size() > 0){
				List<String> list_2 = new ArrayList<String>();	
				if(model_2.subjects.size() > 1){
					list_2.add(model_2.subjects.get(0)+ "...");
				}else{
					list_2.add(model_2.subjects.get(0));
				}
				holdView.gridView_2.setVisibility(View.VISIBLE);
				FragmentTeacherListTagAdapter tagAdapter_2 = new FragmentTeacherListTagAdapter(context, list_2);
				holdView.gridView_2.setAdapter(tagAdapter_2);
			}else{
				holdView.gridView_2.setVisibility(View.INVISIBLE);
			}

			TeacherModel model_3 = models.get(position*3+2);
			showBitmap(model_3.img4list_url, holdView.teacherHeadImageView_3);
			if(model_3.subjects != null && model_3.subjects.size() > 0){
				List<String> list_3 = new ArrayList<String>();	
				if(model_3.subjects.size() > 1){
					list_3.add(model_3.subjects.get(0)+ "...");
				}else{
					list_3.add(model_3.subjects.get(0));
				}
				holdView.gridView_3.setVisibility(View.VISIBLE);
				FragmentTeacherListTagAdapter tagAdapter_3 = new FragmentTeacherListTagAdapter(context, list_3);
				holdView.gridView_3.setAdapter(tagAdapter_3);
			}else{
				holdView.gridView_3.setVisibility(View.INVISIBLE);
			}
			
			//设置老师介绍点击事件
			holdView.frameLayout_1.setOnClickListener(new MyClickListener(model_1));
			holdView.frameLayout_2.setOnClickListener(new MyClickListener(model_2));
			holdView.frameLayout_3.setOnClickListener(new MyClickListener(model_3));
			
		}else if(models.size()%3 == 1){
			holdView.frameLayout_1.setVisibility(View.VISIBLE);
			holdView.frameLayout_2.setVisibility(View.INVISIBLE);
			holdView.frameLayout_3.setVisibility(View.INVISIBLE);
			
			//数据初始化加载
			TeacherModel model_1 = models.get(position*3);
			showBitmap(model_1.img4list_url, holdView.teacherHeadImageView_1);
			//设置标签
			if(model_1.subjects != null && model_1.subjects.size() > 0){
				List<String> list_1 = new ArrayList<String>();	
				if(model_1.subjects.size() > 1){
					list_1.add(model_1.subjects.get(0)+ "...");
				}else{
					list_1.add(model_1.subjects.get(0));
				}
				holdView.gridView_1.setVisibility(View.VISIBLE);
				FragmentTeacherListTagAdapter tagAdapter_1 = new FragmentTeacherListTagAdapter(context, list_1);
				holdView.gridView_1.setAdapter(tagAdapter_1);
			}else{
				holdView.gridView_1.setVisibility(View.INVISIBLE);
			}
			
			//设置老师介绍点击事件
			holdView.frameLayout_1.setOnClickListener(new MyClickListener(model_1));
		}else{
			// Remaining case, two teachers in the last row: with 8 teachers, row 2 binds indices 6
			// and 7 and hides the third cell.
			holdView.frameLayout_1.setVisibility(View.VISIBLE);
			holdView.frameLayout_2.setVisibility(View.VISIBLE);
			holdView.frameLayout_3.setVisibility(View.INVISIBLE);
			
			//数据初始化加载
			TeacherModel model_1 = models.get(position*3);
			showBitmap(model_1.img4list_url, holdView.teacherHeadImageView_1);
			//设置标签
			if(model_1.subjects != null && model_1.subjects.size() > 0){
				List<String> list_1 = new ArrayList<String>();	
				if(model_1.subjects.size() > 1){
					list_1.add(model_1.subjects.get(0)+ "...");
				}else{
					list_1.add(model_1.subjects.get(0));
				}
				holdView.gridView_1.setVisibility(View.VISIBLE);
				FragmentTeacherListTagAdapter tagAdapter_1 = new FragmentTeacherListTagAdapter(context, list_1);
				holdView.gridView_1.setAdapter(tagAdapter_1);
			}else{
				holdView.gridView_1.setVisibility(View.INVISIBLE);
			}
			
			TeacherModel model_2 = models.get(position*3+1);
			showBitmap(model_2.img4list_url, holdView.teacherHeadImageView_2);
			if(model_2.subjects != null && model_2.subjects.size() > 0){
				List<String> list_2 = new ArrayList<String>();	
				if(model_2.subjects.size() > 1){
					list_2.add(model_2.subjects.get(0)+ "...");
				}else{
					list_2.add(model_2.subjects.get(0));
				}
				holdView.gridView_2.setVisibility(View.VISIBLE);
				FragmentTeacherListTagAdapter tagAdapter_2 = new FragmentTeacherListTagAdapter(context, list_2);
				holdView.gridView_2.setAdapter(tagAdapter_2);
			}else{
				holdView.gridView_2.setVisibility(View.INVISIBLE);
			}
			
			//设置老师介绍点击事件
			holdView.frameLayout_1.setOnClickListener(new MyClickListener(model_1));
			holdView.frameLayout_2.setOnClickListener(new MyClickListener(model_2));
		}
		
		// The footer view appears only under the last row, and only when no more pages are
		// expected.
		if(isMore == false && position == getCount() - 1){
			holdView.emptyView.setVisibility(View.VISIBLE);
		}else{
			holdView.emptyView.setVisibility(View.GONE);
		}
		
		// Drawing the last row ends the append phase, so photos whose loads complete after this
		// point fade in again.
		if(position == getCount() -1){
			isAdd = false;
		}
		
		return convertView;
	}

	/**
	 * Opens the teacher detail screen, passing the teacher id as the "id" extra.
	 */
	private void goToTeacherInfoActivity(String teacher_id) {
		Intent intent = new Intent(context, TeacherInfoActivity.class);
		intent.putExtra("id", teacher_id);
		context.startActivity(intent);
	}
	
	/**
	 * Loads the URL into the view through the app-wide image loader with the default options. The
	 * isAdd check runs when the load completes, not when it is requested, so it sees the flag's
	 * value at that later moment.
	 */
	private void showBitmap(String img_url,ImageView headImageView){
		App.getImageLoader().displayImage(img_url, headImageView, App.optionsDefalut,new ImageLoadCallBack(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if(isAdd == false){
					// Fades the photo from transparent to opaque over 400 ms.
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					alphaAnimation.setDuration(400);
					view.startAnimation(alphaAnimation);
				}
			}
		});
	}
	
	/**
	 * Click handler bound to one teacher. A new instance is attached on every bind, so a recycled
	 * cell always opens its current teacher.
	 */
	class MyClickListener implements View.OnClickListener{
	
		private TeacherModel model;
		
		public MyClickListener(TeacherModel model){
			super();
			this.model = model;
		}
		
		@Override
		public void onClick(View v) {
			// Records the click as an event through UMUtil before opening the detail screen.
			UMUtil.umClick(FragmentTeacherListNineAdapter.this.context, "2_6_click_26", "教师列表页列表项点击");//友盟-教师列表项点击
			goToTeacherInfoActivity(model.id);
		}

	}
	
	/**
	 * Views of one inflated row, looked up once and cached in the row's tag.
	 */
	private class HoldView{
		FrameLayout frameLayout_1;
		FrameLayout frameLayout_2;
		FrameLayout frameLayout_3;
		
		TouchMyGridView gridView_1;
		TouchMyGridView gridView_2;
		TouchMyGridView gridView_3;
		
		ImageView teacherHeadImageView_1;
		ImageView teacherHeadImageView_2;
		ImageView teacherHeadImageView_3;
		
		View emptyView;
	}

}
