/*
 * One lesson entry bound by the schedule adapter; show is not response data but a UI flag that the
 * adapter flips to expand or collapse this lesson's students.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherScheduleDataScheduleModel implements Serializable{

	public String name;
	public String lesson_type;
	public String address;
	public String period;
	public ArrayList<TeacherScheduleDataScheduleStudentModel> students;
	public boolean show = false;
}
