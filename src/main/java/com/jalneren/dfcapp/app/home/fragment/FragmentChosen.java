/*
 * Home tab fragment. Once the view exists, it shows the loading state and fetches home data. A
 * successful response is kept in a static field. That response fills the header (notice, banner
 * pager with dots, and three card sections), passes version and unread state to a hosting
 * HomeActivity, and stores two links locally. It then reloads page one of the activity list below
 * the header, which pages further through pull-up load guarded by isLoading and isMore. The static
 * setter writes favorite state into the same static model and list, and the fragment reads them
 * again on banner click or onResume.
 */
package com.jalneren.dfcapp.app.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.home.Html5PageActivity;
import com.jalneren.dfcapp.app.home.adapter.FragmentChosenListViewAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentChosen_xianshitiyan_Aadpter;
import com.jalneren.dfcapp.app.home.adapter.FragmentChosen_yiduiyikechengtuijian_Aadpter;
import com.jalneren.dfcapp.app.home.adapter.FragmentLessonAdapter;
import com.jalneren.dfcapp.app.teacher.adapter.ImageViewPagerAdapter;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.ActivityListStatusModel;
import com.jalneren.dfcapp.model.ActivityModel;
import com.jalneren.dfcapp.model.ChosenMessagesStatusModel;
import com.jalneren.dfcapp.model.HomeDataCardItems;
import com.jalneren.dfcapp.model.HomeDataCardModel;
import com.jalneren.dfcapp.model.HomeDataStatusModel;
import com.jalneren.dfcapp.model.HomeDataUrlModel;
import com.jalneren.dfcapp.model.HomeNoticeModel;
import com.jalneren.dfcapp.server.HomeServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyOnPageChangeListener;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.view.MyGridView;
import com.jalneren.dfcapp.view.MyListView;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页(精选): 广告轮播、系统通告、卡片(single/parallel/triangle)和活动列表.
 * 首页数据里的版本信息交给HomeActivity提示更新, 未读消息数更新右上角的消息图标,
 * 链接(我的课程、发布课程)存到本地给其他页面使用.
 */
public class FragmentChosen extends BaseFragment implements XListView.IXListViewListener
{
    /**
     * Also used as the key for saving and reading the last refresh time through LocalDataUtil.
     */
    private static final String TAG = "FragmentChosen";

    /**
     * 最近一次的首页数据. Html5PageActivity收藏/取消收藏广告(tag "AD")后改这里的had_favorited,
     * 再次点开广告时带上新的状态.
     */
    private static HomeDataStatusModel homeDataStatusModel;
    /**
     * 活动列表, 与活动列表的适配器共用同一个List. Html5PageActivity收藏/取消收藏活动(tag "ACT")后改这里,
     * 回到首页时(onResume)刷新列表.
     */
    private static List<ActivityModel> activityModels = new ArrayList<ActivityModel>();

    private View view;
    private XListView listView;
    private View headerView;
    private ImageView reLoadView;// 重新加载

    // 广告
    private View adLayout;
    private ViewPager adViewPager;
    private LinearLayout adPointLayout;
    // 通告
    private View noticeLayout;
    private TextView noticeTextView;
    // 卡片
    private View singleLayout, parallelLayout, triangleLayout;
    private TextView singleTitleTextView, parallelTitleTextView, triangleTitleTextView;
    private MyListView singleListView, triangleListView;
    private MyGridView parallelGridView;

    private FragmentChosenListViewAdapter activityAdapter;// 活动列表

    /**
     * Last page that loaded successfully. It changes only in the success callback, so a failed
     * load-more retries the same next page.
     */
    private int pageIndex = 1;// 活动当前页
    private int pageSize = 10;// 每页活动数
    /**
     * Set true only when the last page came back full. With pageSize 10, 10 rows means page+1 is
     * tried, while 7 rows means loading stops.
     */
    private boolean isMore = false;// 是否还有更多活动
    /**
     * Set before a request and cleared in both callbacks, so a second pull-up during a request
     * does nothing.
     */
    private boolean isLoading = false;// 是否正在加载活动
    /**
     * While true, a failure switches to the full-screen error view. Once home data has loaded
     * once, later refresh failures keep the shown content and only toast.
     */
    private boolean isFirst = true;// 是否第一次加载首页数据

