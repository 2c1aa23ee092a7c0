/*
 * Holds five public static String constants that other code references by name; the class has no
 * state or methods, so it needs no instance.
 */
package com.pridatia.PSIRemote.Key;

public class AesConst {

    // name file
    public static final String AES_PREFS_FILE_NAME = "aes_prefs";

    // app start
    public static final String APP_STARTED = "app_started";

    // check PERMISSIONS_GRANTED
    public static final String PERMISSIONS_GRANTED = "permissions_granted";

    public static final String SERVICE_UUIDS = "service_uuids";
    public static final String CHARACTERISTICS_UUIDS = "characteristics_uuids";
}
