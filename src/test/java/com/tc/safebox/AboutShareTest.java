/*
 * Robolectric tests that drive the about screen and the share dialog from the groups screen's
 * menu, as a user would. The about test checks the version text, the logo's scaled size and the
 * intent each link starts. The share tests install fake packages through the shadow package
 * manager and tap one platform row of the latest dialog. They then inspect the intent handed to
 * the other app, which is null when nothing was started. Each call of share opens the menu again,
 * so every tap goes to a newly shown dialog.
 */
package com.tc.safebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.c.k;
import com.tc.safebox.activity.AboutActivity;
import com.tc.safebox.activity.GroupActivity;
import com.tc.safebox.activity.SettingsActivity;
import com.tc.safebox.util.Constants;
import com.xp.sharemanager.StringIds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The about screen and sharing. */
public class AboutShareTest extends AppTestCase {

	@Test
	public void aboutShowsVersionAndLogoAndOpensWeiboMailAndMarket() {
		GroupActivity groups = firstRun();
		menu(groups, R.id.about);
		AboutActivity about = startNext(groups, AboutActivity.class);
		// The version title takes one format argument. If the app's version string changes, update
		// both this "1.0" and the one in the email text below.
		assertEquals(text(R.string.version_title, "1.0"),
				((TextView) about.findViewById(R.id.version)).getText().toString());
		Bitmap logo = BitmapFactory.decodeResource(about.getResources(), R.drawable.logo_about);
		Bitmap shown = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.ivLogo)).getDrawable()).getBitmap();
		assertEquals(logo.getWidth(), shown.getWidth());
		// The shown bitmap keeps the logo's width but is a third taller. For example, a 90-pixel
		// logo gives 90 + 30 = 120. Integer division drops the remainder, so a 100-pixel logo
		// expects 133.
		assertEquals(logo.getHeight() + logo.getHeight() / 3, shown.getHeight());

		click(about, R.id.weibo);
		// getNextStartedActivity removes the intent it returns, so each click is followed by
		// exactly one read. Skipping a read would shift every later check onto the wrong intent.
		Intent weibo = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertEquals(Uri.parse(text(R.string.weibo_address)), weibo.getData());
		click(about, R.id.email);
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The email intent is wrapped in a chooser, so the real intent is read from the chooser's
		// EXTRA_INTENT.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { text(R.string.email_address) },
				email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Only the start of the body is fixed: the app name, a comma, the version and an opening
		// parenthesis. Whatever follows is not checked.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(R.string.app_name) + ",1.0("));
		click(about, R.id.rate_app);
		assertEquals(Uri.parse("market://details?id=com.tc.safebox"),
				shadowOf(about).getNextStartedActivity().getData());

		// Back finishes the about screen, and startNext fails unless the groups screen is asked
		// for next.
		about.onBackPressed();
		assertTrue(about.isFinishing());
		startNext(about, GroupActivity.class);
	}

	@Test
	public void aboutOpenedFromSettingsReturnsToSettings() {
		// Opened through Settings, the banner's back button has to lead back to Settings rather
		// than to the groups screen.
		AboutActivity about = openSetting(openSettings(firstRun()), "about", AboutActivity.class);
		click(about, R.id.top_banner_back);
		assertTrue(about.isFinishing());
		startNext(about, SettingsActivity.class);
	}

	@Test
	public void shareHandsThePageToQqQzoneAndWeibo() {
		// Both packages are installed before the app starts, so an installed-app check finds them.
		// Only a PackageInfo with the name is registered.
		install("com.tencent.mobileqq");
		install("com.sina.weibo");
		GroupActivity groups = firstRun();
		// The same summary is expected as the first row's "summary" and as the third row's "text"
		// and "description".
		String summary = "SafeBox keeps all your passwords in one safe place: " + text(R.string.share_url);

		// Row indexes follow the order in which the dialog adds platforms, the same order
		// platforms() returns in the test below.
		Intent qq = share(groups, 0);
		assertEquals("com.tencent.mobileqq", qq.getPackage());
		assertEquals(text(R.string.share_title), qq.getStringExtra("title"));
		assertEquals(summary, qq.getStringExtra("summary"));
		assertEquals(text(R.string.share_url), qq.getStringExtra("targetUrl"));
		assertEquals(Constants.shareIconPath, qq.getStringExtra("imageLocalUrl"));
		// Rows 0 and 1 both go to the same package. Only the cflag extra tells them apart: it is
		// absent on row 0 and 1 on row 1.
		assertFalse(qq.hasExtra("cflag"));

		Intent qzone = share(groups, 1);
		assertEquals("com.tencent.mobileqq", qzone.getPackage());
		assertEquals(text(R.string.share_url), qzone.getStringExtra("targetUrl"));
		assertEquals(1, qzone.getIntExtra("cflag", 0));

		Intent weibo = share(groups, 2);
		assertEquals("com.sina.weibo", weibo.getPackage());
		assertEquals(summary, weibo.getStringExtra("text"));
		// Only the presence of the image extra is checked, not its content.
		assertNotNull(weibo.getParcelableExtra("image"));
		assertEquals(text(R.string.share_url), weibo.getStringExtra("url"));
		assertEquals(text(R.string.share_title), weibo.getStringExtra("title"));
		assertEquals(summary, weibo.getStringExtra("description"));
	}

	@Test
	public void weiboReadsAUrlsParametersAndOnesWithoutAValue() {
		Bundle values = k.a("http://example.org/share?title=Safe%20Box&draft#code=1&silent");
		assertEquals("Safe Box", values.getString("title"));
		assertEquals("", values.getString("draft"));
		assertEquals("1", values.getString("code"));
		assertEquals("", values.getString("silent"));
	}

	@Test
	public void shareWithoutQqToastsAndWritesTheIconOnlyOnce() throws IOException {
		GroupActivity groups = firstRun();
		// Deleting the icon first forces the first share to write it. The non-empty length is
		// checked after that share.
		new File(Constants.shareIconPath).delete();
		// No activity is started, so share returns null. share has still asserted that the dialog
		// closed.
		assertNull(share(groups, 0));
		assertEquals(text(StringIds.QQ_NOT_INSTALLED), toast());
		// All three rows are listed even though none of the packages is installed.
		assertEquals(Arrays.asList(text(R.string.share_qq_label), text(R.string.share_qzone_label),
				text(R.string.share_weibo_label)), platforms());
		File icon = new File(Constants.shareIconPath);
		assertTrue(icon.length() > 0);

		// The icon is overwritten with one byte. That byte is still there after the next share,
		// which shows an existing icon is not written again.
		FileOutputStream out = new FileOutputStream(icon);
		out.write('x');
		out.close();
		assertNull(share(groups, 1));
		assertEquals(text(StringIds.QQ_NOT_INSTALLED), toast());
		assertArrayEquals(new byte[] { 'x' }, Files.readAllBytes(icon.toPath()));
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Menu, share, then a tap on the platform at index; returns what was handed to another app. */
	private static Intent share(GroupActivity groups, int index) {
		// The menu entry opens a new dialog, and getLatestDialog picks it up.
		menu(groups, R.id.share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup platforms = (ViewGroup) dialog.findViewById(R.id.platform_list);
		// performClick returns false when no listener took the tap, so the assertion catches a
		// dead row.
		assertTrue(platforms.getChildAt(index).performClick());
		idle();
		assertFalse(dialog.isShowing());
		// Returns null when the tap started no activity.
		return shadowOf(groups).getNextStartedActivity();
	}

	/** The labels of the share dialog shown last. */
	private static List<String> platforms() {
		ViewGroup platforms = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.platform_list);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < platforms.getChildCount(); i++) {
			// The label of each row is read from its R.id.text view, in child order.
			labels.add(((TextView) platforms.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		return labels;
	}
}
