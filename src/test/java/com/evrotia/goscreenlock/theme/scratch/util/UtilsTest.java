/*
 * Checks three helpers under Robolectric: scaling a drawable by a factor, setting the hardware
 * acceleration flag on an activity window, and telling an installed package from a missing one.
 */
package com.evrotia.goscreenlock.theme.scratch.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.evrotia.goscreenlock.theme.scratch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The utilities that the jobs call.
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getScaledBitmapScalesTheDrawableByTheFactor() {
		Bitmap bitmap = BitmapCache.getInstance().getScaledBitmap(context.getResources(), R.drawable.bat1, 0.5f);
		// The expected sizes come from the drawable as Robolectric loads it, scaled by 0.5.
		assertEquals(73, bitmap.getWidth());
		assertEquals(35, bitmap.getHeight());
	}

	@Test
	public void setHardwareAcceleratedSetsTheWindowFlag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity must be set up first so that its window exists and takes the flag.
		LockUtils.setHardwareAccelerated(activity);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
	}

	@Test
	public void isPackageInstalledTellsAnInstalledPackageFromAMissingOne() {
		// The app's own package is always known to the package manager, and the theme package
		// checked next is not installed in the test environment.
		assertTrue(LockUtils.isPackageInstalled(context, context.getPackageName()));
		assertFalse(LockUtils.isPackageInstalled(context, "com.evrotia.goscreenlock.theme.coffin"));
	}
}
