/*
 * Stand-in for the xUtils 2 SDK: a query on one model class's table for DbUtils.findAll,
 * "SELECT * FROM <table> [WHERE <col> <op> ? [AND ...]]" with the values passed as parameters.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<Object> whereArgs = new ArrayList<Object>();

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * Conditions are only ANDed, one ? each; xUtils also offers or() and orderBy(), and expands an
	 * "in" collection, which is bound here as its toString().
	 */
	public Selector where(String columnName, String op, Object value) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append('"').append(columnName).append("\" ").append(op).append(" ?");
		whereArgs.add(value);
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The WHERE clause without the keyword, "" when there is none. */
	public String getWhere() {
		return where.toString();
	}

	public String[] getWhereArgs() {
		String[] args = new String[whereArgs.size()];
		for (int i = 0; i < args.length; i++) {
			Object v = whereArgs.get(i);
			if (v instanceof Boolean) {
				v = ((Boolean) v) ? 1 : 0;
			}
			args[i] = v == null ? null : v.toString();
		}
		return args;
	}
}
