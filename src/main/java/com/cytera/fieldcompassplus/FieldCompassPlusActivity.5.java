package com.cytera.fieldcompassplus;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.Time;

/**
 * Activity whose views display a heading and up to three stored bearing records.
 */
public class FieldCompassPlusActivity extends Activity
{
	//------------------------------------------------------------------------------------
	// Application state
	//------------------------------------------------------------------------------------
	private static float[] mBearing = new float[3];
	/**
	 * Back bearings are kept per record, in the same slot order as mBearing (slot 0 is record 1).
	 */
	private static float[] mBackBearing = new float[3];
	/**
	 * Capture time of each record in milliseconds, read through Time.set(long) when the record's
	 * row is drawn.
	 */
	private static long[] mBearingTime = new long[3];
	private float mHeading, mDeclination;

	//------------------------------------------------------------------------------------
	// Compass view
	//------------------------------------------------------------------------------------
	private class CompassView extends RootView
	{
		// ----------------------------------------------------------------------------
        // Draw the Bearings cell
	    //-----------------------------------------------------------------------------
	    private void drawBearingsCell(Canvas canvas, RectF rcCell)
	    {
	    	// One Time instance is reused for all three rows. Each row calls set() again before
	    	// reading weekDay and the clock fields.
	    	Time UTime = new Time();
	    	Rect rcText = new Rect();
	    	String sValue, sDay, sField;
	    	float height, width, x, y, heightField;
	    	
	    	// A null cell draws nothing, not even the column captions.
	    	if (rcCell != null)
	    	{
	    		//-----------------------------------------------------------------
	            // Render cell title area
	    		//-----------------------------------------------------------------
	    		mPaint.setAntiAlias(true);
	  	    	mPaint.setColor(MX_COLOUR_FIELD_FORE);
	  	    	mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	  	    	textOut(getResources().getString(R.string.caption_bearing), canvas, rcCell.left, rcCell.top, 2, getDipF(12), false);
	  	    	textOut(getResources().getString(R.string.caption_direct), canvas, rcCell.left + (float)getDip(80), rcCell.top, 5, getDipF(12), false);
	  	    	textOut(getResources().getString(R.string.caption_back), canvas, rcCell.left + (float)getDip(140), rcCell.top, 5, getDipF(12), false);
	  	    	// The time column is measured back from the right edge, so it keeps clear of the
	  	    	// bearing columns however wide the cell is.
	  	    	textOut(getResources().getString(R.string.caption_time_taken), canvas, rcCell.right - getDipF(2.5f), rcCell.top, 8, getDipF(12), false);
	  	    	
	    		//-----------------------------------------------------------------
	            // Render the three records
	    		//-----------------------------------------------------------------
	  	    	height = rcCell.bottom - rcCell.top - getDipF(15);
	  	    	width = rcCell.right - rcCell.left;
	  	    	heightField = getDipF(16);
	  	    	
	  	    	// Record 1
	  	    	mPaint.setColor(APP_COLOUR_TEXT);
	  	    	x = rcCell.left + (float)getDip(20);
	  	    	// The rows sit at 1/6, 3/6 and 5/6 of the remaining height, the centres of three
	  	    	// equal bands. With height = 90 they fall 15, 45 and 75 below the caption strip.
	  	    	y = (rcCell.top) + (height / 6) + getDipF(15);
	  	    	drawBearingSymbol(canvas, 1, x, y, getDip(14), APP_COLOUR_BEARING_FORE_1, APP_COLOUR_BEARING_BACK_1);
	  	    	
	  	    	x = rcCell.left + (float)getDip(80);
	  	    	// mNorthReference 1 prints the stored value with an M suffix. Any other value adds
	  	    	// mDeclination, runs the sum through fixupBearing, and prints a T suffix.
	  	    	// mCompassUnits 0 prints whole degrees padded to three digits. Otherwise the value
	  	    	// is multiplied by 17.778, rounded, and padded to four digits, so 90 becomes 1600
	  	    	// ("1600 M").
	  	    	if (mNorthReference == 1) // Mag N
	  	    		if (mCompassUnits == 0)
	  	    			sField = (String.format("%03.0f\u00b0M",mBearing[0]));
	  	    		else
	  	    			sField = (String.format("%04d M",Math.round(mBearing[0] * 17.778)));
	  	    	else // True N
	  	    		if (mCompassUnits == 0)
	  	    			sField = (String.format("%03.0f\u00b0T",fixupBearing(mBearing[0] + mDeclination)));
	  	    		else
	  	    			sField = (String.format("%04d T",Math.round(fixupBearing(mBearing[0] + mDeclination) * 17.778)));
	  	    	
	  	    	// A bearing of exactly -1 marks an empty record. The row shows zeroed placeholders
	  	    	// in the disabled colour in place of the formatted value, while keeping the same
	  	    	// unit and north suffix.
	  	    	if (mBearing[0] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == 0)
		  	    		if (mNorthReference == 1)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == 1)
		  	    			textOut("0000 M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("0000 T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	else
	  	    	{
	  	    		// The colour has to be reset here, because an empty earlier row or the caption
	  	    		// step may have left the paint set to another colour.
	  	    		mPaint.setColor(APP_COLOUR_TEXT);
	  	    		textOut(sField, canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	
	  	    	x = rcCell.left + (float)getDip(140);
	  	    	if (mNorthReference == 1) // Mag N
	  	    		if (mCompassUnits == 0)
  	    				sValue = String.format("%03.0f\u00b0M",mBackBearing[0]);
  	    			else
  	    				sValue = String.format("%04d M",Math.round(mBackBearing[0] * 17.778));
	  	    	else // True N
	  	    		if (mCompassUnits == 0)
  	    				sValue = String.format("%03.0f\u00b0T",fixupBearing(mBackBearing[0] + mDeclination));
  	    			else
  	    				sValue = String.format("%04d T",Math.round(fixupBearing(mBackBearing[0] + mDeclination) * 17.778));
	  	    	
	  	    	// Whether the back bearing is drawn as empty depends on the record's direct
	  	    	// bearing slot, not on the mBackBearing value.
	  	    	if (mBearing[0] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == 0)
		  	    		if (mNorthReference == 1)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == 1)
		  	    			textOut("0000 M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("0000 T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	else
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT);
	  	    		textOut(sValue, canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
	  	    	}
	  	    	
	  	    	// Time.set(long) takes milliseconds, so mBearingTime must hold a millisecond
	  	    	// timestamp.
	  	    	UTime.set(mBearingTime[0]);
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
	  	    		// The default case cannot occur for a value weekDay actually produces. It only
	  	    		// guarantees that sDay is assigned before it is used.
	  	    		default :
	  	    			sDay = getResources().getString(R.string.caption_day0_short);
	  	    			break;
	  	    	}
	  	    	x = rcCell.right - (float)getDip(5);
	  	    	// The text reads as a short day name and a 24-hour time, for example "Mon
	  	    	// 09:05:07". No date is shown.
	  	    	sValue = String.format("%s %02d:%02d:%02d", sDay, UTime.hour, UTime.minute, UTime.second);
	  	    			  	    			
	  	    	// Empty records show a fixed placeholder with the same layout as a real time, so
	  	    	// the column does not shift.
	  	    	if (mBearing[0] == -1)
	  	    		textOut("--- 00:00:00",canvas, x, y, 7, heightField, APP_COLOUR_BOLD);
	  	    	else
	  	    		textOut(sValue,canvas, x, y, 7, heightField, APP_COLOUR_BOLD);

	  	    	// Record 2
	  	    	x = rcCell.left + (float)getDip(20);
	  	    	// The second row uses the middle band (3/6 of height). The formatting steps below
	  	    	// repeat record 1 with slot 1.
	  	    	y = (rcCell.top) + ((3 * height) / 6) + getDipF(15);
	  	    	drawBearingSymbol(canvas, 2, x, y, getDip(14), APP_COLOUR_BEARING_FORE_2, APP_COLOUR_BEARING_BACK_2);
	  	    	
	  	    	x = rcCell.left + (float)getDip(80);
	  	    	if (mNorthReference == 1) // Mag N
	  	    		if (mCompassUnits == 0)
	  	    			sValue = (String.format("%03.0f\u00b0M",mBearing[1]));
	  	    		else
	  	    			sValue = (String.format("%04d M",Math.round(mBearing[1] * 17.778)));
	  	    	else // True N
	  	    		if (mCompassUnits == 0)
	  	    			sValue = (String.format("%03.0f\u00b0T",fixupBearing(mBearing[1] + mDeclination)));
	  	    		else
	  	    			sValue = (String.format("%04d T",Math.round(fixupBearing(mBearing[1] + mDeclination) * 17.778)));
	  	    	
	  	    	if (mBearing[1] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == 0)
		  	    		if (mNorthReference == 1)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == 1)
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
	  	    	if (mNorthReference == 1) // Mag N
	  	    		if (mCompassUnits == 0)
  	    				sValue = String.format("%03.0f\u00b0M",mBackBearing[1]);
  	    			else
  	    				sValue = String.format("%04d M",Math.round(mBackBearing[1] * 17.778));
	  	    	else // True N
	  	    		if (mCompassUnits == 0)
  	    				sValue = String.format("%03.0f\u00b0T",fixupBearing(mBackBearing[1] + mDeclination));
  	    			else
  	    				sValue = String.format("%04d T",Math.round(fixupBearing(mBackBearing[1] + mDeclination) * 17.778));
	  	    	
	  	    	if (mBearing[1] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == 0)
		  	    		if (mNorthReference == 1)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == 1)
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
	  	    	// The third row uses the lowest band (5/6 of height) and slot 2.
	  	    	y = (rcCell.top) + ((5 * height) / 6) + getDipF(15);
	  	    	drawBearingSymbol(canvas, 3, x, y, getDip(14), APP_COLOUR_BEARING_FORE_3, APP_COLOUR_BEARING_BACK_3);
	  	    	
