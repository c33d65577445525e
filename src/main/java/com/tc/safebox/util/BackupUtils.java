package com.tc.safebox.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.File;

public final class BackupUtils {
	public static boolean isSmsSupported(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * The serial number of the SIM card, or null where there is none or it may not be read.
	 */
	public static String getIccid(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return telephonyManager.getSimSerialNumber();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public static void deletePath(String path) {
		deleteFile(new File(path));
	}

	/**
	 * Deletes everything the app keeps on external storage: the safebox folder with the backups
	 * and the avatar copies beside them.
	 */
	public static void deleteAll() {
		deleteFile(new File(Constants.storageDirectory));
	}

	private static void deleteFile(File file) {
		// null for a plain file
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
