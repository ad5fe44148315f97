/*
 * Keeps app settings and the signed-in user's profile in one private SharedPreferences file, keyed
 * by the string constants declared here. Typed get and set helpers open that file on each call,
 * skip all work when the Context is null, and write with commit. saveUserInfo and clearUserInfo
 * build on those helpers to write or reset the profile keys. They use the stored USER_ID as the
 * login flag: a change between zero and non-zero sends a local login or logout broadcast. saveTime
 * and getTime store and read a formatted timestamp under a key the caller chooses.
 */
package com.jalneren.dfcapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.jalneren.dfcapp.config.IntentAction;
import com.jalneren.dfcapp.model.UserDataModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地化存储数据
 */
public class LocalDataUtil {
    /**
     * Name of the single SharedPreferences file that every read and write in this class opens in
     * private mode.
     */
    private static final String DB = "DFC";

    /**
     * Key names for location values, declared public static but, unlike the constants below, not
     * final.
     */
    public static String latitude  = "latitude";
    public static String longitude = "longitude";
    public static String radius    = "radius";

    /**
     * Keys for the user session. USER_ID holds an int, where 0 means no user is stored, and
     * saveUserInfo and clearUserInfo rely on that to decide whether to broadcast.
     */
    public static final String USER_ID              = "USER_ID";
    public static final String TOKEN                = "TOKEN";
    public static final String UMENG_TOKEN          = "UMENG_TOKEN";     // 友盟的token
    public static final String XG_TOKEN             = "XG_TOKEN";  // 信鸽推送token
    public static final String GUID                 = "GUID";
    public static final String USER_CELL            = "USER_CELL";
    public static final String USER_CELL_BACK       = "USER_CELL_BACK";
    public static final String USER_NICK_NAME       = "USER_NICK_NAME";
    public static final String USER_IMG_URL         = "USER_IMG_URL";
    public static final String USER_TOKEN           = "USER_TOKEN";
    public static final String USER_SEX             = "USER_SEX";
    public static final String USER_TEACHER_ID      = "USER_TEACHER_ID";
    public static final String POINT_TAG            = "POINT_TAG";
    public static final String UNI_CODE             = "UNI_CODE";
    public static final String RECEIVE_MSG          = "RECEIVE_MSG";
    public static final String RECEIVE_USER_MSG     = "RECEIVE_USER_MSG";
    public static final String last_notice_ts       = "last_notice_ts";
    public static final String last_notify_id       = "last_notify_id";

    //大厅展示的接口
    public static final String CITY_NAME            = "CITY_NAME";
    /**
     * Keys for hall settings and page URLs. CanApply is stored as an int that clearUserInfo resets
     * to 1.
     */
    public static final String CITYID               = "CITYID";
    public static final String CanApply             = "CanApply";//1招生中   0已关闭
    public static final String VersionCode          = "VersionCode";
    public static final String UserPayMethed        = "UserPayMethed";//dialog
    public static final String MINGXINSIJIAO_URL    = "MINGXINSIJIAO_URL";
    public static final String XINDAOSIJIAO_URL     = "XINDAOSIJIAO_URL";
    public static final String SIHUADIDAI_URL       = "SIHUADIDAI_URL";
    public static final String MYLESSON_URL         = "MYLESSON_URL";
    public static final String CHANGJIANWENTI_URL   = "CHANGJIANWENTI_URL";
    public static final String JIFENGUIZE_URL       = "JIFENGUIZE_URL";
    public static final String DREAMY_LIST_H5_URL   = "DREAMY_LIST_H5_URL";
    public static final String DREAMY_CREATE_H5_URL = "DREAMY_CREATE_H5_URL";//dream-sm 创建梦想跳转H5
    public static final String GALLERY_H5_URL       = "GALLERY_H5_URL";//gallery-sm
    public static final String CLASS_SCHEDULE_URL   = "CLASS_SCHEDULE_URL";//comment-config-service
    public static final String MANAGER_LESSON_URL   = "MANAGER_LESSON_URL";//manager-lesson
    public static final String SIJIAOYOUYUE_URL     = "SIJIAOYOUYUE_URL";//友约教室
    public static final String XUEYUANIXANGQING_URL = "XUEYUANIXANGQING_URL";//学员私信
    public static final String ONGOING_STUDENTS_URL = "ONGOING_STUDENTS_URL";//在读学员
    public static final String JINGXUANZIXUN_URL    = "JINGXUANZIXUN_URL";//精选资讯
    public static final String ArtNewsTopics        = "ArtNewsTopics";//大厅级列表缓存
    public static final String IPADDRESS            = "IPADDRESS";
    public static final String BASEDATE_APP         = "BASEDATE_APP";

