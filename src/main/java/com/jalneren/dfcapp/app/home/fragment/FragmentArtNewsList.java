/*
 * Shows one topic's art-news posts as a paged list and switches among four panels: loading, list,
 * empty and load error. onViewCreated builds the views, requests page 1, then registers a local
 * broadcast receiver; pull-to-refresh reloads page 1 and reaching the last row requests the next
 * page. The isLoading, isMore and pageIndex fields, set in the topicsPosts callbacks, decide
 * whether a refresh or next-page request may start. Favorite toggles call the server and broadcast
 * the new state, which this fragment's own receiver applies to the adapter; comment, edit, delete
 * and login broadcasts either patch a row or rebuild the list.
 */
package com.jalneren.dfcapp.app.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.adapter.FragmentArtNewsListAdapter;
import com.jalneren.dfcapp.app.artnews.bean.TopicsListTopicsDataModel;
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

public class FragmentArtNewsList extends BaseFragment implements
        XListView.IXListViewListener, View.OnClickListener,
        AbsListView.OnScrollListener,FragmentArtNewsListAdapter.onFavCommentClickListener {

    /**
     * Key under which LocalDataUtil stores the last refresh time; also passed to the adapter.
     */
    private static final String TAG = "FragmentArtNewsList";

    private View view = null;
    private XListView listView = null;
    private FragmentArtNewsListAdapter fragmentArtNewsListAdapter = null;

    /**
     * Last page appended to the list: reset to 1 when a non-empty first page arrives, raised by
     * one per appended page, set to 0 when the first page is empty.
     */
    private int pageIndex =1;
    /**
     * Posts requested per page, for both the first page and every later page.
     */
    private int pageSize = 12;
    /**
     * True only when the last successful response reported more posts (total_found) than the
     * adapter holds.
     */
    private boolean isMore = false;
    /**
     * Set when a request starts and cleared in both callbacks; onRefresh and onLoadMore do nothing
     * while it is true, so requests never overlap.
     */
    private boolean isLoading = false;

    /**
     * Topic whose posts are listed; when it or its id is empty, initData shows the error panel
     * without a request.
     */
    private TopicsListTopicsDataModel currentTags = null;

    /**
     * Stores the topic under "tag", the same key onCreateView reads back.
     */
    static FragmentArtNewsList newInstance(TopicsListTopicsDataModel tag) {
        FragmentArtNewsList newFragment = new FragmentArtNewsList();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag", tag);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_artnews_list, null);
        Bundle args = getArguments();
        // Missing arguments leave currentTags null, which initData treats as a load error.
        currentTags = (TopicsListTopicsDataModel) (args != null ? args.getSerializable("tag") : null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run before initData, since the status panels and the request use the found
        // list view; the receiver is registered last.
        initView();
        initData();
        initLocalBroadcastManagerRegister();
    }

    private void initView() {
        listView = (XListView) view.findViewById(R.id.fragmen_artnews_list_listview);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // Pull-up loading is off; further pages come from onScrollStateChanged when the last row
        // is visible.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));//最近更新状态

        // The reload button on the error panel repeats the first-page load.
        view.findViewById(R.id.load_reload).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {
        // Always starts from the loading panel and page 1, whatever was shown before.
        setViewShowStatus(1);

        if (currentTags !=null && !TextUtils.isEmpty(currentTags.id)) {
            topicsPosts(currentTags.id, 1, pageSize);
        } else {
            setViewShowStatus(4);
        }
    }

    /**
     * Non-null from registration until onDestroyView clears it.
     */
    private BroadcastReceiver myBroadcastReceiver = null;

    private void initLocalBroadcastManagerRegister() {
        myBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // A favorite change updates the matching row's state; a missing post_id or
                // favorited extra reads as 0.
                if (IntentAction.IntentAction_Fav.equals(action)) {
                    int favorited = intent.getIntExtra("favorited", 0);
                    int post_id = intent.getIntExtra("post_id", 0);

                    if (fragmentArtNewsListAdapter != null) {
                        fragmentArtNewsListAdapter.updateData(post_id,
                                favorited);
                    }
                } else if (IntentAction.IntentAction_Comment.equals(action)) {
                    // A new comment raises the comment count of the matching row.
                    int post_id = intent.getIntExtra("post_id", 0);
                    if (fragmentArtNewsListAdapter != null) {
                        fragmentArtNewsListAdapter.addCommentCount(post_id);
                    }
                } else if (IntentAction.IntentAction_ARTMODIFY.equals(action)) {
                    // Dropping the adapter first makes the page-1 response build a fresh one, and
                    // makes an empty or failed reply show the empty or error panel instead of
                    // keeping old rows.
                    fragmentArtNewsListAdapter = null;
                    initData();
                } else if (IntentAction.IntentAction_ARTDELETE.equals(action)) {
                    fragmentArtNewsListAdapter = null;
                    initData();
                } else {
                    // Reached by the login and logout actions, the two registered actions not
                    // named above; the list is rebuilt the same way.
                    fragmentArtNewsListAdapter = null;
                    initData();
                }
            }
        };
        // Six actions are registered, matching the branches of onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentAction.IntentAction_LOGININ);
        intentFilter.addAction(IntentAction.IntentAction_LOGINOUT);
        intentFilter.addAction(IntentAction.IntentAction_Fav);
        intentFilter.addAction(IntentAction.IntentAction_Comment);
        intentFilter.addAction(IntentAction.IntentAction_ARTMODIFY);
        intentFilter.addAction(IntentAction.IntentAction_ARTDELETE);
        // Registered when the view is created and unregistered when the view is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private void destoryLocalBroadcastManagerRegister() {
        // onDestroyView clears the field after unregistering, so the later call from onDestroy
        // unregisters nothing.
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
    public void onDestroyView() {
        destoryLocalBroadcastManagerRegister();
        // Cleared so onDestroy's call skips a second unregister.
        myBroadcastReceiver = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destoryLocalBroadcastManagerRegister();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh reloads page 1 and keeps the current rows until the response replaces
        // them.
        if (!isLoading) {
            topicsPosts(currentTags.id, 1, pageSize);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests pageIndex + 1 only when the last response showed more posts to fetch.
        if (!isLoading) {
            if (isMore) {
                System.gc();
                topicsPosts(currentTags.id, pageIndex + 1, pageSize);
            }
        }
    }

    /**
     * Ends both the refresh and load-more animations. The label is set from the previously saved
     * time before the current time is stored, so it shows when the prior load finished.
     */
    public void stopLoad() {
        if (listView != null) {
            listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));// 最近更新状态
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(getActivity(), TAG);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /**
         * 判断到底部
         */
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case 0:
                break;
        }
    }

    @Override
    public void onFavItemClick(TopicsPostsDataPostsModel model, int position) {
        // Called by the adapter when a row's favorite control is tapped; a null row is ignored.
        if (model != null) {
            toggle_favorite(model, position);
        }
    }

    @Override
    public void onCommentItemClick(String post_id) {
        // 回复内容
        Intent intent = new Intent(getActivity(),
                CommentContainerActivity.class);
        // Opens the comment screen for this post with fragmentTag 1, started for a result under
        // the comment-container request code.
        intent.putExtra("fragmentTag", 1);
        intent.putExtra("id", post_id);
        startActivityForResult(intent, RequestCode.equestCode_CommentContainerActivity);
    }

    /**
     * @param tag 1：主加载中
     *            2：显示数据
     *            3：显示空数据
     *            4：显示加载失败，重新加载
     */
    private void setViewShowStatus(int tag) {
        // Values 1 to 4 each leave exactly one of the four panels visible; any other value changes
        // nothing.
        if (tag == 1) {
            view.findViewById(R.id.fragmen_artnews_list_progress_loading).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragmen_artnews_list_load_error).setVisibility(View.GONE);
            view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout).setVisibility(View.GONE);
            view.findViewById(R.id.fragmen_artnews_list_listview).setVisibility(View.GONE);
        }
        if (tag == 2) {
            view.findViewById(R.id.fragmen_artnews_list_progress_loading).setVisibility(View.GONE);
            view.findViewById(R.id.fragmen_artnews_list_load_error).setVisibility(View.GONE);
            view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout).setVisibility(View.GONE);
            view.findViewById(R.id.fragmen_artnews_list_listview).setVisibility(View.VISIBLE);
        }
        if (tag == 3) {
            view.findViewById(R.id.fragmen_artnews_list_progress_loading).setVisibility(View.GONE);
            view.findViewById(R.id.fragmen_artnews_list_load_error).setVisibility(View.GONE);
            view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragmen_artnews_list_listview).setVisibility(View.GONE);
        }

        if (tag == 4) {
            view.findViewById(R.id.fragmen_artnews_list_progress_loading).setVisibility(View.GONE);
            view.findViewById(R.id.fragmen_artnews_list_load_error).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fragmen_artnews_list_emptyLinearLayout).setVisibility(View.GONE);
            view.findViewById(R.id.fragmen_artnews_list_listview).setVisibility(View.GONE);
        }
    }

    /**
     * 获取资讯Topics的文章列表
     *
     * @param id        Topics id
     * @param pageIndex 页码
     * @param pageSize  分页页面显示大小
     */
    public <T> void topicsPosts(String id, int pageIndex, int pageSize) {
        // Set before the call so refresh and scroll triggers are ignored until a callback clears
        // it.
        isLoading = true;
        // A page above 1 appends to the existing adapter; page 1 replaces the list.
        final boolean isNextPage = pageIndex > 1;
        ArtNewsServer.topicsPosts(getActivity(), id, pageIndex, pageSize, new HttpCallBack() {

            @Override
            public void success(String value, final int code) {
                LogUtils.i("艺讯 ：" + value);
                dismissCustomProgressDialog();

                TopicsPostsStatusModel model = (TopicsPostsStatusModel) JsonUtil.JsonToBean(TopicsPostsStatusModel.class, value);
                // Code 0 is success; 102 is an invalid token; any other code or an unparsable body
                // falls to the last two branches.
                if (model != null && model.code == 0) {
                    if (isNextPage) {
                        if (fragmentArtNewsListAdapter != null) {
                            if (model.data != null && model.data.posts != null) {
                                fragmentArtNewsListAdapter.add(model.data.posts);
                                // The page counter advances only when posts were appended, so an
                                // empty or failed next page is asked for again on the next
                                // trigger.
                                FragmentArtNewsList.this.pageIndex++;
                            }
                        }
                    } else {
                        // A non-empty first page replaces the adapter and shows the list.
                        if (model.data != null && model.data.posts != null && model.data.posts.size() != 0) {
                            setViewShowStatus(2);
                            fragmentArtNewsListAdapter = new FragmentArtNewsListAdapter(getActivity(), model.data.posts, TAG);
                            fragmentArtNewsListAdapter.setOnFavCommentClickListener(FragmentArtNewsList.this);
                            listView.setAdapter(fragmentArtNewsListAdapter);
                            FragmentArtNewsList.this.pageIndex = 1;
                        } else if (fragmentArtNewsListAdapter == null || (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() == 0)) {
                            setViewShowStatus(3);
                            FragmentArtNewsList.this.pageIndex = 0;
                        }
                    }

                    // E.g. total_found 30: after page 1 the adapter holds 12 < 30, so isMore is
                    // true; after page 3 it holds 30, so isMore is false. With no adapter it stays
                    // false.
                    int total_found = model.data != null ? model.data.total_found : 0;
                    isMore = false;
                    if (fragmentArtNewsListAdapter != null) {
                        if (fragmentArtNewsListAdapter.getCount() < total_found) {
                            isMore = true;
                        }
                    }
                } else if (model != null && model.code == 102) {
                    //Token 验证无效
                    LocalDataUtil.clearUserInfo(getActivity());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    ToastUtil.showShortToast(getActivity(), model.message);
                } else if (fragmentArtNewsListAdapter == null) {
                    // Other failures show the error panel only when no rows are displayed,
                    // otherwise just a toast.
                    setViewShowStatus(4);
                } else {
                    ToastUtil.showLongToast(getActivity(), "加载失败");
                }
                // Both flags and animations are reset on every success path, including the token
                // and error branches.
                isLoading = false;
                stopLoad();
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();

                // A failed request replaces the screen with the error panel only when there are no
                // rows to keep.
                if (fragmentArtNewsListAdapter == null || (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() == 0)) {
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
     * artnews 收藏或者取消收藏
     *
     * @param post 文章
     */
    public <T> void toggle_favorite(final TopicsPostsDataPostsModel post, int position) {

        // Dialog text follows the post's current state: 1 means it is favorited and is being
        // removed.
        if (post.favorited == 1) {
            showCustomProgressDialog("正在取消收藏中...", true, null);
        } else {
            showCustomProgressDialog("正在收藏中...", true, null);
        }

        // The server toggles the post; this call does not say which way, so the new state is
        // derived from post.favorited below.
        ArtNewsServer.toggle_favorite(getActivity(), post.id + "", new HttpCallBack() {

            @Override
            public void success(String value, final int code) {
                LogUtils.i("收藏或者取消收藏：" + value);
                dismissCustomProgressDialog();

                CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
                // This response's code is a string, compared with "0" and "102".
                if (model != null && model.code != null && "0".equals(model.code)) {
                    // The new state is sent as a broadcast rather than set on the adapter; the
                    // receiver registered in initLocalBroadcastManagerRegister updates the row.
                    Intent intent = new Intent(IntentAction.IntentAction_Fav);
                    intent.putExtra("post_id", post.id);
                    if (post.favorited == 1) {
                        ToastUtil.showShortToast(getActivity(), "取消收藏成功");
                        intent.putExtra("favorited", 0);
                    } else {
                        ToastUtil.showShortToast(getActivity(), "收藏成功");
                        intent.putExtra("favorited", 1);
                    }
                    LocalBroadcastManagerUtil.sendBroadcast(getActivity(), intent);
                } else if (model != null && model.code != null && "102".equals(model.code)) {
                    //Token 验证无效
                    LocalDataUtil.clearUserInfo(getActivity());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    ToastUtil.showShortToast(getActivity(), model.message);
                } else if (model != null) {
                    ToastUtil.showShortToast(getActivity(), model.message);
                } else {
                    ToastUtil.showShortToast(getActivity(), "失败");
                }
            }

            @Override
            public void failure(String value, int code) {
                // On a network failure the post keeps its state; only the dialog closes and the
                // error message is shown.
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(getActivity(), code, value);
            }
        });
    }

}
