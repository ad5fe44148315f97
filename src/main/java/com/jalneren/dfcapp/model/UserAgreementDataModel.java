/*
 * Holds the single url returned for the user agreement.
 */
package com.jalneren.dfcapp.model;

public class UserAgreementDataModel {

	public String url;
}
