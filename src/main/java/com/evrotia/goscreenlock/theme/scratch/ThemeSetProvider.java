/*
 * Keeps one integer setting in a SQLite table and shares it through a ContentProvider, so the host
 * and the theme read and write it through a ContentResolver. onCreate builds the database helper,
 * and query, insert, update and delete hand the caller's selection straight to that single table
 * without looking at the Uri path. getSetting reads the value column of the first row it gets
 * back. release closes the helper, which reopens the database on its next use.
 */
package com.evrotia.goscreenlock.theme.scratch;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

// 主题设置，宿主和主题都通过ContentResolver读写（值为1时不启动通知服务）
public class ThemeSetProvider extends ContentProvider {
	public static final String AUTHORITY = "com.evrotia.goscreenlock.theme.scratch.provider";
	public static final String TABLE = "setting";
	public static final String COLUMN_VALUE = "value";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

	/**
	 * Static, so every provider instance in the process shares it; it stays null until the
	 * provider's onCreate runs, which is why release checks for null.
	 */
	private static SQLiteOpenHelper helper;

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Version 1, and onUpgrade is empty, so raising this number leaves the existing table
			// as it is.
			super(context, "theme_setting.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each insert gets a new _id, which insert() appends to CONTENT_URI; callers can then
			// update that row by its id.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_VALUE + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + TABLE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the insert fails, so the returned Uri then ends in
		// -1.
		return ContentUris.withAppendedId(CONTENT_URI, helper.getWritableDatabase().insert(TABLE, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	// 读取已保存的设置，没有时为0
	public static int getSetting(Context context) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[] { COLUMN_VALUE }, null, null, null);
		try {
			// With several rows, only the first one returned counts; with an empty table the
			// result is 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	// 关闭打开的数据库，下次使用时重新打开
	public static void release() {
		// The helper reopens the database lazily, so getSetting still works after release and sees
		// the stored value.
		if (helper != null) {
			helper.close();
		}
	}
}
