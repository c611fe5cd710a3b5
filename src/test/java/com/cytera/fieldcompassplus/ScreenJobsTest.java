/*
 * Drives the compass activity through its own screens as a user would. The harness draws each
 * custom view so that its button rectangles exist, then taps their centres, while key presses go
 * straight to onKeyDown. Results are read back from private fields and statics by reflection: the
 * current screen number, the bearing slots, the swipe offset and the night-mode palette. Screen 1
 * is the compass, 2 the sighting screen and 4 the theme picker, and most jobs end back on screen
 * 1. Tests that count pixels of one palette colour run with native graphics.
 */
package com.cytera.fieldcompassplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The compass app's screen jobs, through the activity's own views, touches and keys. */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {
	private FieldCompassPlusActivity activity;

	private FieldCompassPlusActivity start() {
		activity = AppHarness.start(Collections.emptyMap()).get();
		return activity;
	}

	private View view(String name) {
		return AppHarness.get(activity, name);
	}

	private int currentView() {
		return AppHarness.get(activity, "mCurrentView");
	}

	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Counts only exact ARGB matches, so anti-aliased edges in other shades are left out.
	 */
	private static int count(Bitmap bitmap, int colour) {
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) == colour) n++;
		return n;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aSightingRecordsTheMagneticHeadingInItsSlot() {
		start();
		AppHarness.sense(activity, AppHarness.FLAT, AppHarness.TOP_EAST, 60);
		int before = count(AppHarness.draw(view("mCompassView")), RootView.APP_COLOUR_BEARING_FORE_2);

		// Compass button 3 opens the sighting screen for the second bearing slot, index 1.
		AppHarness.press(view("mCompassView"), 3);
		assertEquals(2, currentView());
		assertEquals(1, (int) AppHarness.get(view("mSightingView"), "mBearingIndex"));
		// A tap inside the sighting view records the current magnetic heading, 90°, and returns to
		// the compass.
		AppHarness.tap(view("mSightingView"), 160, 300);

		assertEquals(1, currentView());
		float[] bearings = AppHarness.get(activity, "mBearing");
		float[] backBearings = AppHarness.get(activity, "mBackBearing");
		long[] times = AppHarness.get(activity, "mBearingTime");
		// Unused slots hold -1. The back bearing is the bearing plus 180, so 90 gives 270.
		assertEquals(-1f, bearings[0], 0f);
		assertEquals(90f, bearings[1], 1f);
		assertEquals(270f, backBearings[1], 1f);
		assertTrue(times[1] > 0);
		assertTrue("the bearing's symbol is drawn on the dial",
				count(AppHarness.draw(view("mCompassView")), RootView.APP_COLOUR_BEARING_FORE_2) > before);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theDigitalFontDrawsTheHeadingAsSegmentsInTheDialsCentre() {
		activity = AppHarness.start(Map.of("heading_font", "1")).get();
		AppHarness.sense(activity, AppHarness.FLAT, AppHarness.TOP_EAST, 60);
		// The dial's centre on Robolectric's 320 x 470 screen, where the heading stands
		Bitmap centre = Bitmap.createBitmap(AppHarness.draw(view("mCompassView")), 90, 170, 140, 50);
		// More than 1000 text-coloured pixels in the 140 x 50 strip mean the digits were drawn,
		// and the null text field shows that no plain-text heading was formatted.
		assertTrue(count(centre, RootView.APP_COLOUR_TEXT) > 1000);
		assertEquals("no plain text heading", null, AppHarness.get(view("mCompassView"), "mFormattedHeading"));
	}

	@Test
	public void theSightingButtonAndTheBackKeyLeaveWithoutABearing() {
		start();
		AppHarness.sense(activity, AppHarness.FLAT, AppHarness.TOP_EAST, 60);
		// Button 2 opens the sighting screen, which is left here by its button 1, and button 4's
		// screen is left by the back key. Neither may fill slot 0 or slot 2.
		AppHarness.press(view("mCompassView"), 2);
		AppHarness.press(view("mSightingView"), 1);
		assertEquals(1, currentView());
		AppHarness.press(view("mCompassView"), 4);
		back();
		assertEquals(1, currentView());
		float[] bearings = AppHarness.get(activity, "mBearing");
		assertEquals(-1f, bearings[0], 0f);
		assertEquals(-1f, bearings[2], 0f);
	}

	@Test
	public void nightModeTogglesAndBack() {
		start();
		int dayText = RootView.APP_COLOUR_TEXT;
		// Compass button 1 flips night mode, which swaps the static palette. Pressing it twice
		// ends in day colours, so the shared statics are as they were found.
		AppHarness.press(view("mCompassView"), 1);
		assertTrue(RootView.mNightMode);
		assertNotEquals(dayText, RootView.APP_COLOUR_TEXT);
		AppHarness.press(view("mCompassView"), 1);
		assertEquals(false, RootView.mNightMode);
		assertEquals(dayText, RootView.APP_COLOUR_TEXT);
	}

	/**
	 * Sends the down, then a move at the start point, then a move to the end point, then the up.
	 * Only the end point and the held time differ between calls.
	 */
	private void drag(View view, float fromX, float toX, float y, long heldMillis) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, y, 0));
		// The swipe's speed is measured with the wall clock
		Thread.sleep(heldMillis);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + heldMillis, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void aLongDragOrAQuickFlickSwapsTheBottomPanels() throws InterruptedException {
		start();
		View compass = view("mCompassView");
		// Drawing first lays out mPanelBounds, the strip the swipe starts in. The test starts on
		// panel 2.
		AppHarness.draw(compass);
		RectF panel = AppHarness.get(compass, "mPanelBounds");
		float y = panel.centerY();
		assertEquals(2, (int) AppHarness.get(compass, "mCurrentPanel"));

		// A slow drag to the right over 60% of the width goes back to the location panel
		drag(compass, panel.left + 10, panel.left + 10 + compass.getWidth() * 0.6f, y, 500);
		// On the 320-pixel-wide screen the drag covers 192 pixels over half a second.
		assertEquals(1, (int) AppHarness.get(compass, "mCurrentPanel"));
		// Five seconds of looper time let the panel settle, so the shared swipe offset ends at
		// zero.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(0f, RootView.mSwipeOffset, 0.001f);

		// A slow short drag to the left stays; a quick one moves on to the bearings panel
		drag(compass, panel.right - 10, panel.right - 10 - compass.getWidth() * 0.2f, y, 500);
		// 64 pixels held for 500 ms are neither far enough nor quick enough, so panel 1 stays.
		assertEquals(1, (int) AppHarness.get(compass, "mCurrentPanel"));
		// With no sleep, the same 64 pixels count as a flick.
		drag(compass, panel.right - 10, panel.right - 10 - compass.getWidth() * 0.2f, y, 0);
		assertEquals(2, (int) AppHarness.get(compass, "mCurrentPanel"));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(0f, RootView.mSwipeOffset, 0.001f);
	}

	/**
	 * Compass button 5 shows the popup menu, which must be visible before its items are tapped.
	 */
	private View openMenu() {
		AppHarness.press(view("mCompassView"), 5);
		View menu = view("mPopupMenuView");
		assertEquals(View.VISIBLE, menu.getVisibility());
		return menu;
	}

	@Test
	public void thePopupMenuRunsEachItemAndCloses() {
		start();
		AppHarness.press(openMenu(), 1);
		// Item 1 asks for the system location-source settings and closes the menu.
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(View.GONE, view("mPopupMenuView").getVisibility());

		// Slot 0 is filled first, so item 2's clearing shows as slot 0 going back to -1.
		activity.AddBearing(45f, 0);
		AppHarness.press(openMenu(), 2);
		assertEquals(-1f, ((float[]) AppHarness.get(activity, "mBearing"))[0], 0f);

		AppHarness.press(openMenu(), 3);
		assertEquals(4, currentView());
		back();

		AppHarness.press(openMenu(), 4);
		// Item 4 starts the settings screen for a result rather than as a plain start.
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(AppSettings.class.getName(), settings.getComponent().getClassName());

		// Item 5 opens screen 3, and the back key returns to the compass.
		AppHarness.press(openMenu(), 5);
		assertEquals(3, currentView());
		back();
		assertEquals(1, currentView());

		View menu = openMenu();
		// A tap near the bottom-left corner of the 320 x 470 screen closes the menu. The back key
		// closes it too, without leaving screen 1.
		AppHarness.tap(menu, 10, 440);
		assertEquals(View.GONE, menu.getVisibility());
		openMenu();
		back();
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(1, currentView());
	}

	@Test
	public void aThemePreviewBecomesTheDayThemeAndIsKept() {
		// The controller is kept so the activity can be paused, and the chosen day theme is found
		// stored after the pause.
		ActivityController<FieldCompassPlusActivity> controller = AppHarness.start(Collections.emptyMap());
		activity = controller.get();
		AppHarness.press(openMenu(), 3);
		// Theme picker button 4 picks theme 2 and returns straight to the compass.
		AppHarness.press(view("mThemePickerView"), 4);
		assertEquals(1, currentView());
		assertEquals(2, RootView.mDayColours);
		controller.pause();
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity).getString("day_colours", null));
	}

	@Test
	public void bearingsDeclinationNightThemeAndPanelOutliveTheActivity() {
		// Automatic declination is stored off, so the declination set below is the one the restart
		// must bring back.
		ActivityController<FieldCompassPlusActivity> controller = AppHarness.start(Map.of("autodec", false));
		activity = controller.get();
		activity.AddBearing(200f, 2);
		AppHarness.set(activity, "mDeclination", -3.5f);
		AppHarness.press(view("mCompassView"), 1);
		// Night mode is set through button 1, while the day theme and the panel are set directly.
		RootView.mDayColours = 6;
		AppHarness.set(view("mCompassView"), "mCurrentPanel", 1);
		controller.pause().stop().destroy();

		// A new process starts with the statics' first values
		AppHarness.set(null, "mBearing", new float[3]);
		// Zeros, not -1, are put in the slots, so a -1 read in slot 0 after the start proves the
		// slots were read back from storage. The night mode and theme values likewise differ from
		// those set before.
		AppHarness.set(null, "mBackBearing", new float[3]);
		RootView.mNightMode = false;
		RootView.mDayColours = 0;
		start();
		assertEquals(200f, ((float[]) AppHarness.get(activity, "mBearing"))[2], 0f);
		// Slot 2's back bearing is 200 + 180 - 360 = 20.
		assertEquals(20f, ((float[]) AppHarness.get(activity, "mBackBearing"))[2], 0f);
		assertEquals(-1f, ((float[]) AppHarness.get(activity, "mBearing"))[0], 0f);
		assertEquals(-3.5f, (float) AppHarness.get(activity, "mDeclination"), 0f);
		assertTrue(RootView.mNightMode);
		assertEquals(6, RootView.mDayColours);
		assertEquals(1, (int) AppHarness.get(view("mCompassView"), "mCurrentPanel"));
	}

	@Test
	public void keepScreenOnAndFullScreenReachTheViewsAndWindow() {
		start();
		// By default the screen may turn off and the window is full screen. Storing backlight on
		// and fullscreen off reverses both, for both views.
		assertEquals(false, view("mCompassView").getKeepScreenOn());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		activity = AppHarness.start(Map.of("backlight", true, "fullscreen", false)).get();
		assertTrue(view("mCompassView").getKeepScreenOn());
		assertTrue(view("mSightingView").getKeepScreenOn());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
