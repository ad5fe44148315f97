/*
 * Student in a lesson: id matched on renames, display name, and cell number dialed.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import java.io.Serializable;

public class TeacherScheduleDataScheduleStudentModel implements Serializable{

	public String id;
	public String name;
	public String cell;
}
