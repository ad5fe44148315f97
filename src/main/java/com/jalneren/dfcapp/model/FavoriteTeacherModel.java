/*
 * One favorited teacher. Values that look numeric, such as teach_age, stay strings, and subjects
 * is a list of strings.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class FavoriteTeacherModel {

	public String id;
	public String name;
	public String img_url;
	public String sex;
	public String teach_age;
	public String is_online;
	public String qual_cert;
	public List<String> subjects;
}
