package com.jalneren.dfcapp.app.message.bean;

/**
 * 消息中心 列表model
 *
 */
public class NotificationListDataNotifieModel {
	/**
	 * Both fields stay strings exactly as the server sends them.
	 */
	public String content;// 		内容
	public String created_at;// 		创建时间
}
