/*
 * Shows three menu rows (schedule, orders and lesson comments) and opens the matching screen when
 * one is tapped. Each tap first reads the stored USER_ID; the value 0, which is also the fallback
 * passed in, is treated as no logged-in user, and LoginActivity opens instead with a bottom-enter
 * transition. Analytics page tracking starts in onResume and ends in onPause, so each visit is
 * counted as one timed page.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.CommentListActivity;
import com.jalneren.dfcapp.app.teacher.TeacherOrderListActivity;
import com.jalneren.dfcapp.app.teacher.TeacherScheduleActivity;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.umeng.analytics.MobclickAgent;

public class TeacherManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three tappable rows all use this activity as their click listener, and onClick tells
     * them apart by view id.
     */
    private LinearLayout wodekebiaoLinearLayout, chakandingdanLinearLayout, keshipinglunLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teachermanageractivity);
        // initView must follow setContentView, because findViewById returns null until the layout
        // has been inflated.
        initView();
        initData();
    }

    private void initView() {
        wodekebiaoLinearLayout = (LinearLayout) findViewById(R.id.teachermanageractivity_wodekebiao);
        chakandingdanLinearLayout = (LinearLayout) findViewById(R.id.teachermanageractivity_chakandingdan);
        keshipinglunLinearLayout = (LinearLayout) findViewById(R.id.teachermanageractivity_keshipinglun);
        wodekebiaoLinearLayout.setOnClickListener(this);
        chakandingdanLinearLayout.setOnClickListener(this);
        keshipinglunLinearLayout.setOnClickListener(this);
    }

    private void initData() {
        setBarTitle("私教管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause under the same page name; a
        // mismatch would leave the visit open in the statistics.
        MobclickAgent.onPageStart("私教管理页面"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("私教管理页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReloadClick(View view) {

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped row; any id not listed falls to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.teachermanageractivity_wodekebiao://我的课表
                wodekebiao();
                break;
            case R.id.teachermanageractivity_chakandingdan://查看订单
                findOrder();
                break;
            case R.id.teachermanageractivity_keshipinglun://课时评论
                keshipnglunClick();
                break;

            default:
                break;
        }
    }

    /**
     * 我的课表点击
     */
    private void wodekebiao() {
        // A USER_ID of 0 means no logged-in user, so the login screen opens in place of the
        // schedule.
        if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
        } else {
            Intent intent = new Intent(this, TeacherScheduleActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 查看订单
     */
    private void findOrder() {
        // Uses the same login gate as wodekebiao; only the target screen differs.
        if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
        } else {
            Intent intent_chakandingdan = new Intent(this, TeacherOrderListActivity.class);
            startActivity(intent_chakandingdan);
        }
    }

    /**
     * 课时评论
     */
    private void keshipnglunClick() {
        // Uses the same login gate again; a logged-in user goes to the comment list.
        if (LocalDataUtil.getIntValue(this, "USER_ID", 0) == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_top_out);
        } else {
            Intent intent = new Intent(this, CommentListActivity.class);
            startActivity(intent);
        }
    }
}
