/*
 * An id and name pair, both kept as strings.
 */
package com.jalneren.dfcapp.model;

public class BasicWhoComeModel {

	public String id;
	public String name;
}
