/*
 * Wraps the main screen's WebView, popup container and progress bar behind the BrowserCallbacks
 * contract, so the clients and the activity drive the page through one object. Page start and
 * finish show and hide the progress bar, and an error stops loading and hides it. showAlert and
 * showConfirm turn a page dialog's message and its JsResult into a native AlertDialog that settles
 * that result. Scroll blocking is a flag read by the touch listener set in the constructor, while
 * the zoom and cache switches write straight into the WebView's settings. Popup WebViews are added
 * to and removed from the container, and removal also destroys them.
 */
package com.lanremex.asurada.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanremex.asurada.R;
import com.lanremex.asurada.activity.contract.BrowserCallbacks;

/**
 * The main screen's browser: its WebView, the container that popups are laid over it in, and the
 * progress bar.
 */
public class BrowserHost implements BrowserCallbacks {

    private final WebView webView;
    private final ViewGroup popupContainer;
    private final View progressBar;
    /**
     * Read on every touch by the listener below; starts true, so the page scrolls until
     * setScrollEnabled(false) is called.
     */
    private boolean scrollEnabled = true;

    public BrowserHost(WebView webView, ViewGroup popupContainer, View progressBar) {
        this.webView = webView;
        this.popupContainer = popupContainer;
        this.progressBar = progressBar;
        // While scrolling is off, drag moves never reach the page.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true consumes the event, and only ACTION_MOVE is consumed, so with
                // scrolling off taps still reach the page while drags do nothing.
                return !scrollEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    public Context getContext() {
        return webView.getContext();
    }

    @Override
    public boolean isReady() {
        return webView != null;
    }

    @Override
    public boolean isOffline() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline; a connected network that cannot reach anything
        // still counts as online here.
        return manager.getActiveNetwork() == null;
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Loading state is shown only through the progress bar.
        setProgressVisible(loading);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // The screen has no pull-to-refresh view.
    }

    @Override
    public void setZoomEnabled(boolean enabled) {
        webView.getSettings().setSupportZoom(enabled);
        // Both settings follow the same flag, so pinch zoom and the built-in zoom controls switch
        // on and off together.
        webView.getSettings().setBuiltInZoomControls(enabled);
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public void setCacheEnabled(boolean enabled) {
        // LOAD_DEFAULT lets cached responses be used under the usual HTTP cache rules, while
        // LOAD_NO_CACHE always fetches from the network.
        webView.getSettings().setCacheMode(enabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void attachWebView(WebView popup) {
        // The popup is laid over the main WebView inside the shared container; the main WebView
        // stays in place beneath it.
        popupContainer.addView(popup);
    }

    @Override
    public void detachWebView(WebView popup) {
        popupContainer.removeView(popup);
        // Destroyed right after removal, so the popup must not be used again once this returns.
        popup.destroy();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void reloadPage() {
        reload();
    }

    @Override
    public void clearCache() {
        // Passing true also deletes the disk cache, not only the in-memory one.
        webView.clearCache(true);
    }

    @Override
    public void openExternal() {
        // Opens the current page in an outside app that handles ACTION_VIEW for its URL.
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl())));
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void showAlert(String message, JsResult result) {
        showDialog(message, result, false);
    }

    @Override
    public void showConfirm(String message, JsResult result) {
        showDialog(message, result, true);
    }

    /**
     * OK confirms the page's dialog call; Cancel, or dismissing the dialog, cancels it.
     */
    private void showDialog(String message, final JsResult result, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        });
        // Only confirm dialogs get a Cancel button; an alert can only be confirmed with OK or
        // dismissed.
        if (cancelable) {
            builder.setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
        }
        // Dismissing the dialog with back or an outside touch also settles the JsResult, because a
        // page's alert or confirm call waits until its result is confirmed or cancelled.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onPageStart() {
        showProgress();
    }

    @Override
    public void onPageFinished() {
        hideProgress();
    }

    @Override
    public void onError() {
        // Stops the failing load and hides the bar that onPageStart showed.
        stopLoading();
        hideProgress();
    }

    @Override
    public void onRetry() {
        reload();
    }

    @Override
    public void onResumePage() {
        // Pass the activity's pause and resume on to the WebView so it can pause and resume its
        // own processing.
        webView.onResume();
    }

    @Override
    public void onPausePage() {
        webView.onPause();
    }

    @Override
    public void showSettings() {
        // Opens the device's main Settings screen.
        getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
