/*
 * Base activity that, on each start while the app is coming back from the background, sends the
 * user to VerifyPinCodeActivity when a PIN is stored in preferences and the subclass has not
 * switched the check off. A non-OK result cancels this activity and reopens MainActivity with the
 * stack above it cleared.
 */
package com.lanremex.asurada.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.util.PrefsHelper;

public abstract class PinGateActivity extends Activity {

    private boolean pinRequired = true;

    private Globals globals = Globals.getInstance();

    private void startPinVerification() {
        Intent intent = new Intent(this, VerifyPinCodeActivity.class);
        startActivityForResult(intent, 1002);
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Subclasses call this before onStart runs to skip the PIN check.
     */
    protected void setPinRequired(boolean required) {
        pinRequired = required;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002) {
            // Any result but RESULT_OK, including the default cancel, abandons this screen.
            if (resultCode != RESULT_OK) {
                setResult(RESULT_CANCELED);
                openMain();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Pin設定有無チェック
        boolean isPinCodeEnabled = (PrefsHelper.getString(globals, globals.pinCodeTagKey, globals.pinCodeKey, null) != null);

        // ピン有効チェック
        if (pinRequired && isPinCodeEnabled) {
            if (globals.isAppInBackground()) {
                startPinVerification();
            }
        }
        super.onStart();
    }
}
