/*
 * Holds start, end and description as plain strings; no dates are parsed.
 */
package com.jalneren.dfcapp.model;

public class TeachModel {

	public String start;
	public String end;
	public String description;
}
