/*
 * Declares a three-step lifecycle contract whose operations take no arguments and return nothing.
 */
package com.lanremex.asurada.ping.callback;

public interface PingLifecycle {
    void start();

    void stop();

    void release();
}
