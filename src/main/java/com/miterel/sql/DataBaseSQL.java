/*
 * Shared SQLite helper for the app's local tables: friends, recent messages, gifts and
 * notifications. It offers raw queries, a query that returns JSON text, a typed reader for
 * notifications, plain insert, update and delete wrappers, and a friend upsert. Every public
 * method is synchronized on the one instance, so reads and writes from different threads run one
 * at a time. Tables are created once in onCreate at version 1, and onUpgrade does nothing, so a
 * schema change needs both a version bump and upgrade code.
 */
package com.miterel.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miterel.mode.KYUserInfo;
import com.miterel.mode.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地数据库：私信好友（tablefriend）、最近消息（tablelastly）、礼品（tablegift）和推送通知（tableadver）
 */
public class DataBaseSQL extends SQLiteOpenHelper {

	private static final String DB_NAME = "miterel.db";
	private static final int DB_VERSION = 1;

	private static DataBaseSQL instance;

	public static synchronized DataBaseSQL getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so an Activity passed here
			// is not held by the singleton.
			instance = new DataBaseSQL(context.getApplicationContext());
		}
		return instance;
	}

	private DataBaseSQL(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 好友：id为环信id，2为谁看过我，3为系统通知
		db.execSQL("CREATE TABLE tablefriend (id TEXT PRIMARY KEY, uid INTEGER, headImg TEXT,"
				+ " nickname TEXT, auth INTEGER, rep REAL, shopId INTEGER)");
		db.execSQL("CREATE TABLE tablelastly (id TEXT PRIMARY KEY, content TEXT,"
				+ " contenttype INTEGER, time INTEGER)");
		// tablegift has no primary key, so the same id and giftid pair can be stored more than
		// once.
		db.execSQL("CREATE TABLE tablegift (id TEXT, giftid INTEGER, state INTEGER)");
		// AUTOINCREMENT stops SQLite from reusing an id, even after rows are deleted.
		db.execSQL("CREATE TABLE tableadver (id INTEGER PRIMARY KEY AUTOINCREMENT, source INTEGER,"
				+ " content TEXT, type INTEGER, image TEXT, creTime TEXT, did INTEGER)");
	}

	/**
	 * Left empty; with DB_VERSION at 1 it is not called.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 查询（值以 ? 和 args 传入），结果为 {data:[{列名:值,...},...]}，无结果时为 {data:[]}
	 */
	public synchronized String query(String sql, String... args) {
		// Each row becomes one JSON object keyed by column name; for example, a single row with id
		// "a" and time 5 gives {data:[{"id":"a","time":5}]}.
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().rawQuery(sql, args);
			JSONArray rows = new JSONArray();
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String column = cursor.getColumnName(i);
					switch (cursor.getType(i)) {
					// Values follow their stored type: integers as long, reals as double, text as
					// string.
					case Cursor.FIELD_TYPE_INTEGER:
						row.put(column, cursor.getLong(i));
						break;
					case Cursor.FIELD_TYPE_FLOAT:
						row.put(column, cursor.getDouble(i));
						break;
					case Cursor.FIELD_TYPE_STRING:
						row.put(column, cursor.getString(i));
						break;
					// NULL and BLOB values are skipped, so those keys are simply absent from the
					// row object.
					default:
						break;
					}
				}
				rows.put(row);
			}
			// The data key is written without quotes, which org.json's JSONObject accepts when the
			// text is parsed back.
			return "{data:" + rows.toString() + "}";
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询结果是否带 shopId 列
	 */
	public synchronized boolean queryKey(String sql) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		try {
			// Only the result's column names are checked, so the answer holds even when no row
			// matches.
			return cursor.getColumnIndex("shopId") != -1;
		} finally {
			cursor.close();
		}
	}

	public synchronized List<News> queryAdverNews(String sql) {
		List<News> list = new ArrayList<News>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				News news = new News();
				// getColumnIndexOrThrow throws IllegalArgumentException if the query leaves out
				// any of these six columns.
				news.setSource(cursor.getInt(cursor.getColumnIndexOrThrow("source")));
				news.setContext(cursor.getString(cursor.getColumnIndexOrThrow("content")));
				news.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
				news.setImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
				news.setCreTime(cursor.getString(cursor.getColumnIndexOrThrow("creTime")));
				news.setDid(cursor.getInt(cursor.getColumnIndexOrThrow("did")));
				list.add(news);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public synchronized void insertSql(String sql) {
		getWritableDatabase().execSQL(sql);
	}

	public synchronized long insertValue(String table, ContentValues values) {
		// insert returns the new row id, or -1 on failure instead of throwing.
		return getWritableDatabase().insert(table, null, values);
	}

	public synchronized int update(String table, ContentValues values, String whereClause,
			String... whereArgs) {
		// Returns the number of rows changed; whereArgs fill the ? placeholders in whereClause in
		// order.
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public synchronized int delete(String table, String whereClause, String... whereArgs) {
		// Returns the number of rows deleted; a null whereClause deletes every row of the table.
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * 把聊天对象加入（或更新到）好友表
	 */
	public synchronized void addFriendInfo(KYUserInfo user) {
		ContentValues values = new ContentValues();
		values.put("id", user.getHxName());
		values.put("uid", user.getUid());
		values.put("headImg", user.getHeadImg());
		values.put("nickname", user.getNickname());
		// getLevels must not be null here, since its auth and rep are read directly.
		values.put("auth", user.getLevels().getAuth());
		values.put("rep", user.getLevels().getRep());
		// Without shop info the shopId column is left out, and because of REPLACE the new row then
		// has NULL there even if the old row had a shopId.
		if (user.getShopInfo() != null) {
			values.put("shopId", user.getShopInfo().getShopId());
		}
		// REPLACE deletes any row with the same id and inserts this one, so repeated calls keep
		// one row per id.
		getWritableDatabase().insertWithOnConflict("tablefriend", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
