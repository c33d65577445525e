package com.xp.sharemanager;

/**
 * The DIALOG root must be a LinearLayout holding a PlatformLayout; PLATFORM_ITEM must hold ICON
 * and TEXT.
 */
public final class LayoutIds {
  // View layout identifiers ----加载布局文件

  /**
   * 整个分享的Dialog
   */
  public static final int DIALOG = R.layout.dialog;
  
  /**
   * 每一个分享图标占的布局
   */
  public static final int PLATFORM_ITEM = R.layout.platform_item;
}
