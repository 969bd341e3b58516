/*
 * Page events MainActivity receives from its WebView client: page start and finish, load errors
 * and each resource request, which it passes on to BrowserHost or logs.
 */
package com.lanremex.asurada.ping.callback;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface MainPresenter {
    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void handleLoadError(WebView view);

    void handleRequest(WebView view, WebResourceRequest request);
}
