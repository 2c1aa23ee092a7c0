package com.pridatia.database;

import android.content.Context;

/**
 * Helper for the "aecsenddatadatabase" file: row 0's col1 is the consent to send data, "1"
 * or "0".
 */
public class Databasesenddata extends TenColumnTable {

    public Databasesenddata(Context context) {
        super(context, "aecsenddatadatabase", "aecsenddatatable");
    }
}
