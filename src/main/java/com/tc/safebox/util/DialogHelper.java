/*
 * Builds and shows a custom two-button alert dialog from the alert_dialog layout. Both showDialog
 * overloads resolve string resources and hand off to showDialogMessage, which fills in the title
 * and message, restyles the dialog when hasTitle is false, and wires CancelListener and OkListener
 * to the buttons.
 */
package com.tc.safebox.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tc.safebox.R;

public final class DialogHelper {
	public static void showDialog(final Activity activity,
			final boolean hasTitle, final int titleId, final int messageId,
			final DialogCallback callback) {
		final String title = activity.getString(titleId);
		final String message = activity.getString(messageId);
		showDialogMessage(activity, hasTitle, title, message, callback);
	}

	public static void showDialog(final Activity activity,
			final boolean hasTitle, final int titleId, final String message,
			final DialogCallback callback) {
		final String title = activity.getString(titleId);
		showDialogMessage(activity, hasTitle, title, message, callback);
	}

	private static void showDialogMessage(final Activity activity,
			final boolean hasTitle, final String title, final String msg,
			final DialogCallback callback) {
		final View contentView = activity.getLayoutInflater().inflate(
				R.layout.alert_dialog, null);
		final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
		dialog.setContentView(contentView);
		final TextView titleView = (TextView) contentView
				.findViewById(R.id.dialog_title);
		final TextView messageView = (TextView) contentView
				.findViewById(R.id.message);
		titleView.setText(title);
		messageView.setText(msg);
		// Without a title, the title's drawables and left margin are removed and it is centred,
		// while the message is left-aligned.
		if (!hasTitle) {
			titleView.setCompoundDrawables(null, null, null, null);
			// The cast requires the title to sit inside a LinearLayout in alert_dialog; any other
			// parent throws ClassCastException.
			final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView
					.getLayoutParams();
			lp.leftMargin = 0;
			titleView.setGravity(Gravity.CENTER);
			messageView.setGravity(Gravity.LEFT);
		}
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(
				new CancelListener(dialog, callback));
		contentView.findViewById(R.id.btn_ok).setOnClickListener(
				new OkListener(dialog, callback));
		// With a null callback there is nothing to notify, so only OK remains and it just
		// dismisses the dialog.
		if (callback == null) {
			contentView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		}
		dialog.show();
	}
}
