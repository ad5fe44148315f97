/*
 * Lets a user sign in either with a phone number and password or through WeChat authorization, and
 * on success saves the returned user data, sets result 1 and closes with a slide-out animation.
 * The password path runs submit, then checkEdit, then login; it stores the trimmed phone number
 * under USER_CELL_BACK so onCreate can prefill it next time. The WeChat path is split in two:
 * wxlogin sends an auth request and sets App.WXLogining, and the returned code reaches the screen
 * through the shared App.wxCode, which onResume passes to wxLogin and then clears. An unbound
 * WeChat account is routed to a phone-binding screen, and that screen's result comes back through
 * onActivityResult. onDestroy resets both shared App fields.
 */
package com.jalneren.dfcapp.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.config.RequestCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.CryptoUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

    /**
     * icon is hidden while the soft keyboard seems open; each clear button is visible only while
     * its field holds text.
     */
    private View icon, pwdClear, cellClear;
    private EditText cellView, pwdView;
    /**
     * Created in onCreate; wxlogin checks it for null before use and reports an init failure
     * otherwise.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        icon = findViewById(R.id.activity_login_icon);
        cellClear = findViewById(R.id.login_cell_clear);
        pwdClear = findViewById(R.id.login_pwd_clear);
        cellView = ((EditText) findViewById(R.id.login_cell));
        // The watcher toggles the clear button on every edit, including the programmatic prefill
        // below, so a restored number shows its clear button at once.
        cellView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    cellClear.setVisibility(View.VISIBLE);
                } else {
                    cellClear.setVisibility(View.GONE);
                }
            }
        });
        pwdView = ((EditText) findViewById(R.id.login_pwd));
        pwdView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    pwdClear.setVisibility(View.VISIBLE);
                } else {
                    pwdClear.setVisibility(View.GONE);
                }
            }
        });
        // Prefills the number saved by the last submit and moves the cursor to the end so that
        // typing appends to it.
        if (LocalDataUtil.getValue(this, "USER_CELL_BACK") != null && !LocalDataUtil.getValue(this, "USER_CELL_BACK").equals("")) {
            cellView.setText(LocalDataUtil.getValue(this, "USER_CELL_BACK"));
            cellView.setSelection(cellView.getText().toString().length());
        }
        listenerKeyBoard();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登陆页");
        MobclickAgent.onResume(this);
        // The activity resumes when the WeChat app hands control back, so the code is picked up
        // here; clearing it afterwards stops a later resume from sending the same code again.
        if (!TextUtils.isEmpty(App.wxCode)) {
            wxLogin(App.wxCode);
            App.wxCode = "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登陆页");
        MobclickAgent.onPause(this);
    }

    public void listenerKeyBoard() {
        final View activityRootView = findViewById(R.id.activity_login);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The check compares the window root's height with this layout's height; for
                // example 1920 − 1100 = 820, which is above 100, so the icon is hidden.
                if (activityRootView.getRootView().getHeight() - activityRootView.getHeight() > 100) { // 如果高度差超过100像素，就很有可能是有软键盘...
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
        // The bind screen returns 21 once a phone is bound; that is turned into this screen's own
        // success result 1 for whoever opened the login. Any other child returning 1 with data has
        // its data passed through unchanged.
        if (requestCode == RequestCode.RequestCode_bindphone && resultCode == 21) {
            setResult(1, getIntent());//登录成功
            finish();
            overridePendingTransition(0, R.anim.activity_bottom_out);
        } else if (resultCode == 1 && data != null) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Shared WeChat state is reset so a later login screen does not act on a stale flag or
        // code.
        App.WXLogining = false;
        App.wxCode = "";
        super.onDestroy();
    }

    @Override
    public void onReloadClick(View v) {

    }

    /**
     * Emptying the field fires its watcher, which hides this clear button again.
     */
    public void cellClear(View v) {
        cellView.setText("");
    }

    public void pwdClear(View v) {
        pwdView.setText("");
    }

    @Override
    public void back(View v) {
        finish();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    /**
     * 提交数据
     */
    public void submit(View v) {
        if (checkEdit()) {
            // The number is remembered before the request, so it is prefilled next time even if
            // this login fails.
            LocalDataUtil.setValue(this, "USER_CELL_BACK", cellView.getText().toString().trim());
            login(cellView.getText().toString().trim(), pwdView.getText().toString().trim());
        }
    }

    /**
     * 微信登录
     */
    public void wxlogin(View v) {
        if (api != null) {
            if (!api.isWXAppInstalled()) {//微信客户端未安装
                ToastUtil.showLongToast(this, "你的手机未安装微信,不支持微信登录");
            } else {
                if (!api.isWXAppSupportAPI()) {//微信版本不支持微信登录功能
                    ToastUtil.showLongToast(this, "当前微信版本不支持微信登录功能");
                } else {//微信可以使用
                    SendAuth.Req req = new SendAuth.Req();//向微信发送消息
                    req.scope = "snsapi_userinfo";
                    // The stored UNI_CODE value goes in the request's state field, which WeChat
                    // hands back with the authorization response.
                    req.state = LocalDataUtil.getValue(this, "UNI_CODE");
                    api.sendReq(req);
                    // Marks an authorization as pending; it is cleared only in onDestroy or when
                    // api is null.
                    App.WXLogining = true;
                    ToastUtil.showLongToast(this, "正在启动微信登录,请等待");
                }
            }
        } else {
            App.WXLogining = false;
            ToastUtil.showLongToast(this, "微信登录初始化失败");
        }
    }

    /**
     * 找回密码验证
     */
    public void getPwd(View v) {
        Intent intent = new Intent(this, GetPwdActivity.class);
        // Passes the current trimmed number so the recovery screen can start with it.
        intent.putExtra("cell", cellView.getText().toString().trim());
        startActivityForResult(intent, RequestCode.RequestCode_GET_PWD);
    }

    /**
     * 用户注册
     */
    public void reg(View v) {
        Intent intent = new Intent(this, RegActivity.class);
        startActivityForResult(intent, RequestCode.RequestCode_REG);
    }

    /**
     * Checks run in a fixed order (empty, length, digits with a leading 1, then password), and
     * only the first failure is shown as a toast. For example, "21234567890" passes the length
     * check but fails the leading-1 test, and "1381234abcd" fails the regex. The method returns
     * true only when every check passes.
     */
    public boolean checkEdit() {
        String cell = cellView.getText().toString().trim();
        boolean flag = false;
        if (cell.equals("")) {
            ToastUtil.showShortToast(this, "请输入手机号码");
        } else if (cell.length() != 11) {
            ToastUtil.showShortToast(this, "手机号码必须11位");
        } else {
            String num = "[0-9]{11}";
            Pattern p = Pattern.compile(num);
            Matcher m = p.matcher(cell);
            if (cell.startsWith("1") && m.matches()) {
                if (pwdView.getText().toString().trim().equals("")) {
                    ToastUtil.showShortToast(this, "请输入密码");
                } else {
                    flag = true;
                }
            } else {
                ToastUtil.showShortToast(this, "手机号码格式不正确");
            }
        }
        return flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors back(): it finishes with the slide-out animation and consumes the key so the
        // default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_bottom_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public <T> void login(String cell, String password) {
        showCustomProgressDialog("正在登录", false, null);
        // Only the password is encrypted before sending; the phone number is sent as trimmed text.
        UserServer.login(this, cell, CryptoUtil.encrypt(password), new HttpCallBack() {
            @Override
            public void success(String data, int flag) {
                dismissCustomProgressDialog();
                LogUtils.i("登录：" + data);
                UserStatusModel model = JsonUtil.JsonToBean(UserStatusModel.class, data);
                // Server code "0" means success. Any other code shows the server message, while an
                // unparsable body (null model) only dismisses the dialog.
                if (model != null && model.code != null && model.code.equals("0")) {
                    LocalDataUtil.saveUserInfo(LoginActivity.this, model.getData());
                    setResult(1, getIntent());//登录成功
                    ToastUtil.showShortToast(LoginActivity.this, "登录成功");
                    finish();
                    overridePendingTransition(0, R.anim.activity_bottom_out);
                } else if (model != null) {
                    ToastUtil.showShortToast(LoginActivity.this, model.message);
                }
            }

            @Override
            public void failure(String msg, int flag) {
                dismissCustomProgressDialog();
                LogUtils.i(flag + ":" + msg);
                // The network error flag and message are passed to showNetMsg, which chooses the
                // toast text.
                ToastUtil.showNetMsg(LoginActivity.this, flag, msg);
            }
        });
    }

    public <T> void wxLogin(final String code) {
        showCustomProgressDialog("正在微信登录", false, null);
        // Exchanges the one-time WeChat authorization code for the user's session through the
        // server.
        UserServer.wxAuthorization(this, code, new HttpCallBack() {
            @Override
            public void success(String data, int flag) {
                dismissCustomProgressDialog();
                LogUtils.i("微信登录：" + data);
                UserStatusModel model = JsonUtil.JsonToBean(UserStatusModel.class, data);
                if (model != null && model.code != null && model.code.equals("0")) {
                    ToastUtil.showShortToast(LoginActivity.this, "成功授权并识别身份（已绑定）");
                    LocalDataUtil.saveUserInfo(LoginActivity.this, model.getData());
                    setResult(1, getIntent());//登录成功
                    ToastUtil.showShortToast(LoginActivity.this, "登录成功");
                    finish();
                    overridePendingTransition(0, R.anim.activity_bottom_out);
                } else if (model != null && model.code != null && model.code.equals("103")) {
                    if (TextUtils.isEmpty(model.data.openid)) {
                        ToastUtil.showShortToast(LoginActivity.this, "微信登录失败");
                    } else {
                        //成功授权，没有绑定,请绑定移动端账号(认证)
                        ToastUtil.showShortToast(LoginActivity.this, "成功授权,请绑定私教来了账号");
                        Intent intent = new Intent(LoginActivity.this, WXBindPhoneActivity.class);
                        intent.putExtra("wx_token", model.data.openid);
                        startActivityForResult(intent, RequestCode.RequestCode_bindphone);
                    }
                } else if (model != null && model.code != null && model.code.equals("104")) {
                    ToastUtil.showShortToast(LoginActivity.this, "未识别微信用户，可能是授权码无效");
                } else if (model != null) {
                    ToastUtil.showShortToast(LoginActivity.this, model.message);
                }
            }

            @Override
            public void failure(String msg, int flag) {
                dismissCustomProgressDialog();
                LogUtils.i(flag + ":" + msg);
                ToastUtil.showNetMsg(LoginActivity.this, flag, msg);
            }
        });
    }
}
