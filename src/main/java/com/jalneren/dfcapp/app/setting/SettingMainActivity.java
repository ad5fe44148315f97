/*
 * Runs the settings screen. It shows two push preferences stored on the device as check boxes,
 * along with the app version and the cache size. Every row click goes through selectSetItem to one
 * of these actions: open feedback, nickname or password screens, check for updates, open the
 * rating page, clear the cache, share, toggle a preference, or log out. Clearing, downloading and
 * sharing first pass the shared handler to a DialogUtil dialog, and the resulting message code
 * picks the step to run. The update-check result is kept in model so that a later download message
 * can read its URL. The share request built in onCreate is reused for both share targets.
 */
package com.jalneren.dfcapp.app.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalneren.dfcapp.App;
import com.jalneren.dfcapp.BaseActivity;
import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.dbmodel.JsonModel;
import com.jalneren.dfcapp.app.user.ChangePwdActivity;
import com.jalneren.dfcapp.app.user.SetNickNameActivity;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.config.MsgCode;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.model.VersionStatusModel;
import com.jalneren.dfcapp.server.SettingServer;
import com.jalneren.dfcapp.server.UserServer;
import com.jalneren.dfcapp.service.MyDownLoadService;
import com.jalneren.dfcapp.util.DialogUtil;
import com.jalneren.dfcapp.util.ImageLoadCallBack;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.jalneren.dfcapp.util.ToastUtil;
import com.jalneren.dfcapp.util.UMUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

/***
 * 设置页面
 */
@SuppressLint("HandlerLeak")
public class SettingMainActivity extends BaseActivity {

    private TextView versionView, cacheView;

    /**
     * Last parsed update-check response. getVersion sets it and the handler reads it on a download
     * message, so it stays null until a response has been parsed.
     */
    private VersionStatusModel model;

    private IWXAPI api;

    /**
     * One request object reused for every share. The handler only sets scene and transaction
     * before sending; the message is attached once in onCreate.
     */
    private SendMessageToWX.Req req = new SendMessageToWX.Req();

    /**
     * Share payload. thumbData may be filled later by the image-loader callback, or at share time
     * from the launcher icon if it is still null.
     */
    private WXMediaMessage msg;

    private CheckBox receiveMsgCheckBox, receiveUserMsgCheckBox;

    private String subtitle = "与你探讨关于生活的方方面面——健身、运动、绘画、乐器、插花、陶艺、烹饪、手作，为你提供最专业丰富的一对一私教资源，带你发掘自己不一样的才能与天赋，寻找更好的自己！";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setBarTitle("设置");

        versionView = (TextView) findViewById(R.id.setting_version);
        cacheView = (TextView) findViewById(R.id.setting_cachesize);
        receiveMsgCheckBox = (CheckBox) findViewById(R.id.setting_item_11_checkbox);
        receiveUserMsgCheckBox = (CheckBox) findViewById(R.id.setting_item_12_checkbox);


