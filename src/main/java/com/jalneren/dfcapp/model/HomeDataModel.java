/*
 * Home screen payload combining a notice, unread count, banners, tool URLs, version info, cards
 * and the last notice time.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class HomeDataModel {

	// 系統消息
	public HomeNoticeModel notice;

	// 未读消息
	public String unread_count;

	// 特色需求
	public List<ActivityModel> banners;

	// 工具栏
	public HomeDataUrlModel urls;

	// 版本信息
	public HomeVersionModel version;

	//首页的三四五卡片布局
	public HomeDataCardModel cards;

	public String last_notice_ts;
}
