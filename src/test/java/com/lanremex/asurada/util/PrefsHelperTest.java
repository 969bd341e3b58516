/*
 * Checks under Robolectric that PrefsHelper throws NullPointerException when it is given a null
 * context, a null preferences name or a null key, with one call each to getString, putString and
 * getLong.
 */
package com.lanremex.asurada.util;

import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void aMissingContextPreferencesNameOrKeyIsRefused() {
        final Context context = RuntimeEnvironment.getApplication();
        assertThrows(NullPointerException.class, () -> PrefsHelper.getString(null, "Javascript", "k", null));
        // Each assertion leaves exactly one of the three required arguments null. The null default
        // value in the getString call is not one of them.
        assertThrows(NullPointerException.class, () -> PrefsHelper.putString(context, null, "k", "v"));
        assertThrows(NullPointerException.class, () -> PrefsHelper.getLong(context, "Javascript", null, 0));
    }
}
