// Replacement of com.clj.fastble (no registry serves it): written from the app's calls.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * The outcome of a write: onWriteSuccess once per packet of at most 20 bytes (current counts from
 * 1 to total), on the main thread; onWriteFailure at once on the caller's thread.
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
