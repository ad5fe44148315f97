/*
 * Holds the current teacher search filters, paging values and the list positions chosen for each
 * filter. resetBean puts every field back to its declared initial value, so a reset bean matches a
 * new one field for field, with city_id "1", page 1 and per_page 10. copy builds a new bean and
 * assigns each field, so changing the copy leaves this one alone. Any new field must be added to
 * the declaration, resetBean and copy; otherwise reset leaves it stale and copy drops it.
 */
package com.jalneren.dfcapp.model;

public class TeacherTagBean {
    public String city_id = "1";
    public String x = "";      //经度
    public String y = "";      //纬度
    public String who_come = "";      //谁来上课
    public String sort = "";      //排序
    public String mine_only = "";      //只看我收藏的
    public String tag_id = "";      //搜索老师标签id
    public String tag_cn = "";      //搜索老师标签的中文翻译
    public String area_id = "";

    public String pay_method = "";      //付款方式


    public String area = "";
    public String teach_age_range = "";
    public String price_range = "";
    /**
     * Paging starts at 1, not 0, and reset and copy keep that base.
     */
    public int page = 1;
    public int per_page = 10;

    /**
     * The position ints default to 0 and resetBean returns them to 0 along with the filters they
     * go with.
     */
    public int history_tag_id_main_position = 0;
    public int history_tag_id_child_position = 0;
    public int history_area_id_main_position = 0;
    public int history_teach_age_range_main_position = 0;
    public int history_sort_main_position = 0;
    public int history_price_range_main_position = 0;
    public int history_who_come_main_position = 0;
    public int history_pay_method_main_position = 0;

    public void resetBean(){
        city_id = "1";
        x = "";      //经度
        y = "";      //纬度
        tag_id = "";
        tag_cn = "";      //搜索老师标签的中文翻译
        sort = "";
        who_come = "";
        area_id = "";
        mine_only = "";
        area = "";
        teach_age_range = "";
        price_range = "";
        page = 1;
        per_page = 10;

        history_tag_id_main_position = 0;
        history_tag_id_child_position = 0;
        history_area_id_main_position = 0;
        history_teach_age_range_main_position = 0;
        history_price_range_main_position = 0;
        history_who_come_main_position = 0;
        history_sort_main_position = 0;
        history_pay_method_main_position = 0;

        pay_method = "";
    }


    /**
     * Every field is a String or an int, so assigning field by field yields a fully independent
     * bean. For example, moving the copy from page 1 to page 2 leaves this bean on page 1.
     */
    public TeacherTagBean copy(){
        TeacherTagBean tag=new TeacherTagBean();
        tag.city_id = city_id;
        tag.x = x;      //经度
        tag.y = y;      //纬度
        tag.tag_id = tag_id;
        tag.tag_cn = tag_cn;      //搜索老师标签的中文翻译
        tag.sort = sort;
        tag.mine_only = mine_only;
        tag.who_come = who_come;
        tag.area_id = area_id;
        tag.area = area;
        tag.teach_age_range = teach_age_range;
        tag.price_range = price_range;
        tag.page = page;
        tag.per_page = per_page;

        tag.history_tag_id_main_position = history_tag_id_main_position;
        tag.history_tag_id_child_position = history_tag_id_child_position;
        tag.history_area_id_main_position = history_area_id_main_position;
        tag.history_teach_age_range_main_position = history_teach_age_range_main_position;
        tag.history_price_range_main_position = history_price_range_main_position;
        tag.history_who_come_main_position = history_who_come_main_position;
        tag.pay_method = pay_method;
        tag.history_sort_main_position = history_sort_main_position;
        tag.history_pay_method_main_position = history_pay_method_main_position;

        return tag;
    }

}
