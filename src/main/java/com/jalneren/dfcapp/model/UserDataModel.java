/*
 * User payload: user_id is an int, while token and all other fields are strings.
 */
package com.jalneren.dfcapp.model;

public class UserDataModel {

	public int user_id;
	public String cell;
	public String nick_name;
	public String img_url;
	public String token;
	public String sex;
	public String teacher_id;
	public String openid;
}
