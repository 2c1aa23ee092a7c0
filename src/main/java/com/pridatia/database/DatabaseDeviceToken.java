package com.pridatia.database;

import android.content.Context;

/**
 * Helper for the "aecdevicetokendatabase" file: a row once the push token is sent (col1
 * members_id, col2 login type, col3 the token), so it is sent once.
 */
public class DatabaseDeviceToken extends TenColumnTable {

    public DatabaseDeviceToken(Context context) {
        super(context, "aecdevicetokendatabase", "aecdevicetokentable");
    }
}
