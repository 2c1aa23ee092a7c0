// Replacement of com.clj.fastble (no registry serves it): written from the app's calls.
package com.clj.fastble.exception;

/**
 * Why a connect, notify or write failed. The screens compare getDescription() with
 * "This device not connect!".
 */
public class BleException {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException: " + description;
    }
}
