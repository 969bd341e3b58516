/*
 * Client for popup WebViews. It loads links in place and closes the window through JavaScript when
 * the main frame fails. It hides one page element after each load and cancels any request that
 * hits an SSL error.
 */
package com.lanremex.asurada.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanremex.asurada.util.Logger;

class DefaultWebViewClient extends WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        webView.loadUrl(request.getUrl().toString());
        return true;
    }

    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            // window.close leads WebView to call onCloseWindow on the chrome client, which removes
            // the popup.
            webView.evaluateJavascript("javascript:window.close()", null);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Calls jQuery, so it has an effect only on pages that define $ and contain that element.
        webView.loadUrl("javascript:$('.swipeUpBg').hide();");
        Logger.debug("webview:" + url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the page from loading, so any SSL error leaves the popup without that
        // page.
        handler.cancel();
        Logger.debug("error:" + error.toString());
    }
}
