/*
 * Keeps one process-wide list of open activities, reached through the lazily created getInstance,
 * together with a static unlocked flag. push drops finishing activities before it adds the new
 * one. finishAll finishes every listed activity and clears the flag, and markUnlocked sets it
 * again.
 */
package com.tc.safebox.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class ActivityStack {
	
	private List activities;
	
	private static ActivityStack instance;
	
	private static boolean unlocked = false;
	
	private ActivityStack() {
		activities = new LinkedList();
	}
	
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}
	
	public final void push(final Activity activity) {
		// activities already finished are let go, so the list holds only live screens
		for (final Iterator it = activities.iterator(); it.hasNext();) {
			if (((Activity) it.next()).isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}
	
	public final void finishAll() {
		for (final Object o : activities) {
			((Activity) o).finish();
		}
		// Closing all screens returns to the locked state, so isUnlocked stays false until
		// markUnlocked is next called.
		unlocked = false;
	}
	
	public static boolean isUnlocked() {
		return unlocked;
	}
	
	public static void markUnlocked() {
		unlocked = true;
	}
}
