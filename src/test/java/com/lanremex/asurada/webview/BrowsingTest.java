/*
 * Drives MainActivity's WebView through Robolectric shadows to check the app's browsing behaviour.
 * It covers the progress bar, in-place link loading, the virtual sports dialog, load-error toasts,
 * window.open popups, the popup client's SSL and error handling, JavaScript dialogs and the
 * JavaScript bridge. setUp builds a fresh activity for each test and looks up its WebView. Each
 * test reads the clients and the bridge that the activity installed from the WebView's shadow and
 * calls their callbacks directly, passing requests built by the request helpers.
 */
package com.lanremex.asurada.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.LocalSites;
import com.lanremex.asurada.R;
import com.lanremex.asurada.activity.MainActivity;
import com.lanremex.asurada.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Runs ahead of buildActivity, so anything the activity reads from Globals or LocalSites
        // during setup already has these values.
        Globals.getInstance().ipLookupUrl = LocalSites.closed("127.0.0.1");
        LocalSites.setPages();
        // setup() takes the activity through create, start and resume, so the layout, the WebView
        // and its clients exist when the tests look them up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    /**
     * Builds a main-frame request. The error tests use the two-argument form to tell main-frame
     * failures from subresource ones.
     */
    private static WebResourceRequest request(String url) {
        return request(url, true);
    }

    /**
     * Builds a GET request with a gesture, no redirect and no headers. Only the URL and the
     * main-frame flag vary.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Sends a synthetic ACTION_MOVE to the page's touch listener, where true means the listener
     * consumed it. The listener must exist even with no popup open, because the popup test calls
     * this again after closing the popup.
     */
    private boolean scrollBlocked() {
        View.OnTouchListener listener = shadowOf(webView).getOnTouchListener();
        return listener.onTouch(webView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
    }

    @Test
    public void pagesShowProgressAndLinksOpenInTheSameWebView() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View progress = activity.findViewById(R.id.progressBar);
        // No page actually loads here: the callbacks are invoked by hand, and the test only
        // watches the progress bar that the client toggles.
        client.onPageStarted(webView, "http://127.0.0.1/", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, "http://127.0.0.1/");
        assertEquals(View.GONE, progress.getVisibility());

        // True means the client handled the URL itself, and the shadow's last loaded URL shows
        // that it loaded the URL in this same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1/next")));
        assertEquals("http://127.0.0.1/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void virtualSportsLinksShowTheInfoDialogAndLoadErrorsTellTheUser() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The last loaded URL staying null shows that the virtualsports link was not followed. The
        // alert carrying the not-supported text appears instead.
        client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1/virtualsports/1"));
        assertNull(shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.virtual_sports_not_support), shadowOf(dialog).getMessage());

        // The error argument is null, so the client decides from the request alone. A failed
        // subresource request (mainFrame false) must not produce the load-error toast, while a
        // main-frame failure must.
        client.onReceivedError(webView, request("http://127.0.0.1/favicon.ico", false), null);
        assertNotEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
        client.onReceivedError(webView, request("http://127.0.0.1/"), null);
        assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void windowOpenLaysAPopupOverThePageAndWindowCloseRemovesIt() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The message targets the main looper and carries a WebViewTransport, which onCreateWindow
        // is expected to fill with the new popup.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        message.obj = transport;
        ViewGroup container = activity.findViewById(R.id.webContainer);

        // Called with isDialog false and a user gesture. True means the popup was created and
        // handed back through the transport.
        assertTrue(chrome.onCreateWindow(webView, false, true, message));
        WebView popup = transport.getWebView();
        // The popup sits inside webContainer over the page, and while it is open the main page's
        // touch listener swallows moves.
        assertSame(container, popup.getParent());
        assertTrue(shadowOf(popup).getWebViewClient() instanceof DefaultWebViewClient);
        assertTrue(scrollBlocked());

        // Closing the popup detaches it from its parent and lets the main page scroll again.
        chrome.onCloseWindow(popup);
        assertNull(popup.getParent());
        assertFalse(scrollBlocked());
    }

    @Test
    public void popupsCancelSslErrorsCloseOnLoadErrorsAndHideTheSwipeBanner() {
        // A fresh DefaultWebViewClient is run against the main WebView, so the JavaScript and URL
        // checks read that WebView's shadow.
        DefaultWebViewClient client = new DefaultWebViewClient();
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // An untrusted certificate error must be cancelled rather than allowed to proceed.
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://127.0.0.1/"));
        assertTrue(shadowOf(handler).wasCancelCalled());

        // A subresource failure runs no script. A main-frame failure runs window.close(), so the
        // popup closes itself.
        client.onReceivedError(webView, request("http://127.0.0.1/favicon.ico", false), null);
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        client.onReceivedError(webView, request("http://127.0.0.1/"), null);
        assertEquals("javascript:window.close()", shadowOf(webView).getLastEvaluatedJavascript());
        // After a page finishes, the client loads a javascript: URL that hides elements of class
        // swipeUpBg through the page's $ function.
        client.onPageFinished(webView, "http://127.0.0.1/");
        assertEquals("javascript:$('.swipeUpBg').hide();", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void alertConfirmsAndConfirmCanBeCancelled() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The JsResult uses a no-op receiver. Its confirmed or cancelled state is read back after
        // the dialog button is clicked.
        JsResult alert = new JsResult(result -> { });
        chrome.onJsAlert(webView, "http://127.0.0.1/", "Hello", alert);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that any work posted by the click runs before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(result -> { });
        chrome.onJsConfirm(webView, "http://127.0.0.1/", "Sure?", confirm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        // No button is clicked here, yet the result is already confirmed when the call returns, so
        // the page may unload without the user being asked.
        JsResult unload = new JsResult(result -> { });
        chrome.onJsBeforeUnload(webView, "http://127.0.0.1/", "Leave?", unload);
        assertTrue(unload.getResult());
    }

    @Test
    public void theBridgeKeepsStorageAndTheAccountId() {
        // The bridge is registered under the name android, which is how page scripts reach it.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("android");
        // Stored values land in the Javascript shared preferences, so they outlive the bridge.
        // setAccountId writes to the Globals singleton, which setUp does not reset between tests.
        bridge.setStorage("token", "abc");
        assertEquals("abc", bridge.getStorage("token"));
        assertEquals("abc", PrefsHelper.getString(activity, "Javascript", "token", null));
        bridge.setAccountId("user-7");
        assertEquals("user-7", Globals.getInstance().accountId);
    }
}
