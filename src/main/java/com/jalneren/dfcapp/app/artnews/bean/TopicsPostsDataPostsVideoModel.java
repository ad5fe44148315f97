/*
 * Holds a post video's cover image URL and m3u8 stream URL; it is Serializable so posts containing
 * it can be serialized.
 */
package com.jalneren.dfcapp.app.artnews.bean;

import java.io.Serializable;

public class TopicsPostsDataPostsVideoModel implements Serializable {
	public String img_url;
	public String m3u8_url;
}
