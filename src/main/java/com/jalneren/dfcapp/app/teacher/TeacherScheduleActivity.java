/*
 * Shows a teacher's class schedule one day at a time. A ViewPager of week pages starts on its
 * middle item, and each page has seven day buttons. Settling on a new page requests that date's
 * schedule through TeacherServer, and the parsed response is cached in teacherScheduleStatusModel.
 * A day tap, or the pager going idle, only re-filters that cache by day string into the ListView.
 * setViewShowStatus switches between loading, list, empty and error layouts. A list-row request to
 * edit a student's note opens an edit dialog; its text comes back through MyHandler, which calls
 * ModifyStudentMark with the student_id stored before the dialog opened.
 */
package com.jalneren.dfcapp.app.teacher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.adapter.TeacherScheduleActivityPagerAdapter;
import com.jalneren.dfcapp.app.teacher.adapter.TeacherSheduleActivityAdapater;
import com.jalneren.dfcapp.app.teacher.bean.ModifyStudentMarkStatusModel;
import com.jalneren.dfcapp.app.teacher.bean.TeacherScheduleDataScheduleModel;
import com.jalneren.dfcapp.app.teacher.bean.TeacherScheduleStatusModel;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.DateUtil;
import com.jalneren.dfcapp.util.DensityUtil;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 老师的课表
 */
public class TeacherScheduleActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TeacherScheduleActivityPagerAdapter.onSelectDayClick, TeacherSheduleActivityAdapater.TeacherSheduleActivityAdapterClickListener {

    private ViewPager viewPager;
    private TeacherScheduleActivityPagerAdapter pagerAdapter;
    private TextView selectDateTextView; //显示选中的日期
    private ImageView comeBackNowImageView;
    private ListView listview;

    /**
     * The middle item stands for the current week; the distance from it is passed as the count to
     * DateUtil.getOtherWeekDay when a page's dates are worked out.
     */
    private int initViewPagerPosition = TeacherScheduleActivityPagerAdapter.MAX_NUM / 2;             //ViewPager设置到的当前选中项
    /**
     * Pager item whose schedule was last requested or shown; the settling branch compares against
     * it so that swiping back to the same page sends no new request.
     */
    private int currentViewPagerPosition = initViewPagerPosition;                                   //ViewPager现在的位置

    private TeacherSheduleActivityAdapater teacherSheduleActivityAdapater;                            //给listview设置适配器

    private ArrayList<String> currentWeekDays = new ArrayList<>();                                   //保存的是当前周的七天
    /**
     * Last parsed schedule response, replaced by every successful callback whatever its code, and
     * null if parsing failed; selectDay reads it without going to the network.
     */
    private TeacherScheduleStatusModel teacherScheduleStatusModel;

