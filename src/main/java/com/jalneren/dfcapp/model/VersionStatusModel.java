/*
 * Response wrapper holding code, message and a VersionDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class VersionStatusModel {

	public String code;
	public String message;
	public VersionDataModel data;
}
