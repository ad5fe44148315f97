/*
 * A price option holding an id and a name, both strings.
 */
package com.jalneren.dfcapp.model;

public class BasicPriceModel {

	public String id;
	public String name;
}
