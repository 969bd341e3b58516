package com.lanremex.asurada.activity;

/**
 * A callback interface used by PinCodeInput to request a check of the entered PIN.
 */
interface PinCompleteListener {

    /**
     * Called when the fourth digit is entered or removed.
     */
    void onPinEntered();
}
