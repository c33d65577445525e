/*
 * Routes a click on a share-dialog item to a sharer. The Integer tag set by
 * ShareManager.addPlatformItem picks the platform. The matching install flag in ShareManager then
 * decides between a not-installed toast and a share of ShareManager.shareContent. Everything here
 * reads ShareManager's static fields, so showShareDialog must have run before any click arrives.
 */
package com.xp.sharemanager;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.xp.sharemanager.sharer.NoOpSharer;
import com.xp.sharemanager.sharer.QqSharer;
import com.xp.sharemanager.sharer.WeiboSharer;

final class PlatformClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View v) {
    // The cast expects the Integer tag set in addPlatformItem, and tags 0 to 4 match the items
    // ShareManager adds; any other value falls through to default.
    int tag = (Integer) v.getTag();
    Log.d(ShareManager.logTag, "onClick -> tag ="+tag);
    switch (tag) {
    case 0:
      // qq分享好友
      if (!ShareManager.qqInstalled) {
        Toast.makeText(ShareManager.appContext, StringIds.QQ_NOT_INSTALLED,
            Toast.LENGTH_SHORT).show();
      } else {
        new QqSharer().share(ShareManager.shareContent);
      }
      break;
    case 1:
      // qq分享qqzone
      if (!ShareManager.qqInstalled) {
        Toast.makeText(ShareManager.appContext, StringIds.QQ_NOT_INSTALLED,
            Toast.LENGTH_SHORT).show();
      } else {
        // markZoneShare must come before share so QqSharer adds cflag. Nothing resets it, so the stored
        // content keeps the flag for later shares.
        ShareManager.shareContent.markZoneShare();
        new QqSharer().share(ShareManager.shareContent);
      }
      break;
    case 2:
      // 分享其他 朋友
      if (!ShareManager.secondaryInstalled) {
        Toast.makeText(ShareManager.appContext, StringIds.SECONDARY_NOT_INSTALLED,
            Toast.LENGTH_SHORT).show();
      } else {
        new NoOpSharer().share(ShareManager.shareContent);
      }
      break;
    case 3:
      // 分享其他 朋友圈
      if (!ShareManager.secondaryInstalled) {
        Toast.makeText(ShareManager.appContext, StringIds.SECONDARY_NOT_INSTALLED,
            Toast.LENGTH_SHORT).show();
      } else {
        ShareManager.shareContent.markZoneShare();
        new NoOpSharer().share(ShareManager.shareContent);
      }
      break;
    case 4:
      // 分享微博
      if (!ShareManager.weiboInstalled) {
        Toast.makeText(ShareManager.appContext, StringIds.WEIBO_NOT_INSTALLED,
            Toast.LENGTH_SHORT).show();
      } else {
        new WeiboSharer().share(ShareManager.shareContent);
      }
      break;

    default:
      break;
    }
    // Runs after every branch, including the not-installed toasts and unknown tags, so a handled
    // click closes the dialog whatever it did.
    ShareManager.shareDialog.dismiss();
  }
}
