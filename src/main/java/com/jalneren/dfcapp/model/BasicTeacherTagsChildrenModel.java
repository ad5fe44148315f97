/*
 * One child entry of a teacher tag, holding an id and a name.
 */
package com.jalneren.dfcapp.model;

public class BasicTeacherTagsChildrenModel {

	public String id;
	public String name;
}
