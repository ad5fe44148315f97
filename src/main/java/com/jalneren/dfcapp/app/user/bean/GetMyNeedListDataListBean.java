/*
 * Holds one need entry decoded from a list response. Every field is a public string, including
 * counts, points and status, so callers convert values themselves. Getters exist for only some
 * fields; the others are read directly.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;

/**
 * 一条需求
 */
public class GetMyNeedListDataListBean implements Serializable {

	public String id;
	public String user_name;
	public String user_img_url;
	public String subject;
	public String description;
	public String areas;
	public String lesson_time;
	public String sex;
	public String year_range;
	public String price_range;
	/**
	 * status and status_cn arrive as a pair, as do points and points_cn; both members are kept as
	 * delivered.
	 */
	public String status;
	public String status_cn;
	public String points;
	public String points_cn;
	public String contact_count;
	/**
	 * The two time strings come preformatted and are not parsed here.
	 */
	public String friendly_time;
	public String friendly_time_2;
	public String share_url;

	public String getId() {
		return id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_img_url() {
		return user_img_url;
	}

	public String getSubject() {
		return subject;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_cn() {
		return status_cn;
	}

	public String getContact_count() {
		return contact_count;
	}

	public String getFriendly_time() {
		return friendly_time;
	}

	public String getFriendly_time_2() {
		return friendly_time_2;
	}
}
