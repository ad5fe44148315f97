/*
 * Wraps the home-screen requests (areas, location refresh, ads, home data, activities, promoted
 * lessons, messages) as static methods. Each builds a parameter list from LocalDataUtil values and
 * arguments, then posts it with HttpTool.post to the endpoint named through Config.getAPIMethod.
 * The methods differ in how they treat a missing login. Some always send user_id, which is "0"
 * when none is stored. Some send the token only alongside a non-zero user id. getHomeData sends
 * the token regardless.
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

public class HomeServer {

    // 获取区域列表
    public static void getAreas(Context context, HttpCallBack callback) {
        // Both user_id and token are sent unconditionally, so an anonymous caller sends user_id=0
        // with whatever token value is stored. The city id here is a fixed "2", where getAds and
        // getActivity send "1".
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        nvps.add(new BasicNameValuePair("city_id", "2"));
        HttpTool.post(Config.getAPIMethod("getAreas"), nvps, callback);
    }

    // 刷新用户地理位置
    public static void refresh(Context context, String x, String y, String precision, HttpCallBack callback) {
        // The coordinates and precision come from the caller rather than from stored values, and
        // they are forwarded as given.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        nvps.add(new BasicNameValuePair("x", x));
        nvps.add(new BasicNameValuePair("y", y));
        nvps.add(new BasicNameValuePair("precision", precision));
        HttpTool.post(Config.getAPIMethod("refresh"), nvps, callback);
    }

    // 获取广告
    public static void getAds(Context context, String position, HttpCallBack callback) {
        // Sends user_id, defaulting to "0", but no token, together with the caller's position
        // value and the fixed city id.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        nvps.add(new BasicNameValuePair("city_id", "1"));
        nvps.add(new BasicNameValuePair("position", position));
        HttpTool.post(Config.getAPIMethod("getAds"), nvps, callback);
    }

    public static void getHomeData(Context context, String last_notice_ts, HttpCallBack callback) {
        // The user id is conditional on being non-zero, but the token is added in every case,
        // including when no user id is sent.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        }
        nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        nvps.add(new BasicNameValuePair("last_notice_ts", last_notice_ts));

        HttpTool.post(Config.getAPIMethod("getHomeData"), nvps, callback);
    }

    // 获取活动
    public static void getActivity(Context context, int page, int per_page, HttpCallBack callback) {
        // User id and token travel together only for a non-zero stored id. Paging ints are
        // converted to text; for example, page 2 and per_page 10 become "2" and "10".
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        nvps.add(new BasicNameValuePair("city_id", "1"));
        nvps.add(new BasicNameValuePair("page", "" + page));
        nvps.add(new BasicNameValuePair("per_page", "" + per_page));
        HttpTool.post(Config.getAPIMethod("getActivity"), nvps, callback);
    }


    // 获取推荐课程
    public static void getPromoteLessons(Context context, HttpCallBack callback) {
        // The endpoint name looked up is "promoteLessons", not the method name. No paging or
        // location is sent.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        HttpTool.post(Config.getAPIMethod("promoteLessons"), nvps, callback);
    }


    // 获取消息
    public static void getmy_messages(Context context, String last_notice_ts, HttpCallBack callback) {
        // Uses the same login rule as getActivity. last_notice_ts is forwarded exactly as the
        // caller supplies it.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        nvps.add(new BasicNameValuePair("last_notice_ts", last_notice_ts));
        HttpTool.post(Config.getAPIMethod("getmy_messages"), nvps, callback);
    }
}