    /**
     * Kept between modifyUserNameClick and MyHandler, because the dialog result only carries the
     * entered text and not which student it belongs to.
     */
    private String student_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studentscheduleactivity);
        // initView must run first, because initData uses the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.teacherscheduleactivity_listview);
        selectDateTextView = (TextView) findViewById(R.id.teacherscheduleactivity_selectDateTextView);
        comeBackNowImageView = (ImageView) findViewById(R.id.teacherscheduleactivity_comebacknowImageView);
        viewPager = (ViewPager) findViewById(R.id.teacherscheduleactivity_viewpager);
        comeBackNowImageView.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);

    }

    private void initData() {
        setBarTitle("课表");
        currentWeekDays.clear();
        currentWeekDays.addAll(DateUtil.getWeekDay());
        pagerAdapter = new TeacherScheduleActivityPagerAdapter(this, selectDateTextView);
        pagerAdapter.setOnSelectDayClick(this);
        viewPager.setAdapter(pagerAdapter);
        // Starts on the middle page so weeks before and after the current one can both be reached
        // by swiping.
        viewPager.setCurrentItem(initViewPagerPosition);

        View footView = new View(this);
        footView.setBackgroundColor(getResources().getColor(R.color.clear));
        // The footer is a blank row 10dp wide and as tall as the bottombar dimension, adding that
        // much empty space below the last schedule row.
        AbsListView.LayoutParams p = new AbsListView.LayoutParams(DensityUtil.dip2px(this, 10), (int) getResources().getDimension(R.dimen.bottombar));
        footView.setLayoutParams(p);
        listview.addFooterView(footView);

        // isFirst is true only here, so the date bar stays hidden during the first load; every
        // later call forces it visible.
        setViewShowStatus(1, true);

        // The first request uses today's date, so the list initially shows today's classes.
        getTeacherSchedules(DateUtil.getCurrentDate());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onReloadClick(View view) {
        // Passing false keeps the date bar visible next to the spinner while the reload runs.
        setViewShowStatus(1, false);
        getTeacherSchedules(DateUtil.getCurrentDate());
    }

    //7个button小的改变
    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs for every pager scroll state, and onClick also calls it directly with
        // SCROLL_STATE_IDLE to restyle and re-filter without a swipe.
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        int selectPosition = pagerAdapter.getSelectPosition();
        List<View> views = pagerAdapter.getViews();
        // Every cached page is restyled so the highlighted weekday stays the same whichever page
        // is shown; the loop stops at the first null page view.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view == null) {
                return;
            }
            Button button1 = (Button) view.findViewById(R.id.myscheduleactvityviewpager_week1);
            Button button2 = (Button) view.findViewById(R.id.myscheduleactvityviewpager_week2);
            Button button3 = (Button) view.findViewById(R.id.myscheduleactvityviewpager_week3);
            Button button4 = (Button) view.findViewById(R.id.myscheduleactvityviewpager_week4);
            Button button5 = (Button) view.findViewById(R.id.myscheduleactvityviewpager_week5);
            Button button6 = (Button) view.findViewById(R.id.myscheduleactvityviewpager_week6);
            Button button7 = (Button) view.findViewById(R.id.myscheduleactvityviewpager_week7);

            button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
            button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
            button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
            button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
            button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
            button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);
            button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerbg);

            button1.setTextColor(getResources().getColor(R.color.color_1));
            button2.setTextColor(getResources().getColor(R.color.color_1));
            button3.setTextColor(getResources().getColor(R.color.color_1));
            button4.setTextColor(getResources().getColor(R.color.color_1));
            button5.setTextColor(getResources().getColor(R.color.color_1));
            button6.setTextColor(getResources().getColor(R.color.color_1));
            button7.setTextColor(getResources().getColor(R.color.color_1));
            // selectPosition ranges over 1 to 7, one per weekday button; any other value leaves
            // all seven buttons in the plain style.
            if (selectPosition == 1) {
                button1.setTextColor(Color.WHITE);
                button1.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
            } else if (selectPosition == 2) {
                button2.setTextColor(Color.WHITE);
                button2.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
            } else if (selectPosition == 3) {
                button3.setTextColor(Color.WHITE);
                button3.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
            } else if (selectPosition == 4) {
                button4.setTextColor(Color.WHITE);
                button4.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
            } else if (selectPosition == 5) {
                button5.setTextColor(Color.WHITE);
                button5.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
            } else if (selectPosition == 6) {
                button6.setTextColor(Color.WHITE);
                button6.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
            } else if (selectPosition == 7) {
                button7.setTextColor(Color.WHITE);
                button7.setBackgroundResource(R.drawable.myscheduleactvityviewpagerselectedbg);
            }
        }

        // With MAX_NUM/2 equal to 500 and the pager on item 502, count is 2; on the middle item it
        // is 0.
        int count = viewPager.getCurrentItem() - TeacherScheduleActivityPagerAdapter.MAX_NUM / 2;
        ArrayList<String> temp = DateUtil.getOtherWeekDay(DateUtil.getWeekDay().get(0), count);
        // The button index maps to the list in reverse: selectPosition 1 reads temp.get(6) and 7
        // reads temp.get(0), so the list must hold exactly seven entries.
        String selectedString = temp.get(7 - selectPosition);              //选中的日期

        // Shows the first seven characters of the date string; a shorter string would make
        // substring throw.
        selectDateTextView.setText(selectedString.substring(0,7));

        // Settling is the first point where the target page is known, so the request starts before
        // the swipe finishes; the progress dialog shown here is dismissed in either callback.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            //这里判断课表是否没有变化,不发送请求
            if (viewPager.getCurrentItem() != currentViewPagerPosition) {                   //没有切换星期时,不发送请求

                currentViewPagerPosition = viewPager.getCurrentItem();
                showCustomProgressDialog("正在加载中...", false, null);
                getTeacherSchedules(selectedString);

            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            // On idle, the cached model is only re-filtered for the selected day; no request is
            // made.
            selectDay(selectedString, viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Called from the pager adapter when a day button is tapped and from the idle scroll state; it
     * updates currentViewPagerPosition so a later settle on this page sends no request.
     */
    @Override
    public void selectDay(String day, int viewPagerItem) {

        currentViewPagerPosition = viewPagerItem;
        ArrayList<TeacherScheduleDataScheduleModel> modelList = getSchedulesByDay(teacherScheduleStatusModel, day);

        if (modelList != null && modelList.size() > 0) {

            setViewShowStatus(2, false);

            // The adapter is created once and then only refreshed, so the ListView keeps a single
            // adapter instance.
            if (teacherSheduleActivityAdapater == null) {
                teacherSheduleActivityAdapater = new TeacherSheduleActivityAdapater(TeacherScheduleActivity.this, modelList);
                listview.setAdapter(teacherSheduleActivityAdapater);
            } else {
                teacherSheduleActivityAdapater.updateListView(modelList);
            }

            teacherSheduleActivityAdapater.setTeacherSheduleActivityAdapterClickListener(TeacherScheduleActivity.this);

        } else {                                                        //该天没有课表,到无课界面
            // An empty day, a day missing from the cache, or no cache at all each end in the empty
            // view.
            setViewShowStatus(3, false);
        }
    }

    @Override
    public void modifyUserNameClick(String student_id, String nickname) {
        if (TextUtils.isEmpty(student_id)){
            ToastUtil.showShortToast(this, "学员ID不正确,不可更改");
        }else{
            this.student_id = student_id;
            // The entered text is delivered as a message to mHandler, not returned from this call.
            DialogUtil.showCustomEditTextDialog(this, false, "modifyUserNameClick", null, "修改备注", "", "取消", "确定", 1, nickname, 7, mHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Jumps back to today: on the middle page only the selected day changes; on any other
            // page the pager is moved, and its scroll callbacks then load and filter the schedule.
            case R.id.teacherscheduleactivity_comebacknowImageView:
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == TeacherScheduleActivityPagerAdapter.MAX_NUM / 2) {
                        // When today is already selected on the middle page nothing happens, which
                        // avoids a redundant restyle and re-filter.
                        if (pagerAdapter.getSelectPosition() != DateUtil.getCurrentWeekName()) {
                            pagerAdapter.setSelectPosition(DateUtil.getCurrentWeekName());
                            // Reuses the scroll-state handler to restyle the buttons and re-filter
                            // the cache for the new day.
                            onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                        }
                    } else {
                        if(pagerAdapter != null) {
                            pagerAdapter.setSelectPosition(DateUtil.getCurrentWeekName());
                            viewPager.setCurrentItem(initViewPagerPosition);
                        }
                    }
                }
                break;
        }
    }

    //设置界面状态的转变
    private void setViewShowStatus(int tag, boolean isFirst) {
        // Tags are 1 loading, 2 list, 3 empty and 4 error; each shows exactly one of those four
        // views. Any other tag leaves them unchanged and only the isFirst rule below applies.
        switch (tag) {
            case 1:      //正在加载中...

                findViewById(R.id.teacherscheduleactivity_selectDateLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_listview).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_load_empty).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_progress_loading).setVisibility(View.VISIBLE);
                findViewById(R.id.teacherscheduleactivity_load_error).setVisibility(View.GONE);

                break;
            case 2:     //正常课表

                findViewById(R.id.teacherscheduleactivity_selectDateLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.teacherscheduleactivity_listview).setVisibility(View.VISIBLE);
                findViewById(R.id.teacherscheduleactivity_load_empty).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_load_error).setVisibility(View.GONE);

                break;
            case 3:   //为空界面

                findViewById(R.id.teacherscheduleactivity_selectDateLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.teacherscheduleactivity_listview).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_load_empty).setVisibility(View.VISIBLE);
                findViewById(R.id.teacherscheduleactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_load_error).setVisibility(View.GONE);

                break;
            case 4:  //加载失败界面
                findViewById(R.id.teacherscheduleactivity_selectDateLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.teacherscheduleactivity_listview).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_load_empty).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.teacherscheduleactivity_load_error).setVisibility(View.VISIBLE);

                break;
        }

        // Runs after the switch, so a false isFirst overrides tag 1's hiding of the date bar.
        if (isFirst == false){
            findViewById(R.id.teacherscheduleactivity_selectDateLinearLayout).setVisibility(View.VISIBLE);
        }

    }

    //根据日期来获取课表
    private ArrayList<TeacherScheduleDataScheduleModel> getSchedulesByDay(TeacherScheduleStatusModel model, String Day) {

        // Returns the schedules of the first entry whose day string equals Day exactly, so the
        // requested date must use the same format as the server's day field; otherwise, or with a
        // null model or empty data, it returns null.
        if (TextUtils.isEmpty(Day)) {
            return null;
        }

        if (model != null) {
            if (model.data != null && model.data.size() > 0) {

                for (int i = 0; i < model.data.size(); i++) {
                    if (Day.equals(model.data.get(i).day)) {
                        return model.data.get(i).schedules;
                    }
                }
            }
        }
        return null;
    }

    /**
     * ===================================获取课表======================================================
     */

    public <T> void getTeacherSchedules(final String day) {

        // The response is searched for the requested day, not for the whole week, so the view
        // shows only that date.
        TeacherServer.getTeacherSchedules(this, day, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("获取老师的课表  ：" + value);
                dismissCustomProgressDialog();
                // The cache is replaced before the code is checked, so after an error response
                // selectDay finds nothing and shows the empty view.
                teacherScheduleStatusModel = JsonUtil.JsonToBean(TeacherScheduleStatusModel.class, value);
                // Only code "0" fills the list; "0" with no data, or with no entry for this day,
                // shows the empty view.
                if (teacherScheduleStatusModel != null && teacherScheduleStatusModel.code != null && teacherScheduleStatusModel.code.equals("0")) {

                    if (teacherScheduleStatusModel.data != null && teacherScheduleStatusModel.data.size() > 0) {

                        ArrayList<TeacherScheduleDataScheduleModel> modelList = getSchedulesByDay(teacherScheduleStatusModel, day);

                        if (modelList != null && modelList.size() > 0) {

                            setViewShowStatus(2, false);

                            if (teacherSheduleActivityAdapater == null) {
                                teacherSheduleActivityAdapater = new TeacherSheduleActivityAdapater(TeacherScheduleActivity.this, modelList);
                                listview.setAdapter(teacherSheduleActivityAdapater);
                            } else {
                                teacherSheduleActivityAdapater.updateListView(modelList);
                            }

                            teacherSheduleActivityAdapater.setTeacherSheduleActivityAdapterClickListener(TeacherScheduleActivity.this);

                        } else {                            //无课表
                            setViewShowStatus(3, false);
                        }

                    } else {
                        setViewShowStatus(3, false);   //无课表
                    }

                } else if (teacherScheduleStatusModel != null && teacherScheduleStatusModel.code != null && teacherScheduleStatusModel.code.equals("102")) {

                    // Code "102" shows the error view, clears the stored user info and opens
                    // LoginActivity for a result.
                    setViewShowStatus(4, false);
                    LocalDataUtil.clearUserInfo(TeacherScheduleActivity.this);
                    ToastUtil.showShortToast(TeacherScheduleActivity.this, teacherScheduleStatusModel.message);
                    Intent intent = new Intent(TeacherScheduleActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
                } else if (teacherScheduleStatusModel != null) {
                    setViewShowStatus(4, false);
                    ToastUtil.showShortToast(TeacherScheduleActivity.this, teacherScheduleStatusModel.message);
                }
            }

            @Override
            public void failure(String value, int code) {
                LogUtils.i(code + ":" + value);
                dismissCustomProgressDialog();
                // A network failure always ends in the error view, from which onReloadClick can
                // retry with today's date.
                setViewShowStatus(4, false);
                ToastUtil.showNetMsg(TeacherScheduleActivity.this, code, value);

            }
        });
    }

    /**
     * ===================================修改学员备注======================================================
     */
    public <T> void ModifyStudentMark(final String student_id, final String nickname) {
        // The progress dialog is dismissed in both callbacks.
        showCustomProgressDialog("正在修改学员备注", true);

        TeacherServer.ModifyStudentMark(this, student_id, nickname, new HttpCallBack() {

            @Override
            public void success(String value, int code) {
                LogUtils.i("修改学员备注：" + value);
                dismissCustomProgressDialog();
                ModifyStudentMarkStatusModel model = JsonUtil.JsonToBean(ModifyStudentMarkStatusModel.class, value);
                if (model != null && model.code != null && model.code.equals("0")) {
                    ToastUtil.showShortToast(TeacherScheduleActivity.this, "修改成功");
                    if (teacherSheduleActivityAdapater != null){
                        // On success, only the matching rows already in the adapter are updated;
                        // the schedule is not fetched again.
                        teacherSheduleActivityAdapater.updateStudentMarkByStudentId(student_id, nickname);
                    }
                } else if (model != null && model.code != null && model.code.equals("102")) {
                    // Handles "102" the same way as the schedule request, clearing user info and
                    // opening the login screen.
                    LocalDataUtil.clearUserInfo(TeacherScheduleActivity.this);
                    ToastUtil.showShortToast(TeacherScheduleActivity.this, model.message);
                    Intent intent = new Intent(TeacherScheduleActivity.this, LoginActivity.class);
                    startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
                } else if (model != null) {
                    ToastUtil.showShortToast(TeacherScheduleActivity.this, model.message);
                }
            }

            @Override
            public void failure(String value, int code) {
                LogUtils.i(code + ":" + value);
                dismissCustomProgressDialog();
                ToastUtil.showNetMsg(TeacherScheduleActivity.this, code, value);
            }
        });

    }


    //============================弹出框=================================

    static class MyHandler extends Handler {

        /**
         * Holds the activity weakly, so a pending dialog message does not keep a finished activity
         * in memory.
         */
        WeakReference<TeacherScheduleActivity> mActivity;

        MyHandler(TeacherScheduleActivity activity) {
            mActivity = new WeakReference<TeacherScheduleActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TeacherScheduleActivity theActivity = mActivity.get();
            switch (msg.what) {
                case MsgCode.CODE_DIALOG_CustomEditTextDialog:     //修改学员备注
                    String[] result = (String[]) msg.obj;
                    // The dialog result is expected as a two-element array whose second element is
                    // the entered text; a null or differently sized result shows the failure
                    // toast.
                    if (result != null && result.length == 2) {

                        // Empty or whitespace-only text is rejected; otherwise the trimmed text is
                        // sent along with the student_id stored by modifyUserNameClick.
                        if (TextUtils.isEmpty(result[1]) || TextUtils.isEmpty(result[1].trim())) {
                            ToastUtil.showShortToast(theActivity, "请填写内容");
                        } else {
                            theActivity.ModifyStudentMark(theActivity.student_id, result[1].trim());
                        }

                    } else {
                        ToastUtil.showShortToast(theActivity, "修改学员备注失败");
                    }

                    break;

            }
        }
    }

    /**
     * Built during field initialization, so the handler is bound to the thread that constructs the
     * activity, and the same instance is passed to every dialog.
     */
    private MyHandler mHandler = new MyHandler(this);
}
