package com.cytera.fieldcompassplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

public class FieldCompassPlusActivity extends Activity {
	private static float[] mBearing				=new float[3];	// Bearing vector
	private Context mContext;
	private CompassView mCompassView;
	
	private float mDeclination;
	private float mPitch;
	private float mRoll;

	private Location mLocation;
	private static boolean mLocationValid		=false;
	private static long mLastLocationMillis		=0;

	private static boolean mAutoDeclination		=false;
	
	private class CompassView extends RootView {
		private String mFormattedRoll=null;
		private double mOldRoll=0;
		private String mFormattedPitch=null;
		private double mOldPitch=0;
		
		private void drawPitchField(Canvas canvas, float x, float y,int justification) {
			float pitchSize=getDipF(22.0f);
			float captionSize=getDipF(12.0f);
			float captionXOffset,captionYOffset;
			String pitchFormat;
			
			int Colour=APP_COLOUR_TEXT;
			float Pitch;
			
			// Justification 0 and 6 put the caption above the value, 8 and any other value put it
			// below; 6 and 8 shift it left and move the degree sign before the digits.
			switch (justification){
			case 0:
				captionXOffset=getDipF(1f);
				captionYOffset=-(pitchSize-getDipF(1f));
				if (mCompassUnits==0) pitchFormat="%03.0f\u00b0";else
					pitchFormat="%04.0f";
				break;
			case 6:
				captionXOffset=-getDipF(1f);
				captionYOffset=-(pitchSize-getDipF(1f));
				if (mCompassUnits==0) pitchFormat="\u00b0%03.0f";else
					pitchFormat="%04.0f";
				break;
			case 8:
				captionXOffset=-getDipF(1f);
				captionYOffset=pitchSize-getDipF(3f);
				if (mCompassUnits==0) pitchFormat="\u00b0%03.0f";else
					pitchFormat="%04.0f";
				break;
			default:
				captionXOffset=getDipF(1f);
				captionYOffset=pitchSize-getDipF(3f);
				if (mCompassUnits==0) pitchFormat="%03.0f\u00b0";else
					pitchFormat="%04.0f";
				break;
			}
		
			if (mCompassUnits==0) {
				// Degree mode truncates toward negative infinity, so -0.4 shows as 1 with the up
				// caption while 0.4 shows as 0 with no caption.
				Pitch=(float)Math.floor(FieldCompassPlusActivity.this.mPitch);
			}
			else
			{
				// Degrees to mils (6400 mils per circle)
				Pitch=(float)Math.round(FieldCompassPlusActivity.this.mPitch * 17.778);
			}
			
			// The formatted text is rebuilt only when the rounded value changes or nothing is
			// cached yet, so a steady reading costs no String.format per frame.
			if (mOldPitch != Pitch || mFormattedPitch==null) {
				// The magnitude is always shown; the sign is carried by the up or down caption
				// below instead.
				if (Pitch < 0) mFormattedPitch=String.format(pitchFormat,-Pitch);
				else mFormattedPitch=String.format(pitchFormat,Pitch);
				mOldPitch=Pitch;
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Colour);
			textOut(mFormattedPitch,canvas,x,y,justification,pitchSize,APP_COLOUR_BOLD);
			
			if (mCompassUnits==0) {
				// A reading of exactly zero draws no direction caption.
				if (Pitch<0f)	
					textOut(getResources().getString(R.string.caption_up),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
				else if (Pitch>0f) 
					textOut(getResources().getString(R.string.caption_down),canvas,x+captionXOffset,y+captionYOffset,justification,captionSize,APP_COLOUR_BOLD);
			}
			else
			{
				// In mil mode a units caption sits 13 dip above the direction caption so the
				// number is not mistaken for degrees.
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
				if (mCompassUnits==0) rollFormat="%03.0f\u00b0";else
					rollFormat="%04.0f";
				break;
			case 6:
				captionXOffset=-getDipF(1f);
				captionYOffset=-(rollSize-getDipF(1f));
				if (mCompassUnits==0) rollFormat="\u00b0%03.0f";else
					rollFormat="%04.0f";
				break;
			case 8:
				captionXOffset=-getDipF(1f);
				captionYOffset=rollSize-getDipF(3f);
				if (mCompassUnits==0) rollFormat="\u00b0%03.0f";else
					rollFormat="%04.0f";
				break;
			default:
				captionXOffset=getDipF(1f);
				captionYOffset=rollSize-getDipF(3f);
				if (mCompassUnits==0) rollFormat="%03.0f\u00b0";else
					rollFormat="%04.0f";
				break;
			}
		
			if (mCompassUnits==0) {
				// Same rule as pitch: floor for degrees, so a small negative roll reads as 1 with
				// the right caption.
				Roll=(float)Math.floor(FieldCompassPlusActivity.this.mRoll);
			}
			else
			{
				// Degrees to mils (6400 mils per circle)
				Roll=(float)Math.round(FieldCompassPlusActivity.this.mRoll * 17.778);
			}
			
			// Cached like pitch so the string is reformatted only when the displayed number
			// changes.
			if (mOldRoll != Roll || mFormattedRoll==null) {
				if (Roll < 0) mFormattedRoll=String.format(rollFormat,-Roll);
				else mFormattedRoll=String.format(rollFormat,Roll);
				mOldRoll=Roll;
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Colour);
			textOut(mFormattedRoll,canvas,x,y,justification,rollSize,APP_COLOUR_BOLD);
			
			// Negative roll shows the right caption and positive roll the left one; zero shows
			// neither.
			if (mCompassUnits==0) {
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
			mBlur=new BlurMaskFilter(getDipF(2f),BlurMaskFilter.Blur.NORMAL);
			try {
			    // Software layer so the blur mask filter is drawn
			    Method setLayerTypeMethod = getClass().getMethod("setLayerType", int.class, Paint.class);
			    setLayerTypeMethod.invoke(this, 1, null);
			} catch (Exception e) {}			// setLayerType not available
		}
		
		@Override
	    public boolean onTouchEvent(MotionEvent event) {
			int ButtonHit;
			float x = event.getX();
		    float y = event.getY();

		    switch (event.getAction()) {
    	    case MotionEvent.ACTION_DOWN:
    	    case MotionEvent.ACTION_MOVE:
    	    	// Down and move only track which item is under the finger for highlighting; no
    	    	// action runs until the finger lifts.
    	    	mButtonHit=hitTestButton(x, y);
    	    	invalidate();
	    		break;
    	    case MotionEvent.ACTION_UP:
    	    	ButtonHit=hitTestButton(x, y);
    	    	// An action fires only if the finger lifts on the same item it was last over, so
    	    	// sliding off an item cancels it.
    	    	if (ButtonHit==mButtonHit)
    	    	{
        	    	switch (ButtonHit) {
        	    	case 2:	// clear bearings
    					hideMenu();
    		    		// -1 in each slot marks the stored bearings as cleared; the compass image
    		    		// and panel are flagged so they redraw without them.
    		    		mBearing[0]=-1f;mBearing[1]=-1f;mBearing[2]=-1f;
    	    			mCompassImageInvalid=true;
    		    		mCompassView.mPanelInvalid=true;
    		    		mScreenInvalid=true;
    		    		InvalidateViews();
        	    		break;
        	    		
        	    	case 5:	// about
        	    		hideMenu();
        	    		SetCurrentView(3);
        	    		break;

        	    	case 10:	// close
        	    		hideMenu();
        	    		break;
 
        	    	case 1:	// location services
        	    		hideMenu();
        	    		try {
        	    			// Starting the system location settings screen can throw where it is
        	    			// absent; the menu is already hidden either way.
        	    			Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        	    			startActivity(intent);
        	    		} catch (Exception e) {
    	        			// ignore if the settings screen is unavailable
    	        		}
        	    		break;
        	    		
        	    	case 4:	// settings
       	    			hideMenu();
       	    			Intent SettingIntent = new Intent().setClass(FieldCompassPlusActivity.this.mContext, AppSettings.class);
       	    			// Request code 1 identifies the settings screen's result when it returns.
       	    			startActivityForResult( SettingIntent, 1);
           	    		break;
        	    		
        	    	case 3:	// theme
       	    			hideMenu();
        	    		SetCurrentView(4);
        	    		break;

        	    	}
    	    	}
    			// The highlight is reset on every release, whether or not an action ran.
    			mButtonHit=0;
    			invalidate();
    			break;
			}
			return true;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			float MenuWidth=getSpF(200.0f);
			float MenuItemHeight=getResources().getDimension(R.dimen.toolbar_size);
			
			mViewBounds.left=0;
			mViewBounds.right=getWidth();
			mViewBounds.top=0;
			mViewBounds.bottom=mViewBounds.top+getHeight();

			clearButtonRects();
			
			// The menu is right-aligned with the view and starts one item height down; five item
			// heights tall for the five entries.
			mMenuBounds.left=mViewBounds.right-MenuWidth;
			mMenuBounds.right=mMenuBounds.left+MenuWidth;
			mMenuBounds.top=mViewBounds.top+MenuItemHeight;
			mMenuBounds.bottom=mMenuBounds.top+5*MenuItemHeight;
			
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);

			// The shadow rect is grown 3 sp toward the lower-left in portrait and lower-right in
			// landscape, blurred, then shrunk 2 sp so about 1 sp of shadow shows outside the
			// panel.
			if (mIsPortrate) {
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
			// The mask filter is cleared at once so the panel, lines and text drawn with the
			// shared paint are not blurred.
			mPaint.setMaskFilter(null);
			
			if (mIsPortrate) {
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
			canvas.drawLine(mMenuBounds.left,mMenuBounds.top+1*MenuItemHeight,mMenuBounds.right,mMenuBounds.top+1*MenuItemHeight,mPaint);
			canvas.drawLine(mMenuBounds.left,mMenuBounds.top+2*MenuItemHeight,mMenuBounds.right,mMenuBounds.top+2*MenuItemHeight,mPaint);
			canvas.drawLine(mMenuBounds.left,mMenuBounds.top+3*MenuItemHeight,mMenuBounds.right,mMenuBounds.top+3*MenuItemHeight,mPaint);
			canvas.drawLine(mMenuBounds.left,mMenuBounds.top+4*MenuItemHeight,mMenuBounds.right,mMenuBounds.top+4*MenuItemHeight,mPaint);
			
			mPaint.setStrokeWidth(0);
			drawPopupMenuItem(1,canvas,getResources().getString(R.string.caption_menu_location_services));
			drawPopupMenuItem(2,canvas,getResources().getString(R.string.caption_menu_clear_bearings));
			drawPopupMenuItem(3,canvas,getResources().getString(R.string.caption_menu_theme));
			drawPopupMenuItem(4,canvas,getResources().getString(R.string.caption_menu_settings));
			drawPopupMenuItem(5,canvas,getResources().getString(R.string.caption_menu_about));

			// Touching anywhere outside the items closes the menu
			setButtonRect(10, getCellRect(mViewBounds, 0f, 0f, 100f, 100f)); 
		}	
	
		private void drawPopupMenuItem(int Index,Canvas canvas, String Caption) {
			float MenuItemHeight=getResources().getDimension(R.dimen.toolbar_size);	
		
			// Item rects are snapped to whole pixels; item 1 starts at the menu top and each
			// following item one item height lower.
			mItemBounds.top=(int)(mMenuBounds.top+(Index-1)*MenuItemHeight);
			mItemBounds.bottom=(int)(mItemBounds.top+MenuItemHeight);
			mItemBounds.left = (int)(mMenuBounds.left);
			mItemBounds.right= (int)(mMenuBounds.right);
			setButtonRect(Index, mItemBounds);

			if (mButtonHit==Index) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(APP_COLOUR_MENU_SELECTED);
				canvas.drawRect(mItemBounds,mPaint);
			}
			
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setColor(APP_COLOUR_MENU_TEXT);
			textOut(Caption,canvas,mItemBounds.left+getSpF(23f),mItemBounds.top+(mItemBounds.bottom-mItemBounds.top)/2,1,getSpF(18.0f),false);
		}
		
		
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
	
	private class MyLocationListener implements LocationListener 
	{
	    public void onLocationChanged(Location loc) 
	    {
	        if (loc != null) {
	        	// Only non-null fixes are used; the location is copied so later changes to the
	        	// listener's object do not alter the stored fix.
	        	mCompassView.mPanelInvalid=true;
	        	mLocationValid=true;
	        	mLocation=new Location(loc);
	        	// Declination is taken from the fix only when automatic declination is on;
	        	// otherwise the existing value is kept.
	        	GeomagneticField geoField = new GeomagneticField((float)loc.getLatitude(),(float)loc.getLongitude(),(float)loc.getAltitude(),loc.getTime());
	        	if (mAutoDeclination) mDeclination=geoField.getDeclination();
	        	SetHeading();
	        	UpdateDataFields();
	        	InvalidateViews();
	        	// Recorded after the views are updated; this is the elapsed-realtime stamp of the
	        	// last accepted fix.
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
	        // Any status other than available drops the stored fix, while mLocationValid is left
	        // as it was.
	        if (status != LocationProvider.AVAILABLE) 
	        	mLocation=null;
	    }
	}	
}
