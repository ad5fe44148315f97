/*
 * Shows a paged list of comments fetched from the server and switches among loading, list, empty
 * and error views. onCreate, the reload button and pull-to-refresh all request page 1, while
 * reaching the last row requests page pageIndex+1 only when isMore is true and no request is
 * running. The callback either builds a new adapter (first page) or appends to the current one,
 * then sets isMore by comparing the adapter's row count with the server's total. isLoading blocks
 * overlapping requests and is cleared in both callbacks, after which stopLoad ends the list's
 * refresh and load-more indicators.
 */
package com.jalneren.dfcapp.app.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.adapter.CommentListAdapter;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CommentListStatusModel;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.XListView;
import com.jalneren.dfcapp.view.XListView.IXListViewListener;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

//评论列表
public class CommentListActivity  extends BaseActivity implements IXListViewListener,OnScrollListener{
	/**
	 * Also used as the key under which LocalDataUtil reads and saves this list's refresh time.
	 */
	public static String TAG="CommentListActivity";
	
	private View            progressView;  //控制视图显示状态：正在加载 
	private View            emptyView; //控制视图显示状态：空
	private View            loadErrorView; //控制视图显示状态：加载错误
	private ImageView       reLoadView;
	
	private CommentListStatusModel commentListStatusModel;
	private CommentListAdapter commentListAdapter;
	
	/**
	 * Set at the start of getComments and cleared at the end of both callbacks; onRefresh and
	 * onLoadMore do nothing while it is true.
	 */
	private boolean     isLoading = false;//是否在请求数据
	
