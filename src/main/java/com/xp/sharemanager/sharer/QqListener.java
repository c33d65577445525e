/*
 * Callback passed with every QQ request from QqSharer. Each of its three a overloads shows a long
 * toast from a string resource, using the owning sharer's context.
 */
package com.xp.sharemanager.sharer;

import android.widget.Toast;

import com.xp.sharemanager.StringIds;

final class QqListener implements com.tencent.tauth.a {
  final QqSharer owner;

  QqListener(QqSharer sharer) {
    owner = sharer;
  }

  @Override
  public final void a() {
    Toast.makeText(owner.context, StringIds.QQ_CANCEL,
        Toast.LENGTH_LONG).show();
  }

  @Override
  public final void a(com.tencent.tauth.c uiError) {
    Toast.makeText(owner.context, StringIds.QQ_ERROR, Toast.LENGTH_LONG)
        .show();
  }

  @Override
  public final void a(Object response) {
    Toast.makeText(owner.context, StringIds.QQ_COMPLETE,
        Toast.LENGTH_LONG).show();
  }

}
