// Replacement of com.clj.fastble (no registry serves it): written from the app's calls. The
// boxes are not reached through Android's Bluetooth stack but through BleBox: the start run and
// the tests put a box in range with putInRange and take it out with takeOutOfRange.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the boxes in range and the connections to them, each with one notify callback per
 * characteristic. Callbacks other than onStartConnect and onWriteFailure / onNotifyFailure run on
 * the main thread.
 */
public class BleManager {

    /** How long a connect looks for a box that is not in range before it fails. */
    private static final long CONNECT_TIME_MS = 10000;
    private static final int PACKET_SIZE = 20;
    private static final String NOT_CONNECTED = "This device not connect!";
    private static final BleManager INSTANCE = new BleManager();

    private final Map<String, BleBox> inRange = new LinkedHashMap<>();
    private final Map<String, Connection> connections = new HashMap<>();

    private static class Connection {
        final BleDevice device;
        final BleBox box;
        BleGattCallback callback;
        /** Keyed by service and characteristic: a later notify() replaces the earlier callback. */
        final Map<String, BleNotifyCallback> notifies = new LinkedHashMap<>();

        Connection(BleDevice device, BleBox box) {
            this.device = device;
            this.box = box;
        }
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** A box comes in range: scans list it and connects by its MAC reach it. */
    public static void putInRange(BleBox box) {
        synchronized (INSTANCE) {
            INSTANCE.inRange.put(box.getMac(), box);
        }
    }

    /** A box goes out of range; if it was connected, the link drops (onDisConnected). */
    public static void takeOutOfRange(BleBox box) {
        synchronized (INSTANCE) {
            INSTANCE.inRange.remove(box.getMac());
        }
        INSTANCE.drop(box.getMac(), false);
    }

    /** Nothing to prepare: the boxes are reached through the registry above. */
    public void init(Application app) {
    }

    /** Lists the boxes in range. */
    public void scan(final BleScanCallback callback) {
        final List<BleDevice> found = new ArrayList<>();
        synchronized (this) {
            for (BleBox box : inRange.values()) {
                found.add(new BleDevice(box.getName(), box.getMac()));
            }
        }
        post(0, () -> callback.onScanFinished(found));
    }

    public void connect(BleDevice device, BleGattCallback callback) {
        connect(device.getMac(), callback);
    }

    /**
     * Connects to the box with this MAC: at once when it is in range, else it is looked for again
     * after CONNECT_TIME_MS and onConnectFail is called if it is still not there. Connecting to a
     * box already connected keeps the link and its notify callbacks.
     */
    public void connect(final String mac, final BleGattCallback callback) {
        callback.onStartConnect();
        long wait;
        synchronized (this) {
            wait = inRange.containsKey(mac) ? 0 : CONNECT_TIME_MS;
        }
        post(wait, () -> {
            Connection connection = null;
            synchronized (this) {
                BleBox box = inRange.get(mac);
                if (box != null) {
                    connection = connections.get(mac);
                    if (connection == null) {
                        connection = new Connection(new BleDevice(box.getName(), mac), box);
                        connections.put(mac, connection);
                        box.setLink(packet -> deliver(mac, packet));
                    }
                    connection.callback = callback;
                }
            }
            if (connection == null) {
                callback.onConnectFail(new BleDevice(null, mac), new BleException("No device with this MAC in range"));
            } else {
                callback.onConnectSuccess(connection.device, null, BluetoothGatt.GATT_SUCCESS);
            }
        });
    }

    public void disconnect(BleDevice device) {
        drop(device.getMac(), true);
    }

    public void notify(BleDevice device, String uuid_service, String uuid_notify, final BleNotifyCallback callback) {
        Connection connection = connection(device);
        if (connection == null) {
            callback.onNotifyFailure(new BleException(NOT_CONNECTED));
            return;
        }
        synchronized (this) {
            connection.notifies.put(uuid_service + "/" + uuid_notify, callback);
        }
        post(0, callback::onNotifySuccess);
    }

    /**
     * Hands the data to the connected box in packets of at most 20 bytes, calling onWriteSuccess
     * for each (before the box's answer to it arrives).
     */
    public void write(BleDevice device, String uuid_service, String uuid_write, byte[] data, final BleWriteCallback callback) {
        Connection connection = connection(device);
        if (connection == null) {
            callback.onWriteFailure(new BleException(NOT_CONNECTED));
            return;
        }
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new BleException("The data to write is empty"));
            return;
        }
        final int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        for (int i = 0; i < total; i++) {
            final int current = i + 1;
            final byte[] packet = Arrays.copyOfRange(data, i * PACKET_SIZE, Math.min(data.length, current * PACKET_SIZE));
            post(0, () -> callback.onWriteSuccess(current, total, packet));
            connection.box.receive(packet.clone());
        }
    }

    private synchronized Connection connection(BleDevice device) {
        return device == null ? null : connections.get(device.getMac());
    }

    private void drop(String mac, final boolean active) {
        final Connection connection;
        synchronized (this) {
            connection = connections.remove(mac);
        }
        if (connection != null) {
            connection.box.setLink(null);
            post(0, () -> connection.callback.onDisConnected(active, connection.device, null, BluetoothGatt.GATT_SUCCESS));
        }
    }

    /** What a box sends reaches every characteristic subscribed on its connection. */
    private void deliver(final String mac, final byte[] packet) {
        post(0, () -> {
            List<BleNotifyCallback> callbacks = new ArrayList<>();
            synchronized (this) {
                Connection connection = connections.get(mac);
                if (connection != null) {
                    callbacks.addAll(connection.notifies.values());
                }
            }
            for (BleNotifyCallback callback : callbacks) {
                callback.onCharacteristicChanged(packet.clone());
            }
        });
    }

    private static void post(long delayMs, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
