/*
 * One page of a teacher list: total_found and display_mode as strings, plus the teacher entries.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class TeacherListDataModel {

	public String total_found;
	public String display_mode;
	public List<TeacherModel> teacher_list;
}
