/*
 * Holds one fixed integer resource id, exposed as the DIMEN constant.
 */
package com.xp.sharemanager;

public final class DimenIds {
  /**
   * resource id
   */
  public static final int DIMEN = 2131165184;
}
