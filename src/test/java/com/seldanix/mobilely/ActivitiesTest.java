package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every Activity the manifest declares can be created, started and resumed: no class, layout or resource is missing. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	@Test
	public void everyDeclaredActivityComesUp() throws Exception {
		ServerRule.ensureStarted();
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.seldanix.mobilely", PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<>();
		for (ActivityInfo info : activities) {
			try {
				Robolectric.buildActivity(Class.forName(info.name).asSubclass(android.app.Activity.class)).setup();
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(info.name + ": " + e);
			}
		}
		assertEquals(48, activities.length);
		assertEquals(new ArrayList<String>(), failed);
	}
}
