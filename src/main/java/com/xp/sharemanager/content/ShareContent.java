/*
 * Plain data holder for one share request. It carries title and summary text, an image as a Bitmap
 * or a file path, a target URL, a numeric share type that ShareHandler.share switches on, and a
 * zone flag that QqSharer reads to add cflag.
 */
package com.xp.sharemanager.content;

import android.graphics.Bitmap;

/**
 * ShareContent: 分享的内容
 *
 */
public final class ShareContent {
  /** title and summary**/
  String title, summary;
  /** image bitmap**/
  Bitmap image;
  /**imagePath**/
  String imagePath;
  /** targetUrl **/
  String targetUrl;

  /** 分享的类型**/
  int shareType;
  /** 是否点击的qq空间分享**/
  boolean zoneShare;

  public final String getTitle() {
    return title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getSummary() {
    return summary;
  }

  public final void setSummary(String summary) {
    this.summary = summary;
  }

  public final Bitmap getImage() {
    return image;
  }

  public final void setTargetUrl(String targetUrl) {
    this.targetUrl = targetUrl;
  }

  public final String getTargetUrl() {
    return targetUrl;
  }

  public final void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  /**
   * Defaults to 0, which ShareHandler.share rejects as a type error until setShareTypeWeb sets 3.
   */
  public final int getShareType() {
    return shareType;
  }

  public final void setShareTypeWeb() {
    this.shareType = 3;
  }

  public final boolean isZoneShare() {
    return zoneShare;
  }

  public final void markZoneShare() {
    this.zoneShare = true;
  }

  public final String getImagePath() {
    return imagePath;
  }
}
