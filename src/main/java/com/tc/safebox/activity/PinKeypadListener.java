/*
 * On-screen PIN keypad handler for LoginActivity. Each digit key maps its view id to the matching
 * KeyEvent code and passes it to LoginActivity.appendDigit. The delete key removes the character
 * just before the text cursor, lowers inputLength by one and redraws the dot view with the new
 * count. Ids other than the ten digits and delete are ignored.
 */
package com.tc.safebox.activity;

import android.view.KeyEvent;
import android.view.View;

import com.tc.safebox.R;

final class PinKeypadListener implements View.OnClickListener {

	final LoginActivity activity;
	
	PinKeypadListener(LoginActivity activity) {
		this.activity = activity;
	}

    /**
     * The pressed key's view id alone selects the action; the view itself is not read.
     */
    @Override
    public void onClick(View keyView) {
        // Determine which key was pressed:
        switch (keyView.getId()) {
            case R.id.one:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_1);
                break;
            case R.id.two:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_2);
                break;
            case R.id.three:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_3);
                break;
            case R.id.four:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_4);
                break;
            case R.id.five:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_5);
                break;
            case R.id.six:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_6);
                break;
            case R.id.seven:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_7);
                break;
            case R.id.eight:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_8);
                break;
            case R.id.nine:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_9);
                break;
            case R.id.zero:
                LoginActivity.appendDigit(activity, KeyEvent.KEYCODE_0);
                break;
            case R.id.delete:
                // Get the cursor position:
                if (activity.inputLength >= 0) {
                    int cursorPos = activity.passwordInput.getSelectionStart();
                    // Nothing is deleted when the cursor sits at the start; e.g. the cursor at 3
                    // in "1234" removes the range 2 to 3, the '3', leaving "124" and one fewer
                    // dot.
                    if (cursorPos > 0) {
                        --activity.inputLength;
                        int deleteFrom = cursorPos - 1;
                        int deleteTo = cursorPos;
                        activity.passwordInput.getText().delete(deleteFrom, deleteTo);
                        // The dot count comes from inputLength rather than the text length, so the
                        // two must stay equal for the dots to match the box.
                        activity.dotView.setDotCount(activity.inputLength);
                    }
                }
                break;
            default:
                break;
        }
    }
	
}
