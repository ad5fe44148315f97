/*
 * One serializable comment row holding the author names, image url, comment text and creation
 * time.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;

public class CommentListModel implements Serializable {

	public String user_name;
	public String name;
	public String img_url;
	public String comment;
	public String created_at;
}
