package com.lanremex.asurada;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lanremex.asurada.activity.MainActivity;

import iplookup.IpLookupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Starts the app with Robolectric as its host (not part of the test run):
 * mvn -B -q test -Dtest=Launch -Ddomains="http://a/,http://b/;http://c/"
 * Pages of domain URLs are split by ';', the URLs of a page by ','.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        IpLookupServer ipService = IpLookupServer.start();
        Globals.getInstance().ipLookupUrl = ipService.getUrl();
        // One request first, so that the service's first answer is not slowed by its start-up.
        new URL(ipService.getUrl()).openStream().close();

        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        String[] pages = System.getProperty("domains", "").split(";");
        for (int page = 0; page < pages.length; page++) {
            database.child("domain").child(String.valueOf(page))
                    .setValue(new ArrayList<>(Arrays.asList(pages[page].split(","))));
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        long deadline = System.currentTimeMillis() + 30000;
        while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ipService.stop();

        System.out.println("Loaded URL: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("IP: " + Globals.getInstance().loginAccount);
        database.child("event").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                System.out.println("RTDB event: " + snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
