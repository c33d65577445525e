/*
 * Lets the user pick an avatar image from three pager pages: icons of installed non-system apps,
 * avatars already stored in the avatar table, and a new photo from the camera or gallery.
 * onPageSelected keeps tabs and pages in step, clears the other page's selection and enables OK
 * only when the current page has one. OK saves the chosen app icon as an image and reuses or
 * inserts its avatar row, or returns the id of the chosen stored row. Photos go from camera or
 * gallery to a square crop, then to a saved image and a new avatar row. Each path returns the row
 * id as "avatarId" with RESULT_OK.
 */
package com.tc.safebox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.tc.safebox.AvatarColumns;
import com.tc.safebox.R;
import com.tc.safebox.util.ActivityStack;
import com.tc.safebox.util.BitmapLoader;
import com.tc.safebox.util.ImageUtil;
import com.tc.safebox.widget.IconPagerAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IconsActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private GridView systemIconsGrid;
	private GridView savedIconsGrid;
	private ViewPager pager;
	Button okButton;
	private TextView systemTab;
	private TextView historyTab;
	private TextView userTab;
	private Button cancelButton;
	private Button takePhotoButton;
	private Button choosePhotoButton;
	private int selectedTab;
	private IconPagerAdapter pagerAdapter;
	/**
	 * PackageInfo entries of the user apps; list positions match selectedAppPosition and the
	 * system icons grid.
	 */
	List installedApps;
	ContentResolver resolver;
	/**
	 * Cursor over all avatar rows, shared with savedIconAdapter; it is moved to
	 * selectedSavedPosition before any row is read.
	 */
	Cursor avatarCursor;
	private List tabViews;
	IconsAdapter systemIconAdapter;
	IconsCursorAdapter savedIconAdapter;
	private List pageViews;
	// Layouts of the system, history and user pages
	private static final int[] pageLayouts = { R.layout.system_icons, R.layout.history_icons, R.layout.user_icons };
	/**
	 * -1 means no selection. onPageSelected resets the other page's value on each page change.
	 */
	int selectedAppPosition = -1;
	int selectedSavedPosition = -1;

	/**
	 * Computed once when the class loads: the camera folder under external storage when it is
	 * mounted, otherwise under the download cache directory.
	 */
	private static final File cameraDir = new File(new StringBuilder().append(
			Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment
					.getExternalStorageDirectory() : Environment.getDownloadCacheDirectory()).append("/DCIM/Camera")
			.toString());
	/**
	 * Set when a photo is requested and read back in onActivityResult request 1, where the camera
	 * has written into it.
	 */
	private File photoFile;
	private int iconSize;

	/**
	 * Reuses the cursor unless it is null or closed; managedQuery ties the new cursor to the
	 * activity's lifecycle.
	 */
	private Cursor getAvatarCursor() {
		if (avatarCursor == null || avatarCursor.isClosed()) {
			avatarCursor = managedQuery(AvatarColumns.contentUri, null, null, null, null);
		}
		return avatarCursor;
	}

	// Handle resized image, if user defined it.
	private void startCrop(Uri cameraUri) {
		// Asks for a square crop: equal aspect values and an output of icons_saved_size pixels per
		// side. Example: a size of 96 gives aspect 96:96 (1:1) and a 96 × 96 result. The result
		// returns as request 3.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		Bundle cropExtras = new Bundle();
		int defaultSize = this.getResources().getDimensionPixelSize(R.dimen.icons_saved_size);
		cropExtras.putInt("aspectX", defaultSize);
		cropExtras.putInt("aspectY", defaultSize);
		cropExtras.putInt("outputX", defaultSize);
		cropExtras.putInt("outputY", defaultSize);
		cropExtras.putBoolean("scale", true);
		cropExtras.putBoolean("scaleUpIfNeeded", true);
		cropIntent.setDataAndType(cameraUri, "image/*");
		cropIntent.putExtras(cropExtras);
		startActivityForResult(cropIntent, 3);
	}

	private List loadInstalledApps() {
		PackageManager manager = this.getPackageManager();
		List packages = manager.getInstalledPackages(0);
		List userApps = new ArrayList();
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = (PackageInfo) packages.get(i);
			// A package is kept only when the FLAG_SYSTEM bit of its flags is clear.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				userApps.add(packageInfo);
			}
		}
		return userApps;
	}

	@Override
	public final void onPageSelected(int index) {
		// selectedTab later decides which branch the OK button takes.
		this.selectedTab = index;

		switch (index) {
		// 系统图标 Tab
		case 0:
			// Clearing the other page's selection and notifying its adapter lets that page redraw
			// without a highlight; OK then depends only on this page's selection.
			selectedSavedPosition = -1;
			savedIconAdapter.notifyDataSetChanged();
			if (selectedAppPosition != -1) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			cancelButton.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.VISIBLE);
			break;
		// history tab
		case 1:
			selectedAppPosition = -1;
			systemIconAdapter.notifyDataSetChanged();
			if (selectedSavedPosition != -1) {
				okButton.setEnabled(true);
			} else {
				okButton.setEnabled(false);
			}
			cancelButton.setVisibility(View.VISIBLE);
			okButton.setVisibility(View.VISIBLE);
			break;
		// 自定义 Tab
		case 2:
			selectedAppPosition = -1;
			selectedSavedPosition = -1;
			systemIconAdapter.notifyDataSetChanged();
			savedIconAdapter.notifyDataSetChanged();
			okButton.setEnabled(false);
			// OK and cancel buttons are not needed here
			cancelButton.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			break;
		}
		// Only the tab at the new page index is marked selected.
		for (int i = 0; i < tabViews.size(); i++) {
			if (i != index) {
				((TextView) tabViews.get(i)).setSelected(false);
			} else {
				((TextView) tabViews.get(i)).setSelected(true);
			}
		}
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			// Request codes: 1 camera, 2 gallery, 3 crop. Both 1 and 2 lead into startCrop, so
			// every photo passes through request 3.
			switch (requestCode) {
			// get photo from camera
			case 1:
				// The camera wrote into photoFile through EXTRA_OUTPUT, so the image is found from
				// that file rather than from the result intent.
				Uri imageUri = Uri.fromFile(photoFile);
				// after take photo, start cropping image
				this.startCrop(imageUri);
				break;
			// get photo from gallery
			case 2:
				Uri galleryUri = intent.getData();
				// after choosing photo, start cropping image
				this.startCrop(galleryUri);
				break;
			case 3:
				// A crop result without an intent or data leaves the activity open with no result
				// set.
				if (intent != null && intent.getData() != null) {
					Uri cropUri = intent.getData();
					Bitmap cropBitmap = BitmapLoader.loadBitmap(this, cropUri);
					// delete the cropped image
					this.getContentResolver().delete(cropUri, null, null);
					// store in database
					String path = ImageUtil.saveBitmap(this, cropBitmap);
					ContentValues avatarValue = new ContentValues();
					avatarValue.put("avatar", path);
					// The insert returns the new row's URI; parseId reads the id from its last
					// segment.
					Uri avatarUri = resolver.insert(AvatarColumns.contentUri, avatarValue);
					// pass id of avatar value to caller activity
					Intent avatarIntent = new Intent();
					avatarIntent.putExtra("avatarId", ContentUris.parseId(avatarUri));
					this.setResult(Activity.RESULT_OK, avatarIntent);
					// Finish icons activity
					this.finish();
				}
			default:
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_system:
			this.pager.setCurrentItem(0);
			break;
		case R.id.tab_history:
			this.pager.setCurrentItem(1);
			break;
		case R.id.tab_user:
			this.pager.setCurrentItem(2);
			break;
		case R.id.btn_cancel:
			// Finishes without setResult, so the caller receives RESULT_CANCELED.
			selectedAppPosition = -1;
			selectedSavedPosition = -1;
			this.finish();
			break;
		case R.id.btn_ok:
			Intent intent = new Intent();
			// Tab 0 returns the chosen app icon; any other tab uses the stored row. OK is hidden
			// on tab 2, so in practice this means tab 1.
			if (selectedTab == 0) {
				PackageInfo packageInfo = (PackageInfo) installedApps.get(selectedAppPosition);
				PackageManager packageManager = this.getPackageManager();
				Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
				int defaultSize = this.getResources().getDimensionPixelSize(R.dimen.icons_saved_size);
				Bitmap bitmap;
				// Bitmap icons are used as they are; other drawables are drawn onto a new square.
				// Anything larger than defaultSize on either side is scaled to a defaultSize
				// square, smaller icons are kept. Example: with a size of 96, a 192 × 192 icon
				// becomes 96 × 96 and a 48 × 48 icon stays.
				if (drawable instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) drawable).getBitmap();
				} else {
					// vector and adaptive icons are drawn onto a square of icons_saved_size
					bitmap = Bitmap.createBitmap(defaultSize, defaultSize, Bitmap.Config.ARGB_8888);
					drawable.setBounds(0, 0, defaultSize, defaultSize);
					drawable.draw(new Canvas(bitmap));
				}
				if (bitmap.getWidth() > defaultSize || bitmap.getHeight() > defaultSize) {
					bitmap = Bitmap.createScaledBitmap(bitmap, defaultSize, defaultSize, false);
				}
				String imagePath = ImageUtil.saveBitmap(this, bitmap);
				Cursor cursor = null;
				// check value is existed or not
				String[] selectionArgs = { imagePath + "" };
				// An existing avatar row with the same saved path is reused, taking the id of its
				// first match, so repeated picks do not add new rows.
				cursor = resolver.query(AvatarColumns.contentUri, null, "avatar = ?", selectionArgs,
						null);
				// if row is not existed, insert new row
				if (cursor.getCount() == 0) {
					ContentValues avatarValue = new ContentValues();
					avatarValue.put("avatar", imagePath);
					Uri avatarUri = resolver.insert(AvatarColumns.contentUri, avatarValue);
					intent.putExtra("avatarId", ContentUris.parseId(avatarUri));
				} else {
					cursor.moveToFirst();
					long avatarId = cursor.getLong(cursor.getColumnIndex("_id"));
					intent.putExtra("avatarId", avatarId);
				}
				cursor.close();
			} else {
				// Moves the shared cursor to the chosen stored row and returns its _id.
				avatarCursor.moveToPosition(selectedSavedPosition);
				intent.putExtra("avatarId",
						this.getAvatarCursor().getLong(avatarCursor.getColumnIndex("_id")));
			}
			this.setResult(Activity.RESULT_OK, intent);
			// Both selections are cleared before finishing.
			selectedAppPosition = -1;
			selectedSavedPosition = -1;
			this.finish();
			break;
		case R.id.take_photo:
			try {
				// mkdir creates only the last folder level. The photo file is named from the
				// current time to the second.
				cameraDir.mkdir();
				photoFile = new File(cameraDir, new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(
						System.currentTimeMillis()))
						+ ".jpg");
				// The output file is passed as EXTRA_OUTPUT; request 1 comes back to
				// onActivityResult.
				Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(takePhotoIntent, 1);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.choose_photo:
			try {
				// Any app that handles image content may answer; the chosen image's URI returns as
				// request 2.
				Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT);
				picIntent.setType("image/*");
				picIntent.putExtra("return-data", true);
				startActivityForResult(picIntent, 2);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (false == ActivityStack.isUnlocked()) {
			finish();
		}
		// Side length, in pixels, of the icon preview in the delete dialog.
		iconSize = this.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
		// setup content view. Set current tab to system
		this.setContentView(R.layout.activity_icons);
		this.selectedTab = 0;
		pageViews = new ArrayList();
		// retrieve layout view
		for (int i = 0; i < pageLayouts.length; i++) {
			pageViews.add(this.getLayoutInflater().inflate(pageLayouts[i], null));
		}
		pager = (ViewPager) this.findViewById(R.id.viewpager);
		pagerAdapter = new IconPagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		resolver = this.getContentResolver();
		systemIconAdapter = new IconsAdapter(this);
		// The saved grid and the OK and delete paths all read from the same avatar cursor.
		savedIconAdapter = new IconsCursorAdapter(this, this, this.getAvatarCursor());
		// get all installed non-system apps
		installedApps = loadInstalledApps();
		// setup grid view
		systemIconsGrid = (GridView) ((View) pageViews.get(0)).findViewById(R.id.grid_icons);
		systemIconsGrid.setAdapter(systemIconAdapter);
		systemIconsGrid.setOnItemClickListener(new AppIconClickListener(this));
		savedIconsGrid = (GridView) ((View) pageViews.get(1)).findViewById(R.id.grid_saved_icons);
		savedIconsGrid.setAdapter(savedIconAdapter);
		savedIconsGrid.setOnItemClickListener(new SavedIconClickListener(this));
		// A long press on a saved icon reaches onCreateContextMenu, which shows the delete dialog.
		registerForContextMenu(savedIconsGrid);
		takePhotoButton = (Button) ((View) pageViews.get(2)).findViewById(R.id.take_photo);
		takePhotoButton.setOnClickListener(this);
		choosePhotoButton = (Button) ((View) pageViews.get(2)).findViewById(R.id.choose_photo);
		choosePhotoButton.setOnClickListener(this);
		okButton = (Button) this.findViewById(R.id.btn_ok);
		okButton.setEnabled(false);
		okButton.setOnClickListener(this);
		cancelButton = (Button) this.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		systemTab = (TextView) this.findViewById(R.id.tab_system);
		historyTab = (TextView) this.findViewById(R.id.tab_history);
		userTab = (TextView) this.findViewById(R.id.tab_user);
		// set onclick listener of tabs
		systemTab.setOnClickListener(this);
		historyTab.setOnClickListener(this);
		userTab.setOnClickListener(this);
		tabViews = new ArrayList();
		tabViews.add(systemTab);
		tabViews.add(historyTab);
		tabViews.add(userTab);
		// set the default tab 0 to selected
		((TextView) tabViews.get(this.selectedTab)).setSelected(true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only long presses on adapter items are handled. The position is recorded and the cursor
		// moved to it, so the delete listener can act on that row. A dialog is shown instead of
		// menu items, and super is still called.
		if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
			selectedSavedPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
			avatarCursor.moveToPosition(selectedSavedPosition);
			View alertView = this.getLayoutInflater().inflate(R.layout.alert_dialog, null);
			Dialog dialog = new Dialog(this, R.style.DialogTheme);
			dialog.setContentView(alertView);
			TextView dialogTitle = (TextView) alertView.findViewById(R.id.dialog_title);
			dialogTitle.setText(R.string.delete_icon);
			TextView dialogMessage = (TextView) alertView.findViewById(R.id.message);
			Drawable icon = ImageUtil.loadDrawable(this, avatarCursor.getString(avatarCursor.getColumnIndex("avatar")));
			// setCompoundDrawables draws nothing for a drawable without bounds, so the preview is
			// sized to iconSize first.
			icon.setBounds(0, 0, this.iconSize, this.iconSize);
			dialogMessage.setCompoundDrawables(null, icon, null, null);
			Button cancelBtn = (Button) alertView.findViewById(R.id.btn_cancel);
			cancelBtn.setOnClickListener(new IconsCancelClickListener(this, dialog));
			Button okBtn = (Button) alertView.findViewById(R.id.btn_ok);
			okBtn.setOnClickListener(new IconsDeleteClickListener(this, dialog));
			dialog.show();
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The avatar cursor is closed if it is still open.
		if (avatarCursor != null && !avatarCursor.isClosed()) {
			avatarCursor.close();
		}
	}
}
