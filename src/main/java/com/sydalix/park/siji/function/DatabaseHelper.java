/*
 * Opens a SQLite database with one table of map search history and supplies static helpers to run
 * statements, run queries and read cursor columns. Any version change runs onUpgrade, which drops
 * and recreates the table, so stored history is discarded. runQuery turns typed parameters into
 * the string arguments rawQuery takes, writing dates in the same millisecond form getDate reads
 * back.
 */
package com.sydalix.park.siji.function;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * The use count and last use date columns are declared varchar, so callers store and compare
     * them as text.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //历史记录表(地图位置搜索)
        db.execSQL(
                "create table t_map_history (id integer primary key autoincrement,"
                        + "name varchar,"
                        + "district varchar,"
                        + "city varchar,"
                        + "use_times varchar,"
                        + "last_use_date varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must come first; onCreate has no "if not exists" and would fail on an existing
        // table.
        db.execSQL("drop table if exists t_map_history");
        onCreate(db);
    }


    public static void execSql(SQLiteDatabase database, String sql,Object[] params){
        // A null params array selects the one-argument execSQL, for statements with no
        // placeholders.
        if (params == null) {
            database. execSQL(sql);
        } else {
            database. execSQL(sql, params);
        }
    }
    public static Cursor runQuery(SQLiteDatabase database, String sql, Object[] params) {

        String[] args=null;
        if (params != null) {
            args = new String[params.length];
            for (int i = 0; i < params.length; i++) {
                if (params[i] == null) {
                    args[i] = null;
                } else if (params[i] instanceof Boolean) {
                    // Booleans become "1" or "0", and dates become milliseconds since the epoch as
                    // text. For example, new Date(1000) is passed as "1000", which getDate turns
                    // back with getLong.
                    args[i] = ((Boolean) params[i]) ? "1" : "0";
                } else if (params[i] instanceof Date) {
                    args[i] = String.valueOf(((Date) params[i]).getTime());
                } else {
                    args[i] = params[i].toString();
                }
            }
        }

        return database. rawQuery(sql, args);
    }



    public static String getString(Cursor cursor, int index) {
        return cursor.getString(index);
    }

    public static Integer getInteger(Cursor cursor, int index) {
        // getInt returns a primitive that is boxed here, so the result is never null.
        return cursor.getInt(index);
    }

    public static Date getDate(Cursor cursor, int index) {
        return new Date(cursor.getLong(index));
    }
}
