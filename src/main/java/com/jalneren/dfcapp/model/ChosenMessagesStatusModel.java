/*
 * Response envelope holding a string status code, message text and a notice data payload.
 */
package com.jalneren.dfcapp.model;

public class ChosenMessagesStatusModel {
	
	// 状态
	public String code;
	// 系統消息
	public ChosenMessagesDataModel data;
	// 消息
	public String message;
}
