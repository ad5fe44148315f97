/*
 * Shows a paged course list in one of two modes chosen by fromTag. With an empty tag it shows a
 * four-slot filter bar and fetches pages through searchCourse; with CourseSearchActivity.TAG it
 * hides that bar, receives its first results through addSearchCourseModels and fetches later pages
 * through searchCourseAndTeacher. Each filter slot opens a popup whose list adapters post Messages
 * back to local Handlers, which copy teacherTagBean, change one filter, push a snapshot onto
 * teacherTagBeanList, reset pageIndex to 1 and call onRefresh, while goBack pops that stack.
 * Requests share isLoading, which blocks new loads and popups until a callback clears it, plus
 * isMore, pageIndex and previouspageIndex, which decide whether a response replaces or extends the
 * list and which page a failure rolls back to.
 */
package com.jalneren.dfcapp.app.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseFragment;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.course.bean.CourseListStatusModel;
import com.jalneren.dfcapp.app.course.bean.CourseModel;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherCourseListAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListLeftChooseAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListRightChooseAdapter;
import com.jalneren.dfcapp.app.search.bean.SearchCourseAndTeacherStatusBean;
import com.jalneren.dfcapp.app.teacher.CourseSearchActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.BasicPriceModel;
import com.jalneren.dfcapp.model.BasicTeacherTagsChildrenModel;
import com.jalneren.dfcapp.model.TeacherTagBean;
import com.jalneren.dfcapp.server.CourseServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.view.XListView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 找课程显示列表
 */
public class FragmentCourseList extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, AbsListView.OnScrollListener
{
    /**
     * Root inflated in onCreateView; initView and setViewShowStatus look up their views inside it,
     * so neither may run before onCreateView.
     */
    private View view;
    private ImageView reLoadView;// 重新加载按钮
    private ImageView searchCourseImageView;//搜索按钮
    private LinearLayout chooseCourseLinearLayout;//课程布局
    private LinearLayout chooseKindsLinearLayout;//课程类型布局
    private LinearLayout chooseTeacherPriceLinearLayout;//老师授课方式布局
    private LinearLayout chooseAreaLinearLayout;//区域布局
    private TextView chooseCourseTextView;
    private TextView chooseAreaTextView;
    private TextView chooseShouKeFangShiTextView;
    private TextView choosePaiXuTextView;
    /**
     * Recreated whenever a response replaces the list and set to null before each filter-driven
     * reload; searchCourse and addSearchCourseModels treat null as no rows yet.
     */
    private FragmentTeacherCourseListAdapter courseListAdapter;// listview适配器
    private XListView listView;
    private TextView zhikanzijiTextView;//只看自己
    
    /**
     * Empty means filter mode; CourseSearchActivity.TAG means search mode, which hides the filter
     * bar and routes onRefresh and onLoadMore to searchCourseAndTeacher.
     */
    private String fromTag = "";
    private static final String TAG = "fragmencoursetlist";
    /**
     * Filter sent with searchCourse. The popup handlers replace it with a copy before editing,
     * because after goBack it is the very object held in teacherTagBeanList.
     */
    private TeacherTagBean teacherTagBean = new TeacherTagBean();
    /**
     * History of filter snapshots, oldest first: filter mode seeds it in initData, each applied
     * filter change appends a copy, and goBack removes the last one.
     */
    private List<TeacherTagBean> teacherTagBeanList = new ArrayList<TeacherTagBean>();
    /**
     * In filter mode it is advanced before a request and restored from previouspageIndex if the
     * request fails; in search mode it is advanced only after a successful append.
     */
    private int pageIndex = 1;// 记录当前是第几页
    /**
     * Page to roll back to when searchCourse fails, e.g. loading page 3 from page 2 stores 2 here,
     * so a failed request leaves pageIndex at 2.
     */
    private int previouspageIndex = 1;
    /**
     * Default of 12 rows per request; addSearchCourseModels overwrites it with the caller's page
     * size, and searchCourse treats a page shorter than this as the last one.
     */
    private int pageSize = 12; // 每页显示数据条数

    /**
     * When true, a success callback appends to the adapter instead of replacing it; onRefresh and
     * the mine-only toggle clear it first so the next response starts a new list.
     */
    private boolean isMore = false;// 是否有更多页
    /**
     * Set as a request starts and cleared in both callbacks; while set, refresh, load-more, the
     * filter popups, the mine-only toggle and goBack leave the list alone.
     */
    private boolean isLoading = false;// 是否正在加载
    /**
     * True until the first response after a full reload; while true, a failed searchCourse shows
     * the error view instead of keeping the current list on screen.
     */
    private boolean isFirst = true;//是否是第一次加载
    /**
     * Overlay behind the filter popups; made visible with a dim colour when a popup opens and
     * hidden again by the popup's dismiss listener.
     */
    private View popwindowbackgroundview;//popwindow背景点击隐藏

    /**
     * Labels for the sort popup in display order; each label also becomes the item id, and
     * choosing the first one clears the sort filter.
     */
    private String paixu[] = {"默认排序", "价格升序", "价格降序"};//找课程排序
    /**
     * Search keyword handed in through addSearchCourseModels and reused by every later
     * searchCourseAndTeacher request.
     */
    private String keyString = "";
    /**
     * Passed to each FragmentTeacherCourseListAdapter; handleMessage takes no action for any what
     * value.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Stores a null or empty tag as an empty string so later isEmpty checks read it as filter
     * mode. The no-argument constructor below also leaves fromTag empty.
     */
    public FragmentCourseList(String tag, Activity fromActivity)
    {
        this.fromTag = tag;
        if(TextUtils.isEmpty(fromTag))
        {
            fromTag  = "";
        }
        this.fromActivity = fromActivity;
    }

    public FragmentCourseList()
    {
    }

