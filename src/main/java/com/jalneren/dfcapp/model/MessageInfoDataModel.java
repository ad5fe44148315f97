/*
 * One conversation: the other party's id, name and image url, plus img_url, teacher_id and the
 * list of MessageInfoModel entries.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class MessageInfoDataModel {

	public String other_id;
	public String other_name;
	public String other_img_url;
	public String img_url;
	public String teacher_id;
	public List<MessageInfoModel> msg_list;
}
