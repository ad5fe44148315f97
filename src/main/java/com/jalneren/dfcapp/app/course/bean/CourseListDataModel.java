package com.jalneren.dfcapp.app.course.bean;

import java.util.List;

/**
 * One page of course search results. The totals and page count stay strings and are never parsed
 * here.
 */
public class CourseListDataModel {
	
	public String total_found; //搜索到的结果总数
	public String total_return;//实际返回结果数
	public String page_count;//页面总数
	
	public String publish_lesson_url;//招老师发布课程
	/**
	 * Null until set. The getter and setter pass the same list reference without copying it.
	 */
	public List<CourseModel> lessons;

	/**
	 * @return the total_found
	 */
	public String getTotal_found() {
		return total_found;
	}

	/**
	 * @param total_found the total_found to set
	 */
	public void setTotal_found(String total_found) {
		this.total_found = total_found;
	}

	/**
	 * @return the total_return
	 */
	public String getTotal_return() {
		return total_return;
	}

	/**
	 * @param total_return the total_return to set
	 */
	public void setTotal_return(String total_return) {
		this.total_return = total_return;
	}

	/**
	 * @return the page_count
	 */
	public String getPage_count() {
		return page_count;
	}

	/**
	 * @param page_count the page_count to set
	 */
	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}

	/**
	 * @return the publish_lesson_url
	 */
	public String getPublish_lesson_url() {
		return publish_lesson_url;
	}

	/**
	 * @param publish_lesson_url the publish_lesson_url to set
	 */
	public void setPublish_lesson_url(String publish_lesson_url) {
		this.publish_lesson_url = publish_lesson_url;
	}

	/**
	 * @return the lessons
	 */
	public List<CourseModel> getLessons() {
		return lessons;
	}

	/**
	 * @param lessons the lessons to set
	 */
	public void setLessons(List<CourseModel> lessons) {
		this.lessons = lessons;
	}
	


}
