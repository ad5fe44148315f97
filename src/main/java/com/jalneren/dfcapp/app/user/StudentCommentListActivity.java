/*
 * Shows the signed-in student's comments as a paged list with pull-to-refresh and load-more.
 * getStudentComments is the single loader: onCreate, the reload button, onReloadClick and
 * onRefresh ask for page 1, and onLoadMore asks for pageIndex + 1. isLoading blocks overlapping
 * requests. isMore says whether more rows exist and also tells the reply handler whether to append
 * or replace. setViewShowStatus switches among the progress, list, empty and error views, and
 * stopLoad ends the list's refresh or load-more state after each reply.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.user.adapter.StudentCommentListAdapter;
import com.jalneren.dfcapp.app.user.bean.StudentCommentListStatusBean;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class StudentCommentListActivity extends BaseActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener {
    /**
     * Also the key under which LocalDataUtil keeps the last refresh time; it is read into the list
     * in initView and stopLoad, and saved again in stopLoad.
     */
    public static String TAG = "StudentCommentListActivity";
    private XListView listView;
    private StudentCommentListAdapter commentListAdapter;
    private StudentCommentListStatusBean commentListStatusModel;
    /**
     * Set when a request starts and cleared in both callbacks. onRefresh and onLoadMore do nothing
     * while it is true.
     */
    private boolean isLoading = false;
    private int pageIndex = 0;
    private int pageSize = 10;
    /**
     * True when the adapter holds a different number of rows than the server's total. A reply that
     * arrives while it is true is appended instead of replacing the list.
     */
    private boolean isMore = false;

    private ImageView reLoadView;
    private View progressView, emptyView, loadErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentcommentlist);
        setBarTitle("我的评论");
        initView();
        setViewShowStatus(1);
        getStudentComments(1, pageSize);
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

    /**
     * 初始化
     */
    public void initView() {
        listView = (XListView) this.findViewById(R.id.studentcommentlist_listview);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // Pull-up loading stays off. Later pages are requested from onScrollStateChanged when the
        // last row is visible.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));
        emptyView = findViewById(R.id.studentcommentlist_load_empty);
        progressView = findViewById(R.id.studentcommentlist_progress_loading);
        loadErrorView = findViewById(R.id.studentcommentlist_load_error);
        reLoadView = (ImageView) findViewById(R.id.load_reload);
        reLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewShowStatus(1);
                getStudentComments(1, pageSize);
            }
        });
    }

    @Override
    public void onReloadClick(View view) {
        setViewShowStatus(1);
        getStudentComments(1, pageSize);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on any scroll-state change while the last row is visible. onLoadMore then ignores
        // the call if a request is running or no more rows remain.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            // Clearing isMore first makes the reply build a new adapter instead of appending to
            // the old one.
            isMore = false;
            getStudentComments(1, pageSize);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading && isMore) {
            getStudentComments(pageIndex + 1, pageSize);
        }
    }

    /**
     * 停止刷新
     */
    public void stopLoad() {
        if (listView != null) {
            listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(this, TAG);
        }
    }

    /**
     * @param tag 1显示进度条；2显示listview；3显示空页面；4显示加载错误
     */
    private void setViewShowStatus(int tag) {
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
            case 3:
                progressView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                loadErrorView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case 4:
                progressView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadErrorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    public <T> void getStudentComments(int page, int per_page) {
        isLoading = true;
        UserServer.getStudentComments(StudentCommentListActivity.this, "", page + "", per_page + "", new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i("我的评论列表：" + value);
                commentListStatusModel = JsonUtil.JsonToBean(StudentCommentListStatusBean.class, value);
                if (commentListStatusModel != null && commentListStatusModel.code == 0 && commentListStatusModel.data != null) {
                    // Append path: the new comments are added to the existing adapter, and
                    // pageIndex moves to the page just received.
                    if (isMore) {
                        if (commentListAdapter != null && commentListStatusModel.data != null && commentListStatusModel.data.comments != null) {
                            commentListAdapter.add(commentListStatusModel.data.comments);
                        }
                        pageIndex++;
                        setViewShowStatus(2);
                    } else {
                        // Replace path: a non-empty page builds a new adapter. An empty page shows
                        // the empty view only when no list has been shown before, so a refresh
                        // that comes back empty keeps the old rows. In both cases pageIndex
                        // restarts at 1.
                        if (commentListStatusModel.data != null && commentListStatusModel.data.comments != null && commentListStatusModel.data.comments.size() != 0) {
                            setViewShowStatus(2);
                            commentListAdapter = new StudentCommentListAdapter(StudentCommentListActivity.this, commentListStatusModel.data.comments);
                            listView.setAdapter(commentListAdapter);
                        } else if (commentListAdapter == null) {//显示空页面,防止下拉刷新数据时候先请求列表不显示但是会显示空页面
                            setViewShowStatus(3);
                        }
                        pageIndex = 1;
                    }

                    // Compares the rows held with the server total. With total_found 25 and pages
                    // of 10, page 1 leaves 10 rows, so isMore is true. Page 2 gives 20, still
                    // true. Page 3 brings 25, isMore becomes false, and onLoadMore stops asking.
                    int total = commentListStatusModel.data.total_found;
                    int size = commentListAdapter == null ? 0 : commentListAdapter.getCount();
                    if (size == total) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }

                } else if (commentListStatusModel != null && commentListStatusModel.code == 102) {
                    // Code 102 shows the error view only if no list exists yet, clears stored user
                    // info, and opens the login screen on top of this one.
                    if (commentListAdapter == null) {
                        setViewShowStatus(4);
                    }
                    LocalDataUtil.clearUserInfo(StudentCommentListActivity.this);
                    ToastUtil.showShortToast(StudentCommentListActivity.this, commentListStatusModel.message);
                    Intent i = new Intent(StudentCommentListActivity.this, LoginActivity.class);
                    startActivity(i);

                } else if (commentListStatusModel != null) {
                    if (commentListAdapter == null) {
                        setViewShowStatus(4);
                    }
                    ToastUtil.showShortToast(StudentCommentListActivity.this, commentListStatusModel.message);
                }

                // Reached for every reply, parsed or not, so a later refresh or load-more is not
                // blocked.
                isLoading = false;
                stopLoad();
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                // Rows already loaded stay on screen after a failed refresh or load-more; the
                // error view appears only when nothing has been shown.
                if (commentListAdapter == null) {
                    setViewShowStatus(4);
                }
                isLoading = false;
                stopLoad();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(StudentCommentListActivity.this, code, value);
            }
        });
    }

}