    public static final String PUBLIC_LESSON_URL = "PUBLIC_LESSON_URL";//公开课
    public static final String PublicArtNewsActivity_oldData    = "PublicArtNewsActivity_oldData";//列表缓存
    public static final String HEIGHT    = "HEIGHT";//手机高度
    public static final String WIDTH    = "WIDTH";//手机宽度
    public static final String AHEIGHT    = "AHEIGHT";//应用上部高度(去掉statubar的空白高度)
    public static final String HASSAVEACTION_MODIFY   = "HASSAVEACTION_MODIFY";
    public static final String HASSAVEACTION_RZ   = "HASSAVEACTION_RZ";



    /**
     * Returns the stored boolean for key, or b when the key is absent or mContext is null.
     */
    public static boolean getBoolValue(Context mContext, String key , boolean b) {
        boolean data = b;
        if (mContext != null) {
            SharedPreferences date = mContext.getSharedPreferences(DB, Context.MODE_PRIVATE);
            data = date.getBoolean(key, b);
        }
        return data;
    }

    /**
     * Returns the stored string for key. A missing entry and a null mContext both give an empty
     * string, so callers get "" rather than null in those cases.
     */
    public static String getValue(Context mContext, String key) {
        String data = "";
        if (mContext != null) {
            SharedPreferences date = mContext.getSharedPreferences(DB, Context.MODE_PRIVATE);
            data = date.getString(key, "");
        }

        return data;
    }

    /**
     * Reads the int under key, using i as the default when the key has not been stored. A key
     * stored as another type makes getInt throw ClassCastException.
     */
    public static int getIntValue(Context mContext, String key, int i) {
        int data = 0;
        if (mContext != null) {
            SharedPreferences date = mContext.getSharedPreferences(DB, Context.MODE_PRIVATE);
            data = date.getInt(key, i);
        }
        return data;
    }

    /**
     * 保存普通字符串
     *
     * @param key
     * @param value
     */
    public static void setValue(Context mContext, String key, String value) {
        // A null context makes this a silent no-op. commit writes synchronously on the calling
        // thread and returns its success flag, which is dropped here.
        if (mContext != null) {
            SharedPreferences date = mContext.getSharedPreferences(DB, Context.MODE_PRIVATE);
            date.edit().putString(key, value).commit();
        }
    }

    public static void setIntValue(Context mContext, String key, int value) {
        if (mContext != null) {
            SharedPreferences date = mContext.getSharedPreferences(DB, Context.MODE_PRIVATE);
            date.edit().putInt(key, value).commit();
        }
    }

    //设置boolean 类型值
    public static void setBoolValue(Context mContext, String key, boolean value) {
        if (mContext != null) {
            SharedPreferences date = mContext.getSharedPreferences(DB, Context.MODE_PRIVATE);
            date.edit().putBoolean(key, value).commit();
        }
    }


    /**
     * 取刷新时间
     * 如:7-25 12:00
     *
     * @param mContext
     */
    public static String getTime(Context mContext, String string) {
        // Reads back the timestamp text that saveTime stored under the same key, or an empty
        // string when none was saved or mContext is null.
        String time = "";
        if (mContext != null) {
            SharedPreferences date = mContext.getSharedPreferences(DB, Context.MODE_PRIVATE);
            time = date.getString(string, "");
        }
        return time;
    }

