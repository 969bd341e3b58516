/*
 * Holds a text and a time in milliseconds, both fixed in the constructor and only read back
 * through getters.
 */
package com.lanremex.asurada.network;

/**
 * Text with an associated time.
 */
public class TimedResult {
    private String text;
    private long timeMillis;
    public TimedResult(String text, long timeMillis) {
        this.text = text;
        this.timeMillis = timeMillis;
    }
    public String getText() {
        return text;
    }
    public long getTimeMillis() {
        return timeMillis;
    }
}
