/*
 * Replacement of the wificonnect library (com.intentfilter.wificonnect), which no registry serves.
 * Written from the app's calls (MainActivity_WifiList).
 */
package com.intentfilter.wificonnect;

import android.net.wifi.ScanResult;

import java.util.List;

/** Gets the networks a scan found, on the main thread. */
public interface ScanResultsListener {
    void onScanResultsAvailable(List<ScanResult> scanResults);
}
