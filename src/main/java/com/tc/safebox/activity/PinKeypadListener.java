package com.tc.safebox.activity;

import android.view.KeyEvent;
import android.view.View;

import com.tc.safebox.R;

final class PinKeypadListener implements View.OnClickListener {

	final LoginActivity activity;
	
	PinKeypadListener(LoginActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View keyBoardView) {
        // Determine which key was pressed:
        switch (keyBoardView.getId()) {
            case R.id.one:
                activity.digitCharInputted(KeyEvent.KEYCODE_1);
                break;
            case R.id.two:
                activity.digitCharInputted(KeyEvent.KEYCODE_2);
                break;
            case R.id.three:
                activity.digitCharInputted(KeyEvent.KEYCODE_3);
                break;
            case R.id.four:
                activity.digitCharInputted(KeyEvent.KEYCODE_4);
                break;
            case R.id.five:
                activity.digitCharInputted(KeyEvent.KEYCODE_5);
                break;
            case R.id.six:
                activity.digitCharInputted(KeyEvent.KEYCODE_6);
                break;
            case R.id.seven:
                activity.digitCharInputted(KeyEvent.KEYCODE_7);
                break;
            case R.id.eight:
                activity.digitCharInputted(KeyEvent.KEYCODE_8);
                break;
            case R.id.nine:
                activity.digitCharInputted(KeyEvent.KEYCODE_9);
                break;
            case R.id.zero:
                activity.digitCharInputted(KeyEvent.KEYCODE_0);
                break;
            case R.id.delete:
                // Get the cursor position:
                if (activity.inputLength >= 0) {
                    int cursorPos = activity.passwordInput.getSelectionStart();
                    if (cursorPos > 0) {
                        --activity.inputLength;
                        int deleteFrom = cursorPos - 1;
                        int deleteTo = cursorPos;
                        activity.passwordInput.getText().delete(deleteFrom, deleteTo);
                        activity.dotView.updateDots(activity.inputLength);
                    }
                }
                break;
            default:
                break;
        }
    }
	
}
