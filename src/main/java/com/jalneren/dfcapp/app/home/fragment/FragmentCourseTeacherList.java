/*
 * Shows a two-page ViewPager with a course list on page 0 and a teacher list on page 1, plus two
 * top tab buttons, a sliding highlight, a search icon and an "only mine" toggle. Tab taps and
 * swipes both end in the same three helpers, which animate the highlight, recolor the buttons and
 * decide whether the toggle is shown. The toggle is forwarded to the course list as a synthetic
 * click. goBack asks the current page's fragment. When fromTag equals CourseSearchActivity.TAG,
 * the search icon is hidden and the toggle stays gone.
 */
package com.jalneren.dfcapp.app.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.adapter.FramentCourseTeacherListPagerAdapter;
import com.jalneren.dfcapp.app.teacher.CourseSearchActivity;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;

public class FragmentCourseTeacherList extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	/**
	 * Never null: the tag constructor turns a null or empty tag into "". Only compared against
	 * CourseSearchActivity.TAG.
	 */
	private String fromTag = "";
	private View view;

	private ImageView searchImageView;
	private TextView onlyMineTextView;
	
	private Button kechengButton,sijiaoButton;
	
	private ViewPager viewPager;
	/**
	 * Built while the fragment is not yet attached, so getActivity() gives null here. initData
	 * replaces both instances once the view exists.
	 */
	private FragmentCourseList fragmentCourseList = new FragmentCourseList("",getActivity());
	private FragmentTeacherList fragmentTeacherList = new FragmentTeacherList("",getActivity());

	private View bgView;
	
	/**
	 * Flips only when a toggle tap actually reaches the course list, so it stays in step with that
	 * list's filter.
	 */
	private boolean isOnlyMine = false;

	public FragmentCourseTeacherList(String tag) 
	{
		fromTag = tag;
		if(TextUtils.isEmpty(fromTag))
		{
			fromTag = "";
		}
	}

	public FragmentCourseTeacherList()
	{
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.fragment_courseteacherlist, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because initData and setOnlyMineVisible use the views it looks
		// up.
		initView();
		
		initData();
	}

	private void initView() 
	{
		viewPager = (ViewPager)view.findViewById(R.id.fragment_courseteacherlist_viewpager);

		searchImageView = (ImageView)view.findViewById(R.id.fragment_courseteacherlist_searchImageView_toplayout);
		if(!TextUtils.isEmpty(fromTag) && CourseSearchActivity.TAG.equals(fromTag))
		{
			searchImageView.setVisibility(View.INVISIBLE);
		}
		
		onlyMineTextView = (TextView)view.findViewById(R.id.fragment_courseteacherlist_bar_zhikanziji);
		kechengButton = (Button)view.findViewById(R.id.fragment_courseteacherlist_kecheng_button);
		sijiaoButton = (Button)view.findViewById(R.id.fragment_courseteacherlist_sijiao_button);
		bgView = view.findViewById(R.id.fragment_courseteacherlist_topbar_switch_bg);

		// Both swipes and tab taps end in onPageSelected, because setCurrentItem fires it.
		viewPager.setOnPageChangeListener(this);

		searchImageView.setOnClickListener(this);
		onlyMineTextView.setOnClickListener(this);
		kechengButton.setOnClickListener(this);
		sijiaoButton.setOnClickListener(this);

	}

	private void initData() 
	{
		// The lists get fromTag so they can tell a search-launched screen apart from a normal one.
		fragmentCourseList = new FragmentCourseList(fromTag,getActivity());
		fragmentTeacherList = new FragmentTeacherList(fromTag,getActivity());

		viewPager.setAdapter(new FramentCourseTeacherListPagerAdapter(getActivity().getSupportFragmentManager(),fragmentCourseList,fragmentTeacherList));
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// The argument is not read. Visibility is recomputed from the pager's current page and the
		// stored teacher id, which may have changed while paused.
		setOnlyMineVisible(1);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	/**
	 * Only tag 1 selects. Any other value shows the unselected background. Text stays white either
	 * way.
	 */
	public void setOnlyMineBg(int tag)
	{
		if(tag == 1)
		{
			onlyMineTextView.setBackgroundResource(R.drawable.fragment_courselist_zhikanziji_selected);
			onlyMineTextView.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			onlyMineTextView.setBackgroundResource(R.drawable.fragment_courselist_zhikanziji_unselected);
			onlyMineTextView.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.fragment_courseteacherlist_searchImageView_toplayout:
		{
			Intent searchintent = new Intent(getActivity(),CourseSearchActivity.class);
			searchintent.putExtra("activityFrom", "FragmentCourseTeacherList");
			startActivity(searchintent);
		}
		break;
		case R.id.fragment_courseteacherlist_kecheng_button:
		{
			// Skips the tap when page 0 is already shown, so the highlight animation is not
			// replayed. Helper argument 1 means the course page.
			if(viewPager!=null && viewPager.getCurrentItem()!=0)
			{
				setViewBgAnimation(1);
				setButtonColor(1);
				setOnlyMineVisible(1);
				viewPager.setCurrentItem(0);
			}
		}
			break;
		case R.id.fragment_courseteacherlist_sijiao_button:
		{
			if(viewPager!=null && viewPager.getCurrentItem()!=1)
			{
				setViewBgAnimation(0);
				setButtonColor(0);
				setOnlyMineVisible(0);
				viewPager.setCurrentItem(1);
			}
		}
			break;
		case R.id.fragment_courseteacherlist_bar_zhikanziji:
		{
			// Taps are ignored while the course list is loading, so isOnlyMine and the background
			// change only when the request is forwarded.
			if(fragmentCourseList!=null && !fragmentCourseList.isLoading())
			{
				if(isOnlyMine)
				{
					setOnlyMineBg(0);
				}else
				{
					setOnlyMineBg(1);
				}
				
				isOnlyMine = !isOnlyMine;
				
				// A throwaway view carrying the id bar_zhikanziji makes the course list run its
				// own toggle branch in onClick.
				View aView = new View(getActivity());
				aView.setId(R.id.bar_zhikanziji);
				fragmentCourseList.onClick(aView);
			}
		}
		break;
		}
	}


	@Override
	public void onPageScrollStateChanged(int state) 
	{

	}

	@Override
	public void onPageScrolled(int position, float offsetFraction, int offsetPixels) 
	{

	}


	@Override
	public void onPageSelected(int position)
	{
		// Maps the page index onto the helpers' convention. Page 0 becomes 1 and page 1 becomes 0.
		// For example, swiping to page 1 slides the highlight from 0 to move.
		setViewBgAnimation(position==0?1:0);
		setButtonColor(position==0?1:0);
		setOnlyMineVisible(position==0?1:0);
	}


	
	/**
	 * 顶部切换背景动画
	 * @param currentItem
	 */
	private void setViewBgAnimation(int currentItem) 
	{
		// The highlight travels between x = 0 and x = 73dp, converted to pixels for this screen.
		int move = DensityUtil.dip2px(getActivity(), 73);//平移至
		TranslateAnimation animain = null;
		if(currentItem == 0)
		{
			animain = new TranslateAnimation(0, move, 0, 0);
		}
		else
		{
			animain = new TranslateAnimation(move, 0, 0, 0);
		}
		// Keeps the highlight at its end offset, because a TranslateAnimation does not move the
		// view's layout position.
		animain.setFillAfter(true);
		animain.setDuration(200);
		bgView.startAnimation(animain);
	}


	/**
	 * 顶部颜色
	 * @param currentItem
	 */
	private void setButtonColor(int currentItem) 
	{
		// 0 marks the teacher page as active. The active tab gets color_1 and the other gets
		// color_8.
		if(currentItem == 0)
		{
			kechengButton.setTextColor(getActivity().getResources().getColor(R.color.color_8));
			sijiaoButton.setTextColor(getActivity().getResources().getColor(R.color.color_1));
		}
		else
		{
			kechengButton.setTextColor(getActivity().getResources().getColor(R.color.color_1));
			sijiaoButton.setTextColor(getActivity().getResources().getColor(R.color.color_8));
		}
	}
	
	/*
	 * 只看自己课程
	 * */
	private void setOnlyMineVisible(int currentItem) 
	{
		if(!TextUtils.isEmpty(fromTag) && CourseSearchActivity.TAG.equals(fromTag))
		{
			onlyMineTextView.setVisibility(View.GONE);
		}
		else
		{
			if(viewPager != null)
			{
				if(viewPager.getCurrentItem() == 0)
				{
					// The toggle shows on the course page only when a stored teacher id is above
					// 0. A missing id defaults to 0 and hides it.
					int TEACHERID = LocalDataUtil.getIntValue(getActivity(),"USER_TEACHER_ID",0);
					if(TEACHERID > 0)
					{
						// Visibility is changed only when it differs from the current state.
						if(onlyMineTextView.getVisibility() != View.VISIBLE)
						{
							onlyMineTextView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if(onlyMineTextView.getVisibility() != View.GONE)
						{
							onlyMineTextView.setVisibility(View.GONE);
						}
					}
				}
				else
				{
					if(onlyMineTextView.getVisibility() != View.GONE)
					{
						onlyMineTextView.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				if(onlyMineTextView.getVisibility() != View.GONE)
				{
					onlyMineTextView.setVisibility(View.GONE);
				}
			}
		}
	}



	/**
	 * Returns the current page fragment's answer. Returns true when the pager or that fragment is
	 * null.
	 */
	public boolean goBack() 
	{
		boolean cangoback = true;
		if(viewPager != null)
		{
			if(viewPager.getCurrentItem() == 0)
			{
				if(fragmentCourseList != null)
				{
					cangoback = fragmentCourseList.goBack();
				}
			}
			else
			{
				if(fragmentTeacherList != null)
				{
					cangoback = fragmentTeacherList.goBack();
				}
			}
		}
		return cangoback;
	}

}
