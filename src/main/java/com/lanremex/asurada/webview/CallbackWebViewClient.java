/*
 * Forwards a WebView's page start, page finish, main-frame load errors and every resource request
 * to a MainPresenter. Navigation stays in the same WebView, except that links containing
 * "virtualsports" are not loaded and an information dialog is shown instead.
 */
package com.lanremex.asurada.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanremex.asurada.R;
import com.lanremex.asurada.ping.callback.MainPresenter;
import com.lanremex.asurada.util.Logger;

public class CallbackWebViewClient extends WebViewClient {
    private final MainPresenter listener;


    public CallbackWebViewClient(MainPresenter listener) {
        this.listener = listener;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug(url);
        this.listener.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug(url);
        this.listener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failed subresources such as images or scripts are ignored; only a failure of the page
        // itself stops loading and goes to the presenter.
        if (request.isForMainFrame()) {
            view.stopLoading();
            listener.handleLoadError(view);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // WebView calls this off the UI thread, so the presenter's handler also runs there.
        // Returning the default response lets the request load normally.
        listener.handleRequest(view, request);
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request.getUrl().toString().contains("virtualsports")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(R.string.info);
            builder.setMessage(R.string.virtual_sports_not_support);
            builder.setPositiveButton(R.string.dialog_btn_ok, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();

        } else
            view.loadUrl(request.getUrl().toString());
        // Returning true tells WebView not to handle the navigation itself; it is either reissued
        // through loadUrl or blocked.
        return true;
    }
}
