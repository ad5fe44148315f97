/*
 * Shows one person's home page: a header with avatar, sex icon, name, teacher-detail and follow
 * buttons sits above a pull-to-refresh list of that person's posts, loaded page by page. onCreate
 * reads the "id" extra and requests page 1. The callback in getPersonHomeData builds a new adapter
 * and header for page 1, or appends posts for later pages, then recomputes isMore from
 * total_found. isLoading keeps refresh and load-more from starting a second request while one is
 * pending. A local broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * applies favorite and comment changes and reloads on login or logout.
 */
package com.jalneren.dfcapp.app.artnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.adapter.FragmentArtNewsListAdapter;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsDataPostsModel;
import com.jalneren.dfcapp.app.artnews.bean.TopicsPostsStatusModel;
import com.jalneren.dfcapp.app.comment.CommentContainerActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.IntentAction;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.ArtNewsServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalBroadcastManagerUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.CircleImageView;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;

/**
 * 这是个人主页
 *
 */
public class PersonHomePageActivity extends BaseActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener, FragmentArtNewsListAdapter.onFavCommentClickListener {

    /**
     * Used as the key under which LocalDataUtil stores and reads the last refresh time, so the
     * time is kept per activity class.
     */
    private final String TAG = getClass().getName();

    private XListView listView;                    // 自定义的上下拉刷新的ListView
    private FragmentArtNewsListAdapter fragmentArtNewsListAdapter; // 自定义的BaseAdapter
    /**
     * The last page merged into the adapter. A fresh first page sets it to 1 and an empty first
     * page sets it to 0. It goes up by one only after a later page is appended, and load-more asks
     * for this value plus one.
     */
    private int pageIndex = 1;                     // 用于服务器分页
    /**
     * Sent unchanged with every request, for the first page and for later pages alike.
     */
    private int pageSize = 12;                    // 用于服务器分页
    /**
     * Tells whether further pages remain to be requested.
     */
    private boolean isMore = false;                // 是否有更多的数据
    /**
     * Set to true just before each request and cleared at the end of both callbacks. onRefresh and
     * onLoadMore do nothing while it is true.
     */
    private boolean isLoading = false;            // 数据是否在加载中
    /**
     * The header currently attached to listView. setData removes it before building a new one, so
     * reloading does not stack headers.
     */
    private View listViewHeadView ; // ListView的HeaderView
    /**
     * Taken from the "id" intent extra and sent with every page request, including reloads.
     */
    private String id; // 个人主页的ID
    /**
     * Holds the most recent successful response; header click handlers read this field at click
     * time.
     */
    private TopicsPostsStatusModel model; // 网络服务器的状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personhomepage);

