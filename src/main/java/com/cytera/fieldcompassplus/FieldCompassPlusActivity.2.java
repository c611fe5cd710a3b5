package com.cytera.fieldcompassplus;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cytera.location.MxCoordConverter;
import com.cytera.location.MxLLConvert;
import com.cytera.view.MxCellView;
import java.util.Locale;

/*===========================================================================================*/
/*===========================================================================================*/
/*===========================================================================================*/
public class FieldCompassPlusActivity extends Activity {
	
	// Index numbers for grid systems in the select grid dialogue
	// LLDecimal		= 0;	// not a grid
	// LLDecminMin		= 1;	// not a grid
	// LLDecminSec		= 2;	// not a grid
	//////////////////////////////////////////////
	// Following grid references are supported below
	// UTM				= 3;
	// MGRS				= 4;
	// USNG				= 5;
	// OSGB				= 6;
	// OSGB Text		= 7;
	// Maidenhead		= 8;
	// CH1903			= 9;
	// OSNI				= 10;
	// OSNI Text		= 11;
	//////////////////////////////////////////////
	
	// Saved settings
	private static int mGrid = 4; // default grid is MGRS
	/**
	 * The saved settings are static, so they live for the whole process rather than for one
	 * activity instance.
	 */
	private static int mDatum = 88;
	private static int mGridPrecision = 0; // default grid precision is 5 figures (1 metre)
	private static int mLLFormat = 2; // default lat/lon format is degrees min sec
	private static int mCurrentView = 0;
	private static int mPreviousView = 0;
	private static boolean mUseGps = true; // default use GPS data
	private static boolean mCompassOn = false; // default compass off
	
	// Android references
	private Context mContext;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private Sensor mMagnetometer;
	
	// Location utility objects
	private LocationManager mLocManager;
	private LocationListener mLocListener;
	private MxCoordConverter mCoordConverter = new MxCoordConverter();
	MxLLConvert mLLConvertX = new MxLLConvert();
	MxLLConvert mLLConvertY = new MxLLConvert();
	
	// Views
	private CompassView mCompassView;
	private SightingView mSightingView;
	private ThemePickerView mThemePickerView;
	private PopupMenuView mPopupMenuView;
	
	// Formatted location strings
	public String mLocationOne = "";
	public String mLocationTwo = "";
	private String mPrefixOne = "";
	private String mPrefixTwo = "";
	private boolean mLocationError = false;
	
