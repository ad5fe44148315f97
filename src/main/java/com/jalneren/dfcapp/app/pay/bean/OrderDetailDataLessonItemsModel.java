/*
 * Holds the name and description of one entry in a lesson's item list.
 */
package com.jalneren.dfcapp.app.pay.bean;

import java.io.Serializable;

/**
 * 报名详情 课程信息model
 *
 */
public class OrderDetailDataLessonItemsModel implements Serializable{
    public String name;// 名称
    public String description;// 描述
}
