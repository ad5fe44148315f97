/*
 * Pages through a list of ImageViews that the caller builds. Each page's key object is the view
 * itself: it is added to the container when the page is instantiated and removed when the page is
 * destroyed.
 */
package com.jalneren.dfcapp.app.teacher.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 图片翻页: 每页一个调用者建好的ImageView(引导页、图片浏览)
 */
public class ImageViewPagerAdapter extends PagerAdapter {

	private ArrayList<ImageView> imageViews;

	public ImageViewPagerAdapter(ArrayList<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return imageViews == null ? 0 : imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The stored instance is added directly, so it must not already have a parent, or addView
		// throws.
		ImageView imageView = imageViews.get(position);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
