package com.seldanix.mobilely;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** What the tests do as a user: wait for the app's answers, read the screen, follow the activities it starts. */
public final class Ui {
	private Ui() {
	}

	/** Runs the main looper (and lets background requests finish) until the condition holds; false after 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		// 200 rounds of 50 ms make up the 10 s.
		return waitFor(condition, 200);
	}

	private static boolean waitFor(BooleanSupplier condition, int rounds) {
		for (int i = 0; i < rounds; i++) {
			// Posted work runs before each check. A condition that already holds returns without
			// sleeping.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The real clock's sleep is what lets background requests finish. The looper alone
				// does not wait for them.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets pending answers arrive for a second (for screens that have nothing to wait on). */
	public static void settle() {
		// The condition is never true, so this always runs the full 20 rounds, about one second.
		waitFor(() -> false, 20);
	}

	/** The visible text of a view tree, in order, separated by " | ". */
	public static String text(View v) {
		StringBuilder sb = new StringBuilder();
		// isShown checks ancestors too. Views scrolled out of the window are still read here.
		if (!v.isShown()) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	public static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	/** Waits until the screen shows the given text. */
	public static boolean shows(Activity a, String s) {
		return waitFor(() -> text(a).contains(s));
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// This runs what the click posts, such as starting an activity.
		ShadowLooper.idleMainLooper();
	}

	/** A click on a view that the app guards against rapid clicks (ClickGuard: 500 ms of the real clock since the last one). */
	public static void tap(Activity a, int id) throws InterruptedException {
		// 550 ms is just past the 500 ms guard.
		Thread.sleep(550);
		click(a, id);
	}

	/** The next activity this one started, or null. */
	public static Intent started(Activity a) {
		// This takes the intent off the queue. A second call returns the next one, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity that the intent names, as Android would. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		if (intent == null) {
			// Without an intent, this builds one that names the class, as a plain start would.
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		// setup() creates, starts, resumes and shows the activity in one go.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Follows an intent that an activity started. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> follow(Intent intent) throws ClassNotFoundException {
		// The intent must name its component. An implicit one has none and fails here.
		return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}
}
