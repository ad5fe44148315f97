package com.jalneren.dfcapp.app.message.bean;

/**
 * 消息中心 列表model
 *
 */
public class NotificationListStatusModel {
	/**
	 * code is a String, so success means the text "0" compared with equals.
	 */
	public String code;// 	0为无错误,其它都是错误
	public String message;// 	错误描述
	public NotificationListDataModel data;//	列表数据
}
