/*
 * Stores rows in a separate SQLite file with the same layout as the other helper: an integer key
 * Code plus ten text columns, col1 to col10. Each operation obtains a database from
 * SQLiteOpenHelper, which runs onCreate the first time the file is opened. Each operation except
 * readAllDATA closes the database before returning. Single-row lookups by Code, col1 or col2
 * return an 11-slot String array in table order. SelectAllData turns every row into a name-keyed
 * map, and readAllDATA returns a live Cursor. Errors are absorbed: writes return -1 and reads
 * return null, except in readAllDATA, where exceptions propagate.
 */
package com.pridatia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseProfileUser  extends SQLiteOpenHelper {
    /**
     * These public names are the real SQLite column names; callers may use them with
     * Cursor.getColumnIndex, and SelectAllData hard-codes the same strings as map keys.
     */
    public static  final  String  COL_1 ="col1";
    public static  final  String  COL_2 ="col2";
    public static  final  String  COL_3 ="col3";
    public static  final  String  COL_4 = "col4";
    public static  final  String  COL_5 = "col5";
    public static  final  String  COL_6 = "col6";
    public static  final  String  COL_7 = "col7";
    public static  final  String  COL_8 = "col8";
    public static  final  String  COL_9 = "col9";
    public static  final  String  COL_10 = "col10";
    /**
     * Incrementing this value triggers onUpgrade on the next open, and onUpgrade erases the table
     * contents.
     */
    private static  final int DATABASE_VERSION =1;
    /**
     * This file name differs from the one the other helper uses, so the two stores share no tables
     * or rows.
     */
    private static  final String DATABASE_NAME ="aecprofileusertabase";
    private static  final String TABLE_NAME = "aecprofileusertable";
    /**
     * The key column has INTEGER PRIMARY KEY affinity, so numeric strings passed as Code are
     * compared and stored as integers.
     */
    public static final  String COLUMN_ID ="Code";

    public DatabaseProfileUser(Context context ) {
        // Creating the helper does not touch the disk; the database file appears on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The declared length in TEXT(100) is not enforced by SQLite, and AUTOINCREMENT ensures
        // that a key freed by DeleteData is never handed out again.
        String sql = "CREATE TABLE "+ TABLE_NAME +
                " ("+COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                COL_1+" TEXT(100), "+
                COL_2+" TEXT(100), "+
                COL_3+" TEXT(100), "+
                COL_4+" TEXT(100), "+
                COL_5+" TEXT(100), "+
                COL_6+" TEXT(100), "+
                COL_7+" TEXT(100), "+
                COL_8+" TEXT(100), "+
                COL_9+" TEXT(100), "+
                COL_10+" TEXT(100));";
        db.execSQL(sql);
        Log.d("CREATE TABLE", "Create Table Successfully.");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are dropped, not migrated, before onCreate recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        onCreate(db);
    }


    /**
     * Returns the new row id, or -1 on failure. A null Code lets SQLite assign the key. A Code
     * that already exists violates the primary key, so the result is -1.
     */
    public long  InsertData(String Code, String col1, String col2, String col3, String col4, String col5,String col6,String col7, String col8,String col9,String col10) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // With integer affinity, a Code of "12" is stored as integer 12, while non-numeric
            // text cannot serve as this rowid key and makes insert fail with -1.
            cv.put(COLUMN_ID, Code);
            cv.put(COL_1, col1);
            cv.put(COL_2, col2);
            cv.put(COL_3, col3);
            cv.put(COL_4, col4);
            cv.put(COL_5, col5);
            cv.put(COL_6, col6);
            cv.put(COL_7, col7);
            cv.put(COL_8, col8);
            cv.put(COL_9, col9);
            cv.put(COL_10, col10);
            long rowId = database.insert(TABLE_NAME, null, cv);
            database.close();
            return rowId;
        } catch (Exception ex) {
            return -1;
        }
    }


    /**
     * Fetches the row whose Code equals the argument as 11 strings (Code first, then col1 to
     * col10), or null when there is no such row or an error occurs.
     */
    public String[] SelectDataCode(String Code) {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            String[] column = new String[]{"*"};
            // A null Code becomes the literal text "null" through String.valueOf, which matches no
            // integer key, so the method returns null.
            Cursor cursor1 = database.query(TABLE_NAME, column, "Code" + "=?", new String[]{String.valueOf(Code)}, null, null, null, null);
            String[] record = null;
            // Because Code is unique, at most one row can match, and only the first row is copied.
            if (cursor1 != null && cursor1.moveToFirst()) {
                int columnsCount = cursor1.getColumnCount();
                // The array length comes from getColumnCount, which is 11 here; the index writes
                // below assume exactly that count.
                record = new String[columnsCount];
                // getString returns the integer key as decimal text and returns null for any
                // column holding SQL NULL.
                record[0] = cursor1.getString(0);
                record[1] = cursor1.getString(1);
                record[2] = cursor1.getString(2);
                record[3] = cursor1.getString(3);
                record[4] = cursor1.getString(4);
                record[5] = cursor1.getString(5);
                record[6] = cursor1.getString(6);
                record[7] = cursor1.getString(7);
                record[8] = cursor1.getString(8);
                record[9] = cursor1.getString(9);
                record[10] = cursor1.getString(10);

            }
            cursor1.close();
            database.close();
            return record;
        } catch (Exception ex) {
            return null;
        }
    }



    /**
     * Same result layout, but it filters on col1. With duplicate col1 values, SQLite's first row
     * wins, since no ORDER BY is given.
     */
    public String[] SelectDataUser_accout(String User_accout) {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            String[] column = new String[]{"*"};
            Cursor cursor1 = database.query(TABLE_NAME, column,COL_1+ "=?", new String[]{String.valueOf(User_accout)}, null, null, null, null);
            String[] record = null;
            if (cursor1 != null && cursor1.moveToFirst()) {
                int columnsCount = cursor1.getColumnCount();
                record = new String[columnsCount];
                record[0] = cursor1.getString(0);
                record[1] = cursor1.getString(1);
                record[2] = cursor1.getString(2);
                record[3] = cursor1.getString(3);
                record[4] = cursor1.getString(4);
                record[5] = cursor1.getString(5);
                record[6] = cursor1.getString(6);
                record[7] = cursor1.getString(7);
                record[8] = cursor1.getString(8);
                record[9] = cursor1.getString(9);
                record[10] = cursor1.getString(10);

            }
            cursor1.close();
            database.close();
            return record;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Filters on col2 and returns the first hit in the 11-slot layout, or null when nothing
     * matches or on error.
     */
    public String[] SelectDataUser_password(String strpassword) {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            String[] column = new String[]{"*"};
            Cursor cursor1 = database.query(TABLE_NAME, column, COL_2 + "=?", new String[]{String.valueOf(strpassword)}, null, null, null, null);
            String[] record = null;
            if (cursor1 != null && cursor1.moveToFirst()) {
                int columnsCount = cursor1.getColumnCount();
                record = new String[columnsCount];
                record[0] = cursor1.getString(0);
                record[1] = cursor1.getString(1);
                record[2] = cursor1.getString(2);
                record[3] = cursor1.getString(3);
                record[4] = cursor1.getString(4);
                record[5] = cursor1.getString(5);
                record[6] = cursor1.getString(6);
                record[7] = cursor1.getString(7);
                record[8] = cursor1.getString(8);
                record[9] = cursor1.getString(9);
                record[10] = cursor1.getString(10);

            }
            cursor1.close();
            database.close();
            return record;
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Builds one map per row. An empty table gives an empty list, while any exception gives null,
     * so callers must distinguish the two cases.
     */
    public ArrayList<HashMap<String, String>> SelectAllData() {
        try {
            ArrayList<HashMap<String, String>> wordList = new ArrayList<HashMap<String, String>>();
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // The map keys are string literals equal to COLUMN_ID and the COL_ constants,
                    // read by position in the order defined in onCreate.
                    map.put("Code", cursor.getString(0));
                    map.put("col1",cursor.getString(1));
                    map.put("col2", cursor.getString(2));
                    map.put("col3", cursor.getString(3));
                    map.put( "col4", cursor.getString(4));
                    map.put("col5", cursor.getString(5));
                    map.put( "col6", cursor.getString(6));
                    map.put( "col7", cursor.getString(7));
                    map.put( "col8", cursor.getString(8));
                    map.put( "col9", cursor.getString(9));
                    map.put("col10", cursor.getString(10));

                    wordList.add(map);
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
     * Replaces col1 to col10 for the given Code and leaves Code unchanged. Returns the affected
     * row count, which is 0 if the Code is absent, or -1 on error.
     */
    public long UpdateData(String Code, String col1, String col2, String col3, String col4, String col5,String col6,String col7, String col8,String col9,String col10) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_1, col1);
            contentValues.put(COL_2, col2);
            contentValues.put(COL_3, col3);
            contentValues.put(COL_4, col4);
            contentValues.put(COL_5, col5);
            contentValues.put(COL_6, col6);
            contentValues.put(COL_7, col7);
            contentValues.put(COL_8, col8);
            contentValues.put(COL_9, col9);
            contentValues.put(COL_10, col10);


            // The where argument is bound as text, and the Code column's integer affinity converts
            // numeric text for the comparison, so "5" matches the row with key 5.
            long rowsAffected = database.update(TABLE_NAME, contentValues

                    , " " + COLUMN_ID + " = ?", new String[]{String.valueOf(Code)});
            database.close();
            return rowsAffected;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Deletes the row with the given Code and returns how many rows went: 0 when none matched, or
     * -1 if an exception was caught.
     */
    public long DeleteData(String Code) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            long rowsAffected = database.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[]{String.valueOf(Code)});
            database.close();
            return rowsAffected;
        } catch (Exception ex) {
            return -1;
        }
    }


    /**
     * Returns a Cursor moved to the first row when the table has rows. The database is not closed
     * here, so the caller must close the returned Cursor.
     */
    public Cursor readAllDATA() {
        Cursor cur;
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        db.rawQuery(selectQuery, null).close();

        String[] FROM = { COLUMN_ID,COL_1,COL_2,COL_3,COL_4,COL_5,COL_6,COL_7,COL_8,COL_9};

        cur  =db.query(TABLE_NAME, FROM, null,null , null, null, null);

        if(cur != null){
            cur.moveToFirst();
        }

        return cur;
    }

}