    /**
     * Inflates the layout without a parent and keeps it in view for initView and
     * setViewShowStatus.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_courselist, null);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setViewShowStatus below, which relies on the bound layout;
        // initData then seeds the filter history with the starting filter.
        initView();
        initData();
        
        // Only filter mode loads here, fetching page 1 with the default filter; search mode waits
        // for addSearchCourseModels to supply its first results.
        if(TextUtils.isEmpty(fromTag))
        {
	        // 加载数据
	        setViewShowStatus(1);
	        
	        searchCourse(false);
        }
    }

    /** 初始化界面组件 **/
    private void initView()
    {
        // Binds the filter bar and list. Each slot's text view shows the value from the popup that
        // slot opens: the second slot shows the area from popup tag 2 and the fourth the sort
        // order from popup tag 4, as onClick pairs them.
        chooseCourseLinearLayout = (LinearLayout) view.findViewById(R.id.fragmencoursetlist_shuaixuanbar_choosecourse_linearlayout);
        chooseKindsLinearLayout = (LinearLayout) view.findViewById(R.id.fragmencoursetlist_shuaixuanbar_chooseleixing_linearlayout);
        chooseTeacherPriceLinearLayout = (LinearLayout) view.findViewById(R.id.fragmencoursetlist_shuaixuanbar_chooseteacherprice_linearlayout);
        chooseAreaLinearLayout = (LinearLayout) view.findViewById(R.id.fragmencoursetlist_shuaixuanbar_choosearea_linearlayout);
        popwindowbackgroundview = view.findViewById(R.id.popwindowbackgroundview);
        chooseCourseTextView = (TextView) view.findViewById(R.id.fragmencoursetlist_shuaixuanbar_choosecourse_TextView);
        chooseAreaTextView = (TextView) view.findViewById(R.id.fragmencoursetlist_shuaixuanbar_chooseleixing_TextView);
        chooseShouKeFangShiTextView = (TextView) view.findViewById(R.id.fragmencoursetlist_shuaixuanbar_chooseteacherprice_TextView);
        choosePaiXuTextView = (TextView) view.findViewById(R.id.fragmencoursetlist_shuaixuanbar_choosearea_TextView);
        searchCourseImageView = (ImageView) view.findViewById(R.id.fragmencoursetlist_searchImageView_toplayout);
        zhikanzijiTextView = (TextView) view.findViewById(R.id.bar_zhikanziji);
        zhikanzijiTextView.setOnClickListener(this);// 只看自己
        
        searchCourseImageView.setOnClickListener(this);// 搜索课程
        chooseCourseLinearLayout.setOnClickListener(this);// 课程筛选
        chooseKindsLinearLayout.setOnClickListener(this);//类型筛选
        chooseTeacherPriceLinearLayout.setOnClickListener(this);//老师授课方式筛选
        chooseAreaLinearLayout.setOnClickListener(this);//区域筛选

        listView = (XListView) view.findViewById(R.id.fragmencoursetlist__listview);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
        // The list's own pull-to-load is off; load-more is triggered by onScrollStateChanged when
        // the last row is visible.
        listView.setPullLoadEnable(false);
        // Header time is read from local storage under TAG; stopLoad writes it after each request.
        listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));

        reLoadView = (ImageView) view.findViewById(R.id.load_reload);
        reLoadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// The filter popups read App.basicModel, so the retry also re-requests basic data
            	// when it is missing.
            	if(App.basicModel== null || App.basicModel.data == null)
				{
        			App.getBasic();// 全局 基础数据
				}
            	
                setViewShowStatus(1);
                // Set so that if this retry fails as well, searchCourse shows the error view
                // again.
                isFirst = true;
                onRefresh();
            }
        });
        
        // Search mode hides the whole filter bar and its divider, since searchCourseAndTeacher
        // does not take the filter bean.
        if(!TextUtils.isEmpty(fromTag) && CourseSearchActivity.TAG.equals(fromTag))
        {
        	view.findViewById(R.id.fragmencoursetlist_shuaixuanbar_linearlayout).setVisibility(View.GONE);
        	view.findViewById(R.id.fragmencoursetlist_line_1).setVisibility(View.GONE);
        }
    }

    /**
     * Pushes a copy of the starting filter so the stack has a base entry; goBack treats a stack of
     * one as nothing to undo and lets the host handle back.
     */
    private void initData()
    {
    	if (TextUtils.isEmpty(fromTag)) 
    	{
			teacherTagBeanList.add(teacherTagBean.copy());
		}
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Page analytics: this onPageStart is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("课程列表页"); //统计页面
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("课程列表页");
    }
    
    /**
     * Restarts the list from its first page. Both branches do nothing while a request is pending,
     * and both clear isMore so the callback replaces the adapter rather than appending.
     */
    @Override
    public void onRefresh()
    {
        if(!TextUtils.isEmpty(fromTag) && CourseSearchActivity.TAG.equals(fromTag))
        {
            if (!isLoading)
            {
                isMore = false;
                // Requests course page 1 (l_page); pageIndex goes only into the teacher page
                // argument, and the callback sets it to 1 when results arrive.
                searchCourseAndTeacher(1, keyString, pageIndex, pageSize, 1, pageSize);
            }
        }
        else
        {
	        if (!isLoading)
	        {
	            isMore = false;
	            // Saved before resetting so a failed refresh puts pageIndex back, e.g. after
	            // reading page 4 a failed refresh leaves pageIndex at 4.
	            previouspageIndex = pageIndex;
	            pageIndex = 1;
	            searchCourse(false);
	        }
        }

    }

    @Override
    public void onLoadMore()
    {
        // Fetches the next page only when no request is pending and the last response reported
        // more rows; the guard also absorbs repeated scroll events.
        if (!isLoading && isMore)
        {
            if(!TextUtils.isEmpty(fromTag) && CourseSearchActivity.TAG.equals(fromTag))
            {
                // Asks for course page pageIndex + 1 without changing pageIndex; the success
                // callback increments it only when rows are appended, e.g. 2, request 3, then
                // pageIndex 3.
                searchCourseAndTeacher(1, keyString, pageIndex, pageSize, pageIndex + 1, pageSize);
            }
            else
            {
	            // System.gc is only a hint to the runtime before the next page of rows is added.
	            System.gc();
	            // Advance first and remember the old page so searchCourse's failure paths can step
	            // back: from page 2 this requests page 3 and a failure returns pageIndex to 2.
	            previouspageIndex = pageIndex;
	            pageIndex++;
	            searchCourse(false);
            }
        }
    }

    public void stopLoad()
    {
        // Ends both the refresh and load-more indicators after a request. The header time is set
        // from the stored value before the current time is saved, so the time saved here is what
        // the next call displays; nothing happens while the list is unbound.
        if (listView != null)
        {
            listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(getActivity(), TAG);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Any scroll-state change while the last position is visible asks for more: with 14 items,
        // last visible position 13 triggers onLoadMore, whose own guard stops duplicate requests.
        if (view.getLastVisiblePosition() == view.getCount() - 1)
        {
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
                case R.id.fragmencoursetlist_searchImageView_toplayout://搜索
                {
                    // Opens the search screen, telling it through the activityFrom extra that it
                    // was started from this list.
                    Intent searchintent = new Intent(getActivity(),CourseSearchActivity.class);
                    searchintent.putExtra("activityFrom", "FragmentCourseList");
                    startActivity(searchintent);
                }
                break;
                case R.id.bar_zhikanziji://只看自己
                {
                    if (!isLoading)
                    {
                        // Flips mine_only: a null, empty or "0" value becomes "1", anything else
                        // becomes "0". The bean is edited in place and no history entry is pushed.
                        if(!TextUtils.isEmpty(teacherTagBean.mine_only) && !"0".equals(teacherTagBean.mine_only))
                        {
                            teacherTagBean.mine_only = "0";
                        }
                        else
                        {
                            teacherTagBean.mine_only = "1";
                        }
                        if(isLoading)
                        {
                            ToastUtil.showShortToast(getActivity(),"正在加载中,请稍候再试");
                            return;
                        }
                        // Starts over at page 1 without nulling the adapter or setting isFirst, so
                        // current rows stay visible and a failure leaves them in place; isMore
                        // false makes a success replace them.
                        isMore = false;
                        pageIndex = 1;
                        previouspageIndex = pageIndex;
                        // Within this class only this toggle passes true, which shows a progress
                        // dialog for the request.
                        searchCourse(true);
                    }
                }
                break;
                case R.id.fragmencoursetlist_shuaixuanbar_choosecourse_linearlayout://课程筛选
                {
                    // Filter popups are refused while a request runs, since a pick resets
                    // pageIndex and calls onRefresh, which ignores calls mid-request.
                    if (!isLoading)
                    {
                        // Records the tap as an analytics event, then opens popup tag 1, the
                        // two-level course tag list.
                        UMUtil.umClick(getActivity(), "3_0_click_102", "课程列表页课程筛选");
                        showChoosePopWindow(1, v);
                    }
                }
                break;
                case R.id.fragmencoursetlist_shuaixuanbar_chooseleixing_linearlayout://课程类型筛选
                {
                    if (!isLoading)
                    {
                        UMUtil.umClick(getActivity(), "3_0_click_103", "课程列表页类型筛选");
                        // This slot opens popup tag 2, the area list; its picks are shown in
                        // chooseAreaTextView.
                        showChoosePopWindow(2, v);
                    }
                }
                break;
                case R.id.fragmencoursetlist_shuaixuanbar_chooseteacherprice_linearlayout://授课方式筛选
                {
                    if (!isLoading)
                    {
                        UMUtil.umClick(getActivity(), "3_0_click_104", "课程列表页价格筛选");
                        // Opens popup tag 3, the teaching-mode list read from App.basicModel.
                        showChoosePopWindow(3, v);
                    }
                }
                break;
                case R.id.fragmencoursetlist_shuaixuanbar_choosearea_linearlayout://区域筛选
                {
                    if (!isLoading)
                    {
                        UMUtil.umClick(getActivity(), "3_1_click_116", "课程列表页区域筛选");
                        // Opens popup tag 4, the sort list built from paixu; its picks are shown
                        // in choosePaiXuTextView.
                        showChoosePopWindow(4, v);
                    }
                }
                break;
            default:
                break;
        }
    }

    public boolean isLoading()
    {
        // Lets the host check whether a request is in flight.
        return isLoading;
    }

    /**
     * 按系统返回键返回
     */
    public boolean goBack()
    {
        // Returns true when the host should handle back itself, which happens when the history
        // holds at most the base filter; otherwise returns false, either doing nothing while a
        // request runs or popping the latest filter and reloading.
        boolean cangoback = false;
        if (teacherTagBeanList.size() <= 1)
        {
            cangoback = true;
            return cangoback;
        }
        else
        {
            if (isLoading)
            {
                return false;
            }
        }

        // 显示加载中
        setViewShowStatus(1);
        courseListAdapter = null;
        isFirst = true;
        // The previous snapshot becomes current before the last one is removed; e.g. history [A,
        // B, C] leaves teacherTagBean as B and history [A, B]. teacherTagBean is now the list's
        // own object, which is why the handlers copy it before editing.
        teacherTagBean = teacherTagBeanList.get(teacherTagBeanList.size() - 2);
        teacherTagBeanList.remove(teacherTagBeanList.size() - 1);
        // Bar labels are rewritten from the restored filter, since they may still show the popped
        // selection.
        setSelectTextView(teacherTagBean);

        // Page 1 with the null adapter and isFirst above makes the reload a fresh list.
        pageIndex = 1;
        onRefresh();
        return cangoback;
    }

    /**
     * Shows each filter field in its bar slot, falling back to that slot's default label when a
     * field is empty.
     */
    private void setSelectTextView(TeacherTagBean teacherTagBean)
    {
        chooseCourseTextView.setText(TextUtils.isEmpty(teacherTagBean.tag_cn)?"全部课程":teacherTagBean.tag_cn);
        chooseAreaTextView.setText(TextUtils.isEmpty(teacherTagBean.area)?"全部区域":teacherTagBean.area);
        chooseShouKeFangShiTextView.setText(TextUtils.isEmpty(teacherTagBean.who_come)?"授课方式":teacherTagBean.who_come);
        choosePaiXuTextView.setText(TextUtils.isEmpty(teacherTagBean.sort)?"默认排序":teacherTagBean.sort);
    }


    /**
     * 显示选择弹框
     * @param tag 1 课程选择 2 区域选择 3 授课方式选择 4 排序选择
     * @param showDownView 要显示在的控件
     */
    private void showChoosePopWindow(final int tag, View showDownView)
    {
        // Filter data comes from the global App.basicModel; without it no popup is built and the
        // tap does nothing.
        if (App.basicModel == null || App.basicModel.data == null)
        {
            return;
        }

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragmentteacherlist_choose_popwindow, null);
        // Focusable popup at full width (MATCH_PARENT); its height is replaced below from the item
        // count.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 获取popwindow里的三角形view
        View triangle_linearlayout = view.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout);
        // measure(0, 0) measures the arrow row unconstrained so its height can seed the popup
        // height before the popup is laid out.
        triangle_linearlayout.measure(0, 0);
        int trangleHeight = triangle_linearlayout.getMeasuredHeight();

        // 计算popwindow的高度
        int popupWindowHeight = trangleHeight;

        LinearLayout triangle_linearlayout_1 = (LinearLayout) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_1);
        LinearLayout triangle_linearlayout_2 = (LinearLayout) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_2);
        LinearLayout triangle_linearlayout_3 = (LinearLayout) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_3);
        LinearLayout triangle_linearlayout_4 = (LinearLayout) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_4);

        // The left list shows the options for the chosen tag; the right list is filled only for
        // tag 1, with second-level course tags.
        final ListView leftListView = (ListView) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_left_listview);
        final ListView rightListView = (ListView) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_right_listview);

        // Receives right-list picks for tag 1 as what 5; msg.obj holds the child tag model, the
        // parent as a ModelClass, and the child's position.
        final Handler popWindowHandler_course = new Handler()//三级分类 课程类型
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 5:// 课程类型
                    {
                        // Copy first so the history snapshot that teacherTagBean may point to
                        // after goBack stays untouched.
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object = (Object[]) msg.obj;
                        BasicTeacherTagsChildrenModel model = (BasicTeacherTagsChildrenModel) object[0];
                            // Marks a completed pick so the dismiss listener keeps the positions
                            // chosen in this popup.
                            rightListViewClicked = true;

                        if (popupWindow != null)
                        {
                            popupWindow.dismiss();
                        }

                        // A blank or catch-all child picks the parent itself: tag_id becomes the
                        // parent id and the child position resets to 0.
                        if (TextUtils.isEmpty(model.name) || "全部".equals(model.name) || "不限".equals(model.name))
                        {
                            // Picking what is already selected closes the popup without pushing
                            // history or reloading; break leaves the switch before the reload
                            // steps.
                            if (!TextUtils.isEmpty(teacherTagBean.tag_id) && teacherTagBean.tag_id.equals(model.id))
                            {
                                break;
                            }
                            FragmentTeacherListLeftChooseAdapter.ModelClass modelClass = (FragmentTeacherListLeftChooseAdapter.ModelClass) object[1];
                            chooseCourseTextView.setText(modelClass.name==null?"":modelClass.name);
                            teacherTagBean.tag_id = modelClass.id;
                            teacherTagBean.tag_cn = modelClass.name;
                            teacherTagBean.history_tag_id_child_position = 0;
                        }
                        else
                        {
                            // Same guard for a specific child: an unchanged tag_id means nothing
                            // to reload.
                            if (teacherTagBean.tag_id.equals(model.id))
                            {
                                break;
                            }
                            chooseCourseTextView.setText(model.name);
                            teacherTagBean.tag_cn = model.name;
                            teacherTagBean.tag_id = model.id;
                            // Child position is remembered so the next opening of the popup
                            // scrolls the right list to it.
                            teacherTagBean.history_tag_id_child_position = (Integer) object[2];
                        }

                        // Reload sequence shared by every pick: loading view, null adapter and
                        // isFirst start a fresh list, the pushed copy lets goBack return here, and
                        // page 1 is fetched through onRefresh.
                        setViewShowStatus(1);
                        courseListAdapter = null;
                        isFirst = true;
                        teacherTagBeanList.add(teacherTagBean.copy());
                        // 加载数据
                        pageIndex = 1;
                        onRefresh();
                    }
                        break;

                    default:
                        break;
                }
            }

        };

        // Receives left-list picks, with msg.what equal to the popup tag; for tags 2 to 4 msg.obj
        // holds the picked ModelClass and its position.
        Handler popWindowHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    // msg.obj holds the parent's children, the parent as a ModelClass and the
                    // parent position. A parent with children only fills the right list; the
                    // filter changes when a child is picked.
                    case 1:// 课程列表
                    {
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object = (Object[]) msg.obj;
                        List<BasicTeacherTagsChildrenModel> basicTeacherTagModelList = (List<BasicTeacherTagsChildrenModel>) object[0];
                        if (basicTeacherTagModelList != null && basicTeacherTagModelList.size() > 0)
                        {
                            if (rightListView.getVisibility() == View.GONE || rightListView.getVisibility() == View.INVISIBLE)
                            {
                                rightListView.setVisibility(View.VISIBLE);
                            }

                            // Left pick recorded without a right pick; if the popup is dismissed
                            // now, the listener restores the positions saved at opening.
                            leftListViewClicked = true;
                            
                            // Stored in the working copy so the right list and a later reopening
                            // point at this parent.
                            teacherTagBean.history_tag_id_main_position = (Integer) object[2];
                            FragmentTeacherListRightChooseAdapter fragmentTeacherListRightChooseAdapter = new FragmentTeacherListRightChooseAdapter(getActivity(), basicTeacherTagModelList,
                                    (FragmentTeacherListLeftChooseAdapter.ModelClass) object[1], popWindowHandler_course);
                            rightListView.setAdapter(fragmentTeacherListRightChooseAdapter);

                        }
                        else
                            // 直接跳转
                        {
                            // A parent without children counts as a complete pick and is treated
                            // as all courses.
                            leftListViewClicked = true;
                            rightListViewClicked = true;

                            if (popupWindow != null)
                            {
                                popupWindow.dismiss();
                            }

                            // Only an active course filter is cleared and reloaded; if none was
                            // set the popup just closes.
                            if (!TextUtils.isEmpty(teacherTagBean.tag_id))
                            {
                                chooseCourseTextView.setText("全部课程");
                                teacherTagBean.tag_id = "";
                                teacherTagBean.tag_cn = "全部课程";
                                teacherTagBean.history_tag_id_main_position = 0;
                                // 重新加载
                                setViewShowStatus(1);
                                courseListAdapter = null;
                                isFirst = true;
                                teacherTagBeanList.add(teacherTagBean.copy());
                                // 加载数据
                                pageIndex = 1;
                                onRefresh();
                            }

                        }
                    }
                        break;
                    // Area pick. A blank name or one of the listed placeholder names clears the
                    // area; any other name becomes the area filter.
                    case 2:// 区域
                    {
                        
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object = (Object[]) msg.obj;
                        FragmentTeacherListLeftChooseAdapter.ModelClass modelClass_coursekind = (FragmentTeacherListLeftChooseAdapter.ModelClass) object[0];
                        
                        if (popupWindow != null)
                        {
                            popupWindow.dismiss();
                        }

                        if (TextUtils.isEmpty(modelClass_coursekind.name) || "全部".equals(modelClass_coursekind.name)
                                || "不限".equals(modelClass_coursekind.name) || "面议".equals(modelClass_coursekind.name))
                        {
                            // Clearing an area that is already empty returns before the reload,
                            // leaving history and list as they were.
                            if(TextUtils.isEmpty(teacherTagBean.area))
                            {
                                return;
                            }
                            
                            chooseAreaTextView.setText("全部区域");
                            teacherTagBean.area = "";
                            teacherTagBean.history_area_id_main_position = 0;
                        }
                        else
                        {
                            // Choosing the current area again also returns without reloading.
                            if(!TextUtils.isEmpty(teacherTagBean.area) && teacherTagBean.area.equals(modelClass_coursekind.name))
                            {
                                return;
                            }
                            
                            chooseAreaTextView.setText(modelClass_coursekind.name);
                            teacherTagBean.area = modelClass_coursekind.name;
                            teacherTagBean.history_area_id_main_position=(Integer) object[1];
                        }

                        // 重新加载
                        setViewShowStatus(1);
                        // Same fresh-list reload as for course picks, with the new area snapshot
                        // pushed onto history.
                        courseListAdapter = null;
                        isFirst = true;
                        teacherTagBeanList.add(teacherTagBean.copy());
                        // 加载数据
                        pageIndex = 1;
                        onRefresh();
                    }
                        break;
                    // Teaching-mode pick, handled like the area: placeholders clear who_come, an
                    // unchanged choice returns early, anything else is stored and reloaded.
                    case 3:// 授课方式
                    {
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object = (Object[]) msg.obj;
                        FragmentTeacherListLeftChooseAdapter.ModelClass modelClass_teacherprice = (FragmentTeacherListLeftChooseAdapter.ModelClass) object[0];
                        
                        if (popupWindow != null)
                        {
                            popupWindow.dismiss();
                        }

                        if (TextUtils.isEmpty(modelClass_teacherprice.name) || "全部".equals(modelClass_teacherprice.name)
                                || "不限".equals(modelClass_teacherprice.name))
                        {
                            if(TextUtils.isEmpty(teacherTagBean.who_come))
                            {
                                return;
                            }
                            
                            chooseShouKeFangShiTextView.setText("授课方式");
                            teacherTagBean.who_come="";
                            teacherTagBean.history_who_come_main_position = 0;
                        }
                        else// 判断是否选择相同的
                        {
                            if(!TextUtils.isEmpty(teacherTagBean.who_come) && teacherTagBean.who_come.equals(modelClass_teacherprice.name))
                            {
                                return;
                            }
                            
                            chooseShouKeFangShiTextView.setText(modelClass_teacherprice.name);
                            teacherTagBean.who_come = modelClass_teacherprice.name;
                            teacherTagBean.history_who_come_main_position = (Integer) object[1];
                        }

                        // 重新加载
                        setViewShowStatus(1);
                        courseListAdapter = null;
                        isFirst = true;
                        teacherTagBeanList.add(teacherTagBean.copy());
                        // 加载数据
                        pageIndex = 1;
                        onRefresh();
                    }
                        break;
                    // Sort pick. The first paixu label counts as clearing, so sort stays empty for
                    // the default order and holds the label text otherwise.
                    case 4:// 排序
                    {
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object = (Object[]) msg.obj;
                        FragmentTeacherListLeftChooseAdapter.ModelClass modelClass_area = (FragmentTeacherListLeftChooseAdapter.ModelClass) object[0];
                        
                        if (popupWindow != null)
                        {
                            popupWindow.dismiss();
                        }

                        if (TextUtils.isEmpty(modelClass_area.name) || "全部".equals(modelClass_area.name)
                                || "不限".equals(modelClass_area.name) || "默认排序".equals(modelClass_area.name))
                        {
                            if(TextUtils.isEmpty(teacherTagBean.sort))
                            {
                                return;
                            }
                            
                            choosePaiXuTextView.setText("默认排序");
                            teacherTagBean.sort = "";
                            teacherTagBean.history_sort_main_position = 0;
                        }
                        else
                        {
                            if(!TextUtils.isEmpty(teacherTagBean.sort) && teacherTagBean.sort.equals(modelClass_area.name))
                            {
                                return;
                            }
                            
                            choosePaiXuTextView.setText(modelClass_area.name);
                            teacherTagBean.sort = modelClass_area.name;
                            teacherTagBean.history_sort_main_position = (Integer) object[1];
                        }

                        // 重新加载
                        setViewShowStatus(1);
                        courseListAdapter = null;
                        isFirst = true;
                        teacherTagBeanList.add(teacherTagBean.copy());
                        // 加载数据
                        pageIndex = 1;
                        onRefresh();
                    }
                        break;
                    default:
                        break;
                }
            }

        };

        if (tag == 1)// 课程列表选择
        {
            if (App.basicModel.data.getTeach_tags() != null && App.basicModel.data.getTeach_tags().size() > 0)
            {
                triangle_linearlayout_1.setVisibility(View.VISIBLE);
                rightListView.setVisibility(View.VISIBLE);
                // isSelected flags live on the shared basic data, so every flag is cleared first
                // and, when a course filter is active, the remembered parent is marked again.
                if(!TextUtils.isEmpty(teacherTagBean.tag_id))
                {
                    for (int i = 0; i < App.basicModel.data.getTeach_tags().size(); i++)
                    {
                        App.basicModel.data.getTeach_tags().get(i).isSelected = false;
                    }
                    App.basicModel.data.getTeach_tags().get(teacherTagBean.history_tag_id_main_position).isSelected = true;
                }
                else
                {
                    for (int i = 0; i < App.basicModel.data.getTeach_tags().size(); i++)
                    {
                        App.basicModel.data.getTeach_tags().get(i).isSelected = false;
                    }
                }
                

                // Height is the arrow row plus one item height per entry, capped at the
                // popwindowHeight dimension: a 20px arrow and 5 items at 45px give 245, kept under
                // a 300 cap, while 10 items give 470 and the cap applies. The += truncates the
                // float product back to int.
                popupWindowHeight += (App.basicModel.data.getTeach_tags().size() * getActivity().getResources().getDimension(R.dimen.popwindowListViewItemHeight));

                int maxHeight = (int) getActivity().getResources().getDimension(R.dimen.popwindowHeight);
                if (popupWindowHeight <= maxHeight)
                {
                    popupWindow.setHeight(popupWindowHeight);
                }
                else
                {
                    popupWindow.setHeight(maxHeight);
                }

                // Picks from this adapter reach popWindowHandler, where case 1 handles the course
                // list.
                FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(getActivity(), App.basicModel.data.getTeach_tags(), popWindowHandler, "1");
                leftListView.setAdapter(leftAdapter);
                
                // Positions at opening are saved so a dismissal without a complete pick can
                // restore them.
                privous_parent_tag_id_position = teacherTagBean.history_tag_id_main_position;
                leftListView.setSelection(teacherTagBean.history_tag_id_main_position);
                
                // With a course filter active, the right list is filled at once with the
                // remembered parent's children and scrolled to the remembered child.
                if(!TextUtils.isEmpty(teacherTagBean.tag_id))
                {
                    List<BasicTeacherTagsChildrenModel> children = App.basicModel.data.getTeach_tags().get(teacherTagBean.history_tag_id_main_position).children;
                    if (children == null)
                    {
                        // No children: returns before the popup is shown, so this tap opens
                        // nothing.
                        return;
                    }
                    
                    // ModelClass is an inner class, so an adapter instance is needed to create
                    // one.
                    FragmentTeacherListLeftChooseAdapter.ModelClass modelClass=new FragmentTeacherListLeftChooseAdapter().new ModelClass();
                    modelClass.id = App.basicModel.data.getTeach_tags().get(teacherTagBean.history_tag_id_main_position).id;
                    modelClass.name = App.basicModel.data.getTeach_tags().get(teacherTagBean.history_tag_id_main_position).name;
                    
                    FragmentTeacherListRightChooseAdapter fragmentTeacherListRightChooseAdapter = new FragmentTeacherListRightChooseAdapter(getActivity(), children, modelClass, popWindowHandler_course);
                    rightListView.setAdapter(fragmentTeacherListRightChooseAdapter);
                    
                    privous_tag_id_position = teacherTagBean.history_tag_id_child_position;
                    rightListView.setSelection(teacherTagBean.history_tag_id_child_position);
                }
            }
            else
            {
                // No course tags: the user is told to retry, basic data is requested again, and no
                // popup is shown.
                ToastUtil.showLongToast(getActivity(), "筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
                App.getBasic();// 全局 基础数据
                return;
            }
        }
        else if (tag == 2)// 区域选择
        {
            // Tag 2: one-level area list, sized by the same rule as tag 1.
            if (App.basicModel.data.getArea_tree() != null && App.basicModel.data.getArea_tree().size() > 0)
            {
                popupWindowHeight += (App.basicModel.data.getArea_tree().size() * getActivity().getResources().getDimension(R.dimen.popwindowListViewItemHeight));
                int maxHeight = (int) getActivity().getResources().getDimension(R.dimen.popwindowHeight);
                if (popupWindowHeight <= maxHeight)
                {
                    popupWindow.setHeight(popupWindowHeight);
                }
                else
                {
                    popupWindow.setHeight(maxHeight);
                }

                triangle_linearlayout_2.setVisibility(View.VISIBLE);
                FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(getActivity(), App.basicModel.data.getArea_tree(), popWindowHandler, "2", null);
                leftListView.setAdapter(leftAdapter);

            }
            else
            {
                ToastUtil.showLongToast(getActivity(), "筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
                App.getBasic();// 全局 基础数据
                return;
            }
        }
        else if (tag == 3)// 授课方式
        {
            // Tag 3: one-level teaching-mode list from basic data, same sizing rule.
            if (App.basicModel.data.getWho_come() != null && App.basicModel.data.getWho_come().size() > 0)
            {
                popupWindowHeight += (App.basicModel.data.getWho_come().size() * getActivity().getResources().getDimension(R.dimen.popwindowListViewItemHeight));
                int maxHeight = (int) getActivity().getResources().getDimension(R.dimen.popwindowHeight);
                if (popupWindowHeight <= maxHeight)
                {
                    popupWindow.setHeight(popupWindowHeight);
                }
                else
                {
                    popupWindow.setHeight(maxHeight);
                }

                triangle_linearlayout_3.setVisibility(View.VISIBLE);
                FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(getActivity(), App.basicModel.data.getWho_come(), popWindowHandler, "3", null,
                        null, null, null, null, null);
                leftListView.setAdapter(leftAdapter);
            }
            else
            {
                ToastUtil.showLongToast(getActivity(), "筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
                App.getBasic();// 全局 基础数据
                return;
            }
        }
        else if (tag == 4)// 排序选择
        {
            // Tag 4 needs no basic data; its list is built from paixu with id and name both set to
            // the label, so three labels give three rows.
            popupWindowHeight += (paixu.length * getActivity().getResources().getDimension(R.dimen.popwindowListViewItemHeight));
            int maxHeight = (int) getActivity().getResources().getDimension(R.dimen.popwindowHeight);
            if (popupWindowHeight <= maxHeight)
            {
                popupWindow.setHeight(popupWindowHeight);
            }
            else
            {
                popupWindow.setHeight(maxHeight);
            }

            List<BasicPriceModel> paiXuList = new ArrayList<BasicPriceModel>();
            for (int i = 0; i < paixu.length; i++)
            {
                BasicPriceModel model = new BasicPriceModel();
                model.id = paixu[i];
                model.name = paixu[i];
                paiXuList.add(model);
            }

            triangle_linearlayout_4.setVisibility(View.VISIBLE);
            FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(getActivity(), paiXuList, popWindowHandler, "4", null, null);
            leftListView.setAdapter(leftAdapter);
        }

        // 设置popwindow背景颜色
        popwindowbackgroundview.setVisibility(View.VISIBLE);
        // Runs however the popup closes. For tag 1 an incomplete pick rolls the remembered
        // positions back; flags and saved positions are then reset so the next popup starts clean.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                if((!leftListViewClicked || !rightListViewClicked) && tag==1)
                {
                    teacherTagBean.history_tag_id_main_position = privous_parent_tag_id_position;
                    teacherTagBean.history_tag_id_child_position = privous_tag_id_position;
                }
                
                leftListViewClicked = false;
                rightListViewClicked = false;
                privous_parent_tag_id_position = -1;
                privous_tag_id_position = -1;
                
                popwindowbackgroundview.setVisibility(View.GONE);
            }
            
        });
        // Dims the list behind the popup with a partly transparent ARGB colour on the overlay
        // view.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popwindowbackgroundview.setBackgroundDrawable(dw);

        // 必须设置这一条，才能点击popWindow外部时，popWindow自动消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // Shown directly under the tapped bar slot.
        popupWindow.showAsDropDown(showDownView);
        popupWindow.update();
    }

    // 上次点击的记录
    private int privous_tag_id_position = -1;
    /**
     * Positions saved when a popup opens; -1 means no popup is open.
     */
    private int privous_parent_tag_id_position=-1;
    //用于控制如果点击左边,没有点右边则重置当前的父ID
    private boolean leftListViewClicked = false;
    /**
     * Both flags must be set by the time a tag 1 popup closes for its new positions to stand; the
     * dismiss listener resets them.
     */
    private boolean rightListViewClicked = false;
    /**
     * Activity given to the two-argument constructor.
     */
    private Activity fromActivity;
    
    /**
     * 设置显示状态
     * @param tag 1 加载中 2 加载数据成功 3 没有数据 ，4加载失败
     */
    private void setViewShowStatus(int tag)
    {
        // Each state makes exactly one of the loading, error, empty and list views visible and
        // hides the other three; any other value changes nothing.
        switch (tag)
        {
            case 1:// 加载中
            {
                view.findViewById(R.id.fragmencoursetlist_progress_loading).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragmencoursetlist_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragmencoursetlist_emptyLinearLayout).setVisibility(View.GONE);

                view.findViewById(R.id.fragmencoursetlist__listview).setVisibility(View.GONE);
            }
                break;
            case 2:// 加载数据成功
            {
                view.findViewById(R.id.fragmencoursetlist_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragmencoursetlist_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragmencoursetlist_emptyLinearLayout).setVisibility(View.GONE);

                view.findViewById(R.id.fragmencoursetlist__listview).setVisibility(View.VISIBLE);
            }
                break;
            case 3:// 没有数据
            {
                view.findViewById(R.id.fragmencoursetlist_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragmencoursetlist_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragmencoursetlist_emptyLinearLayout).setVisibility(View.VISIBLE);

                view.findViewById(R.id.fragmencoursetlist__listview).setVisibility(View.GONE);
            }
                break;
            case 4:// 加载失败
            {
                view.findViewById(R.id.fragmencoursetlist_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragmencoursetlist_load_error).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragmencoursetlist_emptyLinearLayout).setVisibility(View.GONE);

                view.findViewById(R.id.fragmencoursetlist__listview).setVisibility(View.GONE);
            }
                break;
            default:
                break;
        }
    }

    /**
     * Takes search-mode results from a caller. keyString, page and pagesize are stored so
     * onRefresh and onLoadMore continue through searchCourseAndTeacher from that point; a null
     * list is treated as empty.
     */
    public void addSearchCourseModels(String keyString, List<CourseModel> courseModels, boolean isFirst, int total_found, int page, int pagesize)
    {
        this.keyString = keyString;
        pageIndex = page;
        pageSize = pagesize;
        
        if(courseModels == null)
        {
            courseModels = new ArrayList<CourseModel>();
        }
        
        // isFirst here is the parameter, not the field. A first batch replaces the adapter and
        // sets isMore from its size against total_found: 12 of 30 leaves more to load, 30 of 30
        // does not.
        if(isFirst)
        {
            if(courseModels.size() >= total_found)
            {
                isMore = false;
            }
            else
            {
                isMore = true;
            }
            
            courseListAdapter = new FragmentTeacherCourseListAdapter(getActivity(), handler, courseModels,isMore);
            listView.setAdapter(courseListAdapter);
        }
        else
        {
            // Later batches append to the existing adapter and leave isMore unchanged; with no
            // adapter they are dropped.
            if(courseListAdapter != null)
            {
                courseListAdapter.add(courseModels);
            }
        }
        
        // Shows the list when any rows are held, otherwise the empty view.
        if(courseListAdapter != null)
        {
            if(courseListAdapter.getCount() > 0)
            {
                setViewShowStatus(2);    
            }
            else
            {
                setViewShowStatus(3);
            }
        }
        else
        {
            setViewShowStatus(3);
        }
        
    }
    
    /**
     * 搜索课程
     */
    public <T> void searchCourse(boolean is_mine_only)
    {
        // Fetches page pageIndex for the current filter. Callers set pageIndex, previouspageIndex
        // and isMore first; isMore decides whether the response replaces or extends the list, and
        // both callbacks clear isLoading and call stopLoad.
        if(is_mine_only)
        {
            showCustomProgressDialog("正在加载中...", true, null);
        }
        
        isLoading = true;

        CourseServer.searchCourse(getActivity(),teacherTagBean, "", pageIndex, pageSize, new HttpCallBack()
        {

            @Override
            public void success(String value, int code)
            {
                LogUtils.i("找课程  ："+value);
                
                // Dismissed on every response whether or not a dialog was shown.
                dismissCustomProgressDialog();
                
                CourseListStatusModel model = JsonUtil.JsonToBean(CourseListStatusModel.class, value);
                // Success is the string code "0"; any other code or an unparsable body takes the
                // error branch below.
                if (model != null && model.code != null && model.code.equals("0"))
                {
                    // Load-more response: rows are appended and the view state stays as it was.
                    if (isMore)
                    {
                        if (courseListAdapter != null && model.data != null && model.data.lessons != null)
                        {
                            courseListAdapter.add(model.data.lessons);
                        }
                    }
                    else
                    {
                        // Refresh response: a non-empty page becomes a new adapter; an empty one
                        // shows the empty view without replacing the old adapter.
                        if (model.data != null && model.data.lessons != null && model.data.lessons.size() != 0)
                        {
                            setViewShowStatus(2);

                            courseListAdapter = new FragmentTeacherCourseListAdapter(getActivity(), handler, model.data.lessons,isMore);
                            listView.setAdapter(courseListAdapter);

                        }
                        else
                        {
                            setViewShowStatus(3);
                        }
                    }

                    // 判断已加载条数是否达到总数，未达到则有更多
                    int total_found = 0;
                    // total_found arrives as a string; if it cannot be parsed it stays 0 and
                    // paging stops.
                    try
                    {
                        if (model.getData() != null)
                        {
                            total_found = Integer.valueOf(model.getData().total_found);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                    
                    int hasTotal = 0;
                    if(courseListAdapter != null)
                    {
                        hasTotal = courseListAdapter.getCount();
                    }
                    // More pages exist only when fewer rows are held than the total and this page
                    // was full: with pageSize 12 and 30 total, isMore stays true after 12 and 24
                    // rows, and a third page of 6 makes 30 and ends paging.
                    if(hasTotal < total_found && model.data.lessons != null && model.data.lessons.size() >= pageSize)
                    {
                        isMore = true;
                    }
                    else
                    {
                        isMore = false;
                    }
                    if(courseListAdapter != null)
                    {
                        // The adapter is given the same flag so it knows whether more rows follow.
                        courseListAdapter.setIsMore(isMore);
                    }
                }
                else
                {
                    // model can be null here when parsing failed; the catch absorbs that so the
                    // steps below still run.
                    try
                    {
                        if(!TextUtils.isEmpty(model.message))
                        {
                            ToastUtil.showShortToast(getActivity(), model.message);
                        }
                    }
                    catch(Exception e)
                    {
                    }
                    
                    // Only a failed first load replaces the screen with the error view; a failed
                    // later page keeps the rows already shown.
                    if (isFirst)
                    {
                        setViewShowStatus(4);
                    }

                    // Undoes the page step made before the request.
                    pageIndex = previouspageIndex;
                }

                isLoading = false;
                stopLoad();
                // 表示初始化页面
                if (isFirst)
                {
                    // After the first response isFirst goes false, so later failures keep the
                    // current list.
                    isFirst = !isFirst;
                }
            }

            @Override
            public void failure(String value, int code)
            {
                // Network failure mirrors the error branch: dismiss the dialog, end loading, show
                // the error view only on a first load and roll pageIndex back, then toast a
                // message built from code and value.
                dismissCustomProgressDialog();
                isLoading = false;
                stopLoad();
                if (isFirst)
                {
                    setViewShowStatus(4);
                    isFirst = !isFirst;
                }

                pageIndex = previouspageIndex;
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(getActivity(), code, value);
            }
        });
    }
    
    /***
     * 搜索老师和课程
     */
    public <T> void searchCourseAndTeacher(final int tag, final String keyString, int t_page, int t_per_page, int l_page, int l_per_page)
    {
        // Fetches search results for keyString with separate page arguments for teachers and
        // courses; the tmpls rows feed the list. pageIndex is never advanced before the request,
        // so a failure has nothing to roll back and leaves the view state unchanged.
        isLoading = true;

        CourseServer.searchCourseAndTeacher(getActivity(),keyString, t_page, t_per_page, l_page, l_per_page, new HttpCallBack()
        {
            @Override
            public void success(String value, int code)
            {
                LogUtils.i("搜索——找课程  ："+value);
                
                SearchCourseAndTeacherStatusBean model = JsonUtil.JsonToBean(SearchCourseAndTeacherStatusBean.class, value);

                // Success here is the integer code 0 with a data object.
                if (model != null && model.code == 0 && model.data != null)
                {
                    // Load-more: rows are appended and pageIndex advances to the page just
                    // received, e.g. 1 becomes 2 after course page 2 arrives.
                    if (isMore)
                    {
                        if (courseListAdapter != null && model.data!=null && model.data.tmpls  != null)
                        {
                            courseListAdapter.add(model.data.tmpls);
                            pageIndex++;
                        }
                    }
                    else
                    {
                        // Refresh: a non-empty result replaces the adapter and resets pageIndex to
                        // 1.
                        if (model.data!=null && model.data.tmpls != null && model.data.tmpls.size() != 0)
                        {
                            courseListAdapter = new FragmentTeacherCourseListAdapter(getActivity(), handler, model.data.tmpls,isMore);
                            listView.setAdapter(courseListAdapter);
                            pageIndex = 1;
                        }
                        else
                        {
                            // An empty result sets pageIndex to 0 when nothing is listed, so a
                            // later pageIndex + 1 request asks for page 1; existing rows keep
                            // their page.
                            if(courseListAdapter == null)
                            {
                                pageIndex = 0;
                            }
                            else if(courseListAdapter != null && courseListAdapter.getCount() == 0)
                            {
                                pageIndex = 0;
                            }
                        }
                    }

                    if(courseListAdapter==null)
                    {
                        isMore = false;
                    }
                    else
                    {
                        // Rows in the adapter are compared with data.l_total_found, and reaching
                        // it stops paging. Without an adapter there is nothing to page.
                        int total_count = model.data.l_total_found;
                        int actual_count = courseListAdapter.getCount();
                        if(actual_count >= total_count)
                        {
                            isMore = false;
                        }
                        else
                        {
                            isMore = true;
                        }
                    }
                }
                else
                {
                    // Error code or unparsable body: show the server message if there is one; the
                    // catch absorbs a null model so loading still ends.
                    try
                    {
                        if(!TextUtils.isEmpty(model.message))
                        {
                            ToastUtil.showShortToast(getActivity(), model.message);
                        }
                    }
                    catch(Exception e)
                    {
                    }
                }
                
                // Reached after either branch, so isLoading is cleared and the indicators stop for
                // every parsed or unparsed reply.
                isLoading = false;
                stopLoad();
            }

            @Override
            public void failure(String value, int code){
                // Failure only ends loading and reports; pageIndex and the list stay as they were.
                isLoading = false;
                stopLoad();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(getActivity(), code, value);
            }
        });
    }
}
