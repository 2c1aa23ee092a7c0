// Replacement of com.clj.fastble (no registry serves it): written for the Bluetooth screen.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * The boxes a scan found in range, handed over on the main thread.
 */
public abstract class BleScanCallback {

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
