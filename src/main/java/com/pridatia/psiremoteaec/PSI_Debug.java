/*
 * Writes debug messages to the Android log at warning level under one fixed tag.
 */
package com.pridatia.psiremoteaec;

import android.util.Log;

public final class PSI_Debug {

    private PSI_Debug(){
        //静态类请注意完成私有化
    }

    public static void out(Object s){
        Log.w("S3BLUETOOTHAEC", s.toString());
    }
}
