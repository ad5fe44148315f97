/*
 * First-run guide screen that shows three images in a ViewPager, with a matching row of dot
 * indicators. Selecting a page highlights its dot, and the start button appears only on the last
 * page. start opens HomeActivity and finishes this screen. onResume and onPause report page start
 * and end to Umeng analytics.
 */
package com.jalneren.dfcapp.app.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.adapter.ImageViewPagerAdapter;
import com.jalneren.dfcapp.util.MyOnPageChangeListener;
import com.jalneren.dfcapp.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuidActivity extends BaseActivity {
	
	
	private ViewPager viewPager;
    private LinearLayout pointLayout;
    
    /**
     * The length of this URI array sets both the page count and the dot count.
     */
    private String[] imgs = {
    		"drawable://2130837683",
    		"drawable://2130837684",
    		"drawable://2130837685"
    		};
    
    private ImageView startButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
       
        new FrameLayout(this);
        
        App.getImageLoader().clearDiskCache();
        App.getImageLoader().clearMemoryCache();
        
        pointLayout = (LinearLayout) findViewById(R.id.guid_point);
        viewPager = (ViewPager) findViewById(R.id.guid_viewpager);
        startButton = (ImageView) findViewById(R.id.guid_start);
        
        ArrayList<ImageView> imagePageViews = new ArrayList<ImageView>();
        imagePageViews.clear();
        // One LayoutParams instance is shared by every dot. Its 45 x 35 sizes are in pixels, not
        // dp.
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(45, 35);
	    pointLayout.removeAllViews();
        
        // Each pass builds one page and its dot, so page i stays paired with child i of
        // pointLayout. Dot 0 starts selected because the pager opens on page 0.
        for (int i = 0; i < imgs.length; i++) {
            ImageView imagePageView = new ImageView(this);
            imagePageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            App.getImageLoader().displayImage(imgs[i], imagePageView, App.options);
            imagePageViews.add(imagePageView);
            
            View view = new View(this);
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.guide_point_y);
            } else {
                view.setBackgroundResource(R.drawable.guide_point_n);
            }
            pointLayout.addView(view);
        }
        viewPager.setAdapter(new ImageViewPagerAdapter(imagePageViews));
        
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
        	
			@Override
            public void onPageSelected(int i) {
				// With three images, only page 2 shows the button with the show animation. Any
				// other page sets it to GONE, so swiping back off the last page hides it again.
				if (i == imgs.length - 1) {
					Animation alphaAnimation = AnimationUtils.loadAnimation(GuidActivity.this, R.anim.show);
					startButton.startAnimation(alphaAnimation);
					startButton.setVisibility(View.VISIBLE);
				} else {
					startButton.setVisibility(View.GONE);
				}
                
                // Every dot is repainted on each selection instead of only the previous one. For
                // example, i = 1 gives the dots n, y, n.
                for (int j = 0; j < pointLayout.getChildCount(); j++) {
                    if (j == i) {
                        pointLayout.getChildAt(j).setBackgroundResource(R.drawable.guide_point_y);
                    } else {
                        pointLayout.getChildAt(j).setBackgroundResource(R.drawable.guide_point_n);
                    }
                }
            }
        });
    }
    
    /**
     * The View parameter matches the signature that a layout onClick handler needs. finish()
     * removes the guide from the back stack.
     */
    public void start(View view) {
    	Intent mainIntent = new Intent(GuidActivity.this, HomeActivity.class);
    	GuidActivity.this.startActivity(mainIntent);
		GuidActivity.this.finish();
		
		
    }

	@Override
	public void onReloadClick(View view) {
		ToastUtil.showDebugLongToast(this, "onReloadClick");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This page name must match the one passed to onPageEnd in onPause so the two calls pair
		// up.
		MobclickAgent.onPageStart("引导页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("引导页");
		MobclickAgent.onPause(this);
	}
}
