/*
 * Full-screen image pager opened either with a list of PrizeModel under "model" or a list of image
 * URLs under "imgs", plus a title and a start page "p". The model list takes precedence: one
 * ImageView is inflated per item, its image is loaded through App's image loader, and the views
 * are paged by ImageViewPagerAdapter. Tapping any image shows or hides the top bar and the text
 * view together. In model mode the text view shows the current item's name and is updated on each
 * page change; in URL mode it is never set, and if neither list is given the pager gets no
 * adapter.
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
import com.jalneren.dfcapp.model.PrizeModel;
import com.jalneren.dfcapp.util.MyOnPageChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImagePageActivity  extends BaseActivity {
	
	private View topBar;
	private ViewPager viewPager;
	private TextView valueView;
	private List<PrizeModel> models =null;
	private List<String> imgs = null;
	private TextView titleView;
	private String title;
	/**
	 * Start page; in model mode models.get(position) below requires it to be within the list's
	 * bounds.
	 */
	private int position = 0;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lessonimage);
	
		topBar = findViewById(R.id.lessonimage_topbar);
		viewPager = (ViewPager) findViewById(R.id.lessonimage_viewpager);
		valueView = (TextView) findViewById(R.id.lessonimage_value);
		titleView = (TextView) findViewById(R.id.lessonimage_title);
		
		//让文本框可滚动
		valueView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// Unchecked casts: the element types of the serialized lists are not verified here.
		models = (List<PrizeModel>) getIntent().getSerializableExtra("model");
		imgs = (List<String>) getIntent().getSerializableExtra("imgs");
		title = getIntent().getStringExtra("title");
		position = getIntent().getIntExtra("p", 0);
		titleView.setText(title);
		if(models != null){
			final ArrayList<ImageView> imagePageViews = new ArrayList<ImageView>();
			// add ImageView
			imagePageViews.clear();
			for (int i = 0; i < models.size(); i++) {
				ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.lesson_image, null);
				// 图片加载显示
				App.getImageLoader().displayImage(models.get(i).img_url, imageView, App.optionsDefalut);
				imagePageViews.add(imageView);
				// The text view's visibility follows the top bar's current state, so the two are
				// shown and hidden as a pair.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击图片切换标题栏和文字的显示
						if (topBar.getVisibility() == View.VISIBLE) {
							topBar.setVisibility(View.GONE);
							valueView.setVisibility(View.GONE);
						} else {
							topBar.setVisibility(View.VISIBLE);
							valueView.setVisibility(View.VISIBLE);
						}

					}
				});
			}
			viewPager.setAdapter(new ImageViewPagerAdapter(imagePageViews));
			viewPager.setCurrentItem(position);
			// A name that is null, empty or the literal text "null" is shown as a blank.
			if(models.get(position).name != null && !models.get(position).name.equals("") && !models.get(position).name.equals("null")){
				valueView.setText(models.get(position).name);
			}else{
				valueView.setText("");
			}
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener(){
				@Override  
				public void onPageSelected(int position) {
					// The text view scrolls, so a long name on the new page is shown from its top.
					valueView.scrollTo(0, 0); 
					// Here position is the selected page, shadowing the field.
					if(models.get(position).name != null && !models.get(position).name.equals("") && !models.get(position).name.equals("null")){
						valueView.setText(models.get(position).name);
					}else{
						valueView.setText("");
					}
				}
				
			});
		}else if(imgs != null){//加载图片介绍
			final ArrayList<ImageView> imagePageViews = new ArrayList<ImageView>();
			// add ImageView
			imagePageViews.clear();
			for (int i = 0; i < imgs.size(); i++) {
				ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.lesson_image, null);
				// 图片加载显示
				App.getImageLoader().displayImage(imgs.get(i), imageView, App.optionsDefalut);
				imagePageViews.add(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击图片切换标题栏和文字的显示
						if (topBar.getVisibility() == View.VISIBLE) {
							topBar.setVisibility(View.GONE);
							valueView.setVisibility(View.GONE);
						} else {
							topBar.setVisibility(View.VISIBLE);
							valueView.setVisibility(View.VISIBLE);
						}

					}
				});
			}
			viewPager.setAdapter(new ImageViewPagerAdapter(imagePageViews));
			viewPager.setCurrentItem(position);
		}
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("荣誉图片预览"); 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("荣誉图片预览"); 
		MobclickAgent.onPause(this);
	}

	@Override
	public void onReloadClick(View loadView) {
		
	}

	
	
	
}
