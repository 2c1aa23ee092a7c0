/*
 * Holds package-visible string constants named for a missing IMEI and log and crash directories.
 */
package com.pridatia.psiremoteaec;

public class Const {
    private static final String TAG = Const.class.getSimpleName();

    static final String IMEI_NOT_FOUND = "IMEI_NOT_FOUND";

    static final String LOG_DIR = "flashlights";

    static final String CRASH_DIR = "crashes";

}
