/*
 * A teacher age option holding an id and a name, both strings.
 */
package com.jalneren.dfcapp.model;

public class BasicTeacherAgeModel {

	public String id;
	public String name;
}
