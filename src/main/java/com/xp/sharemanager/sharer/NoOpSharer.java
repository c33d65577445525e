/*
 * Sharer whose four hooks have empty bodies, so share() only validates the content, logs and picks
 * a branch.
 */
package com.xp.sharemanager.sharer;

import android.graphics.Bitmap;

public final class NoOpSharer extends ShareHandler {

  @Override
  public void shareBitmap(Bitmap bitmap) {
  }
  @Override
  public void shareImagePath(String imagePath) {
  }

  @Override
  public void shareText(String title, String summary) {
  }

  @Override
  public void shareWeb(String targetUrl, String title, String summary,
      Bitmap image, String imagePath) {
  }
  

}
