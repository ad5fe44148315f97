/*
 * SQLiteOpenHelper that opens the app database, using the name and version from Config. When the
 * database is first created, it makes the keyword history table that HistoryRecordDriver reads and
 * writes.
 */
package com.jalneren.dfcapp.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalneren.dfcapp.config.Config;

public class MyDatabaseHelper extends SQLiteOpenHelper {
	
	
	/**
	 * 历史关键词
	 */
	public static String tableName_artificer = "dfcsjll_artificer";

	
	public MyDatabaseHelper(Context context) {
		super(context,Config.databasename, null, Config.databasenameversion);
	}

	/**
	 * IF NOT EXISTS lets this run without error if the table is already present. _id
	 * autoincrements, and the keyword and both timestamps are filled by callers.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/**
		 * 创建技师查询表
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName_artificer + "("
				+ "_id          INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "keyword      NVARCHAR(128),"
				+ "updatetime   timestamp,"
				+ "addtime   timestamp"
				+ ");"
				);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
