/*
 * Replacement of the EasyLocationUtility library (com.dmgdesignuk.locationutils), which no
 * registry serves. Written from the app's calls (MenuS3AECMenuMain): only stopping the updates,
 * through Android's LocationManager.
 */
package com.dmgdesignuk.locationutils.easylocationutility;

import android.app.Activity;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

/** Location updates of an activity, through the system's LocationManager. */
public class EasyLocationUtility {
    private final LocationManager locationManager;
    /** The listener of the updates this utility registered; null while it registered none. */
    private LocationListener locationListener;

    public EasyLocationUtility(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Removes the updates this utility registered, if any. */
    public void stopLocationUpdates() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }
}
