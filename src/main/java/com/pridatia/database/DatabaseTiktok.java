package com.pridatia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Helper for the "aectiktokdatabase" file: one row, there from the start; col1 "0" means no
 * TikTok user is logged in.
 */
public class DatabaseTiktok extends TenColumnTable {

    public DatabaseTiktok(Context context) {
        super(context, "aectiktokdatabase", "aectiktoktable");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // The one row: logged out.
        db.insert(TABLE_NAME, null, columns("0"));
    }
}
