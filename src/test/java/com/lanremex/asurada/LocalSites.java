/*
 * Helpers shared by the Robolectric tests. They start loopback HTTP sites with a chosen delay,
 * give URLs on which nothing listens, write the domain pages and clear event reports in the
 * Realtime Database, read a database path, and wait on the main looper with a time limit. Sites
 * started through one instance are stopped together by stopAll, which the tests call in their
 * teardown.
 */
package com.lanremex.asurada;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Sites on 127.0.0.1 for the tests, the RTDB stand-in's pages, and a bounded wait on the main looper.
 */
public class LocalSites {

    /**
     * Every server this instance started, so that stopAll can reach them.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    /** A site answering 200 after the given delay. */
    public String start(final int delayMillis) throws IOException {
        // Port 0 lets the system pick a free port, which getAddress reads back for the returned
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Each site has its own server, so a delay slows only that site's reply, e.g. a
                // site started with 600 answers about 600 ms after one started with 0.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        servers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stopAll() {
        for (HttpServer server : servers) {
            // A delay of 0 stops at once, without waiting for exchanges still running.
            server.stop(0);
        }
    }

    /** A URL on a port where nothing listens. */
    public static String closed(String host) throws IOException {
        // The port is free while the socket is open and released when the try block ends, so a
        // connection to it is refused unless something else takes the port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://" + host + ":" + socket.getLocalPort() + "/";
        }
    }

    /** Replaces the RTDB's domain pages and clears its event reports. */
    public static void setPages(List<?>... pages) {
        // Each argument becomes one page, under domain/0, domain/1 and so on.
        FirebaseDatabase.getInstance().getReference().child("domain").setValue(new ArrayList<>(Arrays.asList(pages)));
        // Setting null removes everything under event, so reports from earlier tests do not show
        // up.
        FirebaseDatabase.getInstance().getReference().child("event").setValue(null);
    }

    public static Object read(String... path) {
        // A one-element array lets the anonymous listener hand the value back.
        final Object[] value = new Object[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String key : path) {
            ref = ref.child(key);
        }
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Returns whatever onDataChange stored before this line runs, or null if it has not run
        // yet.
        return value[0];
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, running the main looper's queued tasks each round so
        // posted callbacks get delivered.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so one that turns true right at the deadline still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
