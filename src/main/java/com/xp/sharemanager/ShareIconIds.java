/*
 * Holds one fixed integer resource id, exposed as the SHARE_ICON constant.
 */
package com.xp.sharemanager;

public final class ShareIconIds {
  /**
   * resource id
   */
  public static final int SHARE_ICON = 2131230720;
}
