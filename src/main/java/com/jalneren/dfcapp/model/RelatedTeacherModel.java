/*
 * A related teacher: name, image url, qual_cert and a list of subjects.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class RelatedTeacherModel {

	public String name;
	public String img_url;
	public String qual_cert;
	public List<String> subjects;
}
