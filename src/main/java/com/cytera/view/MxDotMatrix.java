package com.cytera.view;

import android.graphics.Canvas;
import android.graphics.Paint;

// Class for drawing numbers in a 5x7 dot matrix font
// Sizing and alignment are MxSevenSegment's; every character, '.' included, has a cell 6/7 of its height wide: five
// columns of dots on a pitch of h/7 with half a pitch spare each side. Digits, '-' and '.' have glyphs; ' ' and
// unknown characters draw all 35 dots unlit.
public class MxDotMatrix extends MxSevenSegment {
	private static final String	DOT_CHARS = "0123456789-.";
	// Seven rows per glyph, top first, bit 4 is the leftmost column
	private static final int[]	DOT_ROWS = {
		0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E,	// 0
		0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E,	// 1
		0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F,	// 2
		0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E,	// 3
		0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02,	// 4
		0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E,	// 5
		0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E,	// 6
		0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08,	// 7
		0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E,	// 8
		0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C,	// 9
		0x00, 0x00, 0x00, 0x1F, 0x00, 0x00, 0x00,	// -
		0x00, 0x00, 0x00, 0x00, 0x00, 0x0C, 0x0C	// .
	};

	@Override
	float cellWidth(char c) {
		// Five dots on a pitch of h/7, plus half a pitch each side, make 6 pitches. So '.' and ' '
		// are as wide as a digit.
		return 6.0f / 7.0f;
	}

	@Override
	void drawChar(Canvas canvas, Paint paint, char c, float x, float y, float h) {
		int index = DOT_CHARS.indexOf(c);
		float pitch = h / 7.0f;

		for (int row = 0; row < 7; row++) {
			// Characters without a glyph have index -1 and draw every dot in mOffColour.
			int bits = index < 0 ? 0 : DOT_ROWS[index * 7 + row];

			for (int col = 0; col < 5; col++) {
				// 0x10 >> col walks from bit 4, the leftmost column, to bit 0.
				paint.setColor((bits & (0x10 >> col)) != 0 ? mOnColour : mOffColour);
				// Dot centres fall on whole pitches from x. A radius of 0.4 pitch leaves 0.2 pitch
				// between neighbouring dots.
				canvas.drawCircle(x + pitch * (col + 1), y + pitch * (row + 0.5f), pitch * 0.4f, paint);
			}
		}
	}
}
