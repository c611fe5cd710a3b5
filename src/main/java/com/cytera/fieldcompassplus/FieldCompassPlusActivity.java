package com.cytera.fieldcompassplus;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.cytera.location.MxCoordConverter;
import com.cytera.location.MxLLConvert;
import java.util.Iterator;

/**
 * Field Compass Plus
 * 
 * Main activity holding the compass, sighting and GPS location handling.
 */

public class FieldCompassPlusActivity extends Activity {
	private SensorManager		mSensorManager;						// Android compass sensor manager
	private Sensor				mAccelerometer;						// Acceleration & Pitch event
	private Sensor				mMagnetometer;						// Compass event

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
	private static final int	ANIMATE_MSG2		= 3;			// Message identifier
	private static final long	ANIMATE_TIME		= 10;			// Update period 

	// Initial view animate event
	private static final int	INITIAL_ANIMATE_MSG	= 2;			// Message identifier
	private static final long	INITIAL_ANIMATE_TIME= 1000;			// Update period 

	// Geographic format grids
	private static final int	GRID_LL_DDMMSS		= 0;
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

	private static int			mGrid				= GRID_MGRS;	// Geographic grid type
	private static int			mDatum				= 88;
	private static int			mGridPrecision		= 0;			// Grid coordinate precision
	private static int			mLLFormat			= GRID_LL_DDDDDD;

	// Compass heading array
	private static float []		mBearing			= new float[3];	// The bearings
	private static float []		mBackBearing		= new float[3];	// The reverse bearings
	private static long []		mBearingTime		= new long[3];	// Time the bearing was set
	private static int			mBearingCount		= 0;

	private static final int  	REQUEST_SETTINGS 	= 1;

	// View identifiers
	private static final int	VIEW_START			= 0;
	private static final int	VIEW_COMPASS		= 1;
	private static final int	VIEW_SIGHTING		= 2;
	private static final int	VIEW_ABOUT			= 3;
	private static final int	VIEW_THEME_PICKER	= 4;

	// Current view
	private static int			mCurrentView		= VIEW_START;
	private static int			mPreviousView		= VIEW_START;

	// Colour schemes
	private static int			mColourScheme		= 0;			// Current colour scheme

	// Unit types
	public static final int		UNITS_IMPERIAL		= 0;			// Imperial units : mile, knot, feet, F
	public static final int		UNITS_METRIC		= 1;			// Metric units : km, kph, metre, C
	public static final int		UNITS_NAUTICAL		= 2;			// Nautical units : mile, knot, metre, C

	// Heading display formats
	public static final int		HEADING_DEGREES		= 0;
	public static final int		HEADING_MILS		= 1;
	public static final int		HEADING_CARDINAL	= 2;

	// Valid location array information
	private static boolean		mLocationValid			= false;		// Do we have a valid location
	private static long			mLastLocationMillis		= 0;			// Last time valid location was recorded
	
	private static boolean		mShowBearings			= true;			// Show bearing heading as well as current
	private static boolean		mShowBearingsPanel		= true;			// Show bearing heading panel to left of main display
	private static boolean		mUseGps					= true;			// User to enable GPS or not
	private static boolean		mCompassOn				= false;		// Flag to indicate compass active
	private static boolean		mAutoDeclination		= false;		// Flag to indicate whether to use auto declination lookup
	private static boolean		mCalibrateCheck			= false;		// Flag to indicate whether magnetic accuracy should be updated
	
	// Smoothed sensor data
	private static final float[]mOrientation			= new float[3];
	private static final float[]mGeomagnetic 			= new float[3];
	private static final float[]mGravity				= new float[3];
	private static final float[]mRotation				= new float[9];
	private static final float  SMOOTHING_FACTOR   		= 0.12f;
	private static float[]		mSmoothed				= new float[3];
	private static double		mVectorX				= 0.0;
	private static double		mVectorY				= 0.0;

	private int					mMagneticAccuracy;

	private LocationManager     mLocManager;						// GPS manager
	private Location			mLocation;							// Last valid location recorded
	private GpsStatus           mGpsStatus;							// GPS status and satellite data
	private float				mDeclination;						// Magnetic declination for device position

	// Heading sensor values
	private float  mHeadingRaw;										// Raw heading value
	private float  mHeadingTrue;									// Heading true reference
	private float  mHeadingMagnetic;								// Heading magnetic reference
	private float  mHeading;										// Heading with reference set
	private float  mHeadingBack;									// Heading reverse
	private float  mCOGTrue;										// Course over ground true reference
	private float  mCOGMagnetic;									// Course over ground magnetic reference
	private float  mCOG;											// Course over ground with reference set
	private float  mPitch;											// Pitch heading
	private float  mRoll;											// Roll heading

	// Formatted location strings
	public String mLocationOne			= "";
	public String mLocationTwo			= "";

