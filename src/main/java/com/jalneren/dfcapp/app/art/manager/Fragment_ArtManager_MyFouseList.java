/*
 * Shows the signed-in user's followed art-news posts as a paged list that supports pull-to-refresh
 * and loads more rows when scrolled to the end. Page 1 requests replace the adapter, and later
 * pages are appended, with the page counter, isMore and isLoading kept in fields between calls. A
 * local broadcast receiver keeps rows in sync: favorite and comment events patch the adapter in
 * place, while login, logout and article changes drop the adapter and reload from page 1. Toggling
 * a favorite goes through the server, then sends the same favorite broadcast this fragment listens
 * for, so the row updates through the receiver.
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
import com.jalneren.dfcapp.app.art.manager.adapter.Fragment_ArtManager_MyFouseListAdapter;
import com.jalneren.dfcapp.app.art.manager.bean.UserFocuseArtNewsStatusModel;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsDataPostsModel;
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

public class Fragment_ArtManager_MyFouseList extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AbsListView.OnScrollListener, Fragment_ArtManager_MyFouseListAdapter.onFavCommentClickListener {
    /**
     * Also the key under which LocalDataUtil stores and reads the last refresh time shown in the
     * list header.
     */
    public static final String TAG = Fragment_ArtManager_MyFouseList.class.getName();
    private XListView listView;
    private View view;
    /**
     * Number of the last page merged into the adapter; set to 1 after a fresh first page, raised
     * by one per appended page, and set to 0 when the first load comes back empty with nothing
     * cached.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request; also the size used for every reload from page 1.
     */
    private int pageSize = 12;
    /**
     * Recomputed after each successful response as adapter row count < total_found; onLoadMore
     * does nothing while it is false.
     */
    private boolean isMore = false; // 是否加载更多
    /**
     * Set true when a request starts and false in both callbacks, so refresh and load-more do not
     * fire a second request in flight.
     */
    private boolean isLoading = false; // 是否在加载
    private BroadcastReceiver myBroadcastReceiver = null;
    private boolean isFirst = true;
    /**
     * Null means no list has been built yet; the error paths use null or an empty adapter to
     * choose the full error screen over a toast.
     */
    private Fragment_ArtManager_MyFouseListAdapter fragment_ArtManager_MyFouseListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setViewShowStatus and initView look up children through it
        // rather than through getView().
        view = inflater.inflate(R.layout.fragment_artnews_list, null);
        return view;

    }

    /*
    * @see android.support.v4.app.Fragment#onViewCreated(android.view.View,
    * android.os.Bundle)
    */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because the request callback uses listView and the
        // status switch needs the inflated view.
        initView();
        initData();
        initLocalBroadcastManagerRegister();
    }


    private void initView() {
        listView = (XListView) view
                .findViewById(R.id.fragmen_artnews_list_listview);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // Footer pull-to-load is off; more pages are requested from onScrollStateChanged instead.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
        view.findViewById(R.id.load_reload).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
    }

    private void initData() {
        // Shows the loading spinner and hides the list, then always requests page 1; the reload
        // button on the error screen lands here too.
        setViewShowStatus(1);
        getUserFocuseArtNews(1, pageSize);
    }

    // 通知用户登录状态改变，防止再别的界面登录或者退出，在显示时无法检测到数据，需要登录
    private void initLocalBroadcastManagerRegister() {
        myBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A missing favorited extra reads as 0, which the adapter receives as not
                // favorited.
                if (IntentAction.IntentAction_Fav.equals(action)) { // 收藏取消收藏
                    int favorited = intent.getIntExtra("favorited", 0);
                    int post_id = intent.getIntExtra("post_id", 0);
                    if (fragment_ArtManager_MyFouseListAdapter != null) {
                        fragment_ArtManager_MyFouseListAdapter
                                .updateData(post_id, favorited);
                    }
                } else if (IntentAction.IntentAction_Comment.equals(action)) { // 评论
                    int post_id = intent.getIntExtra("post_id", 0);
                    if (fragment_ArtManager_MyFouseListAdapter != null) {
                        fragment_ArtManager_MyFouseListAdapter
                                .addCommentCount(post_id);
                    }
                }else if (IntentAction.IntentAction_ARTGUANZHU.equals(action)) {// 针对于文章的已关注
                    // Dropping the adapter first makes the reload behave like a first load, so a
                    // failed reload shows the error screen instead of a toast over stale rows.
                    fragment_ArtManager_MyFouseListAdapter = null;
                    initData();
                }else if (IntentAction.IntentAction_ARTMODIFY.equals(action)) {// 针对于文章修改
                    fragment_ArtManager_MyFouseListAdapter = null;
                    initData();
                }else if (IntentAction.IntentAction_ARTDELETE.equals(action)) { // 针对于文章删除
                    fragment_ArtManager_MyFouseListAdapter = null;
                    initData();
                }else {
                    // Reached by the login and logout actions, the only registered actions not
                    // matched above, so any sign-in change rebuilds the list from page 1.
                    fragment_ArtManager_MyFouseListAdapter = null;
                    initData();
                }
            }
        };
        // 注册接收登录广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentAction.IntentAction_LOGININ);
        intentFilter.addAction(IntentAction.IntentAction_LOGINOUT);
        intentFilter.addAction(IntentAction.IntentAction_Fav);
        intentFilter.addAction(IntentAction.IntentAction_Comment);
        intentFilter.addAction(IntentAction.IntentAction_ARTMODIFY);
        intentFilter.addAction(IntentAction.IntentAction_ARTDELETE);
        intentFilter.addAction(IntentAction.IntentAction_ARTGUANZHU);
        // Registered once per created view and removed in onDestroy; a local manager only delivers
        // broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(myBroadcastReceiver, intentFilter);
    }

    // 取消注册登录广播
    private void destoryLocalBroadcastManagerRegister() {
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                    myBroadcastReceiver);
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
        // Refresh always restarts at page 1; a success there builds a new adapter rather than
        // merging.
        if (!isLoading) {
            getUserFocuseArtNews(1, pageSize);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // Example: total_found 30, pageSize 12: page 1 gives 12 rows and isMore true; page 2
            // brings 24, still true; page 3 adds 6 to reach 30 and isMore turns false.
            if (isMore) {
                System.gc();
                getUserFocuseArtNews(pageIndex + 1, pageSize);
            }
        }
    }

    /**
     * @method stopLoad
     * @description 停止刷新和更新并显示最后刷新时间
     */
    public void stopLoad() {
        if (listView != null) {
            // The label is set from the time stored by the previous load before saveTime records
            // now, so the header shows when the list was last refreshed before this one.
            listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(getActivity(), TAG);
        }
    }

    /*
    * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
    * .widget.AbsListView, int)
    */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on any scroll state change while the last row is visible; onLoadMore's own guards
        // stop repeat or needless requests.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            onLoadMore();
        }
    }

    /*
    * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.
    * AbsListView, int, int, int)
    */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onFavItemClick(TopicsPostsDataPostsModel model, int position) {
        // A null model is ignored so no dialog or request starts.
        if (model != null) {
            toggle_favorite(model, position);
        }
    }

    @Override
    public void onCommentItemClick(String post_id) {
        Intent intent = new Intent(getActivity(),
                CommentContainerActivity.class);
        // The container opens with fragment tag 1 and the post id as a String; a comment count
        // change comes back only through the Comment broadcast the receiver handles.
        intent.putExtra("fragmentTag", 1);
        intent.putExtra("id", post_id);
        startActivityForResult(intent, RequestCode.equestCode_CommentContainerActivity);
    }


    /**
     * 切换显示状态：1 加载中，2 列表，3 空数据，4 加载失败
     */
    private void setViewShowStatus(int tag) {
        // Exactly one of the four views is visible after cases 1 to 4; any other tag leaves
        // visibility unchanged.
        switch (tag) {
            case 1:
                view.findViewById(R.id.fragmen_artnews_list_progress_loading)
                        .setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragmen_artnews_list_load_error)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.fragmen_artnews_list_listview)
                        .setVisibility(View.GONE);
                break;
            case 2:
                view.findViewById(R.id.fragmen_artnews_list_progress_loading)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.fragmen_artnews_list_load_error)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.fragmen_artnews_list_listview)
                        .setVisibility(View.VISIBLE);
                break;
            case 3:
                view.findViewById(R.id.fragmen_artnews_list_progress_loading)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.fragmen_artnews_list_load_error)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout)
                        .setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragmen_artnews_list_listview)
                        .setVisibility(View.GONE);
                break;
            case 4:
                view.findViewById(R.id.fragmen_artnews_list_progress_loading)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.fragmen_artnews_list_load_error)
                        .setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout)
                        .setVisibility(View.GONE);
                view.findViewById(R.id.fragmen_artnews_list_listview)
                        .setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * @param pageIndex
     * @param pageSize
     * @description 获取关注的艺闻列表
     */
    public <T> void getUserFocuseArtNews(int pageIndex, int pageSize) {
        // Inside the callbacks pageIndex means this parameter, the page requested; the field is
        // reached as Fragment_ArtManager_MyFouseList.this.pageIndex.
        isLoading = true;
        ArtNewsServer.getUserFocuseArtNews(getActivity(), pageIndex, pageSize,
                new HttpCallBack() {
                    @Override
                    public void success(String value, int code) {
                        LogUtils.i("艺讯 ：" + value);
                        // The progress dialog is dismissed here even for list loads, which do not
                        // open it themselves.
                        dismissCustomProgressDialog();
                        UserFocuseArtNewsStatusModel model = (UserFocuseArtNewsStatusModel) JsonUtil.JsonToBean(
                                UserFocuseArtNewsStatusModel.class, value);
                        // Only code 0 counts as success; any other code, or a body that cannot be
                        // parsed, falls to the failure display below.
                        if (model != null && model.code == 0) {
                            // The requested page decides the branch: page 1 replaces the list,
                            // later pages are appended.
                            if (pageIndex > 1) { // 加载更多
                                // An appended page is dropped if there is no adapter yet, and the
                                // page counter only advances when rows were actually added.
                                if (fragment_ArtManager_MyFouseListAdapter != null && model.data != null && model.data.users != null) {
                                    fragment_ArtManager_MyFouseListAdapter.add(model.data.users);
                                    Fragment_ArtManager_MyFouseList.this.pageIndex++;
                                }
                            } else { // 第一次加载
                                if (model.data != null && model.data.users != null && model.data.users.size() != 0) {
                                    setViewShowStatus(2);
                                    fragment_ArtManager_MyFouseListAdapter = new Fragment_ArtManager_MyFouseListAdapter(getActivity(), model.data.users);
                                    fragment_ArtManager_MyFouseListAdapter.setOnFavCommentClickListener(Fragment_ArtManager_MyFouseList.this);
                                    listView.setAdapter(fragment_ArtManager_MyFouseListAdapter);
                                    // A fresh first page resets the counter, so the next load-more
                                    // asks for page 2.
                                    Fragment_ArtManager_MyFouseList.this.pageIndex = 1;
                                } else {
                                    // An empty first page shows the empty screen only when nothing
                                    // is listed; if an earlier list still has rows, it stays as
                                    // shown and the page counter is unchanged.
                                    if (fragment_ArtManager_MyFouseListAdapter == null || (fragment_ArtManager_MyFouseListAdapter != null && fragment_ArtManager_MyFouseListAdapter.getCount() == 0)) {
                                        setViewShowStatus(3);
                                        Fragment_ArtManager_MyFouseList.this.pageIndex = 0;
                                    }
                                }
                            }
                            // A missing data block counts as zero found, which leaves isMore
                            // false.
                            int total_found = model.data != null ? model.data.total_found : 0;
                            isMore = false;
                            if (fragment_ArtManager_MyFouseListAdapter != null && fragment_ArtManager_MyFouseListAdapter.getCount() < total_found) {
                                isMore = true;
                            }
                        } else {
                            // 没有缓存数据
                            if (fragment_ArtManager_MyFouseListAdapter == null) {
                                setViewShowStatus(4);
                            } else {
                                // With rows already shown, a rejected response only toasts and
                                // keeps the current list.
                                ToastUtil.showLongToast(getActivity(), "加载失败");
                            }
                        }
                        isLoading = false;
                        stopLoad();
                    }

                    @Override
                    public void failure(String value, int code) {
                        dismissCustomProgressDialog();
                        // 没有缓存数据
                        if (fragment_ArtManager_MyFouseListAdapter == null || (fragment_ArtManager_MyFouseListAdapter != null && fragment_ArtManager_MyFouseListAdapter.getCount() == 0)) {
                            setViewShowStatus(4);
                        }
                        isLoading = false;
                        stopLoad();
                        LogUtils.i(code + ":" + value);
                        ToastUtil.showNetMsg(getActivity(), code, value);
                    }
                });
    }

    /**
     * @param post     文章
     * @param position item 点击的postion
     * @description 收藏或取消收藏该文章
     */
    public <T> void toggle_favorite(final TopicsPostsDataPostsModel post, final int position) {
        // The dialog text follows the current state: favorited 1 means this call removes the
        // favorite, anything else adds it.
        if(post.favorited == 1){
            showCustomProgressDialog("正在取消收藏中...", true, null);
        }else {
            showCustomProgressDialog("正在收藏中...", true, null);
        }
        ArtNewsServer.toggle_favorite(getActivity(), post.id + "",
                new HttpCallBack() {
                    @Override
                    public void success(String value, int code) {
                        LogUtils.i("收藏或者取消收藏：" + value);
                        dismissCustomProgressDialog();
                        CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class,
                                value);
                        // Success is the String code "0", unlike the int code used by the list
                        // response.
                        if (model != null && model.code != null
                                && "0".equals(model.code)) {
                            Intent intent = new Intent(IntentAction.IntentAction_Fav);
                            intent.putExtra("post_id", post.id);
                            // The post object is not changed here; the broadcast carries the
                            // inverted state, and the receiver passes it to adapter.updateData for
                            // the row with this id.
                            if (post.favorited == 1) {
                                ToastUtil.showShortToast(getActivity(), "取消收藏成功");
                                intent.putExtra("favorited", 0);
                            } else {
                                ToastUtil.showShortToast(getActivity(), "收藏成功");
                                intent.putExtra("favorited", 1);
                            }
                            LocalBroadcastManagerUtil.sendBroadcast(getActivity(), intent);
                        } else if (model != null && model.code != null
                                && "102".equals(model.code)) {
                            // Code 102 clears the stored user info and opens the login screen with
                            // a bottom-enter animation, then shows the server's message.
                            LocalDataUtil.clearUserInfo(getActivity());
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(
                                    R.anim.activity_bottom_enter, R.anim.activity_top_out);
                            ToastUtil.showShortToast(getActivity(), model.message);
                        } else {
                            // A null model means the body could not be parsed into CodeModel, so a
                            // generic failure text is shown in place of a server message.
                            if (model != null) {
                                ToastUtil.showShortToast(getActivity(), model.message);
                            } else {
                                ToastUtil.showShortToast(getActivity(), "失败");
                            }
                        }
                    }

                    @Override
                    public void failure(String value, int code) {
                        dismissCustomProgressDialog();
                        LogUtils.i(code + ":" + value);
                        ToastUtil.showNetMsg(getActivity(), code, value);
                    }
                });
    }
}
