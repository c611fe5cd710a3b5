package com.cytera.fieldcompassplus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;

public class FieldCompassPlusActivity extends Activity {
    private float mHeading;
    private float mHeadingBack;
    private float mHeadingMagnetic;

    private class SightingView extends RootView {
        public int mBearingIndex;

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        public SightingView(Context context) {
            super(context);

            mColsP = 100;
            mRowsP = 100;
            mColsL = 100;
            mRowsL = 100;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int ButtonHit;
            float touchXCoord = event.getX();
            float touchYCoord = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mButtonHit = hitTestButton(touchXCoord, touchYCoord);
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;

                case MotionEvent.ACTION_UP:
                    ButtonHit = hitTestButton(touchXCoord, touchYCoord);
                    // Only a press and release both on button 1 leaves without recording;
                    // releasing anywhere else, including sliding off button 1, falls through to
                    // the bearing branch.
                    if ((ButtonHit == mButtonHit) && (ButtonHit == 1)) {
                        SetCurrentView(1);
                        mButtonHit = 0;
                    } else {
                        // Any other release records the current magnetic heading as the bearing
                        AddBearing(mHeadingMagnetic, mBearingIndex);
                        SetCurrentView(1);
                        mButtonHit = 0;
                    }
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Bounds are rebuilt on every draw so the layout follows the view's current size
            // without waiting for a size-change callback.
            Rect rcBounds = new Rect();
            RectF rcCell;

            rcBounds.left = 0;
            rcBounds.right = getWidth();
            rcBounds.top = 0;
            rcBounds.bottom = rcBounds.top + getHeight();

            // Draw background
            mPaint.setColor(MX_COLOUR_FIELD_BACK);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rcBounds, mPaint);

            // Get layout bounds
            Rect rcGrid = new Rect(rcBounds);
            // The 2dip inset keeps every cell off the view edge; all later cells are placed within
            // this grid, not the raw bounds.
            rcGrid.inset(getDip(2), getDip(2));

            // Sighting hairline across the full view
            rcCell = drawCell(canvas, rcGrid, 0, 0, 100, 100, "", MX_COLOUR_NULL, MX_COLOUR_NULL);
            if (rcCell != null) {
                float width = rcCell.right - rcCell.left;
                // Hairline
                mPaint.setColor(APP_COLOUR_SIGHTING);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect((rcCell.left + (width / 2)) - getDip(5), rcCell.top,
                        (rcCell.left + (width / 2)) + getDip(5), rcCell.bottom, mPaint);
            }
            // The button is registered here with the normal look; DrawButtonSelections redraws it
            // in its pressed state at the end of onDraw.
            drawImageButton(1, canvas, rcGrid, 1, 80, 12, 20, 0, false);

            // Direct bearing section
            rcCell = drawCell(canvas, rcGrid, 1, 0, 12, 40, "", MX_COLOUR_NULL, MX_COLOUR_NULL);
            String sField;
            if (mNorthReference == 1) {
                if (mCompassUnits == 0) {
                    // Degrees are floored rather than rounded, so 359.7 shows as 359 and never as
                    // 360.
                    sField = String.format("%03.0f\u00B0 M", Math.floor(mHeading));
                } else {
                    // 360 times 17.778 is about 6400, so this scale maps a full turn to 0 to 6400;
                    // for example 90 becomes round(1600.02) = 1600, shown as 1600 with %04d
                    // padding.
                    sField = String.format("%04d M", Math.round(mHeading * 17.778));
                }
            } else {
                if (mCompassUnits == 0) {
                    sField = String.format("%03.0f\u00B0 T", Math.floor(mHeading));
                } else {
                    sField = String.format("%04d T", Math.round(mHeading * 17.778));
                }
            }
            textOutAutoSize(sField, canvas, rcCell, APP_COLOUR_SIGHTING, Paint.Align.LEFT, APP_COLOUR_BOLD, false);
            mPaint.setColor(MX_COLOUR_DISABLED);
            textOut(getResources().getString(R.string.caption_direct_bearing), canvas, rcCell.left,
                    rcCell.top + getDipF(50), 2, getDip(14), true);

