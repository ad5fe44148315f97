/*
 * Bare response holding only a code and a message, with no data.
 */
package com.jalneren.dfcapp.model;

public class CodeModel {

	public String code;
	public String message;
}
