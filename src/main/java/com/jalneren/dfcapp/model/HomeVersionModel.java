/*
 * Serializable app version info holding version, update status, download URL, size and
 * description, all as strings.
 */
package com.jalneren.dfcapp.model;

import java.io.Serializable;

/* 首页--版本信息 */

public class HomeVersionModel implements Serializable{
	private static final long serialVersionUID = -1249479702859127639L;

	// 应用版本号	
	public String app_version;
	
	// 版本更新状态
	public String version_status;
		
	// 应用url
	public String app_url;
	
	// 应用大小
	public String filesize;
	
	// 应用描述
	public String description;
}
