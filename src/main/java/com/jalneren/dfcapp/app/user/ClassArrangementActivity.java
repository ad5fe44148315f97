/*
 * Shows the user's class schedule as a paged list in an XListView, requesting pageSize orders at a
 * time. Start-up and reload show the loading state and fetch page 1. Pull-to-refresh fetches page
 * 1 again, and scrolling to the last row fetches the next page while more remain. The fields
 * isLoading, isMore, pageIndex and the adapter carry state between requests: isLoading blocks
 * overlapping requests, and after each success isMore is set by comparing the adapter's row count
 * with the server's total_found. Both callbacks end by clearing isLoading and stopping the refresh
 * and load-more indicators.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.user.adapter.ClassArrangementActivityAdapater;
import com.jalneren.dfcapp.app.user.bean.UserScheduleStatusBean;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;

/**
 * 课时安排
 */
public class ClassArrangementActivity extends BaseActivity implements
		XListView.IXListViewListener, AbsListView.OnScrollListener {

	/**
	 * Passed to LocalDataUtil.getTime and saveTime to identify this list's refresh time.
	 */
	public static String TAG = "ClassArrangementActivity";
	// 记录是否正在加载
	private boolean isLoading = false;

	/**
	 * Last page merged into the list: set to 1 after a first-page load and raised by one after
	 * each appended page.
	 */
	private int pageIndex = 0;

	// 每页的数据数量
	private int pageSize = 10;
	// 记录是否是更多
	private boolean isMore = false;
	private XListView listview;
	// 课时安排的数据信息
	private UserScheduleStatusBean userScheduleStatusBean;
	//课时安排的数据适配器
	private ClassArrangementActivityAdapater classArrangementActivityAdapater;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classarrangementactivity);
		// 初始化控件
		initView();
		// 初始化数据
		initData();
	}
	// 初始化控件
	private void initView() {
		listview = (XListView) findViewById(R.id.classarrangementactivity_listview);
		listview.setXListViewListener(this);
		listview.setOnScrollListener(this);
		// Pull-up loading is turned off, so extra pages are requested only from
		// onScrollStateChanged.
		listview.setPullLoadEnable(false);
		listview.setRefreshTime(LocalDataUtil.getTime(this, TAG));

	}
		// 初始化数据
	private void initData() {
		setBarTitle("课时安排");
		setViewShowStatus(1);
		getUserSchedules(1, pageSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Each tag leaves exactly one area visible: 1 the loading spinner, 2 the list, 3 the empty
	 * view, 4 the load-error view. Any other value changes nothing.
	 */
	private void setViewShowStatus(int tag) {
		switch (tag) {
		case 1:
			findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
			findViewById(R.id.empty).setVisibility(View.GONE);
			findViewById(R.id.load_error).setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.progress_loading).setVisibility(View.GONE);
			findViewById(R.id.empty).setVisibility(View.GONE);
			findViewById(R.id.load_error).setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.progress_loading).setVisibility(View.GONE);
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
			findViewById(R.id.load_error).setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			break;
		case 4:
			findViewById(R.id.progress_loading).setVisibility(View.GONE);
			findViewById(R.id.empty).setVisibility(View.GONE);
			findViewById(R.id.load_error).setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on every scroll state change while the last row is visible; onLoadMore's isLoading
		// and isMore checks keep this from sending overlapping or needless requests.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {// 滚动到底
			// 加载更多
			onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onReloadClick(View view) {
		setViewShowStatus(1);
		getUserSchedules(1, pageSize);
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			// Clearing isMore first makes the success callback take the replace branch instead of
			// appending page 1 to the old rows.
			isMore = false;
			getUserSchedules(1, pageSize);
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			if (isMore) {
				// Asks for the page after the last one loaded; for example, pageIndex 2 requests
				// page 3.
				getUserSchedules(pageIndex + 1, pageSize);
			}
		}
	}
	/**
	 * 停止下拉刷新效果
	 */
	public void stopLoad() {
		if (listview != null) {
			// The label is set from the stored time before the current time is saved. This runs
			// after every request, successful or not.
			listview.setRefreshTime(LocalDataUtil
					.getTime(this, TAG));
			listview.stopRefresh();
			listview.stopLoadMore();
			LocalDataUtil.saveTime(this, TAG);
		}
	}
	
	//获取课时安排的数据
	public <T> void getUserSchedules(int page, int per_page) {
		isLoading= true;
		UserServer.getUserSchedules(ClassArrangementActivity.this,
				page + "", per_page + "", new HttpCallBack<String>() {

					@Override
					public void success(String value, int status_code) {
						LogUtils.i("获取我的课时安排：" + value);

						 userScheduleStatusBean = JsonUtil.JsonToBean(
								UserScheduleStatusBean.class, value);
						if (userScheduleStatusBean != null && userScheduleStatusBean.code == 0 &&  userScheduleStatusBean.data != null ) {
							// In append mode the new orders are added to the existing adapter and
							// pageIndex advances by one.
							if (isMore) {
									if(classArrangementActivityAdapater != null 
											&& userScheduleStatusBean.data != null
											&& userScheduleStatusBean.data.orders != null)
									    classArrangementActivityAdapater.add(userScheduleStatusBean.data.orders);
									pageIndex = pageIndex + 1;
									setViewShowStatus(2);
							} else {
								// First-page results replace the adapter with a new one. If that
								// page is empty, the empty view appears only when no list was
								// shown before; otherwise the previous rows stay on screen.
								if (userScheduleStatusBean.data != null
										&& userScheduleStatusBean.data.orders !=  null
										&& userScheduleStatusBean.data.orders.size() != 0) {
									setViewShowStatus(2);
									classArrangementActivityAdapater = new ClassArrangementActivityAdapater(
											ClassArrangementActivity.this,
											userScheduleStatusBean.data.orders);
									listview.setAdapter(classArrangementActivityAdapater);
								} else if (classArrangementActivityAdapater == null) {
									setViewShowStatus(3);
								}

								pageIndex = 1;
							}
							// Worked example with total_found 25 and pageSize 10: after page 1 the
							// adapter holds 10, so isMore is true. Page 2 brings it to 20 and
							// pageIndex to 2. Page 3 brings it to 25, equal to the total, so
							// isMore turns false and reaching the end sends no further request.
							int total_found = userScheduleStatusBean.data.total_found;
							int has_return = classArrangementActivityAdapater == null ? 0
									: classArrangementActivityAdapater
											.getCount();
							if (has_return == total_found) {
								isMore = false;
							} else {
								isMore = true;
							}

						} else if (userScheduleStatusBean != null
								&& userScheduleStatusBean.code  == 102) {
							if (classArrangementActivityAdapater == null) {
								setViewShowStatus(4);
							}
							LocalDataUtil
									.clearUserInfo(ClassArrangementActivity.this);
							ToastUtil.showShortToast(
									ClassArrangementActivity.this,
									userScheduleStatusBean.message);
							Intent i = new Intent(ClassArrangementActivity.this,
									LoginActivity.class);
							ClassArrangementActivity.this.startActivity(i);
						} else if (userScheduleStatusBean != null) {
							if (classArrangementActivityAdapater == null) {
								setViewShowStatus(4);
							}
							ToastUtil.showShortToast(
									ClassArrangementActivity.this,
									userScheduleStatusBean.message);
						}
						isLoading = false;
						stopLoad();
					}

					@Override
					public void failure(String value, int status_code) {
						// A network failure likewise keeps already loaded rows and falls back to
						// the error view only for an empty screen.
						if (classArrangementActivityAdapater == null) {
							setViewShowStatus(4);
						}
						isLoading = false;
						stopLoad();
						LogUtils.i(status_code + ":" + value);
						ToastUtil.showNetMsg(ClassArrangementActivity.this,
								status_code, value);
					}
				});
	}

}
