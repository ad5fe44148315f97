/*
 * Thin wrappers that create a new xUtils HttpUtils client for each call and send POST, GET or
 * file-download requests. post and downLoad return the handler so the request can be cancelled.
 */
package com.jalneren.dfcapp.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

public class HttpUtil {

    /**
     * <br/>
     * 方法描述：post提交
     *
     * @param mURL      接口地址
     * @param mParams   请求参数
     * @param mCallBack 回调方法
     */
    public static <T> HttpHandler post(String mURL, RequestParams mParams,
                                       RequestCallBack<T> mCallBack) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        return http.send(HttpRequest.HttpMethod.POST, mURL, mParams, mCallBack);
    }

    /**
     * <br/>
     * 方法描述：get提交
     *
     * @param mURL      接口地址
     * @param mCallBack 回调方法
     */
    public static <T> void get(String mURL, RequestCallBack<T> mCallBack) {
        HttpUtils http = new HttpUtils();
        // The GET handler is not returned, so callers cannot cancel this request.
        http.send(HttpRequest.HttpMethod.GET, mURL, mCallBack);
    }

    public static HttpHandler downLoad(String serverUrl, String localUrl,
                                       RequestCallBack mCallBack) {

        HttpUtils http = new HttpUtils();
        File file = new File(localUrl);
        // A missing target is created empty and an existing one is deleted before the transfer, so
        // no earlier package remains at that path.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
        }

        // The two flags ask xUtils to resume a partial file and not to rename the target.
        return http.download(serverUrl, localUrl, true, false, mCallBack);
    }
}
