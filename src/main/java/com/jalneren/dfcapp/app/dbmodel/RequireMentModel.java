/*
 * Locally saved requirement draft whose primary key is the user id, so one row per id. Every
 * field, ranges included, is a plain string.
 */
package com.jalneren.dfcapp.app.dbmodel;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 本地保存的需求草稿
 */
public class RequireMentModel implements Serializable {

	@Id
	public String id;// 用户id
	public String subject;// 科目
	public String areas;// 上课地点，以"|"分隔
	public String lesson_time;// 上课时间
	public String sex;// 老师性别
	public String year_range;// 老师教龄
	public String price_range;// 价格
	public String description;// 需求描述
}
