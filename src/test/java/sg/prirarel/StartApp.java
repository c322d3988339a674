/*
 * Launches the app's launcher activity under Robolectric as the system would, then advances the
 * main looper in steps and follows each activity that gets started. At the end it prints the
 * activity reached and its visible texts, and saves a PNG of that activity's window. Native
 * graphics mode is needed so that drawing the decor view produces real pixels. Each followed
 * intent replaces the current activity, so only the last one is printed and drawn.
 */
package sg.prirarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (bin/start), not a test: does the host's part only. It launches the launcher
 * activity as Android would, lets the splash run, prints the activity reached with its visible
 * texts and writes a picture of the screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Looks up the MAIN/LAUNCHER activity declared for this package; get(0) throws if there is
		// none.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		// Makes the intent explicit, so the built activity receives the intent it would get from
		// the launcher.
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		// Ten rounds of 500 ms give delayed starts such as a splash screen up to five seconds of
		// simulated time to fire; each round follows at most one started activity.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
		}
		System.out.println("Reached " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// Uses the laid-out decor view size; a zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The result of mkdirs is ignored; if the directory cannot be made, the FileOutputStream
		// below fails instead.
		dir.mkdirs();
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getPath());
	}

	/**
	 * Walks the tree depth first and prints the non-empty text of each shown TextView, indented. A
	 * subtree that is not shown is skipped whole, because isShown is false for all of its
	 * descendants too.
	 */
	private static void printTexts(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
