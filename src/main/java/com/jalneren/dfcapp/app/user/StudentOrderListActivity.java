/*
 * Loads the student's orders when the screen opens and again on reload, then shows a progress,
 * list, empty or error view depending on the reply. getStudentOrderList fetches all orders in one
 * call and sets a new adapter each time, with no paging. Back navigation, from the title bar or
 * the device key, goes through back. When the screen was opened after a payment, back opens the
 * home screen instead of closing.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.user.adapter.StudentOrderListActivityAdapater;
import com.jalneren.dfcapp.app.user.bean.StudentOrderListStatusModel;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

/**
 *  a student in the List of orders page
 */
public class StudentOrderListActivity extends BaseActivity {
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studentorderlistactivity);
        initView();
        initData();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.studentorderlistactivity_listview);
    }

    private void initData() {
        setBarTitle("我的订单");
        // The progress view is shown before the request, so the list, empty and error views stay
        // hidden until the reply arrives.
        setViewShowStatus(1);
        getStudentOrderList();
    }

    @Override
    public void onReloadClick(View view) {
        setViewShowStatus(1);
        getStudentOrderList();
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
    public void back(View view) {
        // The "PaySuccess" extra, false when absent, chooses the path. When true, HomeActivity is
        // started with this screen's name in "activityFrom" and this activity is not finished.
        // When false, the screen simply finishes.
        boolean paySuccess = getIntent().getBooleanExtra("PaySuccess", false);
        if (paySuccess) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("activityFrom", "StudentOrderListActivity");
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the device back key through the same logic as the title-bar button. back never
        // reads its View argument, so null is accepted.
        back(null);
    }

    /**
     * @param tag 1显示进度条；2显示listview；3显示空页面；4显示加载错误
     */
    private void setViewShowStatus(int tag) {
        // Views are looked up by id on each call rather than kept in fields.
        switch (tag) {
            case 1:
                findViewById(R.id.studentorderlistactivity_progress_loading).setVisibility(View.VISIBLE);
                findViewById(R.id.studentorderlistactivity_load_error).setVisibility(View.GONE);
                findViewById(R.id.studentorderlistactivity_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.studentorderlistactivity_listview).setVisibility(View.GONE);
                break;
            case 2:
                findViewById(R.id.studentorderlistactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.studentorderlistactivity_load_error).setVisibility(View.GONE);
                findViewById(R.id.studentorderlistactivity_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.studentorderlistactivity_listview).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.studentorderlistactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.studentorderlistactivity_load_error).setVisibility(View.GONE);
                findViewById(R.id.studentorderlistactivity_emptyLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.studentorderlistactivity_listview).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.studentorderlistactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.studentorderlistactivity_load_error).setVisibility(View.VISIBLE);
                findViewById(R.id.studentorderlistactivity_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.studentorderlistactivity_listview).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public <T> void getStudentOrderList() {
        UserServer.getStudentOrderList(this, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("学员端  获取我的订单：" + value);
                StudentOrderListStatusModel orderListStatusModel = JsonUtil.JsonToBean(StudentOrderListStatusModel.class, value);
                // Code "0" with data: a non-empty order list fills a new adapter, and an empty or
                // missing list shows the empty view.
                if (orderListStatusModel != null && orderListStatusModel.code != null && orderListStatusModel.code.equals("0") && orderListStatusModel.data != null) {
                    if (orderListStatusModel.data.orders != null && orderListStatusModel.data.orders.size() > 0) {
                        setViewShowStatus(2);
                        listview.setAdapter(new StudentOrderListActivityAdapater(StudentOrderListActivity.this, orderListStatusModel.data.orders));
                    } else {
                        setViewShowStatus(3);
                    }
                } else if (orderListStatusModel != null && orderListStatusModel.code != null && orderListStatusModel.code.equals("102")) {
                    setViewShowStatus(4);
                    LocalDataUtil.clearUserInfo(StudentOrderListActivity.this);
                    ToastUtil.showShortToast(StudentOrderListActivity.this, orderListStatusModel.message);
                } else if (orderListStatusModel != null) {
                    setViewShowStatus(4);
                    ToastUtil.showShortToast(StudentOrderListActivity.this, orderListStatusModel.message);
                }
            }

            @Override
            public void failure(String value, int code) {
                // Logs the code, shows the shared network toast and switches to the error view.
                // onReloadClick then resets to progress and fetches again.
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(StudentOrderListActivity.this, code, value);
                setViewShowStatus(4);
            }
        });
    }
}
