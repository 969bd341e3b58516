/*
 * Probes one URL over HTTP on the AsyncTask thread pool and reports the outcome to a
 * DomainListener. The background step times the request and marks the task reachable only when the
 * response is HTTP 200. onPostExecute then wraps the URL's host and the latency, which stays -1 on
 * failure, into a TimedResult and passes it to the listener. The owner reads isReachable and
 * getLatencyMs after that callback to compare tasks.
 */
package com.lanremex.asurada.ping.manager;

import android.net.Uri;
import android.os.AsyncTask;

import com.lanremex.asurada.network.TimedResult;
import com.lanremex.asurada.presenter.DomainListener;
import com.lanremex.asurada.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PingTask extends AsyncTask<Void, Void, Void> {
    private DomainListener listener;
    private final String url;
    /**
     * -1 means no successful response; it is left at -1 on failure and is the value the listener
     * then receives.
     */
    private long latencyMs = -1;
    private boolean reachable = false;


    public PingTask(String url, DomainListener listener) {
        this.url = url;
        setListener(listener);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ping();
        return null;
    }

    /**
     * Latency covers the connect and the wait for the response code; a start at 1000 ms and a
     * success at 1250 ms give 250.
     */
    public void ping() {
        long startTime = System.currentTimeMillis();
        if (pingUrl(url)) {
            reachable = true;
            latencyMs = System.currentTimeMillis() - startTime;
        }
    }

    public void setListener(DomainListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Void result) {
        Logger.debug("isPingSuccess result: " + latencyMs + " ms");
        Uri uri = Uri.parse(url);
        listener.onDomainLoaded(new TimedResult(uri.getHost(), latencyMs));


    }

    protected boolean pingUrl(String urlString) {
        HttpURLConnection connection = null;
        boolean success = false;
        try {

            URL url = new URL(urlString);

            // This static setting applies to every HttpURLConnection in the process, not only to
            // this one.
            HttpURLConnection.setFollowRedirects(true);
            connection = (HttpURLConnection) url.openConnection();
            // Each phase is limited to 3000 ms, so an unresponsive host fails after about 3 s per
            // phase instead of blocking the worker.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            Logger.debug(url + " responseCode : " + responseCode);
            // Any other code, such as 404 or 500, leaves the task unreachable.
            success = (responseCode == HttpURLConnection.HTTP_OK);

        } catch (MalformedURLException e) {
            Logger.error(e.toString());
        } catch (IOException e) {
            Logger.debug(e.toString());
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection on success and on every
                // exception path.
                connection.disconnect();
            }
        }
        return success;
    }

    public void execute() {
        Logger.debug("start isPingSuccess : " + url);
        // The shared thread pool lets all tasks of a batch probe in parallel rather than queue on
        // AsyncTask's serial default executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public long getLatencyMs() {
        return latencyMs;
    }

    public boolean isReachable() {
        return reachable;
    }

    public String getUrl() {
        return url;
    }
}
