/*
 * Shows the user's point total and a paged list of point records, fetched through
 * UserServer.getUserPoints ten rows at a time. A first load or a pull-to-refresh replaces the
 * adapter, the total and the rule link. Later pages are requested when the list is scrolled to its
 * last row, and they are appended. isLoading keeps requests from overlapping, and isMore records
 * whether the last page came back full. stopLoad ends the spinner and the list animations after
 * each response, and a 102 code sends the user to the login screen.
 */
package com.jalneren.dfcapp.app.point;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.point.adapter.PointListAdapter;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.PointStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 *我的积分界面
 *
 */
public class PointActivity extends BaseActivity implements XListView.IXListViewListener,AbsListView.OnScrollListener{
	private final static String TAG = "PointActivity";
	private ImageView reLoadView;// 重新加载按钮
	private View loadErrorView;// 加载失败视图
	private View progressView;// 加载中视图
	
	private View headView;
	private TextView totalView;
	private XListView listView;
	private PointListAdapter adapter;
	
	/**
	 * One-based page number sent to the server: reset to 1 on refresh and increased before each
	 * load-more request.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Also chooses the success branch: when true the response is appended, and when false it
	 * replaces the list.
	 */
	private boolean isMore = false;// 是否有更多 
	private boolean isLoading = false;// 是否正在执行请求任务
	
	private String ruleUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point);
		setBarTitle("我的积分");
		
		progressView = findViewById(R.id.progress_loading);
		loadErrorView = findViewById(R.id.load_error);
		reLoadView = (ImageView) findViewById(R.id.load_reload);

		headView = LayoutInflater.from(this).inflate(R.layout.point_head, null);
		totalView = (TextView) headView.findViewById(R.id.activity_point_total);
		listView = (XListView) findViewById(R.id.point_listview);
		listView.setXListViewListener(this);// 设置刷新监听器
		listView.setOnScrollListener(this);// 设置滑动监听器
		listView.setPullLoadEnable(false);// 禁掉底部加载更多视图
		listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));// 设置刷新时间
		
		// The header is added before any adapter is set, which addHeaderView requires on older
		// Android versions.
		listView.addHeaderView(headView);
		getUserPoints();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的积分页");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {// 友盟分析
		super.onPause();
		MobclickAgent.onPageEnd("我的积分页");
		MobclickAgent.onPause(this);
	}
	
	public void rule(View v) {//积分规则
		// ruleUrl is filled only after a successful first load or refresh, so a tap before that
		// shows a toast instead.
		if (!TextUtils.isEmpty(ruleUrl)) {
			UMUtil.umClick(PointActivity.this, "2_6_click_59", "我的积分页面的积分规则的按钮点击");
			Intent intent = new Intent(this, PointRuleActivity.class);
			intent.putExtra("url", ruleUrl);
			startActivity(intent);
		} else {
			ToastUtil.showShortToast(PointActivity.this, "未获取到积分规则");
		}
	}
	
	@Override
	public void onReloadClick(View view) {
		// Retries with pageIndex and isMore unchanged, so the retried request takes the same
		// branch as the one that failed.
		loadErrorView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		getUserPoints();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on any scroll state change while the last row is visible; onLoadMore itself ignores
		// calls made during a load or when no further page is expected.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			onLoadMore();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
	
	@Override
	public void onRefresh() {
		if (!isLoading) {
			// Clearing isMore sends the response to the first-load branch, which rebuilds the
			// adapter and the header total.
			isMore = false;
			pageIndex = 1;
			getUserPoints();
		}
	}
	
	@Override
	public void onLoadMore() {
		if (!isLoading && isMore) {
			// The page number is increased before the request; the failure callback steps it back.
			pageIndex ++;
			getUserPoints();
		}
	}
	
	// 停止加载
	public void stopLoad() {
		if (listView != null) {
			progressView.setVisibility(View.GONE);
			// The stored refresh time is read before this load's time is saved.
			listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));
			listView.stopRefresh();
			listView.stopLoadMore();
			LocalDataUtil.saveTime(this, TAG);
		}
	}
	
	
	/**
	 * 获取用户积分
	 */
	public <T> void getUserPoints() {
		// Cleared in both callbacks before stopLoad, so a new refresh or load-more is accepted
		// only after a response arrives.
		isLoading = true;
		UserServer.getUserPoints(this, pageIndex, pageSize, new HttpCallBack() {
			@Override
			public void success(String value, int code) {
				LogUtils.i("获取积分数量  ："+value);
                // A null bean, for example from unparseable JSON, matches none of the branches
                // below, so only the spinner and the loading state are reset.
                PointStatusModel bean = (PointStatusModel) JsonUtil.JsonToBean(PointStatusModel.class, value);
				if (bean!=null && bean.code!=null && bean.code.equals("0")) {
					if (isMore) {// 加载更多时执行
						if (adapter!=null && bean.data!=null) {
							// The page is added to the existing adapter; if no adapter was
							// created, the page is dropped.
							adapter.add(bean.data.details);
						}
					}else {// 第一次加载或刷新时执行
						if (bean.data!=null && bean.data.url!=null) {
							ruleUrl = bean.data.url;
						}
						listView.setVisibility(View.VISIBLE);
						// The total and the adapter are set only when total_points is present,
						// non-empty and not the literal "null"; otherwise any existing adapter
						// stays in place.
						if (bean.data != null && bean.data.total_points != null && !bean.data.total_points.equals("") && !bean.data.total_points.equals("null")) {
							totalView.setText(bean.data.total_points);
							adapter = new PointListAdapter(PointActivity.this, bean.data.details);
							listView.setAdapter(adapter);
						}
					}
					// A full page means more may exist. With pageSize 10, a 10-row reply sets
					// isMore, and the next scroll to the end asks for page 2. A 7-row reply stops
					// paging.
					if (bean.data != null && bean.data.details != null && bean.data.details.size()>=pageSize) {
						isMore = true;
					} else {
						isMore = false;
					}
				} else if (bean != null && bean.code!=null && bean.code.equals("102")) {
					// Code 102 opens the login screen for a result and leaves the list as it was.
					Intent intent = new Intent(PointActivity.this, LoginActivity.class);
	        		startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
	        		overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
				}else if (bean != null) {// 接口请求错误
					ToastUtil.showShortToast(PointActivity.this, bean.message);
					progressView.setVisibility(View.GONE);
					loadErrorView.setVisibility(View.VISIBLE);
				}
				progressView.setVisibility(View.GONE);
				isLoading = false;
				stopLoad();
			}
			@Override
			public void failure(String value, int code) {
				// A failed load-more steps back so the same page is requested again.
				if (isMore) {
					pageIndex--;
				}
				progressView.setVisibility(View.GONE);
				loadErrorView.setVisibility(View.VISIBLE);
				LogUtils.i(code+":"+value);
				// 根据code弹出相应的网络错误提示
				ToastUtil.showNetMsg(PointActivity.this, code, value);
				isLoading = false;
				stopLoad();
			}
		});
	}
}
