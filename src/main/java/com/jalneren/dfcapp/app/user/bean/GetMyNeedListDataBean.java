/*
 * Holds one page of the user's requirement list: three paging counts kept as strings and the list
 * of GetMyNeedListDataListBean items. The fields are public, and each getter and setter reads or
 * writes its field directly with no conversion. Callers must parse the counts before doing any
 * arithmetic on them.
 */
package com.jalneren.dfcapp.app.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的需求
 */
public class GetMyNeedListDataBean implements Serializable {

	public String total_found;
	public String total_return;
	public String page_count;
	/**
	 * Null until assigned; the getter returns this same list reference.
	 */
	public List<GetMyNeedListDataListBean> requirements_list;

	public String getTotal_found() {
		return total_found;
	}

	public void setTotal_found(String total_found) {
		this.total_found = total_found;
	}

	public String getTotal_return() {
		return total_return;
	}


	public void setTotal_return(String total_return) {
		this.total_return = total_return;
	}

	public String getPage_count() {
		return page_count;
	}

	public void setPage_count(String page_count) {
		this.page_count = page_count;
	}

	public List<GetMyNeedListDataListBean> getRequirements_list() {
		return requirements_list;
	}

	public void setRequirements_list(List<GetMyNeedListDataListBean> requirements_list) {
		this.requirements_list = requirements_list;
	}
}
