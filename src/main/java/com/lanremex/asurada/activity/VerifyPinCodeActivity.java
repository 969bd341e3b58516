/*
 * Full-screen PIN entry screen that hands each four-digit entry, and each removal of the fourth
 * digit, to a PinVerifier, which reads and reacts through the PinCodeView methods here.
 * finishWithResult only records RESULT_OK or RESULT_CANCELED for the caller, and close ends the
 * activity. Back is ignored, so the screen ends only through close or the logout button.
 */
package com.lanremex.asurada.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanremex.asurada.Globals;
import com.lanremex.asurada.R;
import com.lanremex.asurada.activity.contract.PinCodeView;
import com.lanremex.asurada.ping.callback.Checkable;
import com.lanremex.asurada.presenter.PinVerifier;

public class VerifyPinCodeActivity extends Activity implements PinCodeView {

    private PinCodeInput pinInput;
    private Checkable verifier;

    private void setupPinInput() {
        // Must run after setContentView, since PinCodeInput looks up the keypad views.
        pinInput = new PinCodeInput(this, new PinCompleteListener() {
            @Override
            public void onPinEntered() {
                if (verifier != null) {
                    verifier.check();
                }
            }
        });
    }

    private void setupLogoutButton() {
        Button btnLogout = findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setting a result, so the caller gets RESULT_CANCELED unless
                // finishWithResult ran before.
                finish();
            }
        });
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public String getPinCode() {
        return pinInput.getEnteredPin();
    }

    @Override
    public void showMessage(int resId) {
        Toast.makeText(Globals.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public void setVerifier(Checkable verifier) {
        this.verifier = verifier;
    }

    @Override
    public void finishWithResult(boolean result) {
        // Does not finish; close must follow for the caller to receive this result.
        setResult(result ? RESULT_OK : RESULT_CANCELED);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void clearPinCode() {
        pinInput.reset();
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    // ---------------------------------------------------------------------------------------------
    // Life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_pincode);

        // Setup OnClick listener and view reference
        setupPinInput();
        setupLogoutButton();

        // Setup view titles
        setTitle(R.string.confirm_pincode_view_title);

        // Setup Presenter
        setVerifier(new PinVerifier(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied here and on every focus change so the status bar is hidden again whenever the
        // window comes back.
        hideSystemUi();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUi();
    }

    @Override
    public void setTitle(int resId) {
        ((TextView) findViewById(R.id.title)).setText(resId);
    }
}
