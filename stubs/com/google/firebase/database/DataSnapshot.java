/*
 * Stand-in for the Firebase Realtime Database client: the value read at a path, null when the path
 * holds nothing.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
