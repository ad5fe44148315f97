/*
 * Builds form-parameter lists for the course requests (search, detail, free or exchanged public
 * lessons, product purchase) and posts each one through HttpTool.post to the endpoint that
 * Config.getAPIMethod resolves from a fixed name. The methods are static and keep no state of
 * their own. Each call reads the device code, user id, token and last stored coordinates from
 * LocalDataUtil at that moment, so they reflect whatever was saved before the call. Optional
 * values are left out of the list rather than sent empty. The result is delivered only through the
 * HttpCallBack the caller passes in; nothing is returned.
 */
package com.jalneren.dfcapp.server;

import android.content.Context;

import com.jalneren.dfcapp.config.Config;
import com.jalneren.dfcapp.libs.http.HttpCallBack;
import com.jalneren.dfcapp.libs.http.HttpTool;
import com.jalneren.dfcapp.model.TeacherTagBean;
import com.jalneren.dfcapp.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CourseServer {

    /**
     * Combines stored identity and location with paging, the keyword and the optional
     * TeacherTagBean filters into one request. The bean's display labels are translated into the
     * codes the endpoint expects.
     */
    public static void searchCourse(Context context, TeacherTagBean bean, String keyword, int pageIndex, int pageSize, HttpCallBack callback) {
        List<NameValuePair> nvps = new ArrayList<>();
        // The device code is always sent, whatever the login state, while user id and token below
        // are added only when present.
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("city_id", "1"));
        // A stored user id of 0 is the default returned when none is saved, so it counts as "not
        // logged in" and the parameter is omitted. For example, a stored 42 adds user_id=42, and
        // no stored id adds nothing.
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        }
        // The token is added only when the stored value is non-empty, so an anonymous search
        // carries neither user_id nor token.
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals("")) {
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        // The int paging values are turned into decimal text by string concatenation. For example,
        // pageIndex 3 and pageSize 20 become page=3 and per_page=20.
        nvps.add(new BasicNameValuePair("page", "" + pageIndex));
        nvps.add(new BasicNameValuePair("per_page", "" + pageSize));
        // Longitude goes out as x and latitude as y. Each is added only when the stored value is
        // neither null nor empty, so a device with no saved position sends no coordinates at all.
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals("")) {
            nvps.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals("")) {
            nvps.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));
        }
        // The keyword is always included, unlike the filters below, which depend on the bean.
        nvps.add(new BasicNameValuePair("keyword", keyword));
        // A null bean means no filters, and the request then carries only identity, paging,
        // location and the keyword.
        if (bean != null) {
            // Within the bean, an empty string marks a filter as unset, and that parameter is
            // skipped.
            if (!bean.tag_id.equals("")) {
                nvps.add(new BasicNameValuePair("tag_id", bean.tag_id));
            }
            if (!bean.price_range.equals("")) {
                nvps.add(new BasicNameValuePair("price_range", bean.price_range));
            }
            if (!bean.pay_method.equals("")) {
                nvps.add(new BasicNameValuePair("pay_method", bean.pay_method));
            }
            if (!bean.area.equals("")) {
                nvps.add(new BasicNameValuePair("area", bean.area));
            }
            // 上门方式的显示文字映射为接口编码
            if (!bean.who_come.equals("")) {
                // Only the two exact labels are mapped, to "1" and "2". Any other non-empty label,
                // such as one meaning "no preference", is sent as "0", so who_come is present
                // whenever the bean field is non-empty.
                if ("学生上门".equals(bean.who_come)) {
                    nvps.add(new BasicNameValuePair("who_come", "1"));
                } else if ("老师上门".equals(bean.who_come)) {
                    nvps.add(new BasicNameValuePair("who_come", "2"));
                } else {
                    nvps.add(new BasicNameValuePair("who_come", "0"));
                }
            }
            // Only the two price labels produce a sort value (price_asc or price_desc). Any other
            // non-empty label adds no sort parameter, which leaves ordering to the endpoint's
            // default.
            if (!bean.sort.equals("")) {
                if ("价格升序".equals(bean.sort)) {
                    nvps.add(new BasicNameValuePair("sort", "price_asc"));
                } else if ("价格降序".equals(bean.sort)) {
                    nvps.add(new BasicNameValuePair("sort", "price_desc"));
                }
            }
            if (!bean.mine_only.equals("")) {
                nvps.add(new BasicNameValuePair("mine_only", bean.mine_only));
            }
        }
        // The request goes out asynchronously as far as this method is concerned; the caller sees
        // the response only in the callback.
        HttpTool.post(Config.getAPIMethod("searchCourse"), nvps, callback);
    }

    /**
     * Fetches one lesson by its id, sent as "id". It uses the same conditional identity and
     * coordinate rules as searchCourse but sends no paging.
     */
    public static void courseDetail(Context context, String lesson_id, HttpCallBack callback) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("id", lesson_id));
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("city_id", "1"));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        }
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals("")) {
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals("")) {
            nvps.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals("")) {
            nvps.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));
        }
        HttpTool.post(Config.getAPIMethod("courseDetail"), nvps, callback);
    }

    /**
     * Sends the lesson id under the name public_lesson_id, together with the shared identity and
     * coordinate block. Whether the user is logged in is signalled only by whether user_id and
     * token are present.
     */
    public static void take_free_public_lesson(Context context, String lesson_id, HttpCallBack callback) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("public_lesson_id", lesson_id));
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("city_id", "1"));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        }
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals("")) {
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals("")) {
            nvps.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals("")) {
            nvps.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));
        }
        HttpTool.post(Config.getAPIMethod("take_free_public_lesson"), nvps, callback);
    }

    /**
     * Builds exactly the same parameters as take_free_public_lesson; only the endpoint name passed
     * to Config.getAPIMethod differs.
     */
    public static void exchange_public_lesson(Context context, String lesson_id, HttpCallBack callback) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("public_lesson_id", lesson_id));
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("city_id", "1"));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        }
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals("")) {
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals("")) {
            nvps.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals("")) {
            nvps.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));
        }
        HttpTool.post(Config.getAPIMethod("exchange_public_lesson"), nvps, callback);
    }

    /**
     * The lesson_id argument is sent under the name product_id. The rest of the list follows the
     * same identity and coordinate rules as the other single-item calls.
     */
    public static void buy_product(Context context, String lesson_id, HttpCallBack callback) {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("product_id", lesson_id));
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("city_id", "1"));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        }
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals("")) {
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals("")) {
            nvps.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals("")) {
            nvps.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));
        }
        HttpTool.post(Config.getAPIMethod("buy_product"), nvps, callback);
    }

    /**
     * 通过关键字搜索课程
     *
     * @param context
     * @param key
     * @param callback
     */
    public static void searchCoursByKey(Context context, String key, String per_page, String page, HttpCallBack callback) {
        // Paging here arrives as strings and is passed through unchanged, and the search text goes
        // under the name "key" rather than "keyword". Coordinates and login fields are added under
        // the same conditions as in searchCourse.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("key", key));
        nvps.add(new BasicNameValuePair("per_page", per_page));
        nvps.add(new BasicNameValuePair("page", page));
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("city_id", "1"));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        }
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals("")) {
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.longitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.longitude).equals("")) {
            nvps.add(new BasicNameValuePair("x", LocalDataUtil.getValue(context, LocalDataUtil.longitude)));
        }
        if (LocalDataUtil.getValue(context, LocalDataUtil.latitude) != null && !LocalDataUtil.getValue(context, LocalDataUtil.latitude).equals("")) {
            nvps.add(new BasicNameValuePair("y", LocalDataUtil.getValue(context, LocalDataUtil.latitude)));
        }
        HttpTool.post(Config.getAPIMethod("searchCoursByKey"), nvps, callback);
    }

    /**
     * 根据关键字搜索老师和课程
     *
     * @param context
     * @param keyword
     * @param callback
     */
    public static void searchCourseAndTeacher(Context context, String keyword, int t_page, int t_per_page, int l_page, int l_per_page, HttpCallBack callback) {
        // Sends no coordinates. It carries two independent paging pairs: t_page and t_per_page,
        // and l_page and l_per_page. Each pair is converted from int to text separately, so the
        // two result sets can be paged apart.
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("uni_code", LocalDataUtil.getValue(context, "UNI_CODE")));
        nvps.add(new BasicNameValuePair("city_id", "1"));
        if (LocalDataUtil.getIntValue(context, "USER_ID", 0) != 0) {
            nvps.add(new BasicNameValuePair("user_id", "" + LocalDataUtil.getIntValue(context, "USER_ID", 0)));
        }
        if (!LocalDataUtil.getValue(context, "USER_TOKEN").equals("")) {
            nvps.add(new BasicNameValuePair("token", LocalDataUtil.getValue(context, "USER_TOKEN")));
        }
        // Concatenating with an empty string means a null keyword is sent as the text "null"
        // instead of throwing.
        nvps.add(new BasicNameValuePair("keyword", "" + keyword));
        nvps.add(new BasicNameValuePair("t_page", "" + t_page));
        nvps.add(new BasicNameValuePair("t_per_page", "" + t_per_page));
        nvps.add(new BasicNameValuePair("l_page", "" + l_page));
        nvps.add(new BasicNameValuePair("l_per_page", "" + l_per_page));
        HttpTool.post(Config.getAPIMethod("searchCourseAndTeacher"), nvps, callback);
    }

}
