/*
 * Holds page, id, title and url as strings, plus a WXParamsModel.
 */
package com.jalneren.dfcapp.model;

public class UMCustomModel {

	public String page;
	public String id;
	public String title;
	public String url;
	public WXParamsModel wx_params;
}
