/*
 * Robolectric tests of MainActivity's start-up: it installs the WebView clients and the bridge,
 * stores the address from the IP lookup service, and loads the domain that answers first. Domain
 * pages are written with setPages before launch and the sites come from LocalSites. Each test
 * polls with waitUntil because the lookups finish asynchronously.
 */
package com.lanremex.asurada.activity;

import static com.lanremex.asurada.LocalSites.closed;
import static com.lanremex.asurada.LocalSites.setPages;
import static com.lanremex.asurada.LocalSites.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.LocalSites;
import com.lanremex.asurada.R;
import com.lanremex.asurada.webview.CallbackWebViewClient;
import com.lanremex.asurada.webview.JsBridge;
import com.lanremex.asurada.webview.PopupChromeClient;

import iplookup.IpLookupServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final LocalSites sites = new LocalSites();

    @After
    public void tearDown() {
        // Stops the loopback sites the test started.
        sites.stopAll();
    }

    private ShadowWebView launch() {
        // setup() runs create, start and resume, so the IP lookup and the domain choice have begun
        // when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.webView));
    }

    @Test
    public void startJoinsTheBrowserTheBridgeTheIpLookupAndTheDomainChoice() throws Exception {
        IpLookupServer ipService = IpLookupServer.start();
        Globals.getInstance().ipLookupUrl = ipService.getUrl();
        String site = sites.start(0);
        setPages(Collections.singletonList(site));

        final ShadowWebView web = launch();
        assertTrue(web.getWebViewClient() instanceof CallbackWebViewClient);
        assertTrue(web.getWebChromeClient() instanceof PopupChromeClient);
        // The bridge is looked up under "android", the name JsBridge reports.
        assertTrue(web.getJavascriptInterface("android") instanceof JsBridge);
        // Waits for both the chosen domain and the IP lookup, since they finish independently.
        waitUntil(() -> web.getLastLoadedUrl() != null && Globals.getInstance().ipAddress != null);
        ipService.stop();
        assertEquals(site, web.getLastLoadedUrl());
        // The service sees the request coming from loopback, so that is the stored address.
        assertEquals("127.0.0.1", Globals.getInstance().ipAddress);
    }

    @Test
    public void theFastestReachableDomainIsLoaded() throws Exception {
        // A closed lookup URL keeps the IP lookup from reaching any service in this test.
        Globals.getInstance().ipLookupUrl = closed("127.0.0.1");
        String slow = sites.start(600);
        String fast = sites.start(0);
        // The middle URL is refused and the slow site answers 600 ms late, so the site with no
        // delay must win.
        setPages(Arrays.asList(slow, closed("127.0.0.1"), fast));

        final ShadowWebView web = launch();
        waitUntil(() -> web.getLastLoadedUrl() != null);
        assertEquals(fast, web.getLastLoadedUrl());
    }

    @Test
    public void aPageWithNoReachableDomainMovesOnToTheNextAndAMissingPageIsReported() throws Exception {
        Globals.getInstance().ipLookupUrl = closed("127.0.0.1");
        String site = sites.start(0);
        // The first page's only domain is refused, so the choice moves on to page 1.
        setPages(Collections.singletonList(closed("127.0.0.1")), Collections.singletonList(site));
        final ShadowWebView web = launch();
        waitUntil(() -> web.getLastLoadedUrl() != null);
        assertEquals(site, web.getLastLoadedUrl());

        setPages(Collections.singletonList(closed("127.0.0.1")));
        final ShadowWebView unreachable = launch();
        // With a single page whose only domain is refused, the next page read finds nothing and
        // the app shows this toast instead of loading a URL.
        waitUntil(() -> "RTDB returns Null".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, unreachable.getLastLoadedUrl());
    }
}
