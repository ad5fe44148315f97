/*
 * Receives push-service callbacks; every callback except onTextMessage only logs, and
 * onUnregisterResult does nothing. onTextMessage parses the custom content into UMCustomModel and
 * routes on its page field. Activities opens an HTML page. SystemMessage and UserMessage first
 * broadcast an app action and then notify only when their screen is not open. Any other page opens
 * the home screen. Each path is gated by a stored preference, vibrates with the same pattern and
 * may bump the static msgNum counter.
 */
package com.jalneren.dfcapp.broadcast;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.app.home.HomeActivity;
import com.jalneren.dfcapp.app.home.Html5PageActivity;
import com.jalneren.dfcapp.app.message.MessageInfoActivity;
import com.jalneren.dfcapp.app.message.MessageMainActivity;
import com.jalneren.dfcapp.model.UMCustomModel;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.JsonUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGReciver extends XGPushBaseReceiver {

    /**
     * Process-wide count, bumped by the Activities, SystemMessage and fallback paths but not by
     * UserMessage; the fallback path also uses it as the notification id. It is static, so it
     * starts again at 0 in a new process and is never decremented here.
     */
    public static int msgNum = 0;

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
        LogUtils.i(">>>>>>>>>>onDeleteTagResult:" + i + " | " + s);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        LogUtils.i(">>>>>>>>>>onNotifactionClickedResult:" + xgPushClickedResult.getContent());
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        LogUtils.i(">>>>>>>>>>onNotifactionShowedResult:" + xgPushShowedResult.getContent());
    }

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        LogUtils.i(">>>>>>>>>>onRegisterResult:" + i + " | " + xgPushRegisterResult);
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {
        LogUtils.i(">>>>>>>>>>onSetTagResult:" + i + " | " + s);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        LogUtils.i(">>>>>>>>>>onTextMessage:" + xgPushTextMessage);

        if(xgPushTextMessage != null){

            try{
                // Built once up front; each branch attaches its own content intent, and
                // auto-cancel removes the notification when it is tapped.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(xgPushTextMessage.getTitle())
                        .setContentText(xgPushTextMessage.getContent())
                        .setAutoCancel(true);
                NotificationManagerCompat notificationManager= NotificationManagerCompat.from(context);
                // A missing or empty custom content leaves the push unhandled, so no notification
                // is posted.
                if(xgPushTextMessage != null && xgPushTextMessage.getCustomContent() != null && !xgPushTextMessage.getCustomContent().equals("")){
                    // Every backslash is removed before parsing, so escaped quotes become plain
                    // ones: {\"page\":\"Home\"} becomes {"page":"Home"}. Backslashes inside values
                    // are removed as well.
                    UMCustomModel model = (UMCustomModel) JsonUtil.JsonToBean(UMCustomModel.class,xgPushTextMessage.getCustomContent().replace("\\",""));
                    // Without a page value, nothing is shown.
                    if(model != null && model.page != null){

                        if(model.page.equals("Activities")){

                            // RECEIVE_MSG gates the Activities, SystemMessage and fallback pages,
                            // while UserMessage uses RECEIVE_USER_MSG; both read as true when
                            // never stored.
                            if(LocalDataUtil.getBoolValue(context, "RECEIVE_MSG",true)) {
                                msgNum += 1;

                                LogUtils.i("page:Activities");
                                LogUtils.i("msgNum:" + msgNum);

                                Intent i = new Intent(context, Html5PageActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                i.putExtra("title", model.title);
                                i.putExtra("url", model.url);
                                i.putExtra("id", model.id);
                                // For pushes, had_favorited is always passed as "0" and open as
                                // "open".
                                i.putExtra("had_favorited", "0");
                                i.putExtra("open", "open");
                                Bundle bundle = new Bundle();
                                // wx_params travels as a Serializable extra under the key model.
                                bundle.putSerializable("model", model.wx_params);
                                i.putExtras(bundle);
                                // Request code 1 with FLAG_UPDATE_CURRENT and the same target
                                // activity means a later Activities push rewrites the extras of
                                // the pending intent still attached to an earlier notification.
                                mBuilder.setContentIntent(PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT));
                                // The fixed id 1002 makes each Activities notification replace the
                                // previous one instead of stacking.
                                notificationManager.notify(1002, mBuilder.build());
                                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                // Waits 800 ms, vibrates 300, pauses 300, vibrates 300; the repeat
                                // index -1 plays the pattern once.
                                long[] pattern = {800, 300, 300, 300};
                                vib.vibrate(pattern, -1);
                            }

                        }else if(model.page.equals("SystemMessage")){

                            if(LocalDataUtil.getBoolValue(context, "RECEIVE_MSG",true)) {

                                // Sent whether or not the message screen is open, so any
                                // registered receiver can react; it carries no extras.
                                Intent myIntent=new Intent();
                                myIntent.setAction("com.jalneren.dfcapp.SystemMessage");
                                context.sendBroadcast(myIntent);

                                // A notification is posted only when AppManager holds no
                                // MessageMainActivity, so the counter does not move while that
                                // screen exists.
                                if(AppManager.getAppManager().getActivity(MessageMainActivity.class) == null){

                                    msgNum += 1;
                                    Intent i = new Intent(context, MessageMainActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    i.putExtra("showSystemMessage",true);
                                    mBuilder.setContentIntent(PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT));
                                    notificationManager.notify(1001, mBuilder.build());
                                    Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                    long[] pattern = {800, 300, 300, 300};
                                    vib.vibrate(pattern, -1);
                                }
                            }

                        }else if(model.page.equals("UserMessage")){

                            if(LocalDataUtil.getBoolValue(context, "RECEIVE_USER_MSG",true)) {

                                LogUtils.i("page:UserMessage");

                                Intent myIntent=new Intent();
                                myIntent.setAction("com.jalneren.dfcapp.UserMessage");
                                // Carries the same destID and name values, taken from model.id and
                                // model.title, as the intent built below.
                                myIntent.putExtra("destID", model.id);
                                myIntent.putExtra("name", model.title);
                                context.sendBroadcast(myIntent);

                                if(AppManager.getAppManager().getActivity(MessageInfoActivity.class) == null){
                                    Intent i = new Intent(context, MessageInfoActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    i.putExtra("destID", model.id);
                                    i.putExtra("name", model.title);
                                    // Request code 2 and the fixed id 1000 mean each new
                                    // user-message notification and its extras replace the
                                    // previous one.
                                    mBuilder.setContentIntent(PendingIntent.getActivity(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT));
                                    notificationManager.notify(1000, mBuilder.build());
                                    Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                    long[] pattern = {800, 300, 300, 300};
                                    vib.vibrate(pattern, -1);
                                }
                            }

                        }else{
                            if(LocalDataUtil.getBoolValue(context, "RECEIVE_MSG",true)){

                                LogUtils.i("page:Home");

                                msgNum += 1;
                                Intent i = new Intent(context, HomeActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                mBuilder.setContentIntent(PendingIntent.getActivity(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT));
                                // Here the id is the freshly incremented msgNum, so fallback
                                // notifications stack: counts 1, 2, 3 give ids 1, 2, 3.
                                notificationManager.notify(msgNum, mBuilder.build());
                                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                long[] pattern = {800, 300, 300, 300};
                                vib.vibrate(pattern, -1);
                            }
                        }
                    }
                }

            }catch(Exception e){
                // Any failure while parsing or building is printed and swallowed, so the push
                // shows nothing.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
    }
}
