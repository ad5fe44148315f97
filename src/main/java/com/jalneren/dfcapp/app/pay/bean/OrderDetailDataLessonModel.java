package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报名详情 课程信息model
 *
 */
public class OrderDetailDataLessonModel implements Serializable{
    public String name;// 	商品名称	字符串
    public String description;// 	商品描述	字符串
    public String who_come_cn;// 	多少人	字符串
    public String address;// 	地址	字符串
    public String lesson_type;// 	课程类别	字符串
    /**
     * Numeric fields such as item_count and amount are kept as strings, so parse them before
     * arithmetic.
     */
    public String item_count;// 	课程条目总数	数字
    public String tag_name;// 	标签名称	字符串
    public String areas;// 适用于哪些区域, 多个用逗号隔开	字符串
    public String amount;// 	原始价格(单位是元,保留两位小数点)	数字
    public ArrayList<OrderDetailDataLessonItemsModel> items;// 	具体课程事项	
}
