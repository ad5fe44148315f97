/*
 * Holds a string flag for whether commenting is allowed and the latest lesson comments, each with
 * a plain getter and setter.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class LessonCommentInfoModel {

	public String can_comment;

	public List<LessonCommentModel> last_comments;

	public String getCan_comment() {
		return can_comment;
	}

	public void setCan_comment(String can_comment) {
		this.can_comment = can_comment;
	}

	public List<LessonCommentModel> getLast_comments() {
		return last_comments;
	}

	public void setLast_comments(List<LessonCommentModel> last_comments) {
		this.last_comments = last_comments;
	}
	
	
}