	private String mGridCaption			= "";
	private String mDatumCaption		= "";
	private String mPrefixOne			= "";
	private String mPrefixTwo			= "";

	private boolean mLocationError		= false;

	private MxCoordConverter mCoordConverter	= new MxCoordConverter();
	MxLLConvert mLLConvertX = new MxLLConvert();
	MxLLConvert mLLConvertY = new MxLLConvert();

	private CompassView			mCompassView;						// Compass activity surface view
	private SightingView		mSightingView;						// Sighting activity surface view
	private ThemePickerView		mThemePickerView;					// Theme picker activity
	private PopupMenuView		mPopupMenuView;						// Menu display surface view
	private LocationListener	mLocListener;						// Location change event listener

	private int					mCompassMainField		= MAIN_FIELD_HEADING;

	public void FireStartAnimateEvent() {
		// Advance timer 
		Message tickMsg = new Message();
		tickMsg.what = INITIAL_ANIMATE_MSG;
		eventHandler.sendMessageDelayed(tickMsg, INITIAL_ANIMATE_TIME);
	}  
	
	public void FireAnimateEvent() {
		// Advance timer 
		Message tickMsg = new Message();
		tickMsg.what = ANIMATE_MSG; 
		eventHandler.sendMessageDelayed(tickMsg, ANIMATE_TIME);
	}  
	
	public void FireAnimateEvent2() {
		// Advance timer 
		Message tickMsg = new Message();
		tickMsg.what = ANIMATE_MSG2; 
		eventHandler.sendMessageDelayed(tickMsg, ANIMATE_TIME);
	}  

