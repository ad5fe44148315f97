/*
 * Stand-in for the xUtils 2 SDK: DbUtils, a small object store over Android's SQLiteDatabase.
 * One database file ("xUtils.db" in the app's database folder) per process. Each model class gets
 * a table named after the class (dots as '_'), created on first use with one column per field:
 * String as TEXT; int, long, short, boolean (1/0) and their boxes as INTEGER; float and double as
 * REAL. Static, transient and other-typed fields are not stored. The primary key is the field
 * marked @Id, else the field named "id". Values always go in as SQL parameters. The open database is
 * shared while it stays open at the same path (a new application data folder opens a new one).
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	private static final String DB_NAME = "xUtils.db";

	private static DbUtils instance;

	private final SQLiteDatabase database;
	private final String path;
	private final Set<String> createdTables = new HashSet<String>();

	private DbUtils(SQLiteDatabase database, String path) {
		this.database = database;
		this.path = path;
	}

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		if (instance == null || !instance.database.isOpen() || !instance.path.equals(path)) {
			if (instance != null && instance.database.isOpen()) {
				instance.database.close();
			}
			SQLiteDatabase db = context.getApplicationContext().openOrCreateDatabase(DB_NAME,
					Context.MODE_PRIVATE, null);
			instance = new DbUtils(db, path);
		}
		return instance;
	}

	public synchronized void saveOrUpdate(Object entity) throws DbException {
		try {
			Table table = tableOf(entity.getClass());
			// This is always an INSERT OR REPLACE keyed on the id value as it stands; xUtils
			// treats an int or long id of 0 as unset, lets SQLite assign one and writes it back to
			// the entity, which never happens here, so two new entities with id 0 replace each
			// other.
			database.insertWithOnConflict(table.name, null, table.values(entity),
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			database.beginTransaction();
			try {
				for (Object entity : entities) {
					Table table = tableOf(entity.getClass());
					database.insertWithOnConflict(table.name, null, table.values(entity),
							SQLiteDatabase.CONFLICT_REPLACE);
				}
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		try {
			Table table = tableOf(entityType);
			List<T> found = query(entityType, table,
					"SELECT * FROM \"" + table.name + "\" WHERE \"" + table.id.getName() + "\" = ? LIMIT 1",
					new String[] { String.valueOf(idValue) });
			return found.isEmpty() ? null : found.get(0);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		try {
			Class<T> entityType = (Class<T>) selector.getEntityType();
			// tableOf creates a missing table, so a class never saved gives an empty list;
			// xUtils's findAll returns null when the table does not exist.
			Table table = tableOf(entityType);
			String sql = "SELECT * FROM \"" + table.name + "\"";
			if (selector.getWhere().length() > 0) {
				sql += " WHERE " + selector.getWhere();
			}
			return query(entityType, table, sql, selector.getWhereArgs());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Object entity) throws DbException {
		try {
			Table table = tableOf(entity.getClass());
			Object idValue = table.id.get(entity);
			database.delete(table.name, "\"" + table.id.getName() + "\" = ?",
					new String[] { String.valueOf(idValue) });
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		try {
			Table table = tableOf(entityType);
			database.delete(table.name, null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, Table table, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = database.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(table.read(entityType, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Finds the table of a model class, creating it on first use. */
	private Table tableOf(Class<?> entityType) throws DbException {
		Table table = new Table(entityType);
		if (!createdTables.contains(table.name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
			for (int i = 0; i < table.columns.size(); i++) {
				Field f = table.columns.get(i);
				if (i > 0) {
					sql.append(", ");
				}
				sql.append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
				if (f == table.id) {
					// The key is a plain PRIMARY KEY; xUtils declares an int or long id INTEGER
					// PRIMARY KEY AUTOINCREMENT unless it is marked @NoAutoIncrement.
					sql.append(" PRIMARY KEY");
				}
			}
			sql.append(')');
			database.execSQL(sql.toString());
			createdTables.add(table.name);
		}
		return table;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean storable(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == short.class || type == Short.class || type == boolean.class
				|| type == Boolean.class || type == double.class || type == Double.class
				|| type == float.class || type == Float.class;
	}

	/** The stored columns of one model class. */
	private static class Table {

		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;

		Table(Class<?> entityType) throws DbException {
			name = entityType.getName().replace('.', '_').replace('$', '_');
			Field named = null;
			for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| !storable(f.getType())) {
						continue;
					}
					f.setAccessible(true);
					columns.add(f);
					if (id == null && f.isAnnotationPresent(Id.class)) {
						id = f;
					}
					if (named == null && f.getName().equals("id")) {
						named = f;
					}
				}
			}
			if (id == null) {
				// Only a field named exactly "id" is taken by name; xUtils also accepts one named
				// "_id".
				id = named;
			}
			if (id == null) {
				throw new DbException("no @Id or id field in " + entityType.getName());
			}
		}

		ContentValues values(Object entity) throws DbException {
			ContentValues values = new ContentValues();
			try {
				for (Field f : columns) {
					Object v = f.get(entity);
					String col = f.getName();
					if (v == null) {
						values.putNull(col);
					} else if (v instanceof String) {
						values.put(col, (String) v);
					} else if (v instanceof Boolean) {
						values.put(col, ((Boolean) v) ? 1 : 0);
					} else if (v instanceof Double || v instanceof Float) {
						values.put(col, ((Number) v).doubleValue());
					} else {
						values.put(col, ((Number) v).longValue());
					}
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			return values;
		}

		<T> T read(Class<T> entityType, Cursor cursor) {
			try {
				java.lang.reflect.Constructor<T> ctor = entityType.getDeclaredConstructor();
				ctor.setAccessible(true);
				T entity = ctor.newInstance();
				for (Field f : columns) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(entity, cursor.getString(i));
					} else if (t == int.class || t == Integer.class) {
						f.set(entity, cursor.getInt(i));
					} else if (t == long.class || t == Long.class) {
						f.set(entity, cursor.getLong(i));
					} else if (t == short.class || t == Short.class) {
						f.set(entity, cursor.getShort(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(entity, cursor.getInt(i) != 0);
					} else if (t == double.class || t == Double.class) {
						f.set(entity, cursor.getDouble(i));
					} else {
						f.set(entity, cursor.getFloat(i));
					}
				}
				return entity;
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
