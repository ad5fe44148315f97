/*
 * Payload holding status, url and msg, all as plain strings.
 */
package com.jalneren.dfcapp.model;

public class CodeMsgDataModel {

	public String status;
	public String url;
	public String msg;
}
