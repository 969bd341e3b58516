/*
 * What a PIN presenter calls to read or clear the entry and end the screen.
 */
package com.lanremex.asurada.activity.contract;

public interface PinCodeView {

    void showMessage(int resId);

    String getPinCode();

    void finishWithResult(boolean result);

    void close();

    void clearPinCode();
}
