/*
 * Shows a paged list of posted needs with pull-to-refresh and load-more, and lets a logged-in user
 * open the editor to publish a new need. Every fetch goes through getNeedTeacherList, and its
 * callbacks read and update the shared state: pageIndex, isMore, isLoading and isFirst. isMore
 * decides whether a response is appended or replaces the list, and isFirst decides whether the
 * empty and error states may appear. The list reloads after a publish in two ways: from the
 * editor's result in onActivityResult, or from App.needRefreshFragmentNeedTeacher when the
 * fragment becomes visible again.
 */
package com.jalneren.dfcapp.app.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.adapter.FragmentNeedTeacherAdapter;
import com.jalneren.dfcapp.app.need.NeedInfoEditActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.app.user.bean.GetMyNeedListStatusBean;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.NeedTeacherServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class FragmentNeedTeacher extends BaseFragment implements XListView.IXListViewListener{
	public static final String TAG = "FragmentNeedTeacher";
	/**
	 * Root inflated in onCreateView; initView and updateViewShow look up children through it, so
	 * they must run after inflation.
	 */
	private View view;
	/**我要寻*/
	private TextView woyaoxunTextView;
	/**需求列表*/
	private XListView listView;
	private FragmentNeedTeacherAdapter fragmentNeedTeacherAdapter;
	/**加载失败*/
	private ImageView reLoadView;
	/**
	 * 1-based page sent to the server; onRefresh resets it to 1, onLoadMore advances it, and a
	 * failed load-more steps it back.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set from each successful response; success also uses it to choose append (true) or replace
	 * (false), which is why onRefresh clears it before fetching.
	 */
	private boolean isMore = false;
	/**
	 * True for the whole request, so refresh and load-more calls are ignored while one is in
	 * flight.
	 */
	private boolean isLoading = false;
	/**
	 * True until the first response arrives; only then may the empty and error states replace the
	 * list, so later refreshes keep the rows on screen.
	 */
	private boolean isFirst = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_needteacher, null);
		initView();
		// Progress state is shown before the first request starts.
		updateViewShow(1);
		
		getNeedTeacherList();
		return view;
	}
	
	private void initView() {
		woyaoxunTextView = (TextView) view.findViewById(R.id.bar_woyaoxun);
		woyaoxunTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored USER_ID of 0 means no logged-in user, so the login screen opens instead
				// of the editor.
				if(LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) == 0){
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
				}else{
					UMUtil.umClick(getActivity(), "2_6_click_27",  "寻私启示我要寻按钮");
					Intent i = new Intent(getActivity(), NeedInfoEditActivity.class);
					startActivityForResult(i, RequestCode.RequestCode_needteacher);
				}
			}
		});
		listView = (XListView) view.findViewById(R.id.fragment_needteacher_listview);
		listView.setXListViewListener(this);
		// Load-more stays off until a response sets isMore.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
		
		/**加载失败*/
		reLoadView = (ImageView) view.findViewById(R.id.load_reload);
		reLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry after a failed first load: progress shows again and isFirst is restored so
				// the result may again show the empty or error state.
				updateViewShow(1);
				isFirst = true;
				onRefresh();
			}
		});
	}
	
	/**需求发布成功后刷新*/
	@Override
    public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The static flag is cleared before refreshing, so a single publish reloads the list only
		// once.
		if(!hidden && App.needRefreshFragmentNeedTeacher){
			App.needRefreshFragmentNeedTeacher = false;
			onRefresh();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("需求列表页");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("需求列表页");
	}
	
	@Override
	public void onRefresh() {
		// Clearing isMore makes the next success replace the adapter data rather than append to
		// it.
		if (!isLoading) {
			isMore = false;
			pageIndex = 1;
			getNeedTeacherList();
		}
	}

	@Override
	public void onLoadMore() {
		// Runs only after a response set isMore; a failed page is undone in failure.
		if (!isLoading && isMore) {
			pageIndex += 1;
			getNeedTeacherList();
		}
	}
	/**
	 * Shows the time stored under TAG, ends both pull animations, then stores a new time for the
	 * next refresh.
	 */
	public void stopLoad(){
		if(listView != null){
			listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
			listView.stopRefresh();
			listView.stopLoadMore();
			LocalDataUtil.saveTime(getActivity(), TAG);
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		};
	};

	/**
	 * 1 progress, 2 list, 3 empty, 4 error; each case leaves exactly one of the four views
	 * visible, and other tags change nothing.
	 */
	private void updateViewShow(int tag) {
		switch (tag) {
		case 1:// 加载进度条
			view.findViewById(R.id.fragment_needteacher_progress_loading).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_needteacher_load_error).setVisibility(View.GONE);
			view.findViewById(R.id.fragment_needteacher_emptyLinearLayout).setVisibility(View.GONE);
			// 隐藏listview
			view.findViewById(R.id.fragment_needteacher_listview).setVisibility(View.GONE);
			break;
		case 2:// 加载数据成功
			view.findViewById(R.id.fragment_needteacher_progress_loading).setVisibility(View.GONE);
			view.findViewById(R.id.fragment_needteacher_load_error).setVisibility(View.GONE);
			view.findViewById(R.id.fragment_needteacher_emptyLinearLayout).setVisibility(View.GONE);
			// 显示listview
			view.findViewById(R.id.fragment_needteacher_listview).setVisibility(View.VISIBLE);
			break;
		case 3:// 加载数据为空
			view.findViewById(R.id.fragment_needteacher_progress_loading).setVisibility(View.GONE);
			view.findViewById(R.id.fragment_needteacher_load_error).setVisibility(View.GONE);
			view.findViewById(R.id.fragment_needteacher_emptyLinearLayout).setVisibility(View.VISIBLE);
			// 隐藏listview
			view.findViewById(R.id.fragment_needteacher_listview).setVisibility(View.GONE);
			break;
		case 4:// 加载失败
			view.findViewById(R.id.fragment_needteacher_progress_loading).setVisibility(View.GONE);
			view.findViewById(R.id.fragment_needteacher_load_error).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_needteacher_emptyLinearLayout).setVisibility(View.GONE);
			// 隐藏listview
			view.findViewById(R.id.fragment_needteacher_listview).setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(getActivity() != null){
			// The static flag is cleared so onHiddenChanged does not reload again; the list
			// reloads only when the editor returned addNeed equal to success.
			if(requestCode == RequestCode.RequestCode_needteacher){//需求发布成功
				App.needRefreshFragmentNeedTeacher = false;
				if(data != null){
					String addNeed = data.getStringExtra("addNeed");
					if(!TextUtils.isEmpty(addNeed) && addNeed.equals("success")){
						onRefresh();
					}
				}
			}
		}
		
	}
	
	/**所有需求列表*/
	public <T> void getNeedTeacherList(){
		isLoading = true;
		NeedTeacherServer.getNeedTeacherList(getActivity(), pageIndex, pageSize, new HttpCallBack() {
			@Override
			public void success(final String value, final int code) {
				LogUtils.i("所有需求  ：" + value);
				
				GetMyNeedListStatusBean model = (GetMyNeedListStatusBean) JsonUtil.JsonToBean(GetMyNeedListStatusBean.class, value);
				// Every step of the path is null-checked; anything else falls to the branches
				// below.
				if(model != null && model.code != null && model.code.equals("0") && model.data != null && model.data.getRequirements_list() != null){
					if (isMore) {
						// Append path for load-more; the adapter was created by the first
						// non-empty page.
						if(fragmentNeedTeacherAdapter != null){
							fragmentNeedTeacherAdapter.add(model.data.getRequirements_list());
						}
					}else{
						// An empty first page shows the empty state; an empty later refresh keeps
						// the old rows.
						if (model.getData().getRequirements_list().size() == 0) {
							if (isFirst) {
								updateViewShow(3);
							}
						} else {
							updateViewShow(2);
							if(fragmentNeedTeacherAdapter != null){
								fragmentNeedTeacherAdapter.onRefresh(model.data.getRequirements_list());
							}else{
								fragmentNeedTeacherAdapter = new FragmentNeedTeacherAdapter(getActivity(), model.getData().getRequirements_list(), mHandler, true);
								listView.setAdapter(fragmentNeedTeacherAdapter);
							}
						}
					}
					int total_found = 0;
					try {
						// A missing or non-numeric total leaves 0, which turns load-more off.
						total_found = Integer.valueOf(model.getData().total_found);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					int hasTotal = fragmentNeedTeacherAdapter != null ? fragmentNeedTeacherAdapter.getCount() : 0;
					// Example with pageSize 10 and total 25: after page 1 count 10<25 and 10 rows,
					// so more; page 2 gives 20, still more; page 3 returns 5 rows, 5<10, so off.
					if (hasTotal < (total_found) && model.data.getRequirements_list() != null && model.data.getRequirements_list().size() >= pageSize) {
						isMore = true;
					} else {
						isMore = false;
					}
					if(fragmentNeedTeacherAdapter != null){
						fragmentNeedTeacherAdapter.setIsMore(isMore);
					}
					listView.setPullLoadEnable(isMore);
				}else if(model != null){
					if(isFirst){
						updateViewShow(3);
					}
					if(fragmentNeedTeacherAdapter != null){
						fragmentNeedTeacherAdapter.onRefresh(null);
						if(fragmentNeedTeacherAdapter.getCount() <= 0){
							updateViewShow(3);
						}
					}
				}else{
					if(isFirst){
						updateViewShow(3);
					}
				}
				
				isLoading = false;
				stopLoad();
				// Flips after the first response of any kind, so the first-load-only states are
				// not shown again until retry resets it.
				if (isFirst) {
					isFirst = !isFirst;
				}
				
			}
			@Override
			public void failure(String value,int code) {
				isLoading = false;
				// Reverting the increment makes the next pull ask for the same page again.
				if (isMore) {
					pageIndex -= 1;
				}
				// Error state only on the first load; later failures leave the current list
				// visible.
				if (isFirst) {
					updateViewShow(4);
					isFirst = !isFirst;
				}
				stopLoad();
				LogUtils.i(code +":" + value);
			}
		});
		
	}
}