	/**
	 * Last page that was loaded: set to 1 after a first-page response and raised by one after each
	 * appended page, so load-more after page 1 asks for page 2.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Also decides how the callback treats a response: true appends to the adapter, false replaces
	 * the list as a fresh first page.
	 */
	private boolean     isMore = false;  //是否可加载更多数据
	private XListView   listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentlist);
		setBarTitle("评论");
		initView();
		// Status 1 shows only the progress view until the first response arrives.
		setViewShowStatus(1);
		getComments(1,pageSize);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("评论列表页"); 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("评论列表页"); 
		MobclickAgent.onPause(this);
	}

	public void initView(){
		
        listView=(XListView)findViewById(R.id.commentlist_listview);
        listView.setXListViewListener(CommentListActivity.this);
        listView.setOnScrollListener(CommentListActivity.this);
        // The footer's pull-up loading is off; further pages are fetched through
        // onScrollStateChanged instead.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(LocalDataUtil.getTime(CommentListActivity.this, TAG));
        
        emptyView=findViewById(R.id.commentlist_load_empty);
	    progressView=findViewById(R.id.commentlist_progress_loading);
	    loadErrorView=findViewById(R.id.commentlist_load_error);
	    reLoadView=(ImageView)findViewById(R.id.load_reload);
	}
	

	@Override
	public void onReloadClick(View loadView) {
		setViewShowStatus(1);
		getComments(1,pageSize);
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs on every scroll-state change while the last row is visible; onLoadMore filters out
		// calls made during a request or when no pages remain.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			onLoadMore();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			// Clearing isMore makes the callback take the replace branch, so the refreshed page 1
			// rebuilds the list instead of being appended.
			isMore=false;
			getComments(1,pageSize);
		}
		
	}

	@Override
	public void onLoadMore() {
		if (!isLoading&&isMore) {
			getComments(pageIndex+1,pageSize);
		}		
	}
	 /**
     * 刷新停止，更新时间
     */
    public void stopLoad() {
        if(listView != null){
            listView.setRefreshTime(LocalDataUtil.getTime(CommentListActivity.this, TAG));
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(CommentListActivity.this, TAG);
        }
    }
    
    //控制列表状态
  	private void setViewShowStatus(int tag) {
  		// Status 1 is loading, 2 the list, 3 empty, 4 load error; each case shows exactly one of
  		// the four views, and any other value changes nothing.
  		switch (tag) {
  		case 1:
  			progressView.setVisibility(View.VISIBLE);
  			emptyView.setVisibility(View.GONE);
  			loadErrorView.setVisibility(View.GONE);
  			listView.setVisibility(View.GONE);
  			break;
  		case 2:
  			progressView.setVisibility(View.GONE);
  			emptyView.setVisibility(View.GONE);
  			loadErrorView.setVisibility(View.GONE);
  			listView.setVisibility(View.VISIBLE);
  			break;
  		case 3:  //空
  			progressView.setVisibility(View.GONE);
  			emptyView.setVisibility(View.VISIBLE);
  			loadErrorView.setVisibility(View.GONE);
  			listView.setVisibility(View.GONE);
  			break;
  		case 4:  //加载失败
  			progressView.setVisibility(View.GONE);
  			emptyView.setVisibility(View.GONE);
  			loadErrorView.setVisibility(View.VISIBLE);
  			listView.setVisibility(View.GONE);
  			break;
  		default:
  			break;
  		}
  	}
	
	public <T> void getComments(final int page,final int per_page) {
		isLoading=true;
		TeacherServer.getComments(this, page+"", per_page+"", new HttpCallBack() {
			
			@Override
			public void success(String value,int SucceedType) {
				dismissCustomProgressDialog();
				LogUtils.i("评论列表："+value);
				commentListStatusModel=(CommentListStatusModel) JsonUtil.JsonToBean(CommentListStatusModel.class, value);
				// Code 0 with a non-null data object is the success case.
				if(commentListStatusModel!=null&& commentListStatusModel.code==0&&commentListStatusModel.data!=null){
					if(isMore){
						// pageIndex still advances below even if this page came back without
						// comments.
						if (commentListAdapter!=null&&commentListStatusModel.data!=null&&commentListStatusModel.data.comments!=null) {
							commentListAdapter.add(commentListStatusModel.data.comments);
						}
						pageIndex=pageIndex+1;
						setViewShowStatus(2);
					}else{
						// An empty first page shows the empty view only when no adapter exists
						// yet; on a refresh that returns nothing, the old rows stay on screen.
						if (commentListStatusModel.data==null||commentListStatusModel.data.comments==null||commentListStatusModel.data.comments.size()==0) {
							if (commentListAdapter==null) {
								setViewShowStatus(3);
							}
							
						}else{
							setViewShowStatus(2);
							// A new adapter replaces the previous one, dropping any rows appended
							// before the refresh.
							commentListAdapter=new CommentListAdapter(CommentListActivity.this, commentListStatusModel.data.comments);
							listView.setAdapter(commentListAdapter);
						}
						pageIndex=1;
					}
					int total_found=commentListStatusModel.data.total_found; //评论总数
					int has_return=0;
					if (commentListAdapter==null) {
						has_return=0;
					}else{
						has_return=commentListAdapter.getCount();
					}

					// For example, with 25 comments in total and 10 per page: after page 1 the
					// count is 10, so isMore is true; after page 3 it is 25, so isMore becomes
					// false.
					if (has_return==total_found) {
						isMore=false;
					}else{
						isMore=true;
					}
				}else if (commentListStatusModel!=null&&commentListStatusModel.code==102) {
					if (commentListAdapter==null) {
						setViewShowStatus(4);
					}
					 LocalDataUtil.clearUserInfo(CommentListActivity.this);
					 ToastUtil.showShortToast(CommentListActivity.this, commentListStatusModel.message);
					 Intent i=new Intent(CommentListActivity.this,LoginActivity.class);
					 startActivity(i);
				}else if (commentListStatusModel!=null) {
					if (commentListAdapter==null) {
						setViewShowStatus(4);
					}
					ToastUtil.showShortToast(CommentListActivity.this, commentListStatusModel.message);
				}
				isLoading=false;
				stopLoad();
			}
			
			
			@Override
			public void failure(String value,int HttpResultType) {
				dismissCustomProgressDialog();
				// Rows already loaded stay visible after a network failure; the error view appears
				// only when the list was never filled.
				if (commentListAdapter==null) {
					setViewShowStatus(4);
				}
				isLoading=false;
				stopLoad();
				LogUtils.i(HttpResultType+":"+value);
				ToastUtil.showNetMsg(CommentListActivity.this,HttpResultType, value);
			}
		});
	}

}
