package com.cytera.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

// Class for drawing numbers in a seven segment font
// Cell geometry, in character heights h: a digit cell is 0.6h wide with segments h/8 thick, a '.' cell is 0.25h
// wide. Digits, '-' and ' ' draw as seven segments (' ' and unknown characters all unlit). MxDotMatrix reuses
// the sizing and alignment here with its own cells through cellWidth and drawChar.
public class MxSevenSegment {
	public int						mOnColour = Color.WHITE;		// Lit segments
	public int						mOffColour = Color.TRANSPARENT;	// Unlit segments

	private final Paint				mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path				mPath = new Path();

	// Lit segments of "0123456789-": bit 0 is a (top), b to f run clockwise, bit 6 is g (middle)
	private static final String		SEG_CHARS = "0123456789-";
	/**
	 * In the same order as SEG_CHARS. For example, '1' is 0x06: segments b and c.
	 */
	private static final int[]		SEG_BITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F, 0x40};
	// Ends of segments a to g as indexes into {left, right} and {top, middle, bottom} centre lines
	private static final int[][]	SEG_ENDS = {{0,0,1,0}, {1,0,1,1}, {1,1,1,2}, {0,2,1,2}, {0,1,0,2}, {0,0,0,1}, {0,1,1,1}};

	// Largest character height at which value fits in field
	// The value is measured padded with leading blanks to minDigits digit cells ('.' does not count), as DrawTextF
	// draws it. size is the smallest character height: a field too small for it gets size and the text overflows.
	// canvas is unused and kept to match RootView's getTextHeight.
	public float GetTextHeightF(Canvas canvas, String value, RectF field, int minDigits, float size) {
		float units = widthUnits(pad(value, minDigits));
		float height = field.height();

		// units * height is the text width at that height. "12.5" is 3 * 0.6 + 0.25 = 2.05 units,
		// so a 100 x 50 field gives height 100 / 2.05 = 48.8.
		if (units > 0 && field.width() < units * height)
			height = field.width() / units;

		// size is a floor, so a field too narrow for it lets the text overflow.
		return Math.max(height, size);
	}

	// Draw value in field at the height GetTextHeightF gives
	// Alignment is RootView's 3x3 code: 0-2 left, 3-5 centre, 6-8 right, and within each bottom, centre, top (as in
	// drawAppImage); values outside 0-8 give centre left, drawAppImage's default. Leading blank cells up to minDigits
	// draw unlit. size is the smallest character height, as in GetTextHeightF.
	public void DrawTextF(Canvas canvas, String value, RectF field, int alignment, int minDigits, int size) {
		String text = pad(value, minDigits);
		// value goes in unpadded because GetTextHeightF pads it again with the same minDigits.
		float h = GetTextHeightF(canvas, value, field, minDigits, size);
		float w = widthUnits(text) * h;

		if (alignment < 0 || alignment > 8)
			alignment = 1;

		// alignment / 3 is 0, 1 or 2, taking none, half or all of the spare width.
		float x = field.left + (field.width() - w) * (alignment / 3) / 2.0f;
		// alignment % 3 is 0, 1 or 2, which puts the text at the bottom, in the middle or at the
		// top.
		float y = field.bottom - h - (field.height() - h) * (alignment % 3) / 2.0f;

		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			drawChar(canvas, mPaint, c, x, y, h);
			x += cellWidth(c) * h;
		}
	}

	// Width of the cell for character c, in character heights
	float cellWidth(char c) {
		return c == '.' ? 0.25f : 0.6f;
	}

	// Draw character c in its cell with top left corner x,y and character height h
	void drawChar(Canvas canvas, Paint paint, char c, float x, float y, float h) {
		float t = h / 8.0f;

		if (c == '.') {
			// A square dot one segment thick, centred at the foot of its cell
			paint.setColor(mOnColour);
			// The centre is 0.125h, the middle of the 0.25h cell.
			canvas.drawRect(x + 0.125f * h - t / 2, y + h - t, x + 0.125f * h + t / 2, y + h, paint);
			return;
		}

		// Segment centre lines: the glyph is inset t/2 from each side of its cell
		float[] xs = {x + t, x + 0.6f * h - t};
		float[] ys = {y + t / 2, y + h / 2, y + h - t / 2};
		int index = SEG_CHARS.indexOf(c);
		int bits = index < 0 ? 0 : SEG_BITS[index];

		for (int s = 0; s < 7; s++) {
			int[] e = SEG_ENDS[s];
			// Unlit segments are still drawn in mOffColour, which is transparent unless a caller
			// sets it.
			paint.setColor((bits & (1 << s)) != 0 ? mOnColour : mOffColour);
			drawSegment(canvas, paint, xs[e[0]], ys[e[1]], xs[e[2]], ys[e[3]], t);
		}
	}

	// Draw one horizontal or vertical segment as a pointed hexagon, t thick, with gaps at its ends
	private void drawSegment(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2, float t) {
		// Segments are only horizontal or vertical, so one of dx and dy is always 0.
		float dx = Math.signum(x2 - x1), dy = Math.signum(y2 - y1);	// Along the segment
		// Each end stops g short of the centre line's end, leaving a gap of t/2 between segments
		// that meet.
		float g = t / 4, half = t / 2;

		mPath.reset();
		mPath.moveTo(x1 + g * dx, y1 + g * dy);
		// The first three points run along one side of the centre line, from the end point out to
		// half the thickness. The last two points return along the other side.
		mPath.lineTo(x1 + (g + half) * dx - half * dy, y1 + (g + half) * dy + half * dx);
		mPath.lineTo(x2 - (g + half) * dx - half * dy, y2 - (g + half) * dy + half * dx);
		mPath.lineTo(x2 - g * dx, y2 - g * dy);
		mPath.lineTo(x2 - (g + half) * dx + half * dy, y2 - (g + half) * dy - half * dx);
		mPath.lineTo(x1 + (g + half) * dx + half * dy, y1 + (g + half) * dy - half * dx);
		mPath.close();
		canvas.drawPath(mPath, paint);
	}

	// Pad value with leading blanks to minDigits cells other than '.'
	private static String pad(String value, int minDigits) {
		// '.' is removed from the count because padding counts digit cells only.
		int cells = value.replace(".", "").length();
		StringBuilder text = new StringBuilder();

		// No blanks are added when value already has minDigits cells or more.
		for (int i = cells; i < minDigits; i++)
			text.append(' ');

		return text.append(value).toString();
	}

	// Width of text in character heights
	private float widthUnits(String text) {
		float units = 0;

		for (int i = 0; i < text.length(); i++)
			units += cellWidth(text.charAt(i));

		return units;
	}
}
