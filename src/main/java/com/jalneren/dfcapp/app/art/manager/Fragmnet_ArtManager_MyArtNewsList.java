/*
 * Lists the art news posts returned by ArtNewsServer.getUserPostArtNews in a pull-to-refresh
 * XListView, page by page. The layout switches among loading, list, empty and error views.
 * getUserPostArtNews is the single load path: page 1 builds a fresh adapter, later pages append to
 * it, and the shared fields pageIndex, isLoading and isMore decide whether refresh and load-more
 * may send another request. Row actions from the adapter either open another activity (edit,
 * comments) or call the server (delete, favorite). Successful server calls send local broadcasts,
 * which the receiver registered in onViewCreated handles by patching a row or reloading page 1;
 * onDestroy unregisters it.
 */
package com.jalneren.dfcapp.app.art.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.PublicArtNewsActivity;
import com.jalneren.dfcapp.app.artnews.adapter.FragmentArtNewsListAdapter;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsDataPostsModel;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsStatusModel;
import com.jalneren.dfcapp.app.comment.CommentContainerActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.IntentAction;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.ArtNewsServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalBroadcastManagerUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;

/**
 * 我的藝訊列表
 */
public class Fragmnet_ArtManager_MyArtNewsList extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener,
        AbsListView.OnScrollListener, FragmentArtNewsListAdapter.onEventClickListener,FragmentArtNewsListAdapter.onFavCommentClickListener{
    /**
     * Also the key under which LocalDataUtil saves and reads the last refresh time, and it is
     * passed to the adapter when one is built.
     */
    public final static String TAG = Fragmnet_ArtManager_MyArtNewsList.class.getName();
    /**
     * Root view set in onCreateView; initView and setViewShowStatus find children through it, so
     * both need onCreateView to have run first.
     */
    private View view;
    private XListView listView;
    /**
     * Null until a page-1 response with posts arrives. Several branches read null as "nothing
     * loaded yet", and the receiver sets it back to null before a full reload so that reload
     * behaves like a first load.
     */
    private FragmentArtNewsListAdapter fragmentArtNewsListAdapter;
    /**
     * Last page appended successfully. Load-more asks for pageIndex + 1, and only a successful
     * append advances it: after page 1 it is 1, onLoadMore requests 2, and success makes it 2.
     */
    private int pageIndex = 1;
    private int pageSize = 12;
    private boolean isMore = false;//是否分页加载更多
    private boolean isLoading = false;//是否正在请求网络，防止重复请求
    /**
     * Kept so destoryLocalBroadcastManagerRegister can unregister the same instance it registered.
     */
    private BroadcastReceiver myBroadcastReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the root element of the XML
        // are not applied.
        view = inflater.inflate(R.layout.fragment_artmanager_myartnewslist,
                null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because the page-1 response sets its adapter on the
        // listView that initView looks up.
        initView();
        initData();
        initLocalBroadcastManagerRegister();
    }

    private void initView() {
        listView = (XListView) view.findViewById(R.id.fragment_artmanager_myartnewslist_listview);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // The pull-up footer is turned off; more pages are requested from onScrollStateChanged
        // when the last row is visible.
        listView.setPullLoadEnable(false);
        // Shows the time that the previous stopLoad saved under TAG.
        listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
        // Retry button on the error layout, which restarts from page 1 with the loading layout.
        view.findViewById(R.id.load_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    private void initData() {
        // Hides everything but the progress view, then asks for page 1. The adapter is not cleared
        // here; callers wanting a full reset set it to null first.
        setViewShowStatus(1);
        getUserPostArtNews(1, pageSize);
    }

    private void initLocalBroadcastManagerRegister() {
        myBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Favorite and comment broadcasts patch the matching row in place; every other
                // action the filter admits (login, logout, modify, delete) drops the adapter and
                // reloads page 1.
                String action = intent.getAction();
                if (IntentAction.IntentAction_Fav.equals(action)) {
                    // A missing extra yields 0, which is passed to the adapter unchanged.
                    int favorited = intent.getIntExtra("favorited", 0);
                    int post_id = intent.getIntExtra("post_id", 0);
                    if (fragmentArtNewsListAdapter != null) {
                        fragmentArtNewsListAdapter.updateData(post_id,favorited);
                    }
                } else if (IntentAction.IntentAction_Comment.equals(action)) {//只更新评论数
                    int post_id = intent.getIntExtra("post_id", 0);
                    if (fragmentArtNewsListAdapter != null) {
                        fragmentArtNewsListAdapter.addCommentCount(post_id);
                    }
                }else if(IntentAction.IntentAction_ARTMODIFY.equals(action)){
                	 // With the adapter null, an empty page-1 result shows the empty layout and a
                	 // failure shows the error layout, instead of keeping stale rows.
                	 fragmentArtNewsListAdapter = null;
                     initData();
          
                }
                else if(IntentAction.IntentAction_ARTDELETE.equals(action)){
               	 fragmentArtNewsListAdapter = null;
                    initData();
                }
                else {
                    // Reached by the login-in and login-out actions, the only filtered actions
                    // without their own branch.
                    fragmentArtNewsListAdapter = null;
                    initData();
                }
            }
        };
        // Only these six actions reach onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentAction.IntentAction_LOGININ);
        intentFilter.addAction(IntentAction.IntentAction_LOGINOUT);
        intentFilter.addAction(IntentAction.IntentAction_Fav);
        intentFilter.addAction(IntentAction.IntentAction_Comment);
        intentFilter.addAction(IntentAction.IntentAction_ARTMODIFY);
        intentFilter.addAction(IntentAction.IntentAction_ARTDELETE);
        // Local broadcasts stay inside the app; this includes the ones sent by remove_post and
        // toggle_favorite below.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myBroadcastReceiver, intentFilter);
    }


    private void destoryLocalBroadcastManagerRegister() {
        // Guards against onDestroy running when onViewCreated never registered the receiver.
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        destoryLocalBroadcastManagerRegister();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1. It is skipped while a request is pending, and that
        // request's stopLoad then ends the refresh animation.
        if (!isLoading) {
            getUserPostArtNews(1, pageSize);
        }
    }

    @Override
    public void onLoadMore() {
        // Only runs when the last successful response reported more items than the adapter holds
        // and no request is pending.
        if (!isLoading && isMore) {
            System.gc();
            getUserPostArtNews(pageIndex + 1, pageSize);
        }
    }

    /**
     * Runs after every response. The label takes the stored time before the current time is saved,
     * so each refresh shows when the previous one finished.
     */
    public void stopLoad() {
        if (listView != null) {
            listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(getActivity(), TAG);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs on any scroll state change, idle included, while the last row is visible; the
        // checks in onLoadMore stop repeat requests.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onDeletePost(int deletePosition, String post_id) {
        // The list is not edited here; a successful delete sends ARTDELETE, and this fragment's
        // receiver then reloads page 1.
        remove_post(post_id, deletePosition);
    }

    @Override
    public void onModifyPost(TopicsPostsDataPostsModel post, int modifyPosition) {
        // Opens the editor in modify mode with the whole post; the reload after editing is decided
        // in onActivityResult.
        Intent intent = new Intent(getActivity(),PublicArtNewsActivity.class);
        intent.putExtra("isModify", true);
        intent.putExtra("TopicsPostsDataPostsModel", post);
        startActivityForResult(intent, RequestCode.equestCode_PublicArtNewsActivity);
    }

    @Override
    public void onFavItemClick(TopicsPostsDataPostsModel postModel,int position){
        if(postModel!=null) {
            toggle_favorite(postModel,position);
        }
    }

    @Override
    public void onCommentItemClick(String post_id) {
        Intent intent = new Intent(getActivity(), CommentContainerActivity.class);
        intent.putExtra("fragmentTag", 1);
        intent.putExtra("id", post_id);
        // Started for result, but onActivityResult only acts on the editor's request code.
        startActivityForResult(intent, RequestCode.equestCode_CommentContainerActivity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Reloads page 1 only for the editor's request code together with result code 36; every
    	// other result just goes to the superclass.
    	if(requestCode==RequestCode.equestCode_PublicArtNewsActivity&&resultCode==36) {
    		initData();
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 设置界面各个组件的显示状态
     *
     * @param tag
     */
    private void setViewShowStatus(int tag) {
        // Tag 1 shows loading, 2 the list, 3 the empty layout and 4 the error layout; each case
        // makes one of the four views visible, and any other value changes nothing.
        switch (tag) {
            case 1:
                view.findViewById(R.id.fragment_artmanager_myartnewslist_progress_loading).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_emptyLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_listview).setVisibility(View.GONE);
                break;
            case 2:
                view.findViewById(R.id.fragment_artmanager_myartnewslist_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_emptyLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_listview).setVisibility(View.VISIBLE);
                break;
            case 3:
                view.findViewById(R.id.fragment_artmanager_myartnewslist_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_emptyLinearLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_listview).setVisibility(View.GONE);
                break;
            case 4:
                view.findViewById(R.id.fragment_artmanager_myartnewslist_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_load_error).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_emptyLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artmanager_myartnewslist_listview).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("rawtypes")
    public <T> void getUserPostArtNews(int pageIndex, int pageSize) {
        // The parameter shadows the field. Append mode comes from the requested page, while the
        // field changes only on a successful response.
        final boolean isAppend = pageIndex > 1;
        // Set before the request and cleared in both callbacks, so onRefresh and onLoadMore skip
        // while a request is outstanding.
        isLoading = true;
        ArtNewsServer.getUserPostArtNews(getActivity(), pageIndex, pageSize, new HttpCallBack() {
            @Override
            public void success(String t, int strMsg) {
                LogUtils.i("获取我的艺讯 ：" + t);
                dismissCustomProgressDialog();
                // The requested page index decides the mode. For pages after the first, the posts
                // are appended to the current adapter. For page 1, a new adapter replaces the
                // list.
                TopicsPostsStatusModel baseModel = (TopicsPostsStatusModel) JsonUtil.JsonToBean(TopicsPostsStatusModel.class, t);
                // Code 0 marks success; a body that does not parse gives a null model and takes
                // the error branch.
                if (baseModel != null && baseModel.code == 0) {
                    if (isAppend) {
                        if (fragmentArtNewsListAdapter != null && baseModel.data != null && baseModel.data.posts != null) {
                            // If there is no adapter or no posts, pageIndex stays put, so the next
                            // load-more asks for the same page again.
                            fragmentArtNewsListAdapter.add(baseModel.data.posts);
                            Fragmnet_ArtManager_MyArtNewsList.this.pageIndex++;
                        }
                    } else {
                        if (baseModel.data != null && baseModel.data.posts != null && baseModel.data.posts.size() != 0) {
                            setViewShowStatus(2);
                            fragmentArtNewsListAdapter = new FragmentArtNewsListAdapter(getActivity(), baseModel.data.posts, TAG);
                            fragmentArtNewsListAdapter.setOnEventClickListener(Fragmnet_ArtManager_MyArtNewsList.this);
                            fragmentArtNewsListAdapter.setOnFavCommentClickListener(Fragmnet_ArtManager_MyArtNewsList.this);
                            listView.setAdapter(fragmentArtNewsListAdapter);
                            // Reset so the next load-more requests page 2 of the new list.
                            Fragmnet_ArtManager_MyArtNewsList.this.pageIndex = 1;
                        } else {
                            // On an empty first page the empty layout appears only when nothing is
                            // loaded; otherwise the existing adapter is kept.
                            if (fragmentArtNewsListAdapter == null || (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() == 0)) {
                                setViewShowStatus(3);
                                Fragmnet_ArtManager_MyArtNewsList.this.pageIndex = 0;
                            }
                        }
                    }
                    // isMore is recomputed after every successful response and is true only while
                    // the adapter holds fewer rows than total_found. With total_found 30 and
                    // pageSize 12, counts go 12, 24, 30, so isMore is true, true, then false.
                    int total_found = baseModel.data != null ? baseModel.data.total_found : 0;
                    isMore = false;
                    if (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() < total_found) {
                        isMore = true;
                    }
                } else {
                    // A non-zero code with no adapter shows the error layout. With an adapter,
                    // the loaded rows are shown again and a toast is shown.
                    if (fragmentArtNewsListAdapter == null) {
                        setViewShowStatus(4);
                    } else {
                        setViewShowStatus(2);
                        ToastUtil.showLongToast(getActivity(), "加载失败");
                    }
                }
                // Cleared, and stopLoad called, on every success path, error codes included, so
                // the header and footer animations always end.
                isLoading = false;
                stopLoad();
            }

            @Override
            public void failure(String errorMsg, int errorCode) {
                dismissCustomProgressDialog();
                // A network failure keeps rows already shown; with no rows it shows the error
                // layout and its retry button.
                if (fragmentArtNewsListAdapter == null || (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() == 0)) {
                    setViewShowStatus(4);
                } else {
                    setViewShowStatus(2);
                }
                isLoading = false;
                stopLoad();
                LogUtils.i(errorCode + ":" + errorMsg);
                ToastUtil.showNetMsg(getActivity(), errorCode, errorMsg);
            }
        });
    }

    /**
     * 删除文章
     *
     * @param id
     * @param deletePosition
     */
    @SuppressWarnings("rawtypes")
    public <T> void remove_post(String id, final int deletePosition) {
        // The dialog covers the request, and both callbacks dismiss it.
        showCustomProgressDialog("正在删除中...", true, null);
        ArtNewsServer.remove_post(getActivity(), id, new HttpCallBack() {
            @Override
            public void success(String t, int strMsg) {
                LogUtils.i("删除文章：" + t);
                dismissCustomProgressDialog();
                CodeModel baseModel = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, t);
                // Here the code is a String compared with "0", unlike the numeric code of the list
                // response.
                if (baseModel != null && baseModel.code != null && "0".equals(baseModel.code)) {
                    ToastUtil.showShortToast(getActivity(), "删除成功");
                    // No row is removed locally; this broadcast reaches the receiver above, which
                    // clears the adapter and reloads page 1.
                    Intent intent = new Intent(IntentAction.IntentAction_ARTDELETE);
                    LocalBroadcastManagerUtil.sendBroadcast(getActivity(), intent);
                } else if (baseModel != null && baseModel.code != null && "102".equals(baseModel.code)) {
                    // On "102" the stored user info is cleared, LoginActivity opens, and the
                    // server's message is shown.
                    LocalDataUtil.clearUserInfo(getActivity());
                    Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    ToastUtil.showShortToast(getActivity(), baseModel.message);
                } else if (baseModel != null) {
                    ToastUtil.showShortToast(getActivity(), baseModel.message);
                } else {
                    // The response body did not parse into a CodeModel.
                    ToastUtil.showShortToast(getActivity(), "失败");
                }
            }

            @Override
            public void failure(String errorMsg, int errorCode) {
                dismissCustomProgressDialog();
                LogUtils.i(errorCode + ":" + errorMsg);
                ToastUtil.showNetMsg(getActivity(), errorCode, errorMsg);
            }
        });
    }

    /**
     * 收藏或者取消收藏
     *
     * @param postModel
     */
    @SuppressWarnings("rawtypes")
    public <T> void toggle_favorite(final TopicsPostsDataPostsModel postModel, final int position) {
        // favorited 1 means the post is currently favorited, so the dialog text describes the
        // change about to be made.
        if (postModel.favorited == 1) {
            showCustomProgressDialog("正在取消收藏中...", true, null);
        } else {
            showCustomProgressDialog("正在收藏中...", true, null);
        }
        // Only the id is sent and the request carries no target state; the new state is worked out
        // locally from postModel.favorited.
        ArtNewsServer.toggle_favorite(getActivity(), postModel.id + "", new HttpCallBack() {
            @Override
            public void success(String t, int strMsg) {
                LogUtils.i("收藏或者取消收藏：" + t);
                dismissCustomProgressDialog();
                CodeModel baseModel = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, t);
                if (baseModel != null && baseModel.code != null && "0".equals(baseModel.code)) {
                    Intent intent = new Intent(IntentAction.IntentAction_Fav);
                    // The broadcast carries the inverse of postModel.favorited, which this method
                    // never changes itself: a post with favorited 1 is broadcast with 0. The
                    // receiver then passes the id and the new value to the adapter's updateData.
                    intent.putExtra("post_id", postModel.id);
                    if (postModel.favorited == 1) {
                        ToastUtil.showShortToast(getActivity(), "取消收藏成功");
                        intent.putExtra("favorited", 0);
                    } else {
                        ToastUtil.showShortToast(getActivity(), "收藏成功");
                        intent.putExtra("favorited", 1);
                    }
                    LocalBroadcastManagerUtil.sendBroadcast(getActivity(), intent);
                } else if (baseModel != null && baseModel.code != null && "102".equals(baseModel.code)) {
                    // Same handling of "102" as in remove_post: stored user info is cleared and
                    // LoginActivity is opened, here started from the fragment.
                    LocalDataUtil.clearUserInfo(getActivity());
                    Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    ToastUtil.showShortToast(getActivity(), baseModel.message);
                } else if (baseModel != null) {
                   ToastUtil.showShortToast(getActivity(), baseModel.message);
                } else {
                    ToastUtil.showShortToast(getActivity(), "失败");
                }
            }
            @Override
            public void failure(String errorMsg, int errorCode) {
                // The post's favorite state and the row stay as they were, since no broadcast is
                // sent on failure.
                dismissCustomProgressDialog();
                LogUtils.i(errorCode + ":" + errorMsg);
                ToastUtil.showNetMsg(getActivity(), errorCode, errorMsg);
            }
        });
    }
}
