/*
 * Runs a field compass: it smooths accelerometer and magnetometer readings into heading, pitch and
 * roll, takes GPS fixes for course, declination and a grid or latitude/longitude readout, and
 * shows all of it in custom views swapped in and out of one layout. The sensor and location
 * callbacks write shared static fields here and in RootView, then InvalidateViews redraws only the
 * visible view, which reads those fields while drawing. onCreate builds the views, loads settings
 * and picks a view; only then does it fetch the sensor and location managers, and the listeners
 * start in onResume. onPause stops the listeners and saves bearings, declination and display
 * choices, and a return from the settings screen reloads everything. Three bearing slots hold
 * sighted magnetic headings, with -1 marking an empty slot.
 */
package com.cytera.fieldcompassplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cytera.location.MxCoordConverter;
import com.cytera.location.MxLLConvert;
import com.cytera.view.MxCellView;
import com.cytera.view.MxNumberSeven;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Field Compass Plus
 * 
 * Main activity holding the compass, sighting and GPS location handling.
 */

public class FieldCompassPlusActivity extends Activity {
	/**
	 * Fetched in onCreate; StartCompassListener registers the two sensors below with it and
	 * StopCompassListener unregisters the shared listener from every sensor at once.
	 */
	private SensorManager		mSensorManager;						// Android compass sensor manager
	private Sensor				mAccelerometer;						// Acceleration & Pitch event
	private Sensor				mMagnetometer;						// Compass event

	/**
	 * Assigned in onCreate after the views, settings and first view are set up; SetHeading reaches
	 * the window service through it and the settings menu item builds its Intent with it, and both
	 * run only after onResume has started the listeners.
	 */
	private Context 			mContext;							// Context used to reach system services

	// Main heading fields that can be toggled
	public static final int		MAIN_FIELD_HEADING		= 0;
	public static final int		MAIN_FIELD_CARDINAL		= 1;
	public static final int		MAIN_FIELD_BEARING_1	= 2;
	public static final int		MAIN_FIELD_BEARING_2	= 3;
	public static final int		MAIN_FIELD_BEARING_3	= 4;
	public static final int		MAIN_FIELD_VARIATION	= 5;

	// Animation event constants
	private static final int	ANIMATE_MSG			= 1;			// Message identifier
	/**
	 * Message that starts the slide nudging the bottom panel; it is reposted every ANIMATE_TIME
	 * until the slide reaches its limit.
	 */
	private static final int	ANIMATE_MSG2		= 3;			// Message identifier
	/**
	 * Delay in milliseconds between animation steps, so an easing chain of about 50 steps runs for
	 * roughly half a second.
	 */
	private static final long	ANIMATE_TIME		= 10;			// Update period 

	// Initial view animate event
	private static final int	INITIAL_ANIMATE_MSG	= 2;			// Message identifier
	/**
	 * Delay in milliseconds before the first nudge step after FireStartAnimateEvent.
	 */
	private static final long	INITIAL_ANIMATE_TIME= 1000;			// Update period 

	// Geographic format grids
	private static final int	GRID_LL_DDMMSS		= 0;
	/**
	 * The grid values match the integers stored as strings in the "grid" preference; values 0 to 2
	 * all take the latitude/longitude branch of GetFormattedLocation, where mLLFormat picks the
	 * layout.
	 */
	private static final int	GRID_LL_DDMMMM		= 1;
	private static final int	GRID_LL_DDDDDD		= 2;
	private static final int	GRID_UTM			= 3;
	private static final int	GRID_MGRS			= 4;
	private static final int	GRID_USNG			= 5;
	private static final int	GRID_OSGB			= 6;
	private static final int	GRID_OSGB_GR		= 7;
	private static final int	GRID_MAIDENHEAD    	= 8;
	private static final int	GRID_CH1903			= 9;
	private static final int	GRID_OSNI			= 10;
	private static final int	GRID_OSNI_GR		= 11;

	/**
	 * Replaced by LoadSettings from the "grid" preference; an unset preference leaves it at -1,
	 * which the switches treat as latitude/longitude.
	 */
	private static int			mGrid				= GRID_MGRS;	// Geographic grid type
	/**
	 * Index into MxCoordConverter.DatumShortName and datum argument for the UTM, MGRS, USNG and
	 * latitude/longitude conversions; LoadSettings replaces the initial 88, with 0 when the
	 * preference is unset.
	 */
	private static int			mDatum				= 88;
	/**
	 * 0 to 4 stand for 1 m, 10 m, 100 m, 1 km and 10 km; the MGRS and USNG branches keep 5 minus
	 * this many digits, and a value outside 0 to 4 leaves the location strings as they were.
	 */
	private static int			mGridPrecision		= 0;			// Grid coordinate precision
	/**
	 * 0 is decimal degrees, 1 degrees with decimal minutes, 2 degrees, minutes and seconds;
	 * LoadSettings derives it from mGrid.
	 */
	private static int			mLLFormat			= GRID_LL_DDDDDD;

	// Compass heading array
	private static float []		mBearing			= new float[3];	// The bearings
	/**
	 * Kept in 0 to 360 by AddBearing, 180 degrees from the matching mBearing slot.
	 */
	private static float []		mBackBearing		= new float[3];	// The reverse bearings
	/**
	 * Epoch milliseconds from AddBearing; drawBearingsCell shows them as a weekday and local time.
	 */
	private static long []		mBearingTime		= new long[3];	// Time the bearing was set
	/**
	 * Loaded and saved with the preferences.
	 */
	private static int			mBearingCount		= 0;

	/**
	 * Request code passed with the settings Intent from the popup menu; onActivityResult reloads
	 * settings only for this code.
	 */
	private static final int  	REQUEST_SETTINGS 	= 1;

	// View identifiers
	private static final int	VIEW_START			= 0;
	/**
	 * SetCurrentView, InvalidateViews, the sensor listener and the Back key all switch on these
	 * view numbers.
	 */
	private static final int	VIEW_COMPASS		= 1;
	private static final int	VIEW_SIGHTING		= 2;
	private static final int	VIEW_ABOUT			= 3;
	private static final int	VIEW_THEME_PICKER	= 4;

	// Current view
	private static int			mCurrentView		= VIEW_START;
	/**
	 * Set by SetCurrentView before each switch; Back on the About screen returns to it.
	 */
	private static int			mPreviousView		= VIEW_START;

	// Colour schemes
	private static int			mColourScheme		= 0;			// Current colour scheme

	// Unit types
	public static final int		UNITS_IMPERIAL		= 0;			// Imperial units : mile, knot, feet, F
	/**
	 * drawLocationCell switches on these units when writing the GPS accuracy line.
	 */
	public static final int		UNITS_METRIC		= 1;			// Metric units : km, kph, metre, C
	public static final int		UNITS_NAUTICAL		= 2;			// Nautical units : mile, knot, metre, C

	// Heading display formats
	public static final int		HEADING_DEGREES		= 0;
	public static final int		HEADING_MILS		= 1;
	public static final int		HEADING_CARDINAL	= 2;

	// Valid location array information
	private static boolean		mLocationValid			= false;		// Do we have a valid location
	/**
	 * SystemClock.elapsedRealtime of the last fix; the GNSS status callback marks the location
	 * invalid once 6000 ms have passed since it.
	 */
	private static long			mLastLocationMillis		= 0;			// Last time valid location was recorded
	
	/**
	 * When false the compass dial is drawn without the bearing markers.
	 */
	private static boolean		mShowBearings			= true;			// Show bearing heading as well as current
	private static boolean		mShowBearingsPanel		= true;			// Show bearing heading panel to left of main display
	/**
	 * onResume starts the GPS listener only when this is true, and onActivityResult starts or
	 * stops it to match.
	 */
	private static boolean		mUseGps					= true;			// User to enable GPS or not
	private static boolean		mCompassOn				= false;		// Flag to indicate compass active
	/**
	 * When true each fix replaces mDeclination with the geomagnetic model value; when false the
	 * declination stays at the value loaded from preferences.
	 */
	private static boolean		mAutoDeclination		= false;		// Flag to indicate whether to use auto declination lookup
	/**
	 * When false mMagneticAccuracy stays at HIGH, so the calibration prompt in drawMainField is
	 * never shown.
	 */
	private static boolean		mCalibrateCheck			= false;		// Flag to indicate whether magnetic accuracy should be updated
	
	// Smoothed sensor data
	private static final float[]mOrientation			= new float[3];
	/**
	 * Low-pass filtered magnetometer vector; a zero component sum means no reading yet and blocks
	 * the orientation step.
	 */
	private static final float[]mGeomagnetic 			= new float[3];
	/**
	 * Low-pass filtered accelerometer vector, with the same zero-sum rule as mGeomagnetic.
	 */
	private static final float[]mGravity				= new float[3];
	/**
	 * Row-major 3x3 rotation matrix filled by SensorManager.getRotationMatrix, hence 9 floats.
	 */
	private static final float[]mRotation				= new float[9];
	/**
	 * Weight of the newest azimuth in the heading average, so each reading moves the heading 12
	 * percent of the way towards it.
	 */
	private static final float  SMOOTHING_FACTOR   		= 0.12f;
	/**
	 * Receives LowPassFilter output before it is copied element by element into mGravity or
	 * mGeomagnetic.
	 */
	private static float[]		mSmoothed				= new float[3];
	/**
	 * Running averages of the cosine and sine of the azimuth; averaging unit vectors rather than
	 * angles keeps readings of 179 and -179 degrees averaging near 180 instead of 0.
	 */
	private static double		mVectorX				= 0.0;
	/**
	 * Not cleared by StopCompassListener, so the averaged heading carries over when the compass
	 * restarts.
	 */
	private static double		mVectorY				= 0.0;

	/**
	 * Reset to HIGH whenever the compass starts or stops and copied from magnetometer events when
	 * mCalibrateCheck is on; UNRELIABLE makes drawMainField show the calibration help instead of
	 * digits.
	 */
	private int					mMagneticAccuracy;

	private LocationManager     mLocManager;						// GPS manager
	/**
	 * Copy of the last fix; it becomes null after StopGpsListener or when the provider status is
	 * not AVAILABLE, and SetHeading then reports a course over ground of 0.
	 */
	private Location			mLocation;							// Last valid location recorded
	/**
	 * Latest satellite status; when null UpdateSatelliteData returns at once, leaving the last
	 * counts in RootView.
	 */
	private GnssStatus          mGpsStatus;							// GPS status and satellite data
	/**
	 * Degrees, positive east; true heading is the magnetic heading plus this value, and onPause
	 * saves it.
	 */
	private float				mDeclination;						// Magnetic declination for device position

	// Heading sensor values
	private float  mHeadingRaw;										// Raw heading value
	/**
	 * Magnetic heading plus declination and screen rotation, wrapped into 0 to 360.
	 */
	private float  mHeadingTrue;									// Heading true reference
	/**
	 * Magnetic heading plus screen rotation, wrapped into 0 to 360; SightingView stores this value
	 * as the bearing.
	 */
	private float  mHeadingMagnetic;								// Heading magnetic reference
	/**
	 * mHeadingTrue or mHeadingMagnetic according to RootView.mNorthReference; the dial, main field
	 * and sighting view all show this one.
	 */
	private float  mHeading;										// Heading with reference set
	/**
	 * mHeading plus or minus 180, so 200 gives 20 and 90 gives 270.
	 */
	private float  mHeadingBack;									// Heading reverse
	private float  mCOGTrue;										// Course over ground true reference
	private float  mCOGMagnetic;									// Course over ground magnetic reference
	/**
	 * Chosen by the same north reference rule as mHeading.
	 */
	private float  mCOG;											// Course over ground with reference set
	private float  mPitch;											// Pitch heading
	private float  mRoll;											// Roll heading

	// Formatted location strings
	public String mLocationOne			= "";
	/**
	 * The first and second display lines written by GetFormattedLocation; the Maidenhead branch
	 * sets the second line empty.
	 */
	public String mLocationTwo			= "";

	/**
	 * Set by GetGridCaptions and drawn at the bottom right of the location page.
	 */
	private String mGridCaption			= "";
	/**
	 * Set by GetGridCaptions and drawn at the top right of the location page.
	 */
	private String mDatumCaption		= "";
	/**
	 * Hemisphere letters for latitude/longitude, E and N for the plain metre grids, empty for the
	 * others; drawn left of the two location lines.
	 */
	private String mPrefixOne			= "";
	/**
	 * Partner of mPrefixOne for the second line.
	 */
	private String mPrefixTwo			= "";

	/**
	 * Cleared at the start of every GetFormattedLocation; when set, drawLocationCell shows an
	 * invalid datum message instead of the coordinates.
	 */
	private boolean mLocationError		= false;

	/**
	 * A conversion call returning 0 is treated as success, after which its result fields (zone,
	 * letter, easting, northing, corrected latitude and longitude) are read straight away.
	 */
	private MxCoordConverter mCoordConverter	= new MxCoordConverter();
	/**
	 * X holds longitude and Y latitude; after decimalToDMS their degree, minute, second and sign
	 * fields feed the latitude/longitude formats.
	 */
	MxLLConvert mLLConvertX = new MxLLConvert();
	MxLLConvert mLLConvertY = new MxLLConvert();

	/**
	 * Each view below is created once in LoadViews and reattached by SetCurrentView.
	 */
	private CompassView			mCompassView;						// Compass activity surface view
	private SightingView		mSightingView;						// Sighting activity surface view
	private ThemePickerView		mThemePickerView;					// Theme picker activity
	/**
	 * Overlays the compass view when shown; SetCurrentView hides it on every view change.
	 */
	private PopupMenuView		mPopupMenuView;						// Menu display surface view
	private LocationListener	mLocListener;						// Location change event listener

	/**
	 * Only MAIN_FIELD_HEADING draws corner captions and corner fields; any other value leaves the
	 * corners empty. It is saved in onPause and loaded in LoadSettings.
	 */
	private int					mCompassMainField		= MAIN_FIELD_HEADING;

	/**
	 * Starts the nudge sequence: INITIAL_ANIMATE_MSG arrives after 1000 ms and the handler replies
	 * with the ANIMATE_MSG2 chain.
	 */
	public void FireStartAnimateEvent() {
		// Advance timer 
		Message tickMsg = new Message();
		tickMsg.what = INITIAL_ANIMATE_MSG;
		eventHandler.sendMessageDelayed(tickMsg, INITIAL_ANIMATE_TIME);
	}  
	
	/**
	 * Schedules one easing step 10 ms later; the handler keeps reposting while the swipe offset is
	 * not near zero, and every call begins another chain running alongside any chain already
	 * posted.
	 */
	public void FireAnimateEvent() {
		// Advance timer 
		Message tickMsg = new Message();
		tickMsg.what = ANIMATE_MSG; 
		eventHandler.sendMessageDelayed(tickMsg, ANIMATE_TIME);
	}  
	
	/**
	 * Schedules one nudge step; the handler reposts it until the offset reaches ±75.
	 */
	public void FireAnimateEvent2() {
		// Advance timer 
		Message tickMsg = new Message();
		tickMsg.what = ANIMATE_MSG2; 
		eventHandler.sendMessageDelayed(tickMsg, ANIMATE_TIME);
	}  

	/**
	 * Keeps the compass listener in line with the view: it starts for the start, compass and
	 * sighting views and stops for About, and mCompassOn stops a second registration; the theme
	 * picker leaves it unchanged.
	 */
	public void SetAppEvents() {		
		switch (mCurrentView) {
		case VIEW_START:
			if (!mCompassOn) {
				StartCompassListener();
				mCompassOn = true;
			}
			break;
		case VIEW_SIGHTING:
			if (!mCompassOn) {
				StartCompassListener();
				mCompassOn = true;
			}
			break;
		case VIEW_COMPASS:
			if (!mCompassOn) {
				StartCompassListener();
				mCompassOn = true;
			}
			break;
		case VIEW_ABOUT:
			if (mCompassOn) {
				StopCompassListener();
				mCompassOn = false;
			}
			break;
		}
	}

	/**
	 * Zeroing the filter inputs makes onSensorChanged skip the orientation step until both sensors
	 * have reported again, and resetting accuracy to HIGH hides the calibration prompt until the
	 * magnetometer reports something worse. It does not set mCompassOn.
	 */
	public void StartCompassListener() {
		mGravity[0] = 0f;
		mGravity[1] = 0f;
		mGravity[2] = 0f;

		mGeomagnetic[0] = 0f;
		mGeomagnetic[1] = 0f;
		mGeomagnetic[2] = 0f;

		mOrientation[0] = 0f;
		mOrientation[1] = 0f;
		mOrientation[2] = 0f;

		mMagneticAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;

		// Start the compass sensor listener
		mSensorManager.registerListener(mSensorListener, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
		// Both sensors share one listener at the UI rate; onSensorChanged tells them apart by
		// sensor type.
		mSensorManager.registerListener(mSensorListener, mMagnetometer, SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Clears the valid flag first so the location page shows the waiting state; on a device with
	 * no GPS provider nothing is registered.
	 */
	public void StartGpsListener() {
		// Initialise location valid flag to false
		mLocationValid = false;

		// Ensure a GPS provider exists on this device
		if (mLocManager.getProvider(LocationManager.GPS_PROVIDER)!=null) {
			// The status callback is registered before location updates so satellite counts can
			// arrive before the first fix; minTime and minDistance of 0 ask for every fix.
			mLocManager.registerGnssStatusCallback(onGpsStatusChange);
			// Start checking for GPS updates
			mLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocListener);
		}
	}

	/**
	 * Unregisters the listener from every sensor and zeroes the inputs, so a restart waits for
	 * fresh readings from both sensors before computing a heading.
	 */
	public void StopCompassListener() {
		// Disable compass listener
		mSensorManager.unregisterListener(mSensorListener);

		// Clear sensor arrays
		mGravity[0] = 0f;
		mGravity[1] = 0f;
		mGravity[2] = 0f;

		mGeomagnetic[0] = 0f;
		mGeomagnetic[1] = 0f;
		mGeomagnetic[2] = 0f;

		mOrientation[0] = 0f;
		mOrientation[1] = 0f;
		mOrientation[2] = 0f;

		mMagneticAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
	}

	public void StopGpsListener() {
		// Disable location listener
		mLocManager.removeUpdates(mLocListener);

		// Clearing mGpsStatus makes UpdateSatelliteData return early, and clearing mLocation
		// zeroes the course over ground in SetHeading.
		mLocManager.unregisterGnssStatusCallback(onGpsStatusChange);

		mGpsStatus = null;
		mLocation = null;

		mLocationValid = false;
	}

	/**
	 * id is a slot index from 0 to 2 and heading is taken as 0 to 360 degrees. The back bearing
	 * adds 180 below 180 and subtracts 180 otherwise, so 200 gives 20 and 90 gives 270. Setting
	 * the compass image invalid makes the dial buffer redraw with the new marker.
	 */
	public void AddBearing (float heading, int id) {
		mBearing[id] = heading;

		if (heading < 180.0F)
			mBackBearing[id] = heading + 180F;
		else
			mBackBearing[id] = heading - 180F;

		mBearingTime[id] = System.currentTimeMillis();

		// Update compass image if bearing(s) displayed
		RootView.mCompassImageInvalid = true;
	}

	/**
	 * Zeroes every heading, course and tilt value so nothing is drawn from an earlier instance
	 * before the first sensor event.
	 */
	private void ResetHeading () {
		mHeading = 0f;
		mHeadingRaw = 0f;
		mHeadingTrue = 0f;
		mHeadingMagnetic = 0f;
		mHeadingBack = 0f;
		mCOG = 0f;
		mCOGTrue = 0f;
		mCOGMagnetic = 0f;
		mPitch = 0f;
		mRoll = 0f;
	}

	// Event handler for animating screen transitions
	private Handler eventHandler = new Handler() {
		// Runs the swipe animations on the UI thread: ANIMATE_MSG eases the offset to zero,
		// INITIAL_ANIMATE_MSG starts the nudge, and ANIMATE_MSG2 steps the nudge outwards before
		// handing over to the easing chain.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANIMATE_MSG:
				// Ease the swipe offset back towards zero without overshooting
				if (RootView.mSwipeOffset < 0) {
					// Each step removes a quarter of the remaining offset, so 100 becomes 75 and
					// then 56.25; the clamp stops the float from crossing zero.
					RootView.mSwipeOffset += (Math.abs(RootView.mSwipeOffset) / 4);
					if (RootView.mSwipeOffset > 0)
						RootView.mSwipeOffset = 0;
				}
				else {
					RootView.mSwipeOffset -= (Math.abs(RootView.mSwipeOffset) / 4);
					if (RootView.mSwipeOffset < 0)
						RootView.mSwipeOffset = 0;
				}

				// Regenerate the view
				InvalidateViews();

				// From an offset of 300 it takes about 52 quarter-steps to fall below 0.0001,
				// since 300 × 0.75^52 is about 0.00009, and then the chain stops.
				if (Math.abs(RootView.mSwipeOffset) > 0.0001)
					FireAnimateEvent();

				break;
			// The delayed start message only starts the ANIMATE_MSG2 chain.
			case INITIAL_ANIMATE_MSG:
				FireAnimateEvent2();
				break;
			case ANIMATE_MSG2:
				// Moves 3 px per tick, towards +75 on panel 1 and towards -75 on panel 2, clamped
				// at the limit.
				if (mCompassView.mCurrentPanel == 1) {
					RootView.mSwipeOffset += 3f;

					if (RootView.mSwipeOffset > 75)
						RootView.mSwipeOffset = 75f;
				}
				else {
					RootView.mSwipeOffset -= 3f;

					if (RootView.mSwipeOffset < -75)
						RootView.mSwipeOffset = -75f;
				}

				// Regenerate the view
				InvalidateViews();

				// Math.abs is never below -75, so the choice rests on the < 75 test: 3 px steps
				// continue until the clamp hits 75, which is 25 ticks from zero, and the easing
				// chain then pulls the panel back.
				if (Math.abs(RootView.mSwipeOffset) > -75 && Math.abs(RootView.mSwipeOffset) < 75)
					FireAnimateEvent2();
				else
					FireAnimateEvent();

				break;
			}
			super.handleMessage(msg);
		}
	};

