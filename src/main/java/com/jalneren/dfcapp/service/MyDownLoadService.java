/*
 * Downloads an update package from the URL in a start intent into the app's apk folder and reports
 * each stage by broadcasts whose action is the package name plus .Start, .onLoading, .Fail,
 * .Success or .Cancelled, with text under the extra "value". onStartCommand decides whether to
 * start, downLoad passes the request to HttpUtil and reacts in its callbacks, and showNotification
 * mirrors progress in the status bar. The shared url field marks a running download and is cleared
 * on failure or success. A finished package is checked against this app's package name and
 * signatures before the installer opens, and a forced update then ends the process.
 */
package com.jalneren.dfcapp.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.jalneren.dfcapp.R;
import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.util.AppManager;
import com.jalneren.dfcapp.util.FileUtil;
import com.jalneren.dfcapp.util.HttpUtil;
import com.jalneren.dfcapp.util.StrUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 下载服务，可以在任意地方开启服务下载
 *
 */
public class MyDownLoadService extends Service {

    /**
     * Kept so onDestroy can cancel a transfer that is still running; null until the first download
     * starts.
     */
    private HttpHandler<?> downloadHttpHandler;
    /**
     * URL of the download in progress, where empty means none is running. A start request with the
     * same URL is ignored until a callback resets this to empty.
     */
    private String url = "";
    /**
     * When true, progress is also broadcast, and the process is killed after a verified package
     * arrives.
     */
    private boolean isMustUpdate = false;    //强制更新

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients drive the service with start intents.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            //默认不强制更新
            String tempUrl = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(tempUrl)) {

                if (TextUtils.isEmpty(url)) {
                    url = tempUrl;
                } else {
                    // A second request for the URL already being fetched returns early, so the
                    // same address is not downloaded twice in parallel.
                    if (tempUrl.equals(url)) {
                        return super.onStartCommand(intent, flags, startId);
                    } else {
                        // A different URL replaces the stored one, and a new transfer starts.
                        url = tempUrl;
                    }

                }
                // Read only when a download is about to start; a missing extra means not forced.
                isMustUpdate = intent.getBooleanExtra("isMustUpdate", false);
                if (!TextUtils.isEmpty(url)) {
                    downLoad();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public <T> void downLoad() {

        // Stored in the shared Config.apkPath, which onSuccess and showNotification later read to
        // locate the package.
        Config.apkPath = FileUtil.setMkdir(this) + "/apk/";

        // When setMkdir returns an empty base, the path is just "/apk/". That case is treated as
        // no SD card: url is cleared and a failure broadcast is sent without starting a transfer.
        if (Config.apkPath.equals("/apk/")) {
            // 不存在SD卡，下载失败
            url = "";
            sendBroadcast(getPackageName() + ".Fail", "下载失败,需要有SD卡才能下载更新包");
        } else {
            File dir;
            dir = new File(Config.apkPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The target gets a double slash because apkPath already ends in "/". onSuccess and
            // showNotification build the same file from apkPath + "/dfcapp.apk".
            downloadHttpHandler = HttpUtil.downLoad(url, Config.apkPath + "/dfcapp.apk",
                    new RequestCallBack<T>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A max of -1 selects the failure branch of showNotification; the 5 is
                            // not used there.
                            showNotification(-1, 5);
                            // Clearing url lets the same address be requested again.
                            url = "";
                            LogUtils.i(error.getExceptionCode() + ":"
                                    + error.getMessage());
                            // StrUtil turns the xUtils exception code and message into the text
                            // carried by the broadcast.
                            sendBroadcast(
                                    getPackageName() + ".Fail",
                                    StrUtil.getCodeToString(
                                            error.getExceptionCode(),
                                            error.getMessage()));
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            LogUtils.i("current:" + current);
                            // The final call, where current reaches total, is skipped here. The
                            // completed branch is left to onSuccess, so the installer opens once.
                            if (current != total) {
                                showNotification((int) total, (int) current);
                            }

                            // Progress goes out as "total,current" only for forced updates, for
                            // example "2048000,512000".
                            if (isMustUpdate) {
                                sendBroadcast(getPackageName() + ".onLoading", total + "," + current);
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<T> responseInfo) {
                            // Cleared first, so a later request for this URL downloads again even
                            // if verification below fails.
                            url = "";
                            File apkFile = new File(Config.apkPath + "/dfcapp" + ".apk");
                            // The file must carry this app's package name and signing
                            // certificates. Otherwise it is removed and reported as a failure.
                            if (!isSignedLikeThisApp(apkFile)) {
                                apkFile.delete();
                                showNotification(-1, 5);
                                sendBroadcast(getPackageName() + ".Fail", "下载失败");
                                return;
                            }
                            sendBroadcast(getPackageName() + ".Success",
                                    "下载完成,请安装");
                            // Equal max and position select showNotification's completed branch,
                            // which on versions above Honeycomb also opens the installer.
                            showNotification(10, 10);

                            // 低版本不显示通知，直接打开安装界面
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                                Intent intentUpdate = new Intent(
                                        Intent.ACTION_VIEW);
                                intentUpdate
                                        .setDataAndType(
                                                Uri.fromFile(new File(
                                                        Config.apkPath + "/dfcapp" + ".apk")),
                                                "application/vnd.android.package-archive");

                                intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentUpdate
                                        .setAction(Intent.ACTION_VIEW);
                                startActivity(intentUpdate);
                            }

                            // 关闭程序
                            if (isMustUpdate) {
                                // Activities tracked by AppManager are finished, then the process
                                // is killed and the VM exited; an exception from any step is
                                // swallowed.
                                try {
                                    AppManager.getAppManager().finishAllActivity();
                                    android.os.Process
                                            .killProcess(android.os.Process
                                                    .myPid());
                                    System.exit(0);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onCancelled() {
                            // Reports cancellation, for example when onDestroy cancels the
                            // handler.
                            sendBroadcast(getPackageName() + ".Cancelled",
                                    "下载取消");
                            super.onCancelled();
                        }

                        @Override
                        public void onStart() {
                            sendBroadcast(getPackageName() + ".Start", "下载开始...");
                            super.onStart();
                        }

                    });
        }
    }

    // 更新通知
    private void showNotification(int max, int position) {

        // At or below Honeycomb no notification is posted at all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat
                    .from(getApplicationContext());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    this);
            builder.setOngoing(false);
            builder.setProgress(max, position, false);
            builder.setTicker("下载");
            builder.setWhen(System.currentTimeMillis());

            // Reached for (10, 10) from onSuccess.
            if (max == position) {
                builder.setAutoCancel(true);
                // The package is verified again before the notification offers to install it;
                // tapping opens the installer, and the same intent is also started immediately.
                File apkFile = new File(Config.apkPath + "/dfcapp" + ".apk");
                if (isSignedLikeThisApp(apkFile)) {
                    builder.setContentTitle("下载完成");

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apkFile)
                            , "application/vnd.android.package-archive");
                    builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));

                    // This flag is required because startActivity is called from a Service rather
                    // than an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                } else {
                    builder.setContentTitle("下载失败");
                }

            } else if (max == -1) {
                // Reached with max -1 from the failure paths in downLoad.
                builder.setAutoCancel(true);
                builder.setContentTitle("下载失败");
            } else {
                // Integer percentage, for example position 512000 of max 2048000 gives 25%.
                builder.setContentTitle("下载" + position * 100 / max + "%");
                builder.setAutoCancel(false);
            }
            builder.setSmallIcon(R.drawable.ic_launcher);
            // The fixed id 1 makes each call replace the previous download notification instead of
            // adding another.
            mNotificationManager.notify(1, builder.build());
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i("onDestroy");
        // Stops a running transfer when the service is destroyed; skipped if no download was ever
        // started.
        if (downloadHttpHandler != null) {
            downloadHttpHandler.cancel();
        }
        super.onDestroy();
    }

    /**
     * Every status message goes out this way: the action names the event, and the text sits under
     * the extra "value".
     */
    private void sendBroadcast(String action, String value) {
        Intent intent = new Intent(action);
        intent.putExtra("value", value);
        sendBroadcast(intent);
    }

    // 校验安装包与当前应用包名、签名一致
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // True only when the archive parses, has at least one signature, declares this app's
            // package name, and has a signature array equal element by element, in order and
            // length, to the installed one.
            return archive != null && archive.signatures != null
                    && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            // Any exception, such as an unreadable archive, counts as not matching.
            return false;
        }
    }
}
