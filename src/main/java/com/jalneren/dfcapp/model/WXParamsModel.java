/*
 * Serializable group of url, title, subtitle and icon strings.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;

public class WXParamsModel implements Serializable {

	public String url;
	public String title;
	public String subtitle;
	public String icon;
}
