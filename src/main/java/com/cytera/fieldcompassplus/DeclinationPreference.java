/*
 * Dialog preference for setting declination with a seek bar and two arrow buttons, or for handing
 * it to GPS through an auto check box. When the dialog view is built, the stored float is mapped
 * onto a 0..360 bar with 180 as zero. Each bar change recomputes the new value and its west or
 * east caption in the current compass units. Closing with the positive button persists the new
 * value unless auto is checked, then commits autodec and calls notifyChanged; any other close
 * stores nothing.
 */
package com.cytera.fieldcompassplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

public class DeclinationPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener 
{
	private SeekBar mBar;
	/**
	 * mOldDeclination is the value loaded when the dialog opens; mNewDeclination is the bar
	 * position minus 180, updated on every progress change and persisted on the positive button.
	 */
	private float mOldDeclination, mNewDeclination;
	private TextView mValueText;
	private CheckBox mAuto;
	private ImageButton mLeftArrow, mRightArrow;
	/**
	 * Read once each time the dialog view is built; it chooses degrees or mils for the caption.
	 */
	private int mUnits;

	
	public DeclinationPreference(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
	} 

	@Override 
	protected View onCreateDialogView() 
	{ 
		LayoutInflater inflater;
		
		if (shouldPersist()) 
		{            
			// Used as the fallback when nothing is stored, it maps the bar to progress 180, which
			// is zero declination.
			mOldDeclination = getPersistedFloat(0);
		}  

		// Get compass units
		mUnits = Integer.parseInt(getSharedPreferences().getString("compass_units", "0"));
		
		// Get layout 
	   inflater = LayoutInflater.from(getContext());
		View container = inflater.inflate(R.layout.declination, null);
		
		// Get auto check box
		mAuto = (CheckBox)container.findViewById(R.id.auto); 
		
		// Get declination caption text
		mValueText = (TextView)container.findViewById(R.id.declination_caption);

		// Get declination bar and set it up
		mBar = (SeekBar)container.findViewById(R.id.declination_seek);
		mBar.setOnSeekBarChangeListener(this);
		mBar.setMax(360);
		// The cast truncates toward zero, so a stored 12.7 puts the bar at 192 and a stored -12.7
		// at 168.
		mBar.setProgress( (int)mOldDeclination + 180 );

		// Get decrement and increment buttons
		mLeftArrow = (ImageButton)container.findViewById(R.id.dec_dec);
		mLeftArrow.setOnClickListener(mLeftArrowClickListener);
		mRightArrow = (ImageButton)container.findViewById(R.id.inc_dec);
		mRightArrow.setOnClickListener(mRightArrowClickListener);

		// Set enable/disabled state of bar and buttons
		boolean auto = getSharedPreferences().getBoolean("autodec", false);
		mAuto.setChecked(auto);
		// Toggling auto only greys out or re-enables the controls; nothing is saved until the
		// dialog closes with the positive button.
		mAuto.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(isChecked)
				{
					mBar.setEnabled(false);
					mLeftArrow.setEnabled(false);
					mRightArrow.setEnabled(false);
					mValueText.setTextColor(Color.GRAY);
				}
				else
				{
					mBar.setEnabled(true);
					mLeftArrow.setEnabled(true);
					mRightArrow.setEnabled(true);
					mValueText.setTextColor(Color.WHITE);
				}
			}
		  }
		);

		// Set enabled state now
		if(auto)
		{
			mBar.setEnabled(false);
			mLeftArrow.setEnabled(false);
			mRightArrow.setEnabled(false);
			mValueText.setTextColor(Color.GRAY);
		}
		else
		{
			mBar.setEnabled(true);
			mLeftArrow.setEnabled(true);
			mRightArrow.setEnabled(true);
			mValueText.setTextColor(Color.WHITE);
		}
		
		return container;
	} 

	@Override 
	protected void onBindDialogView(View v) 
	{ 
		super.onBindDialogView(v); 
		
		mBar.setMax(360); 
		mBar.setProgress( (int)mOldDeclination + 180 ); 
	} 

	@Override 
	protected void onDialogClosed(boolean positiveResult)
	{ 
		if(positiveResult)
		{
			// Only update declination if not auto
			if(!mAuto.isChecked())
			{
				// Stores the last value from onProgressChanged, so the saved declination is a
				// whole number of degrees.
				persistFloat(mNewDeclination); 
			}
			
			// Set auto preference
			SharedPreferences.Editor editor = getSharedPreferences().edit();
			editor.putBoolean("autodec", mAuto.isChecked());
			// commit writes before notifyChanged, so the item is redrawn with the new auto setting
			// in place.
			editor.commit();

			notifyChanged();
		}
		super.onDialogClosed(positiveResult);
	} 
	
   private final OnClickListener mLeftArrowClickListener = new OnClickListener() 
   {
       public void onClick(View v) 
       {
           try 
           { 
        	   	 // SeekBar clamps progress to 0..max, so pressing an arrow at either end leaves
        	   	 // the value unchanged.
        	   	 mBar.setProgress(mBar.getProgress() - 1);
           } 
           catch (Exception e) 
           { 
           }
       }
   };
   private final OnClickListener mRightArrowClickListener = new OnClickListener() 
   {
       public void onClick(View v) 
       {
           try 
           { 
        	   	 mBar.setProgress(mBar.getProgress() + 1);
           } 
           catch (Exception e) 
           { 
           }
       }
   };
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Progress 0..360 maps to -180..180 degrees; for mils the figure is scaled by 17.778 and
		// rounded, so progress 177 gives -3, shown as 3 ° west or 53 mils west.
		mNewDeclination = progress - 180;
		
		if (mNewDeclination < 0.0f)
		{
			if (mUnits == RootView.COMPASS_UNITS_DEGREES)
			{
				mValueText.setText(String.valueOf(-(int)mNewDeclination) + " \u00B0 west");
			}
			else
			{
				mValueText.setText(String.valueOf( -(int)Math.round(mNewDeclination * 17.778)) + " mils west");
			}
		}
		else	
		{
			if (mUnits == RootView.COMPASS_UNITS_DEGREES)
			{
				mValueText.setText(String.valueOf((int)mNewDeclination) + " \u00B0 east");
			}
			else
			{
				mValueText.setText(String.valueOf((int)Math.round(mNewDeclination * 17.778)) + " mils east");
			}
		}
	}	
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		
	}
	
}
