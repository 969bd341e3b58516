/*
 * Lazily created singleton that writes user feedback and domain test results into Firebase
 * Realtime Database under Production branches, each entry at a fresh push key. getInstance sets
 * the shared database reference on its first call and is the only way to reach the writing
 * methods.
 */
package com.lanremex.asurada.report;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Reporter {

    private static Reporter instance = null;
    private static DatabaseReference database;

    public static Reporter getInstance() {
        if (instance == null) {
            instance = new Reporter();
            database = FirebaseDatabase.getInstance().getReference();
        }
        return instance;
    }

    public void sendFeedback(String name, String feedback) {


        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        Date now = new Date(System.currentTimeMillis());
        // Day and time both use GMT+8, so near midnight the day key can differ from the device's
        // local date.
        dayFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        String day = dayFormat.format(now);
        String time = timeFormat.format(now);

        DatabaseReference ref = database.child("feedback").child("Production").child(day).push();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("feedback", feedback);

        // A placeholder the server replaces with its own write time in milliseconds.
        params.put("serverTime", ServerValue.TIMESTAMP);

        // The entry lands at feedback/Production/<day>/<push key>/<HH:mm:ss>.
        ref.child(time).setValue(params);

    }

    public void reportDomainTest(String ip, String domain, String responseTime) {

        // Three separate writes under one push key fill domain, responsetime and ip.
        DatabaseReference ref = database.child("event").child("Production").child("DomainTestReport").push();

        ref.child("domain").setValue(domain);
        ref.child("responsetime").setValue(responseTime);
        ref.child("ip").setValue(ip);
    }
}