            // Bearing number
            switch (mBearingIndex + 1) {
                case 1:
                    drawBearingSymbol(canvas, mBearingIndex + 1, getDipF(20), rcCell.top + getDipF(85),
                            getDip(20), APP_COLOUR_BEARING_FORE_1,
                            APP_COLOUR_BEARING_BACK_1);
                    break;
                case 2:
                    drawBearingSymbol(canvas, mBearingIndex + 1, getDipF(20), rcCell.top + getDipF(85),
                            getDip(20), APP_COLOUR_BEARING_FORE_2,
                            APP_COLOUR_BEARING_BACK_2);
                    break;
                case 3:
                    drawBearingSymbol(canvas, mBearingIndex + 1, getDipF(20), rcCell.top + getDipF(85),
                            getDip(20), APP_COLOUR_BEARING_FORE_3,
                            APP_COLOUR_BEARING_BACK_3);
                    break;
            }

            // Back Bearing section
            rcCell = drawCell(canvas, rcGrid, 87, 60, 12, 40, "", MX_COLOUR_NULL, MX_COLOUR_NULL);
            if (mNorthReference == 1) {
                if (mCompassUnits == 0) {
                    sField = String.format("%03.0f\u00B0 M", Math.floor(mHeadingBack));
                } else {
                    sField = String.format("%04d M", Math.round(mHeadingBack * 17.778));
                }
            } else {
                if (mCompassUnits == 0) {
                    sField = String.format("%03.0f\u00B0 T", Math.floor(mHeadingBack));
                } else {
                    sField = String.format("%04d T", Math.round(mHeadingBack * 17.778));
                }
            }
            textOutAutoSize(sField, canvas, rcCell, APP_COLOUR_SIGHTING, Paint.Align.RIGHT, APP_COLOUR_BOLD, false);
            mPaint.setColor(MX_COLOUR_DISABLED);
            textOut(getResources().getString(R.string.caption_back_bearing), canvas, rcCell.right,
                    rcCell.bottom - getDipF(50), 6, getDip(14), true);

            switch (mBearingIndex + 1) {
                case 1:
                    drawBearingSymbol(canvas, mBearingIndex + 1, rcCell.right - getDipF(20),
                            rcCell.bottom - getDipF(85), getDip(20), APP_COLOUR_BEARING_FORE_1,
                            APP_COLOUR_BEARING_BACK_1);
                    break;
                case 2:
                    drawBearingSymbol(canvas, mBearingIndex + 1, rcCell.right - getDipF(20),
                            rcCell.bottom - getDipF(85), getDip(20), APP_COLOUR_BEARING_FORE_2,
                            APP_COLOUR_BEARING_BACK_2);
                    break;
                case 3:
                    drawBearingSymbol(canvas, mBearingIndex + 1, rcCell.right - getDipF(20),
                            rcCell.bottom - getDipF(85), getDip(20), APP_COLOUR_BEARING_FORE_3,
                            APP_COLOUR_BEARING_BACK_3);
                    break;
            }

            // Help section
            canvas.save();
            rcCell = drawCell(canvas, rcGrid, 37, 0, 26, 100, "", MX_COLOUR_FIELD_BACK, MX_COLOUR_FIELD_BACK);
            float cellWidth = rcCell.right - rcCell.left;
            float cellheight = rcCell.bottom - rcCell.top;

            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(getDip(18));
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setColor(MX_COLOUR_DISABLED);
            textPaint.setAntiAlias(true);

            StaticLayout notesText = new StaticLayout(getResources().getString(R.string.caption_sighting_help), textPaint,
                    (int) cellWidth, Layout.Alignment.ALIGN_CENTER, 1, 1, false);

            int textheight = 0;
            // Each pass overwrites the total, so it ends as the last line's baseline plus descent,
            // which is the full height of the text block.
            for (int i = 0; i < notesText.getLineCount(); i++) {
                textheight = notesText.getLineBaseline(i) + notesText.getLineDescent(i);
            }
            // Centres the text block vertically in the cell; if the text is taller than the cell
            // the offset goes negative and the text overflows both top and bottom.
            float topOffset = (cellheight - textheight) / 2;
            canvas.translate(rcCell.left, rcCell.top + topOffset);
            notesText.draw(canvas);
            canvas.restore();

            DrawButtonSelections(canvas, rcGrid);
        }

