package com.tc.safebox.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a pattern (cell indexes 0..8, row * 3 + column) into a string of digits and back,
 * e.g. the top row drawn left to right is "012".
 */
public final class PatternCodec {
	public static String patternToString(List pattern) {
		StringBuilder sb = new StringBuilder();
		for (Object cell : pattern) {
			sb.append(((Integer) cell).intValue());
		}
		return sb.toString();
	}

	public static List stringToPattern(String string) {
		List<Integer> pattern = new ArrayList<Integer>();
		for (int i = 0; i < string.length(); i++) {
			pattern.add(Integer.valueOf(string.charAt(i) - '0'));
		}
		return pattern;
	}
}
