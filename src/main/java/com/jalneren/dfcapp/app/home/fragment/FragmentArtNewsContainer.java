/*
 * Loads the art-news topic list from the server and builds two linked views from it: a horizontal
 * strip of tabs and a ViewPager with one FragmentArtNewsList page per tag. Tab taps and page
 * swipes both go through resetTextView, which keeps currentSelectedTagPosition, the tab highlight
 * and the pager in step. The list reloads from the reload button, from login/logout local
 * broadcasts and after a subscription is saved. The last parsed reply, kept in model, supplies
 * both the publish button's category list and the subscription dialog. In that dialog the user
 * picks topics, which are sent as one comma-joined string of names.
 */
package com.jalneren.dfcapp.app.home.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.artnews.PublicArtNewsActivity;
import com.jalneren.dfcapp.app.artnews.bean.TopicsListStatusModel;
import com.jalneren.dfcapp.app.artnews.bean.TopicsListTopicsDataModel;
import com.jalneren.dfcapp.app.home.adapter.DragGridViewAdapter;
import com.jalneren.dfcapp.app.home.adapter.FramentArtNewsContainerPagerAdapter;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.IntentAction;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.ArtNewsServer;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 演播室容器fragment类
 */
public class FragmentArtNewsContainer extends BaseFragment implements OnClickListener, OnPageChangeListener {
    private static final String TAG = FragmentArtNewsContainer.class.getName();
    /**
     * Inflated root view; every findViewById in this class goes through it, so it must be set
     * before initView or setViewShowStatus runs.
     */
    private View view;
    private HorizontalScrollView scrollView;//顶部tags容器
    private LinearLayout scrollView_LinearLayout;
    private TextView publicArtNewsTextView;//发布演播室
    private View addLinearLayout;//添加tags
    /**
     * Topics shown as tabs and pages, in the same order; cleared and refilled on each successful
     * reply, taking user_topics first and topics only as a fallback.
     */
    private List<TopicsListTopicsDataModel> tags = new ArrayList<TopicsListTopicsDataModel>();
    private ViewPager viewPager;
    private FramentArtNewsContainerPagerAdapter framentArtNewsContainerPagerAdapter;
    /**
     * Index of the highlighted tab and the current page; it starts at 0 to match the tab that
     * addTagsView highlights.
     */
    private int currentSelectedTagPosition = 0;
    /**
     * Dialog most recently opened by showAddView, kept so a successful subscribe can close it.
     */
    private Dialog dingyuedialog;
    /**
     * Last parsed topics reply; it is assigned before its code is checked, so it can hold a failed
     * reply or null.
     */
    private TopicsListStatusModel model;
    private BroadcastReceiver myBroadcastReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_artnews_container, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because initData and the network callbacks use the views it
        // finds; the receiver is registered last.
        initView();
        initData();
        initLocalBroadcastManagerRegister();
    }

    private void initView() {
        scrollView = (HorizontalScrollView) view.findViewById(R.id.fragment_artnews_container_LinearLayout_ScrollView);
        scrollView_LinearLayout = (LinearLayout) view.findViewById(R.id.fragment_artnews_container_ScrollView_LinearLayout);
        publicArtNewsTextView = (TextView) view.findViewById(R.id.fragment_artnews_container_bar_public_artnewsTextView);
        // Stays hidden until a successful topics reply makes it visible.
        publicArtNewsTextView.setVisibility(View.INVISIBLE);
        addLinearLayout = view.findViewById(R.id.ragment_artnews_container_add);
        // Reload from the error state: show the loading state and request the list again.
        view.findViewById(R.id.load_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewShowStatus(1);
                topicsList();
            }
        });
        publicArtNewsTextView.setOnClickListener(this);
        addLinearLayout.setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        viewPager = null;
        viewPager = (ViewPager) view.findViewById(R.id.fragment_artnews_container_viewpager);
        // Swipes reach onPageSelected, which moves the tab highlight to match.
        viewPager.setOnPageChangeListener(this);
    }

    private void initData() {
        // Bounds are set to half the drawable's minimum size, e.g. 48x48 becomes 24x24, because
        // setCompoundDrawables uses the bounds exactly as given.
        Drawable drawable = getResources().getDrawable(R.drawable.public_artnews);
        // 设置图片宽高
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 2, drawable.getMinimumHeight() / 2);
        // 设置图片在左/右/上/下位置
        publicArtNewsTextView.setCompoundDrawables(drawable, null, null, null);
        // 设置上下左右间距
        publicArtNewsTextView.setCompoundDrawablePadding(DensityUtil.dip2px(getActivity(), 5));
        // Loading state first, so the overlay covers the empty pager until the reply arrives.
        setViewShowStatus(1);
        topicsList();
    }

    private void initLocalBroadcastManagerRegister() {
        // Any broadcast matching either login action reloads the whole list.
        myBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setViewShowStatus(1);
                topicsList();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentAction.IntentAction_LOGININ);
        intentFilter.addAction(IntentAction.IntentAction_LOGINOUT);
        // Registered with the activity's LocalBroadcastManager; onDestroy unregisters it through
        // the same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private void destoryLocalBroadcastManagerRegister() {
        // The null check covers a fragment destroyed before its view was created, when no receiver
        // was ever registered.
        if (null != myBroadcastReceiver)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myBroadcastReceiver);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_artnews_container_bar_public_artnewsTextView://发布
                // A stored USER_ID of 0, which is also the default when none is saved, counts as
                // logged out and sends the user to the login screen.
                if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) == 0) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                } else {
                    // Publishing needs a non-empty topics list from the last reply; each level is
                    // checked because model may hold a failed or partial reply.
                    if(model!=null&&model.data!=null&&model.data.topics!=null&&model.data.topics.size()>0) {
                        Intent intent = new Intent(getActivity(), PublicArtNewsActivity.class);
                        intent.putExtra("isModify", false);
                        intent.putExtra("TopicsListTopicsDataModel", model.data.topics);
                        startActivity(intent);
                    }else{
                        ToastUtil.showShortToast(getActivity(),"未获取发布类别,不可发布");
                    }
                }
                break;
            case R.id.ragment_artnews_container_add://添加
                // Same login check as publishing; only a logged-in user can open the subscription
                // dialog.
                if (LocalDataUtil.getIntValue(getActivity(), "USER_ID", 0) == 0) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
                } else {
                    showAddView();
                }
                break;
            default:
                break;
        }
    }

    //判断一个分类在我的tags中出现过
    private boolean hasExist(List<AddViewBean> strList, String str) {
        // A null list or an empty name gives false; names are matched by exact string equality.
        if (null == strList || TextUtils.isEmpty(str)) return false;
        for (int i = 0; i < strList.size(); i++) {
            if (str.equals(strList.get(i).str)) {
                return true;
            }
        }
        return false;
    }


    private void showAddView() {
        // 专题数据尚未加载时不弹出
        if (model == null || model.data == null) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity());
        // Stored in the field so the subscribe callback can dismiss this dialog after a successful
        // save.
        dingyuedialog = dialog;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragmentartnewscontainer_addview, null);

        // The grid order is the user's own topics first, then every other topic not already in the
        // list.
        List<AddViewBean> strList = new ArrayList<>();

        List<TopicsListTopicsDataModel> user_topics = model.data.user_topics;

        if (user_topics != null && user_topics.size() > 0) {
            for (int i = 0; i < user_topics.size(); i++) {
                // This local model shadows the field only inside the loop; model.data below refers
                // to the field again.
                TopicsListTopicsDataModel model = user_topics.get(i);
                boolean canMoved = true;
                String fix = "0";
                // An entry with fix "1" becomes fixed (canMoved false, fix "1"); all others start
                // as movable with fix "0". Example: user topics [A fix 1, B fix 0] and topics [A,
                // B, C] give A(false,"1"), B(true,"0"), C(false,"0").
                if (model.fix.equals("1")) {
                    canMoved = false;
                    fix = "1";
                }
                strList.add(new AddViewBean(model.name, canMoved,fix));
            }
        }

        List<TopicsListTopicsDataModel> topics = model.data.topics;
        if (null != topics && topics.size() > 0) {
            for (int i = 0; i < topics.size(); i++) {
                // Topics the user has not subscribed to are added as unselected, with canMoved
                // false and fix "0".
                if (!hasExist(strList, topics.get(i).name)) {
                    strList.add(new AddViewBean(topics.get(i).name, false,"0"));
                }
            }
        }

        GridView gridView = (GridView) view.findViewById(R.id.fragmentartnewscontainer_addview_drag_grid_view);
        // The adapter holds strList; each tap passes its position to adapter.change, and the
        // confirm button reads the adapter's list back.
        final DragGridViewAdapter adapter = new DragGridViewAdapter(getActivity(), strList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.change(position);
            }
        });

        view.findViewById(R.id.fragmentartnewscontainer_addview_sureButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry is kept if it is movable or fixed. With the example above this sends
                // "A,B". The dialog stays open here and is closed only when the save succeeds.
                List<AddViewBean> strList = adapter.getDataList();
                List<String> subscribeTopics = new ArrayList<String>();
                for (AddViewBean temp:strList){
                    if(temp.canMoved||(!TextUtils.isEmpty(temp.fix)&&temp.fix.equals("1"))){
                        subscribeTopics.add(temp.str);
                    }
                }
                // With nothing selected, TextUtils.join returns an empty string, and that empty
                // string is still sent.
                subscribeTopics(TextUtils.join(",", subscribeTopics));
            }
        });

        // The left view closes the dialog without saving anything.
        view.findViewById(R.id.fragmentartnewscontainer_addview_leftview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Android requires window features to be requested before setContentView, so this must
        // stay above it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.clear)));
        dialogWindow.setWindowAnimations(R.anim.right_enter);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Anchored to the end edge of the screen, so the dialog sits at the side instead of the
        // center.
        dialogWindow.setGravity(Gravity.END);
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;

        // Full screen width, with a 300dp fallback when the display metrics report 0.
        if (screenWidth != 0) {
            lp.width = screenWidth;
        } else {
            lp.width = DensityUtil.dip2px(getActivity(), 300);
        }

        if (screenHeight != 0) {
            // Height is the screen minus the status bar, the bottom and top bar dimens, and 3dp.
            // For example, at 3x density: 1920 - 72 - 150 - 144 - 9 = 1545 px.
            lp.height = (int) (screenHeight - getStatusBarHeight() - getActivity().getResources().getDimension(R.dimen.bottombar) - getActivity().getResources().getDimension(R.dimen.topbar) - DensityUtil.dip2px(getActivity(), 3));
        } else {
            lp.height = DensityUtil.dip2px(getActivity(), 400);
        }

        //消除遮罩
        lp.dimAmount = 0.0f;
        // Attributes are applied before show so the first frame already uses this size and
        // position.
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 获取状态栏的高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        // Returns 0 when the platform has no status_bar_height dimen, so that subtraction in
        // showAddView has no effect.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void addTagsView(List<TopicsListTopicsDataModel> tags) {
        // Old tabs are removed first so a reload does not append duplicates; an empty or null list
        // leaves the strip empty.
        scrollView_LinearLayout.removeAllViews();
        if (null == tags || tags.size() <= 0) {
            return;
        }
        // About four and a half tabs fit in the width left after 80dp is taken off. For example,
        // (1080 - 240) / 4.5 = 186 px per tab.
        int itemWidth = (int) ((getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(), 80)) / 4.5f);
        // One LayoutParams object is shared by every tab container.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < tags.size(); i++) {
            final LinearLayout l = new LinearLayout(getActivity());
            l.setLayoutParams(lp);
            // The index is stored as the tag, and the click handler reads it back with parseInt to
            // know which tab was tapped.
            l.setTag(i);
            l.setGravity(Gravity.CENTER);
            TextView textview = new TextView(getActivity());
            textview.setText(tags.get(i).name);
            textview.setTag(i);
            // Only the first tab starts highlighted; the others get the plain text color.
            if (i == 0) {
                textview.setBackgroundResource(R.drawable.color_7_shape_bg);
                textview.setTextColor(getResources().getColor(R.color.white));
            } else {
                textview.setTextColor(getResources().getColor(R.color.color_7));
            }
            l.addView(textview);
            l.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = Integer.parseInt(l.getTag().toString());
                    resetTextView(tag);
                }
            });
            scrollView_LinearLayout.addView(l);
        }
    }


    /**
     * 滚动当前文字到合适位置显示
     *
     * @param tag
     */
    private void resetTextView(int tag) {
        // Selecting the current tab does nothing. This also ends the round trip where
        // setCurrentItem fires onPageSelected with the same index.
        if (currentSelectedTagPosition != tag) {
            try {
                //之前一个
                TextView tagTextView = (TextView) ((LinearLayout) scrollView_LinearLayout.getChildAt(currentSelectedTagPosition)).getChildAt(0);
                tagTextView.setTextColor(getResources().getColor(R.color.color_7));
                tagTextView.setBackgroundResource(0);

                //当前的
                currentSelectedTagPosition = tag;
                TextView tagTextView1 = (TextView) ((LinearLayout) scrollView_LinearLayout.getChildAt(currentSelectedTagPosition)).getChildAt(0);
                tagTextView1.setTextColor(getResources().getColor(R.color.white));
                tagTextView1.setBackgroundResource(R.drawable.color_7_shape_bg);

                int[] location = new int[2];
                // location[0] is the tab text's x position on screen.
                tagTextView1.getLocationOnScreen(location);
                // Measuring with (0, 0) means unspecified size, which gives the text's natural
                // width.
                tagTextView1.measure(0, 0);
                int tagTextViewWidth = tagTextView1.getMeasuredWidth();

                int w = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(getActivity(), 80);
                //得到当前tag菜单项和居中位置的偏移量
                int translateWidth = w / 2 - (location[0] + tagTextViewWidth / 2);
                scrollView.scrollBy(-translateWidth, 0);
                // Animates the pager to the chosen tab's page.
                viewPager.setCurrentItem(currentSelectedTagPosition, true);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe moves the tab highlight and scroll through the same path as a tap.
        resetTextView(position);
    }

    /**
     * 1.加载中状态,2加载完成,3加载完成为空状态,4加载失败.
     *
     * @param tag
     */
    private void setViewShowStatus(int tag) {
        // State 2 only hides the overlay frame and leaves its children as they were; states 1, 3
        // and 4 each make one child visible and show the frame.
        switch (tag) {
            case 1:
                view.findViewById(R.id.fragment_artnews_container_progress_loading).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_artnews_container_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artnews_container_emptyLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artnews_container_progressloademptyFrameLayout).setVisibility(View.VISIBLE);
                break;
            case 2:
                view.findViewById(R.id.fragment_artnews_container_progressloademptyFrameLayout).setVisibility(View.GONE);
                break;
            case 3:
                view.findViewById(R.id.fragment_artnews_container_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artnews_container_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artnews_container_emptyLinearLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_artnews_container_progressloademptyFrameLayout).setVisibility(View.VISIBLE);
                break;
            case 4:
                view.findViewById(R.id.fragment_artnews_container_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artnews_container_load_error).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_artnews_container_emptyLinearLayout).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_artnews_container_progressloademptyFrameLayout).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /*************************
     * 请求网络数据区
     **************************/

    public <T> void topicsList() {
        ArtNewsServer.topicsList(getActivity(), new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("艺讯专题  ：" + value);
                dismissCustomProgressDialog();
                // A reply that comes after the user has left the screen has no screen to show on.
                if (null == getActivity()) {
                    return;
                }
                // The parsed reply replaces the shared model whether or not it succeeded.
                model = (TopicsListStatusModel) JsonUtil.JsonToBean(TopicsListStatusModel.class, value);
                if (null != model && model.code == 0 && model.data != null) {
                    // The raw reply text is cached under "ArtNewsTopics".
                    LocalDataUtil.setValue(getActivity(), "ArtNewsTopics", value);
                    publicArtNewsTextView.setVisibility(View.VISIBLE);
                    tags.clear();
                    List<TopicsListTopicsDataModel> user_topics = model.data.user_topics;
                    // The user's own topics take priority; the full topics list is used only when
                    // the user has none.
                    if (null != user_topics && user_topics.size() > 0) {
                        tags.addAll(user_topics);
                    }else{
                        List<TopicsListTopicsDataModel> topics = model.data.topics;
                        if (null != topics && topics.size() > 0) {
                            tags.addAll(topics);
                        }
                    }

                    // A successful reply with no topics at all shows the empty state instead of
                    // the tabs.
                    if (tags.size() <= 0) {
                        setViewShowStatus(3);
                    } else {
                        setViewShowStatus(2);
                        addTagsView(tags);
                        ArrayList<FragmentArtNewsList> list = new ArrayList<FragmentArtNewsList>();
                        for (int i = 0; i < tags.size(); i++) {
                            list.add(FragmentArtNewsList.newInstance(tags.get(i)));
                        }
                        // The offscreen limit equals the tag count, so the pager keeps every page
                        // in memory.
                        viewPager.setOffscreenPageLimit(tags.size());
                        // A new adapter and new page fragments are made on each reply, replacing
                        // the previous set.
                        framentArtNewsContainerPagerAdapter = new FramentArtNewsContainerPagerAdapter(getActivity().getSupportFragmentManager(), list);
                        viewPager.setAdapter(framentArtNewsContainerPagerAdapter);
                    }
                } else {
                    // A parse failure, a non-zero code or missing data all show the error state.
                    setViewShowStatus(4);
                }
            }

            @Override
            public void failure(String value, int code) {
                // The error state is set before the activity check, which works because it uses
                // only the stored root view.
                setViewShowStatus(4);
                dismissCustomProgressDialog();
                if (null == getActivity()) {
                    return;
                }
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(getActivity(), code, value);
            }
        });
    }

    public <T> void subscribeTopics(String topics) {
        // The progress dialog is shown non-cancelable for the duration of the save.
        showCustomProgressDialog("正在保存中...", false, null);
        ArtNewsServer.subscribeTopics(getActivity(), topics, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("订阅专题  ：" + value);
                dismissCustomProgressDialog();
                // A reply that comes after the user has left the screen has no screen to show on.
                if (null == getActivity()) {
                    return;
                }
                CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
                // Here the reply code is compared as the string "0", unlike the numeric code
                // checked in topicsList.
                if (null != model && null != model.code && "0".equals(model.code)) {
                    ToastUtil.showShortToast(getActivity(), "保存成功");
                    if (dingyuedialog != null && dingyuedialog.isShowing()) {
                        dingyuedialog.dismiss();
                    }
                    // Reset to 0 because the reload rebuilds the tabs with the first one
                    // highlighted.
                    currentSelectedTagPosition = 0;
                    setViewShowStatus(1);
                    topicsList();
                } else if (null != model && null != model.code && "102".equals(model.code)) {//需要退出App
                    LocalDataUtil.clearUserInfo(getActivity());

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);

                    ToastUtil.showShortToast(getActivity(), model.message);
                } else if (null != model) {
                    ToastUtil.showShortToast(getActivity(), model.message);
                } else {
                    ToastUtil.showShortToast(getActivity(), "失败");
                }
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                if (null == getActivity()) {
                    return;
                }
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(getActivity(), code, value);
            }
        });
    }

    /**
     * One grid entry in the subscription dialog; it is a non-static inner class, so each instance
     * holds a reference to the fragment.
     */
    public class AddViewBean {
        public String str;
        public boolean canMoved = false;
        /**
         * "1" marks a fixed subscription; on save it is included even when canMoved is false.
         */
        public String fix;

        public AddViewBean(String str, boolean canMoved,String fix) {
            this.str = str;
            this.fix=fix;
            this.canMoved = canMoved;
        }
    }
}
