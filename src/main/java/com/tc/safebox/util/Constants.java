/*
 * Holds the key names for rows in the login provider, each one the EncodeUtil.hashString hash of a
 * readable label. It also holds the app's folder path on external storage, a file path inside that
 * folder, and the column list for key/value queries.
 */
package com.tc.safebox.util;

import android.os.Environment;

import java.io.File;

public final class Constants {
	public static final String privateKeyName = EncodeUtil
			.hashString("private_key");
	public static final String publicKeyName = EncodeUtil
			.hashString("public_key");
	public static final String passwordKey = EncodeUtil.hashString("password");
	public static final String retrievePwdQuestionKey = EncodeUtil
			.hashString("retrive_pwd_question_key");
	public static final String retrievePwdAnswerKey = EncodeUtil
			.hashString("retrive_pwd_answer_key");
	public static final String smsSwitchKey = EncodeUtil.hashString("sms_switch");
	public static final String phoneNumberKey = EncodeUtil.hashString("phone_number");
	public static final String iccidKey = EncodeUtil.hashString("iccid");
	public static final String smsContentKey = EncodeUtil.hashString("sms_content");
	public static final String pwdLast3Key = EncodeUtil.hashString("pwd_last_3");
	public static final String patternKey = EncodeUtil.hashString("pattern");
	/**
	 * Built once at class load from the external storage root, and ends in a separator so file
	 * names can be appended directly.
	 */
	public static final String storageDirectory = Environment
			.getExternalStorageDirectory() + File.separator + "safebox"
			+ File.separator;
	public static final String shareIconPath = storageDirectory
			+ "share_icon.png";
	/**
	 * SecretStore.loadSecret passes this as its projection and reads the value column by name.
	 */
	public static final String keyValueColumns[] = { "_id", "key", "value" };
}
