/*
 * Home lesson section data: an areas string and a list of lesson categories, each with a plain
 * getter and setter.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

/* 首页--课程模块 */

public class HomeLessonDataModel {
	public String areas;

	
	public String getAreas() {
		return areas;
	}

	public void setAreas(String areas) {
		this.areas = areas;
	}

	public List<HomeLessonModel> categories;

	public List<HomeLessonModel> getCategories() {
		return categories;
	}

	public void setCategories(List<HomeLessonModel> categories) {
		this.categories = categories;
	}
}
