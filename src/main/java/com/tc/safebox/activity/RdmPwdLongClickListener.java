/*
 * A long press opens the random password settings screen by its implicit action. Returning true
 * consumes the long press, so no ordinary click follows it.
 */
package com.tc.safebox.activity;

import android.content.Intent;
import android.view.View;

 final class RdmPwdLongClickListener implements View.OnLongClickListener {

	RdmPwdLongClickListener(ItemsActivity outer) {
		this.outer = outer;
	}

	@Override
	public final boolean onLongClick(View v) {
		 Intent intent = new Intent("safebox.action.rmd_pwd_settings");
		 outer.startActivity(intent);
		return true;
	}

	private final ItemsActivity outer;
}
