/*
 * Single no-argument notification, which DomainLoader sends when a page read ends.
 */
package com.lanremex.asurada.callback;

public interface Callback {
    void onEvent();
}
