/*
 * Writes the login and view_item tables as an XML backup file under Constants.storageDirectory on
 * a background thread, with progress shown in the activity's shared progress dialog. onPreExecute
 * creates or reuses that dialog, createBackupFile does the work and publishes 20 and then 90
 * percent after each table, and onPostExecute refreshes the activity's backup list and reports the
 * outcome. The background result is either the backup path or the localized failure text, and
 * onPostExecute tells them apart by comparing with that text.
 */
package com.tc.safebox.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.tc.safebox.LoginColumns;
import com.tc.safebox.R;
import com.tc.safebox.ViewItemColumns;
import com.tc.safebox.util.Constants;
import com.tc.safebox.util.DialogHelper;
import com.tc.tcframework.util.FileCopier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

final class BackupTask extends AsyncTask {
	final BackupActivity activity;
	/**
	 * Closed only on the success path of createBackupFile.
	 */
	private FileOutputStream outputStream = null;

	private String createBackupFile() {
		File storage = new File(Constants.storageDirectory);
		if (!storage.exists())
			storage.mkdir();

		// The formatted current time and "_safebox.backup" are appended straight to the storage
		// directory string, so that string has to end with a separator for the file to land inside
		// it.
		String backupPath = Constants.storageDirectory
				+ BackupActivity.formatBackupTime(this.activity, System.currentTimeMillis())
				+ "_safebox.backup";
		File file = new File(backupPath);

		// An existing file with the same timestamped name is replaced, not appended to.
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();
			this.outputStream = new FileOutputStream(file);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(this.outputStream, "UTF-8");
			serializer.startDocument("UTF-8", null);
			serializer.startTag(null, "safebox");
			Cursor cursor = this.activity.contentResolver.query(
					LoginColumns.contentUri, null, null, null, null);
			// A missing or empty table writes no element at all, so the document can hold just the
			// root safebox tag.
			if ((cursor == null) || (cursor.getCount() <= 0)) {
				if (cursor != null)
					cursor.close();
			} else {
				writeTable("sb_login", cursor, serializer);
			}
			publishProgress(new Integer[] { Integer.valueOf(20) });

			cursor = this.activity.contentResolver.query(
					ViewItemColumns.viewItemUri, null, null, null, null);
			if ((cursor == null) || (cursor.getCount() <= 0)) {
				if (cursor != null)
					cursor.close();
			} else {
				writeTable("view_item", cursor, serializer);
			}
			publishProgress(new Integer[] { Integer.valueOf(90) });

			serializer.endTag(null, "safebox");
			serializer.endDocument();
			serializer.flush();
			this.outputStream.close();

			return backupPath;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(this.activity.logTag, e.toString());

		}
		// Reached only after an IOException; the localized failure text doubles as the failure
		// marker that onPostExecute checks.
		return activity.getString(R.string.backup_failed);
	}

	// Writes every row of the cursor as a "column" element; avatar images are copied next to the backup.
	private void writeTable(String table, Cursor cursor,
			XmlSerializer serializer) throws IOException {
		serializer.startTag(null, table);
		while (cursor.moveToNext()) {
			serializer.startTag(null, "column");
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String columnName = cursor.getColumnName(i);
				String columnValue = cursor.getString(i);

				// Empty values and the _id column are skipped, so row ids are not saved and an
				// empty column simply has no attribute on its element.
				if ((TextUtils.isEmpty(columnValue))
						|| (columnName.equals("_id"))) {
					continue;
				}
				serializer.attribute(null, columnName, columnValue);
				// The avatar value is a file name inside the app's files directory; the image is
				// copied under the same name into the storage directory beside the backup.
				if (columnName.equals("avatar")) {
					File image = new File(
							this.activity.getFilesDir().getAbsolutePath()
									+ File.separator + columnValue);
					if (image.exists()) {
						File imageBackup = new File(
								Constants.storageDirectory + columnValue);
						FileCopier.copy(image, imageBackup);
					}
				}
			}
			serializer.endTag(null, "column");
		}
		// The cursor is closed here, so the caller hands it over and must not close it again.
		cursor.close();
		serializer.endTag(null, table);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return createBackupFile();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);

		if (!result.equals(activity
				.getString(R.string.backup_failed))) {
			activity.refreshBackupList();
			DialogHelper.showDialog(this.activity, false,
					R.string.backup_success, activity.getString(
							R.string.backup_locale, result), null);
		} else {
			DialogHelper.showDialog(this.activity, true,
					R.string.backup_failed, R.string.backup_failed, null);
		}
		this.activity.progressDialog.setProgress(99);
		this.activity.progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		if (this.activity.progressDialog == null) {
			this.activity.progressDialog = new ProgressDialog(this.activity);
			this.activity.progressDialog.setCancelable(false);
		}

		this.activity.progressDialog.setTitle(R.string.backup_ongoing);
		this.activity.progressDialog.setProgress(0);
		this.activity.progressDialog.show();
	}

	@Override
	protected final void onProgressUpdate(Object[] progress) {
		super.onProgressUpdate(progress);
		// The task only publishes one-element Integer arrays, so the first element is the
		// percentage, 20 or 90.
		this.activity.progressDialog.setProgress(((Integer[]) progress)[0]
				.intValue());
	}

	BackupTask(BackupActivity activity) {
		this.activity = activity;
	}
}
