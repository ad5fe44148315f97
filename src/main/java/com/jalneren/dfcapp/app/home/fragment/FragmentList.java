/*
 * Shows a paged list of teachers fetched from TeacherServer. The list is filtered by a course,
 * area, teaching-age and price bar, or, when the host Intent carries the "三大私教" tag, by a title
 * and isNew flag instead. onViewCreated wires the views, reads the Intent and fires the first
 * request; pull-to-refresh, scrolling to the bottom, filter picks and goBack all lead to onRefresh
 * or onLoadMore, which adjust pageIndex and call callSearchTeacher. The response callbacks share
 * isLoading, isMore, isFirst, pageIndex and display_mode with those entry points: isMore decides
 * whether a page is appended or replaces the list, and display_mode picks the plain or nine-grid
 * adapter. Each committed filter change pushes a snapshot onto teacherTagBeanList so goBack can
 * step back through earlier filters.
 */
package com.jalneren.dfcapp.app.home.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListLeftChooseAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListNineAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListRightChooseAdapter;
import com.jalneren.dfcapp.app.teacher.TeacherSearchActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.BasicTeacherTagsChildrenModel;
import com.jalneren.dfcapp.model.TeacherListStatusModel;
import com.jalneren.dfcapp.model.TeacherModel;
import com.jalneren.dfcapp.model.TeacherTagBean;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener, scroll listener and click listener, so one onClick
 * switch handles every bar and filter button.
 */
