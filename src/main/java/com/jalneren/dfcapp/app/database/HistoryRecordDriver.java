/*
 * Static helpers that keep search keywords in one SQLite table, working through a SQLiteDatabase
 * the caller supplies and closes. add inserts a keyword only when no row already has it, delete
 * and deleteAll remove rows, and findAll reads back at most ten rows. The column constants below
 * must match the schema that MyDatabaseHelper creates.
 */
package com.jalneren.dfcapp.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalneren.dfcapp.app.search.bean.HistoryRecordBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordDriver {

	/**
	 * This copies MyDatabaseHelper's non-final static field when this class loads, so a later
	 * change to that field is not seen here.
	 */
	public static final String TABLE_NAME = MyDatabaseHelper.tableName_artificer;
	/**
	 * 主健
	 */
	public static final String ID = "_id";
	/**
	 * 关键词
	 */
	public static final String KEYWORD = "keyword";
	/**
	 * 添加时间
	 */
	public static final String ADDTIME = "addtime";
	/**
	 * 更新时间
	 */
	public static final String UPDATETIME = "updatetime";

	/**
	 * 添加记录
	 * @param db
	 * @param info
	 */
	public static int add(SQLiteDatabase db, HistoryRecordBean info) {
		// num stays -1 when info is null or the keyword is already stored. Otherwise it holds the
		// row id from insert, cast to int.
		int num = -1;
		if (null != info) {
			if (!isExist(db, info.getKeyword())) {
				ContentValues values = new ContentValues();
				values.put(KEYWORD, info.getKeyword());
				values.put(ADDTIME, info.getAddTime());
				values.put(UPDATETIME, info.getUpdateTime());
				num = (int) db.insert(TABLE_NAME, null, values);
			}
		}
		return num;
	}


	/**
	 * 删除关键词
	 * @param db
	 * @param id _id
	 * @return
	 */
	public static int delete(SQLiteDatabase db, int id) {
		return db.delete(TABLE_NAME, "_id=?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * 删除全部
	 * @param db
	 * @return
	 */
	public static int deleteAll(SQLiteDatabase db) {
		return db.delete(TABLE_NAME, null, null);
	}

	/**
	 * 判断关键词是否存在
	 * @param db
	 * @param keyword
	 * @return
	 */
	public static boolean isExist(SQLiteDatabase db, String keyword) {
		boolean isExist = false;
		// Any row with an equal keyword counts. All columns are fetched, but only whether a first
		// row exists is checked.
		Cursor cursor = db.query(TABLE_NAME, null, "keyword=?", new String[] { keyword }, null, null, null);
		if (cursor == null) {
			return isExist;
		} else if (cursor.moveToFirst()) {
			isExist = true;
			cursor.close();
		} else {
			isExist=false;
			cursor.close();
		}
		return isExist;

	}

	/**
	 * 查询所有，只取最新的10条记录
	 * @param db
	 * @return
	 */
	public static List<HistoryRecordBean> findAll(SQLiteDatabase db) {
		List<HistoryRecordBean> infoList = new ArrayList<HistoryRecordBean>();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		if (cursor != null) {
			// The loop walks backward from the last row and keeps the first ten it sees. With 15
			// rows the list holds rows 15 down to 6, and the loop still visits the remaining rows
			// without adding them.
			if (cursor.moveToLast()) {
				do {
					if (infoList.size() < 10) {
						HistoryRecordBean model = new HistoryRecordBean();
						model.set_id(cursor.getInt(cursor.getColumnIndex(ID)));
						model.setKeyword(cursor.getString(cursor.getColumnIndex(KEYWORD)));
						model.setAddTime(cursor.getString(cursor.getColumnIndex(ADDTIME)));
						model.setUpdateTime(cursor.getString(cursor.getColumnIndex(UPDATETIME)));
						infoList.add(model);
					}
				} while (cursor.moveToPrevious());
			}
			cursor.close();
		}
		return infoList;
	}

}
