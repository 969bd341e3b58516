/*
 * Checks the PIN typed on the PIN screen against the one the page saved through the JS bridge,
 * read from that bridge's preferences.
 */
package com.lanremex.asurada.presenter;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.R;
import com.lanremex.asurada.activity.contract.PinCodeView;
import com.lanremex.asurada.ping.callback.Checkable;
import com.lanremex.asurada.util.PrefsHelper;

/**
 * Compares the entered PIN with the stored one and tells the view what to do.
 */
public class PinVerifier implements Checkable {

    private final PinCodeView view;

    public PinVerifier(PinCodeView view) {
        this.view = view;
    }

    @Override
    public void check() {
        Globals globals = Globals.getInstance();
        String storedPin = PrefsHelper.getString(globals, globals.pinCodeTagKey, globals.pinCodeKey, null);
        // With no PIN stored, storedPin is null and equals returns false, so every entry fails.
        if (view.getPinCode().equals(storedPin)) {
            // Reports success before closing the screen.
            view.finishWithResult(true);
            view.close();
        } else {
            view.showMessage(R.string.wrong_pincode);
            // Clears the entry so the next attempt starts from empty boxes.
            view.clearPinCode();
        }
    }
}
