/*
 * Receiver to which PingManager sends either an error message or the chosen host.
 */
package com.lanremex.asurada.ping.callback;

public interface ResultSink {

    void reportError(String message);

    void applyHost(String host);

    boolean isReady();

    void reset();
}
