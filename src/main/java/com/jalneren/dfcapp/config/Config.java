/*
 * Holds the app's shared constants and switchable settings as static fields, and turns short API
 * names into full request URLs. getAPIMethod matches a name against a fixed if-else chain and
 * appends the matching path to the base address, which getIPAddress reads from ADDRESS on each
 * call. ADDRESS, the push, path and switch fields are non-final statics, so reassigning one
 * changes what every later reader sees. The final primitive and string constants are compile-time
 * constants and are copied into other classes when those are compiled. Each DateFormat field is a
 * single shared instance created once when the class loads.
 */
package com.jalneren.dfcapp.config;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 全局参数,如有新增的固定常量统一写在这里面
 *
 */
public class Config {


    /**
     * Because it is static final and set to a literal, classes that read it take in its value when
     * they are compiled and must be rebuilt after it changes.
     */
    public final static boolean DEBUG = false; // true 为开发模式。false为线上模式

    public final static String WXAPPID="YOUR_WX_APP_ID";     //微信App id
    /**
     * 接口地址
     */
    public static String ADDRESS = "https://api3.service.example/sjll"; // 正式服.


    public final static boolean ISCOUNT = true; // 统计集成开关

    /**
     * Starts with a slash, so appending it to a directory string that has no trailing slash, such
     * as apkPath, gives exactly one separator.
     */
    public final static String apkName = "/dfcapp.apk";  //APK名字

    /**
     * Not final, so code can turn this switch off or on at run time, and every later read sees the
     * new value.
     */
    public static boolean openLocation = true; //打开定位开关 true 打开

    public final static int databasenameversion = 1;     //数据库升级，key  ++
    public final static String databasename = "dfcsjll";

    /**
     * Release push settings. The debug set below uses different tag and alias strings but the same
     * alias type string.
     */
    public static String PUSH_TAG = "SJLL";
    public static String PUSH_ALIAS = "SJLL" ;
    public static String PUSH_ALIAS_TYPE = "SJLL_USER";

    public static String PUSH_TAG_DEBUG = "SJLL_Demo" ;    //调试版本 xx_Demo
    public static String PUSH_ALIAS_DEBUT = "SJLL_TEST" ;      //此alais类型相当于频道名，同一个频道下的人才能相互交流，相互加好友。不能跨频道
    public static String PUSH_ALIAS_TYPE_DEBUT = "SJLL_USER" ;     //此alais类型相当于频道名 不同的类型不能转换  不能跨频道


    /**
     * 常用文件存放路径
     */

    public static String imgPath = "/sdcard/dfc/image/"; // 保存图片的地址
    /**
     * Unlike imgPath, this and apkPath have no trailing slash, so a file name joined to them needs
     * its own leading separator.
     */
    public static String imgCache = "/sdcard/dfc/imgcache"; // 缓存图片的地址
    public static String apkPath = "/sdcard/dfc/apk"; // apk下载存储地址
    /**
     * Kept in file: URI form rather than as a bare path like the fields above, so it suits APIs
     * that take a URI string.
     */
    public static String tempImg = "file:///sdcard/dfc/temp.jpg";



    public static String AndroidJSObjectName = "jsObjjsObj";

