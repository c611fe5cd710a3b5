package com.cytera.fieldcompassplus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.SensorManager;
import com.cytera.view.MxNumberSeven;

public class FieldCompassPlusActivity extends Activity {
	// Bearings array, -1 marks an unset bearing
	private static float[] mBearing = new float[3];
	private static boolean mLocationValid = false;
	private static boolean mShowBearings = true;
	private static boolean mUseGps = true;
	private static boolean mAutoDeclination = false;
	private float mDeclination;
	private float mHeading;
	private int mMagneticAccuracy;
	private int mCompassMainField = 0;

	private class CompassView extends RootView {
		// Formatted numeric strings
		private String mFormattedDeclination;
		private String mFormattedHeading;
		private String mFormattedOrientation;
		
		private MxNumberSeven mBearingField = new MxNumberSeven(); 
		private double mOldHeading;
		private double mOldDeclination;
		
		// Draw compass
		public RectF drawCompass(int buttonId, Canvas canvas, RectF rcBounds,
				float rotation, int colour) {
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
				if (mCompassImageBuffer.getWidth() != cellWidth
						|| mCompassImageBuffer.getHeight() != cellHeight) {
					mCompassImageInvalid = true;
				}
			} else
				mCompassImageInvalid = true;

			// If image invalid then redraw dial
			if (mCompassImageInvalid) {
				mCompassImageInvalid = false;
				mCompassImageBuffer = Bitmap.createBitmap(
						(int) (rcBounds.right - rcBounds.left), (int) (rcBounds.bottom
								- rcBounds.top), Bitmap.Config.ARGB_8888);
				Canvas bmpCanvas = new Canvas(mCompassImageBuffer);

				drawCompassRing(bmpCanvas, cellWidth / 2.0f,
						cellHeight / 2.0f, radius);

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
			float centrePanelRadius = radius
					- (getDipF(8) + pointerHeight);
			float xCentre = rcBounds.left
					+ (rcBounds.right - rcBounds.left) / 2.0f;
			float yCentre = rcBounds.top
					+ (rcBounds.bottom - rcBounds.top) / 2.0f;

			// Build button rectangle
			if (buttonId != -1) {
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
			if (mNorthReference == 0)
				textOut("T", canvas, xPos, yPos
						- centrePanelRadius - getDipF(9),
						4, getDip(12), true);
			else
				textOut("M", canvas, xPos, yPos
						- centrePanelRadius - getDipF(9),
						4, getDip(12), true);

			// Draw centring oval outer circle
			mPaint.setColor(MX_COLOUR_DIAL_FORE1);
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

		private void drawBearingSymbols(Canvas canvas, float xCentre,
				float yCentre, float radius) {
			double bearing;
			float xPos;
			float yPos;
			double cosValue;
			double sinValue;

			for (int i = 0; i < 3; i++) {
				if (mBearing[i] != -1.0f) {
					// Determine bearing
					if (mNorthReference == 1)
						bearing = (double) mBearing[i];
					else
						bearing = mBearing[i] + mDeclination;
					if (bearing < 0.0)
						bearing += 360.0;

					// Position on the ring
					cosValue = Math.cos((double) (0.01745329 * (90.0 - bearing)));
					sinValue = Math.sin((double) (0.01745329 * (90.0 - bearing)));

					// Get arrow symbol centre
					xPos = xCentre
							+ ((int) ((radius - getDip(22)) * cosValue));
					yPos = yCentre
							- ((int) ((radius - getDip(22)) * sinValue));

					// Need to rotate canvas
					canvas.save();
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
			float textSize = getDipF(14);

			mPaint.setColor(MX_COLOUR_FIELD_FORE);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			// Different captions depending on compass field
			switch (mCompassMainField) {
			case 0:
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

			if (!mUseGps)
				textOut("GPS OFF", canvas, rcCell.left + (rcCell.right - rcCell.left) / 2.0f,
						rcCell.top, 5, getDipF(15), true);
		}

		// Draw four corner fields depending on mCompassMainField
		private void drawCornerFields(Canvas canvas, RectF rcCell) {
			switch (mCompassMainField) {
			case 0:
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
				if (mCompassUnits == 0)
					bearingHeight = getFieldTextHeight(canvas, rcCell, "888",
							3, false);
				else
					bearingHeight = getFieldTextHeight(canvas, rcCell, "8888",
							4, false);
			}

			// Get number field rectangle
			float xCentre = rcCell.left + (rcCell.right - rcCell.left) / 2.0f;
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
			rcSpeed.top = (int) (yCentre - (speedHeight / 2.0f));
			rcSpeed.bottom = (int) ((speedHeight / 2.0f) + yCentre);
			rcSpeed.left = rcCell.left;
			rcSpeed.right = rcCell.right;

			// Show calibration help while the magnetic sensor is unreliable
			if (mMagneticAccuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
				// Inset rectangle
				if (mFieldTextFont == 1)
					rcBearing.inset(0, -getDip(4));
				else
					rcBearing.inset(0, getDip(4));

				// Caption text colour and style
				mPaint.setColor(MX_COLOUR_FIELD_FORE);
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
				drawScaledAppImage(canvas, mPaint, 4, rcBearing, APP_COLOUR_TEXT);
			} else {
				int cellType = mCompassMainField;

				// Compass in degrees
				// ==================
				if (mCompassUnits == 0) {
					// Draw text labels
					float textSize = getDipF(16);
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
					if (mFieldTextFont == 1) {
						mBearingField.mShowOff = false;
						mBearingField.SetColour(APP_COLOUR_TEXT);
						mBearingField.SetValue(mHeading, 3, 0);
						mBearingField.DrawF(canvas, mPaint, rcBearing);
					} else {
						if (mOldHeading != mHeading
								|| mFormattedHeading == null) {
							mFormattedHeading = String.format("%03.0f",
									(float) mHeading);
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
					if (mFieldTextFont == 1) {
						mBearingField.mShowOff = false;
						mBearingField.SetColour(APP_COLOUR_TEXT);
						mBearingField.SetValue(mHeading * 17.778f, 4, 0);
						mBearingField.DrawF(canvas, mPaint, rcBearing);
					} else {
						if (mOldHeading != mHeading
								|| mFormattedHeading == null) {
							mFormattedHeading = String.format("%04.0f",
									(float) (mHeading * 17.778f));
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
				if (mCompassUnits == 0)
					formatString = "%03d\u00b0";
				else
					formatString = "%04d";
				break;

			case 6:
				yCaptionOffset = -(textSize - getDipF(1));
				xCaptionOffset = -getDipF(1);
				if (mCompassUnits == 0)
					formatString = "\u00b0%03d";
				else
					formatString = "%04d";
				break;

			case 8:
				yCaptionOffset = textSize - getDipF(3);
				xCaptionOffset = -getDipF(1);
				if (mCompassUnits == 0)
					formatString = "\u00b0%03.1f";
				else
					formatString = "%04.0f";
				break;

			default:
				yCaptionOffset = textSize - getDipF(3);
				xCaptionOffset = getDipF(1);
				if (mCompassUnits == 0)
					formatString = "%03df\u00b0";
				else
					formatString = "%04d";
			}

			// Get declination to show
			double declination;
			if (mCompassUnits == 0)
				declination = mDeclination;
			else
				declination = mDeclination * 17.778f;
			
			// Is declination auto or manual
			int declinationColour;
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

			if (mCompassUnits == 0) {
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
	}
}
