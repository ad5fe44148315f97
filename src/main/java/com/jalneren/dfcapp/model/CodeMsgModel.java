/*
 * Response wrapper holding code, message and a CodeMsgDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class CodeMsgModel {

	public String code;
	public String message;
	public CodeMsgDataModel data;
}
