/*
 * Carries a notice together with an unread count and the last notice time as a string.
 */
package com.jalneren.dfcapp.model;

public class ChosenMessagesDataModel {
	
	// 系統消息
	public HomeNoticeModel notice;
	// 未讀消息數
	public int unread_count;
	// 最后消息时间
	public String last_notice_ts;
}
