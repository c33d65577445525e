package com.tc.tcframework.util;

import android.app.Activity;

import com.tc.tcframework.Anims;
import com.tc.tcframework.R;

/**
 * Called right after startActivity (open) or finish (close), as overridePendingTransition needs.
 */
public final class ActivityTransitions {
	public static void playOpenAnimation(Activity activity) {
		activity.overridePendingTransition(Anims.enter, Anims.exit);
	}

	public static void playCloseAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.tc_slide_in_left,
				R.anim.tc_slide_out_right);
	}
}
