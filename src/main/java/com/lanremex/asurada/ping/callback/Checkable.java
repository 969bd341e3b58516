/*
 * Declares a single check operation with no arguments and no result.
 */
package com.lanremex.asurada.ping.callback;

public interface Checkable {
    void check();
}
