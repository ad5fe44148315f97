/*
 * A video entry holding a name, an image url and an m3u8_url playlist address.
 */
package com.jalneren.dfcapp.model;

public class VideoModel {

	public String name;
	public String img_url;
	public String m3u8_url;
}
