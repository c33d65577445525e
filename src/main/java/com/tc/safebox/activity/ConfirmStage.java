/*
 * Stages passed to ConfirmLockPatternActivity.updateStage; the listener and lockout timer set the
 * first two.
 */
package com.tc.safebox.activity;

enum ConfirmStage {
	NeedToUnlock,
	NeedToUnlockWrong,
	LockedOut;
}
