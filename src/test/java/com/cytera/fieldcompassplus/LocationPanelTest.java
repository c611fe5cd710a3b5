/*
 * Checks the location panel's two text lines for one GPS fix under each grid setting. Each case
 * starts a fresh activity through the harness with the grid and precision stored, hands it one
 * fix, then reads the public line fields and the private error flag.
 */
package com.cytera.fieldcompassplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location panel's two lines for a GPS fix, in each grid the settings offer. */
@RunWith(RobolectricTestRunner.class)
public class LocationPanelTest {
	private static FieldCompassPlusActivity fixIn(String grid, String precision, double latitude, double longitude) {
		FieldCompassPlusActivity activity = AppHarness.start(Map.of("grid", grid, "precision", precision)).get();
		AppHarness.fix(activity, latitude, longitude);
		return activity;
	}

	/**
	 * Always stores precision "0". The error flag is checked first, so a failed conversion is not
	 * reported as wrong text.
	 */
	private static void assertLines(String grid, double latitude, double longitude, String one, String two) {
		FieldCompassPlusActivity activity = fixIn(grid, "0", latitude, longitude);
		assertFalse("grid " + grid, AppHarness.get(activity, "mLocationError"));
		assertEquals("grid " + grid, one, activity.mLocationOne);
		assertEquals("grid " + grid, two, activity.mLocationTwo);
	}

	@Test
	public void latLongUtmAndMgrsLines() {
		// 51.4778 read as a float is 51.4777985, so 0.4777985 × 60 = 28.668 minutes and 0.668 × 60
		// = 40.07 seconds. The longitude gives 0.0014 × 3600 = 5.04 seconds, and its sign goes to
		// the prefix rather than the line.
		assertLines("0", 51.4778, -0.0014, "51°28'40.07\"", "000°00'05.04\"");
		assertEquals("W", AppHarness.get(fixIn("0", "0", 51.4778, -0.0014), "mPrefixTwo"));
		// The sixth decimal shows float rounding: 151.2153 comes back as 151.215302.
		assertLines("2", -33.8568, 151.2153, "33.856800", "151.215302");
		assertLines("3", 51.4778, -0.0014, "30U 0708221", "5707225");
		assertLines("4", 51.4778, -0.0014, "30 U YC 08220", "07224");
	}

	@Test
	public void britishIrishSwissAndMaidenheadLines() {
		assertLines("6", 51.4778, -0.0014, "538890", "177320");
		assertLines("7", 55.9533, -3.1883, "NT 25897", "74001");
		// Grid 8 gives one short locator and leaves the second line empty.
		assertLines("8", 51.4778, -0.0014, "IO91xl", "");
		assertLines("9", 46.2044, 6.1432, "500016", "117821");
		// The panel converts the fix as floats: 54.5973 becomes 54.5973015, 0.16 m further north
		assertLines("10", 54.5973, -5.9301, "333828", "374088");
		assertLines("11", 54.5973, -5.9301, "J 33828", "74087");
		// Precision "2" cuts each number to three digits, against the five that precision "0"
		// gives for grid 7 above.
		FieldCompassPlusActivity lettered = fixIn("7", "2", 51.4778, -0.0014);
		assertEquals("TQ 388", lettered.mLocationOne);
		assertEquals("773", lettered.mLocationTwo);
	}

	@Test
	public void aFixOutsideTheGridIsAnError() {
		assertTrue(AppHarness.get(fixIn("6", "0", 48.8584, 2.2945), "mLocationError"));
		assertTrue(AppHarness.get(fixIn("9", "0", 51.4778, -0.0014), "mLocationError"));
		assertTrue(AppHarness.get(fixIn("11", "0", 51.4778, -0.0014), "mLocationError"));
		// 85° north falls outside grid 3, as each earlier fix falls outside its own grid.
		assertTrue(AppHarness.get(fixIn("3", "0", 85.0, 10.0), "mLocationError"));
	}
}
