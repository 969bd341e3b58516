package com.lanremex.asurada;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application: shared state, settings and whether the app is in the background.
 */
public class Globals extends Application implements Application.ActivityLifecycleCallbacks {

    private static Globals instance;

    /**
     * The PIN is stored by the page through the JS bridge, so it lives in the bridge's preferences.
     */
    public String pinCodeTagKey = "Javascript";
    public String pinCodeKey = "pinCode";

    /**
     * Address of the service that answers with the caller's own IP address.
     */
    public String ipLookupUrl = "https://api.ipify.org";

    public String ipAddress;
    public String accountId;

    private int startedActivities = 0;
    private boolean inBackground = false;

    public static Globals getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * True from when the last started activity stops until one of the app's activities starts.
     */
    public boolean isAppInBackground() {
        return inBackground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        inBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // A screen that is only being recreated (rotation) does not send the app to the background.
        if (startedActivities == 0 && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
