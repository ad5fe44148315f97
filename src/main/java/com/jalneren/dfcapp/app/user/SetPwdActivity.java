/*
 * Collects a new password twice, checks it, encrypts it and sends it to the server along with the
 * phone number, verification code and sign-up flag taken from the launching intent. Each password
 * field shows its clear button only while it holds text, and each clear button empties its field.
 * submit runs checkEdit first. Only when that passes does it show a blocking progress dialog and
 * call setPwd, and both network callbacks dismiss that dialog before acting on the reply.
 */
package com.jalneren.dfcapp.app.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.UserStatusModel;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.util.CryptoUtil;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.jalneren.dfcapp.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置密码
 */
public class SetPwdActivity extends BaseActivity {
    /**
     * Starts as "1", but onCreate replaces it with the intent's "is_signup" extra, which is then
     * sent to the server unchanged.
     */
    private String is_signup = "1";
    private String cell, auth_code;

    /**
     * 密码
     */
    private EditText pwdView;

    /**
     * 再次输入密码
     */
    private EditText rePwdView;

    private View pwdClear, rePwdClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        setBarTitle("设置密码");
        is_signup = getIntent().getStringExtra("is_signup");
        cell = getIntent().getStringExtra("cell");
        auth_code = getIntent().getStringExtra("auth_code");

        pwdView = (EditText) findViewById(R.id.setpwd_pwd);//第一次输入的密码
        rePwdView = (EditText) findViewById(R.id.setpwd_repwd);//第二次输入的密码
        pwdClear = findViewById(R.id.setpwd_pwd_clear);
        rePwdClear = findViewById(R.id.setpwd_repwd_clear);
        // Runs on every edit: any length above zero shows the clear button and an empty field
        // hides it, so pwdClear's setText("") also hides the button through this watcher.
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
        rePwdView.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    rePwdClear.setVisibility(View.VISIBLE);
                } else {
                    rePwdClear.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置密码");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置密码");
        MobclickAgent.onPause(this);
    }

    public void listenerKeyBoard() {
        final View activityRootView = findViewById(R.id.activity_setpwd);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        if (heightDiff > 100) {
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

    /**
     * 重写了返回键，请慎用
     *
     * @param view
     */
    @Override
    public void back(View view) {
        finish();
    }

    /**
     * 完成提交
     *
     * @param view
     */
    public void submit(View view) {
        // checkEdit shows its own toast when it fails, so nothing else is done here when it
        // returns false.
        if (checkEdit()) {
            showCustomProgressDialog("正在提交", false, null);
            // Only the trimmed first entry is encrypted and sent. checkEdit has already required
            // the trimmed second entry to match it, so leading and trailing spaces never reach the
            // server.
            String pwd = CryptoUtil.encrypt(pwdView.getText().toString().trim());

            setPwd(cell, auth_code, pwd, is_signup);
        }
    }

    /**
     * Checks in order and stops at the first problem, showing one toast: empty first entry, first
     * entry longer than 20 characters after trimming, empty second entry, then a mismatch. For
     * example "abc " and "abc" pass, because both sides are trimmed before they are compared.
     */
    public boolean checkEdit() {
        if (pwdView.getText().toString().trim().equals("")) {
            ToastUtil.showShortToast(this, "请输入密码");
        } else if (pwdView.getText().toString().trim().length() < 1 || pwdView.getText().toString().trim().length() > 20) {
            ToastUtil.showShortToast(this, "密码长度必须1~20");
        } else if (rePwdView.getText().toString().trim().equals("")) {
            ToastUtil.showShortToast(this, "请再次输入密码");
        } else if (!rePwdView.getText().toString().trim().equals(pwdView.getText().toString().trim())) {
            ToastUtil.showShortToast(this, "两次输入的密码不一致");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onReloadClick(View view) {
    }

    public <T> void setPwd(String cell, String auth_code, String new_passwd, String is_signup) {
        UserServer.setPwd(this, cell, auth_code, new_passwd, is_signup, new HttpCallBack() {
            @Override
            public void success(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i("设置密码：" + value);
                UserStatusModel statusModel = JsonUtil.JsonToBean(UserStatusModel.class, value);
                // Code "0" means success: the returned user data is stored locally, result code 1
                // is set with the launching intent so the caller can tell the password was set,
                // and the screen closes.
                if (statusModel != null && statusModel.code != null && statusModel.code.equals("0")) {// login sucess
                    LocalDataUtil.saveUserInfo(SetPwdActivity.this, statusModel.getData());

                    SetPwdActivity.this.setResult(1, SetPwdActivity.this.getIntent());
                    ToastUtil.showShortToast(SetPwdActivity.this, "密码设置成功");
                    finish();
                } else if (statusModel != null && statusModel.code != null && statusModel.code.equals("102")) {// token fail
                    LocalDataUtil.clearUserInfo(SetPwdActivity.this);
                    ToastUtil.showShortToast(SetPwdActivity.this, statusModel.message);
                    finish();
                } else if (statusModel != null) {
                    ToastUtil.showShortToast(SetPwdActivity.this, statusModel.message);
                }
            }

            @Override
            public void failure(String value, int code) {
                // The dialog is dismissed first so the form is usable again, then the code and
                // body go to the shared network-message toast.
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(SetPwdActivity.this, code, value);
            }
        });
    }
}
