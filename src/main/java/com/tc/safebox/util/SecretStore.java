/*
 * Reads and writes the login secrets kept in the login content provider, one row per SecretType,
 * keyed by the hashed names from Constants. Values go through EncodeUtil before storage:
 * PWD_QUESTION is RSA-encrypted so it can be read back, and every other type is stored as a hash
 * of its RSA encryption. loadSecret returns the stored string unchanged.
 */
package com.tc.safebox.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tc.safebox.LoginColumns;

public final class SecretStore {
	private static final String[] patternArgs = { Constants.patternKey };
	private static final String[] passwordArgs = { Constants.passwordKey };
	private static final String[] pwdLast3Args = { Constants.pwdLast3Key };
	private static final String[] pwdQuestionArgs = { Constants.retrievePwdQuestionKey };
	private static final String[] pwdAnswerArgs = { Constants.retrievePwdAnswerKey };

	/**
	 * Returns a shared one-element argument array for the "key = ?" selection. The default branch
	 * returns null, and none of the five current constants reach it.
	 */
	private static String[] selectionArgsFor(final SecretType type) {
		switch (type) {
		case PATTERN:
			return patternArgs;
		case PWD:
			return passwordArgs;
		case PWD_LAST3:
			return pwdLast3Args;
		case PWD_QUESTION:
			return pwdQuestionArgs;
		case PWD_ANSWER:
			return pwdAnswerArgs;
		default:
			return null;
		}
	}
	
	private static String keyNameFor(final SecretType type) {
		switch (type) {
		case PATTERN:
			return Constants.patternKey;
		case PWD:
			return Constants.passwordKey;
		case PWD_LAST3:
			return Constants.pwdLast3Key;
		case PWD_QUESTION:
			return Constants.retrievePwdQuestionKey;
		case PWD_ANSWER:
			return Constants.retrievePwdAnswerKey;
		default:
			return null;
		}
	}

	public static void removeSecret(final Context context, final SecretType type) {
		final ContentResolver resolver = context.getContentResolver();
		resolver.delete(LoginColumns.contentUri, "key = ?",
				selectionArgsFor(type));
	}

	/**
	 * Inserts a new row without looking for an existing one; updateSecret replaces a stored value.
	 */
	public static void saveSecret(final Context context, final SecretType type,
			final String value) {
		final ContentValues values = new ContentValues();
		values.put("key", keyNameFor(type));
		// Only the question is stored in a form that can be decrypted; every other type becomes a
		// digest that cannot be read back.
		if (type != SecretType.PWD_QUESTION) {
			values.put("value",
					EncodeUtil.rsaEncryptDigest(value, context));
		} else {
			values.put("value", EncodeUtil.rsaEncrypt(context, value));
		}
		final ContentResolver resolver = context.getContentResolver();
		resolver.insert(LoginColumns.contentUri, values);
	}

	public static String loadSecret(final Context context,
			final SecretType type) {
		final ContentResolver resolver = context.getContentResolver();
		String result = null;
		final Cursor cursor = resolver.query(LoginColumns.contentUri,
				Constants.keyValueColumns, "key = ?",
				selectionArgsFor(type), null);
		// Only the first matching row is read, and null means no row exists for this type.
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			result = cursor.getString(cursor.getColumnIndex("value"));
		}
		cursor.close();
		return result;
	}

	/**
	 * Changes only rows whose key already matches, so nothing is stored unless saveSecret has run
	 * for this type first.
	 */
	public static void updateSecret(final Context context,
			final SecretType type, final String value) {
		final ContentValues values = new ContentValues();
		values.put("key", keyNameFor(type));
		if (type != SecretType.PWD_QUESTION) {
			values.put("value",
					EncodeUtil.rsaEncryptDigest(value, context));
		} else {
			values.put("value", EncodeUtil.rsaEncrypt(context, value));
		}
		final ContentResolver resolver = context.getContentResolver();
		resolver.update(LoginColumns.contentUri, values, "key = ?",
				selectionArgsFor(type));
	}
}
