/*
 * Declares what a web-page screen offers to code driving its WebView: queries for readiness,
 * connectivity, back history, URL and title; navigation, reload and cache clearing; toggles for
 * progress, refresh, zoom, scroll and cache; JavaScript alert and confirm dialogs answered through
 * a JsResult; and page life-cycle notifications. attachWebView and detachWebView hand a WebView in
 * and out.
 */
package com.lanremex.asurada.activity.contract;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebView;

public interface BrowserCallbacks {

    Context getContext();

    boolean isReady();

    boolean isOffline();

    boolean canGoBack();

    String getUrl();

    String getTitle();

    void loadUrl(String url);

    void showProgress();

    void hideProgress();

    void setProgressVisible(boolean visible);

    void setLoading(boolean loading);

    void setRefreshEnabled(boolean enabled);

    void setZoomEnabled(boolean enabled);

    void setScrollEnabled(boolean enabled);

    void setCacheEnabled(boolean enabled);

    void attachWebView(WebView webView);

    void detachWebView(WebView webView);

    void stopLoading();

    void reload();

    void goBack();

    void reloadPage();

    void clearCache();

    void openExternal();

    void clearHistory();

    void showAlert(String message, JsResult result);

    void showConfirm(String message, JsResult result);

    void onPageStart();

    void onPageFinished();

    void onError();

    void onRetry();

    void onResumePage();

    void onPausePage();

    void showSettings();
}
