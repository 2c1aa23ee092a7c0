/*
 * Replacement of the androidpermissions library (com.intentfilter.androidpermissions), which no
 * registry serves. Written from the app's calls (MainActivity_WifiList): only the check of
 * permissions the app already holds.
 */
package com.intentfilter.androidpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Collection;

/** Tells whether the app holds a set of permissions. */
public class PermissionManager {

    /** Told whether all the permissions asked about are held. */
    public interface PermissionRequestListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private static PermissionManager instance;

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context);
        }
        return instance;
    }

    /**
     * Calls onPermissionGranted when the app holds every one of the permissions, else
     * onPermissionDenied. It asks the user for none: the app passes no Activity to ask from.
     */
    public void checkPermissions(Collection<String> permissions, PermissionRequestListener listener) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied();
                return;
            }
        }
        listener.onPermissionGranted();
    }
}
