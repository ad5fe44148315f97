/*
 * A prize holding a name and an image url.
 */
package com.jalneren.dfcapp.model;

public class PrizeModel {

	public String name;
	public String img_url;
}
