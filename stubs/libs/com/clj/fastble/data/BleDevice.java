// Replacement of com.clj.fastble (no registry serves it): written from the app's calls.
package com.clj.fastble.data;

/**
 * A box found in range: its name and its MAC address, which is what a connection is kept by.
 */
public class BleDevice {

    private final String name;
    private final String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
