/*
 * Response wrapper holding code, message and a TokenDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class TokenStatusModel {

	public String code;
	public String message;
	public TokenDataModel data;
}
