package com.pridatia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Helper for the "aecacceptdatabase" file: one row, there from the start. col1 is "1" once the
 * terms are accepted, col2 "1" once the profile (gender, birth year) is sent, col10 holds the
 * country chosen at login.
 */
public class DatabaseAccept extends TenColumnTable {

    public DatabaseAccept(Context context) {
        super(context, "aecacceptdatabase", "aecaccepttable");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // The one row: terms not accepted, profile not sent.
        db.insert(TABLE_NAME, null, columns("0", "0"));
    }

    /**
     * Returns the row with this Code as 11 strings in column order, or null if there is none.
     */
    public String[] SelectDataCode(String Code) {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor1 = database.query(TABLE_NAME, new String[]{"*"}, COLUMN_ID + "=?", new String[]{String.valueOf(Code)}, null, null, null, null);
            String[] record = null;
            if (cursor1 != null && cursor1.moveToFirst()) {
                record = new String[cursor1.getColumnCount()];
                for (int i = 0; i < record.length; i++) {
                    record[i] = cursor1.getString(i);
                }
            }
            cursor1.close();
            database.close();
            return record;
        } catch (Exception ex) {
            return null;
        }
    }
}
