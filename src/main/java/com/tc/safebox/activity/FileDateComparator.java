/*
 * Orders File objects newest-first by their last-modified time.
 */
package com.tc.safebox.activity;

import java.io.File;
import java.util.Comparator;

final class FileDateComparator implements Comparator<Object> {

	final BackupActivity activity;
	
	FileDateComparator(BackupActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Both arguments are cast to File; e.g. f1 modified at 100 and f2 at 200 gives signum(100) =
	 * 1, placing f1 after f2.
	 */
	public final int compare(Object lhs, Object rhs) {
		final File f1 = (File) lhs;
		final File f2 = (File) rhs;
		// Return most recently modified file first:
		return Long.signum(f2.lastModified() - f1.lastModified());
	}
	
}
