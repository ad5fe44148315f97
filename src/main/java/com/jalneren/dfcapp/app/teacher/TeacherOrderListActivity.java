/*
 * Loads the teacher's order list from the server and shows exactly one of four panels: loading
 * spinner, list, empty notice or error. Each row's edit action opens an edit-text dialog and
 * stores the student ID on the activity. The dialog's text returns through MyHandler, which sends
 * it to the server with that stored ID. On success, the adapter row is updated in place rather
 * than reloading the list.
 */
package com.jalneren.dfcapp.app.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.teacher.adapter.TeacherOrderListActivityAdapater;
import com.jalneren.dfcapp.app.teacher.bean.ModifyStudentMarkStatusModel;
import com.jalneren.dfcapp.app.teacher.bean.TeacherOrderListStatusModel;
import com.jalneren.dfcapp.app.user.LoginActivity;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.server.TeacherServer;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.lang.ref.WeakReference;

/**
 * The activity registers itself as the adapter's click listener, so each row's edit action arrives
 * in modifyUserNameClick.
 */
public class TeacherOrderListActivity extends BaseActivity implements TeacherOrderListActivityAdapater.TeacherOrderListActivityAdapterClickListener {
    private ListView listview;
    private TeacherOrderListActivityAdapater teacherOrderListActivityAdapater;
    /**
     * Carries the student ID from the moment the dialog opens until MyHandler receives the
     * confirmed text; each later click overwrites it, so the last dialog opened decides whose
     * remark changes.
     */
    private String student_id = "";

    /**
     * 修改学员备注ID
     */
    private static final int TEACHER_MODIFY_STUDENT_MARK_ID = 22;

