/*
 * Holds one activity decoded from JSON. Flags such as active and can_share stay strings, and
 * image_size is a list of strings.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class ActivityModel {

	public String id;
	public String name;
	public String description;
	public String img_url;
	public List<String> image_size;
	public String main_url;
	public String active;
	public String had_favorited;
	public String can_share;
	public WXParamsModel wx_params;
}
