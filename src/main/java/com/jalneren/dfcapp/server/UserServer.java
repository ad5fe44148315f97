/*
 * Builds form-parameter lists for the app's account and user-data server endpoints and posts each
 * one through HttpTool, which hands the server's reply to the caller's HttpCallBack. Every method
 * reads stored identifiers (UNI_CODE, USER_ID, USER_TOKEN, XG_TOKEN) from LocalDataUtil, adds its
 * own arguments, and resolves the endpoint URL by name through Config.getAPIMethod. The class
 * holds no state of its own; the only shared state is whatever session values are in local storage
 * when a method runs. The three wx methods add session fields only when present, while most other
 * methods always send them.
 */
package com.jalneren.dfcapp.server;

import android.content.Context;
import android.text.TextUtils;

import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.libs.http.HttpTool;
import com.jalneren.dfcapp.util.CryptoUtil;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stateless holder of static request builders; each call creates a fresh parameter list, so
 * concurrent calls share nothing but the stored values they read.
 */
public class UserServer {

    /**
     * isReset is a boxed Boolean that is unboxed at the if test, so passing null throws
     * NullPointerException before any request is sent.
     */
    public static void getCode(Context context, String cell, Boolean isReset, HttpCallBack callback){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        params.add(new BasicNameValuePair("cell", cell));

        if (isReset) {
            // The reset path posts to resetSendCode with only uni_code and cell.
            HttpTool.post(Config.getAPIMethod("resetSendCode"), params, callback);
        } else {
            // Only the non-reset path adds the device's Build.MODEL string, so the sendCode
            // endpoint receives one more field than resetSendCode.
            params.add(new BasicNameValuePair("device_model", android.os.Build.MODEL));
            HttpTool.post(Config.getAPIMethod("sendCode"), params, callback);
        }
    }

    /**
     * Unlike getCode, uni_code, user_id and token are optional here, so this call also works
     * before any login has stored a session.
     */
    public static void wx_bind_send_code(Context context, String cell, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cell", cell));

        String uni_code = LocalDataUtil.getValue(context, "UNI_CODE");
        if (!TextUtils.isEmpty(uni_code)) {
            params.add(new BasicNameValuePair("uni_code", uni_code));
        }

        // The stored USER_ID defaults to 0 when absent, and 0 is treated as "no user", so user_id
        // is omitted rather than sent as "0".
        int user_id = LocalDataUtil.getIntValue(context, "USER_ID", 0);
        if (user_id != 0) {
            params.add(new BasicNameValuePair("user_id", "" + user_id));
        }

        // TextUtils.isEmpty covers both null and "", so a missing or blank token is left out.
        String token = LocalDataUtil.getValue(context, "USER_TOKEN");
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }

