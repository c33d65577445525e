/*
 * Robolectric tests of the avatar picker, which is opened by tapping the avatar on the items
 * screen. Fake apps are installed with a solid-colour 48×48 icon, so a chosen avatar can be
 * recognised by the colour of one pixel. The picker finishes with an "avatarId" extra. returnTo
 * delivers that result to the items screen by hand, and avatars() lists the ids in the avatar
 * table to count stored rows. The tests cover the installed-apps tab, the saved tab with pick and
 * delete, and the camera and gallery paths through a crop intent.
 */
package com.tc.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tc.safebox.activity.IconsActivity;
import com.tc.safebox.activity.ItemsActivity;
import com.tc.safebox.util.EncodeUtil;
import com.tc.safebox.util.ImageUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The avatar picker. */
public class AvatarTest extends AppTestCase {

	/**
	 * Opaque ARGB fill for the fake icons and the cropped photo. Pixel reads are compared with it
	 * as an int.
	 */
	private static final int blue = 0xff336699;

	@Test
	public void anInstalledAppsIconBecomesTheItemsAvatar() {
		// The last argument is ApplicationInfo flags. 0 makes a user app; FLAG_SYSTEM marks the
		// second one, which the picker must leave out.
		install("org.example.mail", blue, 0);
		install("org.example.system", 0xff000000, ApplicationInfo.FLAG_SYSTEM);
		ItemsActivity items = openGroup(firstRun(), 0);
		// Starting a new item first means OK below saves a new row titled with the typed name.
		click(items, R.id.add_item);
		type(items, R.id.name, "Mail");
		IconsActivity icons = openPicker(items);
		View ok = icons.findViewById(R.id.btn_ok);
		// OK stays disabled until an icon is selected.
		assertFalse(ok.isEnabled());
		assertTrue(apps(icons).contains("org.example.mail"));
		assertFalse(apps(icons).contains("org.example.system"));

		long avatarId = pickApp(icons, "org.example.mail");
		// The picker's result is not routed back on its own, so it is handed to the items screen
		// before its avatar view is read.
		returnTo(items, icons);
		ImageView avatar = (ImageView) items.findViewById(R.id.avatar);
		// Pixel (1, 1) lies inside the icon, so it carries the app icon's fill colour.
		assertEquals(blue, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1));
		click(items, R.id.btn_ok);

