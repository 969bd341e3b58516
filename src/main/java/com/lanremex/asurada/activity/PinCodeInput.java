/*
 * Drives a four-digit PIN keypad: digit buttons append their tag text to enteredPin and show it in
 * the next empty box, and the back button clears the last filled box and drops one character. The
 * length of enteredPin alone picks which box is touched, so boxes fill strictly left to right and
 * presses past four digits are ignored. The listener hears when the fourth digit is entered and
 * again when it is removed. bindViews needs an activity whose layout already holds every id it
 * looks up.
 */
package com.lanremex.asurada.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanremex.asurada.R;
import com.lanremex.asurada.util.Logger;

public class PinCodeInput {

    private EditText pinBox1, pinBox2, pinBox3, pinBox4;
    /**
     * Mirrors the box texts; its length, 0 to 4, is the index of the next box to fill.
     */
    private String enteredPin = "";
    private PinCompleteListener listener;

    public PinCodeInput(Activity activity, PinCompleteListener listener) {
        bindViews(activity);
        this.listener = listener;
    }

    private void bindViews(Activity activity) {
        pinBox1 = activity.findViewById(R.id.pinCode1);
        pinBox2 = activity.findViewById(R.id.pinCode2);
        pinBox3 = activity.findViewById(R.id.pinCode3);
        pinBox4 = activity.findViewById(R.id.pinCode4);

        ImageView back = activity.findViewById(R.id.buttonBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the box holding the last digit: with 2 digits entered, pinBox2 is emptied
                // and enteredPin shrinks to 1 character. At length 0 nothing happens.
                switch (enteredPin.length()) {
                    case 1:
                        updatePinBox(pinBox1, null);
                        break;
                    case 2:
                        updatePinBox(pinBox2, null);
                        break;
                    case 3:
                        updatePinBox(pinBox3, null);
                        break;
                    case 4:
                        updatePinBox(pinBox4, null);
                        // Removing the fourth digit also notifies the listener, as entering it
                        // does.
                        listener.onPinEntered();
                        break;
                }
            }
        });

        Button key0 = activity.findViewById(R.id.button0);
        key0.setOnClickListener(keyListener);
        Button key1 = activity.findViewById(R.id.button1);
        key1.setOnClickListener(keyListener);
        Button key2 = activity.findViewById(R.id.button2);
        key2.setOnClickListener(keyListener);
        Button key3 = activity.findViewById(R.id.button3);
        key3.setOnClickListener(keyListener);
        Button key4 = activity.findViewById(R.id.button4);
        key4.setOnClickListener(keyListener);
        Button key5 = activity.findViewById(R.id.button5);
        key5.setOnClickListener(keyListener);
        Button key6 = activity.findViewById(R.id.button6);
        key6.setOnClickListener(keyListener);
        Button key7 = activity.findViewById(R.id.button7);
        key7.setOnClickListener(keyListener);
        Button key8 = activity.findViewById(R.id.button8);
        key8.setOnClickListener(keyListener);
        Button key9 = activity.findViewById(R.id.button9);
        key9.setOnClickListener(keyListener);
    }

    /**
     * A null or empty label drops the last character of enteredPin, if any, and any other label
     * is appended. The box text is set first either way.
     */
    private void updatePinBox(EditText pinBox, String label) {
        pinBox.setText(label);
        if (TextUtils.isEmpty(label)) {
            // Math.max keeps substring from getting -1 when enteredPin is already empty, so extra
            // clears are harmless.
            enteredPin = enteredPin.substring(0, Math.max(0, enteredPin.length() - 1));
        } else {
            enteredPin += label;
        }

        Logger.debug("PIN length: " + enteredPin.length());
    }

    private void onKeyPressed(String label) {
        // Length 4 matches no case, so a fifth key press changes nothing.
        switch (enteredPin.length()) {
            case 0:
                updatePinBox(pinBox1, label);
                break;
            case 1:
                updatePinBox(pinBox2, label);
                break;
            case 2:
                updatePinBox(pinBox3, label);
                break;
            case 3:
                updatePinBox(pinBox4, label);
                // Notified after the fourth digit is stored, so getEnteredPin then returns all
                // four.
                listener.onPinEntered();
                break;
        }
    }

    /**
     * Each call drops at most one character, so four calls empty a full PIN; "12" becomes "1",
     * then "", then stays "".
     */
    public void reset() {
        updatePinBox(pinBox1, null);
        updatePinBox(pinBox2, null);
        updatePinBox(pinBox3, null);
        updatePinBox(pinBox4, null);
    }

    public String getEnteredPin() {
        return enteredPin;
    }

    private View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each digit button must carry a tag, whose text is the digit appended.
            onKeyPressed(view.getTag().toString());
        }
    };
}
