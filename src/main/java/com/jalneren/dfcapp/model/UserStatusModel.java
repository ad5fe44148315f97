/*
 * Response wrapper whose UserDataModel payload getData also returns.
 */
package com.jalneren.dfcapp.model;

public class UserStatusModel {

	public String code;
	public String message;
	public UserDataModel data;

	public UserDataModel getData() {
		return data;
	}
}
