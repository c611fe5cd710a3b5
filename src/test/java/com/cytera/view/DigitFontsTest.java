/*
 * Draws digits from MxSevenSegment, MxDotMatrix and MxNumberSeven into a 400 by 200 bitmap under
 * Robolectric's native graphics and checks the pixels. Lit segments are painted red and unlit ones
 * blue. A flood fill counts the separate blobs of each colour, so the counts tell how many
 * segments or dots were drawn in each state.
 */
package com.cytera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.function.IntPredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// Rules of the seven segment, dot matrix and number fonts, drawn into real bitmaps
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DigitFontsTest {

	private static final RectF FIELD = new RectF(0, 0, 400, 200);
	/**
	 * Only pixels at least half opaque count, so faint edge pixels are ignored.
	 */
	private static final IntPredicate RED = p -> Color.alpha(p) >= 128 && Color.red(p) > 200 && Color.blue(p) < 50;
	private static final IntPredicate BLUE = p -> Color.alpha(p) >= 128 && Color.blue(p) > 200 && Color.red(p) < 50;

	/**
	 * Shared by every draw in a test, so each draw erases it first.
	 */
	private final Bitmap mBitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
	private final Canvas mCanvas = new Canvas(mBitmap);

	private static <T extends MxSevenSegment> T font(T font) {
		font.mOnColour = Color.RED;
		font.mOffColour = Color.BLUE;
		return font;
	}

	// Draws value centred in a fresh bitmap and returns its pixels
	private int[] draw(MxSevenSegment font, String value) {
		mBitmap.eraseColor(Color.TRANSPARENT);
		font.DrawTextF(mCanvas, value, FIELD, 4, 0, 12);
		return pixels();
	}

	/**
	 * Row-major copy, so pixel (x, y) is at index y * 400 + x.
	 */
	private int[] pixels() {
		int[] px = new int[400 * 200];
		mBitmap.getPixels(px, 0, 400, 0, 0, 400, 200);
		return px;
	}

	// Number of 4-connected regions of pixels matching the test: one per segment or dot
	private static int regions(int[] px, IntPredicate test) {
		boolean[] seen = new boolean[px.length];
		int[] stack = new int[px.length];
		int count = 0;
		for (int i = 0; i < px.length; i++) {
			if (seen[i] || !test.test(px[i])) continue;
			count++;
			int top = 0;
			stack[top++] = i;
			seen[i] = true;
			while (top > 0) {
				int p = stack[--top], x = p % 400;
				// Left and right neighbours are dropped at the row edges so a region cannot wrap
				// onto the next row. Up and down neighbours past the ends fall out of range and
				// are caught by the bounds check.
				for (int n : new int[] {x > 0 ? p - 1 : -1, x < 399 ? p + 1 : -1, p - 400, p + 400}) {
					if (n >= 0 && n < px.length && !seen[n] && test.test(px[n])) {
						seen[n] = true;
						stack[top++] = n;
					}
				}
			}
		}
		return count;
	}

	@Test
	public void textHeightGrowsWithFieldAndShrinksWithMinDigits() {
		for (MxSevenSegment font : new MxSevenSegment[] {new MxSevenSegment(), new MxDotMatrix()}) {
			float small = font.GetTextHeightF(mCanvas, "88.8", new RectF(0, 0, 100, 50), 3, 0);
			float large = font.GetTextHeightF(mCanvas, "88.8", new RectF(0, 0, 200, 100), 3, 0);
			assertTrue(large > small);
			float one = font.GetTextHeightF(mCanvas, "8", FIELD, 1, 0);
			float four = font.GetTextHeightF(mCanvas, "8", FIELD, 4, 0);
			assertTrue(four < one);
			// The last argument is the smallest height
			assertEquals(30f, font.GetTextHeightF(mCanvas, "8888", new RectF(0, 0, 10, 10), 4, 30), 0.01f);
		}
	}

	@Test
	public void oneLightsTwoSegmentsAndEightSeven() {
		MxSevenSegment font = font(new MxSevenSegment());
		assertEquals(2, regions(draw(font, "1"), RED));
		assertEquals(7, regions(draw(font, "8"), RED));
	}

	@Test
	public void unlitSegmentsUseOnlyTheOffColourAndNumberSevenCanHideThem() {
		int[] px = draw(font(new MxSevenSegment()), "1");
		// The five segments that 1 leaves dark are still drawn, in blue.
		assertEquals(5, regions(px, BLUE));
		for (int p : px) {
			// Opaque pixels are lit or unlit segment, never a blend or another colour
			assertTrue(Color.alpha(p) < 255 || p == Color.RED || p == Color.BLUE);
		}

		MxNumberSeven number = new MxNumberSeven();
		number.SetColour(Color.RED);
		number.SetValue(0.6f, 1, 0);	// Rounds to "1"
		number.mShowOff = false;
		mBitmap.eraseColor(Color.TRANSPARENT);
		number.DrawF(mCanvas, null, FIELD);
		px = pixels();
		// With mShowOff false no unlit segments are drawn, so only the two lit ones leave any
		// pixels.
		assertEquals(2, regions(px, p -> Color.alpha(p) > 0));
		for (int p : px) {
			// Even partly transparent edge pixels carry no green or blue.
			assertTrue(Color.alpha(p) == 0 || (Color.red(p) > 200 && Color.green(p) == 0 && Color.blue(p) == 0));
		}
	}

	@Test
	public void dotMatrixDrawsA5x7Grid() {
		MxDotMatrix font = font(new MxDotMatrix());
		int[] eight = draw(font, "8");
		// 17 lit and 18 unlit dots make the 35 of a 5 by 7 grid, and a space leaves all 35 unlit.
		assertEquals(17, regions(eight, RED));
		assertEquals(18, regions(eight, BLUE));
		int[] blank = draw(font, " ");
		assertEquals(0, regions(blank, RED));
		assertEquals(35, regions(blank, BLUE));
	}
}
