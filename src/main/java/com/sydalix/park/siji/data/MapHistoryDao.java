/*
 * Keeps a map search history in the SQLite table t_map_history, using one shared DatabaseHelper
 * that opens ParkSiji.db. saveHistory looks for a row with the same name, district and city. If it
 * finds one, it raises that row's use count and last-use time; otherwise it inserts a new row with
 * a count of 1. queryRecent reads back the five most recently used rows, newest first. Each method
 * opens its own database handle from the helper and closes it before returning.
 */
package com.sydalix.park.siji.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydalix.park.siji.bean.TMapHistoryPO;
import com.sydalix.park.siji.function.DatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapHistoryDao {
	
	/**
	 * volatile makes the double-checked locking in getInstance work, so another thread never sees
	 * a half-built instance.
	 */
	private static volatile MapHistoryDao instance;
	
	private DatabaseHelper dbHelper;
	
	private MapHistoryDao(Context context) {
		// The file name and schema version 10 are fixed here, so every caller goes through this
		// one helper.
		this.dbHelper = new DatabaseHelper(context, "ParkSiji.db", 10);
	}
	
	/**
	 * Only the first caller's context is used; later arguments are ignored. Storing the
	 * application context keeps the singleton from holding an activity alive.
	 */
	public static MapHistoryDao getInstance(Context context) {
		if (instance == null) {
			synchronized (MapHistoryDao.class) {
				if (instance == null) {
					instance = new MapHistoryDao(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 保存历史搜索：已有记录则使用次数加一，否则新增一条
	 */
	public void saveHistory(String name, String address, String adcode) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// The address parameter is matched against the district column and adcode against the city
		// column. The insert below uses the same mapping, so later lookups find the rows saved
		// earlier.
		Cursor cursor = DatabaseHelper.runQuery(db,
				"select id, name, district, city, use_times, last_use_date from t_map_history where name=? and district=? and city=?",
				new Object[] {name, address, adcode});
		TMapHistoryPO historyPO = null;
		// Only the first matching row is read; any duplicate rows are left untouched.
		if (cursor.moveToNext()) {
			historyPO = new TMapHistoryPO();
			historyPO.id = DatabaseHelper.getInteger(cursor, 0);
			historyPO.name = DatabaseHelper.getString(cursor, 1);;
			historyPO.address = DatabaseHelper.getString(cursor, 2);;
			historyPO.adcode = DatabaseHelper.getString(cursor, 3);;
			historyPO.count = DatabaseHelper.getInteger(cursor, 4);
			historyPO.lastUseTime = DatabaseHelper.getDate(cursor, 5);;
		}
		// The cursor is closed before the writes below run on the same database handle.
		cursor.close();
		if (historyPO == null) {
			// insert
			historyPO = new TMapHistoryPO();
			historyPO.name = name;
			historyPO.address = address;
			historyPO.adcode = adcode;
			historyPO.count = 1;
			historyPO.lastUseTime = new Date();
			System.out.println("-------------insert");
			DatabaseHelper.execSql(db,
					"insert into t_map_history (name, district, city, use_times, last_use_date) values (?,?,?,?,?)",
					new Object[] {historyPO.name, historyPO.address, historyPO.adcode, historyPO.count, historyPO.lastUseTime});
		} else {
			// update
			historyPO.count++;
			historyPO.lastUseTime = new Date();;
			System.out.println("-------------update");
			// The row is found by its id, not by the search fields. For example, a row with
			// use_times 3 is written back as 4 with the current time.
			DatabaseHelper.execSql(db,
					"update t_map_history set use_times=?, last_use_date=? where id=?",
					new Object[] {historyPO.count, historyPO.lastUseTime, historyPO.id});
		}
		// The handle is closed after the write, so the next call opens it again through the
		// helper.
		db.close();
	}
	
	public List<TMapHistoryPO> queryRecent() {
		List<TMapHistoryPO> result = new ArrayList<TMapHistoryPO>();
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		// Returns at most five rows, newest last_use_date first. An empty table gives an empty
		// list, never null.
		Cursor cursor = DatabaseHelper.runQuery(db,
				"select id, name, district, city, use_times, last_use_date from t_map_history order by last_use_date desc limit 5",
				null);
		while (cursor.moveToNext()) {
			TMapHistoryPO historyPO = new TMapHistoryPO();
			historyPO.id = DatabaseHelper.getInteger(cursor, 0);
			historyPO.name = DatabaseHelper.getString(cursor, 1);;
			historyPO.address = DatabaseHelper.getString(cursor, 2);;
			historyPO.adcode = DatabaseHelper.getString(cursor, 3);;
			historyPO.count = DatabaseHelper.getInteger(cursor, 4);
			historyPO.lastUseTime = DatabaseHelper.getDate(cursor, 5);;
			result.add(historyPO);
		}
		cursor.close();
		db.close();
		return result;
	}
}
