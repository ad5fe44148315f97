/*
 * Holds the list of app names returned in a response.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class AppDataModel {

	public List<String> apps;
}
