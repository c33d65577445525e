package com.xp.sharemanager;

/**
 * The dialog and item layouts must define these ids, because ShareManager looks them up.
 */
public final class ViewIds {
  // View resource identifiers ----- 加载布局文件

  /**
   * icon id
   */
  public static final int ICON = R.id.icon;
  /**
   * text id
   */
  public static final int TEXT = R.id.text;
  /**
   * platform_list id
   */
  public static final int PLATFORM_LIST = R.id.platform_list;
}
