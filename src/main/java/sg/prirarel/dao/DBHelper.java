/*
 * Wraps one SQLiteOpenHelper: open fetches a writable database, and every other method uses it.
 * insert returns the new row id or -1; delete and update report whether any row matched. The
 * schema comes from recordBean: it is created on the first open, and when DB_VERSION goes up the
 * table is dropped and made again.
 */
package sg.prirarel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local SQLite store of the plan records (table recordBean.TABLE_NAME). open() must come before
 * any other call and close() ends the session; cursors from findList stay valid until then.
 */
public class DBHelper {
	private static final String DB_NAME = "prirarel.db";
	private static final int DB_VERSION = 1;

	private OpenHelper helper;
	private SQLiteDatabase db;

	public DBHelper(Context context) {
		helper = new OpenHelper(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
		// Clearing db makes any use after close fail at once.
		db = null;
	}

	public long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public Cursor findList(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public boolean delete(String table, String whereClause, String[] whereArgs) {
		// true only when at least one row matched whereClause; no match gives false.
		return db.delete(table, whereClause, whereArgs) > 0;
	}

	public boolean update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		// Like delete, false means no row matched, not that an error happened.
		return db.update(table, values, whereClause, whereArgs) > 0;
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(recordBean.sqlcreateTable());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table, so every stored record is lost before the table is made
			// again.
			db.execSQL(recordBean.sqldropTable());
			onCreate(db);
		}
	}
}