    /**
     * All formatters use Locale.CHINA, and the HH patterns give a 24-hour clock, so 3 pm prints as
     * 15.
     */
    public static final DateFormat dateYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);
    /**
     * Month and day are unpadded: the fifth day of the third month prints as 3-5 here, while
     * dateYYYYMMDD prints 03-05.
     */
    public static final DateFormat dateYYYYMMDD2 = new SimpleDateFormat("yyyy-M-d",
            Locale.CHINA);
    public static final DateFormat dateYYYYMM = new SimpleDateFormat("yyyy-MM",
            Locale.CHINA);
    public static final DateFormat dateYYYYMMDDHHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.CHINA);
    public static final DateFormat dateYYYYMMDDHHmmss = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Two-digit year with unpadded month, day, hour, minute and second, so the output length
     * depends on the moment formatted. A one-digit month and a two-digit month can give strings of
     * the same length, so reading a value back does not always split it into the same fields.
     */
    public static final DateFormat dateYYYYMMDDHHmmss2 = new SimpleDateFormat(
            "yyMdHms", Locale.CHINA);
    public static final DateFormat dateYYYYMMDDHHmmss3 = new SimpleDateFormat(
            "yyyy/MM/dd HH:mm:ss", Locale.CHINA);
    public static final DateFormat dateMMDD = new SimpleDateFormat(
            "MM-dd", Locale.CHINA);
    public static final DateFormat dateMMDD2 = new SimpleDateFormat(
            "MM/dd", Locale.CHINA);
    public static final DateFormat dateHHmm = new SimpleDateFormat("HH:mm",
            Locale.CHINA);
    public static final DateFormat dateHHmmss = new SimpleDateFormat(
            "HH:mm:ss", Locale.CHINA);

    /**
     * 获取完整的接口地址
     *
     * @param APIMethod api名
     * @return 完整的接口地址
     */
    public static String getAPIMethod(String APIMethod) {
        // A null or empty name returns an empty string, not the base address. This lets a caller
        // tell a missing name apart from an unknown one.
        if (TextUtils.isEmpty(APIMethod))
            return "";
        // The base is read once through getIPAddress, so a change to ADDRESS made while this call
        // is running has no effect on its result. Each matched branch appends one path to it, for
        // example "login" yields the base followed by /v1/users/login.
        String result = Config.getIPAddress();
        // Matching uses equals, so it is exact and case-sensitive: "Login" matches nothing and
        // falls through to the bare base address. Every key in the chain is distinct, so branch
        // order does not change the result.
        if (APIMethod.equals("autologin")) {
            result = result + "/v1/users/autologin";
        } else if (APIMethod.equals("login")) {
            result = result + "/v1/users/login";
        } else if (APIMethod.equals("wx_authorize")) {
            result = result + "/v1/users/wx_authorize";
        } else if (APIMethod.equals("wx_bind")) {
            result = result + "/v1/users/wx_bind";
        }  else if (APIMethod.equals("logout")) {
            result = result + "/v1/users/logout";
        } else if (APIMethod.equals("sendCode")) {
            result = result + "/v1/users/sign_up_send_code";
        } else if (APIMethod.equals("wx_bind_send_code")) {
            result = result + "/v1/users/wx_bind_send_code";
        }else if (APIMethod.equals("resetSendCode")) {
            result = result + "/v1/users/reset_send_code";
        } else if (APIMethod.equals("changePwd")) {
            result = result + "/v1/users/set_passwd";
        } else if (APIMethod.equals("setPwd")) {
            result = result + "/v1/users/reset_passwd";
        } else if (APIMethod.equals("getUserInfo")) {
            result = result + "/v1/users/get_user_info";
        } else if (APIMethod.equals("setUserInfo")) {
            result = result + "/v1/users/set_user_info";
        } else if (APIMethod.equals("getUserPoints")) {
            result = result + "/v1/users/get_user_points";
        } else if (APIMethod.equals("couponList")) {
            result = result + "/v1/users/coupon_list";
        } else if (APIMethod.equals("getUserAgreement")) {
            // This key and "aboutme" resolve to the same path. The server must tell the two apart
            // through request parameters, since the URL is identical.
            result = result + "/v1/conf_values/get_url";
        } else if (APIMethod.equals("getStudentOrderList")) {
            result = result + "/v1/users/order_list";
        } else if (APIMethod.equals("getUserSchedules")) {
            result = result + "/v1/users/my_schedules";
        } else if (APIMethod.equals("getStudentComments")) {
            result = result + "/v1/users/my_comments";
        } else if (APIMethod.equals("feedBack")) {
            result = result + "/v1/feed_backs/feed_back";
        } else if (APIMethod.equals("aboutme")) {
            result = result + "/v1/conf_values/get_url";
        } else if (APIMethod.equals("getVersion")) {
            result = result + "/v1/app_versions/get_newest_app_version";
        } else if (APIMethod.equals("getApps")) {
            result = result + "/v1/settings/get_apps";
        } else if (APIMethod.equals("favorite")) {// 收藏老师/课程
            result = result + "/v1/users/favorite";
        } else if (APIMethod.equals("unfavorite")) {// 取消收藏老师/课程
            result = result + "/v1/users/favorite_cancel";
        } else if (APIMethod.equals("getTeacherSchedules")) {
            result = result + "/v1/teachers/my_schedules";
        } else if (APIMethod.equals("ModifyStudentMark")) {
            result = result + "/v1/teachers/mark_student";
        } else if (APIMethod.equals("getMyMsgList")) {
            result = result + "/v1/messages/get_user_msg_list";
        } else if (APIMethod.equals("getNotificationList")) {
            result = result + "/v1/messages/notify_messages";
        } else if (APIMethod.equals("getUserMsg")) {// 私信内容
            result = result + "/v1/messages/get_user_msg";
        } else if (APIMethod.equals("sendUserMsg")) {// 发送私信
            result = result + "/v1/messages/send_user_msg";
        } else if (APIMethod.equals("delUserMsg")) {// 删除一条私信，不删除对话
            result = result + "/v1/messages/del_user_msg";
        } else if (APIMethod.equals("basic")) {
            result = result + "/v1/homes/basic_data";
        } else if (APIMethod.equals("getAreas")) {// 区域列表
            result = result + "/v1/homes/get_areas";
        } else if (APIMethod.equals("getmy_messages")) {
            result = result + "/v1/users/my_messages";
        } else if (APIMethod.equals("getAds")) {// 首页广告滚动
            result = result + "/v1/activities/get_ads";
        } else if (APIMethod.equals("getActivity")) {// 首页活动
            result = result + "/v1/activities/get_activities";
        } else if (APIMethod.equals("getActivityInfo")) {// 首页活动
            result = result + "/v1/activities/get_activity";
        } else if (APIMethod.equals("getHomeData")) {// 首页活动
            result = result + "/v1/homes/home_data";
        } else if (APIMethod.equals("promoteLessons")) {// 首页推介课程
            result = result + "/v1/promote_lessons";
        } else if (APIMethod.equals("refresh")) {
            result = result + "/v1/settings/refresh";
        } else if (APIMethod.equals("searchTeacher")) {
            result = result + "/v1/teachers/full_text_search";
        } else if (APIMethod.equals("newTeacher")) {
            result = result + "/v1/teachers/top";
        } else if (APIMethod.equals("search")) {
            result = result + "/v1/teachers/search";
        } else if (APIMethod.equals("keyword")) {
            result = result + "/v1/homes/most_used_keyword";
        } else if (APIMethod.equals("teacherInfo")) {
            result = result + "/v1/teachers/show_teacher";
        } else if (APIMethod.equals("booking1")) {
            result = result + "/v1/teachers/booking_1";
        } else if (APIMethod.equals("booking2")) {
            result = result + "/v1/teachers/booking_2";
        } else if (APIMethod.equals("postComment")) {
            result = result + "/v1/comments/post_comment";
        } else if (APIMethod.equals("getComments")) {
            result = result + "/v1/teachers/my_comments";
        } else if (APIMethod.equals("teacherOrders")) {
            result = result + "/v1/teachers/my_orders";
        } else if (APIMethod.equals("searchCourse")) {
            result = result + "/v1/art_lesson_templates/search";
        } else if (APIMethod.equals("searchCourseAndTeacher")) {
            result = result + "/v1/homes/search";
        } else if (APIMethod.equals("searchCoursByKey")) {
            result = result + "/v1/public_lessons/search";
        } else if (APIMethod.equals("courseDetail")) {
            result = result + "/v1/art_lesson_templates/detail";
        } else if (APIMethod.equals("take_free_public_lesson")) {
            result = result + "/v1/users/take_free_public_lesson";
        } else if (APIMethod.equals("exchange_public_lesson")) {// 兑换公开课
            result = result + "/v1/users/exchange_public_lesson";
        } else if (APIMethod.equals("buy_product")) {// 增加积分
            result = result + "/v1/users/buy_product";
        } else if (APIMethod.equals("myfavorite")) {// 我的收藏
            result = result + "/v1/users/get_my_favorite";
        } else if (APIMethod.equals("bookinglist")) {// 预约列表
            result = result + "/v1/users/list_booking";
        } else if (APIMethod.equals("bookinginfo")) {// 预约列表详情
            result = result + "/v1/users/show_booking";
        } else if (APIMethod.equals("applyTeacher")) {
            result = result + "/v1/users/apply_teacher";
        } else if (APIMethod.equals("getUserLessons")) {
            result = result + "/v1/users/get_user_lessons";
        } else if (APIMethod.equals("available_coupons")) {
            result = result + "/v1/payments/available_coupons";
        } else if (APIMethod.equals("getOrderDetail")) {
            result = result + "/v1/payments/order_detail";
        } else if (APIMethod.equals("getPaymentInfo")) {
            result = result + "/v1/art_lesson_templates/buy";
        } else if (APIMethod.equals("getCancelOrder")) {
            result = result + "/v1/payments/cancel_order";
        } else if (APIMethod.equals("draw_coupon")) {// 领取优惠券
            result = result + "/v1/users/draw_coupon";
        } else if (APIMethod.equals("getNeedTeacherList")) {// 需要找老师列表
            result = result + "/v1/requirements/list";
        } else if (APIMethod.equals("getMyNeedList")) {// 我的需求列表
            result = result + "/v1/requirements/my_list";
        } else if (APIMethod.equals("publish")) {// 发布需求
            result = result + "/v1/requirements/publish";
        } else if (APIMethod.equals("publishUpdate")) {// 修改需求
            result = result + "/v1/requirements/update_requirement";
        } else if (APIMethod.equals("requiDetail")) {// 需求详情
            result = result + "/v1/requirements/detail";
        } else if (APIMethod.equals("getCloseMyNeed")) {// 关闭需求
            result = result + "/v1/requirements/close";
        } else if (APIMethod.equals("getCompleteMyNeed")) {// 完成需求
            result = result + "/v1/requirements/complete";
        } else if (APIMethod.equals("requiContact")) {// 老师申请与学生联系
            result = result + "/v1/requirements/contact";
        } else if (APIMethod.equals("getTeacherInfo")) {
            result = result + "/v1/teachers/my_info";
        } else if (APIMethod.equals("saveTeacherInfo")) {
            result = result + "/v1/teachers/my_revise";
        } else if (APIMethod.equals("getQRCode")) {
            result = result + "/v1/public_lessons/start_class";
        } else if (APIMethod.equals("ConfirmQRCode")) {
            result = result + "/v1/public_lessons/confirm_class";
        } else if (APIMethod.equals("upload")) {
            result = result + "/v1/images/get_upload_token";
        } else if (APIMethod.equals("topicsList")) {
            result = result + "/v1/topics/list";
        } else if (APIMethod.equals("topicsPosts")) {
            result = result + "/v1/topics/posts";
        } else if (APIMethod.equals("show_post")) {
            result = result + "/v1/posts/show_post";
        } else if (APIMethod.equals("toggle_favorite")) {
            result = result + "/v1/posts/toggle_favorite";
        } else if (APIMethod.equals("commentPost")) {
            result = result + "/v1/posts/comment";
        } else if (APIMethod.equals("subscribeTopics")) {
            result = result + "/v1/topics/subscribe";
        } else if (APIMethod.equals("posts_new_post")) {
            result = result + "/v1/posts/new_post";
        } else if (APIMethod.equals("posts_update_post")) {
            result = result + "/v1/posts/update_post";
        } else if (APIMethod.equals("posts_user_posts")) {
            result = result + "/v1/posts/user_posts";
        } else if (APIMethod.equals("users_favorite")) {
            result = result + "/v1/users/favorite";
        } else if (APIMethod.equals("users_favorite_cancel")) {
            result = result + "/v1/users/favorite_cancel";
        } else if (APIMethod.equals("users_my_posts")) {
            result = result + "/v1/users/my_posts";
        } else if (APIMethod.equals("users_my_favorite_posts")) {
            result = result + "/v1/users/my_favorite_posts";
        } else if (APIMethod.equals("users_my_favorite_users")) {
            result = result + "/v1/users/my_favorite_users";
        } else if (APIMethod.equals("posts_remove_post")) {
            result = result + "/v1/posts/remove_post";
        } else if (APIMethod.equals("getCommentList")) {
            result = result + "/v1/comments/get_comments";
        }
        // A name that matches no branch returns the base address unchanged, with no path appended.
        // No error is raised, so a misspelled key sends the request to the server root.
        return result;
    }

    /**
     * Read on every getAPIMethod call instead of being cached, so a new value assigned to ADDRESS
     * takes effect for all URLs built afterwards.
     */
    private static String getIPAddress() {
        return ADDRESS;
    }

}
