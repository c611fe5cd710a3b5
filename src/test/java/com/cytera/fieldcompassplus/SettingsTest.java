/*
 * Tests the preference screen by what its list shows. Settings are stored first, then the screen
 * is built, and each row is rebuilt from the list adapter as title and summary text. Rows are
 * tapped to open their dialogs, and list dialogs are answered by clicking an item, with the main
 * looper idled after each step so that listeners run. Stored values are then read from the default
 * preferences. The last test carries a units change back to the compass screen through the
 * activity result.
 */
package com.cytera.fieldcompassplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cytera.location.MxCoordConverter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen, its declination dialog, and the compass screen taking up the changed settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Stores the values before building, so the screen starts from them.
	 */
	private static AppSettings open(Map<String, ?> stored) {
		AppHarness.store(stored);
		return Robolectric.buildActivity(AppSettings.class).setup().get();
	}

	/** Each row of the settings list as "title: summary", as the list shows it. */
	private static List<String> rows(AppSettings settings) {
		ListView list = settings.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView summary = row.findViewById(android.R.id.summary);
			// Category rows show no summary, and a missing or hidden summary becomes an empty
			// string, giving "title: ".
			rows.add(((TextView) row.findViewById(android.R.id.title)).getText() + ": "
					+ (summary == null || summary.getVisibility() != View.VISIBLE ? "" : summary.getText()));
		}
		return rows;
	}

	private static String row(AppSettings settings, String title) {
		// Fails with NoSuchElementException when no row has the title.
		return rows(settings).stream().filter(r -> r.startsWith(title + ": ")).findFirst().orElseThrow();
	}

	/** Taps the row of the preference with this key; its dialog opens. */
	private static DialogPreference tap(AppSettings settings, String key) {
		ListView list = settings.getListView();
		// Walks the adapter until it meets the key, so the key must be listed and must belong to a
		// dialog preference for the cast below.
		for (int i = 0; ; i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// A real item click, as a user tap makes, so the preference opens its dialog.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				ShadowLooper.idleMainLooper();
				return (DialogPreference) item;
			}
		}
	}

	private static void choose(AppSettings settings, String key, int item) {
		// The item is clicked in the dialog's own list, which stores the choice as a user pick
		// would.
		ListView items = ((AlertDialog) tap(settings, key).getDialog()).getListView();
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void everyPreferenceIsListedWithItsSummary() {
		// A declination of -3° in mils is 3 × 6400 / 360 = 53.3, shown as 53 mils west; a negative
		// value reads west.
		AppSettings settings = open(Map.of("north_ref", "0", "compass_units", "1", "heading_font", "1", "declination", -3f));
		assertEquals(List.of(
				"Keep screen on: Stop the screen turning off when this application is active",
				"Hide the status bar: Put this application in full screen mode by hiding the status bar",
				"Calibration check: Automatically check for magnetic interference and advise if calibration needed",
				"Heading font: Digital",
				settings.getString(R.string.settings_category_compass) + ": ",
				"Show bearings panel: Show bearings panel at the bottom of the screen",
				"Show bearings: Show bearings around the compass",
				"North reference: True",
				"Compass units: Mils",
				"Declination: 53 mils west",
				settings.getString(R.string.settings_category_location) + ": ",
				"Grid: Latitude and longitude in degrees, minutes and seconds",
				"Datum: " + MxCoordConverter.DatumLongName[0],
				"Grid precision: Not used by this grid"), rows(settings));
	}

	@Test
	public void choosingAGridSetsTheGridDatumAndPrecisionSummaries() {
		AppSettings settings = open(Map.of("datum_index", "5", "precision", "2"));
		String[] grids = settings.getResources().getStringArray(R.array.grid_summaries);
		String[] precisions = settings.getResources().getStringArray(R.array.precision_summaries);

		choose(settings, "grid", 4); // MGRS: datum and precision both chosen
		assertEquals("4", prefs().getString("grid", null));
		// Under MGRS both rows are enabled and show the stored datum 5 and precision 2.
		assertLocation(settings, grids[4], MxCoordConverter.DatumLongName[5], true, precisions[2], true);
		choose(settings, "grid", 6); // OSGB: its own datum, no precision
		// The OSGB choice shows datum 3, whatever datum is stored, and disables both rows.
		assertLocation(settings, grids[6], MxCoordConverter.DatumLongName[3], false, precisions[5], false);
		choose(settings, "grid", 2); // decimal lat/long: datum chosen, no precision
		// Going back to a lat/long grid shows datum 5 again, so the OSGB choice did not overwrite
		// the stored datum index.
		assertLocation(settings, grids[2], MxCoordConverter.DatumLongName[5], true, precisions[5], false);
	}

	private static void assertLocation(AppSettings settings, String grid, String datum, boolean datumOn, String precision, boolean precisionOn) {
		List<String> rows = rows(settings);
		// The location rows are the last three rows of the list.
		assertEquals(List.of("Grid: " + grid, "Datum: " + datum, "Grid precision: " + precision), rows.subList(rows.size() - 3, rows.size()));
		assertEquals(datumOn, settings.findPreference("datum_index").isEnabled());
		assertEquals(precisionOn, settings.findPreference("precision").isEnabled());
	}

	@Test
	public void declinationArrowsMoveTheBarOneDegreeAndOkStoresIt() {
		AppSettings settings = open(Map.of("declination", 10f));
		AlertDialog dialog = (AlertDialog) tap(settings, "declination").getDialog();
		SeekBar bar = dialog.findViewById(R.id.declination_seek);
		// The bar is offset by 180, one step per degree, so 10° east sits at 190.
		assertEquals(190, bar.getProgress());
		dialog.findViewById(R.id.inc_dec).performClick();
		dialog.findViewById(R.id.inc_dec).performClick();
		// Two presses up and one press down leave 191, which the caption reads as 11 east.
		assertEquals(192, bar.getProgress());
		dialog.findViewById(R.id.dec_dec).performClick();
		assertEquals(191, bar.getProgress());
		assertEquals("11 \u00B0 east", ((TextView) dialog.findViewById(R.id.declination_caption)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// OK stores the bar's value and turns automatic declination off, and the list summary then
		// shows the new value in degrees.
		assertEquals(11f, prefs().getFloat("declination", 0f), 0f);
		assertFalse(prefs().getBoolean("autodec", true));
		assertEquals("Declination: 11 \u00B0 east", row(settings, "Declination"));
	}

	@Test
	public void withNoStoredDeclinationTheDialogOpensAtZeroAndOkStoresZero() {
		AppSettings settings = open(Map.of());
		AlertDialog dialog = (AlertDialog) tap(settings, "declination").getDialog();
		// With nothing stored, the bar opens at 180, the zero point.
		assertEquals(180, ((SeekBar) dialog.findViewById(R.id.declination_seek)).getProgress());
		assertEquals("0 \u00B0 east", ((TextView) dialog.findViewById(R.id.declination_caption)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The default of 99 proves that OK wrote a value rather than leaving the key unset.
		assertEquals(0f, prefs().getFloat("declination", 99f), 0f);
	}

	@Test
	public void theAutoBoxDisablesBarAndArrowsAndOkStoresAutodec() {
		AppSettings settings = open(Map.of("declination", 10f));
		AlertDialog dialog = (AlertDialog) tap(settings, "declination").getDialog();
		dialog.findViewById(R.id.inc_dec).performClick();
		((CheckBox) dialog.findViewById(R.id.auto)).performClick();
		// Ticking auto disables the bar and both arrows, and the press up made just before is not
		// stored.
		assertFalse(dialog.findViewById(R.id.declination_seek).isEnabled());
		assertFalse(dialog.findViewById(R.id.inc_dec).isEnabled());
		assertFalse(dialog.findViewById(R.id.dec_dec).isEnabled());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs().getBoolean("autodec", false));
		// The stored 10 is kept, not the 11 the arrow moved to, and the summary changes to the GPS
		// text.
		assertEquals(10f, prefs().getFloat("declination", 0f), 0f);
		assertEquals("Declination: Set by GPS", row(settings, "Declination"));
	}

	@Test
	public void backOnTheCompassScreenMilsShowNinetyDegreesAs1600() {
		ActivityController<FieldCompassPlusActivity> controller = AppHarness.start(Map.of());
		FieldCompassPlusActivity compass = controller.get();
		View compassView = AppHarness.get(compass, "mCompassView");
		AppHarness.press(compassView, 5); // the menu button
		AppHarness.press(AppHarness.get(compass, "mPopupMenuView"), 4); // Settings
		ShadowActivity.IntentForResult started = shadowOf(compass).getNextStartedActivityForResult();
		// The compass asks for settings with request code 1, and pausing it follows what happens
		// when another activity starts on top.
		assertEquals(1, started.requestCode);
		controller.pause();

		// Built from the started intent, so the settings screen runs as the compass launched it.
		AppSettings settings = Robolectric.buildActivity(AppSettings.class, started.intent).setup().get();
		choose(settings, "compass_units", 1); // Mils
		// A full down and up of the back key finishes the screen with its result.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
		// The result is delivered before the resume, in the order Android uses when a launched
		// activity returns.
		shadowOf(compass).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		controller.resume();

		AppHarness.sense(compass, AppHarness.FLAT, AppHarness.TOP_EAST, 60); // heading 90
		AppHarness.draw(compassView);
		// 90° × 6400 / 360 = 1600 mils. The view is drawn first, as on screen, before its
		// formatted heading is read.
		assertEquals("1600", AppHarness.get(compassView, "mFormattedHeading"));
	}
}
