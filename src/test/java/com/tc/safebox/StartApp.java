/*
 * Starts the app the way the launcher does and records each screen it reaches. The launch intent's
 * component class is loaded and built with Robolectric, and the main looper is advanced five
 * seconds so that whatever the first screen posted with a delay can run. The next started activity
 * is then built the same way. show() lays each window out at 480 by 800, prints every visible text
 * or hint depth-first, and writes a PNG under target/screens, which the native graphics mode makes
 * possible.
 */
package com.tc.safebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tc.safebox.widget.DotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: launches the app as Android starts its launcher activity, lets the
 * splash stand-in run its course, and prints and saves each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tc.safebox");
		// Both screens are set up and given window focus, as a window on screen would be.
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().windowFocusChanged(true).get();
		show(splash, "launch");
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity login = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().windowFocusChanged(true).get();
		// Runs anything the login screen posted during setup before it is printed.
		shadowOf(Looper.getMainLooper()).idle();
		show(login, "password");
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// Measuring with EXACTLY specs and laying out at the same size gives every view its final
		// bounds before drawing. The result of mkdirs is ignored, since the folder may already
		// exist.
		root.layout(0, 0, 480, 800);
		System.out.println("== Screen " + activity.getClass().getSimpleName() + " ==");
		printTexts(root);
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped with its whole subtree. A TextView prints its
		// text, or its hint when the text is empty. A DotView's private hintText is read by
		// reflection. ViewGroups are walked child by child in order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof DotView) {
			Object hint = ReflectionHelpers.getField(view, "hintText");
			if (hint != null) {
				System.out.println("  " + hint);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
