/*
 * Object meant to be exposed to page JavaScript under the name "android". Its annotated methods
 * read and write strings in a preferences file named "Javascript" and store an account id on the
 * global application object.
 */
package com.lanremex.asurada.webview;

import android.webkit.JavascriptInterface;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.util.PrefsHelper;

public class JsBridge {
    private final String interfaceName;

    public JsBridge() {
        interfaceName = "android";
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    @JavascriptInterface
    public String getStorage(String key) {
        // A key that was never set returns null to the page.
        return PrefsHelper.getString(Globals.getInstance(), "Javascript", key, null);
    }

    @JavascriptInterface
    public void setAccountId(String accountId) {
        Globals.getInstance().accountId = accountId;
    }

    @JavascriptInterface
    public void setStorage(String key, String value) {
        PrefsHelper.putString(Globals.getInstance(), "Javascript", key, value);
    }
}
