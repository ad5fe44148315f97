package com.jalneren.dfcapp.app.dbmodel;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class SJSearcheModel implements Serializable {

	/**
	 * The stored value itself is the primary key, so equal values map to one record.
	 */
	@Id
	public String value;

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
