/*
 * Shows the user's favourited requirements, favourited activities or followed teachers in one
 * swipe-to-delete list, with the active tab chosen by backPosition. onCreate builds the views,
 * then reads the entry extra to pick the starting tab, then calls getData. For that tab, getData
 * either fetches the list through myfavorite or reattaches the adapter and model cached by an
 * earlier fetch. listIndex records which type's data is attached, and item clicks and swipe
 * deletions index into that model. A successful unfavorite removes the row locally, and the shared
 * static isUpdate flag makes onResume and getData fetch again.
 */
package com.jalneren.dfcapp.app.collect;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.collect.adapter.CollectListActivityAdapter;
import com.jalneren.dfcapp.app.collect.adapter.CollectListAdapter;
import com.jalneren.dfcapp.app.collect.adapter.CollectNeedTeacherAdapter;
import com.jalneren.dfcapp.app.home.Html5PageActivity;
import com.jalneren.dfcapp.app.need.NeedInfoActivity;
import com.jalneren.dfcapp.app.teacher.TeacherInfoActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.FavoriteStatusModel;
import com.jalneren.dfcapp.model.FavoriteTeacherModel;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.PopUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 收藏列表页
 */
public class CollectListActivity extends BaseActivity {

    /**
     * 收藏列表视图
     */
    private SwipeMenuListView listView;
    /**
     * 老师列表适配器
     */
    private CollectListAdapter teacherAdapter;
    /**
     * 需求列表适配器
     */
    private CollectNeedTeacherAdapter requirementAdapter;
    /**
     * 活动列表适配器
     */
    private CollectListActivityAdapter activityAdapter;
    /**
     * 列表项目信息
     */
    private FavoriteStatusModel teacherModel, requirementModel, activityModel;
    /**
     * Message label inside emptyView; myfavorite sets a type-specific text here when a fetched
     * list is empty.
     */
    private TextView emptyValue;
    private static final String TAG = "CollectListActivity";
    /**
     * 进度条
     */
    private View progressView;
    /**
     * 选择按钮
     */
    private View selectView, headView;
    /**
     * 错误加载视图
     */
    private View loadErrorView, emptyView;
    /**
     * 当前选中的标签位置
     */
    private int backPosition = 0;
    /**
     * Set true just before each fetch and set back to false when that fetch's success or failure
     * callback runs.
     */
    private boolean isLoading = false;
    /**
     * Static, so it is shared by every instance. When true, onResume calls getData and getData
     * takes the network branch for the current tab. It is cleared in onCreate, after that reload
     * in onResume, and at the start of every myfavorite request.
     */
    public static boolean isUpdate = false;
    /**
     * 当前列表指针
     */
    private int listIndex = 0;
    /**
     * 重新加载
     */
    private ImageView reLoadView;

    /**
     * 判断从哪里进入收藏页面
     */
    private String from_action = "";

