/*
 * Detail payload whose values are all strings, including contact_count and favorited, so callers
 * must parse or compare them as text. It also carries the user fields and share_url.
 */
package com.jalneren.dfcapp.model;

public class RequiDetailDataModel {

	public String user_id;
	public String user_name;
	public String user_img_url;
	public String subject;
	public String description;
	public String areas;
	public String lesson_time;
	public String sex;
	public String year_range;
	public String price_range;
	public String contact_count;
	public String friendly_time;
	public String favorited;
	public String share_url;
}
