package com.jalneren.dfcapp.model;

import java.util.List;

/**
 * 首页活动列表(/v1/activities/get_activities)的返回: data为一页活动
 */
public class ActivityListStatusModel {

	// 状态
	public String code;
	// 活动列表
	public List<ActivityModel> data;
	// 消息
	public String message;
}
