/*
 * Serializable pair of a video's preview image URL and its m3u8 stream URL.
 */
package com.jalneren.dfcapp.app.teacher.bean;

import java.io.Serializable;

public class TeacherInfoLastPostVideoDataModel implements Serializable{

	public String img_url;
	public String m3u8_url;
}
