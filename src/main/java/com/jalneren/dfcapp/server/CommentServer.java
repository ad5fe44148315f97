/*
 * Fetches a page of comments for a given target and passes the server reply to the callback. It
 * follows the same scheme as ArtNewsServer: uni_code is always sent, user_id and token only when
 * stored, and x/y only when a location is stored.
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

/**
 * Comment相关的类
 */
public class CommentServer {
    /**
     * 从server中获取评论列表
     */
    public static void getCommentList(Context context, String commentable_type, String commentable_id, String page, String per_page, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // commentable_type and commentable_id together name the item whose comments are requested.
        params.add(new BasicNameValuePair("commentable_type", commentable_type));
        params.add(new BasicNameValuePair("commentable_id", commentable_id));
        // page and per_page arrive as Strings and are sent unchanged, so the caller does the
        // number formatting.
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("per_page", per_page));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        // The stored longitude goes out as x and the latitude as y, each only when it is non-null
        // and non-empty.
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals(""))
            params.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));

        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals(""))
            params.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));
        // The page of comments comes back only through callback; nothing is returned or kept here.
        HttpTool.post(Config.getAPIMethod("getCommentList"), params, callback);
    }
}