    /**
     * The order matters: initView must run before initData, because initData changes headView, and
     * initData must run before getData, because it sets backPosition.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectlist);
        // Clears the shared flag before the first load, so getData's choice between fetching and
        // reusing a cached adapter is not affected by an earlier value.
        isUpdate = false;
        initView();
        initData();
        getData();
    }

    /**
     * 页面暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The analytics page name depends on the entry extra. For any other value, no page end is
        // recorded, but the session pause is still reported.
        if (from_action.equals("点击关注")) {
            MobclickAgent.onPageEnd("我的关注列表页");
        } else if (from_action.equals("点击收藏")) {
            MobclickAgent.onPageEnd("收藏列表页");
        }
        MobclickAgent.onPause(this);
    }

    /**
     * 页面开启
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (from_action.equals("点击关注")) {
            MobclickAgent.onPageStart("我的关注列表页");
        } else if (from_action.equals("点击收藏")) {
            MobclickAgent.onPageStart("收藏列表页");
        }
        MobclickAgent.onResume(this);
        // getData runs while the flag is still true, so it refetches even if an adapter is cached;
        // the flag is cleared afterwards.
        if (isUpdate) {
            getData();
            isUpdate = false;
        }
    }

    /**
     * 给标题栏赋值
     */
    private void initData() {
        // The extra must be present, because equals is called on it directly. "点击关注" opens the
        // teacher tab (2). "点击收藏" opens the requirement tab (0) and shows the tab header. Any
        // other value leaves backPosition at 0 and the header at its layout default.
        from_action = getIntent().getStringExtra("from_action");
        if (from_action.equals("点击关注")) {
            setBarTitle("关注");
            backPosition = 2;
        } else if (from_action.equals("点击收藏")) {
            setBarTitle("收藏");
            backPosition = 0;
            headView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 重新加载
     *
     * @param view
     */
    public void reLoad(View view) {
        // Calls getData directly. The error view is hidden by getData itself, and the progress
        // view is left as it is.
        getData();
    }

    /**
     * Loads the tab given by backPosition. If that tab has no adapter yet, or a refresh is
     * flagged, it requests the data; otherwise it reattaches the cached adapter, refreshes it from
     * the cached model and switches between list and empty view by row count. Example: returning
     * to tab 0 after its list was fetched with two rows gives listIndex 0, the cached adapter and
     * a visible list.
     */
    public void getData() {
        listView.setMenuCreator(creator);
        // Both overlays are hidden first; after a network fetch, myfavorite's callback decides
        // which view to show.
        loadErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        switch (backPosition) {
            case 0:
                UMUtil.umClick(this,"2_6_click_60","我的收藏页面的需求按钮的点击");
                // In the fetch branch listIndex is not changed here; it keeps its old value until
                // myfavorite's success callback sets it for this type.
                if (null == requirementAdapter || isUpdate) {
                    isLoading = true;
                    myfavorite("Requirement");
                } else {
                    listIndex = 0;
                    listView.setAdapter(requirementAdapter);
                    if (null != requirementModel && null != requirementModel.data) {
                        requirementAdapter.update(requirementModel.data.favorite_requirements);
                    }
                    // The visibility choice follows the adapter's row count after update, so an
                    // emptied cached list shows the empty view.
                    if (listView.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                break;
            case 1:
                UMUtil.umClick(this,"2_6_click_61","我的收藏页面的活动按钮的点击");
                if (null == activityAdapter || isUpdate) {
                    isLoading = true;
                    myfavorite("Activity");
                } else {
                    listIndex = 1;
                    listView.setAdapter(activityAdapter);
                    if (null != activityModel && null != activityModel.data) {
                        activityAdapter.update(activityModel.data.favorite_activities);
                    }
                    if (listView.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (null == teacherAdapter || isUpdate) {
                    isLoading = true;
                    // Only the teacher branch shows the progress view before requesting;
                    // myfavorite hides it in both callbacks.
                    progressView.setVisibility(View.VISIBLE);
                    myfavorite("Teacher");
                } else {
                    listIndex = 2;
                    listView.setAdapter(teacherAdapter);
                    if (null != teacherModel && null != teacherModel.data) {
                        teacherAdapter.update(teacherModel.data.favorite_teachers);
                    }
                    if (listView.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * 初始化视图
     */
    public void initView() {
        // Looks up every view the other methods use and wires the reload button, row clicks and
        // swipe-menu clicks.
        headView = this.findViewById(R.id.collectlist_headview);
        listView = (SwipeMenuListView) findViewById(R.id.collectlist_listview);
        selectView = findViewById(R.id.message_tag_select);
        progressView = this.findViewById(R.id.progress_loading);
        loadErrorView = this.findViewById(R.id.load_error);
        emptyView = this.findViewById(R.id.empty);
        emptyValue = (TextView) this.findViewById(R.id.empty_value);

        reLoadView = (ImageView) findViewById(R.id.load_reload);
        // Hides the error view, shows the spinner and requests the current tab again.
        reLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadErrorView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                getData();
            }
        });

        // Dispatches on listIndex, the type whose data is attached, not on backPosition, and uses
        // position directly as the index into that type's model list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    switch (listIndex) {
                        case 0:
                            // Opens the requirement detail only when the model chain and the entry
                            // exist; otherwise it shows a "not found" toast.
                            if (null != requirementModel && null != requirementModel.data && null != requirementModel.data.favorite_requirements && null != requirementModel.data.favorite_requirements.get(position)) {
                                UMUtil.umClick(CollectListActivity.this,"2_6_click_62","我的收藏页面的需求模块的列表项的点击");
                                Intent needIntent = new Intent(CollectListActivity.this, NeedInfoActivity.class);
                                needIntent.putExtra("requirement_id", requirementModel.data.favorite_requirements.get(position).id);
                                startActivity(needIntent);
                                // 跳转
                            } else {
                                ToastUtil.showShortToast(CollectListActivity.this, "需求不存在");
                            }

                            break;
                        case 1:
                            // An activity opens only when its active field is "1". The title, URL,
                            // id, favourited flag and the serializable wx_params (under key
                            // "model") are passed to the web page screen.
                            if (activityModel.data.favorite_activities.get(position).active.equals("1")) {
                                // 跳转活动网页
                                Intent activityIntent = new Intent(CollectListActivity.this, Html5PageActivity.class);
                                activityIntent.putExtra("title", activityModel.data.favorite_activities.get(position).name);
                                activityIntent.putExtra("url", activityModel.data.favorite_activities.get(position).main_url);
                                activityIntent.putExtra("id", activityModel.data.favorite_activities.get(position).id);
                                activityIntent.putExtra("had_favorited", activityModel.data.favorite_activities.get(position).had_favorited);
                                Bundle bundle= new Bundle();
                                bundle.putSerializable("model", activityModel.data.favorite_activities.get(position).wx_params);
                                activityIntent.putExtras(bundle);
                                startActivity(activityIntent);
                            } else {
                                ToastUtil.showShortToast(CollectListActivity.this, "活动已下线");
                            }
                            break;
                        case 2:
                            // A teacher profile opens only when is_online is "1"; otherwise an
                            // offline toast is shown.
                            if (teacherModel.data.favorite_teachers.get(position).is_online.equals("1")) {
                                UMUtil.umClick(CollectListActivity.this,"2_6_click_53","我的关注页面的列表项的点击");
                                Intent teacherIntent = new Intent(CollectListActivity.this, TeacherInfoActivity.class);
                                teacherIntent.putExtra("id", teacherModel.data.favorite_teachers.get(position).id);
                                startActivity(teacherIntent);
                            } else {
                                ToastUtil.showShortToast(CollectListActivity.this, "老师已下线");
                            }
                            break;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        // Handles taps on the swipe menu. Index 0 is the delete item, the only item creator adds.
        // The id is read from the model of the current listIndex, and the row position is passed
        // on so that unfavorite removes the same entry when the server confirms.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        try {
                            switch (listIndex) {
                                case 0:
                                    UMUtil.umClick(CollectListActivity.this,"2_6_click_64","我的收藏页面的需求模块的列表项删除的点击");
                                    unfavorite("Requirement", requirementModel.data.favorite_requirements.get(position).id, position);
                                    break;
                                case 1:
                                    UMUtil.umClick(CollectListActivity.this,"2_6_click_65","我的收藏页面的活动模块的列表项删除的点击");
                                    unfavorite("Activity", activityModel.data.favorite_activities.get(position).id, position);
                                    break;
                                case 2:
                                    UMUtil.umClick(CollectListActivity.this,"2_6_click_54","我的关注页面的删除按钮的点击");
                                    unfavorite("Teacher", teacherModel.data.favorite_teachers.get(position).id, position);
                                    break;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Receives messages from the teacher and requirement adapters, which are given this handler.
     * What 12 with a FavoriteTeacherModel in obj opens a popup of that teacher's image and name
     * over the root layout. Other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12://显示老师头像大图
                    if (msg.obj != null) {
                        FavoriteTeacherModel m = (FavoriteTeacherModel) msg.obj;
                        PopUtil.showImg(CollectListActivity.this, findViewById(R.id.activity_collectlist), m.img_url,
                                m.name);
                    }
                    break;
            }
        }
    };

    /**
     * Converts dp to pixels with the screen density and truncates the result; for example, 90 dp
     * at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds the swipe menu for every row: a single "删除" item 90 dp wide with white 16-size text,
     * so its menu index is always 0.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                    0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(dp2px(90));
            // set item title
            deleteItem.setTitle("删除");
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // set item title fontsize
            deleteItem.setTitleSize(16);
            // Adds a 10 dp top margin, converted to pixels.
            deleteItem.setMarginTop(dp2px(10));
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * 点击第一个切换
     * @param view
     */
    public void selectTag1(View view) {
        // The width of the selector view is taken as one tab's width. The animation is built
        // before backPosition changes, because its start x depends on the old tab; for example, a
        // width of 200 and an old backPosition of 1 slide from x=200 to 0.
        int item_width = selectView.getWidth();
        Animation animation = new TranslateAnimation(backPosition * item_width, item_width * 0, 0, 0);
        backPosition = 0;
        getData();
        if (animation != null) {
            // With fill-after set, the indicator stays at the end offset after the 200 ms
            // animation.
            animation.setFillAfter(true);
            animation.setDuration(200);
            selectView.startAnimation(animation);
        }
    }

    /**
     * 点击第二个切换
     * @param view
     */
    public void selectTag2(View view) {
        // Attaches a new activity adapter made with null data first, so the old tab's rows are not
        // shown while getData reuses the cached adapter or fetches.
        listView.setAdapter(new CollectListActivityAdapter(this, null));
        int item_width = selectView.getWidth();
        // Slides to one tab width; from tab 0 with a width of 200, this goes from x=0 to 200.
        Animation animation = new TranslateAnimation(backPosition * item_width, item_width * 1, 0, 0);
        backPosition = 1;
        getData();
        if (animation != null) {
            animation.setFillAfter(true);
            animation.setDuration(200);
            selectView.startAnimation(animation);
        }
    }

    /**
     * 获取我的收藏列表
     */
    public <T> void myfavorite(final String type) {
        isUpdate = false;
        TeacherServer.myfavorite(this, type, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("获取我的收藏 ：" + value);
                FavoriteStatusModel model = JsonUtil.JsonToBean(FavoriteStatusModel.class, value);
                if (model != null && model.code != null && model.code.equals("0")) {
                    try {
                        if (type.equals("Activity")) {
                            activityModel = model;
                            // For an empty list the adapter field is left unchanged (possibly
                            // null, which makes the next getData fetch again), and the empty view
                            // shows a message for this type.
                            if (null != activityModel.data.favorite_activities && activityModel.data.favorite_activities.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                activityAdapter = new CollectListActivityAdapter(CollectListActivity.this, activityModel.data.favorite_activities);
                                listView.setVisibility(View.VISIBLE);
                                listView.setAdapter(activityAdapter);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyValue.setText("没有收藏任何活动");
                            }
                            // Set even when the list is empty, so later clicks and deletes index
                            // into this type's model.
                            listIndex = 1;
                        } else if (type.equals("Teacher")) {
                            teacherModel = model;
                            if (null != teacherModel.data.favorite_teachers && teacherModel.data.favorite_teachers.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                teacherAdapter = new CollectListAdapter(CollectListActivity.this, handler, teacherModel.getData().favorite_teachers);
                                listView.setAdapter(teacherAdapter);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyValue.setText("没有收藏任何老师");
                            }
                            listIndex = 2;
                        } else if (type.equals("Requirement")) {
                            requirementModel = model;
                            if (null != requirementModel.data.favorite_requirements && requirementModel.data.favorite_requirements.size() != 0) {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                requirementAdapter = new CollectNeedTeacherAdapter(CollectListActivity.this, model.data.favorite_requirements, handler);
                                listView.setAdapter(requirementAdapter);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyValue.setText("没有收藏任何需求");
                            }
                            listIndex = 0;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else if (model != null && model.code != null && model.code.equals("102")) {
                    LocalDataUtil.clearUserInfo(CollectListActivity.this);
                    ToastUtil.showShortToast(CollectListActivity.this, model.message);
                    finish();
                } else if (model != null) {
                    ToastUtil.showShortToast(CollectListActivity.this, model.message);
                }
                isLoading = false;
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void failure(String value, int code) {
                // Shows the error view with its reload button; the cached models, adapters and
                // listIndex stay as they were.
                progressView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadErrorView.setVisibility(View.VISIBLE);
                isLoading = false;
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(CollectListActivity.this, code, value);
            }
        });
    }

    /**
     * 取消收藏请求
     */
    public <T> void unfavorite(String type, String id, final int index) {
        final int deleteListIndex = listIndex;
        TeacherServer.unfavorite(this, type, id, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("取消收藏  ：" + value);
                CodeModel codeModel = JsonUtil.JsonToBean(CodeModel.class, value);
                if (codeModel != null && codeModel.code != null && codeModel.code.equals("0")) {
                    ToastUtil.showShortToast(CollectListActivity.this, "已取消收藏");
                    try {
                        // Uses listIndex at the time the request was made, so the row is removed
                        // from the list it was deleted in.
                        switch (deleteListIndex) {
                            case 0:
                                requirementModel.data.favorite_requirements.remove(index);
                                requirementAdapter.notifyDataSetChanged();
                                break;
                            case 1:
                                activityModel.data.favorite_activities.remove(index);
                                activityAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                teacherModel.data.favorite_teachers.remove(index);
                                teacherAdapter.notifyDataSetChanged();
                                break;
                        }
                        // If the last row was removed, the list is replaced by the empty view; its
                        // label text is not changed here.
                        if (listView != null && listView.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else if (codeModel != null && codeModel.code != null && codeModel.code.equals("102")) {
                    LocalDataUtil.clearUserInfo(CollectListActivity.this);
                    // On code 102 the toast text comes from the cached list model of the current
                    // listIndex, not from this response, and then the screen closes.
                    switch (listIndex) {
                        case 0:
                            if (requirementModel != null) {
                                ToastUtil.showShortToast(CollectListActivity.this, requirementModel.message);
                            }
                            break;
                        case 1:
                            if (activityModel != null) {
                                ToastUtil.showShortToast(CollectListActivity.this, activityModel.message);
                            }
                            break;
                        case 2:
                            if (teacherModel != null) {
                                ToastUtil.showShortToast(CollectListActivity.this, teacherModel.message);
                            }
                            break;
                    }
                    finish();
                } else if (codeModel != null) {
                    ToastUtil.showShortToast(CollectListActivity.this, codeModel.message);
                }
            }

            @Override
            public void failure(String value, int code) {
                // On a network failure only a log line and a toast are produced; the list is left
                // unchanged.
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(CollectListActivity.this, code, value);
            }
        });
    }
}
