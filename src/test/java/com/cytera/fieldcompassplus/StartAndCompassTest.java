/*
 * Checks the activity's first start, the heading it derives from accelerometer and magnetometer
 * readings, and how GPS fixes and satellite status reach it. Each test starts through the harness
 * with chosen settings, feeds it simulated sensor or location data, and reads private fields and
 * RootView's satellite statics by reflection.
 */
package com.cytera.fieldcompassplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start, the compass heading and the GPS status, through the activity as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartAndCompassTest {
	@Test
	public void startsOnTheCompassScreenWithItsDefaultsStored() {
		FieldCompassPlusActivity activity = AppHarness.start(Collections.emptyMap()).get();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// The harness sets the screen number to 0 before the start, so reaching 1 shows that the
		// activity moved itself to the compass.
		assertEquals(1, (int) AppHarness.get(activity, "mCurrentView"));
		// No settings were stored, so these values are the defaults the first start writes.
		assertEquals("0", settings.getString("grid", null));
		assertEquals("0", settings.getString("datum_index", null));
		assertEquals("1", settings.getString("north_ref", null));
		assertEquals("0", settings.getString("compass_units", null));
		assertTrue(settings.getBoolean("usegps", false));
	}

	@Test
	public void flatDeviceTopTowardsMagneticEastHeadsNinety() {
		FieldCompassPlusActivity activity = AppHarness.start(Collections.emptyMap()).get();
		AppHarness.sense(activity, AppHarness.FLAT, AppHarness.TOP_EAST, 60);
		// Sixty identical readings are sent and 1° of tolerance is allowed. The back heading is
		// the heading plus 180.
		assertEquals(90f, (float) AppHarness.get(activity, "mHeading"), 1f);
		assertEquals(270f, (float) AppHarness.get(activity, "mHeadingBack"), 1f);
	}

	@Test
	public void trueNorthAddsTheDeclination() {
		// With automatic declination off, the stored 12.5° is the declination used.
		FieldCompassPlusActivity activity = AppHarness.start(Map.of("north_ref", "0", "autodec", false, "declination", 12.5f)).get();
		AppHarness.sense(activity, AppHarness.FLAT, AppHarness.TOP_EAST, 60);
		// True north adds the declination: 90 + 12.5 = 102.5, while the magnetic heading stays 90.
		assertEquals(102.5f, (float) AppHarness.get(activity, "mHeading"), 1f);
		assertEquals(90f, (float) AppHarness.get(activity, "mHeadingMagnetic"), 1f);
	}

	@Test
	public void aFixIsShownUntilSatelliteStatusFindsItStale() {
		ActivityController<FieldCompassPlusActivity> controller = AppHarness.start(Map.of("grid", "2"));
		FieldCompassPlusActivity activity = controller.get();
		AppHarness.fix(activity, 51.4778, -0.0014);
		// Float rounding makes 51.4778 read as 51.477798, and grid 2's second line drops the
		// longitude's minus sign.
		assertEquals("51.477798", activity.mLocationOne);
		assertEquals("0.001400", activity.mLocationTwo);
		assertTrue(AppHarness.get(activity, "mLocationValid"));

		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// The first satellite has signal 30 and is used in the fix; the second has signal 20 and
		// is not. That gives 2 in view, 1 in use, and an average of (30 + 20) / 2 = 25.
		GnssStatus status = new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 2, 20f, 15f, 180f, true, true, false, false, 0f, false, 0f)
				.build();
		shadowOf(manager).simulateGnssStatus(status);
		ShadowLooper.idleMainLooper();
		assertTrue("a fresh fix stays valid", AppHarness.get(activity, "mLocationValid"));
		assertEquals(2, RootView.mSatellitesInView);
		assertEquals(1, RootView.mSatellitesInUse);
		assertEquals(25f, RootView.mSatelliteAvgSnr, 0.001f);

		// Seven seconds on the looper's clock age the fix, and the next status event finds it
		// stale.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		shadowOf(manager).simulateGnssStatus(status);
		ShadowLooper.idleMainLooper();
		assertFalse("a fix older than 6 s is stale", AppHarness.get(activity, "mLocationValid"));
	}

	@Test
	public void afterPauseNoFixReachesTheActivity() {
		ActivityController<FieldCompassPlusActivity> controller = AppHarness.start(Map.of("grid", "2"));
		FieldCompassPlusActivity activity = controller.get();
		AppHarness.fix(activity, 51.4778, -0.0014);
		// After the pause, neither the stored fix nor the valid flag is set, yet the lines still
		// show the first fix.
		controller.pause();
		AppHarness.fix(activity, -33.8568, 151.2153);
		assertFalse(AppHarness.get(activity, "mLocationValid"));
		assertNull(AppHarness.get(activity, "mLocation"));
		assertEquals("51.477798", activity.mLocationOne);
		controller.resume();
		// Once resumed, the activity takes fixes again, and the second fix replaces the lines.
		AppHarness.fix(activity, -33.8568, 151.2153);
		assertNotEquals("51.477798", activity.mLocationOne);
	}
}
