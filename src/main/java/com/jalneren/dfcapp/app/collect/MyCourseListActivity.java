/*
 * Shows the user's courses as a paged pull-to-refresh list. onCreate shows the loading view and
 * asks for page 1, pull-down goes back to page 1, and pull-up asks for the next page only while
 * isMore is set. getUserLessons sends pageIndex and pageSize to MyCourseServer; its callback
 * builds a new adapter or appends to the current one, then works out isMore again from total_found
 * and turns pull-up on or off. isLoading stops a second request while one is pending, and isFirst
 * lets only the first response after start-up or reload switch to the empty or error view.
 */
package com.jalneren.dfcapp.app.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.collect.adapter.MyCourseListActivityAdapter;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.UserLessonsStatusModel;
import com.jalneren.dfcapp.server.MyCourseServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 我的课程列表
 */

public class MyCourseListActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private XListView listView;
	private MyCourseListActivityAdapter myCourseListActivityAdapter;
	private Context mContext;
	/**
	 * 1-based page number sent with each request. Load-more raises it, and a failed or empty
	 * load-more lowers it again, so a retry asks for the same page.
	 */
	private int pageIndex=1;
	private int pageSize=5;
	/**
	 * True when another page is expected. onRefresh clears it and onLoadMore only runs while it is
	 * set, so in the callback it also tells whether the pending request was a load-more to append.
	 */
	private boolean isMore=false;
	private boolean isLoading = false;//listview是否正在加载
	private ImageView reLoadView;//重新加载按钮
	/**
	 * Set at start and by the reload button, and cleared after the next response.
	 */
	private boolean isFirst = true;
	/**
	 * Also the key under which LocalDataUtil keeps the last refresh time.
	 */
	private static final String TAG = "MyCourseListActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycourselistactivity);
		mContext=this;
		AppManager.getAppManager().addActivity(this);
		setBarTitle("课程");
		initView();
		updateViewShow(1);
		getUserLessons();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的课程页");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的课程页");
		MobclickAgent.onPause(this);
	}

	
	private void initView(){
		listView=(XListView) findViewById(R.id.mycourselistactivity_listview);
		listView.setXListViewListener(this);
		//设置上拉加载不可用用
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(LocalDataUtil.getTime(mContext, TAG));
		reLoadView = (ImageView) findViewById(R.id.load_reload);
		reLoadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back to the loading view and first-load mode; onRefresh does nothing if a
				// request is still pending.
				updateViewShow(1);
				isFirst =true;
				onRefresh();
			}
		});
		LinearLayout linearLayout=(LinearLayout) findViewById(R.id.mycourselistactivity_emptyLinearLayout);
		TextView textView=(TextView) linearLayout.findViewById(R.id.empty_value);
		textView.setText("您未参与课程哦!");
	}
	
	@Override
	public void onRefresh() {
		if(!isLoading){
			isMore = false;
			// Clearing isMore makes the callback build a new adapter instead of appending.
			pageIndex = 1;
			getUserLessons();
		}
		 
	}
	@Override
	public void onLoadMore() {
		//如果有更多数据才加载
		if(!isLoading&&isMore){
			pageIndex ++;
			getUserLessons();
		}
	}
	/**
	 * 停止刷新
	 */
	public void stopLoad(){
		if(listView!=null){
			// The header gets the saved time before the current time is saved, so it shows the
			// previous refresh rather than now.
			listView.setRefreshTime(LocalDataUtil.getTime(mContext, TAG));
			listView.stopRefresh();
			listView.stopLoadMore();
			LocalDataUtil.saveTime(mContext, TAG);
		}
	}
	
	/**
	 * 
	 * @param tag  1:加载提示，2：加载数据，3：加载无数据提示 4：重新加载
	 */
	private void updateViewShow(int tag){
		// Each tag shows exactly one of the four views and hides the other three; any other value
		// changes nothing.
		switch (tag) {
		case 1:
			findViewById(R.id.mycourselistactivity_progress_loading).setVisibility(View.VISIBLE);
			findViewById(R.id.mycourselistactivity_load_error).setVisibility(View.GONE);
			findViewById(R.id.mycourselistactivity_emptyLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.mycourselistactivity_listview).setVisibility(View.GONE);
			break;
		case 2:
			findViewById(R.id.mycourselistactivity_progress_loading).setVisibility(View.GONE);
			findViewById(R.id.mycourselistactivity_load_error).setVisibility(View.GONE);
			findViewById(R.id.mycourselistactivity_emptyLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.mycourselistactivity_listview).setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.mycourselistactivity_progress_loading).setVisibility(View.GONE);
			findViewById(R.id.mycourselistactivity_load_error).setVisibility(View.GONE);
			findViewById(R.id.mycourselistactivity_emptyLinearLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.mycourselistactivity_listview).setVisibility(View.GONE);
			break;
		case 4:
			findViewById(R.id.mycourselistactivity_progress_loading).setVisibility(View.GONE);
			findViewById(R.id.mycourselistactivity_load_error).setVisibility(View.VISIBLE);
			findViewById(R.id.mycourselistactivity_emptyLinearLayout).setVisibility(View.GONE);
			findViewById(R.id.mycourselistactivity_listview).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==RequestCode.RequestCode_kecheng&&data!=null){
			// position falls back to -1 when the extra is missing and is passed on unchanged; any
			// result for this request that is not a payment success removes the row.
			int position=data.getIntExtra("position", -1);
			boolean isPaySuccess=data.getBooleanExtra("isPaySuccess", false);
			if(isPaySuccess){
				//支付成功，更新为已支付
				if(myCourseListActivityAdapter!=null){
					myCourseListActivityAdapter.updateToAlreadyPay(position);
				}
			}else{
				//删除
				if(myCourseListActivityAdapter!=null){
					myCourseListActivityAdapter.remove(position);
					if(myCourseListActivityAdapter.getCount()<=0){
						updateViewShow(3);
					}
				}
				
				
			}
		}
	}
	
	public <T> void getUserLessons(){
		isLoading = true;
		MyCourseServer.getUserLessons(mContext, pageIndex, pageSize, new HttpCallBack() {
			
			@Override
			public void success(String value, int code) {
				LogUtils.i("课程  ："+value);
				UserLessonsStatusModel model = (UserLessonsStatusModel) JsonUtil.JsonToBean(UserLessonsStatusModel.class, value);
				
				if(model != null && model.code!=null  && model.code.equals("0") && 
						model.data != null && model.data.getUser_lessons() != null){
					//在这里进行一次过滤,如果这一页有空值，把其移除集合,避免一些不必要的bug
					for(int i=model.data.user_lessons.size()-1;i>=0;i--){
						if(model.data.user_lessons.get(i)==null){
							model.data.user_lessons.remove(i);
						}
					}
					// isMore still holds its value from before this request, so true means an
					// appended page.
					if(isMore){
						//加载更多
						if(myCourseListActivityAdapter!=null){
							//加数据
							myCourseListActivityAdapter.add(model.data.getUser_lessons());
						}
					}else{
						//从第1页开始加载
						if(model.getData() != null && model.getData().getUser_lessons() != null
								&& model.getData().getUser_lessons().size() != 0){
							// An empty first page keeps the old adapter and shows the empty view
							// only on the first load.
							updateViewShow(2);
							myCourseListActivityAdapter = new MyCourseListActivityAdapter(mContext, model.getData().getUser_lessons(), mHandler);
							listView.setAdapter(myCourseListActivityAdapter);
						}else{
							if(isFirst){
								updateViewShow(3);
							}
						}
					}
					// If total_found cannot be parsed it stays 0, which turns pull-up off.
					int total_found = 0;
					try {
						total_found = Integer.valueOf(model.getData().total_found);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Example with pageSize 5 and total_found 12: after page 1 the adapter holds
					// 5, 5 < 12 and the page was full, so isMore is true; after page 3 brings 2
					// rows it holds 12, so isMore turns false. Page sizes are counted after null
					// rows are removed.
					int hasTotal = myCourseListActivityAdapter == null ? 0 : myCourseListActivityAdapter.getCount();
					if(hasTotal<total_found) { //当总数大于已经加载的数量时，设置可以上拉加载
						if(model.data.getUser_lessons()!=null && model.data.getUser_lessons().size()>=pageSize){ //如果这页的数量>=页面容量,设为多页了
							isMore = true;
						}else{
							isMore = false;
						}
					}else{
						isMore = false;
					}
					listView.setPullLoadEnable(isMore);
				} else {
					// A reply without code "0" or a lesson list counts as empty: a load-more page
					// number is rolled back, and the empty view appears only on the first load.
					if(isMore){
						pageIndex --;
					}
					if(model != null) {
						if(isFirst){
							updateViewShow(3);
						}
					} else {
						if(isFirst){
							updateViewShow(3);
						}
					}
				}
				
				// Cleared before stopLoad so the next pull can start a request; isFirst drops
				// after any first response.
				isLoading = false;
				stopLoad();
				if(isFirst) {
					isFirst = !isFirst;
				}
			}
			
			@Override
			public void failure(String value, int code) {
				isLoading = false;
				// Undo the load-more increment so pull-up asks for that page again.
				if(isMore){
					pageIndex --;
				}
				if(isFirst){
					updateViewShow(4);
					isFirst = !isFirst;
				}
				stopLoad();
				LogUtils.i(code+":"+value);
			}
		});
	}
	
	
	/**
	 * Handed to each new adapter; every message falls to the default branch and is ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};
	
}
