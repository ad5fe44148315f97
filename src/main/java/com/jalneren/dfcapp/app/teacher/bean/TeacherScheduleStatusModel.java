/*
 * Schedule response wrapper holding string code and message plus a list of per-day schedules.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherScheduleStatusModel implements Serializable{

	public String code;
	public String message;
	public ArrayList<TeacherScheduleDataModel> data;
}
