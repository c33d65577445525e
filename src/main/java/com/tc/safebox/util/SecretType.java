/*
 * Names each kind of login secret that SecretStore maps to its own provider row.
 */
package com.tc.safebox.util;

public enum SecretType {
	PATTERN, PWD, PWD_LAST3, PWD_QUESTION, PWD_ANSWER
}