	// Define the sensor listener 
	private final SensorEventListener mSensorListener = new SensorEventListener() {  
		// Accuracy is read from each magnetometer event in onSensorChanged instead.
		public void onAccuracyChanged(Sensor sensor, int accuracy) {  
		}  

		// Each event updates one filtered vector, recomputes orientation once both vectors have
		// readings, and then refreshes the heading only while the compass or sighting view is
		// shown.
		public void onSensorChanged(SensorEvent event) {
			// Smooth accelerometer data
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				if (event.values != null)
					if (event.values.length >= 3) {
						// The filter receives a copy of the event array, and the result is copied
						// element by element so mGravity stays the same final array that
						// getRotationMatrix reads.
						mSmoothed = LowPassFilter.filter(event.values.clone(), mGravity);
						mGravity[0] = mSmoothed[0];
						mGravity[1] = mSmoothed[1];
						mGravity[2] = mSmoothed[2];
					}
			}

			// Smooth geomagnetic data
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				if (event.values != null)
					if (event.values.length >= 3) {
						// Same smoothing as the accelerometer branch, applied to the magnetic
						// field.
						mSmoothed = LowPassFilter.filter(event.values.clone(), mGeomagnetic);
						mGeomagnetic[0] = mSmoothed[0];
						mGeomagnetic[1] = mSmoothed[1];
						mGeomagnetic[2] = mSmoothed[2];

						// The accuracy reported with each magnetometer event becomes the value
						// drawMainField tests.
						if (mCalibrateCheck)
							mMagneticAccuracy = event.accuracy;
					}
			}

			// Get the orientation received from this sensor and filter for steady heading
			if (mGravity[0] + mGravity[1] + mGravity[2] != 0 && mGeomagnetic[0] + mGeomagnetic[1] + mGeomagnetic[2] != 0) {
				// Get rotation matrix
				SensorManager.getRotationMatrix(mRotation, null, mGravity, mGeomagnetic);
				// Get the current device orientation
				SensorManager.getOrientation(mRotation, mOrientation);

				// Filter the heading angle to reduce spike interference
				double cosHeading = Math.cos(mOrientation[0]); 
				// Example: with the average at (1, 0), which is 0 degrees, and a new azimuth of 90
				// degrees, X becomes 0.88 and Y 0.12, and atan2 gives about 7.8 degrees.
				double sinHeading = Math.sin(mOrientation[0]); 
				mVectorX = SMOOTHING_FACTOR * cosHeading + ((1.0f - SMOOTHING_FACTOR) * mVectorX); 
				mVectorY = SMOOTHING_FACTOR * sinHeading + ((1.0f - SMOOTHING_FACTOR) * mVectorY);
				// atan2 returns -π to π, so the smoothed heading is -180 to 180 degrees;
				// SetHeading wraps it.
				double smoothHeading   = Math.atan2(mVectorY, mVectorX);

				// getOrientation wrote radians into mOrientation; all three are converted in
				// place, so the array holds degrees until the next event overwrites it with
				// radians.
				mOrientation[0] = (float)Math.toDegrees(smoothHeading);
				mOrientation[1] = (float)Math.toDegrees(mOrientation[1]);
				mOrientation[2] = (float)Math.toDegrees(mOrientation[2]);
			}

