/*
 * Full-screen gallery for lesson images. onCreate reads a list of LessonImgsModel from the "model"
 * extra plus a title, inflates one ImageView per item and loads each img_url with the app image
 * loader. The views go to a ViewPager through ImageViewPagerAdapter. The caption follows the name
 * of the selected page, and tapping any image shows or hides the top bar and the caption together.
 */
package com.jalneren.dfcapp.app.teacher;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.adapter.ImageViewPagerAdapter;
import com.jalneren.dfcapp.model.LessonImgsModel;
import com.jalneren.dfcapp.util.MyOnPageChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/*
 * 图片照片
 */
public class LessonImageActivity extends BaseActivity {
	private List<LessonImgsModel> models;
	private ViewPager viewPager;
	private TextView valueView;
	private TextView titleView;
	private String value;
	private String title;
	private String description;
	private View topBar;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lessonimage);

		topBar = findViewById(R.id.lessonimage_topbar);
		viewPager = (ViewPager) findViewById(R.id.lessonimage_viewpager);
		valueView = (TextView) findViewById(R.id.lessonimage_value);
		titleView = (TextView) findViewById(R.id.lessonimage_title);
		// Lets a long caption scroll inside its TextView; the page listener resets that scroll.
		valueView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Unchecked cast of the serialized extra: the caller must pass a List of LessonImgsModel.
		models = (List<LessonImgsModel>) this.getIntent().getSerializableExtra(
				"model");
		title = getIntent().getStringExtra("title");
		description = getIntent().getStringExtra("description");

		titleView.setText(title);

		if (models != null) {
			ArrayList<ImageView> imagePageViews = new ArrayList<ImageView>();
			imagePageViews.clear();
			for (int i = 0; i < models.size(); i++) {
				final ImageView imageView = (ImageView) LayoutInflater.from(
						LessonImageActivity.this).inflate(
						R.layout.lesson_image, null);
				App.getImageLoader().displayImage(models.get(i).img_url,
						imageView, App.optionsDefalut);
				imagePageViews.add(imageView);
				
				// Every image gets the same toggle on the same two views, so the shown or hidden
				// state carries across pages.
				imageView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The top bar's visibility decides the state, and the caption always
						// follows it.
						if(topBar.getVisibility()==View.VISIBLE){
							topBar.setVisibility(View.GONE);
							valueView.setVisibility(View.GONE);
						}else{
							topBar.setVisibility(View.VISIBLE);
							valueView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			viewPager.setAdapter(new ImageViewPagerAdapter(imagePageViews));

			// A ViewPager does not call onPageSelected for the first page, so its caption is set
			// here; an empty list leaves it blank.
			if (!models.isEmpty() && models.get(0).name != null && !models.get(0).name.equals("")) {
				valueView.setText(models.get(0).name);
			} else {
				valueView.setText("");
			}
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
				@Override
				public void onPageSelected(int i) {
					// Scrolls back to the top before the new text goes in; a null or empty name
					// gives a blank caption.
					valueView.scrollTo(0, 0);
					if (models.get(i).name != null
							&& !models.get(i).name.equals("")) {
						valueView.setText(models.get(i).name);
					} else {
						valueView.setText("");
					}
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("课程图片预览");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("课程图片预览");
		MobclickAgent.onPause(this);
	}

}
