/*
 * Wraps a SQLite open helper so each insert, update, query or delete opens the database, runs one
 * statement and closes it again. All of this happens under one static lock shared by every
 * instance. Exceptions are swallowed, and callers see -1, false or null instead.
 */
package sdoj.oisp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

class SafeDatabase {
	/** 防多线程并发引起异常 **/
	private static byte[] LOCK = new byte[0];

	private DbOpenHelper helper = null;
	private SQLiteDatabase database = null;

	SafeDatabase(Context context, String dbName, int version, SchemaListener listener) {
		synchronized (SafeDatabase.class) {
			this.helper = new DbOpenHelper(context, dbName, version, listener);
		}
	}

	/**
	 * 打开数据库
	 **/
	private void openDatabase() {
		if (this.helper != null) {
			try {
				this.database = this.helper.getWritableDatabase();
			} catch (Exception ex) {
				// If no writable database can be had, a read-only one is used. A write then throws
				// inside the caller's try and the caller returns -1 or false.
				this.database = this.helper.getReadableDatabase();
			}
		}
	}

	/**
	 * 关闭数据库
	 **/
	private void closeDatabase() {
		try {
			if (this.database != null) {
				this.database.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 更新数据[成功,则返回更新的行数；失败,则返回-1]
	 **/
	int update(String tabName, ContentValues values, String whereClause, String[] whereArgs) {
		// An empty table name or null values return -1 without opening the database.
		if (AppUtil.isEmpty(tabName)) {
			return -1;
		}
		int result = -1;
		if (values == null) {
			return result;
		}
		try {
			// Open, statement and close all stay inside the lock, so no other thread can close the
			// shared database mid-statement.
			synchronized (LOCK) {
				this.openDatabase();
				result = this.database.update(tabName, values, whereClause, whereArgs);
				this.closeDatabase();
			}
		} catch (Exception ex) {
			// do nothing
		}
		return result;
	}

	/**
	 * 插入数据[成功,返回插入行的ID；失败,则返回-1]
	 **/
	long insert(String tabName, ContentValues values) {
		long result = -1;
		if ((values == null) || AppUtil.isEmpty(tabName)) {
			return result;
		}
		try {
			synchronized (LOCK) {
				this.openDatabase();
				result = this.database.insert(tabName, null, values);
				this.closeDatabase();
			}
		} catch (Exception ex) {
			// do nothing
		}
		return result;
	}

	/**
	 * 查询
	 **/
	SparseArray query(String tabName, String[] columns, String selection, String[] selectionArgs, QueryOrder order,
			RowMapper mapper) {
		// Null for an empty table name or a failed query. Otherwise, keys run from 0 in cursor
		// order, skipping rows the mapper maps to null: rows A, null, B give 0→A and 1→B. A null
		// mapper yields an empty array.
		SparseArray result = null;
		if (AppUtil.isEmpty(tabName)) {
			return result;
		}
		try {
			synchronized (LOCK) {
				this.openDatabase();
				Cursor cursor = null;
				try {
					cursor = this.database.query(tabName, columns, selection, selectionArgs, null, null,
							(order == null) ? null : order.toOrderBy());
					if (cursor != null) {
						result = new SparseArray();
						int i = 0;
						for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
							if (mapper != null) {
								Object obj = mapper.mapRow(cursor);
								if (obj != null) {
									result.put(i, obj);
									i++;
								}
							}
						}
					}
				} finally {
					// Also reached when the mapper throws, so neither the cursor nor the database
					// stays open.
					if (cursor != null) {
						cursor.close();
					}
					this.closeDatabase();
				}
			}
		} catch (Exception ex) {
			// do nothing
		}
		return result;
	}

	/**
	 * 查询单行
	 **/
	Object queryOne(String tabName, String selection, String[] selectionArgs, RowMapper mapper) {
		Object result = null;
		if (AppUtil.isEmpty(tabName)) {
			return result;
		}
		try {
			synchronized (LOCK) {
				this.openDatabase();
				Cursor cursor = null;
				try {
					// Selects all columns with no ordering and maps only the first row; an empty
					// result gives null.
					cursor = this.database.query(tabName, null, selection, selectionArgs, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst() && mapper != null) {
							result = mapper.mapRow(cursor);
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					this.closeDatabase();
				}
			}
		} catch (Exception ex) {
			// do nothing
		}
		return result;
	}

	/**
	 * 删除数据
	 **/
	boolean delete(String tabName, String whereClause, String[] whereArgs) {
		boolean result = false;
		if (AppUtil.isEmpty(tabName)) {
			return result;
		}
		try {
			synchronized (LOCK) {
				this.openDatabase();
				// True only when at least one row was removed.
				result = (this.database.delete(tabName, whereClause, whereArgs) > 0);
				this.closeDatabase();
			}
		} catch (Exception ex) {
			// do nothing
		}
		return result;
	}

}
