// Replacement of com.clj.fastble (no registry serves it): the one way BleManager reaches a box.
// The set-top box stand-in (stubs/hosts/standin/box) implements it.
package com.clj.fastble;

/**
 * A device that can be in range: BleManager lists it in a scan, connects to it by its MAC, hands
 * it each packet written to it and passes on what it sends back while connected.
 */
public interface BleBox {

    String getName();

    String getMac();

    /** Takes one packet the app wrote, at most 20 bytes. */
    void receive(byte[] packet);

    /** Where the box sends its notifications while it is connected; null once it is not. */
    void setLink(Link link);

    interface Link {
        void send(byte[] packet);
    }
}
