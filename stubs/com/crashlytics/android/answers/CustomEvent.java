/*
 * Stand-in for Crashlytics Answers, an analytics service: a named event with attributes.
 */
package com.crashlytics.android.answers;

import java.util.Map;
import java.util.TreeMap;

public class CustomEvent {

    private final String name;
    private final Map<String, Object> attributes = new TreeMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    /**
     * Keeps attributes unchecked, whereas Answers itself limits their count and lengths.
     */
    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + " " + attributes;
    }
}
