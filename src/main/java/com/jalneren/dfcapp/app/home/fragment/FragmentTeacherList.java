/*
 * Shows a paged, pull-to-refresh list of teachers in one of two modes: a filterable list fetched
 * through TeacherServer, or keyword search results fetched through CourseServer when fromTag
 * equals CourseSearchActivity.TAG. Filter picks for course tag, area, teaching age and price are
 * made in a PopupWindow, written into a fresh copy of teacherTagBean, and pushed onto
 * teacherTagBeanList, which goBack pops to undo them. The flags isLoading, isMore and isFirst,
 * together with pageIndex and previouspageIndex, are shared by onRefresh, onLoadMore and the HTTP
 * callbacks: a request sets isLoading, its callback clears it, recomputes isMore and restores the
 * page number on failure. display_mode chooses between a text-row adapter and a thumbnail adapter,
 * and setViewShowStatus switches between the loading, list, empty and error panes.
 */
package com.jalneren.dfcapp.app.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListLeftChooseAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListNineAdapter;
import com.jalneren.dfcapp.app.home.adapter.FragmentTeacherListRightChooseAdapter;
import com.jalneren.dfcapp.app.search.bean.SearchCourseAndTeacherStatusBean;
import com.jalneren.dfcapp.app.teacher.CourseSearchActivity;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.BasicTeacherTagModel;
import com.jalneren.dfcapp.model.BasicTeacherTagsChildrenModel;
import com.jalneren.dfcapp.model.TeacherListStatusModel;
import com.jalneren.dfcapp.model.TeacherModel;
import com.jalneren.dfcapp.model.TeacherTagBean;
import com.jalneren.dfcapp.server.CourseServer;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.DensityUtil;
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
 * Acts as its own XListView listener for pull-refresh and load-more, as the click listener for the
 * search, mode-switch and filter buttons, and as the scroll listener that triggers paging at the
 * list end.
 */
public class FragmentTeacherList extends Fragment implements XListView.IXListViewListener,View.OnClickListener,AbsListView.OnScrollListener{
    /**
     * 标签
     */
    private static final String TAG = "FragmentList";
    /**
     * Root view from onCreateView; initView, initData and setViewShowStatus look up children
     * through it, so none of them can run before onCreateView.
     */
    private View view;
    private ImageView searchImageView,searchImageView_top,pageSwitchImageView,pageSwitchImageView_top;//搜索,页面切换
    private LinearLayout chooseCourseLinearLayout,chooseAreaLinearLayout,chooseTeacherAgeLinearLayout,chooseTeacherPriceLinearLayout;//选择课程,地区,教龄,价格筛选LinearLayout
    private View popwindowbackgroundview;
    private TextView chooseCourseTextView,chooseAreaTextView,chooseTeacherAgeTextView,chooseTeacherPriceTextView;//选择课程,地区,教龄,价格筛选TextView
    private XListView listView;//列表
    private FragmentTeacherListAdapter teacherListAdapter;
    private FragmentTeacherListNineAdapter teacherListNineAdapter;
    /**
     * An empty fromTag selects the normal filterable teacher list; a value equal to
     * CourseSearchActivity.TAG selects search mode, which hides the filter bar and pages through
     * searchCourseAndTeacher.
     */
    private String fromTag="";
    private ImageView reLoadView;//重新加载
    /**
     * Stays empty until the first successful reply fills it from the server or falls back to "0";
     * every check uses "0".equals, so "0" selects the text adapter and any other value selects the
     * thumbnail adapter.
     */
    private String display_mode="";//教师展示模式0 仅文字模式 1 缩略图模式
    /**
     * Current filter. The filter handlers replace it with copy() before editing, so a snapshot
     * already pushed onto teacherTagBeanList is not changed by that edit.
     */
    private TeacherTagBean teacherTagBean = new TeacherTagBean();
    /**
     * History of applied filters; in normal mode initData pushes the starting filter, each applied
     * filter change pushes a copy, and goBack removes the last entry.
     */
    private List<TeacherTagBean> teacherTagBeanList = new ArrayList<TeacherTagBean>();
    /**
     * previouspageIndex holds the page number from before a normal-mode request so a failed reply
     * can put it back; for example onLoadMore on page 2 saves 2, moves to 3, and a failure resets
     * pageIndex to 2.
     */
    private int pageIndex=1;private int previouspageIndex=1;//上一页的页码
    /**
     * Also the full-page threshold: a reply with fewer than pageSize teachers ends paging in
     * searchTeacher. addSearchTeacherModels overwrites it with the size the caller passes.
     */
    private int pageSize=24;//页面大小
    /**
     * Decides what the next successful reply does: true appends to the existing adapter, false
     * builds a new adapter; onRefresh clears it before requesting page 1.
     */
    private boolean isMore=false;//是否还有更多
    /**
     * Set before each request and cleared in both callbacks; onRefresh, onLoadMore, goBack and the
     * filter buttons do nothing while it is true.
     */
    private boolean isLoading = false;//是否正在加载
    /**
     * True until the first reply of a load has been handled; while true a successful reply may
     * pick display_mode and a failure shows the error pane. Filter changes, goBack and the reload
     * button set it back to true.
     */
    private boolean isFirst = true;//是否是第一次加载
    private String title = "";//来自哪里,标题 ,用于数据统计分析
    private boolean isNew = false;//是否是最新
    /**
     * Read from the Intent extra "TeacherListComeFrom_tag"; the value "三大私教" routes loading to
     * searchTeacherNew and changes the analytics page names and header bar.
     */
    private String teacherListComeFrom_tag = "";//来自哪里?

    //课程和教师的搜索 start
    private String keyString = "";
    //课程和教师的搜索 end

    private Handler handler = new Handler(){
        // Handed to both list adapters as their handler; this override has only a default branch,
        // so a message sent to it triggers no action here.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        };
    };

    private Activity fromActivity;
    /**
     * A null or empty fromTag is stored as "" so the later mode checks compare against a non-null
     * string.
     */
    public FragmentTeacherList(String fromTag,Activity fromActivity){
        this.fromTag = fromTag;
        if(TextUtils.isEmpty(this.fromTag)){
            this.fromTag = "";
        }
        this.fromActivity = fromActivity;
    }

    /**
     * Leaves fromTag at its initial "", so an instance built this way runs as the normal teacher
     * list.
     */
    public FragmentTeacherList(){
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the root is kept in the field for the later findViewById
        // calls.
        view=inflater.inflate(R.layout.fragment_list, null);
        return view;
    }