	/**
	 * mCompassOn guards against registering the sensor listener twice when switching between the
	 * start, sighting and compass views. VIEW_THEME_PICKER leaves the listener in whatever state
	 * it already has.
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
	 * The filter history is cleared so that smoothing starts from the first new sample rather than
	 * from stale data. It also holds the orientation guard in onSensorChanged false until both
	 * sensors report.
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
		mSensorManager.registerListener(mSensorListener, mMagnetometer, SensorManager.SENSOR_DELAY_UI);
	}

	public void StartGpsListener() {
		// Initialise location valid flag to false
		mLocationValid = false;

		// Ensure a GPS provider exists on this device
		if (mLocManager.getProvider(LocationManager.GPS_PROVIDER)!=null) {
			mLocManager.addGpsStatusListener(onGpsStatusChange);
			// Start checking for GPS updates
			mLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocListener);
		}
	}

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

		mLocManager.removeGpsStatusListener(onGpsStatusChange);

		mGpsStatus = null;
		mLocation = null;

		mLocationValid = false;
	}

	public void AddBearing (float heading, int id) {
		// id indexes the three-slot bearing arrays, so only 0..2 is valid. mBearingCount is not
		// changed here.
		mBearing[id] = heading;

		// The back bearing stays in 0..360. For example, 200 gives 20 and 90 gives 270.
		if (heading < 180.0F)
			mBackBearing[id] = heading + 180F;
		else
			mBackBearing[id] = heading - 180F;

		mBearingTime[id] = System.currentTimeMillis();

		// Update compass image if bearing(s) displayed
		RootView.mCompassImageInvalid = true;
	}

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
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANIMATE_MSG:
				// Ease the swipe offset back towards zero without overshooting
				if (RootView.mSwipeOffset < 0) {
					// Each tick closes a quarter of the remaining gap. An offset of -40 becomes
					// -30, then -22.5, and so on, so it shrinks geometrically and the 0.0001
					// threshold below ends the loop.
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

				if (Math.abs(RootView.mSwipeOffset) > 0.0001)
					FireAnimateEvent();

				break;
			case INITIAL_ANIMATE_MSG:
				FireAnimateEvent2();
				break;
			case ANIMATE_MSG2:
				// Panel 1 slides the offset in the positive direction, and any other panel slides
				// it in the negative direction.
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

				// The guard is true for any offset strictly inside ±75, so the 3-unit step repeats
				// until the clamp reaches 75 and then hands over to the easing animation. The ">
				// -75" half never fails, since an absolute value is never negative.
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
		public void onAccuracyChanged(Sensor sensor, int accuracy) {  
		}  

		public void onSensorChanged(SensorEvent event) {
			// Smooth accelerometer data
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				if (event.values != null)
					if (event.values.length >= 3) {
						// The event array is cloned before filtering so the values the sensor
						// framework owns are never changed. The result is copied element by
						// element because mGravity is final and serves as the filter's history.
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
						mSmoothed = LowPassFilter.filter(event.values.clone(), mGeomagnetic);
						mGeomagnetic[0] = mSmoothed[0];
						mGeomagnetic[1] = mSmoothed[1];
						mGeomagnetic[2] = mSmoothed[2];

						// Accuracy is only tracked while mCalibrateCheck is set. Otherwise it
						// stays at the HIGH value set when the listener starts or stops.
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
				double sinHeading = Math.sin(mOrientation[0]); 
				// Heading is smoothed as a unit vector rather than as an angle, so a reading that
				// flips between 359 and 1 degree averages to about 0 instead of 180. Each event
				// moves the vector 12% toward the new reading.
				mVectorX = SMOOTHING_FACTOR * cosHeading + ((1.0f - SMOOTHING_FACTOR) * mVectorX); 
				mVectorY = SMOOTHING_FACTOR * sinHeading + ((1.0f - SMOOTHING_FACTOR) * mVectorY);
				// atan2 returns -180..180 after conversion to degrees, so a heading can be
				// negative until SetHeading wraps it.
				double smoothHeading   = Math.atan2(mVectorY, mVectorX);

				// Pitch and roll come back from getOrientation in radians and are only converted
				// here. When the guard above fails, mOrientation keeps the degree values already
				// stored.
				mOrientation[0] = (float)Math.toDegrees(smoothHeading);
				mOrientation[1] = (float)Math.toDegrees(mOrientation[1]);
				mOrientation[2] = (float)Math.toDegrees(mOrientation[2]);
			}

			// Set the heading for the various views
			switch (mCurrentView) {
			case VIEW_COMPASS:
			case VIEW_SIGHTING:
				SetHeading();

				InvalidateViews();

				break;
			}
		}  
	};

	// Handle GPS status change events
	private final GpsStatus.Listener onGpsStatusChange = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			case GpsStatus.GPS_EVENT_STARTED:
			case GpsStatus.GPS_EVENT_STOPPED:
				if (mLocation != null) {
					// Check for invalid location
					if (SystemClock.elapsedRealtime() - mLastLocationMillis > 6000) {
						mLocationValid = false;
						mCompassView.mPanelInvalid = true;
					}
				}
				// Get latest satellite status info from LocationManager
				mGpsStatus = mLocManager.getGpsStatus(null);
				UpdateSatelliteData();
				// Flag the appropriate views as invalid and force update
				InvalidateViews();
				break;
			}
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

		GpsSatellite gpsSatellite;
		Iterable<GpsSatellite> availableSatellites;
		Iterator<GpsSatellite> It;

		RootView.mSatellitesInView = 0;
		RootView.mSatellitesInUse = 0;
		float snrTotal = 0f;

		availableSatellites = mGpsStatus.getSatellites();
		It = availableSatellites.iterator();			
		while (It.hasNext()) {
			RootView.mSatellitesInView++;
			gpsSatellite = It.next();
			// Every visible satellite adds to the SNR average, including those not used in the
			// fix.
			snrTotal+= gpsSatellite.getSnr();
			if (gpsSatellite.usedInFix())
				RootView.mSatellitesInUse++;
		}

		if (RootView.mSatellitesInView>0)
			RootView.mSatelliteAvgSnr = snrTotal / RootView.mSatellitesInView;
		else
			RootView.mSatelliteAvgSnr = 0f;
	}

	// Update data fields
	private void UpdateDataFields () {
		if (mLocationValid) {
			RootView.mDataReceived	= true;
			RootView.mLatitude		= (float)mLocation.getLatitude();
			RootView.mLongitude		= (float)mLocation.getLongitude();
			GetFormattedLocation();
			RootView.mSOG			= mLocation.getSpeed();
			if (RootView.mSOG > RootView.mMaxSOG)
				RootView.mMaxSOG = RootView.mSOG;
			RootView.mAccuracy		= mLocation.getAccuracy();
			RootView.mGpsTime		= mLocation.getTime();
		}
	}

	// Compute the heading, back bearing and course over ground from the sensor orientation
	private void SetHeading () {
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getOrientation();

		mPitch = mOrientation[1];
		mRoll = mOrientation[2];

		mHeadingRaw = mOrientation[0];

		// Set the true heading
		mHeadingTrue = mHeadingRaw + mDeclination;
		// Set the magnetic heading
		mHeadingMagnetic = mHeadingRaw; 

		// Cater for 90 degree viewing of compass
		switch (rotation) {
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
			mCOGTrue = 0f;
			mCOGMagnetic = 0f;
		}
		else {
			mCOGTrue = mLocation.getBearing();
			mCOGMagnetic = mLocation.getBearing() - mDeclination;
		}

		// Wrap the angles into the 0..360 range
		if (mHeadingMagnetic >= 360.0)
			mHeadingMagnetic -= 360.0f;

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
		case 1:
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

	public void GetGridCaptions () {
		// Get grid and datum names
		switch (mGrid) {
		case GRID_UTM:
			mGridCaption = "UTM";
			// mDatum indexes DatumShortName directly and must stay within that array's bounds.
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

}
