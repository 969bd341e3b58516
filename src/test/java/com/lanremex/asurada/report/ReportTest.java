/*
 * Tests the reports written while domains are tested and the feedback sent through Reporter. The
 * first test runs a PingManager with a ResultSink that only records the chosen host, then reads
 * the DomainTestReport entries back from the database and checks the log line printed to standard
 * output. Output is captured by swapping System.out, and tearDown puts the original back and stops
 * the sites.
 */
package com.lanremex.asurada.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.LocalSites;
import com.lanremex.asurada.ping.callback.ResultSink;
import com.lanremex.asurada.ping.manager.PingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final LocalSites sites = new LocalSites();
    /**
     * Kept so tearDown can restore standard output after capture has replaced it.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @After
    public void tearDown() {
        System.setOut(stdout);
        sites.stopAll();
    }

    private void capture() {
        // With autoflush on, each println reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
    }

    @Test
    public void everyTestedDomainIsReportedAndEachFailureLoggedToAnswers() throws Exception {
        // Every report must carry this address in its ip field.
        Globals.getInstance().ipAddress = "127.0.0.1";
        final String[] chosen = new String[1];
        String site = sites.start(0);
        // One site that answers and one refused port on localhost, so one test succeeds and one
        // fails.
        LocalSites.setPages(Arrays.asList(site, LocalSites.closed("localhost")));
        capture();
        new PingManager(new ResultSink() {
            public void reportError(String message) { }
            public void applyHost(String host) { chosen[0] = host; }
            public boolean isReady() { return true; }
            public void reset() { }
        }).reset();
        LocalSites.waitUntil(() -> chosen[0] != null);

        // Only the values under event/Production/DomainTestReport are read, because their keys are
        // not checked.
        Map<?, ?> reports = (Map<?, ?>) LocalSites.read("event", "Production", "DomainTestReport");
        Map<String, String> timeByDomain = new HashMap<>();
        for (Object report : reports.values()) {
            Map<?, ?> fields = (Map<?, ?>) report;
            assertEquals("127.0.0.1", fields.get("ip"));
            timeByDomain.put((String) fields.get("domain"), (String) fields.get("responsetime"));
        }
        // Domains are reported by host name without port: the refused one with time -1, the
        // working one with a non-negative time.
        assertEquals("-1", timeByDomain.get("localhost"));
        assertTrue(Long.parseLong(timeByDomain.get("127.0.0.1")) >= 0);
        // Only the failure is logged, naming the failed host under Fail and mapping it to the
        // reporting IP.
        assertEquals("Answers custom event DomainTestFailReport {Fail=localhost, localhost=127.0.0.1}",
                printed.toString().trim());
    }

    @Test
    public void aFailureWithoutTypeIsLoggedWithoutAttributes() {
        capture();
        // A null failure type gives an event with no attributes.
        ReportSender.reportFailure(null, "127.0.0.1");
        assertEquals("Answers custom event DomainTestFailReport {}", printed.toString().trim());
    }

    @Test
    public void feedbackIsFiledUnderTheDateAndTimeInGmtPlus8() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        // Both formats use GMT+8 because feedback is filed under that zone's day and time.
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        time.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date before = new Date();
        Reporter.getInstance().sendFeedback("Ann", "Works well");
        Date after = new Date();
        // The call may cross a second boundary, so a time key from either clock reading is
        // accepted.
        Set<String> times = new HashSet<>(Arrays.asList(time.format(before), time.format(after)));

        // Feedback sits under feedback/Production/<day>/<generated key>/<time>, so the first value
        // at each level is taken.
        Map<?, ?> pushed = (Map<?, ?>) LocalSites.read("feedback", "Production", day.format(after));
        Map<?, ?> byTime = (Map<?, ?>) pushed.values().iterator().next();
        Map.Entry<?, ?> entry = byTime.entrySet().iterator().next();
        assertTrue(times.contains(entry.getKey()));
        Map<?, ?> feedback = (Map<?, ?>) entry.getValue();
        assertEquals("Ann", feedback.get("name"));
        assertEquals("Works well", feedback.get("feedback"));
        long serverTime = (Long) feedback.get("serverTime");
        // serverTime must fall between the two clock readings taken around the call.
        assertTrue(serverTime >= before.getTime() && serverTime <= after.getTime());
    }
}
