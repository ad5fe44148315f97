/*
 * Serializable response holder whose code, message and data are all kept as strings.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import java.io.Serializable;

public class ModifyStudentMarkStatusModel implements Serializable{

	private static final long serialVersionUID = -4469596450270316585L;
	
	public String code;
	public String message;
	public String data;
}
