/*
 * Checks a drawn pattern by running its string form through EncodeUtil.rsaEncryptDigest and
 * comparing the result with the activity's storedPattern. A match finishes the activity with
 * RESULT_OK; a mismatch either starts the lockout or shows the wrong-pattern stage and schedules
 * the pattern to clear. Starting or cancelling a pattern removes any pending clear.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.content.Intent;

import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.widget.PatternCodec;

import java.util.List;

final class ConfirmPatternListener implements com.tc.safebox.widget.PatternListener {
	final ConfirmLockPatternActivity activity;

	@Override
	public final void onPatternCancelled() {
		this.activity.lockPatternView
				.removeCallbacks(this.activity.clearPatternRunnable);
	}

	@Override
	public final void onPatternDetected(List pattern) {
		String hashedPattern = EncodeUtil.rsaEncryptDigest(
				PatternCodec.patternToString(pattern), this.activity.getApplicationContext());

		if (hashedPattern.equals(this.activity.storedPattern)) {
			Intent intent = new Intent();
			// On a match, the plain pattern string goes back in the "password" extra with
			// RESULT_OK.
			intent.putExtra("password", PatternCodec.patternToString(pattern));
			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
		} else {

			// Only patterns of at least five cells count as a failed attempt.
			if (pattern.size() >= 5) {
				// The counter is incremented before the test, so the fifth counted failure starts
				// the lockout and returns without showing the wrong stage or posting a clear;
				// LockoutTimer sets the count back to 0 when it ends.
				if (++this.activity.wrongAttempts >= 5) {
					ConfirmLockPatternActivity.startLockout(this.activity);
					return;
				}
			}
			this.activity.updateStage(ConfirmStage.NeedToUnlockWrong);
			ConfirmLockPatternActivity.postClearPattern(this.activity);
		}
	}

	@Override
	public final void onPatternStart() {
		this.activity.lockPatternView
				.removeCallbacks(this.activity.clearPatternRunnable);
	}

	ConfirmPatternListener(ConfirmLockPatternActivity activity) {
		this.activity = activity;
	}
}
