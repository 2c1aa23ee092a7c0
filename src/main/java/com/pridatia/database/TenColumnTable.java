package com.pridatia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One table of Code plus col1 to col10, in a database file of its own, on the pattern of
 * DatabaseProfileUser. Values go in as parameters.
 */
public abstract class TenColumnTable extends SQLiteOpenHelper {
    public static final String COLUMN_ID = "Code";
    private static final int DATABASE_VERSION = 1;
    protected final String TABLE_NAME;

    protected TenColumnTable(Context context, String databaseName, String tableName) {
        super(context, databaseName, null, DATABASE_VERSION);
        TABLE_NAME = tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Readers take the values by position: index 0 is Code and indices 1 to 10 are col1 to col10.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 1; i <= 10; i++) {
            sql.append(", col").append(i).append(" TEXT(100)");
        }
        db.execSQL(sql.append(");").toString());
        Log.d("CREATE TABLE", "Create Table Successfully.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /** col1 to col10 as ContentValues. */
    protected static ContentValues columns(String... values) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < values.length; i++) {
            cv.put("col" + (i + 1), values[i]);
        }
        return cv;
    }

    /** The cursor's row, keyed by "Code" and "col1" to "col10". */
    protected static HashMap<String, String> row(Cursor cursor) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(COLUMN_ID, cursor.getString(0));
        for (int i = 1; i <= 10; i++) {
            map.put("col" + i, cursor.getString(i));
        }
        return map;
    }

    /**
     * Returns the new row id, or -1 on failure. A null Code lets SQLite assign the key.
     */
    public long InsertData(String Code, String col1, String col2, String col3, String col4, String col5, String col6, String col7, String col8, String col9, String col10) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues cv = columns(col1, col2, col3, col4, col5, col6, col7, col8, col9, col10);
            cv.put(COLUMN_ID, Code);
            long rowId = database.insert(TABLE_NAME, null, cv);
            database.close();
            return rowId;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Each row becomes a map keyed by "Code" and "col1" to "col10", oldest first. No rows gives an
     * empty list, while null signals an exception.
     */
    public ArrayList<HashMap<String, String>> SelectAllData() {
        try {
            ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery("SELECT  * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_ID, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    wordList.add(row(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
            return wordList;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Replaces col1 to col10 of the row with this Code. Returns the affected row count, 0 if the
     * Code is absent, or -1 on error.
     */
    public long UpdateData(String Code, String col1, String col2, String col3, String col4, String col5, String col6, String col7, String col8, String col9, String col10) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = columns(col1, col2, col3, col4, col5, col6, col7, col8, col9, col10);
            long rowsAffected = database.update(TABLE_NAME, contentValues, COLUMN_ID + " = ?", new String[]{String.valueOf(Code)});
            database.close();
            return rowsAffected;
        } catch (Exception ex) {
            return -1;
        }
    }
}