	  	    	x = rcCell.left + (float)getDip(80);
	  	    	if (mNorthReference == 1) // Mag N
	  	    		if (mCompassUnits == 0)
	  	    			sValue = (String.format("%03.0f\u00b0M",mBearing[2]));
	  	    		else
	  	    			sValue = (String.format("%04d M",Math.round(mBearing[2] * 17.778)));
	  	    	else // True N
	  	    		if (mCompassUnits == 0)
	  	    			sValue = (String.format("%03.0f\u00b0T",fixupBearing(mBearing[2] + mDeclination)));
	  	    		else
	  	    			sValue = (String.format("%04d T",Math.round(fixupBearing(mBearing[2] + mDeclination) * 17.778)));
	  	    	
	  	    	if (mBearing[2] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == 0)
		  	    		if (mNorthReference == 1)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == 1)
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
	  	    	if (mNorthReference == 1) // Mag N
	  	    		if (mCompassUnits == 0)
  	    				sValue = String.format("%03.0f\u00b0M",mBackBearing[2]);
  	    			else
  	    				sValue = String.format("%04d M",Math.round(mBackBearing[2] * 17.778));
	  	    	else // True N
	  	    		if (mCompassUnits == 0)
  	    				sValue = String.format("%03.0f\u00b0T",fixupBearing(mBackBearing[2] + mDeclination));
  	    			else
  	    				sValue = String.format("%04d T",Math.round(fixupBearing(mBackBearing[2] + mDeclination) * 17.778));
	  	    	
