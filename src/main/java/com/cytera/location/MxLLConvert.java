package com.cytera.location;

// Splits decimal degrees into degrees, minutes and seconds for display
public class MxLLConvert
{
	public double	mDecimal;			// input, decimal degrees
	public boolean	mNegative;			// true when mDecimal is below zero
	public double	mDegrees;			// whole degrees, with the sign of mDecimal
	public double	mMinutes;			// whole minutes
	public double	mSeconds;			// seconds, rounded to 0.01
	public double	mDecimalMinutes;	// minutes with fraction, rounded to 0.001

	// Sets the fields from mDecimal. Seconds are rounded to hundredths before the split, so a value
	// that would show as 60.00 seconds carries into the minutes and degrees instead.
	public void decimalToDMS()
	{
		mNegative = mDecimal < 0;
		double abs = Math.abs(mDecimal);
		// Rounding to hundredths of a second comes before the split, so 0.9999999 gives 360000 and
		// shows as 1 degree 0 minutes 0.00 seconds.
		long cs = Math.round(abs * 360000);		// hundredths of a second
		double deg = cs / 360000;
		mDegrees = mNegative ? -deg : deg;
		mMinutes = cs / 6000 % 60;
		mSeconds = cs % 6000 / 100.0;
		// Decimal minutes go with the same whole degrees, so they are kept within 0 to 59.999
		double dm = Math.round((abs - deg) * 60000) / 1000.0;
		// The clamp is needed because abs is unrounded. For 0.9999999, deg is 1 and dm comes out
		// below 0.
		mDecimalMinutes = Math.max(0, Math.min(59.999, dm));
	}
}
