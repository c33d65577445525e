/*
 * An empty final class that declares no members and holds no state.
 */
package com.xp.sharemanager;

public final class ExtraResourceIds {
}
