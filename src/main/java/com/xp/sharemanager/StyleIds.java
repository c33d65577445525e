package com.xp.sharemanager;

/**
 * Theme passed to the Dialog constructor each time the share dialog is built.
 */
public final class StyleIds {
  // Style resource identifier ----加载自定义分享布局Dialog的样式

  /**
   * DialogTheme id
   */
  public static final int DIALOG_THEME = R.style.DialogTheme;
}
