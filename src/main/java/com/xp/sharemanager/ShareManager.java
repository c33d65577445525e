/*
 * Keeps the share state in static fields. init stores the context, keeps the QQ and Weibo API
 * objects returned by the SDK calls when an id or key is given, and records whether each client
 * package is installed. showShareDialog stores the content and builds a bottom-anchored dialog
 * with one tagged item per enabled platform. PlatformClickListener and the sharers read these
 * fields, so init must run with an Activity context before showShareDialog, and clicks share
 * whatever content was shown last.
 */
package com.xp.sharemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.l;
import com.tencent.tauth.b;
import com.xp.sharemanager.util.PackageChecker;
import com.xp.sharemanager.content.ShareContent;
import com.xp.sharemanager.widget.PlatformLayout;

/**
 * ShareManager: 第三方分享的管理类.主要是初始化时检测QQ,新浪微博客户端的安装情况.
 * 决定当前平台显示的分享模块,提供分享方法
 * 
 * Share manager: init with appId, check whether the clients are installed,
 * and show the share dialog
 */
public final class ShareManager {
  
  /** LogTag**/
  static String logTag = "ShareManager";
  /** Activity上下文 **/
  static Context appContext;
  /** 弹出框dialog **/
  static Dialog shareDialog;
  /**监听点击事件**/
  static View.OnClickListener platformClickListener = new PlatformClickListener();
  /** 分享的内容 **/
  static ShareContent shareContent;
  
  /** qq 安装情况 **/
  public static boolean qqInstalled;
  /** 新浪微博客户端 安装情况 **/
  public static boolean weiboInstalled;
  /** 其他应用 安装情况 **/
  public static boolean secondaryInstalled;
  
  /** qq分享接口实例对象 **/
  private static b tencentApi;
  /** qq客户端可用 **/
  private static boolean qqEnabled;
  
  /** 新浪微博分享接口实例对象 **/
  private static com.sina.weibo.sdk.api.share.d weiboApi;
  /** 新浪微博客户端可用 **/
  private static boolean weiboEnabled;
  
  /** 其他应用客户端可用**/
  private static boolean secondaryEnabled;

  /**
   * getAppContext:(方便子类获取context).
   * @return Context
   */
  public static Context getAppContext() {
    return appContext;
  }

  /**
   * @return the tencentApi
   */
  public static b getTencentApi() {
    return tencentApi;
  }
  /**
   * getWeiboApi: 新浪微博分享接口实例对象.
   *
   * @return the weiboApi
   */
  public static com.sina.weibo.sdk.api.share.d getWeiboApi() {
    return weiboApi;
  }

  /**
   * init: 初始化appContext,制定分享的appId,
   * @param context
   * @param qqAppId
   * @param weiboAppKey
   */
  public static void init(Context context, String qqAppId, String weiboAppKey) {
    // Stored before any check, so the sharers can fetch it even when neither id is given;
    // showShareDialog and addPlatformItem cast it to Activity.
    appContext = context;

    // The null check makes a repeat init keep the first API object and skip the install check
    // again; a null or empty id leaves QQ disabled, so its two dialog items are never added.
    if (!TextUtils.isEmpty(qqAppId) && tencentApi == null) {
      // 分享所需实例对象. 传入自己qqAPPID,
      tencentApi = b.a(qqAppId, context);
      qqEnabled = true;
      // Enabled and installed are kept apart: an enabled but missing client still shows its items,
      // and the click handler then answers with a toast instead of sharing.
      qqInstalled = PackageChecker.isInstalled(context, "com.tencent.mobileqq");
    }
 
    if (!TextUtils.isEmpty(weiboAppKey) && weiboApi == null) {
      weiboApi = l
          .a(context, weiboAppKey);
      weiboApi.a();
      weiboEnabled = true;
      weiboInstalled =
          PackageChecker.isInstalled(context, "com.sina.weibo");
    }
  }
 
  /**
   * showShareDialog: 展示分享Dialog
   * @param content
   */
  public static void showShareDialog(ShareContent content) {
    // Each call replaces both the content and the dialog, so the newest call decides what every
    // click shares.
    shareContent = content;
    
    // 创建的分享悬浮框
    shareDialog = new Dialog(appContext, StyleIds.DIALOG_THEME);
    LinearLayout mainLayout =
        (LinearLayout) ((Activity) appContext).getLayoutInflater().inflate(
            LayoutIds.DIALOG, null);

    PlatformLayout platformListLayout =
        (PlatformLayout) mainLayout.findViewById(ViewIds.PLATFORM_LIST);

    // Add platform items. 添加各平台的分享图标,并添加点击监听
    if (qqEnabled) {
      // Tags 0 to 4 are the values PlatformClickListener switches on; changing a tag here needs
      // the same change in its switch.
      addPlatformItem(platformListLayout, PlatformIconIds.QQ,
          StringIds.QQ_SHARE_LABEL, 0);
      addPlatformItem(platformListLayout, PlatformIconIds.QZONE,
          StringIds.QZONE_LABEL, 1);
    }
    if (secondaryEnabled) {
      addPlatformItem(platformListLayout, PlatformIconIds.SECONDARY,
          StringIds.SECONDARY_LABEL, 2);
      addPlatformItem(platformListLayout, PlatformIconIds.SECONDARY_2,
          StringIds.SECONDARY_LABEL_2, 3);
    }

    if (weiboEnabled) {
      addPlatformItem(platformListLayout, PlatformIconIds.WEIBO,
          StringIds.WEIBO_LABEL, 4);
    }
    mainLayout.setMinimumWidth(10000);    

    // 加载样式
    WindowManager.LayoutParams wl = shareDialog.getWindow().getAttributes();
    wl.x = 0;
    wl.y = -1000;
    // Bottom gravity anchors the dialog window to the bottom of the screen; the changed attributes
    // are applied before the content is set and the dialog shown.
    wl.gravity = Gravity.BOTTOM;
    shareDialog.onWindowAttributesChanged(wl);
    shareDialog.setCanceledOnTouchOutside(true);
    shareDialog.setContentView(mainLayout);
    shareDialog.show();
  }

  /**
   * addPlatformItem: 增加每个分享应用
   * @param parentLayout
   * @param imageRsId
   * @param textRsId
   * @param tag
   */
  private static void addPlatformItem(PlatformLayout parentLayout,
      int imageRsId, int textRsId, int tag) {
    

    // Inflated against parentLayout with attachToRoot false, so the item receives the parent's
    // layout params but is attached only by the addView below.
    View item =
        ((Activity) appContext).getLayoutInflater().inflate(
            LayoutIds.PLATFORM_ITEM, parentLayout, false);
    ImageView icon = (ImageView) item.findViewById(ViewIds.ICON);
    TextView text = (TextView) item.findViewById(ViewIds.TEXT);

    icon.setImageResource(imageRsId);
    text.setText(appContext.getString(textRsId));

    // The int is boxed to Integer, the type PlatformClickListener casts back from.
    item.setTag(tag);
    parentLayout.addView(item);

    // 设置点击事件
    item.setOnClickListener(platformClickListener);
  }
}
