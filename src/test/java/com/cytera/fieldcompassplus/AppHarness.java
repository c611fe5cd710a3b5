package com.cytera.fieldcompassplus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts FieldCompassPlusActivity as the app starts it, with Robolectric's shadows standing in for
 * the device's sensors and GPS, and reaches its fields the way the views read them.
 */
final class AppHarness {
	/** Accelerometer and magnetometer readings of a device lying flat with its top towards magnetic east: the field's north lies along -x. */
	static final float[] FLAT = {0f, 0f, 9.81f};
	/**
	 * The z part is the field's vertical component. With the device flat, only x and y set the
	 * heading.
	 */
	static final float[] TOP_EAST = {-20f, 0f, -40f};
	/**
	 * These are made once and reused by every test. sense() sends its events from these same
	 * objects, so they must be the ones added to the sensor manager.
	 */
	static Sensor sAccelerometer;
	static Sensor sMagnetometer;

	private AppHarness() {
	}

	/** Stores the given settings, then builds, starts and resumes the activity from its first screen. */
	static ActivityController<FieldCompassPlusActivity> start(Map<String, ?> settings) {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before the activity is built, so its start finds it already
		// held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// Settings are written before setup, so the activity reads them as it is created.
		store(settings);
		// The view number is static and outlives an activity: each test starts from the first screen
		set(null, "mCurrentView", 0);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sAccelerometer == null) {
			sAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			sMagnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		}
		// The pair is added only when the manager has no accelerometer yet, so a second start in
		// one test does not add them again.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(sAccelerometer);
			shadowOf(sensors).addSensor(sMagnetometer);
		}
		// setup() runs create, start, resume and makes the window visible, so the views are laid
		// out on return.
		return Robolectric.buildActivity(FieldCompassPlusActivity.class).setup();
	}

	/** Stores settings in the default preferences, as the settings screen does. */
	static void store(Map<String, ?> settings) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (Map.Entry<String, ?> e : settings.entrySet()) {
			// Only Boolean and Float values are stored typed. Any other value must be a String, or
			// the cast throws ClassCastException (an Integer would fail).
			if (e.getValue() instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) e.getValue());
			else if (e.getValue() instanceof Float) editor.putFloat(e.getKey(), (Float) e.getValue());
			else editor.putString(e.getKey(), (String) e.getValue());
		}
		// commit() writes before returning, unlike apply(), so the activity built next sees the
		// values.
		editor.commit();
	}

	/** Sends the same accelerometer and magnetometer reading the given number of times. */
	static void sense(FieldCompassPlusActivity activity, float[] gravity, float[] magnetic, int times) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Tests send 40 to 60 pairs before they read the heading.
		for (int i = 0; i < times; i++) {
			// Each event gets its own copy of the array, so FLAT and TOP_EAST stay unchanged
			// whatever the listener does. Timestamps rise with i.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sAccelerometer, gravity.clone()).setTimestamp(i).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sMagnetometer, magnetic.clone()).setTimestamp(i).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
		}
		// Runs any work the listener posted before the caller looks at the result.
		ShadowLooper.idleMainLooper();
	}

	/** Hands the activity one GPS fix through the location manager. */
	static void fix(FieldCompassPlusActivity activity, double latitude, double longitude) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5f);
		// The wall time and elapsed realtime are both set to now, so the fix starts with an age of
		// zero. Any later age check measures from here.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(location);
		ShadowLooper.idleMainLooper();
	}

	/** A press and release at one point of a view. */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The release comes 50 ms after the press at the same point, so it reads as a tap and not
		// a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Draws a view, which places its buttons, then taps the middle of the button with that number. */
	static void press(View view, int button) {
		draw(view);
		// A button number past the end of mButtonRect throws ArrayIndexOutOfBoundsException.
		RectF rect = ((RectF[]) get(view, "mButtonRect"))[button];
		tap(view, rect.centerX(), rect.centerY());
	}

	/** Draws a view as the screen would show it. */
	static Bitmap draw(View view) {
		// The view must already be laid out. A width or height of 0 makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Reads a field by name from the owner's class or its superclasses. The result is cast to the
	 * caller's type, so a mismatch, or unboxing a null, fails at the caller.
	 */
	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			Field field = field(owner.getClass(), name);
			return (T) field.get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets a field of an object, or a static field of the activity when the owner is null. */
	static void set(Object owner, String name, Object value) {
		try {
			field(owner == null ? FieldCompassPlusActivity.class : owner.getClass(), name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) {
		// Walks from the class up its superclasses. The first declared match wins, so a subclass
		// field hides a superclass field of the same name.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// A renamed or removed field fails the test here rather than returning null.
		throw new AssertionError("no field " + name);
	}
}
