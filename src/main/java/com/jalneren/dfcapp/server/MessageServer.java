/*
 * Builds and posts the chat and notification requests: send a message, fetch a conversation, list
 * conversations, list notifications and delete a session. Every method sends uni_code, user_id and
 * token unconditionally, with user_id falling back to "0" when no id is stored. Each then adds its
 * own arguments and hands the list to HttpTool.post with the endpoint resolved by
 * Config.getAPIMethod. Results arrive only through the supplied HttpCallBack.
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

public class MessageServer {

    /**
     * The recipient id and the message text are forwarded unchanged after the three identity
     * fields.
     */
    public static void sendUserMsg(Context context, String dest_user_id, String content, HttpCallBack callback) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        nvps.add(new BasicNameValuePair("dest_user_id", dest_user_id));
        nvps.add(new BasicNameValuePair("content", content));
        HttpTool.post(Config.getAPIMethod("sendUserMsg"), nvps, callback);
    }

    /**
     * destID is sent under the name other_id, identifying the other side of the conversation.
     */
    public static void getUserMsg(Context context, String destID, String last_msg_id, HttpCallBack callback) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        nvps.add(new BasicNameValuePair("other_id", destID));
        // A null or empty last_msg_id is replaced by "0", so the parameter is always present. For
        // example, null becomes "0", while "57" stays "57".
        if (last_msg_id != null && !last_msg_id.equals("")) {
            nvps.add(new BasicNameValuePair("last_msg_id", last_msg_id));
        } else {
            nvps.add(new BasicNameValuePair("last_msg_id", "0"));
        }
        HttpTool.post(Config.getAPIMethod("getUserMsg"), nvps, callback);
    }

    /**
     * Paging is taken as strings and passed through without conversion or checking.
     */
    public static void getMyMsgList(Context context, String page, String per_page, HttpCallBack callback) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        nvps.add(new BasicNameValuePair("page", page));
        nvps.add(new BasicNameValuePair("per_page", per_page));
        HttpTool.post(Config.getAPIMethod("getMyMsgList"), nvps, callback);
    }


    // 通知列表
    public static void getNotificationList(Context context, String last_notify_id, String page, String per_page, HttpCallBack callback) {
        // last_notify_id and the paging strings are forwarded as given. Unlike getUserMsg, there
        // is no default here when last_notify_id is null or empty.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        nvps.add(new BasicNameValuePair("last_notify_id", last_notify_id));
        nvps.add(new BasicNameValuePair("page", page));
        nvps.add(new BasicNameValuePair("per_page", per_page));
        HttpTool.post(Config.getAPIMethod("getNotificationList"), nvps, callback);
    }


    /**
     * 删除会话
     * sesson_id = （聊天会话 id）
     */
    public static void delUserMsg(Context context, String sesson_id, HttpCallBack callback) {
        // The session id is sent under the parameter name sesson_id, spelled as the parameter in
        // the code, and no other argument is included.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        nvps.add(new BasicNameValuePair("sesson_id", sesson_id));
        HttpTool.post(Config.getAPIMethod("delUserMsg"), nvps, callback);
    }
}
