/*
 * Accepts only files whose name ends with the "_safebox.backup" suffix. The stored outer activity
 * is not read here.
 */
package com.tc.safebox.activity;

import java.io.File;
import java.io.FileFilter;

 final class BackupFileFilter implements FileFilter {
    BackupFileFilter(BackupActivity outer) {
		this.outer = outer;
	}

	public final boolean accept(File pathname) {
        return pathname.getName().endsWith("_safebox.backup");
    }
    
    private final BackupActivity outer;
}
