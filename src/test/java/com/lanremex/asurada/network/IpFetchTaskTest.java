/*
 * Tests that IpFetchTask stores the caller's address in Globals.ipAddress, and the text FetchFail
 * when the lookup URL cannot be reached. fetch clears the field first, so the wait ends only on
 * this run's result.
 */
package com.lanremex.asurada.network;

import static org.junit.Assert.assertEquals;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.LocalSites;

import iplookup.IpLookupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpFetchTaskTest {

    private static String fetch() throws InterruptedException {
        final Globals globals = Globals.getInstance();
        globals.ipAddress = null;
        new IpFetchTask().start();
        LocalSites.waitUntil(() -> globals.ipAddress != null);
        return globals.ipAddress;
    }

    @Test
    public void theOwnAddressIsKeptAsIpAddress() throws Exception {
        IpLookupServer service = IpLookupServer.start();
        Globals.getInstance().ipLookupUrl = service.getUrl();
        try {
            assertEquals("127.0.0.1", fetch());
        } finally {
            service.stop();
        }
    }

    @Test
    public void anUnreachableServiceLeavesFetchFail() throws Exception {
        // A closed port makes the request fail.
        Globals.getInstance().ipLookupUrl = LocalSites.closed("127.0.0.1");
        assertEquals("FetchFail", fetch());
    }
}
