package com.seldanix.mobilely;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start example (not a test: run it with
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}). Starts the server
 * stand-in, launches AppStartActivity as Android's launcher does, follows the activities the app
 * starts (first-run guide, then the main screen and its five tabs), prints each screen's text and
 * saves it as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {
	/**
	 * Counts saved pictures. show() increments it before formatting, so the first file is
	 * 01-start.png.
	 */
	private int screens;

	@Test
	public void start() throws Exception {
		// The start screen's requests need the server running before the activity is created.
		ServerRule.ensureStarted();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), AppStartActivity.class.getName());
		// The launcher's own intent (ACTION_MAIN, CATEGORY_LAUNCHER) starts the first screen as
		// the home screen would.
		Activity start = Ui.launch(AppStartActivity.class, launcher).get();
		show(start, "start");
		Activity guide = next(start);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.firstpager);
		// The page count comes from the adapter, so one picture is taken per guide page, whatever
		// their number.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// false turns off the smooth scroll, so the page is in place before the settle and the
			// picture.
			pager.setCurrentItem(i, false);
			Ui.settle();
			show(guide, "guide-" + (i + 1));
		}
		Ui.click(guide, R.id.firstStart_btn);
		Activity main = next(guide);
		int[] tabs = { R.id.rbtn_main_recommend, R.id.rbtn_main_epaper, R.id.rbtn_main_voice, R.id.rbtn_main_mall, R.id.rbtn_main_pay };
		// These are file names paired with tabs by index. The mall and pay tabs are saved as
		// "activities" and "apps".
		String[] names = { "recommend", "epaper", "voice", "activities", "apps" };
		for (int i = 0; i < tabs.length; i++) {
			Ui.click(main, tabs[i]);
			// Three settles give about three seconds for the tab's content to arrive before the
			// picture.
			for (int s = 0; s < 3; s++) {
				Ui.settle();
			}
			show(main, "main-" + names[i]);
		}
	}

	/** Waits for the activity that a starts, and launches it as Android would. */
	private Activity next(Activity a) throws Exception {
		// The start screen starts the next activity only after its own work. Peeking leaves the
		// intent in place for Ui.started to take.
		Ui.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Activity next = Ui.follow(Ui.started(a)).get();
		Ui.settle();
		return next;
	}

	/** The text on screen, in order (pages and rows scrolled out of the window left out). */
	private static String text(View v) {
		StringBuilder sb = new StringBuilder();
		// getGlobalVisibleRect is false for views outside the window. This leaves out pager pages
		// and rows scrolled away, which Ui.text would still read.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Prints the screen's visible text and saves its picture. */
	private void show(Activity a, String name) throws Exception {
		View decor = a.getWindow().getDecorView();
		// %02d pads to two digits: the third screen becomes 03-guide-2.png. From the hundredth
		// screen on the number grows to three digits.
		String file = String.format("target/screens/%02d-%s.png", ++screens, name);
		System.out.println("[" + a.getClass().getSimpleName() + "] " + text(decor) + " -> " + file);
		// With w360dp-h640dp at hdpi (1.5 px per dp) the decor is about 540 by 960 pixels.
		// createBitmap throws if either side is 0, so the decor must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream fails if target/screens does not exist yet.
		new File(file).getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
