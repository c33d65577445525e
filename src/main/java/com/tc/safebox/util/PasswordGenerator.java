package com.tc.safebox.util;

import android.content.Context;

import com.tc.tcframework.util.PrefsStore;

import java.security.SecureRandom;

/**
 * Builds a random password as the random-password settings say: lowercase letters always, plus
 * capitals, symbols and digits where they are on, at least one of each kind that is on.
 */
public final class PasswordGenerator {
	private static final String lowercase = "abcdefghijklmnopqrstuvwxyz";
	private static final String capitals = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String symbols = "!@#$%^&*()-_=+?";
	private static final String digits = "0123456789";

	public static String generate(Context context) {
		SecureRandom random = new SecureRandom();
		// The same read as the settings summary, so the password has the length shown there.
		int length = PrefsStore.getInt(context, "radom_pwd_length");
		StringBuilder pool = new StringBuilder(lowercase);
		StringBuilder password = new StringBuilder();
		password.append(pick(random, lowercase));
		if (PrefsStore.getBoolean(context, "radom_pwd_capital", false)) {
			pool.append(capitals);
			password.append(pick(random, capitals));
		}
		if (PrefsStore.getBoolean(context, "radom_pwd_symbol", false)) {
			pool.append(symbols);
			password.append(pick(random, symbols));
		}
		if (PrefsStore.getBoolean(context, "radom_pwd_number", false)) {
			pool.append(digits);
			password.append(pick(random, digits));
		}
		while (password.length() < length) {
			password.append(pick(random, pool));
		}
		// Shuffle so the one-of-each-kind characters are not always at the start.
		for (int i = password.length() - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			char c = password.charAt(i);
			password.setCharAt(i, password.charAt(j));
			password.setCharAt(j, c);
		}
		return password.toString();
	}

	private static char pick(SecureRandom random, CharSequence chars) {
		return chars.charAt(random.nextInt(chars.length()));
	}
}
