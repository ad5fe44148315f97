/*
 * Requests the signed-in user's lessons page by page. It posts the stored device code, user id,
 * token and paging values through HttpTool.post to the endpoint resolved by Config.getAPIMethod.
 */
package com.jalneren.dfcapp.server;

import android.content.Context;

import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.libs.http.HttpTool;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCourseServer {

    /**
     * user_id and token are always sent, with user_id "0" if none is stored. The int paging values
     * become text, so pageIndex 1 and pageSize 15 become page=1 and per_page=15.
     */
    public static void getUserLessons(Context context, int pageIndex, int pageSize, HttpCallBack callback) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        nvps.add(new BasicNameValuePair("page", "" + pageIndex));
        nvps.add(new BasicNameValuePair("per_page", "" + pageSize));
        HttpTool.post(Config.getAPIMethod("getUserLessons"), nvps, callback);
    }
}
