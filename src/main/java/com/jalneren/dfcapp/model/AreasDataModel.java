/*
 * Plain data holder pairing a district list with the same app update fields that HomeVersionModel
 * has (version, status, download URL, size, description) and a system message string. All fields
 * are public and also reachable through getters and setters that only read or assign them, so both
 * access paths see the same state. Nothing is validated or defaulted, so every field stays null
 * until set.
 */
package com.jalneren.dfcapp.model;

import java.util.List;

public class AreasDataModel {
	public List<AreasDisModel> districts;// 地区列表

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
	
	// 系统消息
	public String new_message;

	public List<AreasDisModel> getDistricts() {
		return districts;
	}

	public void setDistricts(List<AreasDisModel> districts) {
		this.districts = districts;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getVersion_status() {
		return version_status;
	}

	public void setVersion_status(String version_status) {
		this.version_status = version_status;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNew_message() {
		return new_message;
	}

	public void setNew_message(String new_message) {
		this.new_message = new_message;
	}
}
