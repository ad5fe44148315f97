/*
 * Hosts three list fragments in a ViewPager and keeps a three-tab choose bar in step with it.
 * onCreate runs initView before initData because initData hands the adapter to the pager that
 * initView looked up. Tapping a tab only moves the pager to index 0, 1 or 2. The pager's
 * page-change callback then restyles the tabs, so the highlight follows both taps and swipes.
 */
package com.jalneren.dfcapp.app.art.manager;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseFragmentActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.art.manager.adapter.ArtManagerContainerPagerAdapter;

/**
 * 艺讯管理
 * 
 * @ClassName: ArtManagerContainerActivity
 */
public class ArtManagerContainerActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	public static String TAG = "ArtManagerContainerActivity";
	private TextView wodeyixunTextView, shoucangyixunTextView, wodeguanzhuTextView, barTitleTextView;
	private ViewPager viewPager;
	private Fragmnet_ArtManager_MyArtNewsList artManager_MyArtNewsList;
	private Fragment_ArtManager_CollectedArtNewsList artManager_CollectedArtNewsList;
	private Fragment_ArtManager_MyFouseList artManager_MyFouseList;
	private ArtManagerContainerPagerAdapter artManagerContainerPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artmanagercontainer);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void initView() {
		wodeyixunTextView = (TextView) findViewById(R.id.activity_artmanagercontainer_choosebar_wodeyixunTextView);
		shoucangyixunTextView = (TextView) findViewById(R.id.activity_artmanagercontainer_choosebar_shoucangyixunTextView);
		wodeguanzhuTextView = (TextView) findViewById(R.id.activity_artmanagercontainer_choosebar_wodeguanzhuTextView);
		barTitleTextView = (TextView) findViewById(R.id.bar_title);
		viewPager = (ViewPager) findViewById(R.id.activity_artmanagercontainer_viewpager);
		viewPager.setOnPageChangeListener(this);
		// Keeps up to three pages on each side of the current one. With three pages in total,
		// every fragment stays alive and keeps its loaded list while the user swipes between tabs.
		viewPager.setOffscreenPageLimit(3);
		wodeyixunTextView.setOnClickListener(this);
		shoucangyixunTextView.setOnClickListener(this);
		wodeguanzhuTextView.setOnClickListener(this);
	}

	public void initData() {
		artManager_MyArtNewsList = new Fragmnet_ArtManager_MyArtNewsList();
		artManager_CollectedArtNewsList = new Fragment_ArtManager_CollectedArtNewsList();
		artManager_MyFouseList = new Fragment_ArtManager_MyFouseList();
		// onClick and onPageSelected tie the three tabs to pager indexes 0, 1 and 2, in the same
		// order as the fragments are passed here, so changing one order means changing the others.
		artManagerContainerPagerAdapter = new ArtManagerContainerPagerAdapter(getSupportFragmentManager(), artManager_MyArtNewsList, artManager_CollectedArtNewsList, artManager_MyFouseList);
		viewPager.setAdapter(artManagerContainerPagerAdapter);
	}

	/**
	 * Only works after initView has bound barTitleTextView; an earlier call throws a
	 * NullPointerException.
	 */
	public void setBarTitle(String title) {
		barTitleTextView.setText(title);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Exactly one tab gets white text and the color_7 shape background. The other two get
		// color_7 text, and background resource 0 removes their drawable. A position outside 0 to
		// 2 leaves every tab unchanged.
		if (position == 0) {
			wodeyixunTextView.setTextColor(getResources().getColor(R.color.white));
			shoucangyixunTextView.setTextColor(getResources().getColor(R.color.color_7));
			wodeguanzhuTextView.setTextColor(getResources().getColor(R.color.color_7));

			wodeyixunTextView.setBackgroundResource(R.drawable.color_7_shape_bg);
			shoucangyixunTextView.setBackgroundResource(0);
			wodeguanzhuTextView.setBackgroundResource(0);
		} else if (position == 1) {
			wodeyixunTextView.setTextColor(getResources().getColor(R.color.color_7));
			shoucangyixunTextView.setTextColor(getResources().getColor(R.color.white));
			wodeguanzhuTextView.setTextColor(getResources().getColor(R.color.color_7));

			wodeyixunTextView.setBackgroundResource(0);
			shoucangyixunTextView.setBackgroundResource(R.drawable.color_7_shape_bg);
			wodeguanzhuTextView.setBackgroundResource(0);
		} else if (position == 2) {
			wodeyixunTextView.setTextColor(getResources().getColor(R.color.color_7));
			shoucangyixunTextView.setTextColor(getResources().getColor(R.color.color_7));
			wodeguanzhuTextView.setTextColor(getResources().getColor(R.color.white));

			wodeyixunTextView.setBackgroundResource(0);
			shoucangyixunTextView.setBackgroundResource(0);
			wodeguanzhuTextView.setBackgroundResource(R.drawable.color_7_shape_bg);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap only changes the current page; the highlight is updated by onPageSelected once the
		// pager reports the new page. The null checks guard a tap that arrives before initView has
		// bound the pager.
		switch (v.getId()) {
		case R.id.activity_artmanagercontainer_choosebar_wodeyixunTextView:// 我的艺讯
			if (viewPager != null) {
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.activity_artmanagercontainer_choosebar_shoucangyixunTextView:// 收藏的艺讯
			if (viewPager != null) {
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.activity_artmanagercontainer_choosebar_wodeguanzhuTextView:// 我的关注
			if (viewPager != null) {
				viewPager.setCurrentItem(2);
			}
			break;
		default:
			break;
		}
	}
}
