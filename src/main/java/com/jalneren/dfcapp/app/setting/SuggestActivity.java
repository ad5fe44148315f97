/*
 * Collects feedback text, capped at MAX_NUM characters, plus an optional contact, and posts both
 * with a device description. A watcher on the content box cuts overflow back to the limit and
 * keeps a label of characters left. Another watcher shows the contact clear button only while the
 * contact is non-empty. submit checks the input and opens a progress dialog, and feedBack's
 * callbacks close it, finishing the screen when the server reports success.
 */
package com.jalneren.dfcapp.app.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.CodeModel;
import com.jalneren.dfcapp.server.SettingServer;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.jalneren.dfcapp.util.MyTextWatcher;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/***
 * 意见反馈页面
 */
public class SuggestActivity extends BaseActivity {

    /**
     * Character limit for the feedback text. It drives both the cut-back and the counter label.
     */
    final static private int MAX_NUM = 250;

    private EditText contentView;

    private EditText contactEditText;

    private View clearView;

    private TextView msgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        contentView = (EditText) findViewById(R.id.suggest_content);
        contactEditText = (EditText) findViewById(R.id.suggest_contact);
        clearView = findViewById(R.id.suggest_contact_cell_clear);
        msgView = (TextView) findViewById(R.id.suggest_msg);

        contentView.addTextChangedListener(new MyTextWatcher() {
            // Snapshot of the text taken just before an edit, kept only when the box already held
            // at least MAX_NUM characters.
            String str = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // If the box is already full, save its text so an edit that pushes past the limit,
                // such as pasting into a full box, can be rolled back to it.
                if (s.length() >= MAX_NUM) {
                    str = contentView.getText().toString();
                } else {
                    str = "";
                }
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Over the limit, restore the saved snapshot if one was taken, otherwise keep the
                // first MAX_NUM characters. For example, pasting 300 characters into an empty box
                // keeps characters 0 to 249. setText runs this watcher again at exactly MAX_NUM
                // characters, which takes the else branch and updates the label.
                if (s.length() > MAX_NUM) {
                    contentView.setText(str == "" ? s.toString().substring(0, MAX_NUM) : str.substring(0, MAX_NUM));
                    // Puts the caret at the end after the text is replaced.
                    contentView.setSelection(contentView.length());
                    ToastUtil.showShortToast(SuggestActivity.this, "你最多可以输入" + MAX_NUM + "个字");
                } else {
                    // With 240 characters typed, num is 10. An empty box (num == MAX_NUM) shows
                    // the maximum instead of a remaining count.
                    int num = MAX_NUM - s.length();
                    if (num == MAX_NUM) {
                        msgView.setText("(你最多可以输入" + MAX_NUM + "个字)");
                    } else {
                        msgView.setText("(你还可以输入" + num + "个字)");
                    }
                }
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactEditText.setText("");
            }
        });

        contactEditText.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });

        // For a logged-in user, prefill the stored phone as the contact; a missing value becomes
        // an empty field. This setText also runs the contact watcher, which shows the clear
        // button.
        if (LocalDataUtil.getIntValue(SuggestActivity.this, "USER_ID", 0) != 0) {
            String phone = LocalDataUtil.getValue(SuggestActivity.this, "USER_CELL");
            contactEditText.setText(phone == null ? "" : phone);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("意见反馈页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("意见反馈页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReloadClick(View view) {
    }

    /***
     * 提交
     */
    public void submit(View view) {
        // The text is trimmed, so input made only of whitespace counts as empty and is rejected
        // below.
        String content = contentView.getText().toString().trim();
        String phone;
        if (contactEditText.getText().toString() == null) {
            phone = "";
        } else {
            phone = contactEditText.getText().toString().trim();
        }
        if (content == null || content.equals("")) {
            ToastUtil.showShortToast(SuggestActivity.this, "请填写意见内容");
            return;
        }

        UMUtil.umClick(this, "2_6_click_77", "意见反馈页面的提交按钮的点击");

        // Device description built from the SDK level and release name, for example
        // "SDK23_Android6.0".
        String systemStr = "SDK" + Build.VERSION.SDK_INT + "_" + "Android" + Build.VERSION.RELEASE;

        // The dialog stays open until one of feedBack's callbacks dismisses it.
        showCustomProgressDialog("正在提交...", 0, true, null);
        feedBack(systemStr, content, phone);
    }

    public <T> void feedBack(String system, String content, String contact) {
        // Sends the feedback with the fixed type "suggestion".
        SettingServer.feedBack(SuggestActivity.this, system, content, contact, "suggestion", new HttpCallBack() {

            @Override
            public void success(String value, int code) {
                LogUtils.i("意见反馈：" + value);
                dismissCustomProgressDialog();
                CodeModel model = (CodeModel) JsonUtil.JsonToBean(CodeModel.class, value);
                // Code "0" confirms and closes the screen. Any other code shows the server message
                // and keeps the input for another try. A body that fails to parse shows nothing,
                // but the dialog is already closed.
                if (model != null && model.code != null && model.code.equals("0")) {
                    ToastUtil.showShortToast(SuggestActivity.this, "感谢你的吐槽！");
                    finish();
                } else if (model != null) {
                    ToastUtil.showShortToast(SuggestActivity.this, model.message);
                }
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                ToastUtil.showNetMsg(SuggestActivity.this, code, value);
            }
        });
    }

}