	/**
	 * Builds the two display strings and their prefixes for the current grid or lat/lon format.
	 * mLocationError is cleared on every call and set again only when a conversion reports a
	 * nonzero result. If no fix has arrived yet (RootView.mDataReceived false), the location
	 * strings keep whatever they held before. The prefixes are still set for the chosen format.
	 */
	public void GetFormattedLocation() {
		
		mLocationError = false;
		
		switch (mGrid) {
		case 3: // UTM
			if (RootView.mDataReceived) {
				if (mCoordConverter.LLToUTM(mDatum, RootView.mLatitude, RootView.mLongitude) == 0) {
					// UTM grid location
					mLocationOne = String.format("%d%s %07.0f", mCoordConverter.mZone, mCoordConverter.mZoneLetter, mCoordConverter.mEasting);
					mLocationTwo = String.format("%07.0f", mCoordConverter.mNorthing);
				} else {
					mLocationError = true;
				}
			}
			mPrefixOne = "";
			mPrefixTwo = "";
			break;
			
		case 4: // MGRS
			if (RootView.mDataReceived) {
				if (mCoordConverter.LLToMGRS(mDatum, RootView.mLatitude, RootView.mLongitude, 5) == 0) {
					// Easting and northing are zero-padded to five digits. The %.Ns formats below
					// then cut that string to its first N characters, which truncates rather than
					// rounds. Example: an easting of 12345.6 becomes "12346", and at 100 metre
					// precision "%.3s" gives "123".
					String Easting = String.format("%05.0f", mCoordConverter.mEasting);
					String Northing = String.format("%05.0f", mCoordConverter.mNorthing);
					// mGridPrecision runs from 0 to 4, giving 5 down to 1 digits. Any other value
					// falls to default and leaves the previous strings in place.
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
			
		case 5: // USNG
			if (RootView.mDataReceived) {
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
			
		case 6: // OSGB
			if (RootView.mDataReceived) {
				if (mCoordConverter.LLToOSGB(RootView.mLatitude, RootView.mLongitude) == 0) {
					// OSGB grid location
					mLocationOne = String.format(Locale.UK, "%.0f", mCoordConverter.mEasting);
					mLocationTwo = String.format(Locale.UK, "%.0f", mCoordConverter.mNorthing);
				} else {
					mLocationError = true;
				}
			}
			mPrefixOne = "E";
			mPrefixTwo = "N";
			break;
			
		case 7: // OSGB Text
			if (RootView.mDataReceived) {
				if (mCoordConverter.LLToOSGB(RootView.mLatitude, RootView.mLongitude) == 0) {
					// The string returned here only serves as the failure check. The displayed
					// text is rebuilt below from the converter's mZoneLetter, mEasting and
					// mNorthing after this call.
					mLocationOne = mCoordConverter.OSGBRefToLetter(mCoordConverter.mEasting, mCoordConverter.mNorthing, mGridPrecision, true);
					if (mLocationOne == "") {
						mLocationError = true;
					} else {
						switch (mGridPrecision) {
						case 0: // 1 metre precision
							// The width in each format matches the digit count for the precision,
							// so leading zeros are kept. For example, 1 metre precision always
							// shows five digits per axis.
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
			
		case 8: // Maidenhead
			if (RootView.mDataReceived) {
				// No result code is checked here, so mLocationError stays false for Maidenhead.
				// Only one string is used, and the second line is blanked.
				mLocationOne = mCoordConverter.LLToMaidenhead(RootView.mLatitude, RootView.mLongitude);
				// Maidenhead grid location
				mLocationTwo = "";
			}
			mPrefixOne = "";
			mPrefixTwo = "";
			break;
			
		case 9: // CH1903
			if (RootView.mDataReceived) {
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
			
		case 10: // OSNI
			if (RootView.mDataReceived) {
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
			
		case 11: // OSNI Text
			if (RootView.mDataReceived) {
				if (mCoordConverter.LLToOSNI(RootView.mLatitude, RootView.mLongitude) == 0) {
					// As with OSGB Text, the returned string is only tested for emptiness. The
					// text shown is rebuilt from the converter fields.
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
			
		default: // all latlon formats
			if (RootView.mDataReceived) {
					// If this conversion fails, mLocationError is set, but the format switch below
					// still runs. It then uses the mLLConvertX/Y values left over from the last
					// successful call.
					if (mCoordConverter.LLToLL(mDatum, RootView.mLatitude, RootView.mLongitude) == 0) {
						mLLConvertY.mDecimal = mCoordConverter.mCorrectedLatitude;
						mLLConvertX.mDecimal = mCoordConverter.mCorrectedLongitude;
						mLLConvertY.decimalToDMS();
						mLLConvertX.decimalToDMS();
					} else {
						mLocationError = true;
					}
				// Locale.UK forces '.' as the decimal separator whatever the device locale is.
				// Degrees go through Math.abs, and the hemisphere is carried only by the N/S/E/W
				// prefix. Latitude pads degrees to two digits and longitude to three, so 5 degrees
				// west shows as "005°".
				switch (mLLFormat) {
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
	 * Each view is created once here and reused on every screen change. For that reason
	 * SetCurrentView must detach them before adding them again.
	 */
	private void LoadViews(Context context) {
		// create views
		mCompassView = new CompassView(this);
		mSightingView = new SightingView(this);
		mThemePickerView = new ThemePickerView(context);
		mPopupMenuView = new PopupMenuView(this);
	}
	
	/**
	 * Only the screen that is showing is redrawn. The about screen (3) has no custom view, so
	 * nothing is invalidated for it.
	 */
	private void InvalidateViews() {
		// redraw views to reflect any changed data
		
		// only need to invalidate the visible views
		switch (mCurrentView) {
		case 1: // compass screen
			if (mCompassView != null)		mCompassView.invalidate();
			if (mPopupMenuView != null)		mPopupMenuView.invalidate();
			break;
		case 2: // sighting screen
			if (mSightingView != null)		mSightingView.invalidate();
			break;
		case 4: // theme picker screen
			if (mThemePickerView != null)	mThemePickerView.invalidate();
			break;
		}
		
	}
	
	/**
	 * Switches the screen. Views 1 to 4 are compass, sighting, about and theme picker. Any other
	 * number changes the state and hides the popup but loads no layout. The views from LoadViews
	 * must already exist, because mPopupMenuView is used before the switch.
	 */
	public boolean SetCurrentView(int ViewNumber) {
		// control menus and buttons for each view
		
		// clear swipes
		RootView.mSwipeOffset = 0;
		RootView.mSwipeStart = 0;
		
		// content is invalid
		mPreviousView = mCurrentView;
		mCurrentView = ViewNumber;
		RootView.mCompassImageInvalid = true;
		RootView.mScreenInvalid = true;
		// The popup is hidden on every switch, so a menu left open does not carry over to the next
		// screen.
		mPopupMenuView.setVisibility(View.GONE);
		
		switch (mCurrentView) {
		case 1: // compass screen
			// The old root is emptied before the layout is replaced. The same view objects are
			// then added to the new root. A view that still has a parent cannot be added again;
			// Android throws IllegalStateException in that case.
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_root);
			if(rl != null) rl.removeAllViews(); // clear screen before loading new view
			setContentView(R.layout.main);
			// stack compass view and popup view
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			// The freshly inflated layout may hold its own children, so it is cleared before the
			// reused views are stacked. The popup is added last so it draws above the compass.
			rl.removeAllViews();
			rl.addView(mCompassView);
			rl.addView(mPopupMenuView);
			mPopupMenuView.setVisibility(View.GONE);
			mCompassView.mPanelInvalid = true;
			mCompassView.requestFocus();
			break;
		case 2: // sighting screen
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			if(rl != null) rl.removeAllViews(); // clear screen before loading new view
			setContentView(R.layout.main);
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			rl.removeAllViews();
			rl.addView(mSightingView);
			mSightingView.requestFocus();
			break;
		case 3: // about screen
			rl = (RelativeLayout) findViewById(R.id.layout_root);
			if(rl != null) rl.removeAllViews(); // clear screen before loading new view
			setContentView(R.layout.about);
			break;
		case 4: // theme picker screen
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
		
		// This method always returns true.
		return true;
	}
	
	
	// Main activities:- create, resume
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// work out density factors
		float h = (float) getResources().getDisplayMetrics().heightPixels;
		float w = (float) getResources().getDisplayMetrics().widthPixels;
		float density;
		// use smallest dimension in case screen is wider than it is high
		if (h < w) {
			density = (float) h / (float) 320;
		} else {
			density = (float) w / (float) 320;
		}
		MxCellView.setDensity(density);
		MxCellView.setScale(getResources().getDisplayMetrics().scaledDensity);
		MxCellView.mCornerRadius = getResources().getDimension(R.dimen.field_corner_radius);
		MxCellView.mOuterBorderSize = getResources().getDimension(R.dimen.field_outer_border_size);
		MxCellView.mInnerBorderSize = getResources().getDimension(R.dimen.field_inner_border_size);
		MxCellView.mLineSize = getResources().getDimension(R.dimen.field_line_size);
		
		// create views
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The views are created before SetCurrentView below, because it adds them to the layout.
		LoadViews(this);
		
		// load parameters, etc
		LoadSettings();
		LoadImages();
		
		// remember this instance's context
		mContext = this;
		
		// load whatever view is required
		if (mCurrentView == 0) {
			// no view chosen yet, in which case use default starting view
			mCurrentView = 1;
			setContentView(R.layout.main);  // set it so we can use some elements immediately
			SetCurrentView(mCurrentView);  // sets current view and loads all elements
		} else {
			setContentView(R.layout.main);  // set it so we can use some elements immediately
			SetCurrentView(mCurrentView);  // sets current view and loads all elements
		}
		
		// find sensor services
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		
		// initialise GPS location object
		mLocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		mLocListener = new MyLocationListener();
		
		// set default values
		RootView.mLatitude = 0;
		RootView.mLongitude = 0;
		RootView.mAccuracy = 0;
		RootView.mSOG = 0;
		RootView.mMaxSOG = 0;
		RootView.mGpsTime = 0;
		RootView.mDataReceived = false;
		ResetHeading();
		mCompassOn = false;
		
	}
	
	/* Request updates on resume */
	@Override
	protected void onResume() {
		
		// The GPS listener only starts when mUseGps is set. The compass listener always starts.
		if (mUseGps) StartGpsListener();
		StartCompassListener();
		
		// reset GPS data
		RootView.mSatellitesInView = 0;
		RootView.mSatellitesInUse = 0;
		RootView.mSatelliteAvgSnr = 0;
		
		// invalidate views
		RootView.mCompassImageInvalid = true;
		mCompassView.mPanelInvalid = true;
		
		super.onResume();
	}
	
}
