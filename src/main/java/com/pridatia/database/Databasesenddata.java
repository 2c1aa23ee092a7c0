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
 * Helper for the "aecsenddatadatabase" file: row 0's col1 is the consent to send data, "1"
 * or "0".
 */
public class Databasesenddata extends SQLiteOpenHelper {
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
    private static  final int DATABASE_VERSION =1;
    private static  final String DATABASE_NAME ="aecsenddatadatabase";
    private static  final String TABLE_NAME = "aecsenddatatable";
    public static final  String COLUMN_ID ="Code";

    public Databasesenddata(Context context ) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Readers take the values by position: index 0 is Code and indices 1 to 10 are col1 to col10.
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
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 on failure. A null Code lets SQLite assign the key.
     */
    public long  InsertData(String Code, String User_accout, String User_password, String User_name, String User_lastname, String User_tell,String User_email,String User_blood, String User_disease,String User_gender,String User_10) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_ID, Code);
            cv.put(COL_1, User_accout);
            cv.put(COL_2, User_password);
            cv.put(COL_3, User_name);
            cv.put(COL_4, User_lastname);
            cv.put(COL_5, User_tell);
            cv.put(COL_6, User_email);
            cv.put(COL_7, User_blood);
            cv.put(COL_8, User_disease);
            cv.put(COL_9, User_gender);
            cv.put(COL_10, User_10);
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
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Code", cursor.getString(0));
                    map.put(COL_1, cursor.getString(1));
                    map.put(COL_2, cursor.getString(2));
                    map.put(COL_3, cursor.getString(3));
                    map.put(COL_4, cursor.getString(4));
                    map.put(COL_5, cursor.getString(5));
                    map.put(COL_6, cursor.getString(6));
                    map.put(COL_7, cursor.getString(7));
                    map.put(COL_8, cursor.getString(8));
                    map.put(COL_9, cursor.getString(9));
                    map.put(COL_10, cursor.getString(10));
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
     * Replaces col1 to col10 of the row with this Code. Returns the affected row count, 0 if the
     * Code is absent, or -1 on error.
     */
    public long UpdateData(String Code, String User_accout, String User_password, String User_name, String User_lastname, String User_tell,String User_email,String User_blood, String User_disease,String User_gender,String User_gender1) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_1, User_accout);
            contentValues.put(COL_2, User_password);
            contentValues.put(COL_3, User_name);
            contentValues.put(COL_4, User_lastname);
            contentValues.put(COL_5, User_tell);
            contentValues.put(COL_6, User_email);
            contentValues.put(COL_7, User_blood);
            contentValues.put(COL_8, User_disease);
            contentValues.put(COL_9, User_gender);
            contentValues.put(COL_10, User_gender1);
            long rowId = database.update(TABLE_NAME, contentValues, COLUMN_ID + " = ?", new String[]{String.valueOf(Code)});
            database.close();
            return rowId;
        } catch (Exception ex) {
            return -1;
        }
    }
}
