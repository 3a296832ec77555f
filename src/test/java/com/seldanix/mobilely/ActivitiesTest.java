/*
 * Starts each activity the installed package declares, one after another, with a single intent
 * that carries every extra any of them reads. Each activity is built and taken through setup; any
 * throwable it raises is printed and recorded by name instead of stopping the loop, so one run
 * reports every activity that fails. The test then checks both the number of declared activities
 * and that the list of failures is empty.
 */
package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.seldanix.model.AddressEntity;
import com.seldanix.model.NewsRecord;
import com.seldanix.model.VoicePost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Every Activity the manifest declares comes up, with the extras its starters put: no class, layout or resource is missing. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	@Test
	public void everyDeclaredActivityComesUp() throws Exception {
		// The server is started before any activity comes up, since some of them may send requests
		// from their setup.
		ServerRule.ensureStarted();
		// the scanner's beep: Robolectric's MediaPlayer plays any source
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// GET_ACTIVITIES fills the activities array, which holds the activities from the app's
		// merged manifest.
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.seldanix.mobilely", PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : activities) {
			// This cast sits outside the try, so a declared name that is not an Activity subclass
			// aborts the whole test rather than being recorded as one failure.
			Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
			ArrayList<NewsRecord> goods = new ArrayList<>();
			NewsRecord item = new NewsRecord();
			item.setTime("1");
			item.setDate("2.50");
			item.setId("0");
			goods.add(item);
			// One intent carries every extra, so each activity finds the extras it reads and
			// ignores the others.
			intent.putExtra("userAddr", new AddressEntity()).putExtra("paperId", 1).putExtra("periodDate", "20260101")
					.putExtra("url", "https://mobile.news.example/").putExtra("goods", goods).putExtra("result", "text")
					.putExtra("entity", new VoicePost()).putExtra("count", "3").putExtra("addressExist", "");
			try {
				Robolectric.buildActivity(cls, intent).setup();
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(info.name + ": " + e);
			}
		}
		// Fails if an activity is added to or removed from the manifest.
		assertEquals(49, activities.length);
		// Comparing against an empty list makes a failure print every recorded name and exception.
		assertEquals(new ArrayList<String>(), failed);
	}
}
