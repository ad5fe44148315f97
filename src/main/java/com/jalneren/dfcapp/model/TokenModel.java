/*
 * One upload entry holding a url, an upload_token and a key, all strings.
 */
package com.jalneren.dfcapp.model;

public class TokenModel {

	public String url;
	public String upload_token;
	public String key;
}
