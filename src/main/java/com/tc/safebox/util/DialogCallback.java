/*
 * Tells the caller which button closed a dialog built by DialogHelper.
 */
package com.tc.safebox.util;

public interface DialogCallback {
	public void onConfirm();

	public void onCancel();
}
