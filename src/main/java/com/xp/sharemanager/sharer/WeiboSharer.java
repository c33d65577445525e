/*
 * Builds Weibo SDK request objects from a ShareContent branch and sends each through the API
 * object from ShareManager, casting the context to Activity. shareBitmap and shareImagePath wrap
 * one image object in an h instance. shareText and shareWeb fill an i instance with whichever
 * text, image and web page objects are available. Each request gets
 * String.valueOf(System.currentTimeMillis()) as its a field just before the send.
 */
package com.xp.sharemanager.sharer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.h;
import com.sina.weibo.sdk.api.i;
import com.sina.weibo.sdk.api.share.f;
import com.xp.sharemanager.ShareManager;

import java.util.UUID;

public final class WeiboSharer extends ShareHandler{

  @Override
  public final void shareBitmap(Bitmap bitmap) {
    h weibo = new h();

    // 1. 初始化微博的分享消息(图片)
    com.sina.weibo.sdk.api.ImageObject imageObject =
        new com.sina.weibo.sdk.api.ImageObject();
    imageObject.a(bitmap);
    weibo.a = imageObject;
    // 2.发送请求消息到微博，唤起微博分享界面
    com.sina.weibo.sdk.api.share.e request =
        new com.sina.weibo.sdk.api.share.e();
    request.a = String.valueOf(System.currentTimeMillis());
    request.b = weibo;
    ShareManager.getWeiboApi().a((Activity) context, request);
  }
  
  @Override
  public final void shareImagePath(String imagePath) {
    h weibo = new h();

    // 1. 初始化微博的分享消息(图片)
    com.sina.weibo.sdk.api.ImageObject imageObject =
        new com.sina.weibo.sdk.api.ImageObject();
    // BitmapFactory.decodeFile returns null when the path cannot be decoded, and the result is
    // handed straight to the image object.
    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
    imageObject.a(bitmap);
    weibo.a = imageObject;
    // 2.发送请求消息到微博，唤起微博分享界面
    com.sina.weibo.sdk.api.share.e request =
        new com.sina.weibo.sdk.api.share.e();
    request.a = String.valueOf(System.currentTimeMillis());
    request.b = weibo;
    ShareManager.getWeiboApi().a((Activity) context, request);
  }

  @Override
  public final void shareText(String title, String summary) {
    // An empty title becomes null and an empty summary falls back to it, so the text is the
    // summary, else the title; with both empty nothing is sent. For example, title "Hi" and
    // summary "" sends "Hi".
    if(TextUtils.isEmpty(title)) {
      title = null;
    }
    
    if(TextUtils.isEmpty(summary)) {
      summary = title;
    }
    
    if(TextUtils.isEmpty(summary)) {
      Log.e(tag, "Weibo-> ShareWeb ,shareText = null");
      return;
    }
    i weibo = new i();

    // 1. 初始化微博的分享消息(文字)
      TextObject textObject = new TextObject();
      textObject.g = summary;
      weibo.a = textObject;
    // 2.发送请求消息到微博，唤起微博分享界面
    f request =
        new f();
    request.a = String.valueOf(System.currentTimeMillis());
    request.b = weibo;
    ShareManager.getWeiboApi().a((Activity) context, request);
  }

  @Override
  public final void shareWeb(String targetUrl, String title,
      String summary, Bitmap image, String imagePath) {
    i weibo = new i();
    
    //1.初始化微博文本
    String textTxt = "";
    // The summary overrides the title: title "A" with summary "B" gives text "B". The title then
    // reaches only the web page object, when one is added.
    if(!TextUtils.isEmpty(title)) {
      textTxt = title;
    }
    if(!TextUtils.isEmpty(summary)) {
      textTxt = summary;
    }
    
    if(!TextUtils.isEmpty(textTxt)) {
      TextObject textObj = new TextObject();
      textObj.g = textTxt;
      weibo.a = textObj;
    }
    
    //2. 初始化微博的分享图片
    if(image == null && !TextUtils.isEmpty(imagePath)) {
      image = BitmapFactory.decodeFile(imagePath);
    }
    if(image != null && image.getByteCount() != 0) {
      com.sina.weibo.sdk.api.ImageObject imageObject =
          new com.sina.weibo.sdk.api.ImageObject();
      imageObject.a(image);
      weibo.b = imageObject;
    }
    
    // 3. 初始化微博的网页
    if (!TextUtils.isEmpty(targetUrl) && !targetUrl.equals(defaultUrl)) {
      com.sina.weibo.sdk.api.WebpageObject mediaObject =
          new WebpageObject();
      // A random UUID with its dashes removed, leaving 32 hex characters, is stored in c.
      mediaObject.c = UUID.randomUUID().toString()
          .replace("-", "");
      if(!TextUtils.isEmpty(title)) {
        mediaObject.d = title;
      }
      
      if(!TextUtils.isEmpty(summary)) {
        mediaObject.e = summary;
      }
      mediaObject.a = targetUrl;
      mediaObject.g = textTxt;
      weibo.c = mediaObject;
    }
    
    // 4.发送请求消息到微博，唤起微博分享界面
    f request =
        new f();
    request.a = String.valueOf(System.currentTimeMillis());
    request.b = weibo;
    ShareManager.getWeiboApi().a((Activity) context, request);
  }

}
