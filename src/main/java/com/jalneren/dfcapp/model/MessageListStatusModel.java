/*
 * Response wrapper holding code, message and a MessageListDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class MessageListStatusModel {

	public String code;
	public String message;
	public MessageListDataModel data;
}