public class FragmentList extends Fragment implements XListView.IXListViewListener,
		View.OnClickListener, AbsListView.OnScrollListener {
	private static final String TAG = "FragmentList";
	private View view;
	/**
	 * Empty until the first successful response; "0" selects FragmentTeacherListAdapter and any
	 * other value selects FragmentTeacherListNineAdapter. Once set, only the page-switch button
	 * changes it; later responses leave it alone.
	 */
	private String display_mode = "";
	/**
	 * The filter read by the next searchTeacher call. The popup handlers replace it with its
	 * copy() before editing, and goBack points it at an entry of teacherTagBeanList.
	 */
	private TeacherTagBean teacherTagBean = new TeacherTagBean();
	/**
	 * History of committed filters; the last entry matches the current filter and goBack removes
	 * it. It starts with one entry added in initData, which goBack never removes.
	 */
	private List<TeacherTagBean> teacherTagBeanList = new ArrayList<TeacherTagBean>();
	/**
	 * 1-based page requested next. It is set before callSearchTeacher and restored from
	 * previouspageIndex when a request fails or returns a non-zero code.
	 */
	private int pageIndex = 1;
	private int previouspageIndex = 1;
	/**
	 * Page length sent to the server, and also the threshold for isMore: only a page holding at
	 * least 24 teachers can be followed by another.
	 */
	private int pageSize = 24;
	/**
	 * True when another page may exist. It also tells the callbacks to append results to the
	 * current adapter instead of building a new one, so onRefresh clears it before requesting page
	 * 1.
	 */
	private boolean isMore = false;
	/**
	 * Set at the start of each request and cleared in both callbacks; it holds off refresh,
	 * load-more, the filter popups and goBack while a request is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * True for the first response after start, reload or a filter change. Only then is
	 * display_mode initialised and the full-screen error view shown; each callback sets it back to
	 * false.
	 */
	private boolean isFirst = true;
	/**
	 * Only set in the "三大私教" mode; it is used as the request key, the header title and part of the
	 * analytics page name.
	 */
	private String title="";
	/**
	 * Read from the Intent in "三大私教" mode and passed to the title-based request.
	 */
	private boolean isNew=false;
	/**
	 * 所在 Activity 的 Intent 传送过来的标签
	 */
	private String teacherListComeFrom_tag="";
	
	
	private ImageView searchImageView;
	private ImageView searchImageView_top;
	private ImageView pageSwitchImageView;
	private ImageView pageSwitchImageView_top;
	private LinearLayout chooseCourseLinearLayout;
	private LinearLayout chooseAreaLinearLayout;
	private LinearLayout chooseTeacherAgeLinearLayout;
	private LinearLayout chooseTeacherPriceLinearLayout;
	/**
	 * Dim overlay shown while a filter popup is open and hidden again by the popup's dismiss
	 * listener.
	 */
	private View popwindowbackgroundview;
	private TextView chooseCourseTextView;
	private TextView chooseAreaTextView;
	private TextView chooseTeacherAgeTextView;
	private TextView chooseTeacherPriceTextView;

	/**
	 * The callbacks pick one of these two by display_mode; a filter change sets both to null so
	 * the next response builds a fresh one.
	 */
	private FragmentTeacherListAdapter teacherListAdapter;
	private FragmentTeacherListNineAdapter teacherListNineAdapter;

	private XListView listView;
	/**
	 * Retry control shown inside the error state.
	 */
	private ImageView reLoadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initView and setViewShowStatus look up children from this
		// stored view, so it has to be set before onViewCreated runs them.
		view = inflater.inflate(R.layout.fragment_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initView must bind views before initData writes to them, and initData
		// must fill teacherTagBean, title and isNew before the first request reads them.
		initView();
		initData();
		setViewShowStatus(1);
		callSearchTeacher();
	}

	private void initView() {
		searchImageView = (ImageView) view
				.findViewById(R.id.fragmentlist_searchImageView);
		searchImageView_top = (ImageView) view
				.findViewById(R.id.fragmentlist_searchImageView_toplayout);
		pageSwitchImageView = (ImageView) view
				.findViewById(R.id.fragmentlist_pageswitchImageView);
		pageSwitchImageView_top = (ImageView) view
				.findViewById(R.id.fragmentlist_pageswitchImageView_toplayout);
		chooseCourseLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragmentlist_shuaixuanbar_choosecourse_linearlayout);
		chooseAreaLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragmentlist_shuaixuanbar_choosearea_linearlayout);
		chooseTeacherAgeLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherage_linearlayout);
		chooseTeacherPriceLinearLayout = (LinearLayout) view
				.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherprice_linearlayout);
		popwindowbackgroundview = view.findViewById(R.id.popwindowbackgroundview);
		
		
		chooseCourseTextView = (TextView) view
				.findViewById(R.id.fragmentlist_shuaixuanbar_choosecourse_TextView);
		chooseAreaTextView = (TextView) view
				.findViewById(R.id.fragmentlist_shuaixuanbar_choosearea_TextView);
		chooseTeacherAgeTextView = (TextView) view
				.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherage_TextView);
		chooseTeacherPriceTextView = (TextView) view
				.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherprice_TextView);
		// The page-switch buttons stay hidden until the first successful response has set
		// display_mode and the matching icon.
		pageSwitchImageView.setVisibility(View.GONE);
		pageSwitchImageView_top.setVisibility(View.GONE);
		searchImageView.setOnClickListener(this);
		searchImageView_top.setOnClickListener(this);
		pageSwitchImageView.setOnClickListener(this);
		pageSwitchImageView_top.setOnClickListener(this);
		chooseCourseLinearLayout.setOnClickListener(this);
		chooseAreaLinearLayout.setOnClickListener(this);
		chooseTeacherAgeLinearLayout.setOnClickListener(this);
		chooseTeacherPriceLinearLayout.setOnClickListener(this);
		

		listView = (XListView) view.findViewById(R.id.fragmentlist__listview);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		// Pull-up loading in XListView is off; further pages are requested from
		// onScrollStateChanged instead.
		listView.setPullLoadEnable(false);
		// Shows the time stored under the "FragmentList" key by an earlier stopLoad.
		listView.setRefreshTime(LocalDataUtil.getTime(getActivity(),
				"FragmentList"));

		reLoadView = (ImageView) view.findViewById(R.id.load_reload);
		reLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the loading view and marks the next response as first, so a failure
				// shows the error view again and a success may initialise display_mode if it is
				// still empty.
				setViewShowStatus(1);
				isFirst = true;
				onRefresh();
			}
		});
	}

	// handler写匿名类
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 12 carries a TeacherModel in obj and shows its image and name in a popup
			// anchored to the teacherlist_id view; both list adapters receive this handler. Other
			// codes and a null obj are ignored.
			switch (msg.what) {
			case 12:
				if (msg.obj != null) {
					TeacherModel m = (TeacherModel) msg.obj;
					PopUtil.showImg(FragmentList.this.getActivity(), FragmentList.this.view.findViewById(R.id.teacherlist_id),
							m.img_url, m.name);
				}
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		// This first history entry is copied before tag_id is taken from the Intent below, so it
		// holds the filter as it stood at construction.
		teacherTagBeanList.add(teacherTagBean.copy());
		Intent intent=getActivity().getIntent();
		teacherListComeFrom_tag=intent.getStringExtra("TeacherListComeFrom_tag");
		// The same marker test also decides the request, the analytics page name and the adapter
		// flag elsewhere in this class.
		if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
			// In this mode the titled header replaces the normal bar and the filter bar is hidden,
			// so the filter popups cannot be opened.
			view.findViewById(R.id.fragmentlist_bar_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragmentlist__bar).setVisibility(View.GONE);
			view.findViewById(R.id.fragmentlist_shuaixuanbar_linearlayout).setVisibility(View.GONE);
			
			// tag_id is stored on teacherTagBean, but searchTeacherNew sends title and isNew
			// rather than the bean.
			String tag_id=intent.getStringExtra("tag_id");
			teacherTagBean.tag_id=tag_id;
			title=intent.getStringExtra("title");
			((TextView)view.findViewById(R.id.fragmentlist_bar_layout_teacher_title)).setText((title==null?"":title)+"私教");
			isNew=intent.getBooleanExtra("isNew", false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause must end the page with the same name passed to onPageStart here; both build it
		// from the same test and title.
		if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
			MobclickAgent.onPageStart(title+"私教列表页");
		}else{
			MobclickAgent.onPageStart("私教列表页");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
			MobclickAgent.onPageEnd(title+"私教列表页");
		}else{
			MobclickAgent.onPageEnd("私教列表页");
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		if (!isLoading) {
			// Clearing isMore makes the response replace the list rather than append to it.
			// previouspageIndex keeps the page shown before, so a failed refresh puts pageIndex
			// back to it.
			isMore = false;
			previouspageIndex = pageIndex;
			pageIndex = 1;
			callSearchTeacher();
		}
	}

	/**
	 * 加载更多的同时，回收内存
	 */
	@Override
	public void onLoadMore() {
		// Ignored when the last response said no further page exists or a request is running.
		// Example: after page 2 has loaded, pageIndex goes from 2 to 3 and previouspageIndex keeps
		// 2 in case page 3 fails.
		if (!isLoading && isMore) {
			System.gc();
			previouspageIndex = pageIndex;
			pageIndex++;
			callSearchTeacher();
		}
	}

	/**
	 * 停止刷新 或加载更多
	 */
	public void stopLoad() {
		if (listView != null) {
			// The label is set from the stored time before saveTime records the current one, so
			// the header shows when the previous load finished.
			listView.setRefreshTime(LocalDataUtil.getTime(getActivity(),
					"FragmentList"));
			listView.stopRefresh();
			listView.stopLoadMore();
			LocalDataUtil.saveTime(getActivity(), "FragmentList");
		}
	}

	// ================================================================
	// OnScrollListener
	// ================================================================
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on every scroll state change while the last item is visible; onLoadMore itself
		// drops the call unless isMore is set and nothing is loading.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	// ================================================================
	// OnClickListener
	// ================================================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragmentlist_searchImageView:
		case R.id.fragmentlist_searchImageView_toplayout:
			Intent intent = new Intent(FragmentList.this.getActivity(),
					TeacherSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.fragmentlist_pageswitchImageView:
		case R.id.fragmentlist_pageswitchImageView_toplayout:
			// Toggles display_mode between "0" and "1" and swaps both icons. An empty display_mode
			// falls into the else branch and becomes "0", though the buttons stay hidden until the
			// first response sets it.
			UMUtil.umClick(FragmentList.this.getActivity(), "2_6_click_21",
					"教师列表页页面切换按钮");
			if ("0".equals(display_mode)) {
				display_mode = "1";
				pageSwitchImageView
						.setImageResource(R.drawable.fragmentlist_pageswitch2);
				pageSwitchImageView_top
						.setImageResource(R.drawable.fragmentlist_pageswitch2);
			} else {
				display_mode = "0";
				pageSwitchImageView
						.setImageResource(R.drawable.fragmentlist_pageswitch1);
				pageSwitchImageView_top
						.setImageResource(R.drawable.fragmentlist_pageswitch1);
			}

			// Takes the teacher list from the adapter of the mode being left and drops that
			// adapter; if that adapter was null, null is passed on. Example: switching from "0" to
			// "1" moves teacherListAdapter's models into a new FragmentTeacherListNineAdapter.
			List<TeacherModel> teacherModels=null;
			if ("0".equals(display_mode)) {
				if (teacherListNineAdapter != null) {
					teacherModels=teacherListNineAdapter.getTeacherModel();
					teacherListNineAdapter = null;
				}
			} else {
				if (teacherListAdapter != null) {
					teacherModels=teacherListAdapter.getTeacherModel();
					teacherListAdapter = null;
				}
			}
			// The new adapter gets true as its last argument whatever isMore is; the next
			// response's setIsMore call updates it.
			if ("0".equals(display_mode)) {
				teacherListAdapter = new FragmentTeacherListAdapter(
						FragmentList.this.getActivity(), handler, teacherModels,
						true);
				listView.setAdapter(teacherListAdapter);
			} else {
				teacherListNineAdapter = new FragmentTeacherListNineAdapter(
						FragmentList.this.getActivity(), handler, teacherModels,
						true);
				listView.setAdapter(teacherListNineAdapter);
			}
			break;
		case R.id.fragmentlist_shuaixuanbar_choosecourse_linearlayout:
			// Filter popups stay closed while a request runs; the number passed selects the popup
			// content: 1 course, 2 area, 3 teaching age, 4 price.
			if (!isLoading) {
				UMUtil.umClick(FragmentList.this.getActivity(), "2_6_click_22",
						"教师列表页课程刷选按钮");
				showChoosePopWindow(1, v);
			}
			break;
		case R.id.fragmentlist_shuaixuanbar_choosearea_linearlayout:
			if (!isLoading) {
				UMUtil.umClick(FragmentList.this.getActivity(), "2_6_click_23",
						"教师列表页全市刷选按钮");
				showChoosePopWindow(2, v);
			}
			break;
		case R.id.fragmentlist_shuaixuanbar_chooseteacherage_linearlayout:
			if (!isLoading) {
				UMUtil.umClick(FragmentList.this.getActivity(), "2_6_click_24",
						"教师列表页教龄刷选按钮");
				showChoosePopWindow(3, v);
			}
			break;
		case R.id.fragmentlist_shuaixuanbar_chooseteacherprice_linearlayout:
			if (!isLoading) {
				UMUtil.umClick(FragmentList.this.getActivity(), "2_6_click_25",
						"教师列表页价格刷选按钮");
				showChoosePopWindow(4, v);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true when only the initial filter remains so the caller can handle back itself,
	 * otherwise false. With entries [A, B, C], the current filter becomes B, C is removed and the
	 * list reloads from page 1. While loading nothing changes and false is returned.
	 */
	public boolean goBack() {
		boolean cangoback = false;
		if (teacherTagBeanList.size() <= 1) {
			cangoback = true;
		} else {
			if (isLoading) {
				return cangoback;
			}

			setViewShowStatus(1);
			// Nulling both adapters makes an empty response show the empty view instead of keeping
			// the old list.
			teacherListAdapter = null;
			teacherListNineAdapter = null;
			isFirst = true;
			teacherTagBean = teacherTagBeanList
					.get(teacherTagBeanList.size() - 2);
			teacherTagBeanList.remove(teacherTagBeanList.size() - 1);
			
			// Brings the four filter labels back in line with the restored filter.
			setSelectTextView(teacherTagBean);

			pageIndex = 1;
			onRefresh();
		}

		return cangoback;
	}

	//设置筛选 textview
	private void setSelectTextView(TeacherTagBean teacherTagBean){
		// Each label falls back to its default caption when its field is empty or null.
		chooseCourseTextView.setText(TextUtils.isEmpty(teacherTagBean.tag_cn) ? "课程"
				: teacherTagBean.tag_cn);
		chooseAreaTextView.setText(TextUtils.isEmpty(teacherTagBean.area) ? "全市"
				: teacherTagBean.area);
		chooseTeacherAgeTextView
				.setText(TextUtils.isEmpty(teacherTagBean.teach_age_range) ? "教龄"
						: teacherTagBean.teach_age_range);
		chooseTeacherPriceTextView
				.setText(TextUtils.isEmpty(teacherTagBean.price_range) ? "价格"
						: teacherTagBean.price_range);
	}
	
	/**
	 * Track whether the course popup's left and right lists both ended in a pick; onDismiss uses
	 * them to roll back the remembered positions otherwise.
	 */
	private boolean leftListViewClicked=false;
	private boolean rightListViewClicked=false;
	/**
	 * 
	 * @param tag
	 *            tab标签,1===课程，2===地区，3===教龄，4===价格
	 * @param showDownView
	 *            弹窗显示在该 view 下方
	 */
	private void showChoosePopWindow(final int tag, final View showDownView) {
		// Without the basic data there is nothing to fill the lists, so no popup is built.
		if(App.basicModel==null || App.basicModel.data==null){
			return;
		}
		View view = LayoutInflater.from(FragmentList.this.getActivity())
				.inflate(R.layout.fragmentteacherlist_choose_popwindow, null);
		// Focusable, full-width popup; the height set below replaces WRAP_CONTENT, with one
		// dimension for course and area and another for age and price.
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		if(tag==1 || tag==2){
			popupWindow.setHeight((int)FragmentList.this.getActivity().getResources().getDimension(R.dimen.popwindowHeight));
		}else{
			popupWindow.setHeight((int)FragmentList.this.getActivity().getResources().getDimension(R.dimen.popwindowHeight_2));
		}
		
		final LinearLayout triangle_linearlayout_1 = (LinearLayout) view
				.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_1);
		final LinearLayout triangle_linearlayout_2 = (LinearLayout) view
				.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_2);
		final LinearLayout triangle_linearlayout_3 = (LinearLayout) view
				.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_3);
		final LinearLayout triangle_linearlayout_4 = (LinearLayout) view
				.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_4);
		ListView leftListView = (ListView) view
				.findViewById(R.id.fragmentteacherlist_choose_popwindow_left_listview);
		final ListView rightListView = (ListView) view
				.findViewById(R.id.fragmentteacherlist_choose_popwindow_right_listview);

		/**
		 * 细分课程handler
		 */
		final Handler popWindowHandler_course = new Handler() {
			// Receives picks from the right-hand sub-course list. obj is an Object[]: [0] the
			// child model, [1] the parent ModelClass, [2] the child position.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 5:// 细分课程刷选
					teacherTagBean = teacherTagBean.copy();
					Object[] args = (Object[]) msg.obj;
					BasicTeacherTagsChildrenModel model = (BasicTeacherTagsChildrenModel) args[0];
					
					rightListViewClicked=true;
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					// A child named "全部" or "不限", or with an empty name, selects the parent course
					// itself: its id and name come from args[1] and the child position resets to
					// 0. If the current tag_id already equals the child's id, nothing is reloaded.
					if (TextUtils.isEmpty(model.name) || "全部".equals(model.name) || "不限".equals(model.name) ) {
						if (!TextUtils.isEmpty(teacherTagBean.tag_id)
								&& teacherTagBean.tag_id.equals(model.id)) {
							break;
						}
						
						FragmentTeacherListLeftChooseAdapter.ModelClass modelClass=(FragmentTeacherListLeftChooseAdapter.ModelClass) args[1];
						
						chooseCourseTextView.setText(modelClass.name==null?"":modelClass.name);
						teacherTagBean.tag_id = modelClass.id;
						teacherTagBean.tag_cn =  modelClass.name;
						teacherTagBean.history_tag_id_child_position = 0;
					} else {
						// Picking the sub-course already in force only closes the popup.
						if (teacherTagBean.tag_id.equals(model.id)) {
							break;
						}
						
						chooseCourseTextView.setText(model.name);
						teacherTagBean.tag_cn = model.name;
						teacherTagBean.tag_id = model.id;
						teacherTagBean.history_tag_id_child_position = (Integer) args[2];
					}

					// Shared commit sequence: loading view, both adapters dropped, next response
					// treated as first, snapshot pushed for goBack, then page 1 requested through
					// onRefresh.
					setViewShowStatus(1);
					teacherListAdapter = null;
					teacherListNineAdapter = null;
					isFirst = true;
					teacherTagBeanList.add(teacherTagBean.copy());
					pageIndex = 1;
					onRefresh();
					break;
				default:
					break;
				}
			};
		};

		/**
		 * 课程、地区、教龄、价格的handler
		 */
		final Handler popWindowHandler = new Handler() {
			// Receives picks from the left list for all four filter kinds; msg.what matches the
			// tag that opened the popup, and the layout of the Object[] in obj depends on the
			// case.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:// 课程大分类刷选
					teacherTagBean = teacherTagBean.copy();
					Object[] args = (Object[]) msg.obj;
					List<BasicTeacherTagsChildrenModel> basicTeacherTagModelList = (List<BasicTeacherTagsChildrenModel>) args[0];
					// For a course with sub-courses, args[0] holds them, args[1] the parent and
					// args[2] its position. The right list is filled and the popup stays open so a
					// sub-course can be chosen through popWindowHandler_course.
					if (basicTeacherTagModelList != null
							&& basicTeacherTagModelList.size() > 0) {
						if (rightListView.getVisibility() == View.GONE
								|| rightListView.getVisibility() == View.INVISIBLE) {
							rightListView.setVisibility(View.VISIBLE);
						}
						
						leftListViewClicked=true;

						// Stored ahead of the final pick; if the popup closes without one,
						// onDismiss restores the value saved at opening.
						teacherTagBean.history_tag_id_main_position = (Integer) args[2];
						
						FragmentTeacherListRightChooseAdapter fragmentTeacherListRightChooseAdapter = new FragmentTeacherListRightChooseAdapter(
								FragmentList.this.getActivity(),
								basicTeacherTagModelList,(FragmentTeacherListLeftChooseAdapter.ModelClass)args[1],popWindowHandler_course);
						rightListView.setAdapter(fragmentTeacherListRightChooseAdapter);

						break;
					}
					
					// A course without sub-courses clears the course filter. Both flags are set so
					// onDismiss keeps the cleared position, and the reload runs only when a course
					// had been set before.
					leftListViewClicked=true;
					rightListViewClicked=true;
					if (popupWindow != null) {
						popupWindow.dismiss();
					}

					if (!TextUtils.isEmpty(teacherTagBean.tag_id)) {
						chooseCourseTextView.setText("课程");
						teacherTagBean.tag_id = "";
						teacherTagBean.tag_cn = "课程";
						teacherTagBean.history_tag_id_main_position = 0;
						
						setViewShowStatus(1);
						teacherListAdapter = null;
						teacherListNineAdapter = null;
						isFirst = true;
						teacherTagBeanList.add(teacherTagBean.copy());
						pageIndex = 1;
						onRefresh();
					}

					break;
				case 2:// 全部地区刷选
					// args_area is [ModelClass, position]. The name "全部" or "不限", or an empty
					// name, clears the area; nothing reloads if it was already clear or the same
					// area id is picked again.
					teacherTagBean = teacherTagBean.copy();
					Object[] args_area = (Object[]) msg.obj;
					FragmentTeacherListLeftChooseAdapter.ModelClass modelClass_area=(FragmentTeacherListLeftChooseAdapter.ModelClass)args_area[0];
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					if (TextUtils.isEmpty(modelClass_area.name) || "全部".equals(modelClass_area.name) || "不限".equals(modelClass_area.name) ) {
						if (TextUtils.isEmpty(teacherTagBean.area_id)) {
							break;
						}
						chooseAreaTextView.setText("全市");
						teacherTagBean.area = "";
						teacherTagBean.area_id = "";
						teacherTagBean.history_area_id_main_position = 0;
					} else {
						if (!TextUtils.isEmpty(teacherTagBean.area_id)
								&& teacherTagBean.area_id.equals(modelClass_area.id)) {
							break;
						}
						
						chooseAreaTextView.setText(modelClass_area.name);
						teacherTagBean.area = modelClass_area.name;
						teacherTagBean.area_id = modelClass_area.id;
						teacherTagBean.history_area_id_main_position = (Integer) args_area[1];
					}

					setViewShowStatus(1);
					teacherListAdapter = null;
					teacherListNineAdapter = null;
					isFirst = true;
					teacherTagBeanList.add(teacherTagBean.copy());
					pageIndex = 1;
					onRefresh();
					break;
				// Same pattern as area, but the teaching age is stored and compared by its name,
				// since no id is kept for it.
				case 3:// 教龄刷选
					teacherTagBean = teacherTagBean.copy();
					Object[] args_teacherage = (Object[]) msg.obj;
					FragmentTeacherListLeftChooseAdapter.ModelClass modelClass_teacherage=(FragmentTeacherListLeftChooseAdapter.ModelClass)args_teacherage[0];
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					if (TextUtils.isEmpty(modelClass_teacherage.name) || "全部".equals(modelClass_teacherage.name) || "不限".equals(modelClass_teacherage.name) ) {
						if (TextUtils.isEmpty(teacherTagBean.teach_age_range)) {
							break;
						}
						chooseTeacherAgeTextView.setText("教龄");
						teacherTagBean.teach_age_range = "";
						teacherTagBean.history_teach_age_range_main_position = 0;
					} else {
						if (!TextUtils.isEmpty(teacherTagBean.teach_age_range)
								&& teacherTagBean.teach_age_range.equals(modelClass_teacherage.name)) {
							break;
						}
						
						chooseTeacherAgeTextView.setText(modelClass_teacherage.name);
						teacherTagBean.teach_age_range = modelClass_teacherage.name;
						teacherTagBean.history_teach_age_range_main_position = (Integer) args_teacherage[1];
					}

					setViewShowStatus(1);
					teacherListAdapter = null;
					teacherListNineAdapter = null;
					isFirst = true;
					teacherTagBeanList.add(teacherTagBean.copy());
					pageIndex = 1;
					onRefresh();
					break;
				// Same pattern as teaching age, stored and compared by the price range name.
				case 4:// 价格刷选
					teacherTagBean = teacherTagBean.copy();
					Object[] args_price = (Object[]) msg.obj;
					FragmentTeacherListLeftChooseAdapter.ModelClass modelClass_teacherprice=(FragmentTeacherListLeftChooseAdapter.ModelClass)args_price[0];
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					if (TextUtils.isEmpty(modelClass_teacherprice.name) || "全部".equals(modelClass_teacherprice.name) || "不限".equals(modelClass_teacherprice.name) ) {
						if (TextUtils.isEmpty(teacherTagBean.price_range)) {
							break;
						}
						chooseTeacherPriceTextView.setText("价格");
						teacherTagBean.price_range = "";
						teacherTagBean.history_price_range_main_position = 0;
					} else {
						if (!TextUtils.isEmpty(teacherTagBean.price_range)
								&& teacherTagBean.price_range.equals(modelClass_teacherprice.name)) {
							break;
						}
						
						chooseTeacherPriceTextView.setText(modelClass_teacherprice.name);
						teacherTagBean.price_range = modelClass_teacherprice.name;
						teacherTagBean.history_price_range_main_position = (Integer) args_price[1];
					}

					setViewShowStatus(1);
					teacherListAdapter = null;
					teacherListNineAdapter = null;
					isFirst = true;
					teacherTagBeanList.add(teacherTagBean.copy());
					pageIndex = 1;
					onRefresh();
					break;
				default:
					break;
				}
			};
		};

		// If the course tree is missing or empty, a toast asks the user to retry, App.getBasic()
		// is called and the method returns before the popup is shown.
		if (tag == 1) {// 课程
			if (App.basicModel.data.teach_tags == null
					|| App.basicModel.data.teach_tags.size() <= 0) {
				ToastUtil.showLongToast(
						FragmentList.this.getActivity(),
						"筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
				App.getBasic();
				return;
			}
			triangle_linearlayout_1.setVisibility(View.VISIBLE);
			rightListView.setVisibility(View.VISIBLE);

			// When a course filter is active, only the remembered parent is marked selected; with
			// none, every mark is cleared. history_tag_id_main_position must be a valid index into
			// teach_tags here.
			if (!TextUtils.isEmpty(teacherTagBean.tag_id)) {
				for (int i = 0; i < App.basicModel.data.teach_tags.size(); i++) {
					App.basicModel.data.teach_tags.get(i).isSelected = false;
				}
				App.basicModel.data.teach_tags.get(teacherTagBean.history_tag_id_main_position).isSelected = true;
			} else {
				for (int i = 0; i < App.basicModel.data.teach_tags.size(); i++) {
					App.basicModel.data.teach_tags.get(i).isSelected = false;
				}
			}
			FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(
					FragmentList.this.getActivity(), App.basicModel.data.teach_tags,
					popWindowHandler, "1");
			leftListView.setAdapter(leftAdapter);
			
			// Saves the positions shown on opening so onDismiss can restore them if the user
			// leaves without finishing a pick.
			privous_parent_tag_id_position=teacherTagBean.history_tag_id_main_position;
			leftListView.setSelection(teacherTagBean.history_tag_id_main_position);
			if (!TextUtils.isEmpty(teacherTagBean.tag_id)) {
				List<BasicTeacherTagsChildrenModel> children = App.basicModel.data.teach_tags
						.get(teacherTagBean.history_tag_id_main_position).children;
				// If the remembered parent has no children the method returns here, so the popup
				// is not shown.
				if (children == null)
					return;

				// ModelClass is an inner class, so an adapter instance is needed to create one; it
				// carries the parent id and name to the right adapter, as a left-list pick would.
				FragmentTeacherListLeftChooseAdapter.ModelClass modelClass=new FragmentTeacherListLeftChooseAdapter().new ModelClass();
				modelClass.id=App.basicModel.data.teach_tags
						.get(teacherTagBean.history_tag_id_main_position).id;
				modelClass.name=App.basicModel.data.teach_tags
						.get(teacherTagBean.history_tag_id_main_position).name;
				FragmentTeacherListRightChooseAdapter fragmentTeacherListRightChooseAdapter = new FragmentTeacherListRightChooseAdapter(
						FragmentList.this.getActivity(), children, modelClass,popWindowHandler_course);
				rightListView.setAdapter(fragmentTeacherListRightChooseAdapter);

				privous_tag_id_position=teacherTagBean.history_tag_id_child_position;
				rightListView
						.setSelection(teacherTagBean.history_tag_id_child_position);
			}
		} else if (tag == 2) {// 地区
			if (App.basicModel.data.area_tree == null  || App.basicModel.data.area_tree.size() <= 0) {
				ToastUtil.showLongToast(
						FragmentList.this.getActivity(),
						"筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
				App.getBasic();
				return;
			} 
			triangle_linearlayout_2.setVisibility(View.VISIBLE);
			// Area, age and price use only the left list; each adapter gets its kind string "2",
			// "3" or "4", and its picks arrive in popWindowHandler under the same what code.
			FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(
					FragmentList.this.getActivity(), App.basicModel.data.area_tree,
					popWindowHandler, "2",null);
			leftListView.setAdapter(leftAdapter);
		} else if (tag == 3) {// 教龄
			if (App.basicModel.data.teach_age_ranges == null || App.basicModel.data.teach_age_ranges.size() <= 0) {
				ToastUtil.showLongToast(
						FragmentList.this.getActivity(),
						"筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
				App.getBasic();
				return;
			} 
			triangle_linearlayout_3.setVisibility(View.VISIBLE);
			FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(
					FragmentList.this.getActivity(), App.basicModel.data.teach_age_ranges,
					popWindowHandler, "3", null,null,null);
			leftListView.setAdapter(leftAdapter);
		} else if (tag == 4) {// 价格
			if (App.basicModel.data.getPrice_ranges() == null || App.basicModel.data.getPrice_ranges().size() <= 0) {
				ToastUtil.showLongToast(
						FragmentList.this.getActivity(),
						"筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
				App.getBasic();
				return;
			}
			triangle_linearlayout_4.setVisibility(View.VISIBLE);
			FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(
					FragmentList.this.getActivity(), App.basicModel.data.getPrice_ranges(),
					popWindowHandler, "4", null,null);
			leftListView.setAdapter(leftAdapter);
		}
		popwindowbackgroundview.setVisibility(View.VISIBLE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Only for the course popup: unless both flags were set, the positions go back to
				// the values saved at opening. Flags and saved positions are then reset for the
				// next popup.
				if((!leftListViewClicked || !rightListViewClicked) && tag==1){
					teacherTagBean.history_tag_id_main_position=privous_parent_tag_id_position;
					teacherTagBean.history_tag_id_child_position=privous_tag_id_position;
				}
				leftListViewClicked=false;
				rightListViewClicked=false;
				privous_parent_tag_id_position=-1;
				privous_tag_id_position=-1;
				popwindowbackgroundview.setVisibility(View.GONE);
			}
		});
		// popupWindow's own background is transparent; this colour fills the separate overlay view
		// behind it.
		ColorDrawable dw = new ColorDrawable(0xb0000000); 
		popwindowbackgroundview.setBackgroundDrawable(dw);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 在筛选栏下方显示弹窗
		popupWindow.showAsDropDown(showDownView);
		// Called after showAsDropDown so the outside-touch and background settings apply to the
		// window already shown.
		popupWindow.update();
	}
	
	/**
	 * Positions saved when a course popup opens; -1 means no popup is open.
	 */
	private int privous_parent_tag_id_position=-1;
	private int privous_tag_id_position=-1;

	/**
	 * 
	 * @param tag
	 *            1、loding加载，2、数据加载完毕，3、数据为空，4、错误
	 */
	private void setViewShowStatus(int tag) {
		// States: 1 loading, 2 list, 3 empty, 4 error. Each case shows one of the four views and
		// hides the other three; any other value changes nothing.
		switch (tag) {
		case 1:
			// 正在加载
			view.findViewById(R.id.fragmentlist_progress_loading)
					.setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragmentlist_load_error).setVisibility(
					View.GONE);
			view.findViewById(R.id.fragmentlist_emptyLinearLayout)
					.setVisibility(View.GONE);
			view.findViewById(R.id.fragmentlist__listview).setVisibility(
					View.GONE);
			break;
		case 2:
			// 数据加载完毕
			view.findViewById(R.id.fragmentlist_progress_loading)
					.setVisibility(View.GONE);
			view.findViewById(R.id.fragmentlist_load_error).setVisibility(
					View.GONE);
			view.findViewById(R.id.fragmentlist_emptyLinearLayout)
					.setVisibility(View.GONE);
			view.findViewById(R.id.fragmentlist__listview).setVisibility(
					View.VISIBLE);
			break;
		case 3:
			// 数据为空
			view.findViewById(R.id.fragmentlist_progress_loading)
					.setVisibility(View.GONE);
			view.findViewById(R.id.fragmentlist_load_error).setVisibility(
					View.GONE);
			view.findViewById(R.id.fragmentlist_emptyLinearLayout)
					.setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragmentlist__listview).setVisibility(
					View.GONE);
			break;
		case 4:
			// 加载错误
			view.findViewById(R.id.fragmentlist_progress_loading)
					.setVisibility(View.GONE);
			view.findViewById(R.id.fragmentlist_load_error).setVisibility(
					View.VISIBLE);
			view.findViewById(R.id.fragmentlist_emptyLinearLayout)
					.setVisibility(View.GONE);
			view.findViewById(R.id.fragmentlist__listview).setVisibility(
					View.GONE);
			break;
		default:
			break;
		}

	}


	private void callSearchTeacher(){
		// The "三大私教" entry uses the title-based request; every other entry uses the filter bean.
		if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
			searchTeacherNew();
		}else{
			searchTeacher();
		}
	}
	/**
	 * 找私教(按筛选条件获取教师列表)
	 */
	public <T> void searchTeacher() {
		// Marked as loading before the request so scroll, refresh and filter actions are held off
		// until a callback clears it.
		isLoading = true;
		TeacherServer.searchTeacher(FragmentList.this.getActivity(),
				teacherTagBean, pageIndex, pageSize, new HttpCallBack() {
					@Override
					public void success(String value, int code) {
						LogUtils.i("找私教  ：" + value);
						TeacherListStatusModel model = (TeacherListStatusModel) JsonUtil.JsonToBean(
								TeacherListStatusModel.class, value);

						// Only code "0" counts as success; a parse result of null, a null code or
						// any other code goes to the error branch.
						if (model != null && model.code != null
								&& model.code.equals("0")) {
							// On the first successful response with no display_mode yet, the mode
							// comes from the server or defaults to "0", the icons follow it and
							// the switch buttons appear.
							if (isFirst
									&& TextUtils.isEmpty(display_mode)) {
								if (model.data != null
										&& model.data.display_mode != null) {
									display_mode = model.data.display_mode;
								} else {
									display_mode = "0";
								}
								if ("0".equals(display_mode)) {
									pageSwitchImageView
											.setImageResource(R.drawable.fragmentlist_pageswitch1);
									pageSwitchImageView_top
											.setImageResource(R.drawable.fragmentlist_pageswitch1);
								} else {
									pageSwitchImageView
											.setImageResource(R.drawable.fragmentlist_pageswitch2);
									pageSwitchImageView_top
											.setImageResource(R.drawable.fragmentlist_pageswitch2);
								}
								pageSwitchImageView.setVisibility(View.VISIBLE);
								pageSwitchImageView_top
										.setVisibility(View.VISIBLE);
							}

							// A load-more response is appended to the adapter of the current mode;
							// if that adapter is null, the page is dropped.
							if (isMore) {
								if ("0".equals(display_mode)) {
									if (teacherListAdapter != null
											&& model.data != null
											&& model.data.teacher_list != null) {
										teacherListAdapter
												.add(model.data.teacher_list);
									}
								} else {
									if (teacherListNineAdapter != null
											&& model.data != null
											&& model.data.teacher_list != null) {
										teacherListNineAdapter
												.add(model.data.teacher_list);
									}
								}
							} else {
								// A non-empty page-1 response replaces the adapter. An empty one
								// shows the empty view only when no adapter exists, so a plain
								// refresh keeps the previous list while a filter change, which
								// nulled the adapters, shows the empty view.
								if (model.data != null
										&& model.data.teacher_list != null
										&& model.data.teacher_list.size() != 0) {
									setViewShowStatus(2);

									if ("0".equals(display_mode)) {
										teacherListAdapter = new FragmentTeacherListAdapter(
												FragmentList.this.getActivity(),
												handler, model.data.teacher_list,
												isMore);
										listView.setAdapter(teacherListAdapter);
									} else {
										teacherListNineAdapter = new FragmentTeacherListNineAdapter(
												FragmentList.this.getActivity(),
												handler, model.data.teacher_list,
												isMore);
										listView.setAdapter(teacherListNineAdapter);
									}
								} else {
									if ("0".equals(display_mode)) {
										if (teacherListAdapter == null) {
											setViewShowStatus(3);
										}
									} else {
										if (teacherListNineAdapter == null) {
											setViewShowStatus(3);
										}
									}
								}
							}

							// A missing or non-numeric total_found leaves 0, which makes isMore
							// false.
							int total_found = 0;
							try {
								total_found = Integer.valueOf(model.getData().total_found);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							int hasTotal = 0;
							if ("0".equals(display_mode)) {
								if (teacherListAdapter != null) {
									hasTotal = teacherListAdapter.getCount();
								}
							} else {
								if (teacherListNineAdapter != null) {
									hasTotal = teacherListNineAdapter.getItemCount();
								}
							}
							// Another page is expected only if fewer teachers are held than were
							// found and this page was full. Example with pageSize 24 and
							// total_found 50: after page 1, 24 < 50 gives true; if page 3 brings
							// the count to 50, 50 < 50 fails and isMore becomes false.
							if (hasTotal < total_found
									&& model.data.teacher_list != null
									&& model.data.teacher_list.size() >= pageSize) {
								isMore = true;
							} else {
								isMore = false;
							}

							// In "三大私教" mode the adapter flag is always true; otherwise it follows
							// isMore.
							if ("0".equals(display_mode)) {
								if (teacherListAdapter != null
										){
									if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
										teacherListAdapter.setIsMore(true);
									}else{
										teacherListAdapter.setIsMore(isMore);
									}
								}
							} else {
								if (teacherListNineAdapter != null
										){
									if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
										teacherListNineAdapter.setIsMore(true);
									}else{
										teacherListNineAdapter.setIsMore(isMore);
									}
								}
							}
						} else {
							// The server message is shown if present; the error view replaces the
							// screen only on a first load, and pageIndex rolls back so the next
							// load-more asks for the same page again.
							if (model != null && !TextUtils.isEmpty(model.message)) {
								ToastUtil.showShortToast(
										FragmentList.this.getActivity(),
										model.message);
							}
							if (isFirst) {
								setViewShowStatus(4);
							}
							pageIndex = previouspageIndex;
						}
						// Runs after either branch: stopLoad ends the header and footer
						// animations, and isFirst is cleared so later errors leave the current
						// list on screen.
						isLoading = false;
						stopLoad();
						if (isFirst) {
							isFirst = !isFirst;
						}

					}

					@Override
					public void failure(String value, int code) {
						// Same cleanup as success, plus the error view on a first load and the
						// page rollback; the code and body go to showNetMsg.
						isLoading = false;
						stopLoad();
						if (isFirst) {
							setViewShowStatus(4);
							isFirst = !isFirst;
						}
						pageIndex = previouspageIndex;
						LogUtils.i(code + ":" + value);
						ToastUtil.showNetMsg(
								FragmentList.this.getActivity(), code, value);
					}
				});

	}

	/**
	 * 三大私教的教师列表接口
	 */
	public <T> void searchTeacherNew() {
		// Same flow as searchTeacher, but the request sends title and isNew instead of
		// teacherTagBean. Its response handling mirrors searchTeacher's, so a change to one
		// callback has to be made in the other as well.
		isLoading = true;
		TeacherServer.searchTeacher(FragmentList.this.getActivity(),
				title, pageIndex, pageSize,isNew, new HttpCallBack() {
					@Override
					public void success(String value, int code) {
						LogUtils.i("找私教  ：" + value);
						TeacherListStatusModel model = (TeacherListStatusModel) JsonUtil.JsonToBean(
								TeacherListStatusModel.class, value);

						if (model != null && model.code != null
								&& model.code.equals("0")) {
							if (isFirst
									&& TextUtils.isEmpty(display_mode)) {
								if (model.data != null
										&& model.data.display_mode != null) {
									display_mode = model.data.display_mode;
								} else {
									display_mode = "0";
								}
								if ("0".equals(display_mode)) {
									pageSwitchImageView
											.setImageResource(R.drawable.fragmentlist_pageswitch1);
									pageSwitchImageView_top
											.setImageResource(R.drawable.fragmentlist_pageswitch1);
								} else {
									pageSwitchImageView
											.setImageResource(R.drawable.fragmentlist_pageswitch2);
									pageSwitchImageView_top
											.setImageResource(R.drawable.fragmentlist_pageswitch2);
								}
								pageSwitchImageView.setVisibility(View.VISIBLE);
								pageSwitchImageView_top
										.setVisibility(View.VISIBLE);
							}

							if (isMore) {
								if ("0".equals(display_mode)) {
									if (teacherListAdapter != null
											&& model.data != null
											&& model.data.teacher_list != null) {
										teacherListAdapter
												.add(model.data.teacher_list);
									}
								} else {
									if (teacherListNineAdapter != null
											&& model.data != null
											&& model.data.teacher_list != null) {
										teacherListNineAdapter
												.add(model.data.teacher_list);
									}
								}
							} else {
								if (model.data != null
										&& model.data.teacher_list != null
										&& model.data.teacher_list.size() != 0) {
									setViewShowStatus(2);

									if ("0".equals(display_mode)) {
										teacherListAdapter = new FragmentTeacherListAdapter(
												FragmentList.this.getActivity(),
												handler, model.data.teacher_list,
												isMore);
										listView.setAdapter(teacherListAdapter);
									} else {
										teacherListNineAdapter = new FragmentTeacherListNineAdapter(
												FragmentList.this.getActivity(),
												handler, model.data.teacher_list,
												isMore);
										listView.setAdapter(teacherListNineAdapter);
									}
								} else {
									if ("0".equals(display_mode)) {
										if (teacherListAdapter == null) {
											setViewShowStatus(3);
										}
									} else {
										if (teacherListNineAdapter == null) {
											setViewShowStatus(3);
										}
									}
								}
							}

							int total_found = 0;
							try {
								total_found = Integer.valueOf(model.getData().total_found);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							int hasTotal = 0;
							if ("0".equals(display_mode)) {
								if (teacherListAdapter != null) {
									hasTotal = teacherListAdapter.getCount();
								}
							} else {
								if (teacherListNineAdapter != null) {
									hasTotal = teacherListNineAdapter.getItemCount();
								}
							}
							// Same rule as in searchTeacher: fewer teachers held than total_found
							// and a page of at least pageSize.
							if (hasTotal < total_found
									&& model.data.teacher_list != null
									&& model.data.teacher_list.size() >= pageSize) {
								isMore = true;
							} else {
								isMore = false;
							}

							if ("0".equals(display_mode)) {
								if (teacherListAdapter != null
										){
									if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
										teacherListAdapter.setIsMore(true);
									}else{
										teacherListAdapter.setIsMore(isMore);
									}
								}
							} else {
								if (teacherListNineAdapter != null
										){
									if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
										teacherListNineAdapter.setIsMore(true);
									}else{
										teacherListNineAdapter.setIsMore(isMore);
									}
								}
							}
						} else {
							if (model != null && !TextUtils.isEmpty(model.message)) {
								ToastUtil.showShortToast(
										FragmentList.this.getActivity(),
										model.message);
							}
							if (isFirst) {
								setViewShowStatus(4);
							}
							pageIndex = previouspageIndex;
						}
						isLoading = false;
						stopLoad();
						if (isFirst) {
							isFirst = !isFirst;
						}

					}

					@Override
					public void failure(String value, int code) {
						isLoading = false;
						stopLoad();
						if (isFirst) {
							setViewShowStatus(4);
							isFirst = !isFirst;
						}
						pageIndex = previouspageIndex;
						LogUtils.i(code + ":" + value);
						ToastUtil.showNetMsg(
								FragmentList.this.getActivity(), code, value);
					}
				});

	}

}
