/*
 * Handles window and JavaScript dialog requests from WebViews. When a page opens a window, it
 * creates a full-size WebView with its own settings and a DefaultWebViewClient, gives it to the
 * host, and returns it through the WebViewTransport message. Closing that window detaches it and
 * turns scrolling back on. Alerts, confirms and prompts go to the host, and before-unload prompts
 * are accepted automatically.
 */
package com.lanremex.asurada.webview;

import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.lanremex.asurada.activity.contract.BrowserCallbacks;
import com.lanremex.asurada.util.Logger;

public class PopupChromeClient extends WebChromeClient {

    private final BrowserCallbacks host;

    public PopupChromeClient(BrowserCallbacks host) {
        this.host = host;
    }

    @Override
    public void onCloseWindow(WebView webView) {
        host.detachWebView(webView);
        host.setScrollEnabled(true);
        Logger.debug();
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Logger.debug();
        // Create a new one for the popup window
        WebView newWebView = new WebView(host.getContext());
        newWebView.getSettings().setJavaScriptEnabled(true);
        newWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        newWebView.getSettings().setUseWideViewPort(true);
        newWebView.getSettings().setLoadWithOverviewMode(true);
        // With multiple windows off, window.open inside the popup loads in the popup itself rather
        // than nesting another window.
        newWebView.getSettings().setSupportMultipleWindows(false);
        newWebView.getSettings().setAppCacheEnabled(true);
        newWebView.getSettings().setDomStorageEnabled(true);
        newWebView.getSettings().setDatabaseEnabled(true);
        // Appends an agent identifier to the default user agent so servers can recognize this app.
        newWebView.getSettings().setUserAgentString(newWebView.getSettings().getUserAgentString() +
                " AslaAgent/1.1.16.672");
        newWebView.setWebViewClient(new DefaultWebViewClient());
        // Sharing this client means window.close in the popup reaches onCloseWindow here.
        newWebView.setWebChromeClient(this);
        newWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        host.attachWebView(newWebView);
        // The transport must carry the new view before the message is sent, because sending it is
        // what delivers the window to the opening page.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        // Scrolling stays disabled while the popup is open; onCloseWindow turns it back on.
        host.setScrollEnabled(false);
        return true;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        host.showAlert(message, result);
        // Returning true means the host must later confirm or cancel the result, or the page's
        // script stays blocked.
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult result) {
        // Accepts the navigation without asking the user.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        host.showConfirm(message, result);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsResult) {
        // JsPromptResult is a JsResult, so a prompt is answered through the same confirm dialog as
        // onJsConfirm.
        host.showConfirm(message, jsResult);
        return true;
    }
}
