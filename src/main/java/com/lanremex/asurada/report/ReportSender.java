/*
 * Builds a DomainFailReport from a failure type and text and logs it through Crashlytics Answers
 * as a custom event named after the report.
 */
package com.lanremex.asurada.report;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Map;

public class ReportSender {
    private static void dispatch(ReportEvent event) {
        sendToCrashlytics(event);
    }

    /**
     * For failType "DNS" and text "timeout" the event carries DNS=timeout and Fail=DNS; a null
     * failType leaves both out, and failType "Fail" lets the second put overwrite the text.
     */
    public static void reportFailure(String failType, String text) {
        DomainFailReport reportEvent = new DomainFailReport();
        reportEvent.putText(failType, text);
        reportEvent.setFailure(failType);
        dispatch(reportEvent);
    }

    // #################################################################################
    // Events are logged as Answers custom events; only String and Number values are kept

    private static void sendToCrashlytics(ReportEvent event) {
        CustomEvent crashLyticsEvent = new CustomEvent(event.getName());
        for(Map.Entry<String, Object> entry : event.getParams().entrySet()) {
            // Null values fail both instanceof tests and are dropped.
            if(entry.getValue() instanceof String) {
                crashLyticsEvent.putCustomAttribute(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Number) {
                crashLyticsEvent.putCustomAttribute(entry.getKey(), (Number) entry.getValue());
            }
        }
        Answers.getInstance().logCustom(crashLyticsEvent);
    }
}
