package com.jalneren.dfcapp.model;

public class LessonImgsModel {

	public String name;
	public String img_url;
}
