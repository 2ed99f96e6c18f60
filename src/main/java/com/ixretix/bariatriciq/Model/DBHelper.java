/*
 * Wraps SQLiteAssetHelper as a single shared instance that opens the packaged database file and
 * keeps one writable handle. It runs raw SQL on that handle, either as text or with separate ?
 * arguments. The instance is built when the class first loads, from the context stored by
 * BariatricIQ, so it must not be touched before the application's onCreate.
 */
package com.ixretix.bariatriciq.Model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DBHelper extends SQLiteAssetHelper {

    private SQLiteDatabase mDB;

    private static final String DB_NAME = "main_new_20201119.db";
    private static final int DB_VERSION = 3;
    /**
     * Built eagerly at class load, so every caller of getInstance shares this one object and
     * database handle.
     */
    private static volatile DBHelper sDBHelperInstance = new DBHelper(BariatricIQ.getContext());
    public static final String Lock = "dblock";


    private DBHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // If opening fails, the exception is only recorded and mDB stays null.
        try {
            mDB = getWritableDatabase();
        }catch (Exception e ){
            e.fillInStackTrace();
        }
    }

    /**
     * The caller owns the returned cursor and must close it, as IdeaManager does after reading.
     */
    public Cursor getValuesWithQuery( String queryStr){
        Cursor cursor = mDB.rawQuery(queryStr, null);
        return cursor;
    }

    /**
     * An SQLiteException is printed and not rethrown, so callers cannot tell whether the statement
     * ran.
     */
    public void executeQuery ( String queryStr){
        try {
            mDB.execSQL(queryStr);
        }catch (SQLiteException e){
            e.printStackTrace();
        }
    }

    /**
     * Overloads of the two methods above that take the values for the ? placeholders apart from
     * the SQL text.
     */
    public Cursor getValuesWithQuery( String queryStr, String[] args){
        return mDB.rawQuery(queryStr, args);
    }

    public void executeQuery ( String queryStr, Object[] args){
        try {
            mDB.execSQL(queryStr, args);
        }catch (SQLiteException e){
            e.printStackTrace();
        }
    }

    /**
     * True only when the calling thread itself holds the database lock.
     */
    public boolean isLocked(){
        return mDB.isDbLockedByCurrentThread();
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal.
    public static String escapeString(String value) {
        return value.replace("'", "''");
    }

    public static DBHelper getInstance() {
        return sDBHelperInstance;
    }
}
