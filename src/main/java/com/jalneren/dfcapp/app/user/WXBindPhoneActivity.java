/*
 * Lets a user holding a wx_token bind a phone number: request an SMS code, enter it, then submit
 * both together with the token. An SMS receiver is registered in onCreate and unregistered in
 * onDestroy; it reaches this activity's Handler through a static field, so an incoming code can
 * fill the code box. The same Handler runs a 60-second resend countdown and finishes the screen on
 * message 1. Submitting needs both boxes filled, an accepted code request for the current number,
 * and a well-formed number. A successful bind stores the user info and finishes with result 21.
 */
package com.jalneren.dfcapp.app.user;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.broadcast.SmsReciver;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WXBindPhoneActivity extends BaseActivity {

    /**
     * regSend is the send-code control and timeRun the countdown panel; sendMsg and the end of the
     * countdown swap their visibility.
     */
    private View regSend, timeRun;
    private EditText cellView, codeView;
    private TextView timeView;
    private View cellClear, codeClear;
    /**
     * Set by the text watchers; submit returns silently while either is true.
     */
    private boolean isEmptyCell = true, isEmptyCode = true;

    /**
     * Seconds elapsed in the resend countdown. The label shows 60 minus this value, and setting it
     * to 60 makes the next tick end the countdown.
     */
    private int sendMsgMim = 0;
    private SmsReciver sms;
    /**
     * Number from the last code request that got an accepted or "already registered" reply; submit
     * uses it to decide whether the saved server message still applies.
     */
    private String oldCell = "";
    /**
     * True only after the server accepts a code request; any edit of the phone box sets it back to
     * false.
     */
    private boolean isSuccess = false;

    /**
     * Text shown when submit is blocked; a rejected code request replaces it with the server's
     * message.
     */
    private String message = "请先验证手机号码是否可以注册，点击获取验证码";
    private String wx_token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxbindphone);
        AppManager.getAppManager().addActivity(this);
        setBarTitle("微信登录");
        initView();
        wx_token = getIntent().getStringExtra("wx_token");
        sms = new SmsReciver();
        // The receiver reaches this activity only through this static field, so it is set before
        // the receiver is registered.
        SmsReciver.handler = handler;
        IntentFilter intentFilter = new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED");
        // Priority 999 places this receiver ahead of lower-priority receivers of the ordered SMS
        // broadcast.
        intentFilter.setPriority(999);
        registerReceiver(sms, intentFilter);
        isSuccess = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("微信登录"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("微信登录");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReloadClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(sms);
        dismissCustomProgressDialog();
    }

    public void updateSend() {
        // One tick: after one second it adds to the elapsed count and sends message 8, whose
        // handling posts the next tick. The countdown is therefore a chain of single delayed
        // posts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMsgMim++;
                handler.sendEmptyMessage(8);
            }

        }, 1000);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    finish();
                    break;
                case 5:
                    // Message 5 carries the code text in obj; a null obj leaves the box unchanged.
                    if (msg.obj != null) {
                        String codeStr = msg.obj.toString();
                        codeView.setText(codeStr);
                    }
                    break;
                case 8:
                    // Trace: sendMsg sets the count to 0 and shows 60秒, then each tick shows 59,
                    // 58 and so on until the count reaches 60, when this branch brings the send
                    // control back. A failed request sets the count to 60, so the next tick makes
                    // it 61 and ends the countdown early.
                    if (60 - sendMsgMim <= 0) {
                        handler.removeMessages(msg.what);
                        sendMsgMim = 0;
                        regSend.setVisibility(View.VISIBLE);
                        timeRun.setVisibility(View.GONE);
                        break;
                    }
                    timeView.setText(60 - sendMsgMim + "秒");
                    updateSend();
                    break;
            }
        }

        ;
    };

    public void initView() {
        regSend = findViewById(R.id.activity_kuaisubangding_send);
        timeRun = findViewById(R.id.activity_kuaisubangding_time_run);
        cellClear = findViewById(R.id.activity_kuaisubangding_cell_clear);
        codeClear = findViewById(R.id.activity_kuaisubangding_code_clear);

        timeView = (TextView) findViewById(R.id.activity_kuaisubangding_timeview);
        cellView = (EditText) findViewById(R.id.activity_kuaisubangding_cell);
        codeView = (EditText) findViewById(R.id.activity_kuaisubangding_code);
        codeView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
                // Shows the clear button only while the code box has text, and keeps isEmptyCode
                // in step for submit.
                if (s.length() > 0) {
                    isEmptyCode = false;
                    codeClear.setVisibility(View.VISIBLE);
                } else {
                    codeClear.setVisibility(View.GONE);
                    isEmptyCode = true;
                }
                if (isEmptyCell || isEmptyCode) {
                } else {
                }
            }
        });
        cellView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
                // Any change to the number cancels the earlier code request, so a new code must be
                // requested before submit will proceed.
                isSuccess = false;
                if (s.length() > 0) {
                    isEmptyCell = false;
                    cellClear.setVisibility(View.VISIBLE);
                } else {
                    cellClear.setVisibility(View.GONE);
                    isEmptyCell = true;
                }
                if (isEmptyCell || isEmptyCode) {
                } else {
                }
            }
        });
    }

    public void cellClear(View view) {
        cellView.setText("");
    }

    public void codeClear(View view) {
        codeView.setText("");
    }

    @Override
    public void back(View view) {
        // Asks for confirmation instead of leaving. The handler is passed to the dialog, and its
        // case 1 is the only path here that finishes the activity.
        DialogUtil.showYesOrNoMenu(this, handler, "验证手机号后才能登陆，确认取消验证手机号吗？", "", "确定",
                "取消");
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same confirmation path as the title-bar back button.
        back(null);
    }

    public void sendMsg(View view) {
        // The countdown starts before the request returns; the callbacks cut it short when the
        // request fails or is rejected.
        if (checkPhoneEdit()) {
            sendMsgMim = 0;
            timeView.setText("60秒");
            updateSend();
            regSend.setVisibility(View.GONE);
            timeRun.setVisibility(View.VISIBLE);
            getCode(cellView.getText().toString().trim());
        }
    }

    public void submit(View view) {
        // Nothing happens, not even a toast, while either box is empty.
        if (isEmptyCell || isEmptyCode) {
            return;
        }
        if (!isSuccess) {
            // If the number differs from the last one answered, the default prompt replaces any
            // stale server message. Otherwise the last server message, such as the
            // already-registered notice, is shown again.
            if (!cellView.getText().toString().trim().equals(oldCell)) {
                message = "请先验证手机号码是否可以注册，点击获取验证码";
            }
            ToastUtil.showShortToast(this, message);
            return;
        }
        if (checkEdit()) {
            showCustomProgressDialog("正在提交", false, null);
            wxBind(cellView.getText().toString().trim(), codeView.getText().toString().trim());
        }
    }

    /**
     * 检查手机号
     */
    public boolean checkPhoneEdit() {
        boolean result = false;
        // Spaces are removed before counting, so a number typed with spaces still counts by its
        // other characters. Only emptiness and a length of 11 are checked here; digits and the
        // leading 1 are checked by checkEdit at submit.
        String cellStr = cellView.getText().toString().replace(" ", "");
        if (cellStr.equals("")) {
            ToastUtil.showShortToast(this, "请输入手机号");
            return result;
        }
        if (cellStr.replace(" ", "").length() != 11) {
            ToastUtil.showShortToast(this, "手机号码必须11位");
            return result;
        }
        result = true;
        return result;
    }

    /**
     * 检查输入框信息是否完整可用
     *
     */
    public boolean checkEdit() {
        boolean result = false;
        String cellStr = cellView.getText().toString().replace(" ", "");
        if (cellStr.replace(" ", "").equals("")) {
            ToastUtil.showShortToast(this, "请输入手机号");
            return result;
        }
        if (cellStr.replace(" ", "").length() != 11) {
            ToastUtil.showShortToast(this, "手机号码必须11位");
            return result;
        }
        // Requires exactly 11 digits with a first digit of 1, so letters or symbols of the right
        // length, which passed checkPhoneEdit, are rejected here.
        Pattern pattern = Pattern.compile("[0-9]{11}");
        Matcher isNum = pattern.matcher(cellStr);
        if (!(cellStr.startsWith("1") && isNum.matches())) {
            ToastUtil.showShortToast(this, "手机号码格式不正确");
            return result;
        }
        result = true;
        return result;
    }

    /**
     * 获取验证码
     */
    public <T> void getCode(final String cell) {
        UserServer.wx_bind_send_code(this, cell.replace(" ", ""), new HttpCallBack() {

            @Override
            public void failure(String value, int code) {
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(WXBindPhoneActivity.this, code, value);
                // Forces the running countdown to end at its next tick, so the send control comes
                // back.
                sendMsgMim = 60;
            }

            @Override
            public void success(String value, int code) {
                LogUtils.i("获取验证码：" + value);
                CodeModel codeModel = JsonUtil.JsonToBean(CodeModel.class, value);
                if (codeModel != null && codeModel.code != null
                        && codeModel.code.equals("0")) {
                    ToastUtil.showShortToast(WXBindPhoneActivity.this, "已发送");
                    // Marks the number as accepted, which submit requires before it binds.
                    isSuccess = true;
                    oldCell = cell;
                } else if (codeModel != null) {
                    isSuccess = false;
                    message = codeModel.message;
                    ToastUtil.showShortToast(WXBindPhoneActivity.this, codeModel.message);
                    // For the already-registered reply, the number is remembered and the code box
                    // cleared, so submit keeps showing this message until the number changes.
                    if (codeModel.message != null && codeModel.message.equals("用户已注册")) {
                        oldCell = cell;
                        codeView.setText("");
                    }
                    sendMsgMim = 60;
                }
            }
        });
    }

    /**
     * 绑定微信手机号
     */
    public <T> void wxBind(String cell, String auth_code) {
        UserServer.wxBind(this, wx_token, cell.replace(" ", ""), auth_code, new HttpCallBack() {

            @Override
            public void success(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i("绑定微信手机号：" + value);
                UserStatusModel model = JsonUtil.JsonToBean(UserStatusModel.class, value);
                // Code 0 stores the returned user data and finishes with result 21 for the caller.
                // Codes 104 and 105 show fixed texts, while 1 and any other parsed code show the
                // server's message. An unparseable reply only closes the dialog.
                if (model != null && model.code != null && model.code.equals("0")) {
                    ToastUtil.showShortToast(WXBindPhoneActivity.this, "成功绑定");
                    LocalDataUtil.saveUserInfo(WXBindPhoneActivity.this, model.getData());
                    setResult(21, getIntent());
                    finish();
                    overridePendingTransition(0, R.anim.activity_bottom_out);
                } else if(model != null && model.code != null && model.code.equals("1")){
                    ToastUtil.showShortToast(WXBindPhoneActivity.this, model.message);
                }else if(model != null && model.code != null && model.code.equals("104")){
                    ToastUtil.showShortToast(WXBindPhoneActivity.this, "未识别微信用户，可能需要重新获取授权");
                }else if(model != null && model.code != null && model.code.equals("105")){
                    ToastUtil.showShortToast(WXBindPhoneActivity.this, "微信已绑定私教来了用户");
                }else if (model != null) {
                    ToastUtil.showShortToast(WXBindPhoneActivity.this, model.message);
                }
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(WXBindPhoneActivity.this, code, value);
            }
        });
    }
}