	  	    	if (mBearing[2] == -1)
	  	    	{
	  	    		mPaint.setColor(APP_COLOUR_TEXT_DISABLED);
		  	    	if (mCompassUnits == 0)
		  	    		if (mNorthReference == 1)
		  	    			textOut("000\u00b0M", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    		else
		  	    			textOut("000\u00b0T", canvas, x, y, 4, heightField, APP_COLOUR_BOLD);
		  	    	else
		  	    		if (mNorthReference == 1)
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
			// Button geometry is derived from the toolbar rectangle on every call. Nothing is
			// cached between draws.
			RectF rcButton = new RectF();
			float fWidth,fHeight, ew, eh;
			
			fWidth = rcToolbar.right - rcToolbar.left;
			fHeight = rcToolbar.bottom - rcToolbar.top;
			
			// The toolbar's shape decides the layout. A wider-than-tall toolbar splits its width
			// into ButtonCount equal buttons. Otherwise the height is split. A square toolbar
			// falls into the stacked branch.
			if (fWidth > fHeight) // Buttons are side by side
			{
				rcButton.top = (int)rcToolbar.top;
				rcButton.bottom = (int)rcToolbar.bottom;
				// Position is zero-based. For example, a 300-wide toolbar with 3 buttons puts
				// Position 2 at left + 200 to left + 300. The edges are truncated to whole pixels.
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
			
			// The highlight is painted before the symbol so that the symbol stays on top.
			if (Selected)
			{
				mPaint.setAntiAlias(true);
				mPaint.setColor(APP_COLOUR_MENU_SELECTED);
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawRect(rcButton, mPaint);
			}
			
			if (rcButton != null)
	    	{
	    		// An Index of -1 draws the button without registering its rectangle through
	    		// setButtonRect.
	    		if (Index != -1)
	    			setButtonRect(Index, rcButton);
	  	    	
	  	    	ew = (rcButton.right - rcButton.left);
	  	    	eh = (rcButton.bottom - rcButton.top);
	  	    	
	  	    	// ew and eh are reused to hold the button's centre point, where the symbol is
	  	    	// drawn.
	  	    	ew = rcButton.left + (ew / 2);
	  	    	eh = rcButton.top + (eh / 2);
	  	    	
	  	    	// Only symbols 1 to 3 have colours. Any other value leaves just the highlight, if
	  	    	// one was drawn.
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
	    	// getCellInnerRect may return null. In that case no compass is drawn and the method
	    	// returns null.
	    	RectF rcCell = getCellInnerRect(rcGrid, row, col, rowSpan, colSpan);
	    	if (rcCell != null)
	    	{
	    		RectF rcCompassDial = new RectF();
	    		// The inset pulls the dial 5 dip in from the sides and 10 dip from the top and
	    		// bottom. This changes rcCell in place.
	    		rcCell.inset(getDip(5), getDip(10));
	    		// The returned rectangle is whatever drawCompass reports for the centre panel,
	    		// computed from the current mHeading.
	    		rcCenterPanel = drawCompass(index, canvas, rcCell, mHeading, MX_COLOUR_BACK);
	    	}
	    	return rcCenterPanel;
	    }
	}    
}
