/*
 * Builds and sends requests to the server for topics, posts, favorites, follows and a user's own
 * posts, and hands each reply to the caller's HttpCallBack without returning anything. Most
 * methods fill a list of form name/value pairs, add the device and login values read through
 * LocalDataUtil, and pass the list to HttpTool.post with an address from Config.getAPIMethod.
 * uni_code is always sent, while user_id and token are added only when a non-zero id or a
 * non-empty token is stored, so a request made without a login carries neither. The later methods
 * also send the stored longitude and latitude as x and y. postOrUpdateArt is the one method that
 * sends a JSON body through HttpTool.jsonpost instead of form pairs.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so every call reads the login and location values again at the moment it is made,
 * and a change in storage affects the next request.
 */
public class ArtNewsServer {

    /**
     * 得到话题列表的接口
     */
    public static void topicsList(Context context, HttpCallBack callback) {
        // Pairs go out in the order they are added; the endpoint-specific values come first and
        // the identity values last.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // uni_code is added with no check, unlike user_id and token below, so the server always
        // receives this key.
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        // Together with the USER_ID check above, this gives four cases: both values sent, only one
        // of them sent, or neither sent when the stored id is 0 and the stored token is "".
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));

        // The key "topicsList" is turned into the request address by Config.getAPIMethod, and the
        // reply reaches the caller only through callback.
        HttpTool.post(Config.getAPIMethod("topicsList"), params, callback);
    }

    /**
     * 首页——话题
     * topicsPosts（话题下的所有帖子）
     * 传入：id（话题id）、page、per_page、uni_code
     */
    public static void topicsPosts(Context context, String id, int page, int per_page, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        // The ints become decimal text through string concatenation, so page 2 with per_page 20
        // sends "2" and "20".
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("per_page", per_page + ""));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));

        // The same identity rules as topicsList apply here: user_id and token are each sent only
        // when they are stored.
        HttpTool.post(Config.getAPIMethod("topicsPosts"), params, callback);
    }


    /**
     * 首页——话题
     * showPost（显示单个帖子）
     * 传入：帖子id、uni_code
     */
    public static void showPost(Context context, String id, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The post id is passed through as text, exactly as the caller gave it.
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));

        // The endpoint key here is "show_post" in snake case, unlike the method name, so it must
        // match the key that Config knows.
        HttpTool.post(Config.getAPIMethod("show_post"), params, callback);
    }


    /**
     * 收藏或取消收藏帖子的接口
     */
    public static void toggle_favorite(Context context, String id, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // No flag says whether to favorite or unfavorite, so this one endpoint gets only the post
        // id and the identity values.
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));

        // The callback receives the server's reply, whichever direction the toggle went.
        HttpTool.post(Config.getAPIMethod("toggle_favorite"), params, callback);
    }

    /**
     * 评论帖子的接口
     */
    public static void commentPost(Context context, String id, String comment, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        // The comment text is added as a plain form value; this method does no JSON quoting of it.
        params.add(new BasicNameValuePair("comment", comment));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));

        HttpTool.post(Config.getAPIMethod("commentPost"), params, callback);
    }

    /**
     * 订阅话题的接口
     */
    public static void subscribeTopics(Context context, String topics, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // topics is sent as a single value, so any list of several topics must already be joined
        // by the caller in the form the server expects.
        params.add(new BasicNameValuePair("topics", topics));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));

        HttpTool.post(Config.getAPIMethod("subscribeTopics"), params, callback);
    }

	/*
     * 修改和自己添加文章的逻辑
	 */

    public static void postOrUpdateArt(Context context, boolean isModify, String id, String title,
                                       String content, String topic_id, List<String> images, HttpCallBack callback) {
        // The request body is built by hand as JSON text, and every field is followed by a comma;
        // the last comma is removed further down before the closing brace.
        String jsonStrng = "{";
        // The id is written only when editing an existing post, for example isModify true with id
        // "7" starts the text as {"id":"7",.
        if (isModify) {
            jsonStrng = jsonStrng + "\"id\":\"" + id + "\"";
            jsonStrng += ",";
        }
        // 用户输入的文字需要转义，否则引号或换行会破坏JSON
        jsonStrng = jsonStrng + "\"title\":" + JSONObject.quote(title);
        jsonStrng += ",";
        jsonStrng = jsonStrng + "\"content\":" + JSONObject.quote(content);
        jsonStrng += ",";
        jsonStrng = jsonStrng + "\"topic_id\":\"" + topic_id + "\"";
        jsonStrng += ",";
        // When images is null or empty the "images" key is left out entirely instead of being sent
        // as an empty array.
        if (images != null && images.size() > 0) {
            jsonStrng = jsonStrng + "\"images\":[";
            // A comma is placed between elements but not after the last one, so images "a.jpg" and
            // "b.jpg" give "images":["a.jpg","b.jpg"].
            for (int i = 0; i < images.size(); i++) {
                jsonStrng = jsonStrng + "\"" + images.get(i) + "\"";
                if (i != images.size() - 1) {
                    jsonStrng = jsonStrng + ",";
                }
            }

            jsonStrng = jsonStrng + "]";
            jsonStrng += ",";

        }

        // uni_code is always written, and it is followed by a comma in case user_id or token comes
        // after it.
        String uni_code = LocalDataUtil.getValue(context, "UNI_CODE");
        jsonStrng = jsonStrng + "\"uni_code\":\"" + uni_code + "\"";
        jsonStrng += ",";

        // The id is written as a quoted string, so a stored id of 15 gives "user_id":"15",
        // followed by a comma.
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            jsonStrng = jsonStrng + "\"user_id\":\"" + LocalDataUtil.getIntValue(context, "USER_ID", 0) + "\"";
            jsonStrng += ",";
        }
        // The token is the last field and has no comma after it.
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals("")) {
            jsonStrng = jsonStrng + "\"token\":\"" + LocalDataUtil.getValue(context, "USER_TOKEN") + "\"";
        }
        // This strip is needed when the token is left out: then the text ends with the comma after
        // uni_code or after user_id. For example, with no login the text ends …"uni_code":"X", and
        // becomes …"uni_code":"X"} after the strip.
        if (jsonStrng.endsWith(","))
            jsonStrng = jsonStrng.substring(0, jsonStrng.length() - 1);
        jsonStrng += "}";// 添加最后的包裹的括号

        try {

            // Parsing the built text checks that it is valid JSON before anything is sent; text
            // that cannot be parsed goes to the catch block.
            JSONObject jsonObject = new JSONObject(jsonStrng);
            // isModify picks the endpoint: the update address when editing and the new-post
            // address otherwise. Both get the same kind of JSON body.
            if (isModify) {
                HttpTool.jsonpost(Config.getAPIMethod("posts_update_post"), jsonObject, callback);
            } else {
                HttpTool.jsonpost(Config.getAPIMethod("posts_new_post"), jsonObject, callback);
            }
        } catch (JSONException e) {
            // When parsing fails, no request is made, and the caller learns of it only through
            // failure with this message and the code 404.
            callback.failure("数据出错", 404);
            e.printStackTrace();
        }

    }

    /**
     * 得到某个用户发布的帖子
     */
    public static void getPersonHomeData(Context context, String id, int page, int per_page,
                                         HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // id names the user whose posts are listed, which is separate from the logged-in user_id
        // added below.
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("per_page", per_page + ""));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        // The stored longitude is sent as x and the latitude as y. Each is added on its own, only
        // when its stored value is neither null nor empty.
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals(""))
            params.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));

        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals(""))
            params.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));

        // The reply is a page of posts chosen by page and per_page, as in topicsPosts.
        HttpTool.post(Config.getAPIMethod("posts_user_posts"), params, callback);

    }

    // 常规关注接口
    public static void togglefavorite(Context context, boolean goToGuanZhu, String favorite_type, String favorite_id,
                                      HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // favorite_type and favorite_id together name the thing being followed; both are sent as
        // the caller gave them.
        params.add(new BasicNameValuePair("favorite_type", favorite_type));
        params.add(new BasicNameValuePair("favorite_id", favorite_id + ""));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals(""))
            params.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));

        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals(""))
            params.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));

        // The same parameters go to one of two endpoints: true follows through users_favorite, and
        // false cancels through users_favorite_cancel.
        if (goToGuanZhu) {
            HttpTool.post(Config.getAPIMethod("users_favorite"), params, callback);
        } else
            HttpTool.post(Config.getAPIMethod("users_favorite_cancel"), params, callback);
    }

    /**
     * 我的帖子
     */
    public static void getUserPostArtNews(Context context, int page, int per_page, HttpCallBack callback) {
        // No user id is passed in, so "my posts" depends wholly on the stored user_id and token
        // added below; when neither is stored, neither is sent.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("per_page", per_page + ""));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals(""))
            params.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));

        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals(""))
            params.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));

        // The location pair x/y is sent here as well when it is stored, even though this request
        // lists the user's own posts.
        HttpTool.post(Config.getAPIMethod("users_my_posts"), params, callback);
    }

    /**
     * 我收藏的帖子
     */
    public static void getUserCollectedArtNews(Context context, int page, int per_page, HttpCallBack callback) {
        // Built the same way as getUserPostArtNews; only the endpoint key differs and selects
        // favorited posts.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("per_page", per_page + ""));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals(""))
            params.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));

        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals(""))
            params.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));

        // The endpoint key users_my_favorite_posts selects the posts that the stored user has
        // favorited.
        HttpTool.post(Config.getAPIMethod("users_my_favorite_posts"), params, callback);
    }

    /**
     * 我的关注
     */
    public static void getUserFocuseArtNews(Context context, int page, int per_page, HttpCallBack callback) {
        // The same parameters again, with the endpoint key picking the list of followed users.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("per_page", per_page + ""));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals(""))
            params.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));

        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals(""))
            params.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));

        HttpTool.post(Config.getAPIMethod("users_my_favorite_users"), params, callback);
    }

    /**
     * 删除我的帖子
     */
    public static void remove_post(Context context, String id, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id is already a String, so the concatenation only turns a null id into the text
        // "null".
        params.add(new BasicNameValuePair("id", id + ""));
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // “个人的id”
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0)
            params.add(new BasicNameValuePair("user_id", LocalDataUtil.getIntValue(context, "USER_ID", 0) + ""));
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals(""))
            params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals(""))
            params.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));

        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null
                && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals(""))
            params.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));

        // The same identity and location values are sent with the remove request, and the result
        // reaches the caller through callback.
        HttpTool.post(Config.getAPIMethod("posts_remove_post"), params, callback);
    }
}