    /**
     * handler的使用防止内存泄露
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView and setViewShowStatus call findViewById, or
        // those lookups find no views.
        setContentView(R.layout.teacherorderlistactivity);
        initView();
        initData();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.teacherorderlistactivity_listview);
    }

    private void initData() {
        setBarTitle("订单");
        // The spinner is shown before the request starts, so the list stays hidden until a
        // response arrives.
        setViewShowStatus(1);
        getTeacherOrderList();
    }

    @Override
    public void onReloadClick(View view) {
        // A reload repeats initData's loading steps without resetting the title; it is reached
        // from the error panel shown by setViewShowStatus(4).
        setViewShowStatus(1);
        getTeacherOrderList();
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
    public void modifyUserNameClick(String student_id, String nickname) {
        // An empty ID is rejected here, so the dialog never opens and the handler never receives
        // text for an unknown student.
        if (TextUtils.isEmpty(student_id)) {
            ToastUtil.showShortToast(this, "学员ID不正确,不可更改");
        } else {
            this.student_id = student_id;
            // mHandler is handed to the dialog together with the current nickname; MyHandler
            // expects the confirmed text back as a two-element string array.
            DialogUtil.showCustomEditTextDialog(this, false, "modifyUserNameClick", null, "修改备注", "", "取消", "确定", 1, nickname, 7, mHandler);
        }
    }

    /**
     * 设置界面显示状态
     *
     * @param tag 1 正在加载 2 加载完成 3 加载为空 4 加载失败
     */
    private void setViewShowStatus(int tag) {
        // Each tag makes exactly one of the four views visible and hides the other three; any
        // value other than 1 to 4 leaves visibility unchanged.
        switch (tag) {
            case 1:
                findViewById(R.id.teacherorderlistactivity_progress_loading).setVisibility(View.VISIBLE);
                findViewById(R.id.teacherorderlistactivity_load_error).setVisibility(View.GONE);
                findViewById(R.id.teacherorderlistactivity_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.teacherorderlistactivity_listview).setVisibility(View.GONE);
                break;
            case 2:
                findViewById(R.id.teacherorderlistactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.teacherorderlistactivity_load_error).setVisibility(View.GONE);
                findViewById(R.id.teacherorderlistactivity_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.teacherorderlistactivity_listview).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.teacherorderlistactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.teacherorderlistactivity_load_error).setVisibility(View.GONE);
                findViewById(R.id.teacherorderlistactivity_emptyLinearLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.teacherorderlistactivity_listview).setVisibility(View.GONE);
                break;
            case 4:
                findViewById(R.id.teacherorderlistactivity_progress_loading).setVisibility(View.GONE);
                findViewById(R.id.teacherorderlistactivity_load_error).setVisibility(View.VISIBLE);
                findViewById(R.id.teacherorderlistactivity_emptyLinearLayout).setVisibility(View.GONE);
                findViewById(R.id.teacherorderlistactivity_listview).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取老师的订单
     */
    public <T> void getTeacherOrderList() {
        TeacherServer.getTeacherOrderList(this, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("获取老师的订单：" + value);
                TeacherOrderListStatusModel model = (TeacherOrderListStatusModel) JsonUtil.JsonToBean(TeacherOrderListStatusModel.class, value);
                // Response code "0" means success, and only then is the data list examined.
                if (model != null && model.code != null && model.code.equals("0")) {
                    // Non-empty data builds a new adapter on every load, replacing the previous
                    // one, and re-registers this activity as its click listener; null or empty
                    // data shows the empty panel instead.
                    if (model.data != null && model.data.size() > 0) {
                        setViewShowStatus(2);
                        teacherOrderListActivityAdapater = new TeacherOrderListActivityAdapater(TeacherOrderListActivity.this, model.data);
                        teacherOrderListActivityAdapater.setTeacherOrderListActivityAdapterClickListener(TeacherOrderListActivity.this);
                        listview.setAdapter(teacherOrderListActivityAdapater);
                    } else {
                        setViewShowStatus(3);
                    }
                } else if (model != null && model.code != null && model.code.equals("102")) {
                    // Code "102" clears the stored user info and shows the error panel with the
                    // server's message; unlike the remark update, no login screen is opened from
                    // here.
                    setViewShowStatus(4);
                    LocalDataUtil.clearUserInfo(TeacherOrderListActivity.this);
                    ToastUtil.showShortToast(TeacherOrderListActivity.this, model.message);
                } else {
                    // When the response cannot be parsed into a model, no panel change or toast
                    // happens in this branch.
                    if (model != null) {
                        setViewShowStatus(4);
                        ToastUtil.showShortToast(TeacherOrderListActivity.this, model.message);
                    }
                }
            }

            @Override
            public void failure(String value, int code) {
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(TeacherOrderListActivity.this, code, value);
                // Every network failure ends on the error panel, from which onReloadClick starts a
                // new request.
                setViewShowStatus(4);
            }
        });
    }

    /**
     * 修改学员备注
     */
    public <T> void ModifyStudentMark(final String student_id, final String nickname) {
        // The progress dialog opened here is dismissed first in both success and failure, before
        // the response is parsed.
        showCustomProgressDialog("正在修改学员备注", true);
        TeacherServer.ModifyStudentMark(this, student_id, nickname, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                LogUtils.i("修改学员备注：" + value);
                dismissCustomProgressDialog();
                ModifyStudentMarkStatusModel model = (ModifyStudentMarkStatusModel) JsonUtil.JsonToBean(ModifyStudentMarkStatusModel.class, value);
                if (model != null && model.code != null && model.code.equals("0")) {
                    ToastUtil.showShortToast(TeacherOrderListActivity.this, "修改成功");
                    // The adapter is null if the list has never loaded, so the local update is
                    // skipped in that case; otherwise only the matching student's row changes,
                    // with no second request.
                    if (teacherOrderListActivityAdapater != null) {
                        teacherOrderListActivityAdapater.updateStudentMarkByStudentId(student_id, nickname);
                    }
                } else if (model != null && model.code != null && model.code.equals("102")) {
                    LocalDataUtil.clearUserInfo(TeacherOrderListActivity.this);
                    ToastUtil.showShortToast(TeacherOrderListActivity.this, model.message);
                    Intent intent = new Intent(TeacherOrderListActivity.this, LoginActivity.class);
                    // Code "102" clears user info and opens LoginActivity for a result; the remark
                    // change is not retried automatically.
                    startActivityForResult(intent, RequestCode.RequestCode_LOGIN);
                } else {
                    if (model != null) {
                        ToastUtil.showShortToast(TeacherOrderListActivity.this, model.message);
                    }
                }
            }

            @Override
            public void failure(String value, int code) {
                LogUtils.i(code + ":" + value);
                dismissCustomProgressDialog();
                ToastUtil.showNetMsg(TeacherOrderListActivity.this, code, value);
            }
        });
    }

    /**
     * 改进java垃圾回收策略,防止内存泄露,创建的handler对象设置为静态内容类.
     */
    static class MyHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the activity alive; once it has
         * been collected, handleMessage drops the message.
         */
        WeakReference<TeacherOrderListActivity> theActivity;

        MyHandler(TeacherOrderListActivity activity) {
            theActivity = new WeakReference<TeacherOrderListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final TeacherOrderListActivity theActivity = this.theActivity.get();
            if (theActivity == null) {
                return;
            }

            switch (msg.what) {
                case TEACHER_MODIFY_STUDENT_MARK_ID:
                    // Only the second array element is used as the new remark; a null array or any
                    // length other than two shows a failure toast.
                    String[] result = (String[]) (String[]) msg.obj;
                    if (result == null || result.length != 2) {
                        ToastUtil.showShortToast(theActivity, "修改学员备注失败");
                    } else {
                        // The text is trimmed before sending, so "  Tom " goes to the server as
                        // "Tom", while a whitespace-only entry is rejected with "请填写内容"; the
                        // student ID comes from the field set when the dialog opened.
                        if (!TextUtils.isEmpty(result[1]) && !TextUtils.isEmpty(result[1].trim())) {
                            theActivity.ModifyStudentMark(theActivity.student_id, result[1].trim());
                        } else {
                            ToastUtil.showShortToast(theActivity, "请填写内容");
                        }
                    }
                    // Messages with any other what value are ignored.
                    break;
            }
        }
    }
}
