/*
 * One tool entry holding a target URL, display name and image.
 */
package com.jalneren.dfcapp.model;

public class HomeDataUrlDataModel {

	public String url;
	public String name;
	public String img;
}
