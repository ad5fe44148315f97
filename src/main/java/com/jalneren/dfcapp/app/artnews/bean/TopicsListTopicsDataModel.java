/*
 * Holds a topic's id, name and fix value. It is Serializable so it can travel through Java
 * serialization.
 */
package com.jalneren.dfcapp.app.artnews.bean;

import java.io.Serializable;

/**
 * 艺闻话题列表的数据实体类
 *
 */
public class TopicsListTopicsDataModel implements Serializable {
	
	/**
	 * Fixed ID, so serialized forms stay compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = 7003276256802067833L;
	public String id;
	public String name;
	public String fix;
}
