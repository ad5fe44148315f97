/*
 * One day's schedule: a day string and that day's list of lesson entries.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherScheduleDataModel implements Serializable{

	public String day;
	public ArrayList<TeacherScheduleDataScheduleModel> schedules;
}
