/*
 * Response wrapper whose FavoriteDataModel payload getData also returns.
 */
package com.jalneren.dfcapp.model;

public class FavoriteStatusModel {

	public String code;
	public String message;
	public FavoriteDataModel data;

	public FavoriteDataModel getData() {
		return data;
	}
}