    /**
     * Order matters: initView binds the views that initData and setViewShowStatus use. Only the
     * normal list starts loading here; search mode waits for addSearchTeacherModels or a pull
     * refresh.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        if(TextUtils.isEmpty(fromTag)){
            setViewShowStatus(1);
            callSearchTeacher();
        }
    }
    /**
     * Binds the search, mode-switch and filter controls to this fragment's onClick and configures
     * the XListView for refresh and scroll callbacks.
     */
    private void initView() {
        searchImageView = (ImageView) view.findViewById(R.id.fragmentlist_searchImageView);
        searchImageView_top = (ImageView) view.findViewById(R.id.fragmentlist_searchImageView_toplayout);
        pageSwitchImageView = (ImageView) view.findViewById(R.id.fragmentlist_pageswitchImageView);
        pageSwitchImageView_top = (ImageView) view.findViewById(R.id.fragmentlist_pageswitchImageView_toplayout);
        chooseCourseLinearLayout=(LinearLayout) view.findViewById(R.id.fragmentlist_shuaixuanbar_choosecourse_linearlayout);
        chooseAreaLinearLayout=(LinearLayout) view.findViewById(R.id.fragmentlist_shuaixuanbar_choosearea_linearlayout);
        chooseTeacherAgeLinearLayout=(LinearLayout) view.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherage_linearlayout);
        chooseTeacherPriceLinearLayout=(LinearLayout) view.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherprice_linearlayout);
        popwindowbackgroundview = view.findViewById(R.id.popwindowbackgroundview);
        chooseCourseTextView = (TextView) view.findViewById(R.id.fragmentlist_shuaixuanbar_choosecourse_TextView);
        chooseAreaTextView = (TextView) view.findViewById(R.id.fragmentlist_shuaixuanbar_choosearea_TextView);
        chooseTeacherAgeTextView = (TextView) view.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherage_TextView);
        chooseTeacherPriceTextView = (TextView) view.findViewById(R.id.fragmentlist_shuaixuanbar_chooseteacherprice_TextView);

        // The switch buttons stay hidden until a first successful reply has set display_mode and
        // made them visible.
        pageSwitchImageView.setVisibility(View.GONE);
        pageSwitchImageView_top.setVisibility(View.GONE);

        searchImageView.setOnClickListener(this);
        searchImageView_top.setOnClickListener(this);
        pageSwitchImageView.setOnClickListener(this);
        pageSwitchImageView_top.setOnClickListener(this);
        chooseCourseLinearLayout.setOnClickListener(this);
        chooseAreaLinearLayout.setOnClickListener(this);
        chooseTeacherAgeLinearLayout.setOnClickListener(this);
        chooseTeacherPriceLinearLayout.setOnClickListener(this);

        listView = (XListView) view.findViewById(R.id.fragmentlist__listview);
        listView.setXListViewListener(this);//绑定上拉下拉时间回调
        listView.setOnScrollListener(this);
        // Pull-up loading is turned off; further pages come from onScrollStateChanged once the
        // last row is visible.
        listView.setPullLoadEnable(false);//隐藏上拉时间回调
        // Shows the time stored under TAG, which stopLoad saves after each request.
        listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
        //课程或教师搜索 start
        if(!TextUtils.isEmpty(fromTag) && fromTag.equals(CourseSearchActivity.TAG)){
            // Search mode only: the list fills its FrameLayout with a top margin of 10dp converted
            // to pixels for the current screen density.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, DensityUtil.dip2px(getActivity(), 10.0f),0,0);
            listView.setLayoutParams(lp);
        }
        //课程或教师搜索 end

        reLoadView=(ImageView) view.findViewById(R.id.load_reload);
        // Retry after an error: fetches the basic data again when App.basicModel or its data is
        // null, since the filter popups need it, then shows the loading pane and sets isFirst so
        // the reply rebuilds the list or shows the error pane again.
        reLoadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(App.basicModel==null || App.basicModel.data==null){
                    App.getBasic();
                }
                setViewShowStatus(1);
                isFirst=true;
                onRefresh();
            }
        });

        // 课程搜索 标识只显示课程列表 start
        if(!TextUtils.isEmpty(fromTag) && fromTag.equals(CourseSearchActivity.TAG)){
            // Search mode shows results only, so the filter bar and the line under it are removed.
            view.findViewById(R.id.fragmentlist_shuaixuanbar_linearlayout).setVisibility(View.GONE);
            view.findViewById(R.id.fragmentlist_line_1).setVisibility(View.GONE);
        }
        // 课程搜索 标识只显示课程列表 end
    }
    /**
     * Normal mode only. The starting filter is pushed before any Intent extras are applied, so
     * with no later picks goBack finds a single entry and lets the caller leave.
     */
    private void initData() {
        if(TextUtils.isEmpty(fromTag)){
            teacherTagBeanList.add(teacherTagBean.copy());
            Intent intent = getActivity().getIntent();
            //来自哪里?
            teacherListComeFrom_tag = intent.getStringExtra("TeacherListComeFrom_tag");
            // For the "三大私教" source, the alternative header bar replaces the standard one and the
            // filter bar is hidden, so filters cannot be changed on this path.
            if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag) ){
                view.findViewById(R.id.fragmentlist_bar_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragmentlist__bar).setVisibility(View.GONE);
                view.findViewById(R.id.fragmentlist_shuaixuanbar_linearlayout).setVisibility(View.GONE);
                //得到课程tag_id
                String tag_id = intent.getStringExtra("tag_id");
                // Written into the live filter after the history entry was copied at the start of
                // this method, so that entry does not carry this tag_id.
                teacherTagBean.tag_id = tag_id;
                //得到课程标题
                title = intent.getStringExtra("title");
                ((TextView) view.findViewById(R.id.fragmentlist_bar_layout_teacher_title)).setText((title==null?"":title)+"私教");
                //得到 是否是最新教师
                isNew = intent.getBooleanExtra("isNew", false);
            }

        }

    }
    /**
     * The page name given to MobclickAgent.onPageStart here must match the one onPause gives to
     * onPageEnd; both are built from the same condition and title.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag) ){
            MobclickAgent.onPageStart(title+"私教列表页");
        }else{
            MobclickAgent.onPageStart("私教列表页");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag) ){
            MobclickAgent.onPageEnd(title+"私教列表页");
        }else{
            MobclickAgent.onPageEnd("私教列表页");
        }
    }
    /**
     * Does nothing while a request is running. Search mode asks CourseServer for teacher page 1
     * and passes the current pageIndex and pageSize as the second paging pair; normal mode saves
     * pageIndex for rollback, resets it to 1 and calls callSearchTeacher.
     */
    @Override
    public void onRefresh() {
        //课程搜索 start
        if (!TextUtils.isEmpty(fromTag) && fromTag.equals(CourseSearchActivity.TAG)) {
            if(isLoading){
                return;
            }
            isMore = false;
            // isMore was cleared just above, so the success callback builds a new adapter instead
            // of appending.
            searchCourseAndTeacher(2,keyString,1,pageSize,pageIndex,pageSize);
        }
        //课程搜索 end
        else{
            if(isLoading){
                return;
            }
            isMore = false;
            previouspageIndex = pageIndex;
            pageIndex = 1;
            callSearchTeacher();
        }
    }
    /**
     * Runs only when no request is running and the last reply reported more rows. Search mode
     * requests pageIndex+1 and lets the callback advance pageIndex; normal mode advances pageIndex
     * first and relies on previouspageIndex to undo that on failure.
     */
    @Override
    public void onLoadMore() {
        if(isLoading){
            return;
        }
        if(!isMore){
            return;
        }
        System.gc();
        //课程搜索 start
        if (!TextUtils.isEmpty(fromTag) && fromTag.equals(CourseSearchActivity.TAG)) {
            searchCourseAndTeacher(2,keyString,pageIndex+1,pageSize,pageIndex,pageSize);
        }
        //课程搜索 end
        else{
            previouspageIndex = pageIndex;
            pageIndex ++;
            callSearchTeacher();
        }
    }
    /**
     * Ends the header and footer animations after a request. The header gets the time read from
     * storage under TAG before the current time is saved under that key for the next call.
     */
    public void stopLoad(){
        // listView is assigned in initView, so calls arriving before that skip all four steps.
        if(listView!=null){
            listView.setRefreshTime(LocalDataUtil.getTime(getActivity(), TAG));
            listView.stopRefresh();
            listView.stopLoadMore();
            LocalDataUtil.saveTime(getActivity(), TAG);
        }
    }
    /**
     * Any scroll state change while the last row is visible calls onLoadMore, which itself ignores
     * the call when loading or when isMore is false.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(view.getLastVisiblePosition()==view.getCount()-1){
            onLoadMore();
        }

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }
    /**
     * The two search icons open CourseSearchActivity, the two switch icons swap adapters, and the
     * four filter areas open showChoosePopWindow with kind 1 to 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.fragmentlist_searchImageView_toplayout:
            case R.id.fragmentlist_searchImageView:
                Intent intent = new Intent(getActivity(),CourseSearchActivity.class);
                startActivity(intent);
                break;
            case  R.id.fragmentlist_pageswitchImageView_toplayout:
            case R.id.fragmentlist_pageswitchImageView:
                UMUtil.umClick(getActivity(),"2_6_click_21", "教师列表页页面切换按钮");
                // Moves the rows already loaded into the adapter of the other mode and drops the
                // old adapter. With no previous adapter the new one gets null as its list. Both
                // new adapters are built with true as their last argument.
                if("0".equals(display_mode)){
                    display_mode = "1";
                    pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch2);
                    pageSwitchImageView_top.setImageResource(R.drawable.fragmentlist_pageswitch2);
                    List<TeacherModel> teacherModels = null;
                    if(teacherListAdapter != null){
                        teacherModels = teacherListAdapter.getTeacherModel();
                        teacherListAdapter = null;
                    }
                    teacherListNineAdapter = new FragmentTeacherListNineAdapter(getActivity(), handler, teacherModels,true);
                    listView.setAdapter(teacherListNineAdapter);
                }else{
                    display_mode = "0";
                    pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch1);
                    pageSwitchImageView_top.setImageResource(R.drawable.fragmentlist_pageswitch1);
                    List<TeacherModel> teacherModels = null;
                    if(teacherListNineAdapter != null){
                        teacherModels = teacherListNineAdapter.getTeacherModel();
                        teacherListNineAdapter = null;
                    }
                    teacherListAdapter = new FragmentTeacherListAdapter(getActivity(), handler, teacherModels,true);
                    listView.setAdapter(teacherListAdapter);
                }

                break;
            case R.id.fragmentlist_shuaixuanbar_choosecourse_linearlayout:
                // Filter popups open only while idle; during a request onRefresh would return at
                // once, so a pick made then would be pushed to history without being loaded.
                if(!isLoading){
                    UMUtil.umClick(getActivity(),"2_6_click_22", "教师列表页课程刷选按钮");
                    showChoosePopWindow(1,v);
                }
                break;
            case R.id.fragmentlist_shuaixuanbar_choosearea_linearlayout:
                if(!isLoading){
                    UMUtil.umClick(getActivity(),"2_6_click_23", "教师列表页全市刷选按钮");
                    showChoosePopWindow(2,v);
                }
                break;
            case R.id.fragmentlist_shuaixuanbar_chooseteacherage_linearlayout:
                if(!isLoading){
                    UMUtil.umClick(getActivity(),"2_6_click_24", "教师列表页教龄刷选按钮");
                    showChoosePopWindow(3,v);
                }
                break;
            case R.id.fragmentlist_shuaixuanbar_chooseteacherprice_linearlayout:
                if(!isLoading){
                    UMUtil.umClick(getActivity(),"2_6_click_25", "教师列表页价格刷选按钮");
                    showChoosePopWindow(4,v);
                }
                break;

            default:
                break;
        }

    }

    //返回键被拦截
    public boolean goBack(){
        // Returns true when the history holds at most one entry, meaning there is no earlier
        // filter and the caller may leave. Otherwise it returns false: while loading nothing
        // changes; when idle the previous filter is restored and page 1 reloads.
        boolean cangoback = false;
        if(teacherTagBeanList.size()<=1){//没有更早的筛选条件,可以直接返回
            cangoback = true;
        }else{//回退到上一次的筛选条件
            if(isLoading){
                return cangoback;
            }

            //还原，页面显示状态
            setViewShowStatus(1);
            teacherListAdapter = null;
            teacherListNineAdapter = null;
            isFirst = true;
            // Example: history [start, area A, area A + price P] becomes [start, area A] with area
            // A as the current filter. The restored bean is the list's own object, not a copy.
            teacherTagBean = teacherTagBeanList.get(teacherTagBeanList.size()-2);
            teacherTagBeanList.remove(teacherTagBeanList.size()-1);

            setSelectTextView(teacherTagBean);

            pageIndex = 1;
            onRefresh();
        }
        return cangoback;
    }

    /**
     * Each empty field shows its default label instead of a value: course, whole city, teaching
     * age or price.
     */
    private void setSelectTextView(TeacherTagBean teacherTagBean){
        chooseCourseTextView.setText(TextUtils.isEmpty(teacherTagBean.tag_cn)?"课程":teacherTagBean.tag_cn);
        chooseAreaTextView.setText(TextUtils.isEmpty(teacherTagBean.area)?"全市":teacherTagBean.area);
        chooseTeacherAgeTextView.setText(TextUtils.isEmpty(teacherTagBean.teach_age_range)?"教龄":teacherTagBean.teach_age_range);
        chooseTeacherPriceTextView.setText(TextUtils.isEmpty(teacherTagBean.price_range)?"价格":teacherTagBean.price_range);
    }

    /**
     * Saved when the course popup opens and restored in onDismiss when no full pick was made; -1
     * marks that no popup is open.
     */
    private int privous_parent_tag_id_position = -1;//上一次的父标签是第几个
    private int privous_tag_id_position = -1;//上一次的子标签是第几个
    /**
     * Set by the popup handlers and read and reset in onDismiss to tell a finished course pick
     * from a popup closed midway.
     */
    private boolean leftListViewClicked = false;//左边列表的点击事件有没有被触发过
    private boolean rightListViewClicked = false;//右边列表的点击事件有没有被触发过
    //显示筛选popwindow
    private void showChoosePopWindow(final int tag,View showDownView){
        // kind is 1 for course, 2 for area, 3 for teaching age and 4 for price. Without loaded
        // basic data the method returns before building anything. A new PopupWindow and two
        // handlers are created on every call, and the list adapters report picks to the handlers.
        if(App.basicModel==null || App.basicModel.data==null){
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragmentteacherlist_choose_popwindow, null);
        final PopupWindow popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        if(tag==1 || tag==2){
            // Course and area use the popwindowHeight dimension; teaching age and price use
            // popwindowHeight_2.
            popupWindow.setHeight((int)(getActivity().getResources().getDimension(R.dimen.popwindowHeight)));
        }else{
            popupWindow.setHeight((int)(getActivity().getResources().getDimension(R.dimen.popwindowHeight_2)));
        }
        LinearLayout triangle_linearlayout_1 = (LinearLayout) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_1);
        LinearLayout triangle_linearlayout_2 = (LinearLayout) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_2);
        LinearLayout triangle_linearlayout_3 = (LinearLayout) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_3);
        LinearLayout triangle_linearlayout_4 = (LinearLayout) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_triangle_linearlayout_4);

        final ListView leftListView = (ListView) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_left_listview);
        final ListView rightListView = (ListView) view.findViewById(R.id.fragmentteacherlist_choose_popwindow_right_listview);
        //右侧--课程筛选
        @SuppressWarnings("HandlerLeak")
        final Handler popWindowHandler_course = new Handler(){
            // Receives what=5 from the right-hand child list. obj[0] is the picked child, obj[1]
            // is the parent ModelClass, and obj[2] is the child position as an Integer.
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 5:
                        // Copied before any change so the history snapshot that matched the old
                        // filter keeps its values.
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object_right_listview = (Object[]) msg.obj;
                        BasicTeacherTagsChildrenModel child_right = (BasicTeacherTagsChildrenModel)object_right_listview[0];
                        // Marks the course pick as complete so onDismiss, which runs on the
                        // dismiss call below, keeps the new positions.
                        rightListViewClicked = true;

                        if(popupWindow!=null) {
                            popupWindow.dismiss();
                        }
                        // A named child other than "全部" or "不限" becomes the filter unless its id
                        // is already the current tag_id, which returns without reloading. Those
                        // two names, or an empty name, select the whole parent category instead,
                        // with child position 0.
                        if(!TextUtils.isEmpty(child_right.name) && !"全部".equals(child_right.name) && !"不限".equals(child_right.name)){
                            if(!teacherTagBean.tag_id.equals(child_right.id)){
                                //重新设置数据
                                chooseCourseTextView.setText(child_right.name);
                                teacherTagBean.tag_cn = child_right.name;//标签
                                teacherTagBean.tag_id = child_right.id;//标签ID
                                teacherTagBean.history_tag_id_child_position = (Integer) object_right_listview[2];//选择课程,标签3级
                            }else{//不用重置课程筛选条件
                                return;
                            }
                        }else{
                            // Returns without reloading when the current tag_id already equals
                            // this child's id.
                            if(!TextUtils.isEmpty(teacherTagBean.tag_id) && teacherTagBean.tag_id.equals(child_right.id)){//如果已经是不限定条件
                                return;
                            }
                            FragmentTeacherListLeftChooseAdapter.ModelClass modelClass = (FragmentTeacherListLeftChooseAdapter.ModelClass) object_right_listview[1];
                            chooseCourseTextView.setText(modelClass.name==null?"":modelClass.name);
                            teacherTagBean.tag_id = modelClass.id;//标签ID
                            teacherTagBean.tag_cn = modelClass.name;
                            teacherTagBean.history_tag_id_child_position = 0;//选择课程,标签3级
                        }
                        //页面显示状态设置start
                        setViewShowStatus(1);
                        // The same reset follows each applied filter: loading pane, both adapters
                        // dropped so the reply builds a new one, isFirst set, a snapshot pushed,
                        // page 1 requested. onRefresh runs the normal-mode branch here because
                        // filters are only reachable outside search mode.
                        teacherListAdapter = null;
                        teacherListNineAdapter = null;
                        isFirst = true;
                        //页面显示状态设置end
                        teacherTagBeanList.add(teacherTagBean.copy());
                        pageIndex = 1;
                        onRefresh();
                        break;
                }
            };
        };
        //左侧筛选
        @SuppressWarnings("HandlerLeak")
        final Handler popWindowHandler = new Handler(){
            // Receives picks from the left-hand list: what 1 is a course parent, 2 an area, 3 a
            // teaching-age range and 4 a price range.
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //课程筛选
                    case 1:
                        // obj[0] is the parent's child list, obj[1] the parent as ModelClass and
                        // obj[2] the parent position as an Integer.
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object_left_listview = (Object[]) msg.obj;
                        List<BasicTeacherTagsChildrenModel> basicTeacherTagModelList = (List<BasicTeacherTagsChildrenModel>) object_left_listview[0];

                        // A parent without children clears the course filter. Both click flags are
                        // set so onDismiss keeps the positions. The list reloads only when a tag
                        // was set; otherwise the popup just closes.
                        if (basicTeacherTagModelList == null || basicTeacherTagModelList.size() <= 0) {
                            leftListViewClicked = true;
                            rightListViewClicked = true;

                            if(popupWindow!=null) {
                                popupWindow.dismiss();
                            }
                            if(!TextUtils.isEmpty(teacherTagBean.tag_id)){
                                //重新设置数据
                                chooseCourseTextView.setText("课程");

                                teacherTagBean.tag_id = "";//标签ID
                                teacherTagBean.tag_cn = "课程";
                                teacherTagBean.history_tag_id_main_position = 0;//选择课程,标签
                                //页面显示状态设置start
                                setViewShowStatus(1);
                                teacherListAdapter = null;
                                teacherListNineAdapter = null;
                                isFirst = true;
                                //页面显示状态设置end
                                teacherTagBeanList.add(teacherTagBean.copy());
                                pageIndex = 1;
                                onRefresh();
                            }
                            return;
                        }
                        // A parent with children fills the right list and leaves the popup open
                        // for a child pick. If it is closed first, rightListViewClicked is still
                        // false and onDismiss restores the saved positions.
                        if(rightListView.getVisibility()==View.GONE || rightListView.getVisibility()==View.INVISIBLE){
                            rightListView.setVisibility(View.VISIBLE);
                        }

                        leftListViewClicked = true;

                        teacherTagBean.history_tag_id_main_position = (Integer) object_left_listview[2];//选择课程,标签
                        FragmentTeacherListRightChooseAdapter fragmentTeacherListRightChooseAdapter = new FragmentTeacherListRightChooseAdapter(getActivity(),
                                basicTeacherTagModelList,
                                (FragmentTeacherListLeftChooseAdapter.ModelClass)object_left_listview[1],popWindowHandler_course);
                        rightListView.setAdapter(fragmentTeacherListRightChooseAdapter);
                        break;
                    //地区筛选
                    case 2:
                        // obj[0] is the picked area as ModelClass and obj[1] its position. Picking
                        // the current area_id, or clearing when no area is set, returns without
                        // reloading. The names "全部", "不限" and "面议" count as clearing.
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object_area = (Object[]) msg.obj;
                        FragmentTeacherListLeftChooseAdapter.ModelClass modelClass_area = (FragmentTeacherListLeftChooseAdapter.ModelClass) object_area[0];
                        if(popupWindow!=null)popupWindow.dismiss();
                        if(!TextUtils.isEmpty(modelClass_area.name) && !"全部".equals(modelClass_area.name) && !"不限".equals(modelClass_area.name) && !"面议".equals(modelClass_area.name)){
                            if(!TextUtils.isEmpty(teacherTagBean.area_id) && teacherTagBean.area_id.equals(modelClass_area.id)){
                                return;
                            }
                            chooseAreaTextView.setText(modelClass_area.name);

                            teacherTagBean.area = modelClass_area.name;//区域
                            teacherTagBean.area_id = modelClass_area.id;//区域
                            teacherTagBean.history_area_id_main_position = (Integer) object_area[1];//
                        }else{
                            if(TextUtils.isEmpty(teacherTagBean.area_id)){
                                return;
                            }
                            chooseAreaTextView.setText("全市");

                            teacherTagBean.area = "";//区域
                            teacherTagBean.area_id = "";//区域
                            teacherTagBean.history_area_id_main_position = 0;//
                        }
                        //页面显示状态设置start
                        setViewShowStatus(1);
                        teacherListAdapter = null;
                        teacherListNineAdapter = null;
                        isFirst = true;
                        //页面显示状态设置end
                        teacherTagBeanList.add(teacherTagBean.copy());
                        pageIndex = 1;
                        onRefresh();
                        break;
                    //教龄筛选
                    case 3:
                        // Teaching-age ranges are stored and compared by name; there is no id
                        // field for them. Repeating the current range, or clearing an already
                        // empty one, returns without reloading.
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object_teacherage = (Object[]) msg.obj;
                        FragmentTeacherListLeftChooseAdapter.ModelClass modelClass_teacherage = (FragmentTeacherListLeftChooseAdapter.ModelClass) object_teacherage[0];
                        if(popupWindow!=null)popupWindow.dismiss();
                        if(!TextUtils.isEmpty(modelClass_teacherage.name) && !"全部".equals(modelClass_teacherage.name) && !"不限".equals(modelClass_teacherage.name)){
                            if(!TextUtils.isEmpty(teacherTagBean.teach_age_range) && teacherTagBean.teach_age_range.equals(modelClass_teacherage.name)){
                                return;
                            }
                            chooseTeacherAgeTextView.setText(modelClass_teacherage.name);

                            teacherTagBean.teach_age_range = modelClass_teacherage.name;//教龄
                            teacherTagBean.history_teach_age_range_main_position = (Integer) object_teacherage[1];//
                        }else{
                            if(TextUtils.isEmpty(teacherTagBean.teach_age_range)){
                                return;
                            }
                            chooseTeacherAgeTextView.setText("教龄");

                            teacherTagBean.teach_age_range = "";//教龄
                            teacherTagBean.history_teach_age_range_main_position = 0;//
                        }
                        //页面显示状态设置start
                        setViewShowStatus(1);
                        teacherListAdapter = null;
                        teacherListNineAdapter = null;
                        isFirst = true;
                        //页面显示状态设置end
                        teacherTagBeanList.add(teacherTagBean.copy());
                        pageIndex = 1;
                        onRefresh();
                        break;
                    //价格筛选
                    case 4:
                        // Price ranges follow the same rules as teaching age, stored and compared
                        // by name, with "全部" or "不限" clearing the filter.
                        teacherTagBean = teacherTagBean.copy();
                        Object[] object_teacherprice = (Object[]) msg.obj;
                        FragmentTeacherListLeftChooseAdapter.ModelClass modelClass_teacherprice = (FragmentTeacherListLeftChooseAdapter.ModelClass) object_teacherprice[0];
                        if(popupWindow!=null)popupWindow.dismiss();
                        if(!TextUtils.isEmpty(modelClass_teacherprice.name) && !"全部".equals(modelClass_teacherprice.name) && !"不限".equals(modelClass_teacherprice.name)){
                            if(!TextUtils.isEmpty(teacherTagBean.price_range) && teacherTagBean.price_range.equals(modelClass_teacherprice.name)){
                                return;
                            }
                            chooseTeacherPriceTextView.setText(modelClass_teacherprice.name);

                            teacherTagBean.price_range = modelClass_teacherprice.name;//价格
                            teacherTagBean.history_price_range_main_position = (Integer) object_teacherprice[1];//
                        }else{
                            if(TextUtils.isEmpty(teacherTagBean.price_range)){
                                return;
                            }
                            chooseTeacherPriceTextView.setText("价格");

                            teacherTagBean.price_range = "";//价格
                            teacherTagBean.history_price_range_main_position = 0;//
                        }
                        //页面显示状态设置start
                        setViewShowStatus(1);
                        teacherListAdapter = null;
                        teacherListNineAdapter = null;
                        isFirst = true;
                        //页面显示状态设置end
                        teacherTagBeanList.add(teacherTagBean.copy());
                        pageIndex = 1;
                        onRefresh();
                        break;

                }
            };
        };

        // Missing course data shows a toast, starts App.getBasic again and returns without showing
        // the popup. The isSelected marks are kept on the shared App.basicModel items, so each
        // opening clears them all and then marks the saved parent when a tag is set.
        if(tag==1){//课程筛选
            if(App.basicModel.data.getTeach_tags()==null || App.basicModel.data.getTeach_tags().size()<=0){
                ToastUtil.showLongToast(getActivity(), "筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
                App.getBasic();
                return;
            }
            triangle_linearlayout_1.setVisibility(View.VISIBLE);
            rightListView.setVisibility(View.VISIBLE);
            //标记当前选中的课程标签
            if(!TextUtils.isEmpty(teacherTagBean.tag_id)){
                // Selection is taken from history_tag_id_main_position, not looked up by tag_id,
                // so the stored position must match the current tag list order.
                for(int i=0;i<App.basicModel.data.getTeach_tags().size();i++){
                    ((BasicTeacherTagModel)App.basicModel.data.getTeach_tags().get(i)).isSelected = false;
                }
                ((BasicTeacherTagModel)App.basicModel.data.getTeach_tags().get(teacherTagBean.history_tag_id_main_position)).isSelected = true;
            }else{
                for(int i=0;i<App.basicModel.data.getTeach_tags().size();i++){
                    ((BasicTeacherTagModel)App.basicModel.data.getTeach_tags().get(i)).isSelected = false;
                }
            }
            FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(getActivity(), App.basicModel.data.getTeach_tags(),popWindowHandler,"1");
            leftListView.setAdapter(leftAdapter);
            // Saved before the user touches anything so onDismiss can restore it if the pick is
            // not finished.
            privous_parent_tag_id_position = teacherTagBean.history_tag_id_main_position;
            leftListView.setSelection(teacherTagBean.history_tag_id_main_position);

            // With a tag set, the right list is filled in advance with the saved parent's children
            // and scrolled to the saved child. A null children list ends the method here, before
            // the popup is shown.
            if(!TextUtils.isEmpty(teacherTagBean.tag_id)){
                List<BasicTeacherTagsChildrenModel> children = ((BasicTeacherTagModel)App.basicModel.data.getTeach_tags().get(teacherTagBean.history_tag_id_main_position)).children;
                if(children==null){
                    return;
                }
                // ModelClass is an inner class, so it needs an enclosing adapter instance; an
                // empty adapter is created only to supply one.
                FragmentTeacherListLeftChooseAdapter.ModelClass modelClass = (new FragmentTeacherListLeftChooseAdapter()).new ModelClass();
                modelClass.id = ((BasicTeacherTagModel)App.basicModel.data.getTeach_tags().get(teacherTagBean.history_tag_id_main_position)).id;
                modelClass.name = ((BasicTeacherTagModel)App.basicModel.data.getTeach_tags().get(teacherTagBean.history_tag_id_main_position)).name;
                FragmentTeacherListRightChooseAdapter fragmentTeacherListRightChooseAdapter = new FragmentTeacherListRightChooseAdapter(getActivity(),
                        children,
                        modelClass,popWindowHandler_course);
                rightListView.setAdapter(fragmentTeacherListRightChooseAdapter);
                privous_tag_id_position = teacherTagBean.history_tag_id_child_position;
                rightListView.setSelection(teacherTagBean.history_tag_id_child_position);
            }
        }else if(tag==2){//地区筛选
            if(App.basicModel.data.getArea_tree()==null || App.basicModel.data.getArea_tree().size()<=0){
                ToastUtil.showLongToast(getActivity(), "筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
                App.getBasic();
                return;
            }
            triangle_linearlayout_2.setVisibility(View.VISIBLE);
            // Each filter kind uses a different adapter constructor overload with its own data
            // list, the shared handler and a kind string from "1" to "4".
            FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(getActivity(), App.basicModel.data.getArea_tree(),popWindowHandler,"2",null);
            leftListView.setAdapter(leftAdapter);
        }else if(tag==3){//教龄筛选
            if(App.basicModel.data.getTeach_age_ranges()==null || App.basicModel.data.getTeach_age_ranges().size()<=0){
                ToastUtil.showLongToast(getActivity(), "筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
                App.getBasic();
                return;
            }
            triangle_linearlayout_3.setVisibility(View.VISIBLE);
            FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(getActivity(), App.basicModel.data.getTeach_age_ranges(),popWindowHandler,"3",null,null,null);
            leftListView.setAdapter(leftAdapter);
        }else if(tag==4){//价格筛选
            if(App.basicModel.data.getPrice_ranges()==null || App.basicModel.data.getPrice_ranges().size()<=0){
                ToastUtil.showLongToast(getActivity(), "筛选数据获取失败,暂不能进行筛选,请检查网络,稍后再试");
                App.getBasic();
                return;
            }
            triangle_linearlayout_4.setVisibility(View.VISIBLE);
            FragmentTeacherListLeftChooseAdapter leftAdapter = new FragmentTeacherListLeftChooseAdapter(getActivity(), App.basicModel.data.getPrice_ranges(),popWindowHandler,"4",null,null);
            leftListView.setAdapter(leftAdapter);
        }

        // The dimmed background view is shown while the popup is open and hidden again in
        // onDismiss.
        popwindowbackgroundview.setVisibility(View.VISIBLE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Course popup closed before both a parent and a child were taken: the positions
                // saved when it opened are put back. The flags and saved positions are then reset
                // for the next popup.
                if((!leftListViewClicked || !rightListViewClicked) && tag == 1 ){
                    teacherTagBean.history_tag_id_main_position = privous_parent_tag_id_position;//选择课程,标签
                    teacherTagBean.history_tag_id_child_position = privous_tag_id_position;//选择课程,标签3级
                }
                leftListViewClicked = false;
                rightListViewClicked = false;
                privous_parent_tag_id_position = -1;
                privous_tag_id_position =-1;
                popwindowbackgroundview.setVisibility(View.GONE);
            }
        });

        // ARGB colour with alpha 0xb0, about 69% opaque black, drawn behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popwindowbackgroundview.setBackgroundDrawable(dw);
        // A non-null background is needed for setOutsideTouchable to dismiss the popup on outside
        // touches on the older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(showDownView);
        popupWindow.update();
    }
    //tag 1(载入页面) 2(成功) 3(数据为空) 4(失败)
    private void setViewShowStatus(int tag){
        // Kind 1 shows only the progress view, 2 only the list, 3 only the empty view and 4 only
        // the error view; any other value leaves the panes unchanged.
        switch (tag) {
            case 1:
                view.findViewById(R.id.fragmentlist_progress_loading).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragmentlist_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragmentlist_emptyLinearLayout).setVisibility(View.GONE);//没有数据
                view.findViewById(R.id.fragmentlist__listview).setVisibility(View.GONE);//列表
                break;
            case 2:
                view.findViewById(R.id.fragmentlist_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragmentlist_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragmentlist_emptyLinearLayout).setVisibility(View.GONE);//没有数据
                view.findViewById(R.id.fragmentlist__listview).setVisibility(View.VISIBLE);//列表
                break;
            case 3:
                view.findViewById(R.id.fragmentlist_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragmentlist_load_error).setVisibility(View.GONE);
                view.findViewById(R.id.fragmentlist_emptyLinearLayout).setVisibility(View.VISIBLE);//没有数据
                view.findViewById(R.id.fragmentlist__listview).setVisibility(View.GONE);//列表
                break;
            case 4:
                view.findViewById(R.id.fragmentlist_progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.fragmentlist_load_error).setVisibility(View.VISIBLE);
                view.findViewById(R.id.fragmentlist_emptyLinearLayout).setVisibility(View.GONE);//没有数据
                view.findViewById(R.id.fragmentlist__listview).setVisibility(View.GONE);//列表
                break;
            default:
                break;
        }
    }
    //课程和教师搜索
    public void addSearchTeacherModels(String keyString,List<TeacherModel> teacherModels,boolean isFirst,int total_found,int page,int pagesize){
        // Entry point for search-mode results. The keyword and paging are stored so later
        // onRefresh and onLoadMore repeat the same search, and a null list is treated as empty.
        this.keyString = keyString;

        pageIndex = page;
        pageSize = pagesize;

        if(teacherModels==null){
            teacherModels = new ArrayList<TeacherModel>();
        }
        // First page: a new adapter is built and isMore = size < total_found; for example 24 of 60
        // gives true. Later pages are appended only when an adapter exists, and isMore is left as
        // it was.
        if(isFirst){ //首次加载
            if(teacherModels.size() >= total_found){
                isMore = false;
            }else{
                isMore = true;
            }
            teacherListAdapter = new FragmentTeacherListAdapter(getActivity(), handler, teacherModels,isMore);
            listView.setAdapter(teacherListAdapter);
        }else{ //加载更多
            if(teacherListAdapter!=null){
                teacherListAdapter.add(teacherModels);
            }
        }
        if(teacherListAdapter!=null){
            if(teacherListAdapter.getCount()>0){
                //课程搜索 start
                setViewShowStatus(2);
                //课程搜索 end
            }else{
                setViewShowStatus(3);
            }
        }else{
            setViewShowStatus(3);
        }
    }
    //根据是否是三大私教,选择请求数据
    private void callSearchTeacher(){
        // The "三大私教" source pages by title and isNew; every other source sends the full filter
        // bean.
        if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
            searchTeacherNew();
        }else{
            searchTeacher();
        }
    }
    /**
     * Sends the current filter and page. The callback reads isMore, isFirst and display_mode as
     * they are when the reply arrives, so those fields must not be changed by other code while
     * isLoading is true.
     */
    public <T> void searchTeacher(){
        isLoading=true;
        TeacherServer.searchTeacher(getActivity(),
                teacherTagBean,
                pageIndex,
                pageSize,
                new HttpCallBack() {
                    @Override
                    public void success(String value, int code) {
                        LogUtils.i("找私教  ："+value);
                        TeacherListStatusModel model = JsonUtil.JsonToBean(TeacherListStatusModel.class, value);
                        if (model != null && model.code!=null && model.code.equals("0")) {
                            // Runs once per fragment: display_mode is never cleared, so only the
                            // first successful reply sets it and shows the switch buttons.
                            if(isFirst && TextUtils.isEmpty(display_mode)){
                                if(model.data!=null && model.data.display_mode!=null){
                                    display_mode = model.data.display_mode;
                                }else{
                                    display_mode = "0";
                                }
                                if("0".equals(display_mode)){
                                    pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch1);
                                    pageSwitchImageView_top.setImageResource(R.drawable.fragmentlist_pageswitch1);
                                }else{
                                    pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch2);
                                    pageSwitchImageView_top.setImageResource(R.drawable.fragmentlist_pageswitch2);
                                }
                                pageSwitchImageView.setVisibility(View.VISIBLE);
                                pageSwitchImageView_top.setVisibility(View.VISIBLE);
                            }
                            // isMore true means this reply is a following page, appended to the
                            // adapter of the current mode. Otherwise it is page 1. A pull refresh
                            // does not drop the adapters, so an empty page 1 then leaves the
                            // earlier rows and pane as they were.
                            if(isMore){//加载更多数据
                                if("0".equals(display_mode)){
                                    if(teacherListAdapter != null && model.data!=null&&model.data.teacher_list!=null){
                                        teacherListAdapter.add(model.data.teacher_list);
                                    }
                                }else{
                                    if(teacherListNineAdapter != null && model.data!=null&&model.data.teacher_list!=null){
                                        teacherListNineAdapter.add(model.data.teacher_list);
                                    }
                                }
                            }else{//第一次加载数据
                                if(model.data!=null && model.data.teacher_list!=null && model.data.teacher_list.size()!=0){
                                    setViewShowStatus(2);
                                    if("0".equals(display_mode)){
                                        teacherListAdapter = new FragmentTeacherListAdapter(getActivity(), handler, model.data.teacher_list,isMore);
                                        listView.setAdapter(teacherListAdapter);
                                    }else{
                                        teacherListNineAdapter = new FragmentTeacherListNineAdapter(getActivity(), handler, model.data.teacher_list,isMore);
                                        listView.setAdapter(teacherListNineAdapter);
                                    }

                                }else{
                                    if("0".equals(display_mode)){
                                        if(teacherListAdapter == null){setViewShowStatus(3);}
                                    }else{
                                        if(teacherListNineAdapter == null){setViewShowStatus(3);}
                                    }
                                }
                            }

                            // A total_found that cannot be parsed, including null, or a reply
                            // without data stays 0. That makes isMore false below.
                            int total_found = 0;
                            try {
                                total_found = model.data == null ? 0 : Integer.valueOf(model.getData().total_found);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // isMore stays true only when fewer rows are shown than total_found
                            // and this page was full. Example with total 50 and pageSize 24: 24
                            // rows gives more, 48 gives more, and 50 after a 2-row page stops
                            // paging.
                            int hasTotal = 0;
                            if("0".equals(display_mode)){
                                if(teacherListAdapter!=null){
                                    hasTotal = teacherListAdapter.getCount();
                                }
                            }else{
                                if(teacherListNineAdapter!=null){
                                    hasTotal = teacherListNineAdapter.getItemCount();
                                }
                            }
                            if(hasTotal<total_found && model.data.teacher_list!=null && model.data.teacher_list.size() >= pageSize){
                                isMore = true;
                            }else{
                                isMore = false;
                            }
                            if("0".equals(display_mode)){
                                if(teacherListAdapter!=null){
                                    // For the "三大私教" source the adapter is always given true,
                                    // whatever isMore was computed above.
                                    if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
                                        teacherListAdapter.setIsMore(true);
                                    }else{
                                        teacherListAdapter.setIsMore(isMore);
                                    }
                                }
                            }else{
                                if(teacherListNineAdapter!=null){
                                    if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
                                        teacherListNineAdapter.setIsMore(true);
                                    }else{
                                        teacherListNineAdapter.setIsMore(isMore);
                                    }
                                }
                            }
                        } else {
                            // The catch also covers a null model, which reaches this branch when
                            // the reply could not be parsed.
                            try {
                                if(!TextUtils.isEmpty(model.message)){
                                    ToastUtil.showShortToast(getActivity(), model.message);
                                }
                            } catch (Exception e) {
                            }

                            // Only a first load replaces the list with the error pane; a failed
                            // next page keeps the rows and rolls pageIndex back.
                            if(isFirst){setViewShowStatus(4);}
                            pageIndex=previouspageIndex;
                        }
                        // isLoading is cleared before stopLoad, and isFirst is turned off once any
                        // reply to a first load has been handled.
                        isLoading=false;
                        stopLoad();
                        if(isFirst){isFirst = !isFirst;}
                    }
                    @Override
                    public void failure(String value, int code) {
                        isLoading=false;
                        stopLoad();
                        if(isFirst){
                            setViewShowStatus(4);
                            isFirst = !isFirst;
                        }
                        pageIndex=previouspageIndex;
                        LogUtils.i(code + ":" + value);
                        ToastUtil.showNetMsg(getActivity(), code, value);
                    }
                });
    }
    /**
     * Same reply handling as searchTeacher, but the request carries title, paging and isNew
     * instead of the filter bean. Here the error branch checks for a null model before reading its
     * message.
     */
    public <T> void searchTeacherNew(){
        isLoading=true;
        TeacherServer.searchTeacher(getActivity(),
                title,
                pageIndex,
                pageSize,
                isNew,
                new HttpCallBack() {
                    @Override
                    public void success(String value, int code) {
                        LogUtils.i("找私教  ："+value);
                        TeacherListStatusModel model = JsonUtil.JsonToBean(TeacherListStatusModel.class, value);
                        if (model != null && model.code!=null && model.code.equals("0")) {
                            if(isFirst && TextUtils.isEmpty(display_mode)){
                                if(model.data!=null && model.data.display_mode!=null){
                                    display_mode = model.data.display_mode;
                                }else{
                                    display_mode = "0";
                                }
                                if("0".equals(display_mode)){
                                    pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch1);
                                    pageSwitchImageView_top.setImageResource(R.drawable.fragmentlist_pageswitch1);
                                }else{
                                    pageSwitchImageView.setImageResource(R.drawable.fragmentlist_pageswitch2);
                                    pageSwitchImageView_top.setImageResource(R.drawable.fragmentlist_pageswitch2);
                                }
                                pageSwitchImageView.setVisibility(View.VISIBLE);
                                pageSwitchImageView_top.setVisibility(View.VISIBLE);
                            }
                            if(isMore){//加载更多数据
                                if("0".equals(display_mode)){
                                    if(teacherListAdapter != null && model.data!=null&&model.data.teacher_list!=null){
                                        teacherListAdapter.add(model.data.teacher_list);
                                    }
                                }else{
                                    if(teacherListNineAdapter != null && model.data!=null&&model.data.teacher_list!=null){
                                        teacherListNineAdapter.add(model.data.teacher_list);
                                    }
                                }
                            }else{//第一次加载数据
                                if(model.data!=null && model.data.teacher_list!=null && model.data.teacher_list.size()!=0){
                                    setViewShowStatus(2);
                                    if("0".equals(display_mode)){
                                        teacherListAdapter = new FragmentTeacherListAdapter(getActivity(), handler, model.data.teacher_list,isMore);
                                        listView.setAdapter(teacherListAdapter);
                                    }else{
                                        teacherListNineAdapter = new FragmentTeacherListNineAdapter(getActivity(), handler, model.data.teacher_list,isMore);
                                        listView.setAdapter(teacherListNineAdapter);
                                    }

                                }else{
                                    if("0".equals(display_mode)){
                                        if(teacherListAdapter == null){setViewShowStatus(3);}
                                    }else{
                                        if(teacherListNineAdapter == null){setViewShowStatus(3);}
                                    }
                                }
                            }

                            // A null or unparsable total_found leaves 0 here, so isMore ends up
                            // false.
                            int total_found = 0;
                            try {
                                total_found = model.data == null ? 0 : Integer.valueOf(model.getData().total_found);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            int hasTotal = 0;
                            if("0".equals(display_mode)){
                                if(teacherListAdapter!=null){
                                    hasTotal = teacherListAdapter.getCount();
                                }
                            }else{
                                if(teacherListNineAdapter!=null){
                                    hasTotal = teacherListNineAdapter.getItemCount();
                                }
                            }
                            if(hasTotal<total_found && model.data.teacher_list!=null && model.data.teacher_list.size() >= pageSize){
                                isMore = true;
                            }else{
                                isMore = false;
                            }
                            if("0".equals(display_mode)){
                                if(teacherListAdapter!=null){
                                    if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
                                        teacherListAdapter.setIsMore(true);
                                    }else{
                                        teacherListAdapter.setIsMore(isMore);
                                    }
                                }
                            }else{
                                if(teacherListNineAdapter!=null){
                                    if(!TextUtils.isEmpty(teacherListComeFrom_tag) && "三大私教".equals(teacherListComeFrom_tag)){
                                        teacherListNineAdapter.setIsMore(true);
                                    }else{
                                        teacherListNineAdapter.setIsMore(isMore);
                                    }
                                }
                            }
                        } else {
                            if(model != null && !TextUtils.isEmpty(model.message)){
                                ToastUtil.showShortToast(getActivity(), model.message);
                            }

                            if(isFirst){setViewShowStatus(4);}
                            pageIndex=previouspageIndex;
                        }
                        isLoading=false;
                        stopLoad();
                        if(isFirst){isFirst = !isFirst;}
                    }
                    @Override
                    public void failure(String value, int code) {
                        isLoading=false;
                        stopLoad();
                        if(isFirst){
                            setViewShowStatus(4);
                            isFirst = !isFirst;
                        }
                        pageIndex=previouspageIndex;
                        LogUtils.i(code + ":" + value);
                        ToastUtil.showNetMsg(getActivity(), code, value);
                    }
                });
    }
    /**
     * 课程和教师 搜索
     * @param <T>
     */
    public <T> void searchCourseAndTeacher(int tag,String keyString,int t_page,int t_per_page,int l_page,int l_per_page){
        // t_page and t_per_page page the teachers; the other pair is passed through unchanged.
        // pageIndex is advanced in the callback only when teachers were appended, so a failed
        // request needs no rollback.
        isLoading = true;
        CourseServer.searchCourseAndTeacher(getActivity(), keyString, t_page, t_per_page, l_page, l_per_page, new HttpCallBack() {
            @Override
            public void success(String value, int code) {

                LogUtils.i("搜索——找课程"+"  ："+value);
                SearchCourseAndTeacherStatusBean model = JsonUtil.JsonToBean(SearchCourseAndTeacherStatusBean.class, value);
                // Here code is an int, unlike the string code of the teacher list replies.
                if(model!=null && model.code==0 && model.data!=null){
                    if(isMore){//加载更多数据
                        if(teacherListAdapter != null && model.data!=null&&model.data.teachers!=null){
                            teacherListAdapter.add(model.data.teachers);
                            // Example: with page 2 shown, onLoadMore asked for page 3; only a
                            // non-null teachers list moves pageIndex to 3.
                            pageIndex ++;//加载教师 页码加1，否则不动
                        }
                    }else{//第一次加载数据
                        // A non-empty first page replaces the adapter and sets pageIndex to 1. An
                        // empty one sets pageIndex to 0 when nothing is shown, so the next
                        // load-more would ask for page 1.
                        if(model.data!=null && model.data.teachers!=null && model.data.teachers.size() !=0){
                            teacherListAdapter = new FragmentTeacherListAdapter(getActivity(), handler, model.data.teachers,isMore);
                            listView.setAdapter(teacherListAdapter);
                            pageIndex = 1;//设置成第一页
                        }else{
                            if(teacherListAdapter == null || teacherListAdapter.getCount() == 0){
                                pageIndex = 0;//没有数据
                            }
                        }
                    }
                    // isMore compares rows shown with t_total_found; for example 24 of 30 gives
                    // true, and after 6 more rows 30 of 30 gives false.
                    if(teacherListAdapter == null){
                        isMore = false;
                    }else{
                        int total_count = model.data.t_total_found;
                        int actual_count = teacherListAdapter.getCount();
                        if(actual_count>=total_count){
                            isMore = false;
                        }else{
                            isMore = true;
                        }
                    }
                }else{
                    // The catch also covers a null model from an unparsable reply; isMore and
                    // pageIndex stay as they were.
                    try {
                        if(!TextUtils.isEmpty(model.message)){
                            ToastUtil.showShortToast(getActivity(), model.message);
                        }
                    } catch (Exception e) {
                    }
                }
                isLoading = false;
                stopLoad();
            }

            @Override
            public void failure(String value, int code) {
                isLoading = false;
                stopLoad();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(getActivity(), code, value);
            }
        });
    }
}
