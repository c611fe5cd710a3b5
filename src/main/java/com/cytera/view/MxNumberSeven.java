package com.cytera.view;

import java.util.Locale;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

// Class for a number drawn in the seven segment font, sized to fill its rectangle
public class MxNumberSeven {
	public boolean					mShowOff = true;	// false: unlit segments are not drawn

	private final MxSevenSegment	mSegments = new MxSevenSegment();
	private int						mColour = Color.WHITE;
	private String					mText = "";

	// Set the colour of lit segments; unlit ones are the same colour at alpha 30, RootView's usual segment alpha
	public void SetColour(int colour) {
		mColour = colour;
	}

	// Set the number shown, with leading zeros to digits integer places and decimals places after the point
	// Formatting and rounding are String.format's (half up, Locale.US), so 7.4 with 3,0 gives "007" and 359.6 gives
	// "360", as the plain text heading does. A minus sign comes before the zeros: -7.4 gives "-007".
	public void SetValue(float value, int digits, int decimals) {
		// The width passed to %0 counts the point, the decimals and the '-'. So -7.4 with 3,0
		// gives width 4, "-007", and 7.4 with 3,1 gives width 5, "007.4".
		int width = Math.max(1, digits + (decimals > 0 ? decimals + 1 : 0) + (value < 0 ? 1 : 0));

		mText = String.format(Locale.US, "%0" + width + "." + decimals + "f", value);
	}

	// Draw the number as large as fits in rect, centred
	// paint is unused: the segments have their own fill paint, so the caller's paint is left as it was.
	public void DrawF(Canvas canvas, Paint paint, RectF rect) {
		mSegments.mOnColour = mColour;
		// Unlit segments are the lit colour at alpha 30, or not drawn at all when mShowOff is
		// false.
		mSegments.mOffColour = mShowOff ? Color.argb(30, Color.red(mColour), Color.green(mColour), Color.blue(mColour))
				: Color.TRANSPARENT;
		// Alignment 4 centres both ways. With minDigits and size at 0, the text shrinks freely to
		// fit rect.
		mSegments.DrawTextF(canvas, mText, rect, 4, 0, 0);
	}
}
