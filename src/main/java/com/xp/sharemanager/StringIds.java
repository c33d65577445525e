package com.xp.sharemanager;

/**
 * Texts of the share dialog and of the toasts the sharers show.
 */
public final class StringIds {
  // String resource identifiers

  /**
   * QQ client not installed
   */
  public static final int QQ_NOT_INSTALLED = R.string.share_qq_not_installed;
  /**
   * secondary client not installed
   */
  public static final int SECONDARY_NOT_INSTALLED = R.string.share_secondary_not_installed;
  /**
   * Weibo client not installed
   */
  public static final int WEIBO_NOT_INSTALLED = R.string.share_weibo_not_installed;
  /**
   * label of the QQ item
   */
  public static final int QQ_SHARE_LABEL = R.string.share_qq_label;
  /**
   * label of the QZone item
   */
  public static final int QZONE_LABEL = R.string.share_qzone_label;
  /**
   * label of the first secondary item
   */
  public static final int SECONDARY_LABEL = R.string.share_secondary_label;
  /**
   * label of the second secondary item
   */
  public static final int SECONDARY_LABEL_2 = R.string.share_secondary_label_2;
  /**
   * label of the Weibo item
   */
  public static final int WEIBO_LABEL = R.string.share_weibo_label;
  /**
   * QQ share cancelled
   */
  public static final int QQ_CANCEL = R.string.share_qq_cancel;
  /**
   * QQ share failed
   */
  public static final int QQ_ERROR = R.string.share_qq_error;
  /**
   * QQ share complete
   */
  public static final int QQ_COMPLETE = R.string.share_qq_complete;
  /**
   * an image without a path is not shared
   */
  public static final int IMAGE_TIP = R.string.share_image_tip;
}
