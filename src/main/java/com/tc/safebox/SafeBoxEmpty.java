/*
 * A final class with no members beyond its implicit default constructor.
 */
package com.tc.safebox;

final public class SafeBoxEmpty {
}
