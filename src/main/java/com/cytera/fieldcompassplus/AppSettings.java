/*
 * Builds the settings screen in code, shows it, and keeps each list item's summary line in step
 * with the stored value. onCreate assembles the preference tree and loads the grid and precision
 * summary arrays. onResume parses the stored list values into ints and fills the summaries; only
 * then does it register the change listener, which onPause removes again. Each later change
 * arrives in onSharedPreferenceChanged, which rewrites the summary for that key. Grid, datum and
 * precision share cached indexes so SetSummaries can redraw all three together, and
 * SetDeclinationSummary rebuilds the declination text from the declination, autodec and
 * compass_units values.
 */
package com.cytera.fieldcompassplus;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.view.WindowManager;

import com.cytera.location.MxCoordConverter;

public class AppSettings extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	/**
	 * Held so SetSummaries can change the summaries and enabled state of these three items; they
	 * are assigned in onResume, so they stay null until the activity first resumes.
	 */
	private ListPreference mGridListPreference, mDatumListPreference, mPrecisionListPreference;
	/**
	 * Summary texts indexed by the stored grid and precision values, loaded once in onCreate.
	 */
	private String[] mGrids, mPrecisions;
	/**
	 * Last parsed value of each of the three keys, so a change to one key can be redrawn together
	 * with the other two without reading them again.
	 */
	private int mGridIndex, mDatumIndex, mPrecisionIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.prefs);	
       // The whole tree comes from createPreferenceHierarchy, so every key this class reads is
       // defined there.
       setPreferenceScreen(createPreferenceHierarchy());

       
       // Get grid list
       mGrids = getResources().getStringArray(R.array.grid_summaries);
       // Get precision list
       mPrecisions = getResources().getStringArray(R.array.precision_summaries);

       
       // Set full screen mode as per preferences
       SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
       // Defaults to true, so full screen applies when the box has never been saved.
       boolean FullScreen = sharedPref.getBoolean("fullscreen", true);
       Window win = getWindow();
       if(FullScreen)
       {
       	win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       }
       else
       {
       	// A zero value under the FLAG_FULLSCREEN mask clears just that flag and leaves the
       	// window's other flags as they are.
       	win.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       }

       sharedPref.getFloat("declination", 0.0f);

	}


	@Override
	public void finish() {
		super.finish();
	}
    
	@Override
	protected void onResume() {
       super.onResume();

       // Refresh summaries from the current preferences
       SharedPreferences sharedPref = getPreferenceScreen().getSharedPreferences();
       // Looked up on every resume; the casts rely on createPreferenceHierarchy having made these
       // keys ListPreference items.
       mGridListPreference = (ListPreference) getPreferenceScreen().findPreference("grid");
       mDatumListPreference = (ListPreference) getPreferenceScreen().findPreference("datum_index");
       mPrecisionListPreference = (ListPreference) getPreferenceScreen().findPreference("precision");

       // List values are stored as strings, so each is parsed; an unset key gives 0, and a stored
       // value that is not an integer makes parseInt throw NumberFormatException.
       mGridIndex = Integer.parseInt(sharedPref.getString("grid", "0"));
       mDatumIndex = Integer.parseInt(sharedPref.getString("datum_index", "0"));
       mPrecisionIndex = Integer.parseInt(sharedPref.getString("precision", "0"));
       SetSummaries(mGridIndex, mDatumIndex, mPrecisionIndex);
       SetDeclinationSummary();

       ListPreference pref = (ListPreference) findPreference("north_ref");
       // Unlike the other lists, north_ref falls back to 1 when unset.
       int northRef = Integer.parseInt(sharedPref.getString("north_ref", "1"));
       // Any value other than RootView.NORTH_REF_MAGNETIC is shown as True; the same two-way split
       // is used for units and font below.
       if(northRef == RootView.NORTH_REF_MAGNETIC)
       {
       	pref.setSummary( "Magnetic");
       }
       else
       {
       	pref.setSummary( "True");           	
       }

       pref = (ListPreference) findPreference("compass_units");
       int compUnits = Integer.parseInt(sharedPref.getString("compass_units", "0"));
       if(compUnits == RootView.COMPASS_UNITS_DEGREES)
       {
       	pref.setSummary( "Degrees");
       }
       else
       {
       	pref.setSummary( "Mils");           	
       }
       
       pref = (ListPreference) findPreference("heading_font");
       int font = Integer.parseInt(sharedPref.getString("heading_font", "0"));
       if(font == RootView.FONT_STANDARD)
       {
       	pref.setSummary( "Standard");
       }
       else
       {
       	pref.setSummary( "Digital");           	
       }

       // Registered last, after the three ListPreference fields and cached indexes are set,
       // because the handler uses them.
       getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

	}    

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pairs with the registration at the end of onResume, so no changes are handled while the
		// screen is paused.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Called once per changed key; keys with no branch here, such as the check boxes, need no
		// summary update. key is compared with equals, so it must be non-null.
		if(key.equals("autodec"))
      {
      	SetDeclinationSummary();
      }
      else if(key.equals("declination"))
      {
      	SetDeclinationSummary();
      }
      else if(key.equals("north_ref"))
      {
         ListPreference pref = (ListPreference) findPreference("north_ref");
         int northRef = Integer.parseInt(sharedPreferences.getString(key, "1"));
         if(northRef == RootView.NORTH_REF_MAGNETIC)
         {
         	pref.setSummary( "Magnetic");
         }
         else
         {
         	pref.setSummary( "True");           	
         }
      }
      else if(key.equals("compass_units"))
      {
         ListPreference pref = (ListPreference) findPreference("compass_units");
         int compUnits = Integer.parseInt(sharedPreferences.getString(key, "0"));
         if(compUnits == RootView.COMPASS_UNITS_DEGREES)
         {
         	pref.setSummary( "Degrees");
         }
         else
         {
         	pref.setSummary( "Mils");           	
         }
      	// Make sure that the declination summary is updated
      	SetDeclinationSummary();         
      }
      else if(key.equals("grid"))
      {
      	// Only the changed index is re-read; the other two come from the values cached in onResume
      	// or by earlier changes.
      	mGridIndex = Integer.parseInt(sharedPreferences.getString(key, "0"));
        	SetSummaries(mGridIndex, mDatumIndex, mPrecisionIndex);
      }
      else if(key.equals("datum_index"))
      {
      	mDatumIndex = Integer.parseInt(sharedPreferences.getString(key, "0"));
        	SetSummaries(mGridIndex, mDatumIndex, mPrecisionIndex);
      }
      else if(key.equals("precision"))
      {
      	mPrecisionIndex = Integer.parseInt(sharedPreferences.getString(key, "0"));
        	SetSummaries(mGridIndex, mDatumIndex, mPrecisionIndex);
      }
      else if(key.equals("heading_font"))
      {
         ListPreference pref = (ListPreference) findPreference("heading_font");
         int font = Integer.parseInt(sharedPreferences.getString(key, "0"));
         if(font == RootView.FONT_STANDARD)
         {
         	pref.setSummary( "Standard");
         }
         else
         {
         	pref.setSummary( "Digital");           	
         }
      }
		
	}
	
	/**
	 * Shows Set by GPS when autodec is on; otherwise shows the stored float rounded to whole
	 * degrees, in degrees or mils, marked west or east by its sign. Nothing happens when the
	 * declination item cannot be found.
	 */
	void SetDeclinationSummary()
   {
   	int dec;
		DeclinationPreference pref = (DeclinationPreference)findPreference("declination");
		SharedPreferences sharedPref = getPreferenceScreen().getSharedPreferences();
    	boolean auto;
    	int units;
    	auto = sharedPref.getBoolean("autodec", false);
	    units = Integer.parseInt(sharedPref.getString("compass_units", "0"));
    	if(auto)
    	{
    		if(pref != null)
    		{
    			pref.setSummary( "Set by GPS");
    		}
    	}
    	else
    	{
    		if(pref != null)
    		{
    			// Rounding comes first, so the mils figure is computed from whole degrees: a
    			// stored 4.6 becomes 5, shown as 5 ° east, or as round(5 × 17.778) = round(88.89)
    			// = 89 mils east.
    			dec = Math.round( sharedPref.getFloat("declination", 0) );
    			// Negative values are west; zero falls into the east branch.
    			if(dec < 0)
    			{
       			if(units == RootView.COMPASS_UNITS_DEGREES)
       			{
    					pref.setSummary( String.valueOf(-dec) + " \u00B0 west");
       			}
       			else
       			{
       				// dec is negative here, so the rounded product is negated to print a positive
       				// figure: -5 gives round(-88.89) = -89, shown as 89 mils west.
       				dec = -(int)Math.round(dec * 17.778);
    					pref.setSummary( String.valueOf(dec) + " mils west");    				
       			}
    			}
    			else
    			{
       			if(units == RootView.COMPASS_UNITS_DEGREES)
       			{
       				pref.setSummary( String.valueOf(dec) + " \u00B0 east");
       			}
       			else
       			{
       				dec = (int)Math.round(dec * 17.778);
    					pref.setSummary( String.valueOf(dec) + " mils east");    				
       			}
    			}
    		}
    	}
   }
	
	/**
	 * Sets the grid summary, then decides by grid index which datum and precision text to show and
	 * whether each item can be changed. mGrids[GridIndex] is read before the switch, so an index
	 * past the end of grid_summaries throws ArrayIndexOutOfBoundsException.
	 */
	void SetSummaries(int GridIndex, int DatumIndex, int PrecisionIndex)
	{
		mGridListPreference.setSummary( mGrids[GridIndex] );
		
		// Indexes 0 to 3 keep the datum editable with precision fixed; 4 and 5 allow both; 6 and 8
		// to 10 lock both; 7 and 11 lock the datum but allow precision.
		switch(GridIndex)
		{
			case 0:
			case 1:
			case 2:
         	// DatumIndex is used directly as an index into DatumLongName, so stored datum values
         	// must stay within that array.
         	mDatumListPreference.setSummary( MxCoordConverter.DatumLongName[DatumIndex] );
				mDatumListPreference.setEnabled(true);
				// mPrecisions[5] is the fixed summary whenever precision is disabled, so
				// precision_summaries needs at least six entries.
				mPrecisionListPreference.setSummary( mPrecisions[5] );
				mPrecisionListPreference.setEnabled(false);
				break;
				
			case 3:
				mDatumListPreference.setSummary( MxCoordConverter.DatumLongName[DatumIndex] );
				mDatumListPreference.setEnabled(true);
				mPrecisionListPreference.setSummary(mPrecisions[5]);
				mPrecisionListPreference.setEnabled(false);
				break;
				
			case 4:
			case 5:
				mDatumListPreference.setSummary( MxCoordConverter.DatumLongName[DatumIndex] );
	        	mDatumListPreference.setEnabled(true);
	        	mPrecisionListPreference.setSummary( mPrecisions[PrecisionIndex] );
	        	mPrecisionListPreference.setEnabled(true);
	        	break;
				
			case 6:
				mDatumListPreference.setSummary( MxCoordConverter.DatumLongName[3] );
				mDatumListPreference.setEnabled(false);
				mPrecisionListPreference.setSummary(mPrecisions[5]);
				mPrecisionListPreference.setEnabled(false);
	        	break;
				
			case 7:
				mDatumListPreference.setSummary( MxCoordConverter.DatumLongName[3] );
	        	mDatumListPreference.setEnabled(false);
	        	mPrecisionListPreference.setSummary(mPrecisions[PrecisionIndex]);
	        	mPrecisionListPreference.setEnabled(true);
	        	break;
				
			case 8:
				mDatumListPreference.setSummary( MxCoordConverter.DatumLongName[0]);
	        	mDatumListPreference.setEnabled(false);
				mPrecisionListPreference.setSummary(mPrecisions[5]);
				mPrecisionListPreference.setEnabled(false);
				break;
				
			case 9:
	        	// This grid shows a literal datum name instead of a DatumLongName entry.
	        	mDatumListPreference.setSummary( "CH1903" );
	        	mDatumListPreference.setEnabled(false);
	        	mPrecisionListPreference.setSummary(mPrecisions[5]);
	        	mPrecisionListPreference.setEnabled(false);
	        	break;
				
			case 10:
         	mDatumListPreference.setSummary( MxCoordConverter.DatumLongName[65] );
				mDatumListPreference.setEnabled(false);
				mPrecisionListPreference.setSummary(mPrecisions[5]);
				mPrecisionListPreference.setEnabled(false);
				break;
				
			case 11:
         	mDatumListPreference.setSummary( MxCoordConverter.DatumLongName[65] );
				mDatumListPreference.setEnabled(false);
				mPrecisionListPreference.setSummary(mPrecisions[PrecisionIndex]);
				mPrecisionListPreference.setEnabled(true);
				break;

			// Reached only by grid indexes above 11 that still exist in grid_summaries; the datum
			// summary is cleared.
			default:
	        	mDatumListPreference.setSummary( "" );
	        	mDatumListPreference.setEnabled(false);
	        	mPrecisionListPreference.setSummary(mPrecisions[5]);
	        	mPrecisionListPreference.setEnabled(false);
	        	break;
		}		
	}
	
	/**
	 * Creates every item with its key, title and stored-value arrays. Categories are added to root
	 * before they receive children, so each child joins a hierarchy already attached to this
	 * activity's preference manager.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// Add screen-backlight item to root
		CheckBoxPreference backlightPref = new CheckBoxPreference(this);
		backlightPref.setKey("backlight");
		backlightPref.setTitle("Keep screen on");
		backlightPref.setSummary("Stop the screen turning off when this application is active");
		root.addPreference(backlightPref);

		// Add full screen item to root
		CheckBoxPreference fullScreenPref = new CheckBoxPreference(this);
		// Read only in onCreate, so a change takes effect the next time this screen is created.
		fullScreenPref.setKey("fullscreen");
		fullScreenPref.setTitle("Hide the status bar");
		fullScreenPref.setSummary("Put this application in full screen mode by hiding the status bar");
		root.addPreference(fullScreenPref);

		// Add show calibration prompt item to root
		CheckBoxPreference calibratePref = new CheckBoxPreference(this);
		calibratePref.setKey("calibratecheck");
		calibratePref.setTitle("Calibration check");
		calibratePref.setSummary("Automatically check for magnetic interference and advise if calibration needed");
		root.addPreference(calibratePref);
   	
		// Add heading font item to root
		ListPreference fontPref = new ListPreference(this);
		fontPref.setEntries(R.array.field_text_font_captions);
		// Entry values are what get stored and later parsed with Integer.parseInt, so each values
		// array must hold integer strings.
		fontPref.setEntryValues(R.array.field_text_font_values);
		fontPref.setDialogTitle("Heading font");
		fontPref.setKey("heading_font");
		fontPref.setPersistent(true);
		fontPref.setTitle("Heading font");
		// onResume overwrites this text with Standard or Digital.
		fontPref.setSummary("Choose your preferred heading font");
		root.addPreference(fontPref);

		// Add compass category
		PreferenceCategory compassPrefCat = new PreferenceCategory(this);
		compassPrefCat.setTitle(R.string.settings_category_compass);
		root.addPreference(compassPrefCat);

		// Add location category
		PreferenceCategory locPrefCat = new PreferenceCategory(this);
		locPrefCat.setTitle(R.string.settings_category_location);
		root.addPreference(locPrefCat);

		// Add bearings panel item to compass category pref
		CheckBoxPreference panelPref = new CheckBoxPreference(this);
		panelPref.setKey("showbearings_panel");
		panelPref.setTitle("Show bearings panel");
		panelPref.setSummary("Show bearings panel at the bottom of the screen");
		compassPrefCat.addPreference(panelPref);

		// Add bearings item to compass category pref
		CheckBoxPreference bearingsPref = new CheckBoxPreference(this);
		bearingsPref.setKey("showbearings");
		bearingsPref.setTitle("Show bearings");
		bearingsPref.setSummary("Show bearings around the compass");
		compassPrefCat.addPreference(bearingsPref);

		// Add north reference item to compass category pref
		ListPreference northRefPref = new ListPreference(this);
		northRefPref.setEntries(R.array.north_ref_captions);
		northRefPref.setEntryValues(R.array.north_ref_values);
		northRefPref.setDialogTitle("North reference");
		northRefPref.setKey("north_ref");
		northRefPref.setPersistent(true);
		northRefPref.setTitle("North reference");
		compassPrefCat.addPreference(northRefPref);

		// Add compass units item to compass category pref
		ListPreference compUnitPref = new ListPreference(this);
		compUnitPref.setEntries(R.array.compass_units_captions);
		compUnitPref.setEntryValues(R.array.compass_units_values);
		compUnitPref.setDialogTitle("Compass units");
		compUnitPref.setKey("compass_units");
		compUnitPref.setPersistent(true);
		compUnitPref.setTitle("Compass units");
		compassPrefCat.addPreference(compUnitPref);

		// Add declination item to compass category pref
		DeclinationPreference decPref = new DeclinationPreference(this, null);
		decPref.setKey("declination");
		decPref.setTitle("Declination");
		compassPrefCat.addPreference(decPref);

		// Add grid item to location category pref
		ListPreference gridPref = new ListPreference(this);
		gridPref.setEntries(R.array.grid_captions);
		gridPref.setEntryValues(R.array.grid_values);
		gridPref.setDialogTitle("Grid");
		gridPref.setKey("grid");
		gridPref.setPersistent(true);
		gridPref.setTitle("Grid");
		locPrefCat.addPreference(gridPref);

		// Add datum item to location category pref
		ListPreference DatumPref = new ListPreference(this);
		DatumPref.setEntries(MxCoordConverter.DatumShortName);
		// The stored value taken from DatumListIndex is later used in SetSummaries as an index
		// into DatumLongName.
		DatumPref.setEntryValues(MxCoordConverter.DatumListIndex);
		DatumPref.setDialogTitle("Datum");
		DatumPref.setKey("datum_index");
		DatumPref.setPersistent(true);
		DatumPref.setTitle("Datum");
		locPrefCat.addPreference(DatumPref);

		// Add grid precision item to location category pref
		ListPreference precisionPref = new ListPreference(this);
		precisionPref.setEntries(R.array.precision_captions);
		precisionPref.setEntryValues(R.array.precision_values);
		precisionPref.setDialogTitle("Grid precision");
		precisionPref.setKey("precision");
		precisionPref.setPersistent(true);
		precisionPref.setTitle("Grid precision");
		locPrefCat.addPreference(precisionPref);
		
		return root;
	}
	
}
