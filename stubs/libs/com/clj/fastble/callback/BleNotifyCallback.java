// Replacement of com.clj.fastble (no registry serves it): written from the app's calls.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/**
 * A subscription to a characteristic: what the box sends reaches onCharacteristicChanged on the
 * main thread.
 */
public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
