/*
 * First tree level, holding an id, a name and a list of BasicTree2Model children.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class BasicTree1Model {

	public String id;
	public String name;
	public List<BasicTree2Model> children;
}