    /**
     * Html5PageActivity收藏状态改变后调用. tag "AD" 为广告(首页数据的banners), "ACT" 为活动列表;
     * position 为点开时的下标, had_favorited 为 "1"/"0".
     */
    public static void reSetHomeDataStatusModelByWebView(String tag, int position, String had_favorited)
    {
        // Any other tag changes nothing. Out-of-range positions are ignored, so position 3 with
        // two banners leaves the model as it is.
        if ("AD".equals(tag))
        {
            if (homeDataStatusModel != null && homeDataStatusModel.data != null && homeDataStatusModel.data.banners != null
                    && position >= 0 && position < homeDataStatusModel.data.banners.size())
            {
                homeDataStatusModel.data.banners.get(position).had_favorited = had_favorited;
            }
        }
        else if ("ACT".equals(tag))
        {
            if (activityModels != null && position >= 0 && position < activityModels.size())
            {
                activityModels.get(position).had_favorited = had_favorited;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in a field because initView and setViewShowStatus look up their children in it.
        view = inflater.inflate(R.layout.fragment_chosen, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setViewShowStatus touches listView and the data
        // callbacks fill views that initView finds.
        initView();
        setViewShowStatus(1);
        getHomeData();
    }

    /** 初始化界面组件 **/
    private void initView()
    {
        // The header is a separate layout added to the list, so banners and cards scroll together
        // with the activity rows.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chosen_header, null);
        adLayout = headerView.findViewById(R.id.fragment_chosen_ad_layout);
        adViewPager = (ViewPager) headerView.findViewById(R.id.fragment_chosen_ad_viewpager);
        adPointLayout = (LinearLayout) headerView.findViewById(R.id.fragment_chosen_ad_point);
        noticeLayout = headerView.findViewById(R.id.fragment_chosen_notice_layout);
        noticeTextView = (TextView) headerView.findViewById(R.id.fragment_chosen_notice_TextView);
        singleLayout = headerView.findViewById(R.id.fragment_chosen_single_layout);
        singleTitleTextView = (TextView) headerView.findViewById(R.id.fragment_chosen_single_title);
        singleListView = (MyListView) headerView.findViewById(R.id.fragment_chosen_single_listview);
        parallelLayout = headerView.findViewById(R.id.fragment_chosen_parallel_layout);
        parallelTitleTextView = (TextView) headerView.findViewById(R.id.fragment_chosen_parallel_title);
        parallelGridView = (MyGridView) headerView.findViewById(R.id.fragment_chosen_parallel_gridview);
        triangleLayout = headerView.findViewById(R.id.fragment_chosen_triangle_layout);
        triangleTitleTextView = (TextView) headerView.findViewById(R.id.fragment_chosen_triangle_title);
        triangleListView = (MyListView) headerView.findViewById(R.id.fragment_chosen_triangle_listview);

        listView = (XListView) view.findViewById(R.id.fragment_chosen_listview);
        listView.addHeaderView(headerView);
        listView.setXListViewListener(this);
        // Load-more stays off until a full page of activities arrives.
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
        // 活动列表与静态的activityModels共用
        activityModels = new ArrayList<ActivityModel>();
        activityAdapter = new FragmentChosenListViewAdapter(getActivity(), activityModels);
        listView.setAdapter(activityAdapter);

        reLoadView = (ImageView) view.findViewById(R.id.load_reload);
        reLoadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setViewShowStatus(1);
                // Reset so that a failed retry falls back to the error view again instead of only
                // showing a toast.
                isFirst = true;
                getHomeData();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("首页");
        // 从活动页回来, 收藏状态可能已变
        if (activityAdapter != null)
        {
            // Redraws rows so that favorite changes written through the static setter while
            // another screen was open become visible.
            activityAdapter.notifyDataSetChanged();
        }
        // Runs on every resume, including the first, next to the getHomeData call made when the
        // view is created.
        getMessages();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
    }

    @Override
    public void onRefresh()
    {
        // A pull-down refetches all home data. On success this also reloads activity page 1, which
        // replaces the list.
        getHomeData();
    }

    @Override
    public void onLoadMore()
    {
        // Skips the call while a page request is still running or after a short page. For example,
        // after a 7-row page nothing more is requested.
        if (isLoading || !isMore)
        {
            return;
        }
        getActivityList(pageIndex + 1);
    }

    /** 结束下拉刷新/加载更多 **/
    private void stopLoad()
    {
        if (listView != null)
        {
            // The label first shows the previously saved time, and then the current time is saved.
            // The next refresh therefore shows the time of this one.
            listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(getActivity(), TAG);
        }
    }

    /**
     * 1 加载中, 2 加载成功, 4 加载失败
     */
    private void setViewShowStatus(int tag)
    {
        // Only codes 1, 2 and 4 change anything. Each code shows exactly one of the loading view,
        // the list and the error view.
        switch (tag)
        {
            case 1:// 加载中
                view.findViewById(R.id.fragment_chosen_progress_loading).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragment_chosen_load_error).setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
            case 2:// 加载数据成功
                view.findViewById(R.id.fragment_chosen_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_chosen_load_error).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case 4:// 加载失败
                view.findViewById(R.id.fragment_chosen_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragment_chosen_load_error).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /********************************* 首页数据 *******************************/
    public <T> void getHomeData()
    {
        // Sends the locally saved last_notice_ts value, the same value that getMessages sends.
        HomeServer.getHomeData(getActivity(), LocalDataUtil.getValue(getActivity(), "last_notice_ts"), new HttpCallBack()
        {
            @Override
            public void success(String value, int code)
            {
                LogUtils.i("首页数据 ：" + value);
                HomeDataStatusModel model = JsonUtil.JsonToBean(HomeDataStatusModel.class, value);
                if (model != null && model.code != null && model.code.equals("0") && model.data != null)
                {
                    // The model must be stored before showHomeData, because showHomeData reads the
                    // static field and not the local variable.
                    homeDataStatusModel = model;
                    isFirst = false;
                    setViewShowStatus(2);
                    showHomeData();
                    // 活动列表从第一页重新加载
                    getActivityList(1);
                }
                else
                {
                    if (model != null && !TextUtils.isEmpty(model.message))
                    {
                        ToastUtil.showShortToast(getActivity(), model.message);
                    }
                    if (isFirst)
                    {
                        setViewShowStatus(4);
                    }
                }
                // Called on every outcome so that the pull-down indicator always stops.
                stopLoad();
            }

            @Override
            public void failure(String value, int code)
            {
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(getActivity(), code, value);
                if (isFirst)
                {
                    setViewShowStatus(4);
                }
                stopLoad();
            }
        });
    }

    private void showHomeData()
    {
        // If the host is not a HomeActivity, the version and unread steps are skipped, while
        // notice, banners and cards are still shown.
        HomeActivity homeActivity = getActivity() instanceof HomeActivity ? (HomeActivity) getActivity() : null;

        // 版本信息: 强制/提示更新
        if (homeActivity != null && homeDataStatusModel.data.version != null)
        {
            homeActivity.setVersion(homeDataStatusModel.data.version);
        }

        // 未读消息
        if (homeActivity != null)
        {
            int unread = 0;
            try
            {
                // parseInt throws NumberFormatException for null, "" or "abc", so those count as 0
                // and the icon turns off. A value of "3" turns it on.
                unread = Integer.parseInt(homeDataStatusModel.data.unread_count);
            }
            catch (NumberFormatException e)
            {
            }
            homeActivity.resetMsgView(unread > 0);
        }

        // 链接: 我的课程、发布课程
        HomeDataUrlModel urls = homeDataStatusModel.data.urls;
        if (urls != null)
        {
            // A missing link object stores "", so readers never keep a stale link. If urls itself
            // is null, the stored values are left as they were.
            LocalDataUtil.setValue(getActivity(), LocalDataUtil.MYLESSON_URL, urls.my_lesson_url == null ? "" : urls.my_lesson_url.url);
            LocalDataUtil.setValue(getActivity(), LocalDataUtil.PUBLIC_LESSON_URL, urls.publish_lesson_url == null ? "" : urls.publish_lesson_url.url);
        }

        showNotice(homeDataStatusModel.data.notice);
        showBanners(homeDataStatusModel.data.banners);
        showCards(homeDataStatusModel.data.cards);
    }

    /** 系统通告, 没有内容则隐藏 **/
    private void showNotice(HomeNoticeModel notice)
    {
        // Hidden when the notice is null or its isEmpty method reports true.
        if (notice == null || notice.isEmpty())
        {
            noticeLayout.setVisibility(View.GONE);
        }
        else
        {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeTextView.setText(notice.content);
        }
    }

    /** 广告轮播, 每张一个圆点 **/
    private void showBanners(List<ActivityModel> banners)
    {
        if (banners == null || banners.size() == 0)
        {
            adLayout.setVisibility(View.GONE);
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
        // Old dots are removed first so that showing new data again does not add to the dots
        // already there.
        adPointLayout.removeAllViews();
        // Converts 8 dp to pixels. At density 2.0 a dot is 16 px with 8 px margins on each side.
        int pointSize = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < banners.size(); i++)
        {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            App.getImageLoader().displayImage(banners.get(i).img_url, imageView, App.optionsDefalut);
            // Only the index is captured. openBanner looks up the model when clicked and so sends
            // the newest favorite state.
            final int p = i;
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openBanner(p);
                }
            });
            imageViews.add(imageView);

            View point = new View(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointSize, pointSize);
            lp.setMargins(pointSize / 2, 0, pointSize / 2, 0);
            point.setLayoutParams(lp);
            // The first dot starts highlighted to match page 0 of the new adapter.
            point.setBackgroundResource(i == 0 ? R.drawable.guide_point_y : R.drawable.guide_point_n);
            adPointLayout.addView(point);
        }
        adViewPager.setAdapter(new ImageViewPagerAdapter(imageViews));
        adViewPager.setOnPageChangeListener(new MyOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Every dot is reset on each page change, so exactly one dot is highlighted.
                for (int j = 0; j < adPointLayout.getChildCount(); j++)
                {
                    adPointLayout.getChildAt(j).setBackgroundResource(j == position ? R.drawable.guide_point_y : R.drawable.guide_point_n);
                }
            }
        });
    }

    /**
     * 点开第p个广告. 点击时才从homeDataStatusModel取, 以带上最新的收藏状态.
     */
    private void openBanner(int p)
    {
        // An index outside the current banner list is ignored.
        if (homeDataStatusModel == null || homeDataStatusModel.data == null || homeDataStatusModel.data.banners == null
                || p >= homeDataStatusModel.data.banners.size())
        {
            return;
        }
        ActivityModel m = homeDataStatusModel.data.banners.get(p);
        // A banner without main_url does nothing when clicked.
        if (TextUtils.isEmpty(m.main_url))
        {
            return;
        }
        Intent intent = new Intent(getActivity(), Html5PageActivity.class);
        intent.putExtra("title", m.name);
        intent.putExtra("url", m.main_url);
        intent.putExtra("id", m.id);
        // The index and the tag "AD" are sent so that the opened screen can report back through
        // the static setter with matching arguments.
        intent.putExtra("p", p);
        intent.putExtra("tag", "AD");
        intent.putExtra("had_favorited", m.had_favorited);
        Bundle bundle = new Bundle();
        // wx_params travels as a Serializable extra under the key "model".
        bundle.putSerializable("model", m.wx_params);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 卡片: single 每行一课(FragmentLessonAdapter), parallel 两列(FragmentChosen_xianshitiyan_Aadpter),
     * triangle 左一右二(FragmentChosen_yiduiyikechengtuijian_Aadpter). 没有内容的卡片隐藏.
     */
    private void showCards(HomeDataCardModel cards)
    {
        // Applied to each of the three sections in turn. A null cards object, a missing section or
        // an empty item list hides that section.
        ArrayList<HomeDataCardItems> items = cards == null || cards.single == null ? null : cards.single.card_items;
        if (items == null || items.size() == 0)
        {
            singleLayout.setVisibility(View.GONE);
        }
        else
        {
            singleLayout.setVisibility(View.VISIBLE);
            // A null title is shown as empty text rather than being passed to setText as null.
            singleTitleTextView.setText(cards.single.title == null ? "" : cards.single.title);
            singleListView.setAdapter(new FragmentLessonAdapter(getActivity(), items));
        }

        items = cards == null || cards.parallel == null ? null : cards.parallel.card_items;
        if (items == null || items.size() == 0)
        {
            parallelLayout.setVisibility(View.GONE);
        }
        else
        {
            parallelLayout.setVisibility(View.VISIBLE);
            parallelTitleTextView.setText(cards.parallel.title == null ? "" : cards.parallel.title);
            parallelGridView.setAdapter(new FragmentChosen_xianshitiyan_Aadpter(getActivity(), items));
        }

        items = cards == null || cards.triangle == null ? null : cards.triangle.card_items;
        if (items == null || items.size() == 0)
        {
            triangleLayout.setVisibility(View.GONE);
        }
        else
        {
            triangleLayout.setVisibility(View.VISIBLE);
            triangleTitleTextView.setText(cards.triangle.title == null ? "" : cards.triangle.title);
            // 适配器会在传入的列表末尾补null凑满三个, 这里传一份拷贝
            triangleListView.setAdapter(new FragmentChosen_yiduiyikechengtuijian_Aadpter(getActivity(), new ArrayList<HomeDataCardItems>(items)));
        }
    }

    /********************************* 活动列表 *******************************/
    public <T> void getActivityList(final int page)
    {
        // Set before the request, so onLoadMore ignores further pulls until a callback clears it.
        isLoading = true;
        HomeServer.getActivity(getActivity(), page, pageSize, new HttpCallBack()
        {
            @Override
            public void success(String value, int code)
            {
                LogUtils.i("活动列表 ：" + value);
                isLoading = false;
                ActivityListStatusModel model = JsonUtil.JsonToBean(ActivityListStatusModel.class, value);
                if (model != null && model.code != null && model.code.equals("0"))
                {
                    // pageIndex moves only on success. Together with isLoading, this makes
                    // load-more ask for consecutive pages.
                    pageIndex = page;
                    if (page == 1)
                    {
                        // Page 1 clears the list before adding, so a refresh replaces the rows
                        // instead of appending to them.
                        activityModels.clear();
                    }
                    // Null data counts as an empty page. This makes isMore false and turns
                    // load-more off.
                    List<ActivityModel> list = model.data == null ? new ArrayList<ActivityModel>() : model.data;
                    activityAdapter.add(list);
                    // 满一页则可能还有下一页
                    isMore = list.size() >= pageSize;
                    listView.setPullLoadEnable(isMore);
                }
                else if (model != null && !TextUtils.isEmpty(model.message))
                {
                    ToastUtil.showShortToast(getActivity(), model.message);
                }
                stopLoad();
            }

            @Override
            public void failure(String value, int code)
            {
                LogUtils.i(code + ":" + value);
                isLoading = false;
                ToastUtil.showNetMsg(getActivity(), code, value);
                stopLoad();
            }
        });
    }

    /********************************* 消息 *******************************/
    /**
     * 未读消息数和最新通告, 更新首页右上角的消息图标
     */
    public <T> void getMessages()
    {
        // Touches only the message icon and the notice. Failures are logged and nothing is shown
        // to the user.
        HomeServer.getmy_messages(getActivity(), LocalDataUtil.getValue(getActivity(), "last_notice_ts"), new HttpCallBack()
        {
            @Override
            public void success(String value, int code)
            {
                LogUtils.i("首页消息 ：" + value);
                ChosenMessagesStatusModel model = JsonUtil.JsonToBean(ChosenMessagesStatusModel.class, value);
                if (model != null && model.code != null && model.code.equals("0") && model.data != null)
                {
                    if (getActivity() instanceof HomeActivity)
                    {
                        ((HomeActivity) getActivity()).resetMsgView(model.data.unread_count > 0);
                    }
                    // A null notice leaves the shown notice as it is, whereas showHomeData hides
                    // the notice in that case.
                    if (model.data.notice != null)
                    {
                        showNotice(model.data.notice);
                    }
                }
            }

            @Override
            public void failure(String value, int code)
            {
                LogUtils.i(code + ":" + value);
            }
        });
    }
}
