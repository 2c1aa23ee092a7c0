/*
 * Holds string key constants, and each constant's value is exactly its own name, so code using the
 * constant and code using the literal text agree.
 */
package com.pridatia.psiremoteaec;

public class CMPrefKeys {
    public static final String REGISTRATION_COMPLETE = "REGISTRATION_COMPLETE";

    public static final String RECEIVED_TOKEN = "RECEIVED_TOKEN";
    public static final String RECEIVED_PLAYERID = "RECEIVED_PLAYERID";
    public static final String RECEIVED_MESSAGE = "RECEIVED_MESSAGE";
    public static final String RECEIVED_NEW_MESSAGE = "RECEIVED_NEW_MESSAGE";
}
