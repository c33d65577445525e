// Stand-in for the Tencent QQ SDK's result listener (obfuscated names kept). The share stand-in
// never calls it: the QQ app's answer does not come back through this path.
package com.tencent.tauth;

public interface a {

	/**
	 * The user cancelled.
	 */
	void a();

	/**
	 * The request failed.
	 */
	void a(c error);

	/**
	 * The request completed with response.
	 */
	void a(Object response);
}
