/*
 * Shows the groups as tiles in a draggable grid that always ends with an "add" tile, plus a popup
 * menu with settings, share and about entries. reloadGroups rebuilds the whole grid from the group
 * rows in sort_id order, and addGroupTile labels each tile with the count of that group's view
 * items and fills its thumbnails through bindAvatars. onActivityResult either refreshes the one
 * edited tile in place or rebuilds the grid. Red dots on the menu entries are read from
 * preferences and cleared for good once an entry is used; the top-level dot hides when both are
 * cleared. Two back presses within 2000 ms finish every activity held by ActivityStack.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tc.safebox.GroupColumns;
import com.tc.safebox.R;
import com.tc.safebox.ViewItemColumns;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.Constants;
import com.tc.safebox.util.ImageUtil;
import com.tc.safebox.widget.DraggableGridView;
import com.tc.safebox.widget.IconThumbnailsView;
import com.tc.tcframework.util.ActivityTransitions;
import com.tc.tcframework.util.PrefsStore;
import com.xp.sharemanager.ShareManager;
import com.xp.sharemanager.content.ShareContent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends Activity implements View.OnClickListener {

	DraggableGridView groupGrid;
	private long lastBackPressTime;
	/**
	 * Static, so every instance shares it; onActivityResult uses it as the child index of the tile
	 * to refresh, so it must still match that tile's position in groupGrid.
	 */
	static int editedIndex;
	ContentResolver resolver;
	/**
	 * Static, so the entry animation is set up only by the first onStart in the process and not
	 * again when the activity is recreated.
	 */
	private static boolean animationPlayed;
	private PopupWindow popupMenu;
	private View menuAnchor;
	private View shareRedDot;
	private View settingsRedDot;
	private View newRedDot;
	/**
	 * Mirrors of the "show_share" and "show_settings" preferences; redDotVisible is their OR and
	 * drives the dot on the menu button.
	 */
	private boolean shareRedVisible;
	private boolean settingsRedVisible;
	private boolean redDotVisible;

	/**
	 * The first press, or any press more than 2000 ms after the last toast, only shows a toast and
	 * restarts the window. Example: a press at 10000 ms toasts; a press at 11500 ms (1500 ms
	 * later) exits; a press at 12500 ms would have toasted again instead.
	 */
	private void handleBack() {
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(getApplicationContext(), R.string.exiting, Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			ActivityStack.getInstance().finishAll();
		}
	}

	/**
	 * Reads the "avatar" column of every row after the cursor's current position, so callers must
	 * pass a cursor that has not been stepped yet. The caller keeps ownership and closes it. An
	 * empty cursor sets an empty list.
	 */
	private static void bindAvatars(View tile, Cursor cursor) {
		IconThumbnailsView thumbnails = (IconThumbnailsView) tile.findViewById(R.id.thumbs);
		List<String> imagePaths = new ArrayList<String>();
		while (cursor.moveToNext()) {
			imagePaths.add(cursor.getString(cursor.getColumnIndex("avatar")));
		}
		thumbnails.setThumbnails(imagePaths);
	}

	private void reloadGroups() {
		// Tiles are added with atEnd false because the add tile is not in the grid yet; it is
		// appended last, so it ends up as the final child.
		groupGrid.removeAllViews();
		Cursor cursor = resolver.query(GroupColumns.contentUri, null, null, null, "sort_id ASC");
		while (cursor.moveToNext()) {
			long groupId = cursor.getLong(cursor.getColumnIndex("_id"));
			String groupName = cursor.getString(cursor.getColumnIndex("group_name"));
			addGroupTile(groupName, false, groupId);
		}
		cursor.close();
		// The add tile is inflated against the grid for its layout params but not attached, then
		// added at the end explicitly.
		View addTile = this.getLayoutInflater().inflate(R.layout.group_tile_add, this.groupGrid, false);
		TextView addText = (TextView) addTile.findViewById(R.id.qs_text);
		addText.setText(getString(R.string.profiles_add));
		// The add icon sits above the text in portrait and to its left otherwise.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			addText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_add_n, 0, 0);
		} else {
			addText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_add_n, 0, 0, 0);
		}
		this.groupGrid.addView(addTile, this.groupGrid.getChildCount());
	}

	private void togglePopupMenu() {
		if (this.popupMenu.isShowing()) {
			this.popupMenu.dismiss();
		} else {
			this.popupMenu.showAsDropDown(this.menuAnchor);
		}
	}

	// shows the dialog for entering the name of a new group
	static void showAddGroupDialog(GroupActivity activity) {
		// The dialog is passed to both button listeners, and the OK button to the name watcher,
		// before the dialog is shown.
		View dialogView = activity.getLayoutInflater().inflate(R.layout.add_group_dialog, null);
		Dialog dialog = new Dialog(activity, R.style.DialogTheme);
		dialog.setContentView(dialogView);
		EditText groupNameText = (EditText) dialogView.findViewById(R.id.add_group);
		dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new DialogCancelListener(activity, dialog));
		Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new AddGroupClickListener(activity, groupNameText, dialog));
		groupNameText.addTextChangedListener(new AddGroupNameWatcher(activity, okButton));
		dialog.show();
	}

	/*
	 * add a group tile to the grid
	 * atEnd - true to insert the tile in front of the trailing add tile
	 */
	final void addGroupTile(String groupName, boolean atEnd, long groupId) {
		LayoutInflater inflater = this.getLayoutInflater();
		View groupTile = inflater.inflate(R.layout.group_tile, this.groupGrid, false);
		// The tile's tag carries the group id as a Long, so the group can be found from the view
		// alone.
		groupTile.setTag(Long.valueOf(groupId));
		String[] selectionArgs = { groupId + "" };
		// Matches the view items whose group_id is this group. The cursor's row count goes into
		// the label, then its rows feed bindAvatars before it is closed.
		Cursor cursor = resolver.query(ViewItemColumns.viewItemUri, null,
				"group_id = ?", selectionArgs, null);
		TextView tileText = (TextView) groupTile.findViewById(R.id.qs_text);
		tileText.setText(groupName + getString(R.string.group_item_count, cursor.getCount()));
		bindAvatars(groupTile, cursor);
		cursor.close();
		// atEnd true inserts at childCount - 1, just before the add tile. Example: with 3 group
		// tiles and the add tile (4 children), index 3 makes the new tile fourth and pushes the
		// add tile to fifth. reloadGroups passes false, which appends, because the add tile is not
		// there yet.
		if (atEnd) {
			this.groupGrid.addView(groupTile, this.groupGrid.getChildCount() - 1);
		} else {
			this.groupGrid.addView(groupTile, this.groupGrid.getChildCount());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// refresh the group tiles after a group was edited
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Missing extras read as 0.
				long newGroupId = data.getLongExtra("newGroupId", 0);
				long groupId = data.getLongExtra("groupId", 0);
				// Only a result with two different non-zero ids rebuilds the grid. Otherwise a
				// non-zero groupId refreshes just the tile at editedIndex, and groupId 0 changes
				// nothing. Example: groupId 5 and newGroupId 5 refresh in place; 5 and 7 reload
				// everything.
				if (newGroupId == 0 || groupId == 0 || newGroupId == groupId) {
					if (groupId != 0) {
						String groupName = data.getStringExtra("groupName");
						String[] selectionArgs = { groupId + "" };
						Cursor groupCursor = resolver.query(ViewItemColumns.viewItemUri, null,
								"group_id = ?", selectionArgs, null);
						View groupTile = groupGrid.getChildAt(editedIndex);
						TextView tileText = (TextView) groupTile.findViewById(R.id.qs_text);
						tileText.setText(groupName + getString(R.string.group_item_count, groupCursor.getCount()));
						bindAvatars(groupTile, groupCursor);
						groupCursor.close();
					}
				} else {
					reloadGroups();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		this.handleBack();
	}

	@Override
	public void onClick(View v) {
		// One handler serves the banner back button, the menu button and the three popup entries;
		// the red-dot check after the switch runs for every click.
		switch (v.getId()) {
		case R.id.top_banner_back:
			this.handleBack();
			break;
		case R.id.right_btn:
			this.togglePopupMenu();
			break;
		case R.id.settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			this.startActivity(intent);
			ActivityTransitions.playOpenAnimation(this);
			// The popup is closed after the settings screen is launched. The preference is written
			// so the dot stays hidden in later sessions, not just this one.
			this.togglePopupMenu();
			if (settingsRedVisible) {
				PrefsStore.putBoolean(this, "show_settings", false);
				this.settingsRedDot.setVisibility(View.INVISIBLE);
				this.settingsRedVisible = false;
			}
			break;
		case R.id.share:
			// check folder is created or not
			File fileDir = new File(Constants.storageDirectory);
			if (fileDir.exists() == false) {
				fileDir.mkdir();
			}
			// check logo is existed or not, and save logo
			File iconFile = new File(Constants.shareIconPath);
			if (iconFile.exists() == false) {
				Bitmap sourceIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
				byte[] iconByte = ImageUtil.toPngBytes(sourceIcon);
				// Only the encoded bytes are needed after this, so the decoded bitmap is released
				// at once.
				sourceIcon.recycle();
				FileOutputStream fileOut;
				try {
					fileOut = new FileOutputStream(iconFile);
					BufferedOutputStream bufferedOut = new BufferedOutputStream(fileOut);
					bufferedOut.write(iconByte);
					bufferedOut.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			this.togglePopupMenu();
			ShareContent shareContent = new ShareContent();
			shareContent.setTargetUrl(this.getString(R.string.share_url));
			shareContent.setShareTypeWeb();
			shareContent.setImagePath(Constants.shareIconPath);
			shareContent.setTitle(this.getString(R.string.share_title));
			// The summary is share_summary followed directly by share_url.
			shareContent.setSummary(this.getString(R.string.share_summary) + this.getString(R.string.share_url));
			ShareManager.showShareDialog(shareContent);
			if (shareRedVisible) {
				PrefsStore.putBoolean(this, "show_share", false);
				this.shareRedDot.setVisibility(View.INVISIBLE);
				this.shareRedVisible = false;
			}
			break;
		case R.id.about:
			this.togglePopupMenu();
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			aboutIntent.putExtra("callingActivity", this.getClass().getSimpleName());
			startActivity(aboutIntent);
			ActivityTransitions.playOpenAnimation(this);
			break;
		default:
			break;
		}
		// The top dot is only ever switched off here, once both entry flags are false. Example:
		// using share first leaves settings true, so the dot stays; using settings afterwards
		// hides it.
		if (redDotVisible == true) {
			redDotVisible = shareRedVisible || settingsRedVisible;
			if (false == redDotVisible) {
				newRedDot.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves the screen when ActivityStack reports the app as locked.
		if (false == ActivityStack.isUnlocked()) {
			finish();
		}
		resolver = this.getContentResolver();
		this.setContentView(R.layout.activity_groups);
		// Registered on ActivityStack so that finishAll from handleBack closes this activity too.
		ActivityStack.getInstance().push(this);
		this.groupGrid = (DraggableGridView) this.findViewById(R.id.grid_view);
		this.reloadGroups();
		this.groupGrid.setRearrangeListener(new GroupItemListener(this));
		this.groupGrid.setItemClickListener(new GroupItemClickListener(this));
		((TextView) this.findViewById(R.id.top_banner_title)).setText(R.string.app_name);
		this.menuAnchor = this.findViewById(R.id.right_btn);
		this.menuAnchor.setVisibility(View.VISIBLE);
		this.menuAnchor.setOnClickListener(this);
		this.newRedDot = this.findViewById(R.id.new_red);
		this.findViewById(R.id.top_banner_back).setVisibility(View.VISIBLE);
		this.findViewById(R.id.top_banner_back).setOnClickListener(this);
		// Both preferences default to true, so on first run both dots show until their entries are
		// used.
		this.shareRedVisible = PrefsStore.getBoolean(this, "show_share", true);
		this.settingsRedVisible = PrefsStore.getBoolean(this, "show_settings", true);
		this.redDotVisible = shareRedVisible || settingsRedVisible;
		if (redDotVisible) {
			newRedDot.setVisibility(View.VISIBLE);
		} else {
			newRedDot.setVisibility(View.INVISIBLE);
		}
		View popupView = this.getLayoutInflater().inflate(R.layout.popup_menu, null);
		// A focusable, outside-touchable popup closes when touched outside; on older platform
		// versions that only works once a background drawable is set, which is why an empty
		// BitmapDrawable is set below.
		this.popupMenu = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.popupMenu.setFocusable(true);
		this.popupMenu.setOutsideTouchable(true);
		this.popupMenu.setAnimationStyle(R.style.PopupAnimation);
		View settings = popupView.findViewById(R.id.settings);
		View share = popupView.findViewById(R.id.share);
		View about = popupView.findViewById(R.id.about);
		this.shareRedDot = popupView.findViewById(R.id.share_red);
		this.settingsRedDot = popupView.findViewById(R.id.settings_red);
		if (this.settingsRedVisible) {
			settingsRedDot.setVisibility(View.VISIBLE);
		}
		if (this.shareRedVisible) {
			shareRedDot.setVisibility(View.VISIBLE);
		}
		settings.setOnClickListener(this);
		share.setOnClickListener(this);
		about.setOnClickListener(this);
		this.popupMenu.setBackgroundDrawable(new BitmapDrawable());
		this.popupMenu.update();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the popup, but the event is still passed to super, so it is not
		// consumed here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.togglePopupMenu();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ShareManager is set up again on each resume, before any share dialog can be opened from
		// onClick.
		ShareManager.init(this, "APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER");
	}

	// fade and slide in the grid tiles the first time
	@Override
	protected void onStart() {
		super.onStart();
		if (false == animationPlayed) {
			// Each tile fades from alpha 0 and slides down from one parent height above its place
			// (the from-Y of -1.0 is relative to the parent), both over 150 ms. The 0.8 delay
			// staggers the children by 0.8 × 150 = 120 ms each.
			AnimationSet set = new AnimationSet(true);
			Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(150);
			set.addAnimation(fadeIn);
			Animation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			slideIn.setDuration(150);
			slideIn.setInterpolator(new LinearInterpolator());
			set.addAnimation(slideIn);
			LayoutAnimationController controller = new LayoutAnimationController(set, 0.8f);
			controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
			// This only installs the layout animation; it plays on the grid's next layout.
			this.groupGrid.setLayoutAnimation(controller);
			animationPlayed = true;
		}
	}
}
