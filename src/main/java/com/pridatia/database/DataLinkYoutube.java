package com.pridatia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * Helper for the "linkyoutubeaecdatabase" file: the YouTube favourites, col1 the link, col2 the
 * day saved, col3 the title.
 */
public class DataLinkYoutube extends TenColumnTable {

    public DataLinkYoutube(Context context) {
        super(context, "linkyoutubeaecdatabase", "linkyoutubeaecdatatable");
    }

    /**
     * Returns the first row whose col1 is this link, keyed as in SelectAllData, or null when the
     * link is not stored.
     */
    public HashMap<String, String> SelectLink(String link) {
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.query(TABLE_NAME, new String[]{"*"}, "col1=?", new String[]{String.valueOf(link)}, null, null, COLUMN_ID, null);
        HashMap<String, String> map = null;
        if (cursor.moveToFirst()) {
            map = row(cursor);
        }
        cursor.close();
        database.close();
        return map;
    }

    /**
     * Removes the row with this Code. Returns the count removed, or -1 on error.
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

    public void removeAll() {
        SQLiteDatabase database = this.getWritableDatabase();
        database.delete(TABLE_NAME, null, null);
        database.close();
    }
}
