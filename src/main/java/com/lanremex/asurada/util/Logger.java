/*
 * Writes debug and error messages to the Android log. Each message is tagged with the calling
 * class's simple name and prefixed with the calling method and source line. Output is suppressed
 * unless the configured minimum level allows it or the LOG_TS tag is loggable at VERBOSE.
 */
package com.lanremex.asurada.util;

import android.util.Log;

public class Logger {
    private static int minLevel;

    static {
        String releaseType = "Production";
        // With the release type fixed to Production, minLevel is -1, so whether output appears
        // depends only on the LOG_TS check.
        minLevel = releaseType.equalsIgnoreCase("Production") ? -1 : Log.DEBUG;
    }

    public static int debug(Object... args) {
        int i = 0;
        if (!isSuppressed(Log.DEBUG)) {
            // Index 3 is the frame of debug's caller, after the VM and getStackTrace frames and
            // this method. Calling debug through another wrapper method would tag the wrapper
            // instead.
            Logger.LogEntry entry = new Logger.LogEntry(Thread.currentThread().getStackTrace()[3], args);
            i = Log.d(entry.tag, entry.message);
        }
        return i;
    }

    // Returns true when output at this priority is suppressed
    private static boolean isSuppressed(int priority) {
        return (minLevel == -1 || priority < minLevel) && !Log.isLoggable("LOG_TS", Log.VERBOSE);
    }

    public static int error(Object... args) {
        int ret = 0;
        if (!isSuppressed(Log.ERROR)) {
            Logger.LogEntry entry = new Logger.LogEntry(Thread.currentThread().getStackTrace()[3], args);
            ret = Log.e(entry.tag, entry.message);
        }
        return ret;
    }

    private static class LogEntry {
        private String tag;
        private String message;

        LogEntry(StackTraceElement element, Object... args) {
            StringBuilder builder = new StringBuilder();

            builder.append("[").append(element.getMethodName()).append("]")
                    .append("[").append(element.getLineNumber()).append("]")
                    .append(" ");

            // Arguments are joined with no separator, and null arguments print as "null".
            for (Object a : args) {
                builder.append((a == null) ? "null" : a.toString());
            }

            message = builder.toString();

            String[] values = element.getClassName().split("\\.");
            // Strips the package and any inner-class suffix, so com.x.PingTask$1 becomes PingTask.
            tag = ArrayUtils.lastElement(values).split("\\$")[0];
        }
    }
}
