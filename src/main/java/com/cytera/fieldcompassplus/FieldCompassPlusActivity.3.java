package com.cytera.fieldcompassplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.cytera.view.MxCellView;
import com.cytera.view.MxNumberSeven;

public class FieldCompassPlusActivity extends Activity
{
	private static int mGrid = 4;
	private static int mDatum = 88;
	private static int mGridPrecision = 0;
	private static int mLLFormat = 2;
	
	private static float[] mBearing = new float[3];
	private static float[] mBackBearing = new float[3];
	private static long[] mBearingTime = new long[3];
	private static int mBearingCount = 0;
	
	private static int mCurrentView = 0;
	private static int mPreviousView = 0;
	private static int mColourScheme = 0;
	private static boolean mShowBearings = true;
	private static boolean mShowBearingsPanel = true;
	private static boolean mUseGps = true;
	private static boolean mAutoDeclination = false;
	private static boolean mCalibrateCheck = false;
	   
	private CompassView mCompassView;
    
    private int mCompassMainField = 0;
    
    private float mDeclination;

	private SightingView mSightingView;
	
	private PopupMenuView mPopupMenuView;
     
	@Override
    protected void onPause()
    {
    	// Listeners are stopped before saving so no sensor or GPS updates arrive while state is
    	// being persisted.
    	StopCompassListener();
    	StopGpsListener();
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("declination", mDeclination );
		
		editor.putInt("bearing_count", mBearingCount );
		
		editor.putBoolean("nightmode", RootView.mNightMode );
		editor.putInt("compass_main_field", mCompassMainField);
		// Reads mCompassView, so this assumes the view was created before the first pause.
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
		
		// Stored as a string because LoadSettings reads "day_colours" with getString and parseInt.
		editor.putString("day_colours", String.format("%d", RootView.mDayColours) );
		
		// commit writes synchronously, so the state is saved before the activity can be killed.
		editor.commit();
    	
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	boolean handled = false;
        
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		// Back first closes an open popup on view 1. It returns from the sighting view (2) and
    		// from view 4 to view 1, and from view 3 to whichever view was shown before. Otherwise
    		// it falls through to the default handling.
    		switch (mCurrentView)
    		{
    			case 1:
    				if (mPopupMenuView.getVisibility() != View.GONE)
    				{
    					mPopupMenuView.hideMenu();
    					RootView.mScreenInvalid = true;
    					InvalidateViews();
    					handled = true;
    				}
        			break;
    			case 2: // sighting
    				SetCurrentView(1);
    				handled = true;
    				break;
    			case 3:
    				SetCurrentView(mPreviousView);
    				handled = true;
    				break;
    			case 4:
    				SetCurrentView(1);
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
			// Request 1 reloads every setting, then reapplies the current view and the GPS
			// listener state so the changes take effect at once.
			case 1:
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
    private void LoadImages()
    {
		// Indices 0 to 7 are referred to by number when drawing buttons, so the order here must
		// stay fixed.
		RootView.mAppImages = new Bitmap[8];
		
		RootView.mAppImages[0] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_close_small);
		RootView.mAppImages[1] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_menu_small);
		RootView.mAppImages[2] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_night_small);
		RootView.mAppImages[3] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_day_small);
		RootView.mAppImages[4] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_calibrate);
		RootView.mAppImages[5] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_back_small);
		RootView.mAppImages[6] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_tick_small);
		RootView.mAppImages[7] = BitmapFactory.decodeResource(getResources(), R.drawable.btn_locked_small);
    }
    
    
    private void LoadSettings()
    {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	// Any key that is missing is written back with its default, so the preference screens show
    	// the value actually in use.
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
		
		// Numeric settings are stored as strings and parsed here. A value that is not a number
		// throws NumberFormatException. The value -1 means the key was never set.
		String sField = pref.getString("compass_units", "-1");
		switch (Integer.parseInt(sField))
		{
			case -1:
				RootView.mCompassUnits = 0;
				editor.putString("compass_units", "0");
				break;
			case 1:
				RootView.mCompassUnits = 1;
				break;
			default:
				RootView.mCompassUnits = 0;
				break;
		}

		// Lock to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// GPS time format
		sField = pref.getString("time_format", "-1");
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

		RootView.setAppColourScheme();
		
		// fullscreen mode
		boolean FullScreen = pref.getBoolean("fullscreen", true);
		editor.putBoolean("fullscreen", FullScreen);
		Window win = getWindow();
		
		if(FullScreen)
		{
			// The value 0x00000400 is the same flag as WindowManager.LayoutParams.FLAG_FULLSCREEN.
			win.setFlags(
					0x00000400,
			        0x00000400);
		}
		else
		{
			// With FLAG_FULLSCREEN as the mask, the complement value clears just that flag.
			win.setFlags(
					~WindowManager.LayoutParams.FLAG_FULLSCREEN,
			        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// north reference
		switch (Integer.parseInt(pref.getString("north_ref", "-1")))
		{
			case -1:
				RootView.mNorthReference = 1;
				sField = String.format("%d", 1);
				editor.putString("north_ref", sField);
				break;
			case 0:
				RootView.mNorthReference = 0;
				break;
			default:
				RootView.mNorthReference = 1;
				break;
		}
		
		// position
		mGrid = Integer.parseInt(pref.getString("grid", "-1"));

		// Grid 0, -1 and any unknown value map to lat/long format 2. Grid 1 maps to format 1 and
		// grid 2 to format 0.
		switch (mGrid)
		{
			case 0:
				mLLFormat = 2;
				break;
				
			case 1:
				mLLFormat = 1;
				break;

			case 2:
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

		
		mDatum = Integer.parseInt(pref.getString("datum_index", "-1"));
		if (mDatum == -1)
		{
			editor.putString("datum_index", "0");
			mDatum = 0;
		}
		
		mGridPrecision = Integer.parseInt(pref.getString("precision", "-1"));
		if (mGridPrecision == -1)
		{
			editor.putString("precision", "0");
			mGridPrecision = 0;
		}
		
		// Grid, datum and precision must be set before these calls, which build their captions and
		// text from them.
		GetGridCaptions();
		GetFormattedLocation();
		
		switch (Integer.parseInt(pref.getString("heading_font", "-1")))
		{
			case -1:
				RootView.mFieldTextFont = 0;
				editor.putString("heading_font", "0");
				break;
			case 1:
				RootView.mFieldTextFont = 1;
				break;
			case 2:
				RootView.mFieldTextFont = 2;
				break;
			default:
				RootView.mFieldTextFont = 0;
				break;
		}
		
		
		// Defaults to panel 2 on first run, even though the view constructor sets panel 1.
		mCompassView.mCurrentPanel = pref.getInt("current_panel", 2);
		mCompassMainField = pref.getInt("compass_main_field", 0);
		mBearingCount = pref.getInt("bearing_count", 0);

		// A value of -1 marks an empty bearing slot when no bearing has been saved.
		mBearing[0] = pref.getFloat("bearing_0", -1f);
		mBearing[1] = pref.getFloat("bearing_1", -1f);
		mBearing[2] = pref.getFloat("bearing_2", -1f);

		mBackBearing[0] = pref.getFloat("back_bearing_0", -1f);
		mBackBearing[1] = pref.getFloat("back_bearing_1", -1f);
		mBackBearing[2] = pref.getFloat("back_bearing_2", -1f);

		mBearingTime[0] = pref.getLong("bearing_time_0", 0);
		mBearingTime[1] = pref.getLong("bearing_time_1", 0);
		mBearingTime[2] = pref.getLong("bearing_time_2", 0);
		
		mDeclination = pref.getFloat("declination", 0.0f);
		editor.commit();
    }

    
    private class CompassView extends RootView
    {
    	private MxNumberSeven mBearingField = new MxNumberSeven();
    	private String mFormattedHeading; 
    	private String mFormattedDeclination;
    	private String mFormattedOrientation;
    	private String mFormattedPitch;
    	private String mFormattedRoll;

    	private double mOldHeading = 0. ;

    	private double mOldPitch = 0. ;
    	private double mOldRoll = 0. ;
    	
    	private double mOldDeclination = 0. ;
    	private Bitmap mPanelBuffer;
    	
    	private RectF mPanelBounds;
    	private RectF mToolbarBounds;
    	
    	public boolean mPanelInvalid = false;
    	public int mCurrentPanel = 1;
    	
    	private RectF mPanelInnerBounds = new RectF();
    	private Rect mViewBounds;
    	private Rect mViewGrid;
    	
    	public CompassView(Context context)
    	{
    		super(context);

    		// These set the layout units so the cell coordinates used when drawing read as
    		// percentages of the view.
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
        	float x = event.getX();
        	float y = event.getY(); 
        	
        	switch (event.getAction() )
        	{
	        	case (MotionEvent.ACTION_DOWN) :
	        	{
	        		// Reset the swipe state on every new touch so a leftover offset cannot trigger
	        		// a panel change.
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
	        				// The value -99999 marks that no swipe has started. The start point is
	        				// taken from the first move inside the panel, not from the down event,
	        				// so a drag that begins on the toolbar does not count as a swipe.
	        				if (mSwipeStart == -99999)
	        				{
	        					mSwipeStart = x;
	        					mSwipeTime = System.currentTimeMillis();
	        			    }
	        				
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

	        		// Velocity is the swipe as a fraction of view width per millisecond. The +1
	        		// keeps the divisor non-zero when up follows the first move in the same
	        		// millisecond. For example, a 540 px swipe on a 1080 px view over 200 ms gives
	        		// 0.5 / 201, about 0.0025, which passes the 0.002 threshold.
	        		float velocity = ((mSwipeOffset / (float)getWidth()) / (float)(System.currentTimeMillis() - mSwipeTime+1)); 
	        		
	        		// A negative offset means the finger moved right. It steps back one panel when
	        		// the drag passes 55% of the width or is fast enough. The panel index is
	        		// clamped to the range 1 to 2.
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

	        		if (panel != mCurrentPanel)
	        		{
	        			// After a panel change the offset is flipped to the remaining distance on
	        			// the other side. For example, a 700 px drag on a 1080 px view becomes
	        			// -380, so the animation continues from where the new panel would sit.
	        			if (mSwipeOffset > 0)
	        			{
	        				mSwipeOffset = -1*(getWidth() - Math.abs(mSwipeOffset));
	        			}
	        			else
	        			{
	        				mSwipeOffset = getWidth() - Math.abs(mSwipeOffset);
	        			}
	        		}
	        		
	        		FireAnimateEvent();

	        		// process button hit
	        		ButtonHit = hitTestButton(x, y);
	        		
	        		// if button is not the same as the hit from touch down
	        		// then it has been slid off the button, so only process
	        		// it if this button was pushed when the user first put
	        		// a finger on the screen.
	        		if (ButtonHit == mButtonHit)
	        		{
	        			// Button 1 toggles night mode. Buttons 2 to 4 open the sighting view for
	        			// bearing slots 0 to 2. Button 5 shows the popup menu.
	        			switch (ButtonHit)
	        			{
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
	        					mSightingView.mBearingIndex = 0;
	        					SetCurrentView(2);
	        					break;
	        				case 3:
	        					mSightingView.mBearingIndex = 1;
	        					SetCurrentView(2);
	        					break;
	        				case 4:
	        					mSightingView.mBearingIndex = 2;
	        					SetCurrentView(2);
	        					break;
	        				case 5:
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

	            	// The screen is redrawn after every touch release so that button highlights
	            	// are cleared.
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
        	super.onDraw(canvas);
        	
        	mViewBounds.left = 0;
        	mViewBounds.right = getWidth() ;
        	mViewBounds.top = 0;
        	mViewBounds.bottom = (mViewBounds.top + getHeight()) ;
        	
        	float viewWidth = (mViewBounds.right - mViewBounds.left);
        	float viewHeight = (mViewBounds.bottom - mViewBounds.top);
        	
        	// grid area below the toolbar
        	mViewGrid.left = mViewBounds.left;
        	mViewGrid.right = mViewBounds.right;
        	mViewGrid.top = (int) (mViewBounds.top + getResources().getDimension(R.dimen.toolbar_size));
        	mViewGrid.bottom = mViewBounds.bottom;
        	
        	if (mScreenBuffer != null)
        	{
        		// The buffer is compared with the current view size so that a size change forces a
        		// full re-render into a new bitmap.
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
        		
        		clearButtonRects();
        		
    			Canvas bmpCanvas = new Canvas(mScreenBuffer);
    			
    			// compass background - main colours
    			mOuterBorderSize = 0;
                drawGradientRect(bmpCanvas, mViewBounds, 0, 0, 100, 100, RootView.APP_COLOUR_BACK_DARK, RootView.APP_COLOUR_BACK_LIGHT, 0);
                
                // draw toolbar background
                mToolbarBounds = drawToolbarRibbon(bmpCanvas, mViewBounds, true, false);
                mPaint.setColor(RootView.APP_COLOUR_TOOLBAR_LINE);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(getSpF(1f));
                bmpCanvas.drawLine(mToolbarBounds.left, mToolbarBounds.bottom, mToolbarBounds.right, mToolbarBounds.bottom, mPaint);
                mPaint.setStrokeWidth(0);
                
    			// draw toolbar buttons              
   	        	if (RootView.mNightMode) drawToolBarButton(1, 0, 5, bmpCanvas, mToolbarBounds, 3, RootView.APP_COLOUR_ICON, false);
   	        	else drawToolBarButton(1, 0, 5, bmpCanvas, mToolbarBounds,  2, RootView.APP_COLOUR_ICON, false);    			

    			drawBearingButton(2, 1, 5, bmpCanvas, mToolbarBounds, 1, false);    			
    			drawBearingButton(3, 2, 5, bmpCanvas, mToolbarBounds, 2, false);    			
    			drawBearingButton(4, 3, 5, bmpCanvas, mToolbarBounds, 3, false);
   				drawToolBarButton(5, 4, 5, bmpCanvas, mToolbarBounds, 1, RootView.APP_COLOUR_ICON, false);
    			
                // draw compass grid
                mOuterBorderSize = getResources().getDimension(R.dimen.field_outer_border_size);
            	// Insetting mutates mViewGrid. It is rebuilt from mViewBounds at the top of every
            	// draw, so the inset does not accumulate between frames.
            	mViewGrid.inset((int)mOuterBorderSize, (int)mOuterBorderSize);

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

            	// On frames that only reuse the cached buffer, the grid gets this smaller inset
            	// instead of the outer border inset.
            	mViewGrid.inset(getDip(2), getDip(2));
        	}
        	
        	// bounds for the compass panel or 1st panel
        	// is inset from the grid 
        	
        	RectF rcCompass;
        	RectF rcFields;
        	
        	// The compass panel width (69) is narrower than the fields rect (71) when the bearings
        	// panel is shown, leaving space for the bottom panel at 72.
        	if (mShowBearingsPanel)
        	{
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
				drawCornerFields(canvas, rcFields);
        	}
        	
    		// toolbar buttons
        	drawButtonSelections(canvas, mViewBounds, rcCompass);
    		
        	if (mShowBearingsPanel)
        	{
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
    }
}
