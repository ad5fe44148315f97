/*
 * A serializable pair holding a name and an image url.
 */
package com.jalneren.dfcapp.model;

public class LessonImgsModel implements java.io.Serializable {

	public String name;
	public String img_url;
}