		Cursor cursor = items.getContentResolver().query(ViewItemColumns.viewItemUri, null, null,
				null, null);
		assertTrue(cursor.moveToFirst());
		// The stored title is encrypted and has to go through rsaDecrypt before it can be
		// compared.
		assertEquals("Mail", EncodeUtil.rsaDecrypt(items, cursor.getString(cursor.getColumnIndex("title"))));
		assertEquals(avatarId, cursor.getLong(cursor.getColumnIndex("avatar_id")));
		// The avatar column holds a file name relative to the app's files directory.
		assertTrue(new File(items.getFilesDir(), cursor.getString(cursor.getColumnIndex("avatar"))).exists());
		cursor.close();
	}

	@Test
	public void theSameIconTwiceGivesOneAvatarRow() {
		install("org.example.mail", blue, 0);
		install("org.example.bank", 0xffcc0000, 0);
		// an icon that is no bitmap, as vector and adaptive icons are, is drawn into one
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon(
				"org.example.bank", new ColorDrawable(0xffcc0000));
		ItemsActivity items = openGroup(firstRun(), 0);
		// Picking the same app's icon twice must return the same id and leave a single row.
		long first = pickApp(openPicker(items), "org.example.mail");
		assertEquals(first, pickApp(openPicker(items), "org.example.mail"));
		assertEquals(1, avatars().size());
		// The bank app's icon is a ColorDrawable. It must still be saved, as a new row with a new
		// id.
		assertNotEquals(first, pickApp(openPicker(items), "org.example.bank"));
		assertEquals(2, avatars().size());
	}

	@Test
	public void aSavedAvatarCanBePickedOrDeleted() {
		// A blank 16×16 avatar is stored straight into the avatar table before the app starts, so
		// the saved tab holds exactly this one entry.
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		ContentValues values = new ContentValues();
		values.put("avatar", ImageUtil.saveBitmap(RuntimeEnvironment.getApplication(), bitmap));
		// The insert returns a URI whose last path segment is the new row's id.
		long saved = Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(AvatarColumns.contentUri, values).getLastPathSegment());
		ItemsActivity items = openGroup(firstRun(), 0);

		IconsActivity icons = openPicker(items);
		GridView grid = savedTab(icons);
		assertEquals(1, grid.getCount());
		// On the saved tab too, OK is disabled until an entry is selected.
		assertFalse(icons.findViewById(R.id.btn_ok).isEnabled());
		shadowOf(grid).performItemClick(0);
		click(icons, R.id.btn_ok);
		assertEquals(saved, shadowOf(icons).getResultIntent().getLongExtra("avatarId", 0));

		// The previous picker has finished, so a new one is opened.
		icons = openPicker(items);
		grid = savedTab(icons);
		// A long-press opens a confirmation dialog. Its OK deletes the table row, and the grid
		// already shown drops the entry as well.
		grid.getChildAt(0).performLongClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.delete_icon),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		idle();
		assertEquals(0, avatars().size());
		assertEquals(0, grid.getCount());
	}

	@Test
	public void aCameraOrGalleryPhotoIsCroppedIntoANewAvatar() throws Exception {
		ItemsActivity items = openGroup(firstRun(), 0);
		click(items, R.id.add_item);
		IconsActivity icons = openPicker(items);
		// On the user tab the OK button is hidden: the photo flows finish the picker themselves.
		click(icons, R.id.tab_user);
		assertEquals(View.GONE, icons.findViewById(R.id.btn_ok).getVisibility());
		click(icons, R.id.take_photo);
		Intent camera = shadowOf(icons).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera result carries no data. The crop works on the URI the picker passed as the
		// camera intent's "output" extra, as the data check below shows.
		shadowOf(icons).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(icons).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(camera.getParcelableExtra("output"), crop.getData());

		// The crop's output is faked as a blue 16×16 PNG in the cache directory and handed back as
		// the result's data URI.
		File cropped = new File(items.getCacheDir(), "cropped.png");
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(blue);
		FileOutputStream out = new FileOutputStream(cropped);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(icons).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));
		// A successful crop finishes the picker, and the new id must be the table's only row.
		assertTrue(icons.isFinishing());
		long avatarId = shadowOf(icons).getResultIntent().getLongExtra("avatarId", 0);
		assertEquals(Arrays.asList(avatarId), avatars());
		returnTo(items, icons);
		ImageView avatar = (ImageView) items.findViewById(R.id.avatar);
		assertEquals(blue, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1));

		icons = openPicker(items);
		click(icons, R.id.tab_user);
		click(icons, R.id.choose_photo);
		Intent gallery = shadowOf(icons).getNextStartedActivity();
		assertEquals("android.intent.action.GET_CONTENT", gallery.getAction());
		assertEquals("image/*", gallery.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(icons).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(icons).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
	}

	/**
	 * ApplicationInfo is filled in so that flags can mark a system app. The unbadged icon is a
	 * bitmap filled with the given colour.
	 */
	private static void install(String packageName, int color, int flags) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		app.applicationInfo.flags = flags;
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(color);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setUnbadgedApplicationIcon(
				packageName, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
	}

	private static IconsActivity openPicker(ItemsActivity items) {
		click(items, R.id.avatar);
		return startNext(items, IconsActivity.class);
	}

	private static List<String> apps(IconsActivity icons) {
		GridView grid = (GridView) icons.findViewById(R.id.grid_icons);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// The grid's items are PackageInfo objects, read in grid order.
			names.add(((PackageInfo) grid.getItemAtPosition(i)).packageName);
		}
		return names;
	}

	/** Picks the app's icon on tab 0, taps OK and returns the avatar id handed back. */
	private static long pickApp(IconsActivity icons, String packageName) {
		GridView grid = (GridView) icons.findViewById(R.id.grid_icons);
		// The click position is the app's index in the grid as apps() reads it.
		shadowOf(grid).performItemClick(apps(icons).indexOf(packageName));
		assertTrue(icons.findViewById(R.id.btn_ok).isEnabled());
		click(icons, R.id.btn_ok);
		assertTrue(icons.isFinishing());
		// The result intent is read after OK has finished the picker.
		return shadowOf(icons).getResultIntent().getLongExtra("avatarId", 0);
	}

	private static GridView savedTab(IconsActivity icons) {
		// The saved avatars sit in a second grid, which is read only after switching tabs.
		click(icons, R.id.tab_history);
		return (GridView) icons.findViewById(R.id.grid_saved_icons);
	}

	private static void returnTo(ItemsActivity items, IconsActivity icons) {
		// The picker's own starting intent stands in for the request. Its result code and intent
		// go to the items screen, and idle lets the screen load the avatar.
		shadowOf(items).receiveResult(icons.getIntent(), shadowOf(icons).getResultCode(),
				shadowOf(icons).getResultIntent());
		idle();
	}

	private static List<Long> avatars() {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				AvatarColumns.contentUri, null, null, null, null);
		List<Long> ids = new ArrayList<Long>();
		while (cursor.moveToNext()) {
			// Collects every avatar row's _id in query order. Callers compare either the count or
			// the whole list.
			ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
		}
		cursor.close();
		return ids;
	}
}
