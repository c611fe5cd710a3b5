/*
 * Checks how drawCell shrinks the content rectangle it returns for a cell, depending on which
 * caption strings hold text.
 */
package com.cytera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The content area that drawCell hands back for the fields drawn inside a cell
@RunWith(RobolectricTestRunner.class)
public class MxCellViewTest {

	@Test
	public void onlyCaptionsWithTextTakeABandFromTheContentArea() {
		MxCellView cell = new MxCellView(RuntimeEnvironment.getApplication());
		cell.mRowsP = 100;
		cell.mColsP = 100;
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		Rect grid = new Rect(0, 0, 400, 200);
		// Built at run time so it is a separate empty String instance, not the shared "" literal.
		String empty = new StringBuilder().toString();

		// The overload without captions gives the baseline area.
		RectF none = cell.drawCell(canvas, grid, 0, 0, 100, 100);
		assertEquals(none, cell.drawCell(canvas, grid, 0, 0, 100, 100, null, null, Color.BLACK, Color.WHITE));
		assertEquals(none, cell.drawCell(canvas, grid, 0, 0, 100, 100, empty, empty, Color.BLACK, Color.WHITE));
		// A caption with text takes a band off the top.
		assertTrue(cell.drawCell(canvas, grid, 0, 0, 100, 100, "N", null, Color.BLACK, Color.WHITE).top > none.top);

		// Null and empty corner captions must give the same area.
		RectF noCorners = cell.drawCell(canvas, grid, 0, 0, 100, 100, "", "", "", "", Color.BLACK, Color.WHITE, Color.BLACK);
		assertEquals(noCorners, cell.drawCell(canvas, grid, 0, 0, 100, 100, null, null, null, null, Color.BLACK, Color.WHITE, Color.BLACK));
		assertEquals(noCorners, cell.drawCell(canvas, grid, 0, 0, 100, 100, empty, empty, empty, empty, Color.BLACK, Color.WHITE, Color.BLACK));
		// Text in the third corner leaves the top alone and raises the bottom edge.
		RectF bottom = cell.drawCell(canvas, grid, 0, 0, 100, 100, null, null, "S", null, Color.BLACK, Color.WHITE, Color.BLACK);
		assertEquals(noCorners.top, bottom.top, 0f);
		assertTrue(bottom.bottom < noCorners.bottom);
	}
}
