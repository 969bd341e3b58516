package com.lanremex.asurada;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.lanremex.asurada.activity.MainActivity;

import iplookup.IpLookupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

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

        String[] pages = System.getProperty("domains", "").split(";");
        List<?>[] urls = new List<?>[pages.length];
        for (int page = 0; page < pages.length; page++) {
            urls[page] = Arrays.asList(pages[page].split(","));
        }
        LocalSites.setPages(urls);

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
        System.out.println("IP: " + Globals.getInstance().ipAddress);
        System.out.println("RTDB event: " + LocalSites.read("event"));
    }
}