    /**
     * 保存刷新时间
     * 如:7-25 12:00
     *
     * @param mContext
     */
    public static void saveTime(Context mContext, String string) {
        if (mContext != null) {
            SharedPreferences date = mContext.getSharedPreferences(DB, Context.MODE_PRIVATE);
            // The pattern starts with two spaces, leaves month and day unpadded while padding
            // hours and minutes to two digits, has no year, and uses the default locale and time
            // zone.
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "  M-d HH:mm");
            String date_string = sDateFormat.format(new Date());
            date.edit().putString(string, date_string).commit();
        }

    }


    /**
     * 保存个人信息
     * 如: userId 、 cell、token、nickName、img。。。。
     *
     * @param context
     * @param model
     */
    public static void saveUserInfo(Context context, UserDataModel model) {
        if (context != null && model != null) {
            // The login broadcast goes out only when no user id was stored before, so saving again
            // for a user who is already signed in sends nothing. It is sent before the new values
            // below are written.
            if (LocalDataUtil.getIntValue(context, LocalDataUtil.USER_ID, 0) == 0) {
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent(IntentAction.IntentAction_LOGININ).putExtra("logined", true));
            }
            LocalDataUtil.setIntValue(context, LocalDataUtil.USER_ID, model.user_id);
            // Each string field is stored as "" when null. replace removes every occurrence of the
            // text null inside it, so "null" becomes "" and "annull" becomes "an".
            LocalDataUtil.setValue(context, LocalDataUtil.USER_CELL, model.cell == null ? "" : model.cell
                    .replace("null", ""));
            // The cell is also copied to USER_CELL_BACK, which clearUserInfo does not reset, so it
            // keeps the last signed-in number after logout.
            LocalDataUtil.setValue(context, LocalDataUtil.USER_CELL_BACK, model.cell == null ? "" : model
                    .cell.replace("null", ""));
            LocalDataUtil.setValue(context, LocalDataUtil.USER_NICK_NAME, model.nick_name == null ? "" : model
                    .nick_name.replace("null", ""));
            LocalDataUtil.setValue(context, LocalDataUtil.USER_IMG_URL, model.img_url == null ?
                    "" : model.img_url.replace("null", ""));
            LocalDataUtil.setValue(context, LocalDataUtil.USER_TOKEN, model.token == null ? "" : model
                    .token.replace("null", ""));
            LocalDataUtil.setValue(context, LocalDataUtil.USER_SEX, model.sex == null ? "" : model.sex
                    .replace("null", ""));

            String t_id = model.teacher_id;
            // teacher_id arrives as text and is stored as an int. "12" stores 12, while null, "",
            // "null" or unparsable text such as "12a" all store 0, so the key is rewritten on
            // every save.
            if (t_id != null && !t_id.equals("") && !t_id.equals("null")) {
                try {
                    LocalDataUtil.setIntValue(context, LocalDataUtil.USER_TEACHER_ID, Integer.parseInt(t_id));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LocalDataUtil.setIntValue(context, LocalDataUtil.USER_TEACHER_ID, 0);
                }
            } else {
                LocalDataUtil.setIntValue(context, LocalDataUtil.USER_TEACHER_ID, 0);
            }
        }
    }


    /**
     * 清除个人信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        if (context != null) {
            // The logout broadcast fires only when a non-zero user id is stored, so clearing a
            // profile that is already cleared sends nothing. It goes out before the keys are
            // reset.
            if (LocalDataUtil.getIntValue(context, LocalDataUtil.USER_ID, 0) != 0) {
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent(IntentAction.IntentAction_LOGINOUT).putExtra("logined", false));
            }
            LocalDataUtil.setIntValue(context, LocalDataUtil.USER_TEACHER_ID, 0);
            LocalDataUtil.setIntValue(context, LocalDataUtil.USER_ID, 0);
            // CanApply goes back to 1 on logout, and POINT_TAG is emptied along with the profile.
            // USER_CELL_BACK is not in this list.
            LocalDataUtil.setIntValue(context, LocalDataUtil.CanApply, 1);
            LocalDataUtil.setValue(context, LocalDataUtil.USER_CELL, "");
            LocalDataUtil.setValue(context, LocalDataUtil.USER_NICK_NAME, "");
            LocalDataUtil.setValue(context, LocalDataUtil.USER_IMG_URL, "");
            LocalDataUtil.setValue(context, LocalDataUtil.USER_TOKEN, "");
            LocalDataUtil.setValue(context, LocalDataUtil.USER_SEX, "");
            LocalDataUtil.setValue(context, LocalDataUtil.POINT_TAG, "");
        }
    }


}
