/*
 * Builds the main screen: a BrowserHost over the layout's WebView, container and progress bar, a
 * WebView set up for scripts, DOM storage and popup windows, and the page clients and JavaScript
 * bridge. It then starts the IP lookup and a PingManager, whose reset begins the domain choice;
 * PingManager answers through ResultSink, and applyHost loads the chosen URL. Page events from the
 * WebView client come back through MainPresenter and are passed on to the BrowserHost's progress
 * handling.
 */
package com.lanremex.asurada.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanremex.asurada.R;
import com.lanremex.asurada.network.IpFetchTask;
import com.lanremex.asurada.ping.callback.MainPresenter;
import com.lanremex.asurada.ping.callback.ResultSink;
import com.lanremex.asurada.ping.manager.PingManager;
import com.lanremex.asurada.util.Logger;
import com.lanremex.asurada.util.SoftKeyboardResizer;
import com.lanremex.asurada.webview.CallbackWebViewClient;
import com.lanremex.asurada.webview.JsBridge;
import com.lanremex.asurada.webview.PopupChromeClient;

/**
 * The launcher: a WebView that opens the fastest reachable domain of the list.
 */
public class MainActivity extends PinGateActivity implements ResultSink, MainPresenter {

    private BrowserHost browser;
    private PingManager pingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SoftKeyboardResizer.attach(this);

        WebView webView = findViewById(R.id.webView);
        browser = new BrowserHost(webView, findViewById(R.id.webContainer), findViewById(R.id.progressBar));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Script-opened windows and multiple-window support must both be on for new-window
        // requests to reach the chrome client; with multiple windows off such links load in this
        // WebView instead.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        webView.setWebViewClient(new CallbackWebViewClient(this));
        webView.setWebChromeClient(new PopupChromeClient(browser));
        JsBridge bridge = new JsBridge();
        // Registers the bridge under the name it reports, which the tests find as "android".
        webView.addJavascriptInterface(bridge, bridge.getInterfaceName());

        new IpFetchTask().start();
        pingManager = new PingManager(this);
        // pingManager must be built before this call, because reset forwards straight to it.
        reset();
    }

    // ---------------------------------------------------------------------------------------------
    // ResultSink

    @Override
    public void reportError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void applyHost(String host) {
        browser.loadUrl(host);
    }

    @Override
    public boolean isReady() {
        // False until onCreate has built the BrowserHost.
        return browser != null && browser.isReady();
    }

    @Override
    public void reset() {
        pingManager.reset();
    }

    // ---------------------------------------------------------------------------------------------
    // MainPresenter

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        browser.onPageStart();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        browser.onPageFinished();
    }

    @Override
    public void handleLoadError(WebView view) {
        // Unlike BrowserHost.onError this hides the bar without stopping the load, and tells the
        // user with a long toast.
        browser.hideProgress();
        Toast.makeText(this, R.string.load_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleRequest(WebView view, WebResourceRequest request) {
        // Only logs the request's URL.
        Logger.debug(request.getUrl());
    }
}
