/*
 * An id-name tag with child entries, plus a boolean isSelected that starts false.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class BasicTeacherTagModel {

	public String id;
	public String name;
	public List<BasicTeacherTagsChildrenModel> children;
	public boolean isSelected;
}
