/*
 * Replacement of the wificonnect library (com.intentfilter.wificonnect), which no registry serves.
 * Written from the app's calls (MainActivity_WifiList): only the scan, through Android's
 * WifiManager.
 */
package com.intentfilter.wificonnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/** Scans for Wi-Fi networks through the system's WifiManager. */
public class WifiConnectionManager {
    private final Context context;
    private final WifiManager wifiManager;

    public WifiConnectionManager(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Starts a scan and hands its results to the listener on the main thread, once. When the
     * system does not start the scan (for instance while it throttles scans), the listener gets
     * the results of the last scan.
     */
    public void scanForNetworks(final ScanResultsListener listener) {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            private boolean delivered = false;

            @Override
            public void onReceive(Context c, Intent intent) {
                if (delivered) {
                    return;
                }
                delivered = true;
                context.unregisterReceiver(this);
                listener.onScanResultsAvailable(wifiManager.getScanResults());
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifiManager.startScan()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(context, null);
                }
            });
        }
    }
}
