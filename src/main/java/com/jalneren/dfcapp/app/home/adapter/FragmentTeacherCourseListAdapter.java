/*
 * Lists a teacher's courses one page at a time: add appends a page to the held list, clear empties
 * it, and setIsMore records whether more pages remain. getView binds one course per row, with
 * fallback text for null fields, and fades each image in once it loads. It shows a bottom view
 * under the last row only when no more pages remain. The isAdd flag links add and getView: it
 * stops the fade while a newly added page is bound and is reset when the last row is drawn.
 * Tapping a row opens the course detail screen with the course id.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.CourseDetailActivity;
import com.jalneren.dfcapp.app.course.bean.CourseModel;
import com.jalneren.dfcapp.util.ImageLoadCallBack;

import java.util.List;

public class FragmentTeacherCourseListAdapter extends BaseAdapter
{
	private Activity mContext;
	private Handler handler;
	private List<CourseModel> models;
	private boolean isMore = false;
	/**
	 * True from an add until the last position is next bound; read when an image finishes loading.
	 */
	private boolean isAdd = false;
	
	public FragmentTeacherCourseListAdapter(Activity mContext,Handler handler,List<CourseModel> models , boolean isMore)
	{
		this.mContext = mContext;
		this.handler = handler;
		this.models = models;
		this.isMore = isMore;
	}
	
    /**
     * Appends into the same list object given to the constructor, so the caller's list grows too.
     * If either list is null, nothing happens.
     */
    public void add(List<CourseModel> models)
    {
    	try {
			if (this.models != null && models != null)
			{
				this.models.addAll(models);
				isAdd = true;
				notifyDataSetChanged();
			}
		} catch (Exception e) { }
    }
	
	/**
	 * A null list prints a stack trace, but the view is still told to refresh.
	 */
	public void clear()
	{
		try 
		{
			models.clear();
		} catch (Exception e) {  e.printStackTrace(); }
		notifyDataSetChanged();
	}
	
	public void setIsMore(boolean isMore)
	{
		this.isMore = isMore;
		notifyDataSetChanged();
	}
	
	public List<CourseModel> getCourseModel()
	{
		return models;
	}
	
	/**
	 * A null list counts as 0 rows instead of throwing.
	 */
	@Override
	public int getCount()
	{
		int i = 0;
		try {
			i = models.size();
		} catch (Exception e) { }
		return i;
	}
	
	@Override
	public Object getItem(int position)
	{
		Object o = null;
		try {
			// An index out of range or a null list gives null.
			o = models.get(position);
		} catch (Exception e) { }
		return o;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HoldView holdView;
		if(convertView == null)
		{
			holdView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragmentteachercourselistadapteritem, null);
			holdView.courseImageView = (ImageView)convertView.findViewById(R.id.fragmentteachercourselistadapteritem_courseImageView);
			holdView.coursekindTextView = (TextView)convertView.findViewById(R.id.fragmentteachercourselistadapteritem_coursekindTextView);
			holdView.peiceTextView = (TextView)convertView.findViewById(R.id.fragmentteachercourselistadapteritem_peiceTextView);
			holdView.describetionTextView = (TextView)convertView.findViewById(R.id.fragmentteachercourselistadapteritem_describetionTextView);
			holdView.keshiTextView = (TextView)convertView.findViewById(R.id.fragmentteachercourselistadapteritem_keshiTextView);
			holdView.bottomView = convertView.findViewById(R.id.fragmentteachercourselistadapteritem_bottomView);
			holdView.yishoudanshuTextView = (TextView)convertView.findViewById(R.id.fragmentteachercourselistadapteritem_yishoudanziTextView);
			holdView.kechengleixingTextView = (TextView)convertView.findViewById(R.id.fragmentteachercourselistadapteritem_kechengleixingTextView);

			convertView.setTag(holdView);
		}
		else
		{
			holdView = (HoldView)convertView.getTag();
		}
		final CourseModel model = models.get(position);
		// A null entry makes getView return null in place of a row.
		if(model == null)
		{
			convertView = null;
		}
		else
		{
			App.getImageLoader().displayImage(model.img_url, holdView.courseImageView,App.optionsDefalut,new ImageLoadCallBack() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					super.onLoadingComplete(imageUri, view, bitmap);
					// The flag is read when loading completes, which may come after later binds,
					// so its value at that moment decides whether the 400 ms fade from transparent
					// to opaque runs.
					if (!isAdd )
					{
						AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
						alphaAnimation.setDuration(400);
						view.startAnimation(alphaAnimation);
					}
				}
			});
			
			holdView.coursekindTextView.setText(model.tag_name == null ? "" : model.tag_name);
			holdView.peiceTextView.setText(model.price == null ? "0" : model.price);
			holdView.describetionTextView.setText(model.name == null ? "" : model.name);
			// Null counts show as 0 inside the fixed label text.
			holdView.keshiTextView.setText(model.item_count == null ? "课时 : 0" : "课时 : " + model.item_count);
			holdView.yishoudanshuTextView.setText(model.sold_count == null ? "已售0单" : "已售" + model.sold_count + "单");
			holdView.kechengleixingTextView.setText(model.lesson_type == null ? "" : model.lesson_type);
			
			// With 10 rows and isMore false, only position 9 shows the bottom view; with isMore
			// true it is hidden on every row.
			if(!isMore && (position == (getCount() - 1)))
			{
				holdView.bottomView.setVisibility(View.VISIBLE);
			}
			else
			{
				holdView.bottomView.setVisibility(View.GONE);
			}
			
			// Binding the last row ends the added page, so images that load after this fade in
			// again.
			if(position == (getCount() - 1))
			{
				isAdd = false;
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// lesson_id carries model.id as it is, with no url parsing or decoding.
					Intent intent = new Intent(mContext, CourseDetailActivity.class);
					intent.putExtra("lesson_id", model.id);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	class HoldView
	{
		ImageView courseImageView;
		TextView coursekindTextView,peiceTextView,describetionTextView,keshiTextView,yishoudanshuTextView,kechengleixingTextView;
		View bottomView;
	}
	
}