			// Set the heading for the various views
			switch (mCurrentView) {
			// Views other than compass and sighting skip the heading update and redraw.
			case VIEW_COMPASS:
			case VIEW_SIGHTING:
				SetHeading();

				InvalidateViews();

				break;
			}
		}  
	};

	// Handle GPS status change events
	private final GnssStatus.Callback onGpsStatusChange = new GnssStatus.Callback() {
		// The start, stop and first-fix callbacks pass the current mGpsStatus, so they only rerun
		// the staleness check and recount the satellites already held.
		public void onStarted() { onGpsStatusChanged(mGpsStatus); }
		public void onStopped() { onGpsStatusChanged(mGpsStatus); }
		public void onFirstFix(int ttffMillis) { onGpsStatusChanged(mGpsStatus); }
		public void onSatelliteStatusChanged(GnssStatus status) { onGpsStatusChanged(status); }

		// A fix older than 6000 ms marks the location invalid and the bottom panel for redraw;
		// mLocation is kept, so the course over ground still uses its bearing.
		private void onGpsStatusChanged(GnssStatus status) {
			if (mLocation != null) {
				// Check for invalid location
				if (SystemClock.elapsedRealtime() - mLastLocationMillis > 6000) {
					mLocationValid = false;
					mCompassView.mPanelInvalid = true;
				}
			}
			// Latest satellite status info handed over by LocationManager
			mGpsStatus = status;
			// Recounts satellites from the status just stored and then redraws the visible view.
			UpdateSatelliteData();
			// Flag the appropriate views as invalid and force update
			InvalidateViews();
		}
	};


	/**************************************************
	 * Common methods shared between views
	 **************************************************/

	// Update satellite data
	private void UpdateSatelliteData () {
		// Get the satellites from the gps manager
		if (mGpsStatus == null)
			return;

		// Counts every reported satellite, those used in the fix, and their mean C/N0 in dB-Hz;
		// three satellites at 30, 35 and 40 with two in the fix give 3, 2 and 35.
		RootView.mSatellitesInView = 0;
		RootView.mSatellitesInUse = 0;
		float snrTotal = 0f;

		for (int i = 0; i < mGpsStatus.getSatelliteCount(); i++) {
			RootView.mSatellitesInView++;
			snrTotal+= mGpsStatus.getCn0DbHz(i);
			if (mGpsStatus.usedInFix(i))
				RootView.mSatellitesInUse++;
		}

		// With no satellites reported the average is set to 0 instead of dividing by zero.
		if (RootView.mSatellitesInView>0)
			RootView.mSatelliteAvgSnr = snrTotal / RootView.mSatellitesInView;
		else
			RootView.mSatelliteAvgSnr = 0f;
	}

	// Update data fields
	private void UpdateDataFields () {
		// Runs only with a valid fix, and mDataReceived then stays true (only onCreate clears it),
		// so old coordinates remain on screen in the disabled colour after the fix goes stale.
		if (mLocationValid) {
			RootView.mDataReceived	= true;
			// Narrowing to float keeps about seven significant digits, so a longitude near 123
			// degrees is held in steps of roughly 0.0000076 degrees.
			RootView.mLatitude		= (float)mLocation.getLatitude();
			RootView.mLongitude		= (float)mLocation.getLongitude();
			// Must follow the latitude and longitude assignments because the formatter reads
			// RootView.mLatitude and mLongitude.
			GetFormattedLocation();
			RootView.mSOG			= mLocation.getSpeed();
			// The maximum speed only grows; onCreate is the only place that resets it.
			if (RootView.mSOG > RootView.mMaxSOG)
				RootView.mMaxSOG = RootView.mSOG;
			RootView.mAccuracy		= mLocation.getAccuracy();
			RootView.mGpsTime		= mLocation.getTime();
		}
	}

	// Compute the heading, back bearing and course over ground from the sensor orientation
	private void SetHeading () {
		// Display.getOrientation returns a Surface.ROTATION_ constant, used below to turn the
		// heading by the screen rotation.
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getOrientation();

		// mOrientation holds degrees at this point because onSensorChanged converted it before
		// calling here.
		mPitch = mOrientation[1];
		mRoll = mOrientation[2];

		// Smoothed azimuth in -180 to 180 degrees, relative to magnetic north.
		mHeadingRaw = mOrientation[0];

		// Set the true heading
		mHeadingTrue = mHeadingRaw + mDeclination;
		// Set the magnetic heading
		mHeadingMagnetic = mHeadingRaw; 

		// Cater for 90 degree viewing of compass
		switch (rotation) {
		// Rotation offsets apply to both references: ROTATION_90 adds 90, ROTATION_180 adds 180
		// and ROTATION_270 subtracts 90.
		case Surface.ROTATION_90:
			mHeadingMagnetic += 90f;
			mHeadingTrue += 90f;
			break;
		case Surface.ROTATION_180:
			mHeadingMagnetic += 180f;
			mHeadingTrue += 180f;
			break;
		case Surface.ROTATION_270:
			mHeadingMagnetic -= 90f;
			mHeadingTrue -= 90f;
			break;
		}

		// Set the course over ground
		if (mLocation == null) {
			// Without a fix there is no course, so both course values read 0.
			mCOGTrue = 0f;
			mCOGMagnetic = 0f;
		}
		else {
			// Location.getBearing gives degrees from true north; subtracting the declination gives
			// the magnetic course, so 10 with 15 east gives -5, wrapped below to 355.
			mCOGTrue = mLocation.getBearing();
			mCOGMagnetic = mLocation.getBearing() - mDeclination;
		}

		// Wrap the angles into the 0..360 range
		if (mHeadingMagnetic >= 360.0)
			mHeadingMagnetic -= 360.0f;

		// Each angle is corrected at most once, so -30 becomes 330 and 365 becomes 5; a value more
		// than a full turn outside would stay out of range.
		if (mHeadingMagnetic < 0.0)
			mHeadingMagnetic += 360.0f;

		if (mHeadingTrue >= 360.0)
			mHeadingTrue -= 360.0f;

		if (mHeadingTrue < 0.0)
			mHeadingTrue += 360.0f;

		if (mCOGTrue >= 360.0)
			mCOGTrue -= 360.0f;

		if (mCOGTrue < 0.0)
			mCOGTrue += 360.0f;

		if (mCOGMagnetic >= 360.0)
			mCOGMagnetic -= 360.0f;

		if (mCOGMagnetic < 0.0)
			mCOGMagnetic += 360.0f;

		// Compute compass heading using the north reference setting
		switch (RootView.mNorthReference) {
		// Only the magnetic setting uses magnetic values; every other north reference value takes
		// the true ones.
		case RootView.NORTH_REF_MAGNETIC:
			// Magnetic north
			mHeading = mHeadingMagnetic;
			mCOG = mCOGMagnetic;
			break;
		default:
			mHeading = mHeadingTrue;
			mCOG = mCOGTrue;
			break;
		}

		// Compute the back bearing
		if (mHeading < 180.0)
			mHeadingBack = mHeading + 180f;
		else
			mHeadingBack = mHeading - 180f;
	}

	// Set whether the screen stays on
	private void keepBacklightOn(boolean on) {
		// Sets the flag on all four views, so it holds whichever one is attached.
		if (on) {
			// Keep screen on
			mCompassView.setKeepScreenOn(true);
			mSightingView.setKeepScreenOn(true);
			mThemePickerView.setKeepScreenOn(true);
			mPopupMenuView.setKeepScreenOn(true);
		}
		else {
			// Set ambient screen variable to default
			mCompassView.setKeepScreenOn(false);
			mSightingView.setKeepScreenOn(false);
			mThemePickerView.setKeepScreenOn(false);
			mPopupMenuView.setKeepScreenOn(false);
		}
	}

	/**
	 * The captions depend only on mGrid and mDatum. The national grids name a fixed datum because
	 * their conversions take no datum argument, and latitude/longitude and unknown grid values
	 * take the default branch.
	 */
	public void GetGridCaptions () {
		// Get grid and datum names
		switch (mGrid) {
		// DatumShortName is indexed with mDatum, which LoadSettings defaults to 0 when unset.
		case GRID_UTM:
			mGridCaption = "UTM";
			mDatumCaption = "Datum : " + MxCoordConverter.DatumShortName[mDatum];
			break;
		case GRID_MGRS:
			mGridCaption = "MGRS";
			mDatumCaption = "Datum : " + MxCoordConverter.DatumShortName[mDatum];
			break;
		case GRID_USNG:
			mGridCaption = "USNG";
			mDatumCaption = "Datum : " + MxCoordConverter.DatumShortName[mDatum];
			break;
		case GRID_OSGB:
		case GRID_OSGB_GR:
			mGridCaption = "OSGB";
			mDatumCaption = "Datum : OSGB36";
			break;
		case GRID_OSNI:
		case GRID_OSNI_GR:
			mGridCaption = "OSNI";
			mDatumCaption = "Datum : Ireland 65";
			break;
		case GRID_MAIDENHEAD:
			mGridCaption = "Maidenhead";
			mDatumCaption = "Datum : WGS84";
			break;
		case GRID_CH1903:
			mGridCaption = "CH1903";
			mDatumCaption = "Datum : CH1903";
			break;
		default:
			mGridCaption = "Lat Long";
			mDatumCaption = "Datum : " + MxCoordConverter.DatumShortName[mDatum];
			break;
		}
	}
	
	/**
	 * Converts RootView.mLatitude and mLongitude to the two display lines and prefixes for the
	 * chosen grid. Before the first fix, mDataReceived is false and only the prefixes change. It
	 * is called from LoadSettings after a settings change and from UpdateDataFields on each fix.
	 */
	public void GetFormattedLocation() {
		
		// Cleared first so a failure from an earlier grid choice does not linger.
		mLocationError = false;
		
		switch (mGrid) {
		case GRID_UTM: // UTM
			if (RootView.mDataReceived) {
				// Zone number and letter lead the first line, and "%07.0f" pads the easting to
				// seven digits, so zone 30, letter U and easting 448252 give "30U 0448252".
				if (mCoordConverter.LLToUTM(mDatum, RootView.mLatitude, RootView.mLongitude) == 0) {
					// UTM grid location
					mLocationOne = String.format("%d%s %07.0f", mCoordConverter.mZone, mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
					mLocationTwo = String.format("%07.0f", mCoordConverter.mNorthing);
				} else {
					mLocationError = true;
				}
			}
			// Every branch sets the prefixes whether or not data has arrived, so they always match
			// the chosen grid.
			mPrefixOne = "";
			mPrefixTwo = "";
			break;
			
		case GRID_MGRS: // MGRS
			if (RootView.mDataReceived) {
				// Both values are first formatted as five rounded, zero-padded digits, and the
				// precision then keeps only the leading characters with %.Ns: easting 12345 at
				// precision 2 gives "123", the 100 m figure, by truncation.
				if (mCoordConverter.LLToMGRS(mDatum, RootView.mLatitude, RootView.mLongitude, 5) == 0) {
					// "%05.0f" rounds to whole metres and pads to five characters, so 2345.6
					// becomes "02346".
					String Easting = String.format("%05.0f", mCoordConverter.mEasting);
					String Northing = String.format("%05.0f", mCoordConverter.mNorthing);
					switch (mGridPrecision) {
					case 0: // 1 metre precision
						// MGRS grid location
						mLocationOne = String.format("%d %s %.5s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.5s", Northing);
						break;
					case 1: // 10 metre precision
						mLocationOne = String.format("%d %s %.4s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.4s", Northing);
						break;
					case 2: // 100 metre precision
						mLocationOne = String.format("%d %s %.3s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.3s", Northing);
						break;
					case 3: // 1 kilometre precision
						mLocationOne = String.format("%d %s %.2s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.2s", Northing);
						break;
					case 4: // 10 kilometre precision
						mLocationOne = String.format("%d %s %.1s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.1s", Northing);
						break;
					default:
						break;
					}
				} else {
					mLocationError = true;
				}
			}
			mPrefixOne = "";
			mPrefixTwo = "";
			break;
			
		case GRID_USNG: // USNG
			if (RootView.mDataReceived) {
				// Same digit handling as the MGRS branch, with the USNG conversion.
				if (mCoordConverter.LLToUSNG(mDatum, RootView.mLatitude, RootView.mLongitude, 5) == 0) {
					String Easting = String.format("%05.0f", mCoordConverter.mEasting);
					String Northing = String.format("%05.0f", mCoordConverter.mNorthing);
					switch (mGridPrecision) {
					case 0: // 1 metre precision
						// USNG grid location
						mLocationOne = String.format("%d %s %.5s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.5s", Northing);
						break;
					case 1: // 10 metre precision
						mLocationOne = String.format("%d %s %.4s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.4s", Northing);
						break;
					case 2: // 100 metre precision
						mLocationOne = String.format("%d %s %.3s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.3s", Northing);
						break;
					case 3: // 1 kilometre precision
						mLocationOne = String.format("%d %s %.2s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.2s", Northing);
						break;
					case 4: // 10 kilometre precision
						mLocationOne = String.format("%d %s %.1s", mCoordConverter.mZone, mCoordConverter.mZoneLetter, Easting);
						mLocationTwo = String.format("%.1s", Northing);
						break;
					default:
						break;
					}
				} else {
					mLocationError = true;
				}
			}
			mPrefixOne = "";
			mPrefixTwo = "";
			break;
			
		case GRID_OSGB: // OSGB
			if (RootView.mDataReceived) {
				// Full numeric easting and northing in metres; Locale.UK keeps the digits from
				// following the device locale.
				if (mCoordConverter.LLToOSGB(RootView.mLatitude, RootView.mLongitude) == 0) {
					// OSGB grid location
					mLocationOne = String.format(Locale.UK, "%.0f", mCoordConverter.mEasting);
					mLocationTwo = String.format(Locale.UK, "%.0f", mCoordConverter.mNorthing);
				} else {
					mLocationError = true;
				}
			}
			// Full grid numbers carry E and N prefixes; the letter-reference form below carries
			// none.
			mPrefixOne = "E";
			mPrefixTwo = "N";
			break;
			
		case GRID_OSGB_GR: // OSGB Text
			if (RootView.mDataReceived) {
				if (mCoordConverter.LLToOSGB(RootView.mLatitude, RootView.mLongitude) == 0) {
					// An empty reference string counts as a failure. Otherwise the converter's
					// zone letter, easting and northing are read back and padded to five down to
					// one digits for precision 0 to 4.
					mLocationOne = mCoordConverter.OSGBRefToLetter(mCoordConverter.mEasting, mCoordConverter.mNorthing, mGridPrecision, true);
					if (mLocationOne == "") {
						mLocationError = true;
					} else {
						switch (mGridPrecision) {
						case 0: // 1 metre precision
							// Precision 0 gives widths of five, so an easting of 1234 shows as
							// "01234"; the widths are minimums and never cut digits.
							mLocationOne = String.format("%s %05.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%05.0f", mCoordConverter.mNorthing);
							break;
						case 1: // 10 metre precision
							mLocationOne = String.format("%s %04.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%04.0f", mCoordConverter.mNorthing);
							break;
						case 2: // 100 metre precision
							mLocationOne = String.format("%s %03.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%03.0f", mCoordConverter.mNorthing);
							break;
						case 3: // 1 kilometre precision
							mLocationOne = String.format("%s %02.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%02.0f", mCoordConverter.mNorthing);
							break;
						case 4: // 10 kilometre precision
							mLocationOne = String.format("%s %01.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%01.0f", mCoordConverter.mNorthing);
							break;
						default:
							break;
						}
					}
				} else {
					mLocationError = true;
				}
			}
			mPrefixOne = "";
			mPrefixTwo = "";
			break;
			
		case GRID_MAIDENHEAD: // Maidenhead
			if (RootView.mDataReceived) {
				// No return code is checked, so this grid never sets mLocationError, and
				// drawLocationCell draws only the first line for it.
				mLocationOne = mCoordConverter.LLToMaidenhead(RootView.mLatitude, RootView.mLongitude);
				// Maidenhead grid location
				mLocationTwo = "";
			}
			mPrefixOne = "";
			mPrefixTwo = "";
			break;
			
		case GRID_CH1903: // CH1903
			if (RootView.mDataReceived) {
				// CH1903 has no datum choice; the numbers are whole metres with E and N prefixes.
				if (mCoordConverter.LLToCH1903(RootView.mLatitude, RootView.mLongitude) == 0) {
					// CH1903 grid location
					mLocationOne = String.format("%.0f",mCoordConverter.mEasting);
					mLocationTwo = String.format("%.0f",mCoordConverter.mNorthing);
				} else {
					mLocationError = true;
				}
			}
			mPrefixOne = "E";
			mPrefixTwo = "N";
			break;
			
		case GRID_OSNI: // OSNI
			if (RootView.mDataReceived) {
				// Same layout as the numeric OSGB branch, with the OSNI conversion.
				if (mCoordConverter.LLToOSNI(RootView.mLatitude, RootView.mLongitude) == 0) {
					// OSNI grid location
					mLocationOne = String.format(Locale.UK, "%.0f", mCoordConverter.mEasting);
					mLocationTwo = String.format(Locale.UK, "%.0f", mCoordConverter.mNorthing);
				} else {
					mLocationError = true;
				}
			}
			mPrefixOne = "E";
			mPrefixTwo = "N";
			break;
			
		case GRID_OSNI_GR: // OSNI Text
			if (RootView.mDataReceived) {
				// Same letter-reference handling as the OSGB text branch, with the OSNI
				// conversion.
				if (mCoordConverter.LLToOSNI(RootView.mLatitude, RootView.mLongitude) == 0) {
					mLocationOne = mCoordConverter.OSNIRefToLetter(mCoordConverter.mEasting, mCoordConverter.mNorthing, mGridPrecision, true);
					if (mLocationOne == "") {
						mLocationError = true;
					} else {
						switch (mGridPrecision) {
						case 0: // 1 metre precision
							mLocationOne = String.format("%s %05.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%05.0f", mCoordConverter.mNorthing);
							break;
						case 1: // 10 metre precision
							mLocationOne = String.format("%s %04.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%04.0f", mCoordConverter.mNorthing);
							break;
						case 2: // 100 metre precision
							mLocationOne = String.format("%s %03.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%03.0f", mCoordConverter.mNorthing);
							break;
						case 3: // 1 kilometre precision
							mLocationOne = String.format("%s %02.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%02.0f", mCoordConverter.mNorthing);
							break;
						case 4: // 10 kilometre precision
							mLocationOne = String.format("%s %01.0f", mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
							mLocationTwo = String.format("%01.0f", mCoordConverter.mNorthing);
							break;
						default:
							break;
						}
					}
				} else {
					mLocationError = true;
				}
			}
			mPrefixOne = "";
			mPrefixTwo = "";
			break;
			
		// Handles mGrid 0 to 2 and any other value, such as -1 when the preference is unset;
		// mLLFormat picks the layout.
		default: // all latlon formats
			if (RootView.mDataReceived) {
					// On failure the two MxLLConvert objects keep their earlier values and are
					// formatted below anyway, but drawLocationCell shows the error message instead
					// because the flag is set.
					if (mCoordConverter.LLToLL(mDatum, RootView.mLatitude, RootView.mLongitude) == 0) {
						mLLConvertY.mDecimal = mCoordConverter.mCorrectedLatitude;
						mLLConvertX.mDecimal = mCoordConverter.mCorrectedLongitude;
						// decimalToDMS fills the degrees, minutes, seconds and sign fields that
						// the formats below read.
						mLLConvertY.decimalToDMS();
						mLLConvertX.decimalToDMS();
					} else {
						mLocationError = true;
					}
				switch (mLLFormat) {
				// Degrees and decimal minutes with the hemisphere as a prefix and degrees taken as
				// absolute, so latitude 51.5 shows as N and "51°30.000'".
				case 1: // dec min
					if (mLLConvertY.mNegative == false) {
						mLocationOne = String.format(Locale.UK, "%02.0f\u00B0%06.3f\'", Math.abs(mLLConvertY.mDegrees), mLLConvertY.mDecimalMinutes);
						mPrefixOne = "N";
					} else {
						mLocationOne = String.format(Locale.UK, "%02.0f\u00B0%06.3f\'", Math.abs(mLLConvertY.mDegrees), mLLConvertY.mDecimalMinutes);
						mPrefixOne = "S";
					}
					if (mLLConvertX.mNegative == false) {
						mLocationTwo = String.format(Locale.UK, "%03.0f\u00B0%06.3f\'", Math.abs(mLLConvertX.mDegrees), mLLConvertX.mDecimalMinutes);
						mPrefixTwo = "E";
					} else {
						mLocationTwo = String.format(Locale.UK, "%03.0f\u00B0%06.3f\'", Math.abs(mLLConvertX.mDegrees), mLLConvertX.mDecimalMinutes);
						mPrefixTwo = "W";
					}
					break;
				case 2: // dec min sec
					if (mLLConvertY.mNegative == false) {
						// Degrees, minutes and seconds to two decimals, so latitude 51.5125 shows
						// as "51°30'45.00"" because 0.5125 × 60 is 30.75 minutes.
						mLocationOne = String.format(Locale.UK, "%02.0f\u00B0%02.0f\'%05.2f\"", Math.abs(mLLConvertY.mDegrees), mLLConvertY.mMinutes, mLLConvertY.mSeconds);
						mPrefixOne = "N";
					} else {
						mLocationOne = String.format(Locale.UK, "%02.0f\u00B0%02.0f\'%05.2f\"", Math.abs(mLLConvertY.mDegrees), mLLConvertY.mMinutes, mLLConvertY.mSeconds);
						mPrefixOne = "S";
					}
					if (mLLConvertX.mNegative == false) {
						mLocationTwo = String.format(Locale.UK, "%03.0f\u00B0%02.0f\'%05.2f\"", Math.abs(mLLConvertX.mDegrees), mLLConvertX.mMinutes, mLLConvertX.mSeconds);
						mPrefixTwo = "E";
					} else {
						mLocationTwo = String.format(Locale.UK, "%03.0f\u00B0%02.0f\'%05.2f\"", Math.abs(mLLConvertX.mDegrees), mLLConvertX.mMinutes, mLLConvertX.mSeconds);
						mPrefixTwo = "W";
					}
					break;
				default:
					// decimal degrees
					if (mLLConvertY.mNegative == false) {
						// Six decimal places of the absolute corrected value, with the hemisphere
						// taken from the sign flag set by decimalToDMS, so -0.127758 longitude
						// shows as W and "0.127758".
						mLocationOne = String.format(Locale.UK, "%.6f", Math.abs(mCoordConverter.mCorrectedLatitude));
						mPrefixOne = "N";
					} else {
						mLocationOne = String.format(Locale.UK, "%.6f", Math.abs(mCoordConverter.mCorrectedLatitude));
						mPrefixOne = "S";
					}
					if (mLLConvertX.mNegative == false) {
						mLocationTwo = String.format(Locale.UK, "%.6f", Math.abs(mCoordConverter.mCorrectedLongitude));
						mPrefixTwo = "E";
					} else {
						mLocationTwo = String.format(Locale.UK, "%.6f", Math.abs(mCoordConverter.mCorrectedLongitude));
						mPrefixTwo = "W";
					}
					break;
				}
			}
		}
	}
	
	/**
	 * The compass, sighting and popup views take the activity itself; the theme picker takes the
	 * passed context, which onCreate sets to the activity.
	 */
	private void LoadViews(Context context) {
		// create views
		mCompassView = new CompassView(this);
		mSightingView = new SightingView(this);
		mThemePickerView = new ThemePickerView(context);
		mPopupMenuView = new PopupMenuView(this);
	}
	
	/**
	 * Only the views on screen are invalidated, so hidden views do no drawing work; the About
	 * screen has no custom view to redraw.
	 */
	private void InvalidateViews() {
		// redraw views to reflect any changed data
		
		// only need to invalidate the visible views
		switch (mCurrentView) {
		// The popup menu is redrawn with the compass because it may be showing on top of it.
		case VIEW_COMPASS: // compass screen
			if (mCompassView != null)		mCompassView.invalidate();
			if (mPopupMenuView != null)		mPopupMenuView.invalidate();
			break;
		case VIEW_SIGHTING: // sighting screen
			if (mSightingView != null)		mSightingView.invalidate();
			break;
		case VIEW_THEME_PICKER: // theme picker screen
			if (mThemePickerView != null)	mThemePickerView.invalidate();
			break;
		}
		
	}
	
	/**
	 * Swaps the screen to the given view, returns true every time, and leaves sensor listeners
	 * alone.
	 */
	public boolean SetCurrentView(int ViewNumber) {
		// control menus and buttons for each view
		
		// clear swipes
		RootView.mSwipeOffset = 0;
		// Clearing the swipe values stops a new view from opening part-way through a slide.
		RootView.mSwipeStart = 0;
		
		// content is invalid
		mPreviousView = mCurrentView;
		mCurrentView = ViewNumber;
		// Both RootView caches are marked stale so the new view renders fully on its first draw.
		RootView.mCompassImageInvalid = true;
		RootView.mScreenInvalid = true;
		mPopupMenuView.setVisibility(View.GONE);
		
		switch (mCurrentView) {
		case VIEW_COMPASS: // compass screen
			// The view is detached from its old parent before setContentView, because addView on a
			// view that still has a parent throws IllegalStateException.
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_root);
			if(rl != null) rl.removeAllViews(); // clear screen before loading new view
			// Inflating the layout again replaces the window content, so the root must be looked
			// up again below.
			setContentView(R.layout.main);
			// stack compass view and popup view
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			// Clears whatever the freshly inflated layout put inside layout_root so only the
			// custom views remain.
			rl.removeAllViews();
			rl.addView(mCompassView);
			// Added after the compass view so the menu draws above it; it starts hidden until the
			// menu button shows it.
			rl.addView(mPopupMenuView);
			mPopupMenuView.setVisibility(View.GONE);
			// A panel redraw is forced because the buffered pages may hold data from before the
			// switch.
			mCompassView.mPanelInvalid = true;
			mCompassView.requestFocus();
			break;
		case VIEW_SIGHTING: // sighting screen
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			if(rl != null) rl.removeAllViews(); // clear screen before loading new view
			setContentView(R.layout.main);
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			rl.removeAllViews();
			rl.addView(mSightingView);
			mSightingView.requestFocus();
			break;
		case VIEW_ABOUT: // about screen
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			if(rl != null) rl.removeAllViews(); // clear screen before loading new view
			// The About screen is a plain layout with no custom view, so nothing needs focus or
			// invalidation.
			setContentView(R.layout.about);
			break;
		case VIEW_THEME_PICKER: // theme picker screen
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			if(rl != null) rl.removeAllViews(); // clear screen before loading new view
			setContentView(R.layout.main);
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			rl.removeAllViews();
			rl.addView(mThemePickerView);
			mThemePickerView.requestFocus();
			break;
		}
		
		// redraw current view
		InvalidateViews();
		
		return true;
	}
	
	
	// Main activities:- create, resume
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Density here is the shorter screen side over 320 pixels, so a 720 x 1280 screen gives
		// 2.25 whichever way it is held.
		super.onCreate(savedInstanceState);
		
		// work out density factors
		float h = (float) getResources().getDisplayMetrics().heightPixels;
		float w = (float) getResources().getDisplayMetrics().widthPixels;
		float density;
		// use smallest dimension in case screen is wider than it is high
		if (h < w) {
			// The shorter side is used so landscape and portrait give the same scale.
			density = h / 320f;
		} else {
			density = w / 320f;
		}
		// MxCellView receives the layout density, the text scale and the border and corner
		// dimensions before any view draws.
		MxCellView.setDensity(density);
		MxCellView.setScale(getResources().getDisplayMetrics().scaledDensity);
		MxCellView.mCornerRadius = getResources().getDimension(R.dimen.field_corner_radius);
		MxCellView.mOuterBorderSize = getResources().getDimension(R.dimen.field_outer_border_size);
		MxCellView.mInnerBorderSize = getResources().getDimension(R.dimen.field_inner_border_size);
		MxCellView.mLineSize = getResources().getDimension(R.dimen.field_line_size);
		
		// create views
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before any setContentView. The views are created before
		// LoadSettings because keepBacklightOn and the saved panel number act on them.
		LoadViews(this);
		
		// load parameters, etc
		LoadSettings();
		// Bitmaps are decoded before the first view is set so the toolbar buttons have images to
		// draw.
		LoadImages();
		
		// remember this instance's context
		mContext = this;
		
		// load whatever view is required
		if (mCurrentView == VIEW_START) {
			// no view chosen yet, in which case use default starting view
			mCurrentView = VIEW_COMPASS;
			// Both branches set the same layout and call SetCurrentView; the first branch only
			// replaces the start view with the compass.
			setContentView(R.layout.main);  // set it so we can use some elements immediately
			SetCurrentView(mCurrentView);  // sets current view and loads all elements
		} else {
			setContentView(R.layout.main);  // set it so we can use some elements immediately
			SetCurrentView(mCurrentView);  // sets current view and loads all elements
		}
		
		// find sensor services
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// The sensor manager is fetched after the first SetCurrentView; no sensor is read until
		// onResume starts the listener.
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		// initialise GPS location object
		mLocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// The listener is created here, but location updates start only in onResume.
		mLocListener = new MyLocationListener();
		
		// set default values
		RootView.mLatitude = 0;
		RootView.mLongitude = 0;
		RootView.mAccuracy = 0;
		RootView.mSOG = 0;
		RootView.mMaxSOG = 0;
		RootView.mGpsTime = 0;
		// With no data received, the location page shows its waiting message until the first fix.
		RootView.mDataReceived = false;
		ResetHeading();
		// These fields are static and may hold values from an earlier instance, so they are reset
		// here.
		mCompassOn = false;
		
	}
	
	/* Request updates on resume */
	@Override
	protected void onResume() {
		
		// GPS starts only when enabled in settings; the compass always starts, without checking
		// mCompassOn.
		if (mUseGps) StartGpsListener();
		StartCompassListener();
		
		// reset GPS data
		RootView.mSatellitesInView = 0;
		// Counts from before the pause are cleared so they do not show until the first status
		// callback.
		RootView.mSatellitesInUse = 0;
		RootView.mSatelliteAvgSnr = 0;
		
		// invalidate views
		RootView.mCompassImageInvalid = true;
		// Both caches are marked stale so the first frame after resuming renders fully.
		mCompassView.mPanelInvalid = true;
		
		super.onResume();
	}
     
	@Override
    protected void onPause()
    {
    	// Both listeners stop before saving, so no sensor or GPS callback runs while the activity
    	// is paused.
    	StopCompassListener();
    	StopGpsListener();
    	// The values saved here are the ones LoadSettings reads back, under the same keys.
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("declination", mDeclination );
		
		editor.putInt("bearing_count", mBearingCount );
		
		editor.putBoolean("nightmode", RootView.mNightMode );
		editor.putInt("compass_main_field", mCompassMainField);
		// The current panel is saved so the bottom panel reopens on the same page.
		editor.putInt("current_panel", mCompassView.mCurrentPanel);
		
		editor.putFloat("bearing_0", mBearing[0] );
		editor.putFloat("bearing_1", mBearing[1] );
		editor.putFloat("bearing_2", mBearing[2] );
		
		editor.putFloat("back_bearing_0", mBackBearing[0] );
		editor.putFloat("back_bearing_1", mBackBearing[1] );
		editor.putFloat("back_bearing_2", mBackBearing[2] );
		
		editor.putLong("bearing_time_0", mBearingTime[0] );
		editor.putLong("bearing_time_1", mBearingTime[1] );
		editor.putLong("bearing_time_2", mBearingTime[2] );
		
		// The theme index is saved as a string because LoadSettings reads it with getString and
		// Integer.parseInt.
		editor.putString("day_colours", String.format("%d", RootView.mDayColours) );
		
		// commit writes synchronously before the activity finishes pausing.
		editor.commit();
    	
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Only Back is handled here; every other key and any Back left unhandled goes to the
    	// default handling, which for Back closes the activity.
    	boolean handled = false;
        
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		switch (mCurrentView)
    		{
    			case VIEW_COMPASS:
    				// On the compass view, Back first closes an open popup menu; with the menu
    				// hidden it falls through to the default handling.
    				if (mPopupMenuView.getVisibility() != View.GONE)
    				{
    					mPopupMenuView.hideMenu();
    					RootView.mScreenInvalid = true;
    					InvalidateViews();
    					handled = true;
    				}
        			break;
    			case VIEW_SIGHTING: // sighting
    				SetCurrentView(VIEW_COMPASS);
    				handled = true;
    				break;
    			// Back from About returns to whichever view opened it.
    			case VIEW_ABOUT:
    				SetCurrentView(mPreviousView);
    				handled = true;
    				break;
    			case VIEW_THEME_PICKER:
    				SetCurrentView(VIEW_COMPASS);
    				handled = true;
    				break;
    		}
    	}
    	if (handled) return true;
    	
    	return super.onKeyDown(keyCode, event);
    }
    
	 
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			// After the settings screen closes, settings reload, the current view is rebuilt so it
			// picks up the new choices, and GPS is started or stopped to match.
			case REQUEST_SETTINGS:
				LoadSettings();
				SetCurrentView(mCurrentView);
	    		if (mUseGps)
	    		{
	    			StartGpsListener();
	    		}
	    		else 
	    		{
	    			StopGpsListener();
	    		}
				RootView.mScreenInvalid = true;
				break;
		}
	}
    /**
     * Fills the eight image slots the toolbar, sighting and theme views draw from; LoadImages runs
     * once, in onCreate.
     */
    private void LoadImages()
    {
		// Each slot is the RootView IMAGE_ index by which the buttons draw that image.
		RootView.mAppImages = new Bitmap[8];
		
		RootView.mAppImages[RootView.IMAGE_CLOSE_SMALL] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_close_small);
		RootView.mAppImages[RootView.IMAGE_MENU_SMALL] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_menu_small);
		RootView.mAppImages[RootView.IMAGE_NIGHT_SMALL] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_night_small);
		RootView.mAppImages[RootView.IMAGE_DAY_SMALL] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_day_small);
		RootView.mAppImages[RootView.IMAGE_CALIBRATE] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_calibrate);
		RootView.mAppImages[RootView.IMAGE_BACK_SMALL] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_back_small);
		RootView.mAppImages[RootView.IMAGE_TICK_SMALL] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_tick_small);
		RootView.mAppImages[RootView.IMAGE_LOCKED_SMALL] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_locked_small);
    }
    
    
    /**
     * Reads each preference and writes a default back for any that is unset, marked by a -1 string
     * or a missing key, so the settings screen shows the values in use. List choices are stored as
     * strings and read with Integer.parseInt.
     */
    private void LoadSettings()
    {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	// A second editor collects the defaults and is committed once at the end.
    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();		
		
		boolean nBackLight = pref.getBoolean("backlight", false);
		keepBacklightOn( nBackLight );
		
		mCalibrateCheck = pref.getBoolean("calibratecheck", true);
		editor.putBoolean("calibratecheck", mCalibrateCheck);
		
		mAutoDeclination = pref.getBoolean("autodec", true);
		editor.putBoolean("autodec", mAutoDeclination);

		mShowBearings = pref.getBoolean("showbearings", true);
		editor.putBoolean("showbearings", mShowBearings);
		
		mShowBearingsPanel = pref.getBoolean("showbearings_panel", true);
		editor.putBoolean("showbearings_panel", mShowBearingsPanel);
		
		mUseGps = pref.getBoolean("usegps", true);
		editor.putBoolean("usegps", mUseGps);
		
		// "-1" means the units were never chosen; degrees are used and "0" is stored.
		String sField = pref.getString("compass_units", "-1");
		switch (Integer.parseInt(sField))
		{
			case -1:
				RootView.mCompassUnits = RootView.COMPASS_UNITS_DEGREES;
				editor.putString("compass_units", "0");
				break;
			case RootView.COMPASS_UNITS_MILS:
				RootView.mCompassUnits = RootView.COMPASS_UNITS_MILS;
				break;
			default:
				RootView.mCompassUnits = RootView.COMPASS_UNITS_DEGREES;
				break;
		}

		// Lock to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// GPS time format
		sField = pref.getString("time_format", "-1");
		// Only 1 picks the second time format; unset and unknown values both give format 0.
		switch (Integer.parseInt(sField))
		{
			case -1:
				RootView.mTimeFormat = 0;
				sField = String.format("%d", 0);
				editor.putString("time_format", sField);
				break;
			case 1:
				RootView.mTimeFormat = 1;
				break;
			default:
				RootView.mTimeFormat = 0;
				break;
		}
		
		// night day
		RootView.mNightMode = pref.getBoolean("nightmode", false);
		editor.putBoolean("nightmode", RootView.mNightMode);
		
		// Theme 4 is the default when no theme has been saved.
		int index = Integer.parseInt(pref.getString("day_colours", "-1"));
		
		if (index == -1)
		{
			RootView.mDayColours = 4;
			editor.putString("day_colours", "4");
		}
		else
		{
			RootView.mDayColours = index;
		}

		// Runs after both the night mode and the theme index are known, since the colour scheme
		// depends on both.
		RootView.setAppColourScheme();
		
		// fullscreen mode
		boolean FullScreen = pref.getBoolean("fullscreen", true);
		// setFlags changes only the bits in the mask, so passing the complement clears the
		// fullscreen bit while leaving every other flag alone.
		editor.putBoolean("fullscreen", FullScreen);
		Window win = getWindow();
		
		if(FullScreen)
		{
			win.setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			win.setFlags(
					~WindowManager.LayoutParams.FLAG_FULLSCREEN,
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// north reference
		switch (Integer.parseInt(pref.getString("north_ref", "-1")))
		{
			// An unset north reference becomes magnetic and is stored; any value except true also
			// means magnetic.
			case -1:
				RootView.mNorthReference = RootView.NORTH_REF_MAGNETIC;
				sField = String.format("%d", RootView.NORTH_REF_MAGNETIC);
				editor.putString("north_ref", sField);
				break;
			case RootView.NORTH_REF_TRUE:
				RootView.mNorthReference = RootView.NORTH_REF_TRUE;
				break;
			default:
				RootView.mNorthReference = RootView.NORTH_REF_MAGNETIC;
				break;
		}
		
		// position
		mGrid = Integer.parseInt(pref.getString("grid", "-1"));

		// Grid 0 maps to seconds (2), 1 to decimal minutes (1) and 2 to decimal degrees (0). When
		// unset, "0" is stored but mGrid stays -1 for this run, which shows the same
		// degrees-minutes-seconds format.
		switch (mGrid)
		{
			case GRID_LL_DDMMSS:
				mLLFormat = 2;
				break;
				
			case GRID_LL_DDMMMM:
				mLLFormat = 1;
				break;

			case GRID_LL_DDDDDD:
				mLLFormat = 0;
				break;
				
			case -1:
				editor.putString("grid", "0");
				mLLFormat = 2;
				break;
				
			default:
				mLLFormat = 2;
				break;
		}

		
		// An unset datum becomes index 0 and is stored.
		mDatum = Integer.parseInt(pref.getString("datum_index", "-1"));
		if (mDatum == -1)
		{
			editor.putString("datum_index", "0");
			mDatum = 0;
		}
		
		// An unset precision becomes 0, which is 1 m, and is stored.
		mGridPrecision = Integer.parseInt(pref.getString("precision", "-1"));
		if (mGridPrecision == -1)
		{
			editor.putString("precision", "0");
			mGridPrecision = 0;
		}
		
		// The captions and location lines are rebuilt because the grid, datum or precision may
		// have changed.
		GetGridCaptions();
		GetFormattedLocation();
		
		// Fonts other than seven-segment and dot-matrix fall back to the standard font.
		switch (Integer.parseInt(pref.getString("heading_font", "-1")))
		{
			case -1:
				RootView.mFieldTextFont = RootView.FONT_STANDARD;
				editor.putString("heading_font", "0");
				break;
			case RootView.FONT_SEVENSEG:
				RootView.mFieldTextFont = RootView.FONT_SEVENSEG;
				break;
			case RootView.FONT_DOTMATRIX:
				RootView.mFieldTextFont = RootView.FONT_DOTMATRIX;
				break;
			default:
				RootView.mFieldTextFont = RootView.FONT_STANDARD;
				break;
		}
		
		
		// Panel 2 is the default page when none has been saved.
		mCompassView.mCurrentPanel = pref.getInt("current_panel", 2);
		mCompassMainField = pref.getInt("compass_main_field", MAIN_FIELD_HEADING);
		mBearingCount = pref.getInt("bearing_count", 0);

		// -1 marks an empty slot; drawing code tests mBearing for it.
		mBearing[0] = pref.getFloat("bearing_0", -1f);
		mBearing[1] = pref.getFloat("bearing_1", -1f);
		mBearing[2] = pref.getFloat("bearing_2", -1f);

		mBackBearing[0] = pref.getFloat("back_bearing_0", -1f);
		mBackBearing[1] = pref.getFloat("back_bearing_1", -1f);
		mBackBearing[2] = pref.getFloat("back_bearing_2", -1f);

		mBearingTime[0] = pref.getLong("bearing_time_0", 0);
		mBearingTime[1] = pref.getLong("bearing_time_1", 0);
		mBearingTime[2] = pref.getLong("bearing_time_2", 0);
		
		// A manual or previously saved declination; with auto declination the next fix replaces
		// it.
		mDeclination = pref.getFloat("declination", 0.0f);
		editor.commit();
    }

    
    /**
     * Draws the main screen: a toolbar of five buttons, the rotating compass dial with its corner
     * readouts, and a two-page bottom panel (location and bearings) that slides with swipes.
     * Static parts are cached in mScreenBuffer, the two panel pages in the double-width
     * mPanelBuffer, and the dial in the RootView compass image buffer, each rebuilt only when
     * marked invalid or resized.
     */
    private class CompassView extends RootView
    {
    	/**
    	 * Seven-segment renderer for the main heading when that font is chosen.
    	 */
    	private MxNumberSeven mBearingField = new MxNumberSeven();
    	private String mFormattedHeading; 
    	private String mFormattedDeclination;
    	private String mFormattedOrientation;
    	private String mFormattedPitch;
    	private String mFormattedRoll;

    	/**
    	 * The heading the cached mFormattedHeading was made from, so String.format runs only when
    	 * the heading changes.
    	 */
    	private double mOldHeading = 0. ;

    	private double mOldPitch = 0. ;
    	private double mOldRoll = 0. ;
    	
    	private double mOldDeclination = 0. ;
    	/**
    	 * Twice the panel width: page 1 is the left half and page 2 the right half.
    	 */
    	private Bitmap mPanelBuffer;
    	
    	/**
    	 * Set on each draw of the bottom panel; touch moves count as swipes only inside it, and
    	 * before the first draw it is null and moves are ignored.
    	 */
    	private RectF mPanelBounds;
    	private RectF mToolbarBounds;
    	
    	/**
    	 * Set by fixes, theme changes and view switches to force the panel pages to render again.
    	 */
    	public boolean mPanelInvalid = false;
    	/**
    	 * 1 or 2, clamped by the touch handler; LoadSettings replaces this start value with the
    	 * saved page.
    	 */
    	public int mCurrentPanel = 1;
    	
    	private RectF mPanelInnerBounds = new RectF();
    	private Rect mViewBounds;
    	private Rect mViewGrid;
    	
    	public CompassView(Context context)
    	{
    		super(context);

    		// Rows and columns are 100 in both orientations, so the cell calls below give
    		// positions and spans out of 100.
    		mColsP = 100.0f;
    		mRowsP = 100.0f;
    		mColsL = 100.0f;
    		mRowsL = 100.0f;

    		mPanelBuffer = null;
    		mPanelInvalid = false;
    		mCurrentPanel = 1;     
    		
    		mPanelInnerBounds = new RectF();
    		
	    	mViewBounds = new Rect();
	    	mViewGrid = new Rect();
	    	
    	}
    	
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
        	// A press resets the swipe and records the pressed button, moves inside the panel
        	// track the swipe, and the release either changes page or runs the button pressed at
        	// touch-down.
        	float x = event.getX();
        	float y = event.getY(); 
        	
        	switch (event.getAction() )
        	{
	        	case (MotionEvent.ACTION_DOWN) :
	        	{
	        		// -99999 marks that no swipe has started yet.
	        		mSwipeStart = -99999;
	        		
	        		mSwipeOffset = 0;
	        		
	        		mButtonHit = hitTestButton(x, y);
	        		
	        		invalidate();
	        		
	        		break;
	        	}
 
        		case (MotionEvent.ACTION_MOVE) :
	        	{
        			if (mPanelBounds != null)
        			{
	        			if (mPanelBounds.contains( (int)x, (int)y)) 
	        			{
	        				if (mSwipeStart == -99999)
	        				{
	        					// The first move inside the panel sets the start point and time
	        					// used for the speed test on release.
	        					mSwipeStart = x;
	        					mSwipeTime = System.currentTimeMillis();
	        			    }
	        				
	        				// Positive when the finger has moved left and negative when it has
	        				// moved right.
	        				mSwipeOffset = (mSwipeStart - x);
	        			}
	        			
	        			mButtonHit = hitTestButton(x, y);
	        			
	        			invalidate();
        			}
	        		
	        		break;
	        	}
	        	case (MotionEvent.ACTION_UP) :
	        	{
	        		int ButtonHit;
	        		
		           	// swipe between panels
	        		int panel = mCurrentPanel;

	        		// Fraction of the width moved per millisecond, with +1 so a zero-length swipe
	        		// never divides by zero; 300 px of a 1000 px width in 100 ms gives about
	        		// 0.003, above the 0.002 limit.
	        		float velocity = ((mSwipeOffset / (float)getWidth()) / (float)(System.currentTimeMillis() - mSwipeTime+1)); 
	        		
	        		// Moving right past 55 percent of the width or faster than the limit goes back
	        		// a page, and never below page 1.
	        		if ( ( mSwipeOffset < -((float)getWidth() * 0.55) ) || ( velocity < -0.002))
	        		{
	        			mCurrentPanel--; 
	        			if (mCurrentPanel < 1) mCurrentPanel = 1; 
	        		}
	        		else if ((mSwipeOffset > ((float)getWidth() * 0.55)) || ( velocity > 0.002))
	        		{
	        			mCurrentPanel++; 
	        			if (mCurrentPanel > 2) mCurrentPanel = 2;
	        		}

	        		// After a page change, the offset becomes the distance still to travel from
	        		// the new page with the opposite sign, so the panel does not jump: with width
	        		// 1000, +600 on page 1 becomes -400 on page 2, and both draw the buffer at
	        		// about x = -600.
	        		if (panel != mCurrentPanel)
	        		{
	        			if (mSwipeOffset > 0)
	        			{
	        				mSwipeOffset = -1*(getWidth() - Math.abs(mSwipeOffset));
	        			}
	        			else
	        			{
	        				mSwipeOffset = getWidth() - Math.abs(mSwipeOffset);
	        			}
	        		}
	        		
	        		// The easing chain then slides whatever offset remains back to zero.
	        		FireAnimateEvent();

	        		// process button hit
	        		ButtonHit = hitTestButton(x, y);
	        		
	        		// if button is not the same as the hit from touch down
	        		// then it has been slid off the button, so only process
	        		// it if this button was pushed when the user first put
	        		// a finger on the screen.
	        		if (ButtonHit == mButtonHit)
	        		{
	        			switch (ButtonHit)
	        			{
	        				// Button 1 toggles night mode; scheme 4 is the day palette and 1 the
	        				// night one, and both caches are invalidated so they redraw in the new
	        				// colours.
	        				case 1:
	        					if (RootView.mNightMode == true)
	        					{
	        						RootView.mNightMode = false;
	        						mColourScheme = 4; // day
	        					}
	        					else
	        					{
	        						RootView.mNightMode = true;
	        						mColourScheme = 1; // night
	        					}
	        					MxCellView.setColourScheme(mColourScheme);
	        			    	RootView.setAppColourScheme();
	        			    	RootView.mCompassImageInvalid = true;
	        			    	mCompassView.mPanelInvalid = true;
	        			    	invalidate();
	        					break;
	        				case 2:
	        					// Buttons 2 to 4 open the sighting view for bearing slots 0 to 2.
	        					mSightingView.mBearingIndex = 0;
	        					SetCurrentView(VIEW_SIGHTING);
	        					break;
	        				case 3:
	        					mSightingView.mBearingIndex = 1;
	        					SetCurrentView(VIEW_SIGHTING);
	        					break;
	        				case 4:
	        					mSightingView.mBearingIndex = 2;
	        					SetCurrentView(VIEW_SIGHTING);
	        					break;
	        				case 5:
		        				// Button 5 shows the popup menu with a 100 ms grow animation.
		        				Animation a = AnimationUtils.loadAnimation(FieldCompassPlusActivity.this, R.anim.grow_from_topright_to_bottomleft);
		        				a.reset();
		        				a.setDuration(100);
		        				mPopupMenuView.clearAnimation();
		        				mPopupMenuView.startAnimation(a);
		        				mPopupMenuView.setVisibility(View.VISIBLE);
	        	    			invalidate();
		        				break;
		        				
	        			}
	        		}

	            	// Every release forces a full render so button highlights from the press are
	            	// cleared.
	            	RootView.mScreenInvalid = true;
		           	mButtonHit = 0;
	        		break;
	        	}
        	}
        	
        	return true;
        }
    	
        @Override
        protected void onDraw(Canvas canvas)
        {
        	// A full render into mScreenBuffer happens only when it is invalid or the wrong size;
        	// the dial, corner fields, selections and panel are drawn straight onto the canvas
        	// every frame over the cached image.
        	super.onDraw(canvas);
        	
        	mViewBounds.left = 0;
        	mViewBounds.right = getWidth() ;
        	mViewBounds.top = 0;
        	mViewBounds.bottom = (mViewBounds.top + getHeight()) ;
        	
        	float viewWidth = (mViewBounds.right - mViewBounds.left);
        	float viewHeight = (mViewBounds.bottom - mViewBounds.top);
        	
        	// grid area below the toolbar
        	mViewGrid.left = mViewBounds.left;
        	// mViewGrid is rebuilt from the view bounds on every frame, so the border inset
        	// applied later is never cumulative.
        	mViewGrid.right = mViewBounds.right;
        	mViewGrid.top = (int) (mViewBounds.top + getResources().getDimension(R.dimen.toolbar_size));
        	mViewGrid.bottom = mViewBounds.bottom;
        	
        	if (mScreenBuffer != null)
        	{
        		// A size change, such as a new layout, forces a full render into a buffer of the
        		// new size.
        		if ((mScreenBuffer.getWidth() != viewWidth) || (mScreenBuffer.getHeight() != viewHeight))
        		{
        			mScreenInvalid = true;
        		}
        	}
        	else
        	{
        		mScreenInvalid = true;
        	}
        	
        	// render the screen if useful
        	if (mScreenInvalid == true)
        	{
        		mScreenInvalid = false;

        		if (mScreenBuffer == null)
    			{
    				mScreenBuffer = Bitmap.createBitmap(
    						mViewBounds.right - mViewBounds.left,
    						mViewBounds.bottom - mViewBounds.top, Bitmap.Config.ARGB_8888);
    			}
        		else
        		{
        			if ((mScreenBuffer.getWidth() != viewWidth) || (mScreenBuffer.getHeight() != viewHeight))
        			{
        				mScreenBuffer = Bitmap.createBitmap(
		    						mViewBounds.right - mViewBounds.left,
		    						mViewBounds.bottom - mViewBounds.top, Bitmap.Config.ARGB_8888);
        			}
        		}
        		
        		// Button rectangles are cleared and registered again by the drawing helpers, so
        		// hit areas change only on full renders and stay in place between them.
        		clearButtonRects();
        		
    			Canvas bmpCanvas = new Canvas(mScreenBuffer);
    			
    			// compass background - main colours
    			mOuterBorderSize = 0;
                // The border size is 0 so the background and toolbar fill the whole view; it is
                // restored before the grid is drawn.
                drawGradientRect(bmpCanvas, mViewBounds, 0, 0, 100, 100, RootView.APP_COLOUR_BACK_DARK, RootView.APP_COLOUR_BACK_LIGHT, 0);
                
                // draw toolbar background
                mToolbarBounds = drawToolbarRibbon(bmpCanvas, mViewBounds, true, false);
                // A one-unit line along the toolbar's bottom edge separates it from the grid.
                mPaint.setColor(RootView.APP_COLOUR_TOOLBAR_LINE);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(getSpF(1f));
                bmpCanvas.drawLine(mToolbarBounds.left, mToolbarBounds.bottom, mToolbarBounds.right, mToolbarBounds.bottom, mPaint);
                mPaint.setStrokeWidth(0);
                
    			// draw toolbar buttons              
   	        	if (RootView.mNightMode) drawToolBarButton(1, 0, 5, bmpCanvas, mToolbarBounds, RootView.IMAGE_DAY_SMALL, RootView.APP_COLOUR_ICON, false);
   	        	else drawToolBarButton(1, 0, 5, bmpCanvas, mToolbarBounds,  RootView.IMAGE_NIGHT_SMALL, RootView.APP_COLOUR_ICON, false);    			

    			// Arguments are hit id 2 to 4, slot 1 to 3 of the five toolbar positions, and
    			// bearing symbol 1 to 3.
    			drawBearingButton(2, 1, 5, bmpCanvas, mToolbarBounds, 1, false);    			
    			drawBearingButton(3, 2, 5, bmpCanvas, mToolbarBounds, 2, false);    			
    			drawBearingButton(4, 3, 5, bmpCanvas, mToolbarBounds, 3, false);
   				drawToolBarButton(5, 4, 5, bmpCanvas, mToolbarBounds, RootView.IMAGE_MENU_SMALL, RootView.APP_COLOUR_ICON, false);
    			
                // draw compass grid
                mOuterBorderSize = getResources().getDimension(R.dimen.field_outer_border_size);
            	// The grid is inset by the outer border on every side.
            	mViewGrid.inset((int)mOuterBorderSize, (int)mOuterBorderSize);

            	// With the bearings panel shown, the fields use the top 71 rows and the page dots
            	// sit at row 67, above the panel.
            	if (mShowBearingsPanel)
            	{
	    			RectF rcFields = getCellInnerRect(mViewGrid, 00, 00, 71, 100);
	    			if (rcFields != null)
	    			{
	    				drawCornerCaptions(bmpCanvas, rcFields);

	    				drawPageIndicator(mCurrentPanel, bmpCanvas, mViewGrid, 67, 1, 3, 100);
	    			}
            	}
            	else
            	{
            		RectF rcFields = getCellInnerRect(mViewGrid, 00, 00, 100, 100);
	    			if (rcFields != null)
	    			{
	    				drawCornerCaptions(bmpCanvas, rcFields);
	    			}
            	}

            	// copy the screen buffer to the view
            	if (mScreenBuffer != null)
            	{
                    mPaint.setColor(Color.BLACK);
                    canvas.drawBitmap(mScreenBuffer, 0, 0,mPaint);
            	}
        	}
        	else
        	{    
        		// only draw the screen buffer if useful
            	if (mScreenBuffer != null)
            	{
    	            mPaint.setColor(Color.BLACK);
    	            canvas.drawBitmap(mScreenBuffer, 0, 0,mPaint);
            	}

            	// Frames that only reuse the cached buffer give the grid the same outer border inset
            	// as the full render, so the fields line up with the cached captions.
            	mOuterBorderSize = getResources().getDimension(R.dimen.field_outer_border_size);
            	mViewGrid.inset((int)mOuterBorderSize, (int)mOuterBorderSize);
        	}
        	
        	// bounds for the compass panel or 1st panel
        	// is inset from the grid 
        	
        	RectF rcCompass;
        	RectF rcFields;
        	
        	// With the panel, the dial takes rows 0 to 69 and the bottom panel rows 72 to 100;
        	// without it, the dial and fields fill the grid.
        	if (mShowBearingsPanel)
        	{
        		// Index -1 registers no button, so rcCompass is null here.
        		rcCompass = drawCompassPanel(-1, canvas, mViewGrid, 0, 0, 69, 100);
            	rcFields = getCellInnerRect(mViewGrid, 0, 0, 71, 100);
        	}
        	else
        	{
        		rcCompass = drawCompassPanel(-1, canvas, mViewGrid, 0, 0, 100, 100);
            	rcFields = getCellInnerRect(mViewGrid, 0, 0, 100, 100);
        	}
			
        	if (rcFields != null)
        	{
				// Corner values are drawn every frame because pitch, roll and heading change
				// between full renders.
				drawCornerFields(canvas, rcFields);
        	}
        	
    		// toolbar buttons
        	drawButtonSelections(canvas, mViewBounds, rcCompass);
    		
        	if (mShowBearingsPanel)
        	{
        		// Drawn last, so the sliding panel sits above everything else.
        		drawBottomPanel(1, canvas, mViewBounds, 72, 00, 28, 100);
        	}
        }
        
        @Override
        protected void onAttachedToWindow()
        {
           super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow()
        {
           super.onDetachedFromWindow();
        }

		/**
		 * Redraws the pressed button highlighted over the cached image. Toolbar ids 1 to 5 use a
		 * border of 0; id 7 fills a cell at rows 76 to 86 and columns 72 to 98, and id 6 fills the
		 * circle inscribed in rcCompass.
		 */
		private void drawButtonSelections(Canvas canvas,Rect rcGrid,RectF rcCompass) {
			mOuterBorderSize=0;
			if (mButtonHit==1) {
				if (mNightMode) drawToolBarButton(1,0,5,canvas,mToolbarBounds,IMAGE_DAY_SMALL,APP_COLOUR_ICON,true);
				else drawToolBarButton(1,0,5,canvas,mToolbarBounds,IMAGE_NIGHT_SMALL,APP_COLOUR_ICON,true);
			}
			if (mButtonHit==2) drawBearingButton(2,1,5,canvas,mToolbarBounds,1,true);
			if (mButtonHit==3) drawBearingButton(3,2,5,canvas,mToolbarBounds,2,true);
			if (mButtonHit==4) drawBearingButton(4,3,5,canvas,mToolbarBounds,3,true);
			if (mButtonHit==5) drawToolBarButton(5,4,5,canvas,mToolbarBounds,IMAGE_MENU_SMALL,APP_COLOUR_ICON,true);
			// Cells use a 2 dip border, unlike the toolbar buttons above.
			mOuterBorderSize=getDip(2);
			if (mButtonHit==7) {
				drawCell(canvas,rcGrid,76,72,10,26,"",MX_COLOUR_BUTTON_SELECT,MX_COLOUR_BUTTON_SELECT);
			}
			if (mButtonHit==6) {
				float w=rcCompass.right-rcCompass.left;
				float h=rcCompass.bottom-rcCompass.top;
				float x=rcCompass.left+(w/2);
				float y=rcCompass.top+(h/2);
				float radius;
				if (w<h) radius=(w/2);
				else radius=(h/2);
				mPaint.setColor(MX_COLOUR_BUTTON_SELECT);
				canvas.drawCircle(x,y,radius,mPaint);
			}
		}
		
		/**
		 * Two dots 8 dip either side of the cell centre; the current page is filled at radius 5
		 * and the other is an outline at radius 4.
		 */
		private void drawPageIndicator(int Page,Canvas canvas,Rect rcBounds,int Row,int Col,int RowSpan,int ColSpan) {
			
			RectF rcCell=getCellInnerRect(rcBounds,Row,Col,RowSpan,ColSpan);
			float cx=rcCell.left+((rcCell.right-rcCell.left)/2);
			float cy=rcCell.top+((rcCell.bottom-rcCell.top)/2);
			mPaint.setAntiAlias(true);
			mPaint.setColor(MX_COLOUR_FIELD_FORE);
			if (Page==1) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx-getDipF(8),cy,getDipF(5),mPaint);				
			}
			else {
				mPaint.setStrokeWidth(getDip(1));
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(cx-getDipF(8),cy,getDipF(4),mPaint);
			}
			if (Page==2) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx+getDipF(8),cy,getDipF(5),mPaint);				
			}
			else {
				mPaint.setStrokeWidth(getDip(1));
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(cx+getDipF(8),cy,getDipF(4),mPaint);				
			}
			mPaint.setStrokeWidth(0);	
		}
		
		/**
		 * Renders both panel pages side by side into mPanelBuffer when it is invalid or the wrong
		 * size, then draws it shifted by the page and swipe offset.
		 */
		private void drawBottomPanel(int index,Canvas canvas,Rect rcBounds,int Row,int Col,int RowSpan,int ColSpan) {
			
			// Based upon the currently showing panel and the direction of any swipe offset
			// redraw the backing panel and control cells

			mOuterBorderSize=0;
			// The panel bounds are taken without a border, then the border returns to 2 dip for
			// later cells.
			mPanelBounds=getCellRect(rcBounds,Row,Col,RowSpan,ColSpan);
			mOuterBorderSize=getDip(2);
			
			if (mPanelBounds!=null) {

				float panelTop=mPanelBounds.top;
				int panelWidth=(int) (mPanelBounds.right-mPanelBounds.left);
				int panelHeight=(int) (mPanelBounds.bottom-mPanelBounds.top);
				
				// Create a buffer if we don't have one or if it's an incorrect size
				
				if (mPanelBuffer!=null) {
					// The buffer must be twice the panel width, with the panel height, or both
					// pages are rebuilt.
					if ((mPanelBuffer.getWidth()!=(panelWidth*2))||(mPanelBuffer.getHeight()!=panelHeight)) mPanelInvalid=true;
				}
				else mPanelInvalid=true;
					
				if (mPanelInvalid) {
					
					// The flag is cleared before drawing, so a request to redraw made during
					// drawing is not lost.
					mPanelInvalid=false;
					if (mPanelBuffer==null) mPanelBuffer=Bitmap.createBitmap((int)((mPanelBounds.right-mPanelBounds.left)*2),(int)(mPanelBounds.bottom-mPanelBounds.top),Bitmap.Config.ARGB_8888);
					else {
						if ((mPanelBuffer.getWidth()!=(panelWidth*2))||(mPanelBuffer.getHeight()!=panelHeight)) mPanelBuffer=Bitmap.createBitmap((int)((mPanelBounds.right-mPanelBounds.left)*2),(int)(mPanelBounds.bottom-mPanelBounds.top),Bitmap.Config.ARGB_8888);
					}
					
					// Erase the buffer to black with transparency
	
					mPanelBuffer.eraseColor(Color.TRANSPARENT);
					// The buffer was erased to transparent, so the area outside the rounded
					// rectangles lets the screen underneath show through.
					Canvas bmpCanvas=new Canvas(mPanelBuffer);
	
				    mPaint.setAntiAlias(true);
					
				    // Draw two rounded rectangles side-by-side
				    
					mPanelInnerBounds.left=getDip(9);
				    // Each page card is inset 9 dip from the sides and 8 dip from the top and
				    // bottom, with 7 dip corners.
				    mPanelInnerBounds.right=mPanelInnerBounds.left+(panelWidth-getDip(18));
					mPanelInnerBounds.top=getDip(8);
					mPanelInnerBounds.bottom=mPanelInnerBounds.top+(panelHeight-getDip(16));
				    mPaint.setColor(RootView.APP_COLOUR_PANEL_BACK);
				    mPaint.setStyle(Paint.Style.FILL);
		            bmpCanvas.drawRoundRect(mPanelInnerBounds,getDipF(7),getDipF(7),mPaint);
		            // A border is stroked only when the theme gives it a different colour from the
		            // fill.
		            if (RootView.APP_COLOUR_PANEL_BACK!=RootView.APP_COLOUR_PANEL_BORDER) {
		            	mPaint.setColor(RootView.APP_COLOUR_PANEL_BORDER);
		            	mPaint.setStyle(Paint.Style.STROKE);
		            	mPaint.setStrokeWidth(getSpF(1.0f));
			            bmpCanvas.drawRoundRect(mPanelInnerBounds,getDipF(7),getDipF(7),mPaint);
			            mPaint.setStrokeWidth(0);
		            }
		            
		            // Draw the location cell content
		            
				    mPanelInnerBounds.inset(getDip(8),getDip(8));
		            // Content sits a further 8 dip inside the card.
		            drawLocationCell(bmpCanvas,mPanelInnerBounds);
				    
					// The second card starts one panel width to the right, in the buffer's right
					// half.
					mPanelInnerBounds.left=getDip(9)+panelWidth;
					mPanelInnerBounds.right=mPanelInnerBounds.left+(panelWidth-getDip(18));
						mPanelInnerBounds.top=getDip(8);
						mPanelInnerBounds.bottom=mPanelInnerBounds.top+(panelHeight-getDip(16));
		            	mPaint.setColor(RootView.APP_COLOUR_PANEL_BACK);
		            	mPaint.setStyle(Paint.Style.FILL);
			            bmpCanvas.drawRoundRect(mPanelInnerBounds,getDipF(7),getDipF(7),mPaint);
			            if (RootView.APP_COLOUR_PANEL_BACK!=RootView.APP_COLOUR_PANEL_BORDER) {
			            	mPaint.setColor(RootView.APP_COLOUR_PANEL_BORDER);
			            	mPaint.setStyle(Paint.Style.STROKE);
			            	mPaint.setStrokeWidth(getSpF(1.0f));
		            	bmpCanvas.drawRoundRect(mPanelInnerBounds,getDipF(7),getDipF(7),mPaint);
		            	mPaint.setStrokeWidth(0);
			            }
			
			            // Draw the bearings cell content
			            
		            	mPanelInnerBounds.inset(getDip(8),getDip(8));
		            	drawBearingsCell(bmpCanvas,mPanelInnerBounds);
					
		            	// Now pass the cached buffer to the main canvas
		            	
					    if (mPanelBuffer!=null) {
					    	
					    	mPaint.setColor(Color.BLACK);
					    	// ox is 0 for page 1 and minus one panel width for page 2, so the
					    	// matching half of the buffer lines up with the panel.
					    	int ox=(mCurrentPanel-1)*-(mPanelBuffer.getWidth()/2);
							// A drag towards a page that exists moves the buffer fully, but a drag
							// past the first or last page moves it only 12 percent, so 100 px of
							// drag shifts it 12 px.
							if (mSwipeOffset<0) {
								if (mCurrentPanel==2) canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);
								else canvas.drawBitmap(mPanelBuffer,ox-(mSwipeOffset-(mSwipeOffset*0.88f)),panelTop,mPaint);
							}
							else {
								if (mSwipeOffset>0) {
									if (mCurrentPanel==1) canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);
									else canvas.drawBitmap(mPanelBuffer,ox-(mSwipeOffset-(mSwipeOffset*0.88f)),panelTop,mPaint);
								}
								else {
									canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);									
								}
							}
					    }

				}
				else {

					// The cached buffer is still valid, so just draw it at the current offset
				
					if (mPanelBuffer!=null) {
				    	mPaint.setColor(Color.BLACK);
				    	// Same placement as after a render, using the cached pages.
				    	int ox=(mCurrentPanel-1)*-(mPanelBuffer.getWidth()/2);
						if (mSwipeOffset<0) {
							if (mCurrentPanel==2) canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);
							else canvas.drawBitmap(mPanelBuffer,ox-(mSwipeOffset-(mSwipeOffset*0.88f)),panelTop,mPaint);
						}
						else {
							if (mSwipeOffset>0) {
								if (mCurrentPanel==1) canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);
								else canvas.drawBitmap(mPanelBuffer,ox-(mSwipeOffset-(mSwipeOffset*0.88f)),panelTop,mPaint);
							}
							else {
								canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);									
							}
						}
					}
				}
					
			}
		}

		/**
		 * Chooses the message from the provider state: with GPS enabled it shows waiting or
		 * accuracy and the coordinates, with GPS switched off a help note, and with no GPS
		 * provider a notice. A status light at the bottom left uses colour set 2 while waiting, 3
		 * with a fix and 1 when off or absent.
		 */
		private void drawLocationCell(Canvas canvas,RectF rcCell) {
			
			// Work out font sizes and top positions
			
			float textSize1=getDipF(38);
			// The two coordinate lines use 38 dip text and their prefixes 30 dip.
			float textSize2=getDipF(30);
			float cx=rcCell.left+((rcCell.right-rcCell.left)/2);
			float cy=rcCell.top+((rcCell.bottom-rcCell.top)/2);
			mPaint.setColor(RootView.MX_COLOUR_FIELD_FORE);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			
			// Write out our map settings
			
			textOut("Location",canvas,rcCell.left,rcCell.top,2,getDipF(12),false);
			// The datum caption is right-aligned at the top and the grid name at the bottom right.
			textOut(mDatumCaption,canvas,rcCell.right,rcCell.top,8,getDipF(12),false);
			textOut(mGridCaption,canvas,rcCell.right,rcCell.bottom-getDip(1),6,getDipF(12),false);
			
			// Now draw our location data content
			
			int LedForeColour;
			int LedBackColour;
			// units is always UNITS_IMPERIAL here, so accuracy is always shown in feet. The conversion factor
			// 3.2808399 turns meters into feet, so 10 m displays as 33 feet.
			int units=UNITS_IMPERIAL;
			if (mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// Without a valid fix the status line says it is waiting and the light uses colour
				// set 2.
				if (!mLocationValid) {
					LedForeColour=APP_COLOUR_GPS_FORE_2;
					LedBackColour=APP_COLOUR_GPS_BACK_2;
					textOut("Waiting for GPS fix...",canvas,rcCell.left+getDip(17),rcCell.bottom-getDip(1),0,getDipF(12),false);
				}
				else {
					String t;
					switch (units) {
					case UNITS_METRIC:
						t=String.format("GPS Accuracy \u00B1 %.0f meters",Double.valueOf(mAccuracy));
						break;
					default:
						t=String.format("GPS Accuracy \u00B1 %.0f feet",Double.valueOf(mAccuracy*3.2808399));
						break;
					}
					LedForeColour=APP_COLOUR_GPS_FORE_3;
					LedBackColour=APP_COLOUR_GPS_BACK_3;
					textOut(t,canvas,rcCell.left+getDip(17),rcCell.bottom-getDip(1),0,getDipF(12),false);
				}
				// mDataReceived stays true after the first fix, so coordinates stay shown in the
				// disabled colour while the fix is invalid.
				if (RootView.mDataReceived) {
					if (mLocationError) {
						mPaint.setColor(RootView.APP_COLOUR_TEXT);
						textOut("Invalid datum for this location",canvas,cx,cy-getDipF(2),4,getDipF(16),APP_COLOUR_BOLD);						
					}
					else {
						if (mLocationValid) mPaint.setColor(RootView.APP_COLOUR_TEXT);
						else mPaint.setColor(RootView.APP_COLOUR_TEXT_DISABLED);
						// Maidenhead is a single locator line drawn right-aligned at the vertical
						// centre.
						if (mGrid==GRID_MAIDENHEAD) textOut(mLocationOne,canvas,rcCell.right,cy,7,textSize1,APP_COLOUR_BOLD);
						else {
							// Prefixes are left-aligned and values right-aligned, 20 dip above and
							// 18 dip below the centre.
							textOut(mPrefixOne,canvas,rcCell.left,cy-getDip(20),1,textSize2,APP_COLOUR_BOLD);
							textOut(mPrefixTwo,canvas,rcCell.left,cy+getDip(18),1,textSize2,APP_COLOUR_BOLD);
							textOut(mLocationOne,canvas,rcCell.right,cy-getDip(20),7,textSize1,APP_COLOUR_BOLD);
							textOut(mLocationTwo,canvas,rcCell.right,cy+getDip(18),7,textSize1,APP_COLOUR_BOLD);
						}
					}
				}
				else {
					mPaint.setColor(RootView.APP_COLOUR_TEXT);
					textOut("Waiting for location from GPS",canvas,cx,cy-getDipF(2),4,getDipF(16),APP_COLOUR_BOLD);							
				}
			}
			else {
				// The provider exists but is switched off, so a wrapped help note is centred in
				// the cell.
				if (mLocManager.getProvider(LocationManager.GPS_PROVIDER)!=null) {
					LedForeColour=APP_COLOUR_GPS_FORE_1;
					LedBackColour=APP_COLOUR_GPS_BACK_1;
					textOut("GPS Off",canvas,rcCell.left+getDip(17),rcCell.bottom-getDip(1),0,getDipF(12),false);
			
					canvas.save();
					float cw=rcCell.right-rcCell.left;
					float ch=rcCell.bottom-rcCell.top;
					TextPaint textPaint=new TextPaint();
					textPaint.setTextSize(getDip(16));
					textPaint.setTypeface(Typeface.DEFAULT);								
					textPaint.setColor(RootView.APP_COLOUR_TEXT);
					if (RootView.APP_COLOUR_BOLD) textPaint.setTypeface(Typeface.DEFAULT_BOLD);
					else textPaint.setTypeface(Typeface.DEFAULT);								
					textPaint.setAntiAlias(true);
					String text="The GPS is off. To turn it on use the Location Services menu option.";
					// StaticLayout wraps the note to the cell width and centres each line.
					StaticLayout notesText=new StaticLayout(text,textPaint,(int)cw,Layout.Alignment.ALIGN_CENTER,1.0f,1.0f,false);
					
					// Work out the vertical centering offset
					
					int textHeight=0;
					// When the loop ends, textHeight holds the last line's baseline plus descent,
					// which is the full height of the text.
					for (int i=0;i<notesText.getLineCount();i++) {
						textHeight=notesText.getLineBaseline(i)+notesText.getLineDescent(i);
					}
					// Half the spare height above the text centres it vertically.
					float topOffset=(ch-textHeight)/2;
					
					// And now output the text
					
					canvas.translate(rcCell.left,rcCell.top+topOffset);
					// The canvas is translated so the layout draws from the cell's top left, and
					// restored afterwards.
					notesText.draw(canvas);
					canvas.restore();
				}
				else {
					LedForeColour=APP_COLOUR_GPS_FORE_1;
					LedBackColour=APP_COLOUR_GPS_BACK_1;
					textOut("No GPS",canvas,rcCell.left+getDip(17),rcCell.bottom-getDip(1),0,getDipF(12),false);
					mPaint.setColor(RootView.APP_COLOUR_TEXT);
					textOut("Your device has no GPS",canvas,cx,cy-getDipF(2),4,getDipF(16),APP_COLOUR_BOLD);							
				}
			}
			// The light is a filled circle of radius 5 dip with a 1 dip outline in the foreground
			// colour.
			mPaint.setAntiAlias(true);
			mPaint.setColor(LedBackColour);
			mPaint.setStyle(Paint.Style.FILL);
	        canvas.drawCircle(rcCell.left+getDip(6),rcCell.bottom-getDipF(5.5f),getDipF(5),mPaint);
			mPaint.setColor(LedForeColour);
			mPaint.setStrokeWidth(getDip(1));
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(rcCell.left+getDip(6),rcCell.bottom-getDipF(5.5f),getDipF(5),mPaint);
			mPaint.setStrokeWidth(0);
		}
		// ----------------------------------------------------------------------------
        // Draw the Bearings cell
	    //-----------------------------------------------------------------------------
	    private void drawBearingsCell(Canvas canvas, RectF rcCell)
	    {
	    	// Time.set takes epoch milliseconds and fills local weekday, hour, minute and second
	    	// for the time column.
	    	Time UTime = new Time();
	    	Rect rcText = new Rect();
	    	String sValue, sDay, sField;
	    	float height, width, x, y, heightField;
	    	
	    	if (rcCell != null)
	    	{
	    		//-----------------------------------------------------------------
	            // Render cell title area
	    		//-----------------------------------------------------------------
	    		mPaint.setAntiAlias(true);
	  	    	// Column headers sit at the left, at 80 dip, at 140 dip and right-aligned.
	  	    	mPaint.setColor(MX_COLOUR_FIELD_FORE);
	  	    	mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	    	textOut(getResources().getString(R.string.caption_bearing), canvas, rcCell.left, rcCell.top, 2, getDipF(12), false);
	  	    	textOut(getResources().getString(R.string.caption_direct), canvas, rcCell.left + (float)getDip(80), rcCell.top, 5, getDipF(12), false);
	  	    	textOut(getResources().getString(R.string.caption_back), canvas, rcCell.left + (float)getDip(140), rcCell.top, 5, getDipF(12), false);
	  	    	textOut(getResources().getString(R.string.caption_time_taken), canvas, rcCell.right - getDipF(2.5f), rcCell.top, 8, getDipF(12), false);
	  	    	
	    		//-----------------------------------------------------------------
	            // Render the three records
	    		//-----------------------------------------------------------------
	  	    	height = rcCell.bottom - rcCell.top - getDipF(15);
	  	    	// The three rows sit at 1/6, 3/6 and 5/6 of the height below the 15 dip header.
	  	    	width = rcCell.right - rcCell.left;
	  	    	heightField = getDipF(16);
	  	    	
	  	    	// Record 1
	  	    	mPaint.setColor(APP_COLOUR_TEXT);
	  	    	// The bearing symbol sits 20 dip in from the left, 14 dip in size.
	  	    	x = rcCell.left + (float)getDip(20);
	  	    	y = (rcCell.top) + (height / 6) + getDipF(15);
	  	    	drawBearingSymbol(canvas, 1, x, y, getDip(14), APP_COLOUR_BEARING_FORE_1, APP_COLOUR_BEARING_BACK_1);
	  	    	
	  	    	x = rcCell.left + (float)getDip(80);
	  	    	// Stored bearings are magnetic. The true reference adds the declination before
	  	    	// fixupBearing, and mils multiply by 17.778, so 45 degrees gives "045°M" or "0800
	  	    	// M".
	  	    	if (mNorthReference == NORTH_REF_MAGNETIC) // Mag N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
	  	    			sField = (String.format("%03.0f\u00b0M",mBearing[0]));
	  	    		else
	  	    			sField = (String.format("%04d M",Math.round(mBearing[0] * 17.778)));
	  	    	else // True N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
	  	    			sField = (String.format("%03.0f\u00b0T",fixupBearing(mBearing[0] + mDeclination)));
	  	    		else
	  	    			sField = (String.format("%04d T",Math.round(fixupBearing(mBearing[0] + mDeclination) * 17.778)));
	  	    	
	  	    	// An empty slot (-1) shows a zero placeholder in the disabled colour instead of
	  	    	// the formatted value.
	  	    	if (mBearing[0] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == COMPASS_UNITS_DEGREES)
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("0000 M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("0000 T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	else
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT);
	  	    		textOut(sField, canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	
	  	    	// The back column follows the same reference and unit rules and goes by the same
	  	    	// empty-slot test on mBearing.
	  	    	x = rcCell.left + (float)getDip(140);
	  	    	if (mNorthReference == NORTH_REF_MAGNETIC) // Mag N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
  	    				sValue = String.format("%03.0f\u00b0M",mBackBearing[0]);
  	    			else
  	    				sValue = String.format("%04d M",Math.round(mBackBearing[0] * 17.778));
	  	    	else // True N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
  	    				sValue = String.format("%03.0f\u00b0T",fixupBearing(mBackBearing[0] + mDeclination));
  	    			else
  	    				sValue = String.format("%04d T",Math.round(fixupBearing(mBackBearing[0] + mDeclination) * 17.778));
	  	    	
	  	    	if (mBearing[0] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == COMPASS_UNITS_DEGREES)
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("0000 M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("0000 T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	else
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT);
	  	    		textOut(sValue, canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	
	  	    	UTime.set(mBearingTime[0]);
	  	    	// Each weekday maps to its short caption; anything unexpected uses the Sunday
	  	    	// caption.
	  	    	switch(UTime.weekDay)
	  	    	{
	  	    		case Time.SUNDAY :
	  	    			sDay = getResources().getString(R.string.caption_day0_short);
	  	    			break;
	  	    		case Time.MONDAY :
	  	    			sDay = getResources().getString(R.string.caption_day1_short);
	  	    			break;
	  	    		case Time.TUESDAY :
	  	    			sDay = getResources().getString(R.string.caption_day2_short);
	  	    			break;
	  	    		case Time.WEDNESDAY :
	  	    			sDay = getResources().getString(R.string.caption_day3_short);
	  	    			break;
	  	    		case Time.THURSDAY :
	  	    			sDay = getResources().getString(R.string.caption_day4_short);
	  	    			break;
	  	    		case Time.FRIDAY :
	  	    			sDay = getResources().getString(R.string.caption_day5_short);
	  	    			break;
	  	    		case Time.SATURDAY :
	  	    			sDay = getResources().getString(R.string.caption_day6_short);
	  	    			break;
	  	    		default :
	  	    			sDay = getResources().getString(R.string.caption_day0_short);
	  	    			break;
	  	    	}
	  	    	x = rcCell.right - (float)getDip(5);
	  	    	// Day caption followed by the local time, such as a Monday caption and "09:05:07".
	  	    	sValue = String.format("%s %02d:%02d:%02d", sDay, UTime.hour, UTime.minute, UTime.second);
	  	    			  	    			
	  	    	// An empty slot shows dashes and a zero time.
	  	    	if (mBearing[0] == -1)
	  	    		textOut("--- 00:00:00",canvas, x, y, 7, heightField, APP_COLOUR_BOLD);
	  	    	else
	  	    		textOut(sValue,canvas, x, y, 7, heightField, APP_COLOUR_BOLD);

	  	    	// Record 2
	  	    	x = rcCell.left + (float)getDip(20);
	  	    	// Record 2 repeats record 1 for slot 1, at the middle row.
	  	    	y = (rcCell.top) + ((3 * height) / 6) + getDipF(15);
	  	    	drawBearingSymbol(canvas, 2, x, y, getDip(14), APP_COLOUR_BEARING_FORE_2, APP_COLOUR_BEARING_BACK_2);
	  	    	
	  	    	x = rcCell.left + (float)getDip(80);
	  	    	if (mNorthReference == NORTH_REF_MAGNETIC) // Mag N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
	  	    			sValue = (String.format("%03.0f\u00b0M",mBearing[1]));
	  	    		else
	  	    			sValue = (String.format("%04d M",Math.round(mBearing[1] * 17.778)));
	  	    	else // True N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
	  	    			sValue = (String.format("%03.0f\u00b0T",fixupBearing(mBearing[1] + mDeclination)));
	  	    		else
	  	    			sValue = (String.format("%04d T",Math.round(fixupBearing(mBearing[1] + mDeclination) * 17.778)));
	  	    	
	  	    	if (mBearing[1] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == COMPASS_UNITS_DEGREES)
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("0000 M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("0000 T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	else
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT);
	  	    		textOut(sValue, canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	
	  	    	x = rcCell.left + (float)getDip(140);
	  	    	if (mNorthReference == NORTH_REF_MAGNETIC) // Mag N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
  	    				sValue = String.format("%03.0f\u00b0M",mBackBearing[1]);
  	    			else
  	    				sValue = String.format("%04d M",Math.round(mBackBearing[1] * 17.778));
	  	    	else // True N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
  	    				sValue = String.format("%03.0f\u00b0T",fixupBearing(mBackBearing[1] + mDeclination));
  	    			else
  	    				sValue = String.format("%04d T",Math.round(fixupBearing(mBackBearing[1] + mDeclination) * 17.778));
	  	    	
	  	    	if (mBearing[1] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == COMPASS_UNITS_DEGREES)
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("0000 M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("0000 T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	else
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT);
	  	    		textOut(sValue, canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	
	  	    	UTime.set(mBearingTime[1]);
	  	    	switch(UTime.weekDay)
	  	    	{
	  	    		case Time.SUNDAY :
	  	    			sDay = getResources().getString(R.string.caption_day0_short);
	  	    			break;
	  	    		case Time.MONDAY :
	  	    			sDay = getResources().getString(R.string.caption_day1_short);
	  	    			break;
	  	    		case Time.TUESDAY :
	  	    			sDay = getResources().getString(R.string.caption_day2_short);
	  	    			break;
	  	    		case Time.WEDNESDAY :
	  	    			sDay = getResources().getString(R.string.caption_day3_short);
	  	    			break;
	  	    		case Time.THURSDAY :
	  	    			sDay = getResources().getString(R.string.caption_day4_short);
	  	    			break;
	  	    		case Time.FRIDAY :
	  	    			sDay = getResources().getString(R.string.caption_day5_short);
	  	    			break;
	  	    		case Time.SATURDAY :
	  	    			sDay = getResources().getString(R.string.caption_day6_short);
	  	    			break;
	  	    		default :
	  	    			sDay = getResources().getString(R.string.caption_day0_short);
	  	    			break;
	  	    	}
	  	    	x = rcCell.right - (float)getDip(5);
	  	    	sValue = String.format("%s %02d:%02d:%02d", sDay, UTime.hour, UTime.minute, UTime.second);
	  	    			  	    			
	  	    	if (mBearing[1] == -1)
	  	    		textOut("--- 00:00:00",canvas, x, y, 7, heightField, APP_COLOUR_BOLD);
	  	    	else
	  	    		textOut(sValue,canvas, x, y, 7, heightField, APP_COLOUR_BOLD);

	  	    	// Record 3
	  	    	x = rcCell.left + (float)getDip(20);
	  	    	// Record 3 repeats record 1 for slot 2, at the bottom row.
	  	    	y = (rcCell.top) + ((5 * height) / 6) + getDipF(15);
	  	    	drawBearingSymbol(canvas, 3, x, y, getDip(14), APP_COLOUR_BEARING_FORE_3, APP_COLOUR_BEARING_BACK_3);
	  	    	
	  	    	x = rcCell.left + (float)getDip(80);
	  	    	if (mNorthReference == NORTH_REF_MAGNETIC) // Mag N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
	  	    			sValue = (String.format("%03.0f\u00b0M",mBearing[2]));
	  	    		else
	  	    			sValue = (String.format("%04d M",Math.round(mBearing[2] * 17.778)));
	  	    	else // True N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
	  	    			sValue = (String.format("%03.0f\u00b0T",fixupBearing(mBearing[2] + mDeclination)));
	  	    		else
	  	    			sValue = (String.format("%04d T",Math.round(fixupBearing(mBearing[2] + mDeclination) * 17.778)));
	  	    	
	  	    	if (mBearing[2] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == COMPASS_UNITS_DEGREES)
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("0000 M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("0000 T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	else
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT);
	  	    		textOut(sValue, canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	
	  	    	x = rcCell.left + (float)getDip(140);
	  	    	if (mNorthReference == NORTH_REF_MAGNETIC) // Mag N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
  	    				sValue = String.format("%03.0f\u00b0M",mBackBearing[2]);
  	    			else
  	    				sValue = String.format("%04d M",Math.round(mBackBearing[2] * 17.778));
	  	    	else // True N
	  	    		if (mCompassUnits == COMPASS_UNITS_DEGREES)
  	    				sValue = String.format("%03.0f\u00b0T",fixupBearing(mBackBearing[2] + mDeclination));
  	    			else
  	    				sValue = String.format("%04d T",Math.round(fixupBearing(mBackBearing[2] + mDeclination) * 17.778));
	  	    	
	  	    	if (mBearing[2] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == COMPASS_UNITS_DEGREES)
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == NORTH_REF_MAGNETIC)
		  	    			textOut("0000 M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("0000 T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	else
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT);
	  	    		textOut(sValue, canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	
	  	    	UTime.set(mBearingTime[2]);
	  	    	switch(UTime.weekDay)
	  	    	{
	  	    		case Time.SUNDAY :
	  	    			sDay = getResources().getString(R.string.caption_day0_short);
	  	    			break;
	  	    		case Time.MONDAY :
	  	    			sDay = getResources().getString(R.string.caption_day1_short);
	  	    			break;
	  	    		case Time.TUESDAY :
	  	    			sDay = getResources().getString(R.string.caption_day2_short);
	  	    			break;
	  	    		case Time.WEDNESDAY :
	  	    			sDay = getResources().getString(R.string.caption_day3_short);
	  	    			break;
	  	    		case Time.THURSDAY :
	  	    			sDay = getResources().getString(R.string.caption_day4_short);
	  	    			break;
	  	    		case Time.FRIDAY :
	  	    			sDay = getResources().getString(R.string.caption_day5_short);
	  	    			break;
	  	    		case Time.SATURDAY :
	  	    			sDay = getResources().getString(R.string.caption_day6_short);
	  	    			break;
	  	    		default :
	  	    			sDay = getResources().getString(R.string.caption_day0_short);
	  	    			break;
	  	    	}
	  	    	x = rcCell.right - (float)getDip(5);
	  	    	sValue = String.format("%s %02d:%02d:%02d", sDay, UTime.hour, UTime.minute, UTime.second);
	  	    			  	    			
	  	    	if (mBearing[2] == -1)
	  	    		textOut("--- 00:00:00",canvas, x, y, 7, heightField, APP_COLOUR_BOLD);
	  	    	else
	  	    		textOut(sValue,canvas, x, y, 7, heightField, APP_COLOUR_BOLD);
	    	}
	    }

		//------------------------------------------------------------------------
	    // Draw a bearing selection button on the toolbar
	    //------------------------------------------------------------------------
		public void drawBearingButton(int Index, int Position, int ButtonCount, Canvas canvas, RectF rcToolbar, int Symbol, boolean Selected)
		{
			// Splits the toolbar into ButtonCount equal slots along its longer side and uses slot
			// Position: a 500 px wide toolbar with 5 buttons gives 100 px slots, so position 2
			// covers 200 to 300.
			RectF rcButton = new RectF();
			float fWidth,fHeight, ew, eh;
			
			fWidth = rcToolbar.right - rcToolbar.left;
			fHeight = rcToolbar.bottom - rcToolbar.top;
			
			// A wide toolbar lays buttons side by side and a tall one stacks them.
			if (fWidth > fHeight) // Buttons are side by side
			{
				rcButton.top = (int)rcToolbar.top;
				rcButton.bottom = (int)rcToolbar.bottom;
				float width = (rcToolbar.right - rcToolbar.left) / ButtonCount;
				rcButton.left = (int)(rcToolbar.left + (Position * width));
				rcButton.right = (int)(rcButton.left + width);
			}
			else // Buttons are one on top of the other
			{
				rcButton.left = (int)rcToolbar.left;
				rcButton.right = (int)rcToolbar.right;
				float height = (rcToolbar.bottom - rcToolbar.top) / ButtonCount;
				rcButton.top = (int)(rcToolbar.top + (Position * height));
				rcButton.bottom = (int)(rcButton.top + height);
			}
			
			// A pressed button gets a filled highlight before its symbol is drawn on top.
			if (Selected)
			{
				mPaint.setAntiAlias(true);
				mPaint.setColor(APP_COLOUR_MENU_SELECTED);
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(rcButton, mPaint);
			}
			
			if (rcButton != null)
	    	{
	    		// The rectangle is registered as hit area Index unless Index is -1.
	    		if (Index != -1)
	    			setButtonRect(Index, rcButton);
	  	    	
	  	    	// ew and eh change from the button size to its centre point, where the symbol is
	  	    	// drawn.
	  	    	ew = (rcButton.right - rcButton.left);
	  	    	eh = (rcButton.bottom - rcButton.top);
	  	    	
	  	    	ew = rcButton.left + (ew / 2);
	  	    	eh = rcButton.top + (eh / 2);
	  	    	
	  	    	// Symbols 1 to 3 draw at 20 sp in that bearing's colours; any other value draws no
	  	    	// symbol.
	  	    	switch (Symbol)
	  	    	{
	  	    		case 1 :
	  	    			drawBearingSymbol(canvas, Symbol, ew, eh, getSpF(20), APP_COLOUR_BEARING_FORE_1, APP_COLOUR_BEARING_BACK_1);
	  	    			break;
	  	    		case 2 :
	  	    			drawBearingSymbol(canvas, Symbol, ew, eh, getSpF(20), APP_COLOUR_BEARING_FORE_2, APP_COLOUR_BEARING_BACK_2);
	  	    			break;
	  	    		case 3 :
	  	    			drawBearingSymbol(canvas, Symbol, ew, eh, getSpF(20), APP_COLOUR_BEARING_FORE_3, APP_COLOUR_BEARING_BACK_3);
	  	    			break;
	  	    	}
	    	}
		}

		//------------------------------------------------------------------------
	    // Render the Normal View Compass Panel
	    //------------------------------------------------------------------------
	    public RectF drawCompassPanel(int index, Canvas canvas, Rect rcGrid, float row, float col, float rowSpan, float colSpan)
	    {
			RectF rcCenterPanel = null;
	    	// The cell is inset 5 dip at the sides and 10 dip at top and bottom before the dial is
	    	// fitted into it.
	    	RectF rcCell = getCellInnerRect(rcGrid, row, col, rowSpan, colSpan);
	    	if (rcCell != null)
	    	{
	    		RectF rcCompassDial = new RectF();
	    		rcCell.inset(getDip(5), getDip(10));
	    		// The dial turns by mHeading, and the result is the centre button rectangle, or
	    		// null when index is -1.
	    		rcCenterPanel = drawCompass(index, canvas, rcCell, mHeading, MX_COLOUR_BACK);
	    	}
	    	return rcCenterPanel;
	    }
		
		// Draw compass
		public RectF drawCompass(int buttonId, Canvas canvas, RectF rcBounds,
				float rotation, int colour) {
			// The radius is half the shorter side, so the dial fits the cell in either
			// orientation.
			float radius;

			// Returned button rectangle
			RectF rcReturnButton = null;

			int cellWidth = (int) (rcBounds.right - rcBounds.left);
			int cellHeight = (int) (rcBounds.bottom - rcBounds.top);

			// Get vertical or horizontal centre point and radius
			if (cellHeight > cellWidth)
				radius = cellWidth / 2.0f;
			else
				radius = cellHeight / 2.0f;

			// Get dial centre
			float xPos = rcBounds.left + (cellWidth / 2.0f);
			float yPos = rcBounds.top + (cellHeight / 2.0f);

			// Image buffer is invalid if missing or of the wrong size
			if (mCompassImageBuffer != null) {
				// A dial buffer that does not match the cell size is rebuilt.
				if (mCompassImageBuffer.getWidth() != cellWidth
						|| mCompassImageBuffer.getHeight() != cellHeight) {
					mCompassImageInvalid = true;
				}
			} else
				mCompassImageInvalid = true;

			// If image invalid then redraw dial
			if (mCompassImageInvalid) {
				mCompassImageInvalid = false;
				// The ring and bearing markers are drawn once into a fresh buffer, centred in it,
				// and reused until marked invalid.
				mCompassImageBuffer = Bitmap.createBitmap(
						(int) (rcBounds.right - rcBounds.left), (int) (rcBounds.bottom
								- rcBounds.top), Bitmap.Config.ARGB_8888);
				Canvas bmpCanvas = new Canvas(mCompassImageBuffer);

				drawCompassRing(bmpCanvas, cellWidth / 2.0f,
						cellHeight / 2.0f, radius);

				// Markers are drawn into the dial image, so they turn with the ring.
				if (mShowBearings)
					drawBearingSymbols(bmpCanvas, cellWidth / 2.0f,
							cellHeight / 2.0f, radius);
			}

			// Now rotate and draw dial
			if (mCompassImageBuffer != null) {
				float xPosImage = rcBounds.left
						+ (mCompassImageBuffer.getWidth() / 2.0f);
				float yPosImage = rcBounds.top
						+ (mCompassImageBuffer.getHeight() / 2.0f);

				canvas.save();
				// Rotating by the negative heading turns the dial anticlockwise, so with a heading
				// of 30 the 30 degree mark sits under the fixed pointer at the top.
				canvas.rotate(-rotation, xPosImage, yPosImage);

				mPaint.setFilterBitmap(true);
				mPaint.setDither(true);
				mPaint.setColor(Color.BLACK);

				canvas.drawBitmap(mCompassImageBuffer, rcBounds.left,
						rcBounds.top, mPaint);
				canvas.restore();
			}

			// Lubber-line pointer and centring oval sizes
			float pointerHeight = radius * 0.21f;
			float pointerWidth = radius * 0.21f;
			// The centre disc leaves room for the pointer: a radius of 200 gives a 42 pointer and
			// a disc of 200 - 8 - 42 = 150 at a density of 1.
			float centrePanelRadius = radius
					- (getDipF(8) + pointerHeight);
			float xCentre = rcBounds.left
					+ (rcBounds.right - rcBounds.left) / 2.0f;
			float yCentre = rcBounds.top
					+ (rcBounds.bottom - rcBounds.top) / 2.0f;

			// Build button rectangle
			if (buttonId != -1) {
				// The button covers the square around the centre disc.
				rcReturnButton = new RectF();
				rcReturnButton.left = xCentre - centrePanelRadius;
				rcReturnButton.right = xCentre + centrePanelRadius;
				rcReturnButton.top = yCentre - centrePanelRadius;
				rcReturnButton.bottom = yCentre + centrePanelRadius;
				setButtonRect(buttonId, rcReturnButton);
			}

			// Draw dial pointer for compass
			drawDialPointer(canvas, 3, xPos, yPos - radius
					+ pointerHeight + getDipF(10), pointerWidth,
					pointerHeight, 180.0f, MX_COLOUR_GREEN, MX_COLOUR_GREEN_VDIM,
					getDipF(2));

			// Indicate True or Mag heading
			mPaint.setColor(MX_COLOUR_GREEN);
			// The letter above the centre shows whether the heading is true or magnetic.
			if (mNorthReference == NORTH_REF_TRUE)
				textOut("T", canvas, xPos, yPos
						- centrePanelRadius - getDipF(9),
						4, getDip(12), true);
			else
				textOut("M", canvas, xPos, yPos
						- centrePanelRadius - getDipF(9),
						4, getDip(12), true);

			// Draw centring oval outer circle
			mPaint.setColor(MX_COLOUR_DIAL_FORE1);
			// The disc is drawn as an outer circle with a 2 dip ring inside in the field
			// background colour.
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(xPos, yPos, centrePanelRadius, mPaint);

			// Draw centring oval middle annulus
			mPaint.setColor(MX_COLOUR_FIELD_BACK);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(xPos, yPos, centrePanelRadius
					- getDipF(2), mPaint);

			// Calculate inscribed square size of centring oval
			float width = (float) Math.sqrt(Math.pow(2.0f
					* (centrePanelRadius - getDipF(2)), 2.0) / 2.0);
			// The square inscribed in a circle of radius r has side r√2, taken as √((2r)²/2); r =
			// 100 gives about 141.4.
			RectF rcCaption = new RectF();
			rcCaption.left = (int) (xCentre - (width / 2.0f));
			rcCaption.right = (int) ((width / 2.0f) + xCentre);
			rcCaption.top = (int) (yCentre - (width / 2.0f));
			rcCaption.bottom = (int) ((width / 2.0f) + yCentre);

			// Draw main field inside the centring oval
			drawMainField(canvas, rcCaption);

			// Return button bounding rectangle
			return rcReturnButton;
		}

		/**
		 * For each filled slot, places its symbol 22 dip inside the ring at the bearing's angle in
		 * dial coordinates; the dial buffer is later rotated by the heading.
		 */
		private void drawBearingSymbols(Canvas canvas, float xCentre,
				float yCentre, float radius) {
			double bearing;
			float xPos;
			float yPos;
			double cosValue;
			double sinValue;

			for (int i = 0; i < 3; i++) {
				// Empty slots (-1) get no symbol.
				if (mBearing[i] != -1.0f) {
					// Determine bearing
					if (mNorthReference == NORTH_REF_MAGNETIC)
						bearing = (double) mBearing[i];
					else
						bearing = mBearing[i] + mDeclination;
					// Adding a negative declination can give a negative bearing, which is moved
					// into 0 to 360.
					if (bearing < 0.0)
						bearing += 360.0;

					// Position on the ring
					cosValue = Math.cos(0.01745329 * (90.0 - bearing));
					// 0.01745329 converts degrees to radians, and 90 minus the bearing turns a
					// clockwise-from-north bearing into an anticlockwise-from-east angle; 90
					// degrees gives cos 1 and sin 0, which is due east.
					sinValue = Math.sin(0.01745329 * (90.0 - bearing));

					// Get arrow symbol centre
					xPos = xCentre
							+ ((int) ((radius - getDip(22)) * cosValue));
					// y is subtracted because canvas y grows downwards.
					yPos = yCentre
							- ((int) ((radius - getDip(22)) * sinValue));

					// Need to rotate canvas
					canvas.save();
					// The canvas turns by the bearing around the symbol centre so the symbol
					// points outwards along that bearing.
					canvas.rotate((float) bearing, xPos, yPos);

					// Draw symbol
					switch (i + 1) {
					case 1:
						drawBearingSymbol(canvas, i + 1, xPos, yPos,
								getDip(20), APP_COLOUR_BEARING_FORE_1,
								APP_COLOUR_BEARING_BACK_1);
						break;

					case 2:
						drawBearingSymbol(canvas, i + 1, xPos, yPos,
								getDip(20), APP_COLOUR_BEARING_FORE_2,
								APP_COLOUR_BEARING_BACK_2);
						break;

					case 3:
						drawBearingSymbol(canvas, i + 1, xPos, yPos,
								getDip(20), APP_COLOUR_BEARING_FORE_3,
								APP_COLOUR_BEARING_BACK_3);
						break;
					}

					// Restore canvas
					canvas.restore();
				}
			}
		}

		// Draw four corner captions
		private void drawCornerCaptions(Canvas canvas, RectF rcCell) {
			// Captions are drawn only during full renders, so they live in the cached screen
			// image.
			float textSize = getDipF(14);

			mPaint.setColor(MX_COLOUR_FIELD_FORE);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			// Different captions depending on compass field
			switch (mCompassMainField) {
			// Only the heading layout has captions; the align codes 2, 8, 6 and 0 place them at
			// the top left, top right, bottom right and bottom left.
			case MAIN_FIELD_HEADING:
				textOut(getResources().getString(
						R.string.caption_orientation), canvas, rcCell.left,
						rcCell.top, 2, textSize, false);
				textOut(getResources().getString(
						R.string.caption_declination), canvas, rcCell.right,
						rcCell.top, 8, textSize, false);
				textOut(getResources().getString(
						R.string.caption_pitch), canvas, rcCell.right,
						rcCell.bottom - getDipF(2), 6, textSize, false);
				textOut(getResources().getString(
						R.string.caption_roll), canvas, rcCell.left,
						rcCell.bottom - getDipF(2), 0, textSize, false);
				break;
			}

			// With GPS disabled in settings, "GPS OFF" is centred at the top.
			if (!mUseGps)
				textOut("GPS OFF", canvas, rcCell.left + (rcCell.right - rcCell.left) / 2.0f,
						rcCell.top, 5, getDipF(15), true);
		}

		// Draw four corner fields depending on mCompassMainField
		private void drawCornerFields(Canvas canvas, RectF rcCell) {
			// The values sit 19 dip below the top captions and 20 dip above the bottom ones, with
			// the same align codes as their captions.
			switch (mCompassMainField) {
			case MAIN_FIELD_HEADING:
				drawOrientationField(canvas, rcCell.left, rcCell.top
						+ getDipF(19), 2);
				drawDeclinationField(canvas, rcCell.right, rcCell.top
						+ getDipF(19), 8);
				drawPitchField(canvas, rcCell.right, rcCell.bottom
						- getDipF(20), 6);
				drawRollField(canvas, rcCell.left, rcCell.bottom
						- getDipF(20), 0);
				break;
			}
		}

		// Draw default main field
		private void drawMainField(Canvas canvas, RectF rcCell) {
			// Bearing field height
			float bearingHeight;

			// Calculate optimum bearing field text size
			if (mMagneticAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
				bearingHeight = getFieldTextHeight(canvas, rcCell, "888", 3,
						false);
			else {
				// The text height is measured on "888" or "8888", the widest digits, so any three-
				// or four-digit value fits; unreliable readings always use three.
				if (mCompassUnits == COMPASS_UNITS_DEGREES)
					bearingHeight = getFieldTextHeight(canvas, rcCell, "888",
							3, false);
				else
					bearingHeight = getFieldTextHeight(canvas, rcCell, "8888",
							4, false);
			}

			// Get number field rectangle
			float xCentre = rcCell.left + (rcCell.right - rcCell.left) / 2.0f;
			// Centre of the disc's inscribed square, which the digit boxes are centred on.
			float yCentre = rcCell.top + (rcCell.bottom - rcCell.top) / 2.0f;

			// Angle digits field rectangle
			RectF rcBearing = new RectF();
			rcBearing.top = (int) (yCentre - (bearingHeight / 2.0f));
			rcBearing.bottom = (int) ((bearingHeight / 2.0f) + yCentre);
			rcBearing.left = rcCell.left;
			rcBearing.right = rcCell.right;

			// Calculate optimum speed text size for field
			float speedHeight = getFieldTextHeight(canvas, rcCell, "88.8", 3,
					false);

			// Speed digits field rectangle
			RectF rcSpeed = new RectF();
			// The speed box is worked out here but not drawn.
			rcSpeed.top = (int) (yCentre - (speedHeight / 2.0f));
			rcSpeed.bottom = (int) ((speedHeight / 2.0f) + yCentre);
			rcSpeed.left = rcCell.left;
			rcSpeed.right = rcCell.right;

			// Show calibration help while the magnetic sensor is unreliable
			if (mMagneticAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
				// Inset rectangle
				if (mFieldTextFont == FONT_SEVENSEG)
					rcBearing.inset(0, -getDip(4));
				else
					rcBearing.inset(0, getDip(4));

				// Caption text colour and style
				mPaint.setColor(MX_COLOUR_FIELD_FORE);
				// The calibration message stacks two caption lines above the digit area and three
				// help lines below it, with the calibrate image inside it.
				mPaint.setStyle(Paint.Style.STROKE);
				
				textOut(getResources().getString(
						R.string.caption_magnetic), canvas, xCentre, rcBearing.top
						- getDipF(20), 3, getDipF(14), false);
				textOut(getResources().getString(
						R.string.caption_interference), canvas, xCentre, rcBearing.top, 3,
						getDipF(14), false);
				textOut(getResources().getString(
						R.string.caption_calibrate_help1), canvas, xCentre, rcBearing.bottom,
						5, getDipF(10), false);
				textOut(getResources().getString(
						R.string.caption_calibrate_help2), canvas, xCentre, rcBearing.bottom
						+ getDipF(12), 5, getDipF(10), false);
				textOut(getResources().getString(
						R.string.caption_calibrate_help3), canvas, xCentre, rcBearing.bottom
						+ getDipF(24), 5, getDipF(10), false);
				// The calibrate image replaces the heading digits while readings are unreliable.
				drawScaledAppImage(canvas, mPaint, IMAGE_CALIBRATE, rcBearing, APP_COLOUR_TEXT);
			} else {
				int cellType = mCompassMainField;

				// Compass in degrees
				// ==================
				if (mCompassUnits == COMPASS_UNITS_DEGREES) {
					// Draw text labels
					float textSize = getDipF(16);
						// The heading label sits 1.25 text heights below the top and the units
						// label the same distance above the bottom.
						mPaint.setColor(MX_COLOUR_FIELD_FORE);
						mPaint.setStyle(Paint.Style.STROKE);
						textOut(getResources().getString(
								R.string.caption_heading), canvas, xCentre,
								rcCell.top + (5.0f * textSize / 4.0f), 3,
								textSize, false);
						textOut(getResources().getString(
								R.string.caption_degrees), canvas, xCentre,
								rcCell.bottom
										- (5.0f * textSize / 4.0f), 5,
								textSize, false);

					// Seven-segment digits or plain text
					if (mFieldTextFont == FONT_SEVENSEG) {
						// The seven-segment path draws through mBearingField into the digit box.
						mBearingField.mShowOff = false;
						mBearingField.SetColour(APP_COLOUR_TEXT);
						mBearingField.SetValue(mHeading, 3, 0);
						mBearingField.DrawF(canvas, mPaint, rcBearing);
					} else {
						// The text is formatted again only when the heading changes, so 45.4 gives
						// "045".
						if (mOldHeading != mHeading
								|| mFormattedHeading == null) {
							mFormattedHeading = String.format("%03.0f",
									mHeading);
							mOldHeading = mHeading;
						}

						// Draw angle in the specified colour
						integerOutAutoSize(mFormattedHeading, canvas, rcCell,
								APP_COLOUR_TEXT, Paint.Align.CENTER, true);
					}
				}

				// Compass in mils
				// ===============
				else {
					// Draw text labels
					float textSize = getDipF(16);
						mPaint.setColor(MX_COLOUR_FIELD_FORE);
						mPaint.setStyle(Paint.Style.STROKE);
						textOut(getResources().getString(
								R.string.caption_heading), canvas, xCentre,
								rcCell.top + (5.0f * textSize / 4.0f), 3,
								textSize, false);
						textOut(getResources().getString(
								R.string.caption_mils), canvas, xCentre,
								rcCell.bottom
										- (5.0f * textSize / 4.0f), 5,
								textSize, false);

					// Output heading field in mils
					if (mFieldTextFont == FONT_SEVENSEG) {
						mBearingField.mShowOff = false;
						mBearingField.SetColour(APP_COLOUR_TEXT);
						// Degrees times 17.778 gives mils out of 6400, so 359.9 degrees gives
						// about 6398.
						mBearingField.SetValue(mHeading * 17.778f, 4, 0);
						mBearingField.DrawF(canvas, mPaint, rcBearing);
					} else {
						if (mOldHeading != mHeading
								|| mFormattedHeading == null) {
							mFormattedHeading = String.format("%04.0f",
									mHeading * 17.778f);
							mOldHeading = mHeading;
						}

						// Draw angle in the specified colour
						integerOutAutoSize(mFormattedHeading, canvas, rcCell,
								APP_COLOUR_TEXT, Paint.Align.CENTER, true);
					}
				}
			}
		}

		// Draw String field for true bearing (heading)
		private void drawHeadingField(Canvas canvas, float xPos, float yPos,
				int align) {
			// The heading is floored before formatting, so 45.9 shows as "045°".
			int colour = MX_COLOUR_CYAN;

			// Format heading string if it changed
			if (mOldHeading != mHeading || mFormattedHeading == null) {
				mFormattedHeading = String.format("%03.0f\u00b0",
						Math.floor(mHeading));
				mOldHeading = mHeading;
			}

			float textSize = getDipF(28);
			mPaint.setStyle(Paint.Style.STROKE);

			mPaint.setColor(colour);
			textOut(mFormattedHeading, canvas, xPos, yPos, align,
					textSize, false);
		}

		// Draw String field for cardinal or ordinal heading ( orientation )
		private void drawOrientationField(Canvas canvas, float xPos,
				float yPos, int align) {
			int colour = APP_COLOUR_TEXT;

			// RootView's getCardinalBearing turns the heading into its compass point text.
			mFormattedOrientation = getCardinalBearing(mHeading);
			
			float textSize = getDipF(22);
			mPaint.setStyle(Paint.Style.STROKE);

			mPaint.setColor(colour);
			textOut(mFormattedOrientation, canvas, xPos, yPos, align,
					textSize, APP_COLOUR_BOLD);
		}

		// Draw String field for declination
		private void drawDeclinationField(Canvas canvas, float xPos,
				float yPos, int align) {
			String formatString;
			float textSize = getDipF(22);
			float xCaptionOffset;
			float yCaptionOffset;

			// Alignment variations
			switch (align) {
			case 0:
				yCaptionOffset = -(textSize - getDipF(1));
				xCaptionOffset = getDipF(1);
				if (mCompassUnits == COMPASS_UNITS_DEGREES)
					formatString = "%03d\u00b0";
				else
					formatString = "%04d";
				break;

			case 6:
				yCaptionOffset = -(textSize - getDipF(1));
				xCaptionOffset = -getDipF(1);
				if (mCompassUnits == COMPASS_UNITS_DEGREES)
					formatString = "\u00b0%03d";
				else
					formatString = "%04d";
				break;

			// With align 8 the caption sits below the value, and 2.35 degrees formats as "°2.4".
			case 8:
				yCaptionOffset = textSize - getDipF(3);
				xCaptionOffset = -getDipF(1);
				if (mCompassUnits == COMPASS_UNITS_DEGREES)
					formatString = "\u00b0%03.1f";
				else
					formatString = "%04.0f";
				break;

			default:
				yCaptionOffset = textSize - getDipF(3);
				xCaptionOffset = getDipF(1);
				if (mCompassUnits == COMPASS_UNITS_DEGREES)
					formatString = "%03df\u00b0";
				else
					formatString = "%04d";
			}

			// Get declination to show
			double declination;
			// Mils scale the declination by 17.778, so 2.35 degrees gives about 41.8, shown as
			// "0042".
			if (mCompassUnits == COMPASS_UNITS_DEGREES)
				declination = mDeclination;
			else
				declination = mDeclination * 17.778f;
			
			// Is declination auto or manual
			int declinationColour;
			// With auto declination and no valid fix the value may be stale, so it is drawn in the
			// disabled colour.
			if (mAutoDeclination) {
				if (mLocationValid)
					declinationColour = APP_COLOUR_TEXT;
				else
					declinationColour = APP_COLOUR_TEXT_DISABLED;
			} else  
				declinationColour = APP_COLOUR_TEXT;

			// Format declination string if it changed
			if (mOldDeclination != declination
					|| mFormattedDeclination == null) {
				// Only the magnitude is formatted; the W or E caption below gives the sign.
				if (declination < 0.0)
					mFormattedDeclination = String.format(formatString, -declination);
				else
					mFormattedDeclination = String.format(formatString, declination);
				mOldDeclination = declination;
			}

			// Font style
			mPaint.setStyle(Paint.Style.STROKE);

			// Draw angle
			mPaint.setColor(declinationColour);
			textOut(mFormattedDeclination, canvas, xPos, yPos, align,
					textSize, APP_COLOUR_BOLD);

			// A zero declination gets no east or west caption; in mils a "mils" caption is also
			// drawn 13 dip lower.
			if (mCompassUnits == COMPASS_UNITS_DEGREES) {
				if (declination < 0.0)
					textOut(getResources().getString(
							R.string.caption_west), canvas, xPos + xCaptionOffset,
							yPos + yCaptionOffset, align, getDipF(12),
							APP_COLOUR_BOLD);
				else if (declination > 0.0)
					textOut(getResources().getString(
							R.string.caption_east), canvas, xPos + xCaptionOffset,
							yPos + yCaptionOffset, align, getDipF(12),
							APP_COLOUR_BOLD);
			} else {
				if (declination < 0.0)
					textOut(getResources().getString(
							R.string.caption_west), canvas, xPos + xCaptionOffset,
							yPos + yCaptionOffset, align, getDipF(12),
							APP_COLOUR_BOLD);
				else if (declination > 0.0)
					textOut(getResources().getString(
							R.string.caption_east), canvas, xPos + xCaptionOffset,
							yPos + yCaptionOffset, align, getDipF(12),
							APP_COLOUR_BOLD);

				textOut(getResources().getString(
						R.string.caption_mils), canvas, xPos + xCaptionOffset, yPos
						+ yCaptionOffset + getDip(13), align, getDipF(12),
						APP_COLOUR_BOLD);
			}
		}
		
		private void drawPitchField(Canvas canvas, float x, float y,int justification) {
			float pitchSize=getDipF(22.0f);
			float captionSize=getDipF(12.0f);
			float captionXOffset,captionYOffset;
			String pitchFormat;
			
			int Colour=APP_COLOUR_TEXT;
			float Pitch;
			
			switch (justification){
			case 0:
				captionXOffset=getDipF(1f);
				captionYOffset=-(pitchSize-getDipF(1f));
				if (mCompassUnits==COMPASS_UNITS_DEGREES) pitchFormat="%03.0f\u00b0";else
					pitchFormat="%04.0f";
				break;
			case 6:
				captionXOffset=-getDipF(1f);
				captionYOffset=-(pitchSize-getDipF(1f));
				if (mCompassUnits==COMPASS_UNITS_DEGREES) pitchFormat="\u00b0%03.0f";else
					pitchFormat="%04.0f";
				break;
			case 8:
				captionXOffset=-getDipF(1f);
				captionYOffset=pitchSize-getDipF(3f);
				if (mCompassUnits==COMPASS_UNITS_DEGREES) pitchFormat="\u00b0%03.0f";else
					pitchFormat="%04.0f";
				break;
			default:
				captionXOffset=getDipF(1f);
				captionYOffset=pitchSize-getDipF(3f);
				if (mCompassUnits==COMPASS_UNITS_DEGREES) pitchFormat="%03.0f\u00b0";else
					pitchFormat="%04.0f";
				break;
			}
		
			// Degrees are floored, so -3.2 becomes -4 and shows as 004 with the up caption; in
			// mils 10 degrees rounds to 178.
			if (mCompassUnits==COMPASS_UNITS_DEGREES) {
				Pitch=(float)Math.floor(FieldCompassPlusActivity.this.mPitch);
			}
			else
			{
				// Degrees to mils (6400 mils per circle)
				Pitch=(float)Math.round(FieldCompassPlusActivity.this.mPitch * 17.778);
			}
			
			// The text is formatted again only when the rounded value changes.
			if (mOldPitch != Pitch || mFormattedPitch==null) {
				if (Pitch < 0) mFormattedPitch=String.format(pitchFormat,-Pitch);
				else mFormattedPitch=String.format(pitchFormat,Pitch);
				mOldPitch=Pitch;
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Colour);
			textOut(mFormattedPitch,canvas,x,y,justification,pitchSize,APP_COLOUR_BOLD);
			
			if (mCompassUnits==COMPASS_UNITS_DEGREES) {
				if (Pitch<0f)	
					textOut(getResources().getString(R.string.caption_up),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
				else if (Pitch>0f) 
					textOut(getResources().getString(R.string.caption_down),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
			}
			else
			{
				// In mils the "mils" caption sits 13 dip away from the up or down caption.
				textOut(getResources().getString(R.string.caption_mils),canvas,x+captionXOffset,y+captionYOffset-getDip(13),justification,captionSize,APP_COLOUR_BOLD);
				if (Pitch<0f)	
					textOut(getResources().getString(R.string.caption_up),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
				else if (Pitch>0f) 
					textOut(getResources().getString(R.string.caption_down),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
			}
		}

		private void drawRollField(Canvas canvas, float x, float y,int justification) {
			float rollSize=getDipF(22.0f);
			float captionSize=getDipF(12.0f);
			float captionXOffset,captionYOffset;
			String rollFormat;
			
			int Colour=APP_COLOUR_TEXT;
			float Roll;
			
			switch (justification){
			case 0:
				captionXOffset=getDipF(1f);
				captionYOffset=-(rollSize-getDipF(1f));
				if (mCompassUnits==COMPASS_UNITS_DEGREES) rollFormat="%03.0f\u00b0";else
					rollFormat="%04.0f";
				break;
			case 6:
				captionXOffset=-getDipF(1f);
				captionYOffset=-(rollSize-getDipF(1f));
				if (mCompassUnits==COMPASS_UNITS_DEGREES) rollFormat="\u00b0%03.0f";else
					rollFormat="%04.0f";
				break;
			case 8:
				captionXOffset=-getDipF(1f);
				captionYOffset=rollSize-getDipF(3f);
				if (mCompassUnits==COMPASS_UNITS_DEGREES) rollFormat="\u00b0%03.0f";else
					rollFormat="%04.0f";
				break;
			default:
				captionXOffset=getDipF(1f);
				captionYOffset=rollSize-getDipF(3f);
				if (mCompassUnits==COMPASS_UNITS_DEGREES) rollFormat="%03.0f\u00b0";else
					rollFormat="%04.0f";
				break;
			}
		
			// Same flooring and mils rounding as drawPitchField, applied to roll.
			if (mCompassUnits==COMPASS_UNITS_DEGREES) {
				Roll=(float)Math.floor(FieldCompassPlusActivity.this.mRoll);
			}
			else
			{
				// Degrees to mils (6400 mils per circle)
				Roll=(float)Math.round(FieldCompassPlusActivity.this.mRoll * 17.778);
			}
			
			// The text is formatted again only when the rounded value changes.
			if (mOldRoll != Roll || mFormattedRoll==null) {
				if (Roll < 0) mFormattedRoll=String.format(rollFormat,-Roll);
				else mFormattedRoll=String.format(rollFormat,Roll);
				mOldRoll=Roll;
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Colour);
			textOut(mFormattedRoll,canvas,x,y,justification,rollSize,APP_COLOUR_BOLD);
			
			// A zero roll gets no direction caption.
			if (mCompassUnits==COMPASS_UNITS_DEGREES) {
				if (Roll<0f)	
					textOut(getResources().getString(R.string.caption_right),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
				else if (Roll > 0f) 
					textOut(getResources().getString(R.string.caption_left),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
			}
			else
			{
				textOut(getResources().getString(R.string.caption_mils),canvas,x+captionXOffset,y+captionYOffset-getDip(13),justification,captionSize,APP_COLOUR_BOLD);
				if (Roll<0f)	
					textOut(getResources().getString(R.string.caption_right),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
				else if (Roll > 0f) 
					textOut(getResources().getString(R.string.caption_left),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
			}
		}
    }
	
	
	/**
	 * Popup menu drawn at the top right, one toolbar height down: five items with hit ids 1 to 5,
	 * plus id 10 covering the whole view so a touch outside the items closes the menu.
	 */
	private class PopupMenuView extends RootView {
		private Rect mViewBounds;
		private RectF mMenuBounds;
		private RectF mItemBounds;
		private MaskFilter mBlur;
		
		public PopupMenuView(Context context) {
			super(context);
			mColsP=100.0f;
			mRowsP=100.0f;
			mColsL=100.0f;
			mRowsL=100.0f;
			mViewBounds=new Rect();
			mMenuBounds=new RectF();
			mItemBounds=new RectF();
			// The blur softens the menu's drop shadow.
			mBlur=new BlurMaskFilter(getDipF(2f),BlurMaskFilter.Blur.NORMAL);
			// setLayerType is looked up and called by reflection so the blur draws in a software
			// layer; if that fails the exception is ignored and drawing continues without it.
			try {
			    // Software layer so the blur mask filter is drawn
			    Method setLayerTypeMethod = getClass().getMethod("setLayerType", int.class, Paint.class);
			    setLayerTypeMethod.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {}			// setLayerType not available
		}
		
		@Override
	    public boolean onTouchEvent(MotionEvent event) {
			int ButtonHit;
			float x = event.getX();
		    float y = event.getY();

		    // Press and move only update the highlight; the action runs on release over the same
		    // item.
		    switch (event.getAction()) {
    	    case MotionEvent.ACTION_DOWN:
    	    case MotionEvent.ACTION_MOVE:
    	    	mButtonHit=hitTestButton(x, y);
    	    	invalidate();
	    		break;
    	    case MotionEvent.ACTION_UP:
    	    	ButtonHit=hitTestButton(x, y);
    	    	if (ButtonHit==mButtonHit)
    	    	{
        	    	switch (ButtonHit) {
        	    	// Clearing sets all three slots to -1; back bearings and times stay stored,
        	    	// but drawing goes by mBearing only.
        	    	case 2:	// clear bearings
    					hideMenu();
    		    		mBearing[0]=-1f;mBearing[1]=-1f;mBearing[2]=-1f;
    	    			mCompassImageInvalid=true;
    		    		mCompassView.mPanelInvalid=true;
    		    		mScreenInvalid=true;
    		    		InvalidateViews();
        	    		break;
        	    		
        	    	case 5:	// about
        	    		hideMenu();
        	    		SetCurrentView(VIEW_ABOUT);
        	    		break;

        	    	case 10:	// close
        	    		hideMenu();
        	    		break;
 
        	    	// Opens the system location source settings; if starting the screen throws,
        	    	// the exception is ignored.
        	    	case 1:	// location services
        	    		hideMenu();
        	    		try {
        	    			Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        	    			startActivity(intent);
        	    		} catch (Exception e) {
    	        			// ignore if the settings screen is unavailable
    	        		}
        	    		break;
        	    		
        	    	// The settings screen returns through onActivityResult with REQUEST_SETTINGS,
        	    	// which reloads everything.
        	    	case 4:	// settings
       	    			hideMenu();
       	    			Intent SettingIntent = new Intent().setClass(FieldCompassPlusActivity.this.mContext, AppSettings.class);
       	    			FieldCompassPlusActivity.this.startActivityForResult( SettingIntent, REQUEST_SETTINGS);
           	    		break;
        	    		
        	    	case 3:	// theme
       	    			hideMenu();
        	    		SetCurrentView(VIEW_THEME_PICKER);
        	    		break;

        	    	}
    	    	}
    			// Every release clears the highlight, whether or not an item ran.
    			mButtonHit=0;
    			invalidate();
    			break;
			}
			return true;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			// The menu is 200 sp wide and five toolbar heights tall, starting one toolbar height
			// below the top.
			float MenuWidth=getSpF(200.0f);
			float MenuItemHeight=getResources().getDimension(R.dimen.toolbar_size);
			
			mViewBounds.left=0;
			mViewBounds.right=getWidth();
			mViewBounds.top=0;
			mViewBounds.bottom=mViewBounds.top+getHeight();

			clearButtonRects();
			
			mMenuBounds.left=mViewBounds.right-MenuWidth;
			mMenuBounds.right=mMenuBounds.left+MenuWidth;
			mMenuBounds.top=mViewBounds.top+MenuItemHeight;
			mMenuBounds.bottom=mMenuBounds.top+5*MenuItemHeight;
			
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);

			// The shadow is first drawn 3 sp larger towards the bottom and one side; the body is
			// then pulled back 2 sp, leaving a 1 sp rim of blurred shadow.
			if (mIsPortrait) {
				mMenuBounds.left-=getSpF(3f);
				mMenuBounds.bottom+=getSpF(3f);
			}
			else
			{
				mMenuBounds.right+=getSpF(3f);
				mMenuBounds.bottom+=getSpF(3f);
			}

			mPaint.setColor(APP_COLOUR_SHADOW);
			mPaint.setMaskFilter(mBlur);
			canvas.drawRect(mMenuBounds,mPaint);
			mPaint.setMaskFilter(null);
			
			if (mIsPortrait) {
				mMenuBounds.left+=getSpF(2f);
				mMenuBounds.bottom-=getSpF(2f);
			}
			else
			{
				mMenuBounds.right-=getSpF(2f);
				mMenuBounds.bottom-=getSpF(2f);
			}

			mPaint.setColor(APP_COLOUR_MENU_BACK);
			canvas.drawRect(mMenuBounds,mPaint);
			
			mPaint.setColor(APP_COLOUR_LINES);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(0);
			// Lines separate the five rows at each item height.
			canvas.drawLine(mMenuBounds.left,mMenuBounds.top+1*MenuItemHeight,mMenuBounds.right,mMenuBounds.top+1*MenuItemHeight,mPaint);
			canvas.drawLine(mMenuBounds.left,mMenuBounds.top+2*MenuItemHeight,mMenuBounds.right,mMenuBounds.top+2*MenuItemHeight,mPaint);
			canvas.drawLine(mMenuBounds.left,mMenuBounds.top+3*MenuItemHeight,mMenuBounds.right,mMenuBounds.top+3*MenuItemHeight,mPaint);
			canvas.drawLine(mMenuBounds.left,mMenuBounds.top+4*MenuItemHeight,mMenuBounds.right,mMenuBounds.top+4*MenuItemHeight,mPaint);
			
			mPaint.setStrokeWidth(0);
			// Item numbers here are the hit ids the touch handler switches on.
			drawPopupMenuItem(1,canvas,getResources().getString(R.string.caption_menu_location_services));
			drawPopupMenuItem(2,canvas,getResources().getString(R.string.caption_menu_clear_bearings));
			drawPopupMenuItem(3,canvas,getResources().getString(R.string.caption_menu_theme));
			drawPopupMenuItem(4,canvas,getResources().getString(R.string.caption_menu_settings));
			drawPopupMenuItem(5,canvas,getResources().getString(R.string.caption_menu_about));

			// Touching anywhere outside the items closes the menu
			setButtonRect(10, getCellRect(mViewBounds, 0f, 0f, 100f, 100f)); 
		}	
	
		/**
		 * Item Index takes row Index - 1 of the menu, registers it as a hit area, and writes its
		 * caption 23 sp from the left at the row's centre in 18 sp text.
		 */
		private void drawPopupMenuItem(int Index,Canvas canvas, String Caption) {
			float MenuItemHeight=getResources().getDimension(R.dimen.toolbar_size);	
		
			mItemBounds.top=(int)(mMenuBounds.top+(Index-1)*MenuItemHeight);
			mItemBounds.bottom=(int)(mItemBounds.top+MenuItemHeight);
			mItemBounds.left = (int)(mMenuBounds.left);
			mItemBounds.right= (int)(mMenuBounds.right);
			setButtonRect(Index, mItemBounds);

			// The item under the finger is filled with the selection colour.
			if (mButtonHit==Index) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(APP_COLOUR_MENU_SELECTED);
				canvas.drawRect(mItemBounds,mPaint);
			}
			
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(APP_COLOUR_MENU_TEXT);
			textOut(Caption,canvas,mItemBounds.left+getSpF(23f),mItemBounds.top+(mItemBounds.bottom-mItemBounds.top)/2,1,getSpF(18.0f),false);
		}
		
		
		/**
		 * Hidden as GONE, so the menu takes no touches until shown again.
		 */
		public void hideMenu() {
			this.setVisibility(View.GONE);
		}
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}
	}
	
	/**
	 * Location updates: each fix refreshes declination, heading, location fields and the screen,
	 * and a status other than AVAILABLE drops the held location.
	 */
	private class MyLocationListener implements LocationListener 
	{
	    /**
	     * Setting valid and copying the fix come before SetHeading and UpdateDataFields, which
	     * read them; the timestamp is set last so the staleness clock restarts from this fix.
	     */
	    public void onLocationChanged(Location loc) 
	    {
	        if (loc != null) {
	        	mCompassView.mPanelInvalid=true;
	        	mLocationValid=true;
	        	// A copy is held so later changes to the delivered object do not affect the stored
	        	// fix.
	        	mLocation=new Location(loc);
	        	// GeomagneticField takes latitude, longitude, altitude in metres and time in
	        	// milliseconds, and gives declination in degrees, positive east.
	        	GeomagneticField geoField = new GeomagneticField((float)loc.getLatitude(),(float)loc.getLongitude(),(float)loc.getAltitude(),loc.getTime());
	        	if (mAutoDeclination) mDeclination=geoField.getDeclination();
	        	SetHeading();
	        	UpdateDataFields();
	        	InvalidateViews();
	        	mLastLocationMillis=SystemClock.elapsedRealtime();
	        }
	    }

	    public void onProviderDisabled(String provider) 
	    {
	        // required for interface, not used
	    }

	    public void onProviderEnabled(String provider) 
	    {
	        // required for interface, not used
	    }

	    public void onStatusChanged(String provider, int status, Bundle extras) 
	    {
	        // The held location is dropped, but mLocationValid is left as it was.
	        if (status != LocationProvider.AVAILABLE) 
	        	mLocation=null;
	    }
	}	

    /**
     * Full-screen sighting view: a vertical aiming bar with the current heading at the top left
     * and the back heading at the bottom right. Any release other than the close button stores a
     * bearing in slot mBearingIndex and returns to the compass.
     */
    private class SightingView extends RootView {
        /**
         * 0 to 2; set by the compass toolbar before switching here.
         */
        public int mBearingIndex;

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        public SightingView(Context context) {
            super(context);

            mColsP = 100;
            mRowsP = 100;
            mColsL = 100;
            mRowsL = 100;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int ButtonHit;
            float touchXCoord = event.getX();
            float touchYCoord = event.getY();

            // Press and move only track the button under the finger; a cancelled gesture does
            // nothing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mButtonHit = hitTestButton(touchXCoord, touchYCoord);
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;

                case MotionEvent.ACTION_UP:
                    ButtonHit = hitTestButton(touchXCoord, touchYCoord);
                    // Releasing on the close button it was pressed on returns without recording.
                    // Any other release stores the magnetic heading, so saved bearings stay
                    // magnetic and true displays add the declination later.
                    if ((ButtonHit == mButtonHit) && (ButtonHit == 1)) {
                        SetCurrentView(VIEW_COMPASS);
                        mButtonHit = 0;
                    } else {
                        // Any other release records the current magnetic heading as the bearing
                        AddBearing(mHeadingMagnetic, mBearingIndex);
                        SetCurrentView(VIEW_COMPASS);
                        mButtonHit = 0;
                    }
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            Rect rcBounds = new Rect();
            RectF rcCell;

            // Everything is drawn directly each frame; this view keeps no screen buffer.
            rcBounds.left = 0;
            rcBounds.right = getWidth();
            rcBounds.top = 0;
            rcBounds.bottom = rcBounds.top + getHeight();

            // Draw background
            mPaint.setColor(MX_COLOUR_FIELD_BACK);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rcBounds, mPaint);

            // Get layout bounds
            Rect rcGrid = new Rect(rcBounds);
            // The layout grid sits 2 dip inside the view.
            rcGrid.inset(getDip(2), getDip(2));

            // Sighting hairline across the full view
            rcCell = drawCell(canvas, rcGrid, 0, 0, 100, 100, "", MX_COLOUR_NULL, MX_COLOUR_NULL);
            if (rcCell != null) {
                float width = rcCell.right - rcCell.left;
                // Hairline
                mPaint.setColor(APP_COLOUR_SIGHTING);
                mPaint.setStyle(Paint.Style.FILL);
                // The aiming bar is 10 dip wide, centred horizontally, and runs the full height.
                canvas.drawRect((rcCell.left + (width / 2)) - getDip(5), rcCell.top,
                        (rcCell.left + (width / 2)) + getDip(5), rcCell.bottom, mPaint);
            }
            // The close button takes row 1 and column 80, 12 rows by 20 columns.
            drawImageButton(1, canvas, rcGrid, 1, 80, 12, 20, IMAGE_CLOSE_SMALL, false);

            // Direct bearing section
            rcCell = drawCell(canvas, rcGrid, 1, 0, 12, 40, "", MX_COLOUR_NULL, MX_COLOUR_NULL);
            // The direct heading box covers rows 1 to 13 and columns 0 to 40.
            String sField;
            // Degrees are floored, so 45.9 shows "045° M"; mils are rounded after multiplying by
            // 17.778.
            if (mNorthReference == NORTH_REF_MAGNETIC) {
                if (mCompassUnits == COMPASS_UNITS_DEGREES) {
                    sField = String.format("%03.0f\u00B0 M", Math.floor(mHeading));
                } else {
                    sField = String.format("%04d M", Math.round(mHeading * 17.778));
                }
            } else {
                if (mCompassUnits == COMPASS_UNITS_DEGREES) {
                    sField = String.format("%03.0f\u00B0 T", Math.floor(mHeading));
                } else {
                    sField = String.format("%04d T", Math.round(mHeading * 17.778));
                }
            }
            textOutAutoSize(sField, canvas, rcCell, APP_COLOUR_SIGHTING, Paint.Align.LEFT, APP_COLOUR_BOLD, false);
            mPaint.setColor(MX_COLOUR_DISABLED);
            textOut(getResources().getString(R.string.caption_direct_bearing), canvas, rcCell.left,
                    rcCell.top + getDipF(50), 2, getDip(14), true);

            // Bearing number
            switch (mBearingIndex + 1) {
                // The symbol for the slot being recorded sits 85 dip below the box top.
                case 1:
                    drawBearingSymbol(canvas, mBearingIndex + 1, getDipF(20), rcCell.top + getDipF(85),
                            getDip(20), APP_COLOUR_BEARING_FORE_1,
                            APP_COLOUR_BEARING_BACK_1);
                    break;
                case 2:
                    drawBearingSymbol(canvas, mBearingIndex + 1, getDipF(20), rcCell.top + getDipF(85),
                            getDip(20), APP_COLOUR_BEARING_FORE_2,
                            APP_COLOUR_BEARING_BACK_2);
                    break;
                case 3:
                    drawBearingSymbol(canvas, mBearingIndex + 1, getDipF(20), rcCell.top + getDipF(85),
                            getDip(20), APP_COLOUR_BEARING_FORE_3,
                            APP_COLOUR_BEARING_BACK_3);
                    break;
            }

            // Back Bearing section
            rcCell = drawCell(canvas, rcGrid, 87, 60, 12, 40, "", MX_COLOUR_NULL, MX_COLOUR_NULL);
            // The back heading box covers rows 87 to 99 and columns 60 to 100, with the same
            // reference and unit rules.
            if (mNorthReference == NORTH_REF_MAGNETIC) {
                if (mCompassUnits == COMPASS_UNITS_DEGREES) {
                    sField = String.format("%03.0f\u00B0 M", Math.floor(mHeadingBack));
                } else {
                    sField = String.format("%04d M", Math.round(mHeadingBack * 17.778));
                }
            } else {
                if (mCompassUnits == COMPASS_UNITS_DEGREES) {
                    sField = String.format("%03.0f\u00B0 T", Math.floor(mHeadingBack));
                } else {
                    sField = String.format("%04d T", Math.round(mHeadingBack * 17.778));
                }
            }
            textOutAutoSize(sField, canvas, rcCell, APP_COLOUR_SIGHTING, Paint.Align.RIGHT, APP_COLOUR_BOLD, false);
            mPaint.setColor(MX_COLOUR_DISABLED);
            textOut(getResources().getString(R.string.caption_back_bearing), canvas, rcCell.right,
                    rcCell.bottom - getDipF(50), 6, getDip(14), true);

            switch (mBearingIndex + 1) {
                case 1:
                    drawBearingSymbol(canvas, mBearingIndex + 1, rcCell.right - getDipF(20),
                            rcCell.bottom - getDipF(85), getDip(20), APP_COLOUR_BEARING_FORE_1,
                            APP_COLOUR_BEARING_BACK_1);
                    break;
                case 2:
                    drawBearingSymbol(canvas, mBearingIndex + 1, rcCell.right - getDipF(20),
                            rcCell.bottom - getDipF(85), getDip(20), APP_COLOUR_BEARING_FORE_2,
                            APP_COLOUR_BEARING_BACK_2);
                    break;
                case 3:
                    drawBearingSymbol(canvas, mBearingIndex + 1, rcCell.right - getDipF(20),
                            rcCell.bottom - getDipF(85), getDip(20), APP_COLOUR_BEARING_FORE_3,
                            APP_COLOUR_BEARING_BACK_3);
                    break;
            }

            // Help section
            canvas.save();
            // The help text fills rows 37 to 63 across the full width and is centred vertically
            // with a StaticLayout.
            rcCell = drawCell(canvas, rcGrid, 37, 0, 26, 100, "", MX_COLOUR_FIELD_BACK, MX_COLOUR_FIELD_BACK);
            float cellWidth = rcCell.right - rcCell.left;
            float cellheight = rcCell.bottom - rcCell.top;

            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(getDip(18));
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(MX_COLOUR_DISABLED);
            textPaint.setAntiAlias(true);

            StaticLayout notesText = new StaticLayout(getResources().getString(R.string.caption_sighting_help), textPaint,
                    (int) cellWidth, Layout.Alignment.ALIGN_CENTER, 1, 1, false);

            int textheight = 0;
            for (int i = 0; i < notesText.getLineCount(); i++) {
                textheight = notesText.getLineBaseline(i) + notesText.getLineDescent(i);
            }
            // textheight holds the last line's baseline plus descent, the full text height, and
            // half the spare space sits above it.
            float topOffset = (cellheight - textheight) / 2;
            canvas.translate(rcCell.left, rcCell.top + topOffset);
            notesText.draw(canvas);
            canvas.restore();

            // The pressed close button is drawn again on top in its selected state.
            DrawButtonSelections(canvas, rcGrid);
        }

        private void DrawButtonSelections(Canvas canvas, Rect rcGrid) {

            if (mButtonHit == 1) {
                drawImageButton(1, canvas, rcGrid, 1, 80, 12, 20, IMAGE_CLOSE_SMALL, true);
            }
        }
    }

    /**
     * Theme chooser: nine preview buttons in a 3 x 3 grid, each drawn in its own theme's colours.
     * Hit id 1 is Back and ids 2 to 10 pick themes 0 to 8, turning night mode off.
     */
    private class ThemePickerView extends RootView {
        private RectF mToolbarBounds;
        private MaskFilter mBlur;
        private Rect mViewGrid, mViewBounds;

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        public ThemePickerView(Context context) {
            super(context);

            mColsP = 100;
            mRowsP = 100;
            mColsL = 100;
            mRowsL = 100;

            // The blur softens each preview button's drop shadow.
            mBlur = new BlurMaskFilter(getSpF(2), BlurMaskFilter.Blur.NORMAL);

            mViewBounds = new Rect();
            mViewGrid = new Rect();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int ButtonHit;
            float touchXCoord = event.getX();
            float touchYCoord = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mButtonHit = hitTestButton(touchXCoord, touchYCoord);
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;

                case MotionEvent.ACTION_UP:
                    ButtonHit = hitTestButton(touchXCoord, touchYCoord);
                    // An action runs only when the release is over the button pressed.
                    if (ButtonHit == mButtonHit) {
                        switch (ButtonHit) {
                            case 1:
                                SetCurrentView(VIEW_COMPASS);
                                break;
                            default:
                                // A result of -1 is ignored; ids from 2 map to theme id minus 2,
                                // so id 6 picks theme 4.
                                if (ButtonHit != -1) {
                                    // Theme buttons are numbered from 2
                                    mNightMode = false;
                                    mDayColours = ButtonHit - 2;
                                    setAppColourScheme();
                                    SetCurrentView(VIEW_COMPASS);
                                }
                                break;
                        }
                    }
                    // A full render follows every release so the current-theme tick moves.
                    mScreenInvalid = true;
                    mButtonHit = 0;
                    break;
            }
            return true;
        }

        /**
         * Uses the same full-render caching as the compass view: previews are drawn into
         * mScreenBuffer only when it is invalid or resized.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            mViewBounds.left = 0;
            mViewBounds.right = getWidth();
            mViewBounds.top = 0;
            mViewBounds.bottom = mViewBounds.top + getHeight();
            float viewWidth = mViewBounds.right - mViewBounds.left;
            float viewHeight = mViewBounds.bottom - mViewBounds.top;

            // mViewGrid is rebuilt here on every frame, so each inset below applies once per
            // frame.
            mViewGrid.left = mViewBounds.left;
            mViewGrid.right = mViewBounds.right;
            mViewGrid.top = (int) (mViewBounds.top + getResources().getDimension(R.dimen.toolbar_size));
            mViewGrid.bottom = mViewBounds.bottom;

            if (mScreenBuffer != null) {
                if ((mScreenBuffer.getWidth() != viewWidth) || (mScreenBuffer.getHeight() != viewHeight)) {
                    mScreenInvalid = true;
                }
            } else {
                mScreenInvalid = true;
            }

            if (mScreenInvalid) {
                mScreenInvalid = false;
                if (mScreenBuffer == null) {
                    mScreenBuffer = Bitmap.createBitmap(mViewBounds.right - mViewBounds.left,
                            mViewBounds.bottom - mViewBounds.top, Bitmap.Config.ARGB_8888);
                } else {
                    if ((mScreenBuffer.getWidth() != viewWidth) || (mScreenBuffer.getHeight() != viewHeight)) {
                        mScreenBuffer = Bitmap.createBitmap(mViewBounds.right - mViewBounds.left, mViewBounds.bottom
                                - mViewBounds.top, Bitmap.Config.ARGB_8888);
                    }
                }

                // Clear pushbutton array
                clearButtonRects();

                // Get bitmap canvas
                Canvas bmpCanvas = new Canvas(mScreenBuffer);

                // Background
                mOuterBorderSize = 0;
                // The light grey background does not follow the current theme.
                drawGradientRect(bmpCanvas, mViewBounds, 0, 0, 100, 100, Color.argb(255, 220, 220, 220),
                        Color.argb(255, 220, 220, 220), 0);

                // Toolbar
                mToolbarBounds = drawToolbarRibbon(bmpCanvas, mViewBounds, Color.argb(255, 64, 64, 64));
                // Back button with hit id 1, then the title text on the dark toolbar.
                drawTitleBarButton(1, 0, true, bmpCanvas, mToolbarBounds, IMAGE_BACK_SMALL, Color.WHITE, Color.GRAY, false);
                drawToolBarText(1, bmpCanvas, getResources().getString(R.string.caption_title_themes),
                        mToolbarBounds, Color.WHITE);

                // Buttons
                mOuterBorderSize = getResources().getDimension(R.dimen.field_outer_border_size);
                mViewGrid.inset((int) mOuterBorderSize, (int) mOuterBorderSize);
                // Each button's grid position matches its theme number.
                drawThemeButton(bmpCanvas, mViewGrid, 0, 0, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 1, 1, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 2, 2, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 3, 3, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 4, 4, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 5, 5, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 6, 6, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 7, 7, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 8, 8, false, false);

                if (mScreenBuffer != null) {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawBitmap(mScreenBuffer, 0, 0, mPaint);
                }
            } else {
                if (mScreenBuffer != null) {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawBitmap(mScreenBuffer, 0, 0, mPaint);
                    // Frames that reuse the buffer apply the same inset so selection highlights
                    // line up with the cached previews.
                    mViewGrid.inset((int) mOuterBorderSize, (int) mOuterBorderSize);
                }
            }

            // Selections are drawn over the cached image every frame.
            drawButtonSelections(canvas, mViewBounds);
        }

        /**
         * Hit id n draws theme n - 2 again in its selected state.
         */
        private void drawButtonSelections(Canvas canvas, Rect rcGrid) {
            mOuterBorderSize = 0;
            if (mButtonHit == 1) {
                drawTitleBarButton(1, 0, true, canvas, mToolbarBounds, IMAGE_BACK_SMALL, Color.WHITE, Color.GRAY, true);
            }

            // Preview buttons use the field border, the same as in the full render.
            mOuterBorderSize = getResources().getDimension(R.dimen.field_outer_border_size);
            if (mButtonHit == 2) {
                drawThemeButton(canvas, mViewGrid, 0, 0, true, false);
            }
            if (mButtonHit == 3) {
                drawThemeButton(canvas, mViewGrid, 1, 1, true, false);
            }
            if (mButtonHit == 4) {
                drawThemeButton(canvas, mViewGrid, 2, 2, true, false);
            }
            if (mButtonHit == 5) {
                drawThemeButton(canvas, mViewGrid, 3, 3, true, false);
            }
            if (mButtonHit == 6) {
                drawThemeButton(canvas, mViewGrid, 4, 4, true, false);
            }
            if (mButtonHit == 7) {
                drawThemeButton(canvas, mViewGrid, 5, 5, true, false);
            }
            if (mButtonHit == 8) {
                drawThemeButton(canvas, mViewGrid, 6, 6, true, false);
            }
            if (mButtonHit == 9) {
                drawThemeButton(canvas, mViewGrid, 7, 7, true, false);
            }
            if (mButtonHit == 10) {
                drawThemeButton(canvas, mViewGrid, 8, 8, true, false);
            }
        }

        /**
         * Cells are a third of the bounds each way; index 0 to 2 is row 0, 3 to 5 row 1 and 6 to 8
         * row 2, so index 4 in bounds 300 wide starts 100 px from the left and a third of the way
         * down.
         */
        private void drawThemeButton(Canvas canvas, Rect rcBounds, int index, int theme, boolean selected, boolean locked) {
            RectF rcButton = new RectF();
            float boundsWidth = rcBounds.right - rcBounds.left;
            float boundsHeight = rcBounds.bottom - rcBounds.top;
            float buttonWidth = boundsWidth / 3;
            float buttonHeight = boundsHeight / 3;

            switch (index) {
                case 0:
                case 1:
                case 2:
                    rcButton.top = rcBounds.top;
                    rcButton.bottom = rcButton.top + buttonHeight;
                    rcButton.left = rcBounds.left + (index * buttonWidth);
                    rcButton.right = rcButton.left + buttonWidth;
                    break;
                case 3:
                case 4:
                case 5:
                    rcButton.top = rcBounds.top + buttonHeight;
                    rcButton.bottom = rcButton.top + buttonHeight;
                    rcButton.left = rcBounds.left + ((index - 3) * buttonWidth);
                    rcButton.right = rcButton.left + buttonWidth;
                    break;
                case 6:
                case 7:
                case 8:
                    rcButton.top = rcBounds.top + (2 * buttonHeight);
                    rcButton.bottom = rcButton.top + buttonHeight;
                    rcButton.left = rcBounds.left + ((index - 6) * buttonWidth);
                    rcButton.right = rcButton.left + buttonWidth;
                    break;
            }

            // Set day button hit area
            setButtonRect(theme + 2, rcButton);
            // The hit area is registered before the inset, so the margin around each button also
            // counts as a touch on it.
            rcButton.inset(mOuterBorderSize * 2, mOuterBorderSize * 2);

            // Drop shadow
            mPaint.setColor(Color.argb(128, 0, 0, 0));
            // The shadow is the inset rectangle drawn through the blur at half-transparent black.
            mPaint.setMaskFilter(mBlur);
            canvas.drawRect(rcButton, mPaint);
            mPaint.setMaskFilter(null);

            // Set theme colours
            setDayColours(theme);
            // setDayColours switches the shared colours to this theme, so everything drawn until
            // setAppColourScheme at the end uses its palette.
            mPaint.setAntiAlias(true);
            mPaint.setColor(APP_COLOUR_TOOLBAR_DARK);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rcButton, mPaint);

            // The preview starts an eighth of the button height down, leaving a header strip in
            // the theme's toolbar colour for the colour dots.
            rcButton.top = rcButton.top + (buttonHeight / 8);
            if (selected) {
                mPaint.setColor(APP_COLOUR_MENU_SELECTED);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rcButton, mPaint);
            } else {
                mPaint.setColor(APP_COLOUR_BACK_DARK);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rcButton, mPaint);
            }

            // The ring radius is half the width less four border widths; the centre disc is 0.75
            // of that.
            float r = (rcButton.right - rcButton.left - (mOuterBorderSize * 8)) / 2;
            float cx = rcButton.left + ((rcButton.right - rcButton.left) / 2);
            float cy = rcButton.top + ((rcButton.bottom - rcButton.top) / 2);
            drawCompassRing(canvas, cx, cy, r);

            mPaint.setColor(MX_COLOUR_DIAL_FORE1);
            canvas.drawCircle(cx, cy, 0.75f * r, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(MX_COLOUR_FIELD_BACK);
            canvas.drawCircle(cx, cy, (0.75f * r) - getDip(1), mPaint);
            mPaint.setColor(APP_COLOUR_TEXT);
            // Sample digits "123" at 0.66 of the ring radius show the theme's text colour.
            textOut("123", canvas, cx, cy, 4, r * 0.66f, true);

            // The top is put back so the dot row and indicator measure from the button's full top.
            rcButton.top = rcButton.top - (buttonHeight / 8);

            // Bearing colours
            r = buttonHeight / 48;
            // Five dots of radius height/48 sit an eighth of the way down the header, at sixths of
            // the button width: the icon colour, the three bearing colours, and the icon colour
            // again.
            cy = rcButton.top + (buttonHeight / 16);
            cx = (rcButton.left - (mOuterBorderSize * 2)) + (buttonWidth / 6);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(APP_COLOUR_ICON);
            canvas.drawCircle(cx, cy, r, mPaint);

            cx = (rcButton.left - (mOuterBorderSize * 2)) + ((2 * buttonWidth) / 6);
            mPaint.setColor(APP_COLOUR_BEARING_BACK_1);
            canvas.drawCircle(cx, cy, r, mPaint);

            cx = (rcButton.left - (mOuterBorderSize * 2)) + ((3 * buttonWidth) / 6);
            mPaint.setColor(APP_COLOUR_BEARING_BACK_2);
            canvas.drawCircle(cx, cy, r, mPaint);

            cx = (rcButton.left - (mOuterBorderSize * 2)) + ((4 * buttonWidth) / 6);
            mPaint.setColor(APP_COLOUR_BEARING_BACK_3);
            canvas.drawCircle(cx, cy, r, mPaint);

            cx = (rcButton.left - (mOuterBorderSize * 2)) + ((5 * buttonWidth) / 6);
            mPaint.setColor(APP_COLOUR_ICON);
            canvas.drawCircle(cx, cy, r, mPaint);

            // Lock or current-theme indicator in the bottom left corner
            rcButton.right = rcButton.left + (1 * buttonWidth / 4);
            // The indicator square is a quarter of the button width, at the bottom left.
            rcButton.top = rcButton.bottom - (1 * buttonWidth / 4);
            // Every call here passes false for locked, so only the tick on the current theme
            // appears.
            if (locked) {
                drawAppImage(canvas, mPaint, IMAGE_LOCKED_SMALL, rcButton, 0, APP_COLOUR_ICON);
            } else {
                if (theme == mDayColours) {
                    drawAppImage(canvas, mPaint, IMAGE_TICK_SMALL, rcButton, 0, APP_COLOUR_ICON);
                }
            }
            // The shared colours go back to the selected theme so later drawing is not left in
            // this preview's palette.
            setAppColourScheme();
        }
    }
}
