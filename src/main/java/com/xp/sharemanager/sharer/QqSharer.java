/*
 * Turns each branch of a ShareContent into a Bundle with a numeric req_type and string keys. It
 * adds cflag 1 when the content is marked for a zone share, then passes the Bundle with a
 * QqListener to the API object from ShareManager. Bitmaps are never sent: shareBitmap, and
 * shareWeb when only a Bitmap is given, show the image tip toast instead. The context is cast to
 * Activity.
 */
package com.xp.sharemanager.sharer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xp.sharemanager.ShareManager;
import com.xp.sharemanager.StringIds;

public final class QqSharer extends ShareHandler {
  /**分享状态监听**/
  private com.tencent.tauth.a qqListener = new QqListener(this);

  /**
   * 不支持bitmap分享, 只显示提示
   */
  @Override
  public final void shareBitmap(Bitmap bitmap) {
    Toast.makeText(context, context.getString(StringIds.IMAGE_TIP),
        Toast.LENGTH_LONG).show();
  }
  
  @Override
  public final void shareImagePath(String imagePath) {
    Bundle imageParams = new Bundle();
    imageParams.putInt("req_type", 5);
    imageParams.putString("imageLocalUrl",
        imagePath);
    
    // 分享空间
    if (content.isZoneShare()) {
      // cflag is added only after the QZone item called markZoneShare; friend shares leave the key out.
      imageParams.putInt("cflag", 1);
    }
    ShareManager.getTencentApi().a((Activity) context, imageParams,
        qqListener);
  }

  @Override
  public final void shareText(String title, String summary) {
    Bundle textParams = new Bundle();
    textParams.putInt("req_type", 6);
    textParams.putString("title", title);
    textParams
        .putString("summary", summary);
    // 分享空间
    if (content.isZoneShare()) {
      textParams.putInt("cflag", 1);
    }
    ShareManager.getTencentApi().a((Activity) context, textParams,
        qqListener);
  }

  @Override
  public final void shareWeb(String url, String title, String summary,
      Bitmap image, String imagePath) {
    Bundle webParams = new Bundle();
    webParams.putInt("req_type", 1);
    // A missing title or summary is only logged; its key is left out and the request is still
    // sent.
    if (!TextUtils.isEmpty(title)) {
      webParams.putString("title", title);
    } else {
      Log.e(tag, "QQ-> ShareWeb ,title = null");
    }

    if (!TextUtils.isEmpty(summary)) {
      webParams.putString("summary",
          summary);
    } else {
      Log.e(tag, "QQ-> ShareWeb ,summary = null");
    }

    // A path wins over a Bitmap, and a Bitmap alone only produces the tip toast, so that request
    // goes out without an image.
    if (!TextUtils.isEmpty(imagePath)) {
      webParams.putString("imageLocalUrl",
          imagePath);
    } else if (image != null) {
      Toast.makeText(context, context.getString(StringIds.IMAGE_TIP),
          Toast.LENGTH_LONG).show();
    } else {
      Log.e(tag, "QQ-> ShareWeb ,imagePath = null");
    }

    // When reached through share(), url is never empty, because an empty target URL has already
    // been replaced by defaultUrl.
    webParams.putString("targetUrl", url);
    if (content.isZoneShare()) {
      webParams.putInt("cflag", 1);
    }

    ShareManager.getTencentApi().a((Activity) context, webParams,
        qqListener);
  }

  

}
