/*
 * Asks the server for basic data, sending the stored uni_code and a fixed area_id, with no user id
 * or token, and passes the reply to the callback.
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

public class BaseServer {

    /**
     * 获取基础数据
     */
    public static void getBasic(Context context, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));

        // area_id is a fixed "2" and does not come from any stored or passed-in value.
        params.add(new BasicNameValuePair("area_id", "2"));
        HttpTool.post(Config.getAPIMethod("basic"), params, callback);

    }
}
