/*
 * Response wrapper holding code, message and a MessageInfoDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class MessageInfoStatusModel {

	public String code;
	public String message;
	public MessageInfoDataModel data;
}
