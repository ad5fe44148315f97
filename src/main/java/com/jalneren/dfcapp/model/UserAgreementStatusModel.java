/*
 * Response wrapper holding code, message and a UserAgreementDataModel payload.
 */
package com.jalneren.dfcapp.model;

public class UserAgreementStatusModel {

	public String code;
	public String message;
	public UserAgreementDataModel data;
}
