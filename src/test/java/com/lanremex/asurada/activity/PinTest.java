/*
 * Robolectric tests of the PIN lock. MainActivity asks for VerifyPinCodeActivity only after coming
 * back from the background with a PIN stored, and the PIN screen's keypad, back key and logout
 * button are driven by clicking their views. The PIN is written straight into the preferences the
 * JS bridge uses, the same place PinVerifier reads. setUp points the IP lookup at a closed port
 * and replaces the domain pages, so start-up reaches no outside service.
 */
package com.lanremex.asurada.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.LocalSites;
import com.lanremex.asurada.R;
import com.lanremex.asurada.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    private Globals globals;

    @Before
    public void setUp() throws Exception {
        globals = Globals.getInstance();
        // A closed port keeps the IP lookup local.
        globals.ipLookupUrl = LocalSites.closed("127.0.0.1");
        LocalSites.setPages();
    }

    /**
     * Passing null leaves no stored PIN, so a trip through the background then asks for nothing.
     */
    private void storePin(String pin) {
        // The page stores the PIN through the JS bridge.
        PrefsHelper.putString(globals, "Javascript", globals.pinCodeKey, pin);
    }

    /** Starts MainActivity, which asks for no PIN on its first start. */
    private static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first start must not open the PIN screen, even with a PIN stored.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        return controller;
    }

    private static MainActivity backgroundAndBack(ActivityController<MainActivity> controller) {
        // Pause, stop, restart and resume is the path of leaving the app and coming back; the stop
        // brings Globals' count of started activities to zero.
        controller.pause().stop().restart().resume();
        return controller.get();
    }

    private static void press(Activity activity, int... ids) {
        for (int id : ids) {
            // performClick runs each view's click listener in order, as a user's taps would.
            activity.findViewById(id).performClick();
        }
    }

    private static String boxes(Activity activity) {
        StringBuilder text = new StringBuilder();
        // Joins the four boxes with '|', e.g. one digit entered gives "1||||".
        for (int id : new int[] {R.id.pinCode1, R.id.pinCode2, R.id.pinCode3, R.id.pinCode4}) {
            text.append(((TextView) activity.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void comingBackFromTheBackgroundAsksForThePinAndAFailedCheckRestartsMain() {
        storePin("1234");
        MainActivity main = backgroundAndBack(startMain());
        // The PIN screen is started for a result, which is how the check's outcome reaches main.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Cleared so the later getNextStartedActivity sees only what the result triggers.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(VerifyPinCodeActivity.class.getName(), request.intent.getComponent().getClassName());

        // A cancelled result, as the logout button gives, must restart MainActivity with CLEAR_TOP
        // and finish this instance.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPassedCheckKeepsMainAndNoPinMeansNoPrompt() {
        storePin("1234");
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = backgroundAndBack(controller);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).clearNextStartedActivities();
        // An OK result starts nothing and keeps main open.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // With the PIN removed, the same trip through the background opens no PIN screen.
        storePin(null);
        backgroundAndBack(controller);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theRightPinClosesThePinScreenWithOk() {
        storePin("1234");
        VerifyPinCodeActivity screen = Robolectric.buildActivity(VerifyPinCodeActivity.class).setup().get();
        // The title shows the confirm-PIN text.
        assertEquals(screen.getString(R.string.confirm_pincode_view_title),
                ((TextView) screen.findViewById(R.id.title)).getText().toString());

        // 1, 9 and then back: the back key removes the last digit, leaving only 1.
        press(screen, R.id.button1, R.id.button9, R.id.buttonBack);
        assertEquals("1||||", boxes(screen));
        // Entering 2, 3 and 4 fills the fourth box, which runs the check at once, and 1234
        // matches.
        press(screen, R.id.button2, R.id.button3, R.id.button4);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // Clearing the fourth digit checks the three left, which fails and clears every box.
        press(screen, R.id.buttonBack);
        assertEquals("||||", boxes(screen));
    }

    @Test
    public void aWrongPinClearsTheBoxesLogoutCancelsAndBackDoesNothing() {
        storePin("1234");
        VerifyPinCodeActivity screen = Robolectric.buildActivity(VerifyPinCodeActivity.class).setup().get();
        // 4321 is wrong: a toast, every box cleared, and the screen stays open.
        press(screen, R.id.button4, R.id.button3, R.id.button2, R.id.button1);
        assertEquals(screen.getString(R.string.wrong_pincode), ShadowToast.getTextOfLatestToast());
        assertEquals("||||", boxes(screen));
        assertFalse(screen.isFinishing());

        // Back is ignored on the PIN screen, so only logout leaves it, with RESULT_CANCELED.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        press(screen, R.id.btnLogout);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