        // initView runs before initData because the request started in initData later uses
        // listView in its callback.
        initView();
        initData();
        initLocalBroadcastManagerRegister();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        listView = (XListView) findViewById(R.id.activity_personhomepage_listview);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // The list's own pull-up loading is turned off. Further pages are requested from
        // onScrollStateChanged when the last row is visible.
        listView.setPullLoadEnable(false);
        // Shows the time that stopLoad saved under TAG after the previous load.
        listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));
    }

    /**
     * 初始化数据
     */
    public void initData() {
        id = getIntent().getStringExtra("id");
        // Without an id there is no person to show, so the screen is closed.
        if(TextUtils.isEmpty(id)){
            finish();
        }
        // 显示加载中
        setViewShowStatus(1);
        getPersonHomeData(id, 1, pageSize);
    }

    /**
     * Kept as a field so onDestroy can unregister the same instance that was registered.
     */
    private BroadcastReceiver myBroadcastReceiver = null; // 广播接收者实例

    /**
     * @Description: 注册本地广播接收者
     */
    private void initLocalBroadcastManagerRegister() {
        myBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Favorite change: "favorited" is the new state (0 or 1) for "post_id". This
                // activity's own toggle_favorite also sends this action, so its rows are updated
                // through here.
                if (IntentAction.IntentAction_Fav.equals(action)) {
                    int favorited = intent.getIntExtra("favorited", 0);//0取消收藏成功 1收藏成功
                    int post_id = intent.getIntExtra("post_id", 0);
                    if (fragmentArtNewsListAdapter != null) {
                        fragmentArtNewsListAdapter.updateData(post_id, favorited);
                    }
                } else if(IntentAction.IntentAction_Comment.equals(action)){
                    int post_id = intent.getIntExtra("post_id", 0);
                    if (fragmentArtNewsListAdapter != null) {
                        fragmentArtNewsListAdapter.addCommentCount(post_id);
                    }

                }else {
                    onReloadClick(null);
                }
            }

        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentAction.IntentAction_LOGININ);
        intentFilter.addAction(IntentAction.IntentAction_LOGINOUT);
        intentFilter.addAction(IntentAction.IntentAction_Fav);
        intentFilter.addAction(IntentAction.IntentAction_Comment);

        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * @Description: 注销本地广播接收者
     */
    private void destoryLocalBroadcastManagerRegister() {
        // The null check covers the case where registration never ran.
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadcastReceiver);
        }
    }

    /**
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching an activity that is
        // being torn down.
        destoryLocalBroadcastManagerRegister();
        super.onDestroy();
    }

    /**
     * 重新加载
     *
     * @param view
     */
    @Override
    public void onReloadClick(View view) {
        // Used by the error view and by the login/logout broadcasts. Unlike onRefresh, it starts
        // page 1 again without checking isLoading.
        setViewShowStatus(1);// 将加载中设置为显示，其他不显示
        getPersonHomeData(id, 1, pageSize);
    }

    /**
     * 当ListView滚动状态改变时
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on any scroll-state change while the last position is visible. onLoadMore then
        // drops the call if a request is pending or no pages remain.
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
            onLoadMore();
        }
    }

    /**
     * 当ListView滚动数据时
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 当ListView下拉时回调此方法
     */
    @Override
    public void onRefresh() {
        // Pull-down always starts again from page 1. The success callback replaces the adapter and
        // header when posts come back.
        if (!isLoading) {
            getPersonHomeData(id, 1, pageSize);
        }
    }


    /**
     * 当ListView上拉时回调此方法
     */
    @Override
    public void onLoadMore() {
        // isMore was computed by the last successful response, so load-more stays off until the
        // first page has loaded.
        if (!isLoading && isMore) {
            System.gc();
            // 获取服务器上的下一页数据
            getPersonHomeData(id, (pageIndex + 1), pageSize);
        }
    }

    /**
     * 停止ListView刷新
     */
    public void stopLoad() {
        // The label is set from the previously saved time before saveTime stores the current time,
        // so the next refresh shows when this one ended.
        if (listView != null) {
            listView.setRefreshTime(LocalDataUtil.getTime(this, TAG));
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(this, TAG);
        }
    }

    /**
     * 收藏
     */
    @Override
    public void onFavItemClick(TopicsPostsDataPostsModel model, int position) {
        // A null post from the adapter is ignored, so no request is sent.
        if(model!=null){
            toggle_favorite(model,position);
        }
    }

    /**
     * 评论
     */
    @Override
    public void onCommentItemClick(String post_id) {
        Intent intent = new Intent(PersonHomePageActivity.this, CommentContainerActivity.class);
        // CommentContainerActivity receives fragmentTag 1 and the post id as its extras.
        intent.putExtra("fragmentTag", 1);
        intent.putExtra("id", post_id);
        startActivityForResult(intent,RequestCode.equestCode_CommentContainerActivity);
    }

    // 更新UI
    private void setData() {
        // Drops the old header first, so a first-page reload shows a single up-to-date header.
        if (listViewHeadView != null) {
            listView.removeHeaderView(listViewHeadView);
        }
        listViewHeadView = null;
        // The header is built only when the response includes user data. Without it, the list has
        // no header at all.
        if (model != null && model.data != null && model.data.user != null) {
            listViewHeadView = LayoutInflater.from(this).inflate(R.layout.personhomepageactivity_listview_headview, null, false);
            CircleImageView circleImageView = (CircleImageView) listViewHeadView.findViewById(R.id.personhomepageactivity_listview_headview_userimg);
            App.getImageLoader().displayImage(model.data.user.img_url, circleImageView, App.optionsUser);
            ImageView usersexImageView = (ImageView) listViewHeadView.findViewById(R.id.personhomepageactivity_listview_headview_usersex);
            // Sex 1 shows the boy icon; any other value, including 0, shows the girl icon.
            if (model.data.user.sex == 1) {
                usersexImageView.setImageResource(R.drawable.fragment_user_sex_boy);
            } else {
                usersexImageView.setImageResource(R.drawable.fragment_user_sex_girl);
            }
            TextView nameTextView = (TextView) listViewHeadView.findViewById(R.id.personhomepageactivity_listview_headview_username);
            // A null name is shown as an empty string.
            nameTextView.setText(model.data.user.name == null ? "" : model.data.user.name);
            int teacher_id = model.data.user.teacher_id;
            // The teacher-detail button appears only for a positive teacher_id.
            if (teacher_id > 0) {
                listViewHeadView.findViewById(R.id.personhomepageactivity_listview_headview_sijiaoxiangqing_Button).setVisibility(View.VISIBLE);
            } else {
                listViewHeadView.findViewById(R.id.personhomepageactivity_listview_headview_sijiaoxiangqing_Button).setVisibility(View.GONE);
            }

            final Button guanzhuButton = (Button) listViewHeadView.findViewById(R.id.personhomepageactivity_listview_headview_guanzhuta_Button);
            int favorited = model.data.user.getFavorited();
            // Favorited 0 shows the follow image; any other value shows the unfollow image.
            if (favorited == 0) {
                guanzhuButton.setBackgroundResource(R.drawable.personhomepageactivity_listview_headview_guanzhuta);
            } else {
                guanzhuButton.setBackgroundResource(R.drawable.personhomepageactivity_listview_headview_quxiaoguanzhuta);
            }

            // In the first-page branch, setData runs before listView.setAdapter, so the header is
            // in place when the new adapter is attached.
            listView.addHeaderView(listViewHeadView);

            listViewHeadView.findViewById(R.id.personhomepageactivity_listview_headview_sijiaoxiangqing_Button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击私教详情的按钮
                    if (model.data.user.teacher_id > 0) {
                        Intent intent = new Intent(PersonHomePageActivity.this, TeacherInfoActivity.class);
                        intent.putExtra("id", model.data.user.teacher_id + "");
                        startActivity(intent);
                    }
                }
            });

            listViewHeadView.findViewById(R.id.personhomepageactivity_listview_headview_guanzhuta_Button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored USER_ID of 0 counts as not logged in. The login screen opens
                    // instead of sending a request.
                    if (LocalDataUtil.getIntValue(PersonHomePageActivity.this, "USER_ID", 0) == 0) {// 若没有登录
                        // 去登录界面
                        Intent intent = new Intent(PersonHomePageActivity.this, LoginActivity.class);
                        startActivity(intent);
                        PersonHomePageActivity.this.overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    } else {
                        // favorited is updated by toggleGuanZhu on success, so the same button
                        // alternates between follow and unfollow. Unfollowing asks for
                        // confirmation first.
                        if (model.data.user.getFavorited() == 0) {
                            toggleGuanZhu(true, "User", "" + model.data.user.id, guanzhuButton);
                        } else {

                            // Receives the dialog's button result: CODE_DIALOG_L does nothing, and
                            // CODE_DIALOG_R sends the unfollow request.
                            Handler mHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        case MsgCode.CODE_DIALOG_L:
                                            break;
                                        case MsgCode.CODE_DIALOG_R:// 确定取消关注

                                            toggleGuanZhu(false, "User", "" + model.data.user.id, guanzhuButton);

                                            break;
                                    }
                                }
                            };
                            DialogUtil.showYesOrNoMenu(PersonHomePageActivity.this, mHandler, "确定取消关注?", "", "取消", "确定");
                        }
                    }
                }
            });

        }
    }

    /**
     * 设置页面中的视图显示 <br>
     * default: 均不改变<br>
     * 1: 加载中视图<br>
     * 2: 将ListView显示<br>
     * 3: 没有数据视图<br>
     * 4: 页面加载错误视图<br>
     *
     * @param tag
     */
    private void setViewShowStatus(int tag) {
        // Each case makes exactly one of the four views visible and hides the other three.
        switch (tag) {
            case 1:
                // 显示加载圈
                findViewById(R.id.activity_personhomepage_progress_loading).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_personhomepage_load_error).setVisibility(View.GONE);
                findViewById(R.id.activity_personhomepage_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.activity_personhomepage_listview).setVisibility(View.GONE);
                break;
            case 2:
                // 显示ListView
                findViewById(R.id.activity_personhomepage_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.activity_personhomepage_load_error).setVisibility(View.GONE);
                findViewById(R.id.activity_personhomepage_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.activity_personhomepage_listview).setVisibility(View.VISIBLE);
                break;
            case 3:
                // 显示没有数据
                findViewById(R.id.activity_personhomepage_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.activity_personhomepage_load_error).setVisibility(View.GONE);
                findViewById(R.id.activity_personhomepage_emptyLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_personhomepage_listview).setVisibility(View.GONE);
                break;
            case 4:
                // 显示加载错误
                findViewById(R.id.activity_personhomepage_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.activity_personhomepage_load_error).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_personhomepage_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.activity_personhomepage_listview).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取个人主页的数据
     */
    public <T> void getPersonHomeData(String id, final int pageIndex, int pageSize) {
        isLoading = true;
        ArtNewsServer.getPersonHomeData(this, id, pageIndex, pageSize, new HttpCallBack() {

            @Override
            public void success(String value, int code) {
                LogUtils.i("艺讯 ：" + value);

                dismissCustomProgressDialog();
                // A response that does not parse (null model) or has a non-zero code takes the
                // error branch below.
                TopicsPostsStatusModel model = (TopicsPostsStatusModel) JsonUtil.JsonToBean(TopicsPostsStatusModel.class, value);
                if (model != null && model.code == 0) {
                    // Stored for later pages too, so header click handlers always read the most
                    // recent user data.
                    PersonHomePageActivity.this.model = model;
                    if (pageIndex > 1) {
                        if (fragmentArtNewsListAdapter != null) {
                            if (model.data != null && model.data.posts != null) {
                                fragmentArtNewsListAdapter.add(model.data.posts);
                                // The field advances only when the page had posts. A page with
                                // null posts leaves it unchanged, so the next load-more asks for
                                // the same page again.
                                PersonHomePageActivity.this.pageIndex++;
                            }
                        }
                    } else {
                        if (model.data != null && model.data.posts != null && model.data.posts.size() != 0) {
                            setViewShowStatus(2);// 将ListView显示
                            // A non-empty first page always gets a new adapter, which replaces
                            // whatever was shown before.
                            fragmentArtNewsListAdapter = new FragmentArtNewsListAdapter(PersonHomePageActivity.this, model.data.posts, "PersonHomePageActivity");
                            fragmentArtNewsListAdapter.setOnFavCommentClickListener(PersonHomePageActivity.this);
                            setData();
                            listView.setAdapter(fragmentArtNewsListAdapter);
                            PersonHomePageActivity.this.pageIndex = 1;
                        } else if (fragmentArtNewsListAdapter == null || (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() == 0)) {
                            setViewShowStatus(3);// 将空显示
                            PersonHomePageActivity.this.pageIndex = 0;
                        }
                    }
                    // For example, with total_found 30 and pages of 12, the adapter holds 24 items
                    // after two pages, so isMore is true. After the third page it holds 30, so
                    // isMore is false. With no adapter, isMore stays false.
                    int total_found = model.data != null ? model.data.total_found : 0;
                    isMore = false;
                    if (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() < total_found) {// 若有更多
                        isMore = true;
                    }
                } else {
                    // 数据中断相关
                    if (fragmentArtNewsListAdapter == null) {
                        setViewShowStatus(4);// 将错误显示
                    } else {
                        ToastUtil.showLongToast(PersonHomePageActivity.this, "加载失败");
                    }
                }
                // Every success path ends here: loading is cleared and the refresh and load-more
                // animations stop.
                isLoading = false;
                stopLoad();

            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                // A network failure replaces the screen with the error view only when no items are
                // shown. A toast built from code and value appears either way.
                if (fragmentArtNewsListAdapter == null || (fragmentArtNewsListAdapter != null && fragmentArtNewsListAdapter.getCount() == 0)) {
                    // 错误显示
                    setViewShowStatus(4);// 将错误显示设置显示
                }
                isLoading = false;
                stopLoad();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(PersonHomePageActivity.this, code, value);
            }
        });
    }

    /**
     * @param goToGuanZhu goToGuanZhu＝true 表示去关注, false 表示取消关注
     */
    public <T> void toggleGuanZhu(final boolean goToGuanZhu, String favorite_type, String favorite_id, final Button guanzhuButton) {
        // The progress text matches the direction: following or unfollowing.
        showCustomProgressDialog(goToGuanZhu ? "正在提交关注中..." : "正在取消关注中...", true);
        ArtNewsServer.togglefavorite(this, goToGuanZhu, favorite_type, favorite_id, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("正在提交或者取消关注中：" + value);
                dismissCustomProgressDialog();
                CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
                // Success is code "0" compared as a string. A null code or other value falls to
                // the branches below.
                if (model != null && model.code != null && "0".equals(model.code)) {
                    // 正确返回
                    if(goToGuanZhu){
                        ToastUtil.showShortToast(PersonHomePageActivity.this, "关注成功");
                        guanzhuButton.setBackgroundResource(R.drawable.personhomepageactivity_listview_headview_quxiaoguanzhuta);
                        // Reached only from the header, which exists only when model.data.user is
                        // non-null. Updating favorited makes the next click choose the opposite
                        // action.
                        PersonHomePageActivity.this.model.data.user.setFavorited(1);
                    }else{
                        ToastUtil.showShortToast(PersonHomePageActivity.this, "取消关注成功");
                        guanzhuButton.setBackgroundResource(R.drawable.personhomepageactivity_listview_headview_guanzhuta);
                        PersonHomePageActivity.this.model.data.user.setFavorited(0);
                    }
                    // 通过本地广播通知关注状态已改变
                    Intent intent = new Intent(IntentAction.IntentAction_ARTGUANZHU);
                    LocalBroadcastManagerUtil.sendBroadcast(PersonHomePageActivity.this, intent);

                } else if (model != null && model.code != null && "102".equals(model.code)) {
                    LocalDataUtil.clearUserInfo(PersonHomePageActivity.this);
                    Intent intent = new Intent(PersonHomePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                    PersonHomePageActivity.this.overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    ToastUtil.showShortToast(PersonHomePageActivity.this, model.message);
                } else if (model != null) {
                    ToastUtil.showShortToast(PersonHomePageActivity.this, model.message);
                } else {
                    // The response could not be parsed, so only a generic failure toast is shown.
                    ToastUtil.showShortToast(PersonHomePageActivity.this, "失败");
                }
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(PersonHomePageActivity.this, code, value);
            }
        });
    }

    /**
     * 收藏或者取消收藏
     *
     * @param postModel
     * @param position
     */
    public <T> void toggle_favorite(final TopicsPostsDataPostsModel postModel, final int position) {
        String dialogString;
        // favorited 1 means the post is already a favorite, so this call removes it.
        if (postModel.favorited == 1) {
            dialogString = "正在取消收藏中...";
        } else {
            dialogString = "正在收藏中...";
        }
        showCustomProgressDialog(dialogString, true, null);
        // The request carries only the post id and no direction. The new state is worked out below
        // from the state before the call.
        ArtNewsServer.toggle_favorite(PersonHomePageActivity.this, postModel.id + "", new HttpCallBack() {

            @Override
            public void success(String value, int code) {
                LogUtils.i("收藏或者取消收藏：" + value);
                dismissCustomProgressDialog();

                CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
                if (model != null && model.code != null && "0".equals(model.code)) {// 若正常返回
                    // 通过本地广播通知收藏状态已改变
                    Intent intent = new Intent(IntentAction.IntentAction_Fav);
                    intent.putExtra("post_id", postModel.id);

                    // The new state is the opposite of the state before the call: 1 becomes 0, and
                    // any other value becomes 1.
                    if (postModel.favorited == 1) {// 操作前是否已收藏：0或1
                        ToastUtil.showShortToast(PersonHomePageActivity.this, "取消收藏成功");
                        intent.putExtra("favorited", 0);
                    } else {
                        ToastUtil.showShortToast(PersonHomePageActivity.this, "收藏成功");
                        intent.putExtra("favorited", 1);

                    }

                    // The adapter is not changed here. This activity's own receiver gets the
                    // broadcast and calls updateData for the row.
                    LocalBroadcastManagerUtil.sendBroadcast(PersonHomePageActivity.this, intent);

                } else if (model != null && model.code != null && "102".equals(model.code)) {
                    LocalDataUtil.clearUserInfo(PersonHomePageActivity.this);
                    Intent intent = new Intent(PersonHomePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                    PersonHomePageActivity.this.overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                    ToastUtil.showShortToast(PersonHomePageActivity.this, model.message);
                } else if (model != null) {
                    ToastUtil.showShortToast(PersonHomePageActivity.this, model.message);
                } else {
                    ToastUtil.showShortToast(PersonHomePageActivity.this, "失败");
                }

            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(PersonHomePageActivity.this, code, value);
            }
        });
    }

}
