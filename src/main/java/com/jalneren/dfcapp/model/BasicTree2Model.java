/*
 * Second tree level, which carries only a name and no id.
 */
package com.jalneren.dfcapp.model;

public class BasicTree2Model {

	public String name;
}
