/*
 * Serializable record of a post's user: id, name, image URL and sex.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import java.io.Serializable;

public class TeacherInfoLastPostUserDataModel implements Serializable{

	public String id;
	public String name;
	public String img_url;
	public String sex;
}
