/*
 * Base for the per-platform sharers. share() rejects null content, copies the app context from
 * ShareManager and the content into fields, and then dispatches by share type to one of four
 * abstract hooks: 1 for text, 2 for an image path or Bitmap, 3 for a web page. Subclasses read
 * context and content inside the hooks, so the hooks must be reached through share(), which sets
 * both first.
 */
package com.xp.sharemanager.sharer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xp.sharemanager.ShareManager;
import com.xp.sharemanager.content.ShareContent;

/**
 * ShareHandler: 分享抽象类.
 * 主要分享的方法
 * 适应对象:
 *       text : 分享的是文字,
 *       bitmap: 分享的是 bitmap对象,
 *       string: 分享的是 图片文件路径,
 *       web   : 分享web页
 */
public abstract class ShareHandler {

  /** logTag**/
  protected String tag = "ShareManager";
  /** 默认分享url**/
  protected String defaultUrl = "http:\\www.baidu.com";
  /** context **/
  protected Context context;
  /** 分享的内容 **/
  protected ShareContent content;

  /**
   * shareBitmap: 分享bitmap对象
   *
   * @param bitmap
   */
  public abstract void shareBitmap(Bitmap bitmap);
  
  /**
   * shareImagePath: 分享图片文件路径
   * @param imagePath
   */
  public abstract void shareImagePath(String imagePath);

  /**
   * shareText: 分享文字
   * @param title
   * @param summary
   */
  public abstract void shareText(String title, String summary);

  /**
   * 分享web页
   * @param targetUrl
   * @param title
   * @param summary
   * @param image
   * @param imagePath
   */
  public abstract void shareWeb(String targetUrl, String title,
      String summary, Bitmap image, String imagePath);
  
  
  /**
   * share: 根据分享类型分享内容
   * @param shareContent
   */
  public final void share(ShareContent shareContent) {
    if (shareContent == null) {
      Log.e(tag, "share ,content = null");
      return;
    }
    // Fetched on each call, so a sharer uses whatever context ShareManager.init stored last.
    context = ShareManager.getAppContext();

    content = shareContent;
    int shareType = shareContent.getShareType();
    
    // Rejects 0, the default of a ShareContent whose type was never set, and anything above 3, so
    // the default branch below is never reached.
    if (shareType <= 0 || shareType > 3) {
      Log.e(tag, "SHARE_TYPE ERROR!");
      return;
    }

    // 分享类型的场景
    switch (shareType) {
    case 1:// text
      Log.d(tag, "SHARE_TYPE_TEXT");

      // Null or empty title and summary are passed on as "", so shareText never receives null.
      String title = "";
      String summary = "";
      if (!TextUtils.isEmpty(shareContent.getTitle())) {
        title = shareContent.getTitle();
      }
      if (!TextUtils.isEmpty(shareContent.getSummary())) {
        summary = shareContent.getSummary();
      }
      shareText(title, summary);
      break;
    case 2:
        // 优先使用文件路径, 否则使用bitmap
        Log.d(tag, "SHARE_TYPE_IMAGE");
        Bitmap bitmap = shareContent.getImage();
        String imagePath = shareContent.getImagePath();
        
        // A non-empty path wins and the Bitmap is ignored; with no path, a null or zero-byte
        // Bitmap ends the share with only a log line.
        if (!TextUtils.isEmpty(imagePath)) {
          shareImagePath(imagePath);
          break;
        } else if(bitmap == null || bitmap.getByteCount() == 0) {
          Log.e(tag, "ShareImage ,Bitmap and imagePath = null");
          return;
        }
        
        shareBitmap(bitmap);
      break;
    case 3:// web 分享web页
      Log.d(tag, "SHARE_TYPE_WEB");
      String url = this.content.getTargetUrl();
      // An empty target URL becomes defaultUrl, which WeiboSharer compares against to leave out
      // the web page object.
      if (TextUtils.isEmpty(url)) {
        url = defaultUrl;
      }
      shareWeb(url, this.content.getTitle(), this.content.getSummary(),
          shareContent.getImage(), shareContent.getImagePath());
      break;

    default:
      break;
    }

  }
}
