package com.xp.sharemanager;

/**
 * Icons of the share dialog's platform items.
 */
public final class PlatformIconIds {
  // Drawable resource identifiers

  /**
   * QQ icon
   */
  public static final int QQ = R.drawable.share_qq;
  /**
   * QZone icon
   */
  public static final int QZONE = R.drawable.share_qzone;
  /**
   * first secondary icon
   */
  public static final int SECONDARY = R.drawable.share_secondary;
  /**
   * second secondary icon
   */
  public static final int SECONDARY_2 = R.drawable.share_secondary_2;
  /**
   * Weibo icon
   */
  public static final int WEIBO = R.drawable.share_weibo;
}
