package com.xp.sharemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of the share dialog that ShareManager adds one platform item to per platform, in the
 * order they are added.
 */
public class PlatformLayout extends LinearLayout {

  public PlatformLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
