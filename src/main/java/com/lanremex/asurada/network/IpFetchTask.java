/*
 * Fetches the device's public address as text from Globals' lookup URL on a pool thread, then
 * writes it into Globals.ipAddress on the main thread. fetchIp runs in doInBackground and storeIp
 * in onPostExecute, so the global is set only after the request ends, keeping "FetchFail" when it
 * failed.
 */
package com.lanremex.asurada.network;

import android.os.AsyncTask;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Task to resolve own ip address
 */
public class IpFetchTask extends AsyncTask<Void, Void, Void> {

    private String ip;

    public IpFetchTask() {
        // This marker stays if the request fails, so ipAddress gets it instead of null.
        ip = "FetchFail";
    }

    private final int timeoutMillis = 5000;

    public void start() {
        // Uses the shared thread pool so the request does not wait behind other AsyncTasks on the
        // default serial executor.
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected Void fetchIp(Void... params) {
        URL apiURL;
        try {
            apiURL = new URL(Globals.getInstance().ipLookupUrl);
            HttpURLConnection connection = (HttpURLConnection) apiURL.openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("GET");
            Scanner scanner = new Scanner(connection.getInputStream(),"UTF-8");
            // The \\A delimiter matches only at input start, so next returns the whole body as one
            // token.
            ip = scanner.useDelimiter("\\A").next();
            scanner.close();
            connection.disconnect();
        }
        catch (IOException e) {
            Logger.debug(e.toString());
        }
        return null;
    }

    protected void storeIp(Void result) {
        Globals.getInstance().ipAddress = ip;
    }

    protected void handleProgress(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchIp(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        storeIp(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        handleProgress(values);
    }
}
