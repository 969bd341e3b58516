/*
 * Stand-in for Crashlytics Answers, an analytics service: logCustom prints the event on one line
 * of standard output instead of sending it.
 */
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        System.out.println("Answers custom event " + event);
    }
}
