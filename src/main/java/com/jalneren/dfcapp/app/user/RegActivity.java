/*
 * Runs a registration screen that confirms a phone number by requesting an SMS code, then either
 * submits a password here or passes the number and code to a separate password screen. Any edit to
 * the phone field clears the isSuccess flag, and only a code request the server accepts sets it
 * again, so next and submit refuse to go on until a code has been sent for the current number. A
 * Handler that ticks once a second drives the 60-second resend countdown. The same Handler is
 * given to the SMS broadcast receiver, which is registered in onCreate and unregistered in
 * onDestroy. The user agreement address is fetched once at startup and opened in a web view when
 * its label is tapped.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.broadcast.SmsReciver;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.model.UserAgreementStatusModel;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegActivity extends BaseActivity {

    private View cellClear;//编辑框清除
    private View codeClear;
    private TextView timeView;//秒数提示
    private EditText cellView;//电话号码
    private EditText codeView;//验证码
    private CheckBox checkBox;//勾选框
    private View icon;//软键盘弹起应消失图标
    /**
     * Starts true to match the agreement checkbox. next and submit act only while it is true and
     * both the phone and code fields are non-empty.
     */
    private boolean checked = true;
    private View regSend;
    private View timeRun;
    private EditText pwdView;
    private EditText rePwdView;
    private View pwdClear;
    private View rePwdClear;
    private TextView registrationAgreementTextView;

    /**
     * These two flags are kept in step with their fields by the text watchers in initView.
     */
    private boolean isEmptyCell = true;
    private boolean isEmptyCode = true;
    private SmsReciver sms;//短信广播

    /**
     * Counts the seconds used by the countdown; the time shown is 60 minus this value. Setting it
     * to 60 makes the next tick end the countdown early.
     */
    private int sendMsgMim = 0;//发送短信的秒数
    /**
     * Holds the number from the last code request that was accepted or answered with the
     * already-registered message. next and submit compare the current number with it to choose
     * which prompt to show.
     */
    private String oldCell = "";
    private boolean isSuccess = false;
    /**
     * Shown by next and submit while isSuccess is false. A rejected code request replaces it with
     * the server's own text.
     */
    private String message = "请先验证手机号码是否可以注册，点击获取验证码";
    // 用户协议URL
    private String registrationAgreementText = "http://www.regapp.example";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        setBarTitle("注册");
        initView();
        // The handler field is set when the instance is built, so it already exists when it is
        // handed to the receiver here. The handler's case 5 copies a message's obj text into the
        // code field.
        sms = new SmsReciver();
        sms.handler = handler;
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(999);
        registerReceiver(sms, filter);
        isSuccess = false;

        // Must run after initView, because the layout listener uses the icon view.
        listenerKeyBoard();
        getUserAgreement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("注册页"); //统计页面
        MobclickAgent.onResume(this); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册页"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. The progress dialog is dismissed as well, since
        // it may still be showing if the screen closes before a setPwd callback arrives.
        unregisterReceiver(sms);
        dismissCustomProgressDialog();
    }

    /**
     * 软键盘监听
     */
    public void listenerKeyBoard() {
        final View activityRootView = findViewById(R.id.activity_reg);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Takes the window's root height minus this layout's height. For example,
                        // 1920 minus 1100 gives 820, which is over 100, so the icon is hidden
                        // while the keyboard is open.
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - activityRootView.getHeight();
                        if (heightDiff > 100) { // if more than 100 pixels, its
                            // probably a keyboard...
                            icon.setVisibility(View.GONE);
                        } else {
                            icon.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // next starts SetPwdActivity for a result. A result code of 1 that carries data is passed
        // on unchanged to this screen's caller, and this screen then closes.
        if (data != null && resultCode == 1) {
            setResult(resultCode, data);
            finish();
        }

    }

    public void updateSend() {
        // Each tick waits one second, increments the count and posts message 8. The handler then
        // redraws the time and schedules the following tick, so the loop keeps itself going until
        // the count reaches 60.
        handler.postDelayed(new Runnable() {
            public void run() {
                sendMsgMim++;
                handler.sendEmptyMessage(8);
            }
        }, 1000L);
    }

    /**
     * Has to run before listenerKeyBoard and before any handler message arrives, because both use
     * the views found here.
     */
    public void initView() {
        icon = findViewById(R.id.activity_reg_icon);
        regSend = findViewById(R.id.reg_send);
        timeRun = findViewById(R.id.reg_time_run);
        cellClear = findViewById(R.id.reg_cell_clear);
        codeClear = findViewById(R.id.reg_code_clear);
        timeView = (TextView) findViewById(R.id.reg_timeview);
        cellView = (EditText) findViewById(R.id.reg_cell);
        codeView = (EditText) findViewById(R.id.reg_code);
        checkBox = (CheckBox) findViewById(R.id.reg_checkbox);
        pwdView = (EditText) findViewById(R.id.reg_pwd);
        rePwdView = (EditText) findViewById(R.id.reg_repwd);
        pwdClear = findViewById(R.id.reg_pwd_clear);
        rePwdClear = findViewById(R.id.reg_repwd_clear);

        // 协议标题
        registrationAgreementTextView = (TextView) findViewById(R.id.reg_registrationagreement_text);
        registrationAgreementTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses whatever address is stored when the label is tapped. Before
                // getUserAgreement returns this is the initial value, and after a failed request
                // it is an empty string.
                Intent intetn = new Intent(RegActivity.this, UserAgreementWebViewActivity.class);
                intetn.putExtra("activityfrom", "RegActivity");
                intetn.putExtra("title", "用户协议");
                intetn.putExtra("url", registrationAgreementText);
                startActivity(intetn);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                checked = isChecked;
                if (checked && !isEmptyCell && !isEmptyCode) {

                }
            }
        });

        codeView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    isEmptyCode = false;
                    codeClear.setVisibility(View.VISIBLE);
                } else {
                    codeClear.setVisibility(View.GONE);
                    isEmptyCode = true;
                }
                if (checked && !isEmptyCell && !isEmptyCode) {

                }
            }
        });

        cellView.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
                // A changed number makes the earlier code request invalid, so next and submit will
                // ask for a new code.
                isSuccess = false;
                if (s.length() > 0) {
                    isEmptyCell = false;
                    cellClear.setVisibility(View.VISIBLE);
                } else {
                    cellClear.setVisibility(View.GONE);
                    isEmptyCell = true;
                }
                if (checked && !isEmptyCell && !isEmptyCode) {

                }
            }
        });

        pwdView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    pwdClear.setVisibility(View.VISIBLE);
                } else {
                    pwdClear.setVisibility(View.GONE);
                }
            }
        });

        rePwdView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    rePwdClear.setVisibility(View.VISIBLE);
                } else {
                    rePwdClear.setVisibility(View.GONE);
                }
            }
        });

    }

    public void pwdClear(View view) {
        pwdView.setText("");
    }

    public void repwdClear(View view) {
        rePwdView.setText("");
    }

    public void cellClear(View view) {
        cellView.setText("");
    }

    public void codeClear(View view) {
        codeView.setText("");
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void sendMsg(View view) {
        //发送验证码
        if (checkPhoneEdit()) {
            // Resets the countdown. The label starts at 60 seconds, the first tick a second later
            // shows 59, and so on until the count reaches 60 and the send button comes back. The
            // request uses the trimmed number.
            sendMsgMim = 0;
            timeView.setText("60秒");
            updateSend();
            regSend.setVisibility(View.GONE);
            timeRun.setVisibility(View.VISIBLE);
            getCode(cellView.getText().toString().trim());
        }
    }

    public void next(View view) {
        // 下一步，进入设置密码界面
        if (checked && !isEmptyCell && !isEmptyCode) {
            if (!isSuccess) {
                // If the number differs from the last one that was checked, the default prompt is
                // restored. Otherwise the server's last message, such as the already-registered
                // notice, is shown again.
                if (!cellView.getText().toString().trim().equals(oldCell)) {
                    message = "请先验证手机号码是否可以注册，点击获取验证码";
                }
                ToastUtil.showShortToast(this, message);
            } else {
                // Hands the trimmed number and code to the password screen along with is_signup
                // set to "1". The request code 1 matches the check in onActivityResult.
                Intent intent = new Intent(this, SetPwdActivity.class);
                intent.putExtra("is_signup", "1");
                intent.putExtra("auth_code", codeView.getText().toString().trim());
                intent.putExtra("cell", cellView.getText().toString().trim());
                startActivityForResult(intent, 1);
            }

        }
    }

    public void submit(View view) {
        // 注册
        if (checked && !isEmptyCell && !isEmptyCode) {

            if (!isSuccess) {
                if (!cellView.getText().toString().trim().equals(oldCell)) {
                    message = "请先验证手机号码是否可以注册，点击获取验证码";
                }
                ToastUtil.showShortToast(this, message);
            } else {
                // checkEdit checks the number format and both password fields before anything is
                // sent. The progress dialog opened next is dismissed in both setPwd callbacks.
                if (!checkEdit())
                    return;

                showCustomProgressDialog("正在提交", false, null);
                setPwd(cellView.getText().toString().trim(), codeView.getText().toString().trim(),
                        pwdView.getText().toString().trim());
            }
        }
    }

    /**
     * 获取验证码
     */
    public <T> void getCode(final String cell) {
        // Spaces are removed only from the number sent to the server. oldCell keeps the caller's
        // trimmed form, which is the same form next and submit compare against.
        UserServer.getCode(this, cell.replace(" ", ""), false, new HttpCallBack() {

            @Override
            public void failure(String value, int code) {
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(RegActivity.this, code, value);
                // Ends the countdown at the next tick: the increment makes the count 61, 60 minus
                // 61 is not above zero, and the send button is shown again.
                sendMsgMim = 60;
            }

            @Override
            public void success(String value, int code) {
                LogUtils.i("获取验证码：" + value);
                CodeModel codeModel = JsonUtil.JsonToBean(CodeModel.class, value);
                // A server code of "0" means the code was sent. If the response cannot be parsed,
                // nothing changes and the countdown runs its full 60 seconds.
                if (codeModel != null && codeModel.code != null && codeModel.code.equals("0")) {
                    ToastUtil.showShortToast(RegActivity.this, "已发送");
                    isSuccess = true;
                    oldCell = cell;
                } else if (codeModel != null) {
                    isSuccess = false;
                    message = codeModel.message;
                    ToastUtil.showShortToast(RegActivity.this, codeModel.message);
                    // Only for this message are oldCell updated and the code field cleared. As a
                    // result, next and submit keep showing this message while the number stays the
                    // same.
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
     * 获取用户注册协议
     */
    public <T> void getUserAgreement() {
        UserServer.getUserAgreement(this, "register_licence", new HttpCallBack() {

            @Override
            public void failure(String value, int code) {
                registrationAgreementText = "";
                LogUtils.i(code + ":" + value);
            }

            @Override
            public void success(String value, int code) {
                LogUtils.i("获用户注册协议URL：" + value);
                UserAgreementStatusModel codeModel = JsonUtil.JsonToBean(UserAgreementStatusModel.class,
                        value);
                if (codeModel != null && codeModel.code != null && codeModel.code.equals("0")) {
                    // A missing data object or address leaves an empty string, and any "null" text
                    // inside the address is removed. For example, an address of "null" becomes
                    // empty.
                    registrationAgreementText = codeModel.data == null ? "" : (codeModel.data.url == null ? "" : codeModel.data.url.replace("null", ""));
                } else if (codeModel != null) {
                    registrationAgreementText = "";
                }
            }
        });
    }

    /**
     * 设置密码
     */
    public <T> void setPwd(String cell, String auth_code, String new_passwd) {
        UserServer.setPwd(this, cell.replace(" ", ""), auth_code, new_passwd, "1", new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i("设置密码：" + value);
                UserStatusModel model = JsonUtil.JsonToBean(UserStatusModel.class, value);
                // On code "0" the returned user data is saved locally. Result code 1 is then set,
                // which is the same code this screen forwards from its own child in
                // onActivityResult.
                if (model != null && model.code != null && model.code.equals("0")) {
                    LocalDataUtil.saveUserInfo(RegActivity.this, model.getData());

                    setResult(1, getIntent());
                    ToastUtil.showShortToast(RegActivity.this, "注册成功");
                    finish();
                } else if (model != null && model.code != null && model.code.equals("102")) {
                    LocalDataUtil.clearUserInfo(RegActivity.this);
                    ToastUtil.showShortToast(RegActivity.this, model.message);
                    finish();
                } else if (model != null) {
                    ToastUtil.showShortToast(RegActivity.this, model.message);
                }
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(RegActivity.this, code, value);
            }
        });
    }

    public boolean checkPhoneEdit() {
        boolean b = false;
        // Spaces are stripped before the length check. For example, "138 0000 0000" becomes 11
        // characters and passes; the digits themselves are not checked here.
        String st = cellView.getText().toString().replace(" ", "");
        if (st.equals("")) {
            ToastUtil.showShortToast(this, "请输入手机号");
        } else if (st.replace(" ", "").length() != 11) {
            ToastUtil.showShortToast(this, "手机号码必须11位");
        } else {
            b = true;
        }
        return b;
    }

    public boolean checkEdit() {
        boolean b = false;
        String st = cellView.getText().toString().replace(" ", "");
        if (st.replace(" ", "").equals("")) {
            ToastUtil.showShortToast(this, "请输入手机号");
        } else if (st.replace(" ", "").length() != 11) {
            ToastUtil.showShortToast(this, "手机号码必须11位");
        } else {
            // Needs exactly 11 digits with a leading 1. For example, "23800000000" is rejected
            // with the format message.
            Pattern pattern = Pattern.compile("[0-9]{11}"); //正则表达式验证
            Matcher isNum = pattern.matcher(st); //正则表达式验证
            if (st.startsWith("1") && isNum.matches()) {
                // Passwords are compared after trimming and must be 1 to 20 characters long, so a
                // 21-character password is rejected. The confirmation field must equal the trimmed
                // password.
                if (pwdView.getText().toString().trim().equals("")) {
                    ToastUtil.showShortToast(this, "请输入密码");
                } else if (pwdView.getText().toString().trim().length() < 1 || pwdView.getText().toString().trim().length() > 20) {
                    ToastUtil.showShortToast(this, "密码长度必须1~20");
                } else if (rePwdView.getText().toString().trim().equals("")) {
                    ToastUtil.showShortToast(this, "请再次输入密码");
                } else if (!rePwdView.getText().toString().trim().equals(pwdView.getText().toString().trim())) {
                    ToastUtil.showShortToast(this, "两次输入的密码不一致");
                } else {
                    b = true;
                }
            } else {
                ToastUtil.showShortToast(this, "手机号码格式不正确");
            }
        }
        return b;
    }

    // 1.拦截handler消息，并处理
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // Case 5 fills the code field from the message text. Because this goes through
                    // setText, the code watcher also updates isEmptyCode.
                    if (msg.obj != null) {
                        String code = msg.obj.toString();
                        codeView.setText(code);
                    }
                    break;
                case 8:
                    // With a count of 1 this shows 59 seconds and schedules another tick. Once the
                    // count reaches 60 or more, the else branch stops the loop.
                    if (60 - sendMsgMim > 0) {
                        timeView.setText(60 - sendMsgMim + "秒");
                        updateSend();
                    } else {
                        // Removes any queued message 8 and schedules no new tick, so the countdown
                        // stops here. The count is reset, and the send button replaces the timer.
                        handler.removeMessages(msg.what);
                        sendMsgMim = 0;
                        regSend.setVisibility(View.VISIBLE);
                        timeRun.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };

    @Override
    public void onReloadClick(View titleBar) {

    }
}
