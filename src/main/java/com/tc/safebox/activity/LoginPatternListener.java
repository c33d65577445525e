/*
 * Pattern-lock listener for LoginActivity: a drawn pattern is turned into a string, digested and
 * compared with the stored patternValue. A match opens the groups screen, while a miss marks the
 * pattern wrong, schedules it to be cleared and may count toward a lock-out. Starting or
 * cancelling a pattern removes any pending hidePatternTask, so a clear queued by an earlier miss
 * doesn't wipe the new attempt.
 */
package com.tc.safebox.activity;

import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.widget.DisplayMode;
import com.tc.safebox.widget.PatternCodec;
import com.tc.safebox.widget.PatternListener;

import java.util.List;

final class LoginPatternListener implements PatternListener {

	final LoginActivity activity;
	
	LoginPatternListener(LoginActivity activity) {
		this.activity = activity;
	}

	public final void onPatternStart() {
		activity.lockPatternView.removeCallbacks(activity.hidePatternTask);
	}
	
	public final void onPatternDetected(List pattern) {
		final String inputValue = EncodeUtil.rsaEncryptDigest(PatternCodec.patternToString(pattern), activity.getApplicationContext());
		if(inputValue.equals(activity.patternValue)) {
			activity.goToGroups();
		} else {
			// Patterns shorter than five points are rejected without being counted; the fifth
			// counted miss brings wrongAttempts to 5 and triggers lockOutPattern.
			if (pattern.size() >= 5) {
				activity.wrongAttempts++;
				if(activity.wrongAttempts >= 5) {
					LoginActivity.lockOutPattern(activity);
				}
			}
			activity.lockPatternView.setDisplayMode(DisplayMode.Wrong);
			LoginActivity.scheduleClearPattern(activity);
		}
	}

	public final void onPatternCancelled() {
		activity.lockPatternView.removeCallbacks(activity.hidePatternTask);
	}
	
}
