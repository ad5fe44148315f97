/*
 * Response wrapper holding string code and message plus a list of order records.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherOrderListStatusModel implements Serializable{

	public String code;
	public String message;
	public ArrayList<TeacherOrderListDataModel> data;
}