        private void DrawButtonSelections(Canvas canvas, Rect rcGrid) {

            if (mButtonHit == 1) {
                drawImageButton(1, canvas, rcGrid, 1, 80, 12, 20, 0, true);
            }
        }
    }

    /**
     * Shows a 3x3 grid of theme previews under a toolbar; the static parts are drawn once into
     * mScreenBuffer and reused until invalidated or resized.
     */
    private class ThemePickerView extends RootView {
        private RectF mToolbarBounds;
        private MaskFilter mBlur;
        private Rect mViewGrid, mViewBounds;

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        public ThemePickerView(Context context) {
            super(context);

            mColsP = 100;
            mRowsP = 100;
            mColsL = 100;
            mRowsL = 100;

            mBlur = new BlurMaskFilter(getSpF(2), BlurMaskFilter.Blur.NORMAL);

            mViewBounds = new Rect();
            mViewGrid = new Rect();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int ButtonHit;
            float touchXCoord = event.getX();
            float touchYCoord = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mButtonHit = hitTestButton(touchXCoord, touchYCoord);
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;

                case MotionEvent.ACTION_UP:
                    ButtonHit = hitTestButton(touchXCoord, touchYCoord);
                    // A release counts only if it lands on the same button that was pressed;
                    // otherwise nothing is chosen but the screen is still redrawn.
                    if (ButtonHit == mButtonHit) {
                        switch (ButtonHit) {
                            case 1:
                                SetCurrentView(1);
                                break;
                            default:
                                // -1 is the no-hit result of hitTestButton, so touches outside
                                // every button are ignored.
                                if (ButtonHit != -1) {
                                    // Theme buttons are numbered from 2
                                    mNightMode = false;
                                    // Button ids 2 to 10 map to themes 0 to 8, so button 2 picks
                                    // theme 0 and button 10 picks theme 8.
                                    mDayColours = ButtonHit - 2;
                                    setAppColourScheme();
                                    SetCurrentView(1);
                                }
                                break;
                        }
                    }
                    // Forces the cached bitmap to be rebuilt so the current-theme marker moves to
                    // the newly chosen theme.
                    mScreenInvalid = true;
                    mButtonHit = 0;
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            mViewBounds.left = 0;
            mViewBounds.right = getWidth();
            mViewBounds.top = 0;
            mViewBounds.bottom = mViewBounds.top + getHeight();
            float viewWidth = mViewBounds.right - mViewBounds.left;
            float viewHeight = mViewBounds.bottom - mViewBounds.top;

            mViewGrid.left = mViewBounds.left;
            mViewGrid.right = mViewBounds.right;
            // The button grid starts below the toolbar, whose height comes from the toolbar_size
            // dimension.
            mViewGrid.top = (int) (mViewBounds.top + getResources().getDimension(R.dimen.toolbar_size));
            mViewGrid.bottom = mViewBounds.bottom;

            // A missing buffer or one whose size no longer matches the view triggers a full redraw
            // into a fresh bitmap.
            if (mScreenBuffer != null) {
                if ((mScreenBuffer.getWidth() != viewWidth) || (mScreenBuffer.getHeight() != viewHeight)) {
                    mScreenInvalid = true;
                }
            } else {
                mScreenInvalid = true;
            }

            if (mScreenInvalid) {
                mScreenInvalid = false;
                if (mScreenBuffer == null) {
                    mScreenBuffer = Bitmap.createBitmap(mViewBounds.right - mViewBounds.left,
                            mViewBounds.bottom - mViewBounds.top, Bitmap.Config.ARGB_8888);
                } else {
                    if ((mScreenBuffer.getWidth() != viewWidth) || (mScreenBuffer.getHeight() != viewHeight)) {
                        mScreenBuffer = Bitmap.createBitmap(mViewBounds.right - mViewBounds.left, mViewBounds.bottom
                                - mViewBounds.top, Bitmap.Config.ARGB_8888);
                    }
                }

                // Clear pushbutton array
                clearButtonRects();

                // Get bitmap canvas
                Canvas bmpCanvas = new Canvas(mScreenBuffer);

                // Background
                mOuterBorderSize = 0;
                drawGradientRect(bmpCanvas, mViewBounds, 0, 0, 100, 100, Color.argb(255, 220, 220, 220),
                        Color.argb(255, 220, 220, 220), 0);

                // Toolbar
                mToolbarBounds = drawToolbarRibbon(bmpCanvas, mViewBounds, Color.argb(255, 64, 64, 64));
                drawTitleBarButton(1, 0, true, bmpCanvas, mToolbarBounds, 5, Color.WHITE, Color.GRAY, false);
                drawToolBarText(1, bmpCanvas, getResources().getString(R.string.caption_title_themes),
                        mToolbarBounds, Color.WHITE);

                // Buttons
                mOuterBorderSize = getResources().getDimension(R.dimen.field_outer_border_size);
                // The inset is applied to the freshly rebuilt grid, so the buttons sit inside the
                // outer border.
                mViewGrid.inset((int) mOuterBorderSize, (int) mOuterBorderSize);
                drawThemeButton(bmpCanvas, mViewGrid, 0, 0, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 1, 1, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 2, 2, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 3, 3, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 4, 4, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 5, 5, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 6, 6, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 7, 7, false, false);
                drawThemeButton(bmpCanvas, mViewGrid, 8, 8, false, false);

                if (mScreenBuffer != null) {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawBitmap(mScreenBuffer, 0, 0, mPaint);
                }
            } else {
                if (mScreenBuffer != null) {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawBitmap(mScreenBuffer, 0, 0, mPaint);
                    mViewGrid.inset((int) mOuterBorderSize, (int) mOuterBorderSize);
                }
            }

            // Pressed states are drawn straight onto the view canvas over the cached bitmap, so
            // pressing never needs the bitmap rebuilt.
            drawButtonSelections(canvas, mViewBounds);
        }

        /**
         * The toolbar button is drawn with zero border to match how it was first drawn; the theme
         * buttons need the field border size restored.
         */
        private void drawButtonSelections(Canvas canvas, Rect rcGrid) {
            mOuterBorderSize = 0;
            if (mButtonHit == 1) {
                drawTitleBarButton(1, 0, true, canvas, mToolbarBounds, 5, Color.WHITE, Color.GRAY, true);
            }

            mOuterBorderSize = getResources().getDimension(R.dimen.field_outer_border_size);
            // Button ids are theme index plus 2, matching the ids registered in drawThemeButton.
            if (mButtonHit == 2) {
                drawThemeButton(canvas, mViewGrid, 0, 0, true, false);
            }
            if (mButtonHit == 3) {
                drawThemeButton(canvas, mViewGrid, 1, 1, true, false);
            }
            if (mButtonHit == 4) {
                drawThemeButton(canvas, mViewGrid, 2, 2, true, false);
            }
            if (mButtonHit == 5) {
                drawThemeButton(canvas, mViewGrid, 3, 3, true, false);
            }
            if (mButtonHit == 6) {
                drawThemeButton(canvas, mViewGrid, 4, 4, true, false);
            }
            if (mButtonHit == 7) {
                drawThemeButton(canvas, mViewGrid, 5, 5, true, false);
            }
            if (mButtonHit == 8) {
                drawThemeButton(canvas, mViewGrid, 6, 6, true, false);
            }
            if (mButtonHit == 9) {
                drawThemeButton(canvas, mViewGrid, 7, 7, true, false);
            }
            if (mButtonHit == 10) {
                drawThemeButton(canvas, mViewGrid, 8, 8, true, false);
            }
        }

        /**
         * Draws one theme preview in its cell of a 3x3 grid; index selects the cell and theme the
         * colours, and the app colour scheme is put back at the end.
         */
        private void drawThemeButton(Canvas canvas, Rect rcBounds, int index, int theme, boolean selected, boolean locked) {
            RectF rcButton = new RectF();
            float boundsWidth = rcBounds.right - rcBounds.left;
            float boundsHeight = rcBounds.bottom - rcBounds.top;
            float buttonWidth = boundsWidth / 3;
            float buttonHeight = boundsHeight / 3;

            // Rows and columns come from index: for example index 4 is row 1, column 1, with its
            // left edge one buttonWidth in. An index above 8 leaves the rectangle empty.
            switch (index) {
                case 0:
                case 1:
                case 2:
                    rcButton.top = rcBounds.top;
                    rcButton.bottom = rcButton.top + buttonHeight;
                    rcButton.left = rcBounds.left + (index * buttonWidth);
                    rcButton.right = rcButton.left + buttonWidth;
                    break;
                case 3:
                case 4:
                case 5:
                    rcButton.top = rcBounds.top + buttonHeight;
                    rcButton.bottom = rcButton.top + buttonHeight;
                    rcButton.left = rcBounds.left + ((index - 3) * buttonWidth);
                    rcButton.right = rcButton.left + buttonWidth;
                    break;
                case 6:
                case 7:
                case 8:
                    rcButton.top = rcBounds.top + (2 * buttonHeight);
                    rcButton.bottom = rcButton.top + buttonHeight;
                    rcButton.left = rcBounds.left + ((index - 6) * buttonWidth);
                    rcButton.right = rcButton.left + buttonWidth;
                    break;
            }

            // Set day button hit area
            setButtonRect(theme + 2, rcButton);
            rcButton.inset(mOuterBorderSize * 2, mOuterBorderSize * 2);

            // Drop shadow
            mPaint.setColor(Color.argb(128, 0, 0, 0));
            mPaint.setMaskFilter(mBlur);
            canvas.drawRect(rcButton, mPaint);
            mPaint.setMaskFilter(null);

            // Set theme colours
            setDayColours(theme);
            mPaint.setAntiAlias(true);
            mPaint.setColor(APP_COLOUR_TOOLBAR_DARK);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rcButton, mPaint);

            // Moves the top down by an eighth of the cell height to leave a header strip in the
            // toolbar colour; the shift is undone after the dial so the bearing dots can sit in
            // that strip.
            rcButton.top = rcButton.top + (buttonHeight / 8);
            if (selected) {
                mPaint.setColor(APP_COLOUR_MENU_SELECTED);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rcButton, mPaint);
            } else {
                mPaint.setColor(APP_COLOUR_BACK_DARK);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rcButton, mPaint);
            }

            // The dial radius leaves a margin of four border sizes on each side of the card width.
            float r = (rcButton.right - rcButton.left - (mOuterBorderSize * 8)) / 2;
            float cx = rcButton.left + ((rcButton.right - rcButton.left) / 2);
            float cy = rcButton.top + ((rcButton.bottom - rcButton.top) / 2);
            drawCompassRing(canvas, cx, cy, r);

            mPaint.setColor(MX_COLOUR_DIAL_FORE1);
            canvas.drawCircle(cx, cy, 0.75f * r, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(MX_COLOUR_FIELD_BACK);
            canvas.drawCircle(cx, cy, (0.75f * r) - getDip(1), mPaint);
            mPaint.setColor(APP_COLOUR_TEXT);
            textOut("123", canvas, cx, cy, 4, r * 0.66f, true);

            rcButton.top = rcButton.top - (buttonHeight / 8);

            // Bearing colours
            r = buttonHeight / 48;
            cy = rcButton.top + (buttonHeight / 16);
            cx = (rcButton.left - (mOuterBorderSize * 2)) + (buttonWidth / 6);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(APP_COLOUR_ICON);
            canvas.drawCircle(cx, cy, r, mPaint);

            cx = (rcButton.left - (mOuterBorderSize * 2)) + ((2 * buttonWidth) / 6);
            mPaint.setColor(APP_COLOUR_BEARING_BACK_1);
            canvas.drawCircle(cx, cy, r, mPaint);

            cx = (rcButton.left - (mOuterBorderSize * 2)) + ((3 * buttonWidth) / 6);
            mPaint.setColor(APP_COLOUR_BEARING_BACK_2);
            canvas.drawCircle(cx, cy, r, mPaint);

            cx = (rcButton.left - (mOuterBorderSize * 2)) + ((4 * buttonWidth) / 6);
            mPaint.setColor(APP_COLOUR_BEARING_BACK_3);
            canvas.drawCircle(cx, cy, r, mPaint);

            cx = (rcButton.left - (mOuterBorderSize * 2)) + ((5 * buttonWidth) / 6);
            mPaint.setColor(APP_COLOUR_ICON);
            canvas.drawCircle(cx, cy, r, mPaint);

            // Lock or current-theme indicator in the bottom left corner
            rcButton.right = rcButton.left + (1 * buttonWidth / 4);
            rcButton.top = rcButton.bottom - (1 * buttonWidth / 4);
            if (locked) {
                drawAppImage(canvas, mPaint, 7, rcButton, 0, APP_COLOUR_ICON);
            } else {
                if (theme == mDayColours) {
                    drawAppImage(canvas, mPaint, 6, rcButton, 0, APP_COLOUR_ICON);
                }
            }
            // This must run last, otherwise the previewed theme's colours would stay active for
            // the rest of the app.
            setAppColourScheme();
        }
    }
}