        HttpTool.post(Config.getAPIMethod("wx_bind_send_code"), params, callback);
    }

    /**
     * is_signup is passed through as the caller's string, and auth_code is sent unchanged next to
     * the encrypted password.
     */
    public static void setPwd(Context context, String cell, String auth_code, String new_passwd, String is_signup, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        params.add(new BasicNameValuePair("cell", cell));
        params.add(new BasicNameValuePair("auth_code", auth_code));
        // The password is combined with the cell before encryption, e.g. cell "123" and password
        // "abc" give the plaintext "123Aabc", so the encrypted value depends on both inputs.
        params.add(new BasicNameValuePair("new_passwd", CryptoUtil.encrypt(cell + "A" + new_passwd)));
        params.add(new BasicNameValuePair("is_signup", is_signup));

        HttpTool.post(Config.getAPIMethod("setPwd"), params, callback);
    }

    /**
     * The password is posted exactly as passed in, without the CryptoUtil step that setPwd
     * applies.
     */
    public static void login(Context context, String cell, String passwd, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        String xg_token = LocalDataUtil.getValue(context, "XG_TOKEN");
        // A stored XG_TOKEN is skipped when it is null, empty, or the literal four-character
        // string "null", so any of those leave xg_token out of the request.
        if (xg_token != null && !xg_token.equals("") && !xg_token.equals("null")) {
            params.add(new BasicNameValuePair("xg_token", xg_token));
        }
        params.add(new BasicNameValuePair("cell", cell));
        params.add(new BasicNameValuePair("passwd", passwd));
        // temp_user_id is always the fixed string "1" for this endpoint.
        params.add(new BasicNameValuePair("temp_user_id", "1"));
        HttpTool.post(Config.getAPIMethod("login"), params, callback);
    }

    /**
     * wx_code is sent under the key code; every session field after it is optional, as in
     * wx_bind_send_code.
     */
    public static void wxAuthorization(Context context, String wx_code, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("code", wx_code));

        String uni_code = LocalDataUtil.getValue(context, "UNI_CODE");
        if (!TextUtils.isEmpty(uni_code)) {
            params.add(new BasicNameValuePair("uni_code", uni_code));
        }

        int user_id = LocalDataUtil.getIntValue(context, "USER_ID", 0);
        if (user_id != 0) {
            params.add(new BasicNameValuePair("user_id", "" + user_id));
        }

        String token = LocalDataUtil.getValue(context, "USER_TOKEN");
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }

        // The same three-way filter as login keeps a null, empty or "null" XG_TOKEN out of the
        // request.
        String xg_token = LocalDataUtil.getValue(context, "XG_TOKEN");
        if (xg_token != null && !xg_token.equals("") && !xg_token.equals("null")) {
            params.add(new BasicNameValuePair("xg_token", xg_token));
        }
        // temp_user_id "1" is sent here as in login, but after the optional fields rather than
        // with the credentials.
        params.add(new BasicNameValuePair("temp_user_id", "1"));
        HttpTool.post(Config.getAPIMethod("wx_authorize"), params, callback);
    }

    /**
     * wx_token, cell and captcha are always sent, even when null; only the stored session fields
     * are conditional.
     */
    public static void wxBind(Context context, String wx_token, String cell, String captcha, HttpCallBack callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("wx_token", wx_token));
        params.add(new BasicNameValuePair("cell", cell));
        params.add(new BasicNameValuePair("captcha", captcha));

        String uni_code = LocalDataUtil.getValue(context, "UNI_CODE");
        if (!TextUtils.isEmpty(uni_code)) {
            params.add(new BasicNameValuePair("uni_code", uni_code));
        }

        // A user_id of 0 is dropped, so an unbound device sends no user_id at all.
        int user_id = LocalDataUtil.getIntValue(context, "USER_ID", 0);
        if (user_id != 0) {
            params.add(new BasicNameValuePair("user_id", "" + user_id));
        }

        String token = LocalDataUtil.getValue(context, "USER_TOKEN");
        if (!TextUtils.isEmpty(token)) {
            params.add(new BasicNameValuePair("token", token));
        }

        HttpTool.post(Config.getAPIMethod("wx_bind"), params, callback);
    }
    /**
     *
     * @Title: autoLogin
     * @Description: 自动登录
     * @param context
     * @param callback
     */
    public static void autoLogin(Context context, HttpCallBack callback){
        // Here uni_code, user_id and token are sent unconditionally, so with no stored session the
        // request carries user_id "0" and whatever getValue returns for the token.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        // String concatenation turns the int into text, e.g. a stored id 42 becomes "42" and the
        // default becomes "0".
        params.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        // Only xg_token is optional here, filtered the same way as in login.
        String xg_token = LocalDataUtil.getValue(context, "XG_TOKEN");
        if (xg_token != null && !xg_token.equals("") && !xg_token.equals("null")) {
            params.add(new BasicNameValuePair("xg_token", xg_token));
        }
        HttpTool.post(Config.getAPIMethod("autologin"), params, callback);
    }

    /**
     * 退出登录
     * @param context
     * @param callback
     */
    public static void logout(Context context, HttpCallBack callback){
        // Sends only the three identity fields; no push token is included, unlike autoLogin.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context,"UNI_CODE")));
        params.add(new BasicNameValuePair("user_id",""+LocalDataUtil.getIntValue(context,"USER_ID",0)));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context,"USER_TOKEN")));
        HttpTool.post(Config.getAPIMethod("logout"), params, callback);
    }

    /**
     * 修改密码接口
     * @param context
     * @param old_passwd
     * @param new_passwd
     * @param callback
     */
    public static void changePwd(Context context, String old_passwd, String new_passwd, HttpCallBack callback){
        // Both passwords are posted as given, without the cell-prefixed CryptoUtil encryption that
        // setPwd uses.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        params.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        params.add(new BasicNameValuePair("old_passwd", old_passwd));
        params.add(new BasicNameValuePair("new_passwd", new_passwd));

        HttpTool.post(Config.getAPIMethod("changePwd"), params, callback);

    }

    /**
     * 	获取用户信息
     * @param context
     * @param callback
     */
    public static void getUserInfo(Context context, HttpCallBack callback){
        // Identity fields only; the same three-field prefix starts every method that follows
        // except getUserAgreement.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code",LocalDataUtil.getValue(context,"UNI_CODE")));
        params.add(new BasicNameValuePair("user_id",""+LocalDataUtil.getIntValue(context,"USER_ID",0)));
        params.add(new BasicNameValuePair("token",LocalDataUtil.getValue(context, "USER_TOKEN")));
        HttpTool.post(Config.getAPIMethod("getUserInfo"), params, callback);
    }

    /**
     * 编辑学生信息
     * @param context
     * @param nick_name
     * @param sex
     * @param img_url
     * @param birth
     * @param callback
     */
    public static void setUserInfo(Context context, String nick_name,
                                   String sex, String img_url, String birth, HttpCallBack callback){
        // The three identity fields are always sent; the profile fields after them are each
        // optional.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        params.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        // A profile field that is null or an empty string is left out of the request rather than
        // sent blank, so a caller can send any subset, e.g. only sex.
        if (nick_name != null && !nick_name.equals(""))
            params.add(new BasicNameValuePair("nick_name", nick_name));
        if (sex != null && !sex.equals(""))
            params.add(new BasicNameValuePair("sex", sex));
        if (img_url != null && !img_url.equals(""))
            params.add(new BasicNameValuePair("img_url", img_url));
        if (birth != null && !birth.equals(""))
            params.add(new BasicNameValuePair("birth", birth));

        HttpTool.post(Config.getAPIMethod("setUserInfo"), params, callback);
    }

    /**
     *
     * @Title: getUserPoints
     * @Description: 积点变更记录
     * @param context
     * @param pageIndex
     * @param callback
     */
    public static void getUserPoints(Context context, int pageIndex, int pageSize,
                                     HttpCallBack callback){
        // Paging is given as ints and converted to text, e.g. pageIndex 2 and pageSize 20 become
        // page "2" and per_page "20".
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        params.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        params.add(new BasicNameValuePair("page", "" + pageIndex));
        params.add(new BasicNameValuePair("per_page", "" + pageSize));
        HttpTool.post(Config.getAPIMethod("getUserPoints"), params, callback);
    }

    /**
     *
     * @Title: getUserAgreement
     * @Description: 积点/优惠券规则
     * @param context
     * @param url_type
     * @param callback
     */
    public static void getUserAgreement(Context context, String url_type,
                                        HttpCallBack callback){
        // Sends no user_id or token, only uni_code and url_type, so it does not depend on a stored
        // login.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        params.add(new BasicNameValuePair("url_type", url_type));
        HttpTool.post(Config.getAPIMethod("getUserAgreement"), params, callback);
    }

    /**
     * 用户优惠券列表
     * @param context
     * @param usage
     * @param callback
     */
    public static void getCouponList(Context context, String usage,
                                     HttpCallBack callback){
        // The usage argument is sent under the form key for, not usage.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code",LocalDataUtil.getValue(context,"UNI_CODE")));
        params.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        params.add(new BasicNameValuePair("for", usage));
        HttpTool.post(Config.getAPIMethod("couponList"), params, callback);
    }

    /**
     * Takes no paging arguments; the request carries only the three identity fields.
     */
    public static void getStudentOrderList(Context context,
                                           HttpCallBack callback){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        params.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        params.add(new BasicNameValuePair("token",LocalDataUtil.getValue(context, "USER_TOKEN")));
        HttpTool.post(Config.getAPIMethod("getStudentOrderList"), params, callback);
    }
    /**
     * 用户课表
     * @param context
     * @param page
     * @param per_page
     * @param callback
     */
    public static void getUserSchedules(Context context, String page,
                                        String per_page, HttpCallBack callback){
        // page and per_page arrive as strings and are posted as-is, unlike getUserPoints, which
        // converts ints; a null value is still added as a pair.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code",LocalDataUtil.getValue(context,"UNI_CODE")));
        params.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("per_page", per_page));

        HttpTool.post(Config.getAPIMethod("getUserSchedules"), params, callback);
    }

    /**
     * 课程评论
     * @param context
     * @param scope
     * @param callback
     */
    public static void getStudentComments(Context context, String scope, String page,
                                          String per_page, HttpCallBack callback){
        // The parameter order differs from the argument order: identity fields, then page and
        // per_page, then scope last.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context,"UNI_CODE")));
        params.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        params.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        params.add(new BasicNameValuePair("page", page));
        params.add(new BasicNameValuePair("per_page", per_page));
        // scope is added even when null, since this method does no empty check like setUserInfo.
        params.add(new BasicNameValuePair("scope", scope));

        HttpTool.post(Config.getAPIMethod("getStudentComments"), params, callback);
    }
}