        // Both preferences default to true when nothing is stored. The saved state is applied
        // before the listeners are attached, so restoring it does not fire them or touch push
        // tags.
        receiveMsgCheckBox.setChecked(LocalDataUtil.getBoolValue(SettingMainActivity.this, "RECEIVE_MSG", true));
        receiveUserMsgCheckBox.setChecked(LocalDataUtil.getBoolValue(SettingMainActivity.this, "RECEIVE_USER_MSG", true));
        receiveMsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.i("isChecked1:" + isChecked);
                // Persist the choice first, then add or remove the device's push tag so that
                // delivery matches the box.
                LocalDataUtil.setBoolValue(SettingMainActivity.this, "RECEIVE_MSG", isChecked);
                String tag = Config.PUSH_TAG;
                if (isChecked) {
                    LogUtils.i("XG-setTag:" + tag);
                    XGPushManager.setTag(SettingMainActivity.this, tag);
                } else {
                    LogUtils.i("XG-deleteTag:" + tag);
                    XGPushManager.deleteTag(SettingMainActivity.this, tag);
                }
            }
        });
        receiveUserMsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the local flag changes here; no push-side call is made for this preference.
                LocalDataUtil.setBoolValue(SettingMainActivity.this, "RECEIVE_USER_MSG", isChecked);
                LogUtils.i("isChecked2:" + isChecked);
            }
        });
        versionView.setText("当前版本：v" + App.getVersionName());
        cacheView.setText(App.getCacheSize());

        // The WeChat API handle must be created and registered before the share row can use
        // isWXAppInstalled, isWXAppSupportAPI or sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "http://m.tutorapp.example/sjll/download";
        msg = new WXMediaMessage();
        msg.mediaObject = webpageObject;
        msg.title = "私教来了-遇见更好的自己";
        msg.description = subtitle;
        String icon = "drawable://2130837714";
        // The icon is loaded into a throwaway ImageView only to get its bitmap. The callback may
        // run after onCreate has returned, and it sets a PNG thumbnail only when both view and
        // bitmap are non-null.
        App.getImageLoader().displayImage(icon, new ImageView(this), App.options, new ImageLoadCallBack() {
            @Override
            public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
                if (v != null && bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    msg.thumbData = baos.toByteArray();
                }
            }
        });
        // req.message points at msg itself, so a thumbnail that the callback sets on msg later
        // still travels with this request.
        req.message = msg;

        // A USER_ID of 0, which is also the default when none is stored, means no one is logged
        // in, so the nickname row, the password row and the logout button are hidden. When logged
        // in, the nickname row shows only if USER_TEACHER_ID is 0.
        if (LocalDataUtil.getIntValue(SettingMainActivity.this, "USER_ID", 0) == 0) {
            findViewById(R.id.setting_item_line_9).setVisibility(View.GONE);
            findViewById(R.id.setting_item_9).setVisibility(View.GONE);
            findViewById(R.id.setting_item_line_10).setVisibility(View.GONE);
            findViewById(R.id.setting_item_10).setVisibility(View.GONE);
            findViewById(R.id.settinglogout).setVisibility(View.GONE);
        } else {
            if (LocalDataUtil.getIntValue(SettingMainActivity.this, "USER_TEACHER_ID", 0) == 0) {
                findViewById(R.id.setting_item_line_9).setVisibility(View.VISIBLE);
                findViewById(R.id.setting_item_9).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.setting_item_line_9).setVisibility(View.GONE);
                findViewById(R.id.setting_item_9).setVisibility(View.GONE);
            }
            findViewById(R.id.setting_item_line_10).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_item_10).setVisibility(View.VISIBLE);
            findViewById(R.id.settinglogout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onReloadClick(View view) {
    }

    /**
     * Picks the action from the clicked view's id. An id not listed matches no case and does
     * nothing. Most cases record an analytics click before acting.
     */
    public void selectSetItem(View v) {
        switch (v.getId()) {
            case R.id.setting_item_1:
                Intent suggestIntent = new Intent(SettingMainActivity.this, SuggestActivity.class);
                startActivity(suggestIntent);
                break;

            case R.id.setting_item_9:
                UMUtil.umClick(this, "2_6_click_66", "我的设置页面的修改昵称的点击");
                Intent intent = new Intent(SettingMainActivity.this, SetNickNameActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_item_10:
                UMUtil.umClick(this, "2_6_click_67", "我的设置页面的修改密码的点击");
                Intent intent_pass = new Intent(SettingMainActivity.this, ChangePwdActivity.class);
                startActivity(intent_pass);
                break;

            case R.id.setting_item_3:
                UMUtil.umClick(this, "2_6_click_68", "我的设置页面的版本更新的点击");
                // Starts the asynchronous check; any update dialog opens from its success
                // callback.
                getVersion();
                break;
            case R.id.setting_item_4:
                UMUtil.umClick(this, "2_6_click_69", "我的设置页面的私教来了评分点击");
                Intent browserIntent = new Intent();
                browserIntent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=com.jalneren.dfcapp");
                browserIntent.setData(content_url);
                startActivity(browserIntent);
                break;

            case R.id.setting_item_5:
                UMUtil.umClick(this, "2_6_click_70", "我的设置页面的清除缓存点击");
                // Nothing is deleted here. Clearing happens in the handler under
                // CODE_DIALOG_CLEAR.
                DialogUtil.showClearDialog(SettingMainActivity.this, handler, "您确定要清除所有缓存数据吗?");
                break;

            case R.id.setting_item_7:
                // Sharing needs WeChat installed and an API it supports. Either failure shows a
                // toast and returns before any dialog opens.
                if (api != null) {
                    if (!api.isWXAppInstalled()) {
                        ToastUtil.showShortToast(SettingMainActivity.this, "您的手机未安装微信，不支持微信分享");
                        return;
                    }
                    if (!api.isWXAppSupportAPI()) {
                        ToastUtil.showShortToast(SettingMainActivity.this, "您的微信版本不支持分享");
                        return;
                    }
                    // Falls back to the launcher icon when the async icon load has not filled a
                    // thumbnail yet.
                    if (msg.thumbData == null) {
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        msg.thumbData = baos.toByteArray();
                    }
                    // The chosen share target comes back to the handler as CODE_SHARE_1 or
                    // CODE_SHARE_2.
                    DialogUtil.showShare(SettingMainActivity.this, handler);
                } else {
                    ToastUtil.showShortToast(SettingMainActivity.this, "分享初始化出错");
                }
                break;

            case R.id.setting_item_11:
                UMUtil.umClick(this, "2_6_click_71", "我的设置页面的消息推送的点击");
                // Toggling the box from code fires its change listener, so a row click also saves
                // the flag and updates the push tag.
                receiveMsgCheckBox.setChecked(!receiveMsgCheckBox.isChecked());
                break;
            case R.id.setting_item_12:
                UMUtil.umClick(this, "2_6_click_72", "我的设置页面的私信推送的点击");
                receiveUserMsgCheckBox.setChecked(!receiveUserMsgCheckBox.isChecked());
                break;
            case R.id.settinglogout:
                UMUtil.umClick(this, "2_6_click_73", "我的设置页面的退出登录的点击");
                logout(v);
                break;
        }
    }

    /***
     * 退出登录
     */
    public void logout(View view) {

        // The server logout only starts an asynchronous request. Local user data is cleared right
        // after, without waiting for the response.
        logout();

        LocalDataUtil.clearUserInfo(SettingMainActivity.this);// 清除存储的信息

        ToastUtil.showShortToast(SettingMainActivity.this, "已退出登录");

        // Hands result code 1 and the starting intent back to the caller before closing.
        setResult(1, getIntent());

        finish();
    }

    /**
     * Receives the message codes that the dialogs and the share chooser send, and runs the
     * matching action on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MsgCode.CODE_DIALOG_DOWNLOAD:
                    // The URL must be non-null, non-empty and not the literal text "null";
                    // otherwise an error toast is shown. Without a finished update check, model is
                    // null and the same toast appears.
                    if (model != null && model.data != null && model.data.app_url != null && !model.data.app_url.equals("") && !model.data.app_url.equals("null")) {
                        Intent intent = new Intent(SettingMainActivity.this, MyDownLoadService.class);
                        intent.putExtra("isMustUpdate", false);
                        intent.putExtra("url", model.data.app_url);
                        startService(intent);
                    } else {
                        ToastUtil.showShortToast(SettingMainActivity.this, "更新信息出错");
                    }
                    break;
                case MsgCode.CODE_DIALOG_CLEAR:
                    try {
                        // Deletes cached JSON rows from the local database, then the image caches
                        // on disk and in memory. A database error is only printed, so the image
                        // caches are still cleared.
                        DbUtils.create(SettingMainActivity.this).deleteAll(JsonModel.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    App.getImageLoader().clearDiskCache();
                    App.getImageLoader().clearMemoryCache();
                    // The label is set to a fixed zero value rather than being measured again.
                    cacheView.setText("0.00K");
                    ToastUtil.showShortToast(SettingMainActivity.this, "已清除");
                    break;
                case MsgCode.CODE_SHARE_1:
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    // The current time in milliseconds becomes the transaction string for this
                    // send.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    api.sendReq(req);
                    break;
                case MsgCode.CODE_SHARE_2:
                    // Same request as the chat-session case, sent to the timeline scene instead.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    api.sendReq(req);
                    break;
            }

        }

        ;
    };

    /***
     * 检查更新
     */
    public <T> void getVersion() {
        // Both callbacks dismiss this progress dialog before doing anything else.
        showCustomProgressDialog("正在检查更新...", 0, true, null);
        SettingServer.getVersion(SettingMainActivity.this, new HttpCallBack() {

            @Override
            public void success(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i("检查更新：" + value);
                // The parsed result is stored in the field, not a local, so the download handler
                // can read app_url later.
                model = (VersionStatusModel) JsonUtil.JsonToBean(VersionStatusModel.class, value);
                // A code of "0" means success. version_status "1" or "2" opens the update dialog;
                // the two differ only in the final boolean flag. Any other status reports the app
                // as current. A non-zero code shows the server's message. A body that fails to
                // parse leaves model null and shows nothing.
                if (model != null && model.code != null && model.code.equals("0")) {
                    if (model.data != null && model.data.version_status != null && model.data.version_status.equals("1")) {
                        DialogUtil.showUpdateDialog(SettingMainActivity.this, "更新版本（" + model.data.version + "）", model.data.description, handler, true);
                    } else if (model.data != null && model.data.version_status != null && model.data.version_status.equals("2")) {
                        DialogUtil.showUpdateDialog(SettingMainActivity.this, "更新版本（" + model.data.version + "）", model.data.description, handler, false);
                    } else {
                        ToastUtil.showShortToast(SettingMainActivity.this, "已是最新版本");
                    }
                } else if (model != null) {
                    ToastUtil.showShortToast(SettingMainActivity.this, model.message);
                }
            }

            @Override
            public void failure(String value, int code) {
                dismissCustomProgressDialog();
                LogUtils.i(code + ":" + value);
                // Network errors go to ToastUtil.showNetMsg together with the status code and the
                // response body.
                ToastUtil.showNetMsg(SettingMainActivity.this, code, value);
            }

        });
    }

    /***
     * 退出登录
     */
    public <T> void logout() {
        // The response is only logged; no UI or stored state depends on the outcome.
        UserServer.logout(SettingMainActivity.this, new HttpCallBack() {

            @Override
            public void success(String value, int code) {
                LogUtils.i("登出：" + value);
            }

            @Override
            public void failure(String value, int code) {
                LogUtils.i(code + ":" + value);

            }
        });
    }
}
