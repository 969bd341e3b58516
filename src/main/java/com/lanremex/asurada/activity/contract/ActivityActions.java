/*
 * Declares screen actions: showing a string-resource message, plus getContext and getUrl.
 */
package com.lanremex.asurada.activity.contract;

public interface ActivityActions {

    void showMessage(int resId);

    void getContext();

    void getUrl();
}
