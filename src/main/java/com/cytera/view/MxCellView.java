/*
 * Draws grid-based instrument panels on an Android View, using a palette of static colours that
 * setColourScheme can replace as a set. Every layout call goes through getCellRect, which divides
 * a screen rectangle into rows and columns using the portrait or landscape counts selected by
 * mIsPortrait; onDraw updates that flag from the view's shape. The cell, outline and rectangle
 * methods paint a frame and a background, then return the inner rectangle, which callers pass to
 * the text methods to size and place text inside it. A cell drawn with a touch index copies its
 * rectangle into a fixed button table, which hitTestButton searches. Apart from the gradient fill,
 * drawing goes through one shared Paint, so each method sets only the paint properties it relies
 * on.
 */
package com.cytera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Subclasses supply the row and column counts for each orientation. Until the counts for the
 * current orientation are non-zero, the guarded drawing methods return null or draw nothing. Much
 * of the state read during drawing is static, so every instance shares it: the colour fields, the
 * border and corner sizes, the debug flag, density and scale. Changing any of these from one view
 * changes how every view draws on its next pass.
 */
public class MxCellView extends View {

    /**
     * Every constructor calls initialise, which sets this static field to MX_STYLE_HOLO.
     * Constructing any view therefore resets the style for all views, including a style another
     * view had set earlier.
     */
    public static int mStyle;

    // use instead of colour when the cell does not have a background and is meant to draw on the parent's background
    public static int MX_COLOUR_NULL = 0;

    /**
     * None of the colour fields is final. They keep these starting values until setColourScheme
     * overwrites them, and each scheme case overwrites only the fields it lists. Every value is a
     * packed ARGB int built with Color.argb(alpha, red, green, blue), so alpha is the first
     * argument and 255 means opaque.
     */
    public static int MX_COLOUR_BACK =          Color.argb(255, 120, 130, 254);     // background
    public static int MX_COLOUR_FORE =          Color.argb(255, 0, 0, 0);           // foreground
    public static int MX_COLOUR_FIELD_FORE =    Color.argb(255, 0, 0, 0);           // foreground Field
    public static int MX_COLOUR_FIELD_TEXT =    Color.argb(255, 255, 255, 255);     // text Field
    public static int MX_COLOUR_FIELD_BACK =    Color.argb(255, 255, 255, 255);     // background Field
    public static int MX_COLOUR_DISABLED_LIGHT= Color.argb(255, 150, 150, 150);    // disabled item
    public static int MX_COLOUR_DISABLED =      Color.argb(255, 128, 128, 128);    // disabled item
    public static int MX_COLOUR_DISABLED_DARK = Color.argb(255, 96, 96, 96);       // disabled background
    /**
     * No setColourScheme case assigns MX_COLOUR_BUTTON_SELECT, the two list colour pairs,
     * MX_COLOUR_FIELD_TEXT, MX_COLOUR_DIALOG_LIGHT, MX_COLOUR_DARK_ORANGE or MX_COLOUR_DARKGREEN.
     * These keep their declared values under every scheme. This one has alpha 128, so it darkens
     * whatever lies beneath it by about half rather than hiding it.
     */
    public static int MX_COLOUR_BUTTON_SELECT = Color.argb(128, 0, 0, 0);           // transparent black for selected button

    public static int MX_COLOUR_LIST1_FORE =    Color.argb(255, 32, 16, 0);         // darkorange
    public static int MX_COLOUR_LIST1_BACK =    Color.argb(255, 255, 200, 0);       // list background

    public static int MX_COLOUR_LIST2_FORE =    Color.argb(255, 0, 0, 255);         // blue
    public static int MX_COLOUR_LIST2_BACK =    Color.argb(255, 164, 255, 255);     // light blue

    public static int MX_COLOUR_GPS_3D =        Color.argb(255, 0, 255, 0);         // green
    public static int MX_COLOUR_GPS_2D =        Color.YELLOW;                       // yellow
    public static int MX_COLOUR_GPS_NOFIX =     Color.argb(255, 255, 128, 0);       // orange
    public static int MX_COLOUR_GPS_OFF =       Color.BLACK;                        // black

    public static int MX_COLOUR_SAT_BACK =      Color.argb(255, 193, 193, 255);     // sat screen background
    public static int MX_COLOUR_SAT_TEXT =      Color.argb(255, 255, 255, 255);     // sat screen text
    public static int MX_COLOUR_SAT_FORE =      Color.argb(255, 255, 255, 255);     // sat screen foreground

    public static int MX_COLOUR_WORLD_BACK =    Color.argb(255, 191, 252, 236);     // world map background
    public static int MX_COLOUR_WORLD_FORE =    Color.argb(255, 0, 170, 0);         // world map lines

    /**
     * The six signal-strength colours form an ordered ramp from index 0 to 5. Each scheme case
     * supplies its own six-step ramp in that same order. In the monochrome schemes the ramp is a
     * run of shades of one hue rather than distinct colours.
     */
    public static int MX_COLOUR_GPSSNR0 =       Color.argb(255, 192, 192, 192);     // grey
    public static int MX_COLOUR_GPSSNR1 =       Color.argb(255, 255, 0, 0);         // red
    public static int MX_COLOUR_GPSSNR2 =       Color.argb(255, 255, 128, 0);       // orange
    public static int MX_COLOUR_GPSSNR3 =       Color.argb(255, 255, 255, 0);       // yellow
    public static int MX_COLOUR_GPSSNR4 =       Color.argb(255, 217, 255, 0);       // yellow-green
    public static int MX_COLOUR_GPSSNR5 =       Color.argb(255, 0, 255, 0);         // green

    public static int MX_COLOUR_MARKER_FILL =   Color.RED;                          // gps map data marker fill
    public static int MX_COLOUR_MARKER_BORDER = Color.YELLOW;                       // gps map data marker border

    public static int MX_COLOUR_DIAL_FORE1 =    Color.argb(255, 255, 255, 255);     // white
    public static int MX_COLOUR_DIAL_FORE2 =    Color.argb(150, 255, 255, 255);     // white dim
    public static int MX_COLOUR_DIAL_BACK  =    Color.argb(255, 0, 0, 0);           // black
    public static int MX_COLOUR_DIAL_SHADOW =   Color.argb(24, 0, 0, 255);          // blue

    // Common colours used for alarm states and bar charts etc.
    public static int MX_COLOUR_ORANGE =        Color.argb(255, 255, 152, 60);
    /**
     * The _SDIM and _VDIM variants repeat the base colour's RGB with alpha 200 and 48 (96 for
     * green), so they blend with what is drawn beneath them. Every scheme case keeps these alpha
     * values and changes only the colour part. Code that depends on the translucency can therefore
     * rely on it under any scheme.
     */
    public static int MX_COLOUR_ORANGE_SDIM =   Color.argb(200, 255, 152, 60);
    public static int MX_COLOUR_ORANGE_VDIM =   Color.argb(48, 255, 152, 60);
    public static int MX_COLOUR_DARK_ORANGE =   Color.argb(255, 200, 80, 0);

    public static int MX_COLOUR_YELLOW =        Color.argb(255, 255, 255, 0);
    public static int MX_COLOUR_YELLOW_SDIM =   Color.argb(200, 255, 255, 0);
    public static int MX_COLOUR_YELLOW_VDIM =   Color.argb(48, 255, 255, 0);

    public static int MX_COLOUR_BLUE =          Color.argb(255, 0, 0, 255);
    public static int MX_COLOUR_BLUE_SDIM =     Color.argb(200, 0, 0, 255);
    public static int MX_COLOUR_BLUE_VDIM =     Color.argb(48, 0, 0, 255);

    public static int MX_COLOUR_MIDBLUE =       Color.argb(255, 0, 127, 255);
    public static int MX_COLOUR_MIDBLUE_SDIM =  Color.argb(200, 0, 127, 255);
    public static int MX_COLOUR_MIDBLUE_VDIM =  Color.argb(48, 0, 127, 255);

    public static int MX_COLOUR_DARKBLUE =      Color.argb(255, 0, 64, 255);

    public static int MX_COLOUR_RED =           Color.argb(255, 255, 0, 0);
    public static int MX_COLOUR_RED_SDIM =      Color.argb(200, 255, 0, 0);
    public static int MX_COLOUR_RED_VDIM =      Color.argb(48, 255, 0, 0);
    public static int MX_COLOUR_DARKRED =       Color.argb(255, 164, 0, 0);

    public static int MX_COLOUR_GREEN =         Color.argb(255, 0, 255, 0);
    public static int MX_COLOUR_GREEN_SDIM =    Color.argb(200, 0, 255, 0);
    public static int MX_COLOUR_GREEN_VDIM =    Color.argb(96, 0, 255, 0);
    public static int MX_COLOUR_DARKGREEN =     Color.argb(255, 0, 160, 0);

    public static int MX_COLOUR_CYAN =          Color.CYAN;

    public static int MX_COLOUR_SUN =           Color.argb(255, 255, 210, 0);

    public static int MX_COLOUR_SEA =           Color.argb(255, 0, 69, 102);        // main sea shade
    public static int MX_COLOUR_SEA_DARK =      Color.argb(255, 0, 40, 60);         // darker sea shade
    public static int MX_COLOUR_SEA_DISABLED =  Color.argb(255, 0, 99, 132);        // disabled sea panel
    public static int MX_COLOUR_SEA_PORT =      Color.argb(255, 255, 0, 0);         // port colour
    public static int MX_COLOUR_SEA_STARBOARD = Color.argb(255, 0, 170, 0);         // starboard colour

    public static int MX_COLOUR_RADAR_FORE =    Color.argb(255, 0, 255, 0);         // primary radar echo
    public static int MX_COLOUR_RADAR_FORE1 =   Color.argb(255, 0, 192, 0);         // 75% radar echo
    public static int MX_COLOUR_RADAR_FORE2 =   Color.argb(255, 0, 128, 0);         // 50% radar echo
    public static int MX_COLOUR_RADAR_FORE3 =   Color.argb(255, 0, 96, 0);          // 25% radar echo
    public static int MX_COLOUR_RADAR_BACK =    Color.argb(255, 0, 64, 0);          // main screen background
    public static int MX_COLOUR_RADAR_BACK2 =   Color.argb(255, 0, 32, 0);          // grid background
    public static int MX_COLOUR_RADAR_MARKER =  Color.argb(255, 0, 255, 0);         // primary marker colour
    public static int MX_COLOUR_RADAR_TEXT =    Color.argb(255, 0, 0, 0);           // primary text colour

    public static int MX_COLOUR_DIALOG_FORE =   Color.WHITE;                        // dialog box foreground
    public static int MX_COLOUR_DIALOG_BACK =   Color.argb(255, 0, 0, 0);           // dialog box background
    public static int MX_COLOUR_DIALOG_BAR =    Color.DKGRAY;                       // dialog box top bar
    public static int MX_COLOUR_DIALOG_LIGHT =  Color.argb(255, 100, 100, 100);     // dialog box light shade
    public static int MX_COLOUR_DIALOG_BORDER = Color.GRAY;                         // dialog box border
    public static int MX_COLOUR_DIALOG_TITLE =  Color.WHITE;                        // dialog box title text
    public static int MX_COLOUR_DIALOG_TEXT =   Color.WHITE;                        // dialog box item text
    public static int MX_COLOUR_DIALOG_CAPTION= Color.argb(255, 180, 180, 180);     // dialog box item tag text
    public static int MX_COLOUR_DIALOG_SELECT = Color.argb(255, 128, 255, 0);       // dialog box selected item
    public static int MX_COLOUR_DIALOG_FIELD =  Color.WHITE;                        // dialog field foreground

    public static int MX_COLOUR_MSGBOX_FORE =   Color.CYAN;                         // message box foreground
    public static int MX_COLOUR_MSGBOX_BACK =   Color.argb(164, 0, 69, 102);        // message box background
    public static int MX_COLOUR_MSGBOX_TEXT =   Color.WHITE;                        // message box text
    public static int MX_COLOUR_MSGBOX_SHADOW=  Color.argb(164, 0, 0, 0);           // message box shadow

    public static int MX_COLOUR_HISTORY_TEXT =  Color.argb(255, 128, 255, 0);       // history text
    public static int MX_COLOUR_HISTORY_BACK =  Color.argb(255, 0, 0, 0);           // history background

    /**
     * These are the values mStyle takes. No drawing method in this class branches on them.
     */
    public static int MX_STYLE_CLASSIC = 0;
    public static int MX_STYLE_HOLO = 1;

    /**
     * This value sets the length of mButtonRect when a view is constructed. clearButtonRects and
     * hitTestButton loop up to its current value. If it is raised after a view exists, those loops
     * index past that view's array; if it is lowered, the higher buttons drop out of hit testing.
     * Valid touch indices run from 0 to MX_MAX_BUTTONS - 1.
     */
    public static int MX_MAX_BUTTONS = 100;

    /**
     * Passed straight to Paint.setTextSize, so the unit is pixels and neither mDensity nor mScale
     * scales it here. The drawCell methods also use it as the caption baseline offset from the top
     * of the inner area, and as part of the height they reserve for a caption line.
     */
    public static float TEXT_SIZE_CAPTION = 10;

    /**
     * Set per scheme: 24 for the light schemes 0 and 7, and 48 for every other case of
     * setColourScheme.
     */
    public static int mSegmentAlpha = 48;

    /**
     * Starts true, and onDraw recomputes it on each pass. It chooses which pair of row and column
     * counts both the guards and getCellRect use, so the guard and the layout always read the same
     * orientation.
     */
    protected boolean mIsPortrait;

    // Touch input buttons
    protected RectF[] mButtonRect;
    /**
     * Starts at -1, the same value hitTestButton returns when no button rectangle contains the
     * point.
     */
    protected int mButtonHit;

    // Screen density
    private static float mDensity = 1f;
    /**
     * Both fields are static, so setDensity and setScale change the conversions for every view at
     * once. While both hold their default of 1, the conversion helpers return the input plus the
     * 0.5 rounding offset.
     */
    private static float mScale = 1f;

    /**
     * With all of these at their default of 1, the background's inner radius, mCornerRadius -
     * mLineSize, is 0. The background then has square corners inside a one-pixel rounded frame.
     * Raise mCornerRadius above mLineSize to round the inner corners as well.
     */
    public static float mCornerRadius = 1;

    /**
     * getCellRect trims this amount from every side of each computed cell. Two cells that touch in
     * the grid therefore have a gap of twice this value between their frames, which is 2 pixels
     * with the default.
     */
    public static float mOuterBorderSize = 1;       // distance to outside of grid in pixels
    /**
     * Applied twice in the caption path. It insets the frame to give the content area, and it also
     * offsets each caption's x from that inset edge. A caption therefore starts two inner borders
     * inside the background edge.
     */
    public static float mInnerBorderSize = 1;       // distance from edge of cell to text
    /**
     * This is the width of the frame ring left when the background is drawn inset over the
     * foreground fill. It is also added below a caption line when content is pushed down, so it
     * doubles as the gap between caption and content.
     */
    public static float mLineSize = 1;              // line size in pixels

    // DEBUGGING
    public static boolean mDebug = false;           // set to false for polished release

    // Drawing tools
    protected TextPaint mTextPaint;
    /**
     * Shared by every drawing method. Each method sets the typeface, size, colour, style and
     * alignment it needs; any property a method does not set carries over from the previous call.
     * For example, textOut with an alignment code takes its colour, and drawTriangle its
     * anti-alias setting, from whichever call ran before.
     */
    protected Paint mPaint;

    /**
     * Landscape grid size, used when mIsPortrait is false. The values are floats, so a fractional
     * count such as 4.5 gives cells of fractional width. initialise sets both to zero, which keeps
     * the guarded methods from drawing until a subclass assigns them.
     */
    protected float mRowsL;
    protected float mColsL;

    /**
     * Portrait grid size, used when mIsPortrait is true. Zero in either value makes the guarded
     * methods return early in portrait.
     */
    protected float mRowsP;
    protected float mColsP;

    /**
     * Both constructors end in initialise, so a view created in code and one inflated with
     * attributes start in the same state.
     */
    public MxCellView(Context context) {
        super(context);
        initialise();
    }

    public MxCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    /**
     * Resets per-view state and allocates the drawing objects. It also writes the static mStyle,
     * so it affects other views as well as this one.
     */
    private void initialise() {

        mPaint = new Paint();
        mTextPaint = new TextPaint();

        mStyle = MX_STYLE_HOLO; // holo style
        mRowsL = 0;
        mColsL = 0;
        mRowsP = 0;
        mColsP = 0;
        mIsPortrait = true;

        mButtonHit = -1;

        // The table is filled once with all-zero RectF objects. These are empty, so they contain
        // no point and hitTestButton finds nothing until setButtonRect writes an entry.
        // setButtonRect later copies coordinates into these same objects rather than replacing
        // them.
        mButtonRect = new RectF[MX_MAX_BUTTONS];
        for (int i = 0; i < MX_MAX_BUTTONS; i++) {
            mButtonRect[i] = new RectF();
        }

        // The filter is read from a freshly created Paint, before anything in this class sets a
        // filter on it. The 4x5 colour matrix multiplies red, green and blue by 0.5 and leaves
        // alpha unchanged, so (200, 100, 50) becomes (100, 50, 25) at the same opacity.
        mOldColorFilter = mPaint.getColorFilter();
        mButtonColorFilter = new ColorMatrixColorFilter(new float[]{
                0.5f,0,0,0,0, // R
                0,0.5f,0,0,0, // G
                0,0,0.5f,0,0, // B
                0,0,0,1,0}); // A
    }

    /**
     * Sets the global Screen Density
     * @param Density Screen Density
     */
    public static void setDensity(float Density) {
        // The conversion helpers read the density at each call. Sizes already converted before a
        // change keep the old density.
        MxCellView.mDensity = Density;
    }

    /**
     * Only getSpF reads this value.
     */
    public static void setScale(float Scale) {
        MxCellView.mScale = Scale;
    }

    /** Convert device independent pixels to pixels */
    public static int getDip(int Pixels) {
        // Adding 0.5 before the int cast rounds non-negative results half up. With density 1.5, 7
        // gives 10.5 + 0.5 = 11.0, which becomes 11, and 10 gives 15.5, which becomes 15. The cast
        // truncates toward zero, so a negative input such as -7 gives -10.5 + 0.5 = -10.
        return (int)(Pixels * mDensity + 0.5f);
    }

    /** Convert device independent pixels to pixels */
    public static float getDipF(float Pixels) {
        // The result stays a float and keeps the 0.5 offset: with density 2, an input of 10 gives
        // 20.5. It is not rounded to a whole pixel.
        return mDensity * Pixels + 0.5f;
    }

    /** Convert scale independent pixels to pixels */
    public static float getSpF(float Pixels) {
        // Same form as getDipF, using the scale factor instead: with scale 1.25, an input of 8
        // gives 10.0 + 0.5 = 10.5.
        return mScale * Pixels + 0.5f;
    }

    /**
     * Handle colour schemes
     * @param colourScheme the colour scheme
     */
    public static void setColourScheme(int colourScheme) {
        // Colour scheme
        switch (colourScheme)
        {
            // Overwrites the static palette in place. The values 0 to 8 each select a scheme, and
            // any other value leaves every colour unchanged. Nothing is redrawn here: views pick
            // up the new colours when they next draw, while a colour already passed as an argument
            // keeps its old value. The cases assign different subsets of the fields, so a field a
            // case omits keeps the value from whatever scheme was applied before. MX_COLOUR_CYAN,
            // for example, is assigned only by cases 1 and 4.
            case 0: // light theme
                mSegmentAlpha = 24;

                MX_COLOUR_BACK =		    Color.argb(255, 220, 220, 220);     // background
                MX_COLOUR_FORE =		    Color.argb(255, 0, 0, 0);           // foreground
                MX_COLOUR_FIELD_FORE =	    Color.argb(255, 0, 0, 0);           // field foreground
                MX_COLOUR_FIELD_BACK =	    Color.argb(255, 255, 255, 255);     // field background
                MX_COLOUR_DISABLED_LIGHT =  Color.argb(255, 150, 150, 150);    // disabled items
                MX_COLOUR_DISABLED =        Color.argb(255, 196, 196, 196);    // disabled items
                MX_COLOUR_DISABLED_DARK =   Color.argb(255, 96, 96, 96);       // disabled items

                MX_COLOUR_GPS_3D = 		    Color.argb(255, 175, 215, 54);
                MX_COLOUR_GPS_2D = 		    Color.argb(255, 247, 212, 56);
                MX_COLOUR_GPS_NOFIX = 	    Color.argb(255, 250, 148, 29);
                MX_COLOUR_GPS_OFF = 		Color.BLACK;

                MX_COLOUR_SAT_BACK =	    Color.argb(255, 255, 255, 255); // sat screen background
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SAT_TEXT =	    Color.argb(255, 0, 0, 0);

                MX_COLOUR_WORLD_BACK =	    Color.argb(255, 255, 255, 255);
                MX_COLOUR_WORLD_FORE =	    Color.argb(255, 0, 140, 0);

                MX_COLOUR_GPSSNR0 =		    Color.argb(255, 192, 192, 192);     // grey
                MX_COLOUR_GPSSNR1 =		    Color.argb(255, 232, 82, 82);
                MX_COLOUR_GPSSNR2 =		    Color.argb(255, 250, 148, 29);
                MX_COLOUR_GPSSNR3 =		    Color.argb(255, 251, 193, 77);
                MX_COLOUR_GPSSNR4 =		    Color.argb(255, 175, 215, 54);
                MX_COLOUR_GPSSNR5 =		    Color.argb(255, 136, 177, 57);

                MX_COLOUR_MARKER_FILL =	    Color.argb(255, 232, 82, 82);       // primary marker
                MX_COLOUR_MARKER_BORDER =	Color.WHITE;        // secondary marker

                MX_COLOUR_DIAL_FORE1 =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIAL_FORE2 =	    Color.argb(150, 0, 0, 0);
                MX_COLOUR_DIAL_BACK =	    Color.argb(255, 255, 255, 255);
                MX_COLOUR_DIAL_SHADOW =	    Color.argb(24, 0, 0, 255);

                // Common colours used for alarm states and bar charts
                MX_COLOUR_ORANGE =		    Color.argb(255, 255, 152, 60);
                MX_COLOUR_ORANGE_SDIM =	    Color.argb(200, 255, 152, 60);
                MX_COLOUR_ORANGE_VDIM =	    Color.argb(48, 255, 152, 60);
                MX_COLOUR_YELLOW =		    Color.argb(255, 255, 255, 0);
                MX_COLOUR_YELLOW_SDIM =	    Color.argb(200, 255, 255, 0);
                MX_COLOUR_YELLOW_VDIM =	    Color.argb(48, 255, 255, 0);
                MX_COLOUR_BLUE =		    Color.argb(255, 0, 0, 255);
                MX_COLOUR_BLUE_SDIM =	    Color.argb(200, 0, 0, 255);
                MX_COLOUR_BLUE_VDIM =	    Color.argb(48, 0, 0, 255);
                MX_COLOUR_MIDBLUE =		    Color.argb(255, 0, 127, 255);
                MX_COLOUR_MIDBLUE_SDIM =	Color.argb(200, 0, 127, 255);
                MX_COLOUR_MIDBLUE_VDIM =	Color.argb(48, 0, 127, 255);
                MX_COLOUR_DARKBLUE =		Color.argb(255, 0, 64, 255);
                MX_COLOUR_RED =			    Color.argb(255, 255, 0, 0);
                MX_COLOUR_RED_SDIM =		Color.argb(200, 255, 0, 0);
                MX_COLOUR_RED_VDIM =		Color.argb(48, 255, 0, 0);
                MX_COLOUR_DARKRED =		    Color.argb(255, 192, 0, 0);
                MX_COLOUR_GREEN =		    Color.argb(255, 0, 255, 0);
                MX_COLOUR_GREEN_SDIM =		Color.argb(200, 0, 255, 0);
                MX_COLOUR_GREEN_VDIM =		Color.argb(96, 0, 255, 0);

                // Case 0 assigns no sea colours and no MX_COLOUR_CYAN. After a switch to this
                // light scheme, those fields keep whatever the previous scheme left in them.
                MX_COLOUR_SUN = 		    Color.argb(255, 250, 148, 29);      // sun shade

                MX_COLOUR_RADAR_FORE =	    Color.argb(255, 51, 181, 229);     // primary radar echo
                MX_COLOUR_RADAR_FORE1 =		Color.argb(255, 51, 181, 229);     // radar echo
                MX_COLOUR_RADAR_FORE2 =		Color.argb(255, 38, 136, 172);     // radar echo
                MX_COLOUR_RADAR_FORE3 =		Color.argb(255, 25, 90, 114);     // radar echo
                MX_COLOUR_RADAR_BACK =		Color.argb(255, 255, 255, 255);     // main screen background
                MX_COLOUR_RADAR_BACK2 =		Color.argb(255, 255, 255, 255);     // grid background
                MX_COLOUR_RADAR_MARKER =	Color.argb(255, 0, 255, 255);     // primary marker colour
                MX_COLOUR_RADAR_TEXT =		Color.argb(255, 0, 0, 0);           // primary text colour

                MX_COLOUR_DIALOG_FORE =		Color.argb(255, 0, 0, 0);       // primary text
                MX_COLOUR_DIALOG_BACK =		Color.argb(255, 255, 255, 255);   // background
                MX_COLOUR_DIALOG_BAR =		Color.argb(255, 54, 54, 54);   // Dark edge shade
                MX_COLOUR_DIALOG_BORDER =	Color.argb(255, 0, 0, 0);

                MX_COLOUR_DIALOG_TITLE =	Color.argb(255, 0, 0, 0);       // Dialog title
                MX_COLOUR_DIALOG_TEXT =		Color.argb(255, 0, 0, 0);       // button text
                MX_COLOUR_DIALOG_CAPTION =	Color.argb(255, 128, 128, 128);

                MX_COLOUR_DIALOG_SELECT =	Color.argb(255, 0, 145, 215);
                MX_COLOUR_DIALOG_FIELD =	Color.argb(255, 0, 0, 0);

                MX_COLOUR_MSGBOX_FORE =		Color.argb(255, 0, 0, 0);                 // message box foreground
                MX_COLOUR_MSGBOX_BACK =		Color.argb(255, 255, 255, 255);  // message box background
                MX_COLOUR_MSGBOX_TEXT =		Color.argb(255, 0, 0, 0);                // message box text
                MX_COLOUR_MSGBOX_SHADOW =	Color.argb(164, 0, 0, 0);       // message box shadow

                MX_COLOUR_HISTORY_TEXT =	Color.argb(255, 0, 145, 215);   // history text
                MX_COLOUR_HISTORY_BACK =	Color.argb(255, 255, 255, 255);   // history background

                break;

            // In this case every colour is black or a shade of pure red, with green and blue both
            // zero. The brightest red used is 180. The translucent variants keep their usual alpha
            // values and change only the red level.
            case 1: // Red for Low Light
                mSegmentAlpha = 48;

                MX_COLOUR_BACK =		    Color.argb(255, 0, 0, 0);           // background
                MX_COLOUR_FORE =		    Color.argb(255, 180, 0, 0);           // foreground
                MX_COLOUR_FIELD_FORE =	    Color.argb(255, 180, 0, 0);           // field foreground
                MX_COLOUR_FIELD_BACK =	    Color.argb(255, 0, 0, 0);     // field background
                MX_COLOUR_DISABLED_LIGHT =  Color.argb(255, 110, 0, 0);    // disabled items
                MX_COLOUR_DISABLED =        Color.argb(255, 90, 0, 0);    // disabled items
                MX_COLOUR_DISABLED_DARK =   Color.argb(255, 64, 0, 0);       // disabled items

                MX_COLOUR_GPS_3D = 		    Color.argb(255, 180, 0, 0);
                MX_COLOUR_GPS_2D = 		    Color.argb(255, 135, 0, 0);
                MX_COLOUR_GPS_NOFIX = 	    Color.argb(255, 90, 0, 0);
                MX_COLOUR_GPS_OFF = 		Color.argb(255, 0, 0, 0);

                MX_COLOUR_SAT_BACK =	    Color.argb(255, 0, 0, 0); // sat screen background
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 180, 0, 0);
                MX_COLOUR_SAT_TEXT =	    Color.argb(255, 180, 0, 0);

                MX_COLOUR_WORLD_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_WORLD_FORE =	    Color.argb(255, 100, 0, 0);

                MX_COLOUR_GPSSNR0 =		    Color.argb(255, 64, 0, 0);
                MX_COLOUR_GPSSNR1 =		    Color.argb(255, 90, 0, 0);
                MX_COLOUR_GPSSNR2 =		    Color.argb(255, 101, 0, 0);
                MX_COLOUR_GPSSNR3 =		    Color.argb(255, 120, 0, 0);
                MX_COLOUR_GPSSNR4 =		    Color.argb(255, 140, 0, 0);
                MX_COLOUR_GPSSNR5 =		    Color.argb(255, 170, 0, 0);

                MX_COLOUR_MARKER_FILL =	    Color.argb(255, 180, 0, 0);       // primary marker
                MX_COLOUR_MARKER_BORDER =	Color.argb(255, 0, 0, 0);        // secondary marker

                MX_COLOUR_DIAL_FORE1 =	    Color.argb(255, 180, 0, 0);
                MX_COLOUR_DIAL_FORE2 =	    Color.argb(150, 180, 0, 0);
                MX_COLOUR_DIAL_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIAL_SHADOW =	    Color.argb(24, 180, 0, 0);
                MX_COLOUR_ORANGE =		    Color.argb(255, 180, 0, 0);
                MX_COLOUR_ORANGE_SDIM =	    Color.argb(200, 180, 0, 0);
                MX_COLOUR_ORANGE_VDIM =	    Color.argb(48, 180, 0, 0);
                MX_COLOUR_YELLOW =		    Color.argb(255, 180, 0, 0);
                MX_COLOUR_YELLOW_SDIM =	    Color.argb(200, 180, 0, 0);
                MX_COLOUR_YELLOW_VDIM =	    Color.argb(48, 180, 0, 0);
                MX_COLOUR_BLUE =		    Color.argb(255, 180, 0, 0);
                MX_COLOUR_BLUE_SDIM =	    Color.argb(200, 180, 0, 0);
                MX_COLOUR_BLUE_VDIM =	    Color.argb(48, 180, 0, 0);
                MX_COLOUR_MIDBLUE =		    Color.argb(255, 116, 0, 0);
                MX_COLOUR_MIDBLUE_SDIM =	Color.argb(200, 116, 0, 0);
                MX_COLOUR_MIDBLUE_VDIM =	Color.argb(48, 116, 0, 0);
                MX_COLOUR_DARKBLUE =		Color.argb(255, 96, 0, 0);
                MX_COLOUR_RED =			    Color.argb(255, 180, 0, 0);
                MX_COLOUR_RED_SDIM =		Color.argb(200, 180, 0, 0);
                MX_COLOUR_RED_VDIM =		Color.argb(48, 180, 0, 0);
                MX_COLOUR_DARKRED =		    Color.argb(255, 128, 0, 0);
                MX_COLOUR_GREEN =		    Color.argb(255, 180, 0, 0);
                MX_COLOUR_GREEN_SDIM =		Color.argb(200, 180, 0, 0);
                MX_COLOUR_GREEN_VDIM =		Color.argb(96, 180, 0, 0);

                MX_COLOUR_CYAN =		    Color.argb(255, 180, 0, 0);

                MX_COLOUR_SUN = 		    Color.argb(255, 180, 0, 0);         // sun marker
                MX_COLOUR_SEA =			    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SEA_DARK =	    Color.argb(255, 0, 0, 0);
                // Cases 1 and 4 are the only ones that set the disabled sea colour and the port
                // and starboard colours. Applying case 1 and then case 2, 3, 5 or 6 therefore
                // leaves these three red.
                MX_COLOUR_SEA_DISABLED =	Color.argb(255, 64, 0, 0);
                MX_COLOUR_SEA_PORT =	    Color.argb(255, 110, 0, 0);
                MX_COLOUR_SEA_STARBOARD =	Color.argb(255, 80, 0, 0);

                MX_COLOUR_RADAR_FORE =		Color.argb(255, 180, 0, 0);     // primary radar echo
                MX_COLOUR_RADAR_FORE1 =		Color.argb(255, 135, 0, 0);     // radar echo
                MX_COLOUR_RADAR_FORE2 =		Color.argb(255, 90, 0, 0);     // radar echo
                MX_COLOUR_RADAR_FORE3 =		Color.argb(255, 75, 0, 0);     // radar echo
                MX_COLOUR_RADAR_BACK =		Color.argb(255, 32, 0, 0);     // main screen background
                MX_COLOUR_RADAR_BACK2 =		Color.argb(255, 18, 0, 0);     // grid background
                MX_COLOUR_RADAR_MARKER =	Color.argb(255, 180, 0, 0);     // primary marker colour
                MX_COLOUR_RADAR_TEXT =		Color.argb(255, 180, 0, 0);           // primary text colour

                MX_COLOUR_DIALOG_FORE =		Color.argb(255, 180, 0, 0);
                MX_COLOUR_DIALOG_BACK =		Color.argb(255, 0, 0, 0);   // black
                MX_COLOUR_DIALOG_BAR =		Color.argb(255, 38, 0, 0);
                MX_COLOUR_DIALOG_BORDER =	Color.argb(255, 77, 0, 0);

                MX_COLOUR_DIALOG_TITLE =	Color.argb(255, 180, 0, 0);        // Highlighted Title color
                MX_COLOUR_DIALOG_TEXT =		Color.argb(255, 180, 0, 0);       // Normal Text color
                MX_COLOUR_DIALOG_CAPTION =	Color.argb(255, 110, 0, 0);       // Small Caption at side, Scale caption
                MX_COLOUR_DIALOG_SELECT =	Color.argb(255, 180, 0, 0);   // Selected item, Settings highlighted button

                MX_COLOUR_DIALOG_FIELD =	Color.argb(255, 110, 0, 0);    // Edit Field Shade

                MX_COLOUR_MSGBOX_FORE =		Color.argb(255, 180, 0, 0);                 // alert box foreground
                MX_COLOUR_MSGBOX_BACK =		Color.argb(255, 48, 0, 0);
                MX_COLOUR_MSGBOX_TEXT =		Color.argb(255, 180, 0, 0);
                MX_COLOUR_MSGBOX_SHADOW =	Color.argb(164, 0, 0, 0);       // alert box shadow

                MX_COLOUR_HISTORY_TEXT =	Color.argb(255, 180, 0, 0);
                MX_COLOUR_HISTORY_BACK =	Color.argb(255, 0, 0, 0);
                break;

            // Nearly every entry is black or a pure green level. MX_COLOUR_DIALOG_SELECT and
            // MX_COLOUR_HISTORY_TEXT also carry red 128. The sea colours for disabled, port and
            // starboard, and MX_COLOUR_CYAN, carry over from the previous scheme.
            case 2: // Green for Night Sailing
                mSegmentAlpha = 48;

                MX_COLOUR_BACK =		    Color.argb(255, 0, 0, 0);           // background
                MX_COLOUR_FORE =		    Color.argb(255, 0, 255, 0);           // foreground
                MX_COLOUR_FIELD_FORE =	    Color.argb(255, 0, 255, 0);           // field foreground
                MX_COLOUR_FIELD_BACK =	    Color.argb(255, 0, 0, 0);     // field background
                MX_COLOUR_DISABLED_LIGHT =  Color.argb(255, 0, 150, 0);    // disabled items
                MX_COLOUR_DISABLED =        Color.argb(255, 0, 128, 0);    // disabled items
                MX_COLOUR_DISABLED_DARK =   Color.argb(255, 0, 96, 0);       // disabled items

                MX_COLOUR_GPS_3D = 		    Color.argb(255, 0, 255, 0);
                MX_COLOUR_GPS_2D = 		    Color.argb(255, 0, 196, 0);
                MX_COLOUR_GPS_NOFIX = 	    Color.argb(255, 0, 128, 0);
                MX_COLOUR_GPS_OFF = 		Color.argb(255, 0, 0, 0);

                MX_COLOUR_SAT_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 0, 255, 0);
                MX_COLOUR_SAT_TEXT =	    Color.argb(255, 0, 255, 0);

                MX_COLOUR_WORLD_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_WORLD_FORE =	    Color.argb(255, 0, 128, 0);         // One shade darker for quiet viewing

                MX_COLOUR_GPSSNR0 =		    Color.argb(255, 0, 45, 0);
                MX_COLOUR_GPSSNR1 =		    Color.argb(255, 0, 75, 0);
                MX_COLOUR_GPSSNR2 =		    Color.argb(255, 0, 111, 0);
                MX_COLOUR_GPSSNR3 =		    Color.argb(255, 0, 147, 0);
                MX_COLOUR_GPSSNR4 =		    Color.argb(255, 0, 183, 0);
                MX_COLOUR_GPSSNR5 =		    Color.argb(255, 0, 219, 0);

                MX_COLOUR_MARKER_FILL =	    Color.argb(255, 0, 255, 0);       // primary marker
                MX_COLOUR_MARKER_BORDER =	Color.argb(255, 0, 0, 0);        // secondary marker

                MX_COLOUR_DIAL_FORE1 =	    Color.argb(255, 0, 255, 0);
                MX_COLOUR_DIAL_FORE2 =	    Color.argb(150, 0, 255, 0);
                MX_COLOUR_DIAL_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIAL_SHADOW =	    Color.argb(24, 0, 255, 0);
                MX_COLOUR_ORANGE =		    Color.argb(255, 0, 255, 0);
                MX_COLOUR_ORANGE_SDIM =	    Color.argb(200, 0, 255, 0);
                MX_COLOUR_ORANGE_VDIM =	    Color.argb(48, 0, 255, 0);
                MX_COLOUR_YELLOW =		    Color.argb(255, 0, 255, 0);
                MX_COLOUR_YELLOW_SDIM =	    Color.argb(200, 0, 255, 0);
                MX_COLOUR_YELLOW_VDIM =	    Color.argb(48, 0, 255, 0);
                MX_COLOUR_BLUE =		    Color.argb(255, 0, 255, 0);
                MX_COLOUR_BLUE_SDIM =	    Color.argb(200, 0, 255, 0);
                MX_COLOUR_BLUE_VDIM =	    Color.argb(48, 0, 255, 0);
                MX_COLOUR_MIDBLUE =		    Color.argb(255, 0, 147, 0);
                MX_COLOUR_MIDBLUE_SDIM =	Color.argb(200, 0, 147, 0);
                MX_COLOUR_MIDBLUE_VDIM =	Color.argb(48, 0, 147, 0);
                MX_COLOUR_DARKBLUE =		Color.argb(255, 0, 96, 0);
                MX_COLOUR_RED =			    Color.argb(255, 0, 255, 0);
                MX_COLOUR_RED_SDIM =		Color.argb(200, 0, 255, 0);
                MX_COLOUR_RED_VDIM =		Color.argb(48, 0, 255, 0);
                MX_COLOUR_DARKRED =		    Color.argb(255, 0, 192, 0);
                MX_COLOUR_GREEN =		    Color.argb(255, 0, 255, 0);
                MX_COLOUR_GREEN_SDIM =		Color.argb(200, 0, 255, 0);
                MX_COLOUR_GREEN_VDIM =		Color.argb(96, 0, 255, 0);

                MX_COLOUR_SUN = 		    Color.argb(255, 0, 255, 0);         // sun marker
                MX_COLOUR_SEA =			    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SEA_DARK =	    Color.argb(255, 0, 0, 0);

                MX_COLOUR_RADAR_FORE =		Color.argb(255, 0, 255, 0);     // primary radar echo
                MX_COLOUR_RADAR_FORE1 =		Color.argb(255, 0, 192, 0);     // radar echo
                MX_COLOUR_RADAR_FORE2 =		Color.argb(255, 0, 128, 0);     // radar echo
                MX_COLOUR_RADAR_FORE3 =		Color.argb(255, 0, 96, 0);     // radar echo
                MX_COLOUR_RADAR_BACK =		Color.argb(255, 0, 64, 0);     // main screen background
                MX_COLOUR_RADAR_BACK2 =		Color.argb(255, 0, 32, 0);     // grid background
                MX_COLOUR_RADAR_MARKER =	Color.argb(255, 0, 255, 0);     // primary marker colour
                MX_COLOUR_RADAR_TEXT =		Color.argb(255, 0, 255, 0);           // primary text colour

                MX_COLOUR_DIALOG_FORE =		Color.argb(255, 0, 255, 0);
                MX_COLOUR_DIALOG_BACK =		Color.argb(255, 0, 0, 0);   // black
                MX_COLOUR_DIALOG_BAR =		Color.argb(255, 0, 54, 0);
                MX_COLOUR_DIALOG_BORDER =	Color.argb(255, 0, 110, 0);

                MX_COLOUR_DIALOG_TITLE =	Color.argb(255, 0, 255, 0);        // Highlighted Title color
                MX_COLOUR_DIALOG_TEXT =		Color.argb(255, 0, 255, 0);       // Normal Text color
                MX_COLOUR_DIALOG_CAPTION =	Color.argb(255, 0, 180, 0);       // Small Caption at side, Scale caption
                MX_COLOUR_DIALOG_SELECT =	Color.argb(255, 128, 255, 0);   // Selected item, Settings highlighted button

                MX_COLOUR_DIALOG_FIELD =	Color.argb(255, 0, 156, 0);    // Edit Field Shade

                MX_COLOUR_MSGBOX_FORE =		Color.argb(255, 0, 255, 0);                 // alert box foreground
                MX_COLOUR_MSGBOX_BACK =		Color.argb(255, 0, 69, 0);
                MX_COLOUR_MSGBOX_TEXT =		Color.argb(255, 0, 255, 0);
                MX_COLOUR_MSGBOX_SHADOW =	Color.argb(164, 0, 0, 0);       // alert box shadow

                MX_COLOUR_HISTORY_TEXT =	Color.argb(255, 128, 255, 0);
                MX_COLOUR_HISTORY_BACK =	Color.argb(255, 0, 0, 0);
                break;

            // Yellow shades keep red and green in roughly the 255:215 ratio. The radar, dialog and
            // message box fields use a dimmer family starting at (180, 153, 0), so those areas
            // appear darker than the main foreground.
            case 3: // Yellow for Night Sailing
                mSegmentAlpha = 48;

                MX_COLOUR_BACK =		    Color.argb(255, 0, 0, 0);           // background
                MX_COLOUR_FORE =		    Color.argb(255, 255, 215, 0);           // foreground
                MX_COLOUR_FIELD_FORE =	    Color.argb(255, 255, 215, 0);           // field foreground
                MX_COLOUR_FIELD_BACK =	    Color.argb(255, 0, 0, 0);     // field background
                MX_COLOUR_DISABLED_LIGHT =  Color.argb(255, 150, 127, 0);    // disabled items
                MX_COLOUR_DISABLED =        Color.argb(255, 128, 107, 0);    // disabled items
                MX_COLOUR_DISABLED_DARK =   Color.argb(255, 96, 82, 0);       // disabled items

                MX_COLOUR_GPS_3D = 		    Color.argb(255, 255, 215, 0);
                MX_COLOUR_GPS_2D = 		    Color.argb(255, 219, 179, 0);
                MX_COLOUR_GPS_NOFIX = 	    Color.argb(255, 191, 163, 0);
                MX_COLOUR_GPS_OFF = 		Color.argb(255, 0, 0, 0);

                MX_COLOUR_SAT_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 255, 215, 0);
                MX_COLOUR_SAT_TEXT =	    Color.argb(255, 255, 215, 0);

                MX_COLOUR_WORLD_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_WORLD_FORE =	    Color.argb(255, 191, 163, 0);         // One shade darker for quiet viewing

                MX_COLOUR_GPSSNR0 =		    Color.argb(255, 85, 55, 0);
                MX_COLOUR_GPSSNR1 =		    Color.argb(255, 111, 71, 0);
                MX_COLOUR_GPSSNR2 =		    Color.argb(255, 147, 107, 0);
                MX_COLOUR_GPSSNR3 =		    Color.argb(255, 183, 143, 0);
                MX_COLOUR_GPSSNR4 =		    Color.argb(255, 219, 179, 0);
                MX_COLOUR_GPSSNR5 =		    Color.argb(255, 255, 215, 0);

                MX_COLOUR_MARKER_FILL =	    Color.argb(255, 255, 215, 0);       // primary marker
                MX_COLOUR_MARKER_BORDER =	Color.argb(255, 0, 0, 0);        // secondary marker

                MX_COLOUR_DIAL_FORE1 =	    Color.argb(255, 255, 215, 0);
                MX_COLOUR_DIAL_FORE2 =	    Color.argb(150, 255, 215, 0);
                MX_COLOUR_DIAL_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIAL_SHADOW =	    Color.argb(24, 255, 215, 0);
                MX_COLOUR_ORANGE =		    Color.argb(255, 255, 215, 0);
                MX_COLOUR_ORANGE_SDIM =	    Color.argb(200, 255, 215, 0);
                MX_COLOUR_ORANGE_VDIM =	    Color.argb(48, 255, 215, 0);
                MX_COLOUR_YELLOW =		    Color.argb(255, 255, 215, 0);
                MX_COLOUR_YELLOW_SDIM =	    Color.argb(200, 255, 215, 0);
                MX_COLOUR_YELLOW_VDIM =	    Color.argb(48, 255, 215, 0);
                MX_COLOUR_BLUE =		    Color.argb(255, 255, 215, 0);
                MX_COLOUR_BLUE_SDIM =	    Color.argb(200, 255, 215, 0);
                MX_COLOUR_BLUE_VDIM =	    Color.argb(48, 255, 215, 0);
                MX_COLOUR_MIDBLUE =		    Color.argb(255, 183, 143, 0);
                MX_COLOUR_MIDBLUE_SDIM =	Color.argb(200, 183, 143, 0);
                MX_COLOUR_MIDBLUE_VDIM =	Color.argb(48, 183, 143, 0);
                MX_COLOUR_DARKBLUE =		Color.argb(255, 133, 93, 0);
                MX_COLOUR_RED =			    Color.argb(255, 255, 215, 0);
                MX_COLOUR_RED_SDIM =		Color.argb(200, 255, 215, 0);
                MX_COLOUR_RED_VDIM =		Color.argb(48, 255, 215, 0);
                MX_COLOUR_DARKRED =		    Color.argb(255, 205, 165, 0);
                MX_COLOUR_GREEN =		    Color.argb(255, 183, 143, 0);
                MX_COLOUR_GREEN_SDIM =		Color.argb(200, 183, 143, 0);
                MX_COLOUR_GREEN_VDIM =		Color.argb(96, 183, 143, 0);

                MX_COLOUR_SUN = 		    Color.argb(255, 255, 215, 0);         // sun marker
                MX_COLOUR_SEA =			    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SEA_DARK =	    Color.argb(255, 0, 0, 0);

                // The radar echo levels step down in brightness from FORE to FORE3 and then to the
                // two backgrounds. In this scheme the step keeps the red-to-green ratio of the
                // dimmer yellow family.
                MX_COLOUR_RADAR_FORE =		Color.argb(255, 180, 153, 0);     // primary radar echo
                MX_COLOUR_RADAR_FORE1 =		Color.argb(255, 135, 115, 0);     // radar echo
                MX_COLOUR_RADAR_FORE2 =		Color.argb(255, 90, 76, 0);     // radar echo
                MX_COLOUR_RADAR_FORE3 =		Color.argb(255, 75, 64, 0);     // radar echo
                MX_COLOUR_RADAR_BACK =		Color.argb(255, 32, 27, 0);     // main screen background
                MX_COLOUR_RADAR_BACK2 =		Color.argb(255, 18, 15, 0);     // grid background
                MX_COLOUR_RADAR_MARKER =	Color.argb(255, 180, 153, 0);     // primary marker colour
                MX_COLOUR_RADAR_TEXT =		Color.argb(255, 180, 153, 0);           // primary text colour

                MX_COLOUR_DIALOG_FORE =		Color.argb(255, 180, 153, 0);
                MX_COLOUR_DIALOG_BACK =		Color.argb(255, 0, 0, 0);   // black
                MX_COLOUR_DIALOG_BAR =		Color.argb(255, 54, 46, 0);
                MX_COLOUR_DIALOG_BORDER =	Color.argb(255, 110, 93, 0);

                MX_COLOUR_DIALOG_TITLE =	Color.argb(255, 180, 153, 0);        // Highlighted Title color
                MX_COLOUR_DIALOG_TEXT =		Color.argb(255, 180, 153, 0);       // Normal Text color
                MX_COLOUR_DIALOG_CAPTION =	Color.argb(255, 110, 93, 0);       // Small Caption at side, Scale caption
                MX_COLOUR_DIALOG_SELECT =	Color.argb(255, 180, 153, 0);   // Selected item, Settings highlighted button

                MX_COLOUR_DIALOG_FIELD =	Color.argb(255, 110, 93, 0);    // Edit Field Shade

                MX_COLOUR_MSGBOX_FORE =		Color.argb(255, 90, 76, 0);                 // alert box foreground
                MX_COLOUR_MSGBOX_BACK =		Color.argb(255, 64, 54, 0);
                MX_COLOUR_MSGBOX_TEXT =		Color.argb(255, 180, 153, 0);
                MX_COLOUR_MSGBOX_SHADOW =	Color.argb(164, 0, 0, 0);       // alert box shadow

                MX_COLOUR_HISTORY_TEXT =	Color.argb(255, 180, 153, 0);
                MX_COLOUR_HISTORY_BACK =	Color.argb(255, 0, 0, 0);
                break;

            // Although the start values are labelled holo, this case does not restore them.
            // MX_COLOUR_BACK becomes (68, 68, 68) against a declared (120, 130, 254), and
            // MX_COLOUR_FORE becomes white against a declared black. The palette as declared
            // cannot be brought back through setColourScheme.
            case 4: // Holo style
                mSegmentAlpha = 48;

                MX_COLOUR_BACK =		    Color.argb(255, 68, 68, 68);        // darker grey
                MX_COLOUR_FORE =		    Color.argb(255, 255, 255, 255);     // foreground white
                MX_COLOUR_FIELD_FORE =	    Color.argb(255, 255, 255, 255);     // white
                MX_COLOUR_FIELD_BACK =	    Color.argb(255, 0, 0, 0);           // black
                MX_COLOUR_DISABLED_LIGHT =  Color.argb(255, 150, 150, 150);    // disabled items
                MX_COLOUR_DISABLED =        Color.argb(255, 128, 128, 128);    // disabled items
                MX_COLOUR_DISABLED_DARK =   Color.argb(255, 96, 96, 96);       // disabled items

                MX_COLOUR_GPS_3D = 		    Color.GREEN;
                MX_COLOUR_GPS_2D = 		    Color.YELLOW;
                MX_COLOUR_GPS_NOFIX = 	    Color.argb(255, 255, 128, 0);
                MX_COLOUR_GPS_OFF = 		Color.BLACK;

                MX_COLOUR_SAT_BACK =	    Color.argb(255, 0, 0, 65);
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 191, 191, 191);
                // MX_COLOUR_SAT_FORE is assigned twice in a row. The later value, opaque white, is
                // the one that remains after this case.
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 255, 255, 255);
                MX_COLOUR_SAT_TEXT =	    Color.argb(255, 191, 191, 191);

                MX_COLOUR_WORLD_BACK =	    Color.argb(255, 0, 32, 64);
                MX_COLOUR_WORLD_FORE =	    Color.argb(255, 0, 170, 0);

                MX_COLOUR_GPSSNR0 =		    Color.argb(255, 192, 192, 192);     // grey
                MX_COLOUR_GPSSNR1 =		    Color.argb(255, 255, 0, 0);        // red
                MX_COLOUR_GPSSNR2 =		    Color.argb(255, 255, 128, 0);      // orange
                MX_COLOUR_GPSSNR3 =		    Color.argb(255, 255, 255, 0);    // yellow
                MX_COLOUR_GPSSNR4 =		    Color.argb(255, 167, 255, 0);  // yellow-green
                MX_COLOUR_GPSSNR5 =		    Color.argb(255, 0, 255, 0);      // green

                MX_COLOUR_MARKER_FILL =	    Color.RED;                       // primary marker
                MX_COLOUR_MARKER_BORDER =	Color.WHITE;                     // secondary marker colour

                MX_COLOUR_DIAL_FORE1 =	    Color.argb(255, 255, 255, 255);
                MX_COLOUR_DIAL_FORE2 =	    Color.argb(150, 255, 255, 255);
                MX_COLOUR_DIAL_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIAL_SHADOW =	    Color.argb(24, 0, 0, 255);
                MX_COLOUR_ORANGE =		    Color.argb(255, 255, 152, 60);
                MX_COLOUR_ORANGE_SDIM =	    Color.argb(200, 255, 152, 60);
                MX_COLOUR_ORANGE_VDIM =	    Color.argb(48, 255, 152, 60);
                MX_COLOUR_YELLOW =		    Color.argb(255, 255, 255, 0);
                MX_COLOUR_YELLOW_SDIM =	    Color.argb(200, 255, 255, 0);
                MX_COLOUR_YELLOW_VDIM =	    Color.argb(48, 255, 255, 0);
                MX_COLOUR_BLUE =		    Color.argb(255, 0, 0, 255);
                MX_COLOUR_BLUE_SDIM =	    Color.argb(200, 0, 0, 255);
                MX_COLOUR_BLUE_VDIM =	    Color.argb(48, 0, 0, 255);
                MX_COLOUR_MIDBLUE =		    Color.argb(255, 0, 127, 255);
                MX_COLOUR_MIDBLUE_SDIM =	Color.argb(200, 0, 127, 255);
                MX_COLOUR_MIDBLUE_VDIM =	Color.argb(48, 0, 127, 255);
                MX_COLOUR_DARKBLUE =		Color.argb(255, 0, 64, 255);
                MX_COLOUR_RED =			    Color.argb(255, 255, 0, 0);
                MX_COLOUR_RED_SDIM =		Color.argb(200, 255, 0, 0);
                MX_COLOUR_RED_VDIM =		Color.argb(48, 255, 0, 0);
                MX_COLOUR_DARKRED = 	    Color.argb(255, 164, 0, 0);
                MX_COLOUR_GREEN =		    Color.argb(255, 0, 255, 0);
                MX_COLOUR_GREEN_SDIM =		Color.argb(200, 0, 255, 0);
                MX_COLOUR_GREEN_VDIM =		Color.argb(96, 0, 255, 0);

                MX_COLOUR_CYAN =		    Color.CYAN;

                MX_COLOUR_SUN = 		    Color.argb(255, 255, 210, 0);
                MX_COLOUR_SEA =			    Color.argb(255, 0, 69, 102);
                MX_COLOUR_SEA_DARK =	    Color.argb(255, 0, 40, 60);

                // used for disabled box only
                MX_COLOUR_SEA_DISABLED =	Color.argb(255, 0, 99, 132);

                // Port and starboard colours are set here and in case 1 only, so other dark
                // schemes reuse whichever of these two cases ran last.
                MX_COLOUR_SEA_PORT =	    Color.RED;
                MX_COLOUR_SEA_STARBOARD =	Color.argb(255, 0, 170, 0);

                MX_COLOUR_RADAR_FORE =		Color.argb(255, 0, 255, 0);     // bright green primary echo
                MX_COLOUR_RADAR_FORE1 =		Color.argb(255, 0, 192, 0);     // dark green echo
                MX_COLOUR_RADAR_FORE2 =		Color.argb(255, 0, 128, 0);     // 50% echo
                MX_COLOUR_RADAR_FORE3 =		Color.argb(255, 0, 96, 0);
                MX_COLOUR_RADAR_BACK =		Color.argb(255, 0, 64, 0);     // main screen background
                MX_COLOUR_RADAR_BACK2 =		Color.argb(255, 0, 32, 0);     // grid background
                MX_COLOUR_RADAR_MARKER =	Color.argb(255, 0, 255, 0);     // primary marker colour
                MX_COLOUR_RADAR_TEXT =		Color.argb(255, 255, 255, 255);           // primary text colour

                MX_COLOUR_DIALOG_FORE =		Color.WHITE;
                MX_COLOUR_DIALOG_BACK =		Color.argb(255, 0, 0, 0);   // black
                MX_COLOUR_DIALOG_BAR =		Color.DKGRAY;
                MX_COLOUR_DIALOG_BORDER =	Color.GRAY;

                MX_COLOUR_DIALOG_TITLE =	Color.WHITE;        // Highlighted Title color
                MX_COLOUR_DIALOG_TEXT =		Color.WHITE;       // Normal Text color
                MX_COLOUR_DIALOG_CAPTION =	Color.argb(255, 180, 180, 180);       // Small Caption at side, Scale caption
                MX_COLOUR_DIALOG_SELECT =	Color.argb(255, 128, 255, 0);   // Selected item, Settings highlighted button
                MX_COLOUR_DIALOG_FIELD =	Color.WHITE;

                MX_COLOUR_MSGBOX_FORE =		Color.CYAN;
                MX_COLOUR_MSGBOX_BACK =		Color.argb(255, 0, 69, 102);
                MX_COLOUR_MSGBOX_TEXT =		Color.WHITE;
                MX_COLOUR_MSGBOX_SHADOW =	Color.argb(164, 0, 0, 0);

                MX_COLOUR_HISTORY_TEXT =	Color.argb(255, 128, 255, 0);
                MX_COLOUR_HISTORY_BACK =	Color.argb(255, 0, 30, 60);
                break;

            // Most entries are black or blue levels, and the dim variants keep the usual alpha
            // values. As in cases 2, 3 and 6, the port, starboard, disabled sea and cyan fields
            // carry over.
            case 5: // blue theme
                mSegmentAlpha = 48;

                MX_COLOUR_BACK =		    Color.argb(255, 0, 0, 0);           // background
                MX_COLOUR_FORE =		    Color.argb(255, 0, 0, 255);           // foreground
                MX_COLOUR_FIELD_FORE =	    Color.argb(255, 0, 0, 255);           // field foreground
                MX_COLOUR_FIELD_BACK =	    Color.argb(255, 0, 0, 0);     // field background
                MX_COLOUR_DISABLED_LIGHT =  Color.argb(255, 0, 0, 150);    // disabled items
                MX_COLOUR_DISABLED =        Color.argb(255, 0, 0, 128);    // disabled items
                MX_COLOUR_DISABLED_DARK =   Color.argb(255, 0, 0, 96);       // disabled items

                MX_COLOUR_GPS_3D = 		    Color.argb(255, 0, 0, 255);
                MX_COLOUR_GPS_2D = 		    Color.argb(255, 0, 0, 196);
                MX_COLOUR_GPS_NOFIX = 	    Color.argb(255, 0, 0, 128);
                MX_COLOUR_GPS_OFF = 		Color.argb(255, 0, 0, 0);

                MX_COLOUR_SAT_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 0, 0, 255);
                MX_COLOUR_SAT_TEXT =	    Color.argb(255, 0, 0, 255);

                MX_COLOUR_WORLD_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_WORLD_FORE =	    Color.argb(255, 0, 0, 128);         // One shade darker for quiet viewing

                MX_COLOUR_GPSSNR0 =		    Color.argb(255, 0, 0, 45);
                MX_COLOUR_GPSSNR1 =		    Color.argb(255, 0, 0, 75);
                MX_COLOUR_GPSSNR2 =		    Color.argb(255, 0, 0, 111);
                MX_COLOUR_GPSSNR3 =		    Color.argb(255, 0, 0, 147);
                MX_COLOUR_GPSSNR4 =		    Color.argb(255, 0, 0, 183);
                MX_COLOUR_GPSSNR5 =		    Color.argb(255, 0, 0, 219);

                MX_COLOUR_MARKER_FILL =	    Color.argb(255, 0, 0, 255);       // primary marker
                MX_COLOUR_MARKER_BORDER =	Color.argb(255, 0, 0, 0);        // secondary marker

                MX_COLOUR_DIAL_FORE1 =	    Color.argb(255, 0, 0, 255);
                MX_COLOUR_DIAL_FORE2 =	    Color.argb(150, 0, 0, 255);
                MX_COLOUR_DIAL_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIAL_SHADOW =	    Color.argb(24, 0, 0, 255);
                MX_COLOUR_ORANGE =		    Color.argb(255, 0, 0, 255);
                MX_COLOUR_ORANGE_SDIM =	    Color.argb(200, 0, 0, 255);
                MX_COLOUR_ORANGE_VDIM =	    Color.argb(48, 0, 0, 255);
                MX_COLOUR_YELLOW =		    Color.argb(255, 0, 0, 255);
                MX_COLOUR_YELLOW_SDIM =	    Color.argb(200, 0, 0, 255);
                MX_COLOUR_YELLOW_VDIM =	    Color.argb(48, 0, 0, 255);
                MX_COLOUR_BLUE =		    Color.argb(255, 0, 0, 255);
                MX_COLOUR_BLUE_SDIM =	    Color.argb(200, 0, 0, 255);
                MX_COLOUR_BLUE_VDIM =	    Color.argb(48, 20, 0, 255);
                MX_COLOUR_MIDBLUE =		    Color.argb(255, 0, 0, 147);
                MX_COLOUR_MIDBLUE_SDIM =	Color.argb(200, 0, 0, 147);
                MX_COLOUR_MIDBLUE_VDIM =	Color.argb(48, 0, 0, 147);
                MX_COLOUR_DARKBLUE =		Color.argb(255, 0, 0, 97);
                MX_COLOUR_RED =			    Color.argb(255, 0, 0, 255);
                MX_COLOUR_RED_SDIM =		Color.argb(200, 0, 0, 255);
                MX_COLOUR_RED_VDIM =		Color.argb(48, 0, 0, 255);
                MX_COLOUR_DARKRED =		    Color.argb(255, 0, 0, 205);
                MX_COLOUR_GREEN =		    Color.argb(255, 0, 0, 255);
                MX_COLOUR_GREEN_SDIM =		Color.argb(200, 0, 0, 255);
                MX_COLOUR_GREEN_VDIM =		Color.argb(96, 0, 0, 255);

                MX_COLOUR_SUN = 		    Color.argb(255, 0, 0, 255);         // sun marker
                MX_COLOUR_SEA =			    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SEA_DARK =	    Color.argb(255, 0, 0, 0);

                MX_COLOUR_RADAR_FORE =		Color.argb(255, 0, 0, 255);     // primary radar echo
                MX_COLOUR_RADAR_FORE1 =		Color.argb(255, 0, 0, 192);     // radar echo
                MX_COLOUR_RADAR_FORE2 =		Color.argb(255, 0, 0, 128);     // radar echo
                MX_COLOUR_RADAR_FORE3 =		Color.argb(255, 0, 0, 96);     // radar echo
                MX_COLOUR_RADAR_BACK =		Color.argb(255, 0, 0, 62);     // main screen background
                MX_COLOUR_RADAR_BACK2 =		Color.argb(255, 0, 0, 32);     // grid background
                MX_COLOUR_RADAR_MARKER =	Color.argb(255, 0, 0, 255);     // primary marker colour
                MX_COLOUR_RADAR_TEXT =		Color.argb(255, 0, 0, 255);           // primary text colour

                MX_COLOUR_DIALOG_FORE =		Color.argb(255, 0, 0, 255);
                MX_COLOUR_DIALOG_BACK =		Color.argb(255, 0, 0, 0);   // black
                MX_COLOUR_DIALOG_BAR =		Color.argb(255, 0, 0, 76);
                MX_COLOUR_DIALOG_BORDER =	Color.argb(255, 0, 0, 153);

                MX_COLOUR_DIALOG_TITLE =	Color.argb(255, 0, 0, 255);        // Highlighted Title color
                MX_COLOUR_DIALOG_TEXT =		Color.argb(255, 0, 0, 255);       // Normal Text color
                MX_COLOUR_DIALOG_CAPTION =	Color.argb(255, 0, 0, 155);       // Small Caption at side, Scale caption
                MX_COLOUR_DIALOG_SELECT =	Color.argb(255, 0, 0, 255);   // Selected item, Settings highlighted button

                MX_COLOUR_DIALOG_FIELD =	Color.argb(255, 0, 0, 155);    // Edit Field Shade

                MX_COLOUR_MSGBOX_FORE =		Color.argb(255, 0, 0, 255);                 // alert box foreground
                MX_COLOUR_MSGBOX_BACK =		Color.argb(255, 0, 0, 69);
                MX_COLOUR_MSGBOX_TEXT =		Color.argb(255, 0, 0, 255);
                MX_COLOUR_MSGBOX_SHADOW =	Color.argb(164, 0, 0, 0);       // alert box shadow

                MX_COLOUR_HISTORY_TEXT =	Color.argb(255, 0, 0, 255);
                MX_COLOUR_HISTORY_BACK =	Color.argb(255, 0, 0, 0);
                break;

            // Orange shades keep red and green in about the same proportion as the brightest value
            // (255, 111, 0); dimmer levels such as (128, 55, 0) and (171, 75, 0) scale both
            // channels together.
            case 6: // orange theme
                mSegmentAlpha = 48;

                MX_COLOUR_BACK =		    Color.argb(255, 0, 0, 0);           // background
                MX_COLOUR_FORE =		    Color.argb(255, 255, 111, 0);           // foreground
                MX_COLOUR_FIELD_FORE =	    Color.argb(255, 255, 111, 0);           // field foreground
                MX_COLOUR_FIELD_BACK =	    Color.argb(255, 0, 0, 0);     // field background
                MX_COLOUR_DISABLED_LIGHT =  Color.argb(255, 150, 65, 0);    // disabled items
                MX_COLOUR_DISABLED =        Color.argb(255, 128, 55, 0);    // disabled items
                MX_COLOUR_DISABLED_DARK =   Color.argb(255, 96, 42, 0);       // disabled items

                MX_COLOUR_GPS_3D = 		    Color.argb(255, 255, 111, 0);
                MX_COLOUR_GPS_2D = 		    Color.argb(255, 213, 93, 0);
                MX_COLOUR_GPS_NOFIX = 	    Color.argb(255, 191, 83, 0);
                MX_COLOUR_GPS_OFF = 		Color.argb(255, 0, 0, 0);

                MX_COLOUR_SAT_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 255, 111, 0);
                MX_COLOUR_SAT_TEXT =	    Color.argb(255, 255, 111, 0);

                MX_COLOUR_WORLD_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_WORLD_FORE =	    Color.argb(255, 171, 75, 0);         // One shade darker for quiet viewing

                MX_COLOUR_GPSSNR0 =		    Color.argb(255, 51, 23, 0);
                MX_COLOUR_GPSSNR1 =		    Color.argb(255, 87, 39, 0);
                MX_COLOUR_GPSSNR2 =		    Color.argb(255, 129, 57, 0);
                MX_COLOUR_GPSSNR3 =		    Color.argb(255, 171, 75, 0);
                MX_COLOUR_GPSSNR4 =		    Color.argb(255, 213, 93, 0);
                MX_COLOUR_GPSSNR5 =		    Color.argb(255, 255, 111, 0);

                MX_COLOUR_MARKER_FILL =	    Color.argb(255, 255, 111, 0);       // primary marker
                MX_COLOUR_MARKER_BORDER =	Color.argb(255, 0, 0, 0);        // secondary marker

                MX_COLOUR_DIAL_FORE1 =	    Color.argb(255, 255, 111, 0);
                MX_COLOUR_DIAL_FORE2 =	    Color.argb(150, 255, 111, 0);
                MX_COLOUR_DIAL_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIAL_SHADOW =	    Color.argb(24, 255, 111, 0);
                MX_COLOUR_ORANGE =		    Color.argb(255, 255, 111, 0);
                MX_COLOUR_ORANGE_SDIM =	    Color.argb(200, 255, 111, 0);
                MX_COLOUR_ORANGE_VDIM =	    Color.argb(48, 255, 111, 0);
                MX_COLOUR_YELLOW =		    Color.argb(255, 255, 111, 0);
                MX_COLOUR_YELLOW_SDIM =	    Color.argb(200, 255, 111, 0);
                MX_COLOUR_YELLOW_VDIM =	    Color.argb(48, 255, 111, 0);
                MX_COLOUR_BLUE =		    Color.argb(255, 255, 111, 0);
                MX_COLOUR_BLUE_SDIM =	    Color.argb(200, 255, 111, 0);
                MX_COLOUR_BLUE_VDIM =	    Color.argb(48, 255, 111, 0);
                MX_COLOUR_MIDBLUE =		    Color.argb(255, 150, 66, 0);
                MX_COLOUR_MIDBLUE_SDIM =	Color.argb(200, 150, 66, 0);
                MX_COLOUR_MIDBLUE_VDIM =	Color.argb(48, 150, 66, 0);
                MX_COLOUR_DARKBLUE =		Color.argb(255, 129, 57, 0);
                MX_COLOUR_RED =			    Color.argb(255, 255, 111, 0);
                MX_COLOUR_RED_SDIM =		Color.argb(200, 255, 111, 0);
                MX_COLOUR_RED_VDIM =		Color.argb(48, 255, 111, 0);
                MX_COLOUR_DARKRED =		    Color.argb(255, 171, 75, 0);
                MX_COLOUR_GREEN =		    Color.argb(255, 129, 57, 0);
                MX_COLOUR_GREEN_SDIM =		Color.argb(200, 129, 57, 0);
                MX_COLOUR_GREEN_VDIM =		Color.argb(96, 129, 57, 0);

                MX_COLOUR_SUN = 		    Color.argb(255, 255, 111, 0);         // sun marker
                MX_COLOUR_SEA =			    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SEA_DARK =	    Color.argb(255, 0, 0, 0);

                MX_COLOUR_RADAR_FORE =		Color.argb(255, 255, 111, 0);     // primary radar echo
                MX_COLOUR_RADAR_FORE1 =		Color.argb(255, 192, 83, 0);     // radar echo
                MX_COLOUR_RADAR_FORE2 =		Color.argb(255, 128, 55, 0);     // radar echo
                MX_COLOUR_RADAR_FORE3 =		Color.argb(255, 96, 41, 0);     // radar echo
                MX_COLOUR_RADAR_BACK =		Color.argb(255, 64, 27, 0);     // main screen background
                MX_COLOUR_RADAR_BACK2 =		Color.argb(255, 32, 14, 0);     // grid background
                MX_COLOUR_RADAR_MARKER =	Color.argb(255, 255, 111, 0);     // primary marker colour
                MX_COLOUR_RADAR_TEXT =		Color.argb(255, 255, 111, 0);           // primary text colour

                MX_COLOUR_DIALOG_FORE =		Color.argb(255, 255, 111, 0);
                MX_COLOUR_DIALOG_BACK =		Color.argb(255, 0, 0, 0);   // black
                MX_COLOUR_DIALOG_BAR =		Color.argb(255, 54, 23, 0);
                MX_COLOUR_DIALOG_BORDER =	Color.argb(255, 110, 47, 0);

                MX_COLOUR_DIALOG_TITLE =	Color.argb(255, 255, 111, 0);        // Highlighted Title color
                MX_COLOUR_DIALOG_TEXT =		Color.argb(255, 255, 111, 0);       // Normal Text color
                MX_COLOUR_DIALOG_CAPTION =	Color.argb(255, 180, 78, 0);       // Small Caption at side, Scale caption
                MX_COLOUR_DIALOG_SELECT =	Color.argb(255, 255, 111, 0);   // Selected item, Settings highlighted button

                MX_COLOUR_DIALOG_FIELD =	Color.argb(255, 156, 67, 0);    // Edit Field Shade

                MX_COLOUR_MSGBOX_FORE =		Color.argb(255, 255, 111, 0);                 // alert box foreground
                MX_COLOUR_MSGBOX_BACK =		Color.argb(255, 69, 30, 0);
                MX_COLOUR_MSGBOX_TEXT =		Color.argb(255, 255, 111, 0);
                MX_COLOUR_MSGBOX_SHADOW =	Color.argb(164, 0, 0, 0);       // alert box shadow

                MX_COLOUR_HISTORY_TEXT =	Color.argb(255, 255, 111, 0);
                MX_COLOUR_HISTORY_BACK =	Color.argb(255, 0, 0, 0);
                break;

            // A greyscale scheme on white, with red, green and blue equal in every entry. It
            // shares mSegmentAlpha 24 with case 0, the other light scheme.
            case 7: // holo style light version
                mSegmentAlpha = 24;

                MX_COLOUR_BACK =		    Color.argb(255, 255, 255, 255);     // background
                MX_COLOUR_FORE =		    Color.argb(255, 0, 0, 0);           // foreground
                MX_COLOUR_FIELD_FORE =	    Color.argb(255, 0, 0, 0);           // field foreground
                MX_COLOUR_FIELD_BACK =	    Color.argb(255, 255, 255, 255);     // field background
                // The three disabled shades run in the reverse order from the dark schemes: the
                // _LIGHT field is the darkest at 96 and the _DARK field the palest at 150.
                MX_COLOUR_DISABLED_LIGHT =  Color.argb(255, 96, 96, 96);       // disabled items
                MX_COLOUR_DISABLED =        Color.argb(255, 128, 128, 128);    // disabled items
                MX_COLOUR_DISABLED_DARK =   Color.argb(255, 150, 150, 150);    // disabled items

                MX_COLOUR_GPS_3D = 		    Color.argb(255, 0, 0, 0);
                MX_COLOUR_GPS_2D = 		    Color.argb(255, 196, 196, 196);
                MX_COLOUR_GPS_NOFIX = 	    Color.argb(255, 128, 128, 128);
                MX_COLOUR_GPS_OFF = 		Color.argb(255, 255, 255, 255);

                MX_COLOUR_SAT_BACK =	    Color.argb(255, 255, 255, 255);
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SAT_TEXT =	    Color.argb(255, 0, 0, 0);

                MX_COLOUR_WORLD_BACK =	    Color.argb(255, 255, 255, 255);
                MX_COLOUR_WORLD_FORE =	    Color.argb(255, 128, 128, 128);

                MX_COLOUR_GPSSNR0 =		    Color.argb(255, 230, 230, 230);
                MX_COLOUR_GPSSNR1 =		    Color.argb(255, 219, 219, 219);
                MX_COLOUR_GPSSNR2 =		    Color.argb(255, 183, 183, 183);
                MX_COLOUR_GPSSNR3 =		    Color.argb(255, 147, 147, 147);
                MX_COLOUR_GPSSNR4 =		    Color.argb(255, 111, 111, 111);
                MX_COLOUR_GPSSNR5 =		    Color.argb(255, 75, 75, 75);

                MX_COLOUR_MARKER_FILL =	    Color.argb(255, 0, 0, 0);    // primary marker
                MX_COLOUR_MARKER_BORDER =	Color.argb(255, 255, 255, 255);     // secondary marker

                MX_COLOUR_DIAL_FORE1 =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIAL_FORE2 =	    Color.argb(150, 24, 24, 24);
                MX_COLOUR_DIAL_BACK =	    Color.argb(255, 255, 255, 255);
                MX_COLOUR_DIAL_SHADOW =	    Color.argb(24, 255, 255, 255);

                // Shades of grey in place of the colours
                MX_COLOUR_ORANGE =		    Color.argb(255, 172, 172, 172);
                MX_COLOUR_ORANGE_SDIM =	    Color.argb(200, 172, 172, 172);
                MX_COLOUR_ORANGE_VDIM =	    Color.argb(48, 172, 172, 172);
                MX_COLOUR_YELLOW =		    Color.argb(255, 196, 196, 196);
                MX_COLOUR_YELLOW_SDIM =	    Color.argb(200, 196, 196, 196);
                MX_COLOUR_YELLOW_VDIM =	    Color.argb(48, 196, 196, 196);
                MX_COLOUR_BLUE =		    Color.argb(255, 29, 29, 29);
                MX_COLOUR_BLUE_SDIM =	    Color.argb(200, 29, 29, 29);
                MX_COLOUR_BLUE_VDIM =	    Color.argb(48, 29, 29, 29);
                MX_COLOUR_MIDBLUE =		    Color.argb(255, 103, 103, 103);
                MX_COLOUR_MIDBLUE_SDIM =	Color.argb(200, 103, 103, 103);
                MX_COLOUR_MIDBLUE_VDIM =	Color.argb(48, 103, 103, 103);
                MX_COLOUR_DARKBLUE =		Color.argb(255, 66, 66, 66);
                MX_COLOUR_RED =			    Color.argb(255, 76, 76, 76);
                MX_COLOUR_RED_SDIM =		Color.argb(200, 76, 76, 76);
                MX_COLOUR_RED_VDIM =		Color.argb(48, 76, 76, 76);
                MX_COLOUR_DARKRED =		    Color.argb(255, 57, 57, 57);
                MX_COLOUR_GREEN =		    Color.argb(255, 149, 149, 149);
                MX_COLOUR_GREEN_SDIM =		Color.argb(200, 149, 149, 149);
                MX_COLOUR_GREEN_VDIM =		Color.argb(96, 149, 149, 149);

                MX_COLOUR_SUN = 		    Color.argb(255, 255, 255, 255);         // sun marker
                MX_COLOUR_SEA =			    Color.argb(255, 255, 255, 255);         // background
                MX_COLOUR_SEA_DARK =	    Color.argb(255, 255, 255, 255);         // background

                MX_COLOUR_RADAR_FORE =		Color.argb(255, 0, 0, 0);     // primary radar echo
                MX_COLOUR_RADAR_FORE1 =		Color.argb(255, 63, 63, 63);     // radar echo
                MX_COLOUR_RADAR_FORE2 =		Color.argb(255, 128, 128, 128);     // radar echo
                MX_COLOUR_RADAR_FORE3 =		Color.argb(255, 159, 159, 159);     // radar echo
                MX_COLOUR_RADAR_BACK =		Color.argb(255, 191, 191, 191);     // main screen background
                MX_COLOUR_RADAR_BACK2 =		Color.argb(255, 223, 223, 223);     // grid background
                MX_COLOUR_RADAR_MARKER =	Color.argb(255, 0, 0, 0);     // primary marker colour
                MX_COLOUR_RADAR_TEXT =		Color.argb(255, 0, 0, 0);           // primary text colour

                MX_COLOUR_DIALOG_FORE =		Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIALOG_BACK =		Color.argb(255, 255, 255, 255);   // white
                MX_COLOUR_DIALOG_BAR =		Color.argb(255, 201, 201, 201);
                MX_COLOUR_DIALOG_BORDER =	Color.argb(255, 145, 145, 145);
                MX_COLOUR_DIALOG_TITLE =	Color.argb(255, 0, 0, 0);       // Dialog title
                MX_COLOUR_DIALOG_TEXT =		Color.argb(255, 0, 0, 0);       // button text
                MX_COLOUR_DIALOG_CAPTION =	Color.argb(255, 100, 100, 100);
                MX_COLOUR_DIALOG_SELECT =	Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIALOG_FIELD =	Color.argb(255, 175, 175, 175);

                MX_COLOUR_MSGBOX_FORE =		Color.argb(255, 0, 0, 0);                 // message box foreground
                MX_COLOUR_MSGBOX_BACK =		Color.argb(255, 186, 186, 186);  // message box background
                MX_COLOUR_MSGBOX_TEXT =		Color.argb(255, 0, 0, 0);                // message box text
                // On this white background, the message box shadow is translucent white (alpha
                // 200) rather than the translucent black the other cases use.
                MX_COLOUR_MSGBOX_SHADOW =	Color.argb(200, 255, 255, 255);       // message box shadow

                MX_COLOUR_HISTORY_TEXT =	Color.argb(255, 0, 0, 0);         // history text
                MX_COLOUR_HISTORY_BACK =	Color.argb(255, 255, 255, 255);           // history background

                break;

            // A greyscale scheme on black, with every named hue mapped to white or a grey. The dim
            // variants keep their usual alpha values.
            case 8: // Holo style dark
                mSegmentAlpha = 48;

                MX_COLOUR_BACK =		    Color.argb(255, 0, 0, 0);       // black
                MX_COLOUR_FORE =		    Color.argb(255, 255, 255, 255);     // foreground white
                MX_COLOUR_FIELD_FORE =	    Color.argb(255, 255, 255, 255);     // white
                MX_COLOUR_FIELD_BACK =	    Color.argb(255, 0, 0, 0);           // black
                MX_COLOUR_DISABLED_LIGHT =  Color.argb(255, 150, 150, 150);    // disabled items
                MX_COLOUR_DISABLED =        Color.argb(255, 128, 128, 128);    // disabled items
                MX_COLOUR_DISABLED_DARK =   Color.argb(255, 96, 96, 96);       // disabled items

                MX_COLOUR_GPS_3D = 		    Color.argb(255, 255, 255, 255);
                MX_COLOUR_GPS_2D = 		    Color.argb(255, 196, 196, 196);
                MX_COLOUR_GPS_NOFIX = 	    Color.argb(255, 128, 128, 128);
                MX_COLOUR_GPS_OFF = 		Color.BLACK;

                MX_COLOUR_SAT_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SAT_FORE =	    Color.argb(255, 255, 255, 255);
                MX_COLOUR_SAT_TEXT =	    Color.argb(255, 255, 255, 255);

                MX_COLOUR_WORLD_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_WORLD_FORE =	    Color.argb(255, 128, 128, 128);

                MX_COLOUR_GPSSNR0 =		    Color.argb(255, 45, 45, 45);
                MX_COLOUR_GPSSNR1 =		    Color.argb(255, 75, 75, 75);
                MX_COLOUR_GPSSNR2 =		    Color.argb(255, 111, 111, 111);
                MX_COLOUR_GPSSNR3 =		    Color.argb(255, 147, 147, 147);
                MX_COLOUR_GPSSNR4 =		    Color.argb(255, 183, 183, 183);
                MX_COLOUR_GPSSNR5 =		    Color.argb(255, 219, 219, 219);

                MX_COLOUR_MARKER_FILL =	    Color.argb(255, 255, 255, 255);                       // primary marker
                MX_COLOUR_MARKER_BORDER =	Color.argb(255, 0, 0, 0);                 // secondary marker colour

                MX_COLOUR_DIAL_FORE1 =	    Color.argb(255, 255, 255, 255);
                MX_COLOUR_DIAL_FORE2 =	    Color.argb(150, 255, 255, 255);
                MX_COLOUR_DIAL_BACK =	    Color.argb(255, 0, 0, 0);
                MX_COLOUR_DIAL_SHADOW =	    Color.argb(24, 255, 255, 255);

                MX_COLOUR_ORANGE =		    Color.argb(255, 255, 255, 255);
                MX_COLOUR_ORANGE_SDIM =	    Color.argb(200, 255, 255, 255);
                MX_COLOUR_ORANGE_VDIM =	    Color.argb(48, 255, 255, 255);

                MX_COLOUR_YELLOW =		    Color.argb(255, 255, 255, 255);
                MX_COLOUR_YELLOW_SDIM =	    Color.argb(200, 255, 255, 255);
                MX_COLOUR_YELLOW_VDIM =	    Color.argb(48, 255, 255, 255);

                MX_COLOUR_BLUE =		    Color.argb(255, 255, 255, 255);
                MX_COLOUR_BLUE_SDIM =	    Color.argb(200, 255, 255, 255);
                MX_COLOUR_BLUE_VDIM =	    Color.argb(48, 255, 255, 255);

                MX_COLOUR_MIDBLUE =		    Color.argb(255, 147, 147, 147);
                MX_COLOUR_MIDBLUE_SDIM =	Color.argb(200, 147, 147, 147);
                MX_COLOUR_MIDBLUE_VDIM =	Color.argb(48, 147, 147, 147);

                MX_COLOUR_DARKBLUE =		Color.argb(255, 96, 96, 96);
                MX_COLOUR_RED =			    Color.argb(255, 255, 255, 255);
                MX_COLOUR_RED_SDIM =		Color.argb(200, 255, 255, 255);
                MX_COLOUR_RED_VDIM =		Color.argb(48, 255, 255, 255);
                MX_COLOUR_DARKRED = 	    Color.argb(255, 192, 192, 192);

                MX_COLOUR_GREEN =		    Color.argb(255, 255, 255, 255);
                MX_COLOUR_GREEN_SDIM =		Color.argb(200, 255, 255, 255);
                MX_COLOUR_GREEN_VDIM =		Color.argb(96, 255, 255, 255);

                MX_COLOUR_SUN = 		    Color.argb(255, 255, 255, 255);
                MX_COLOUR_SEA =			    Color.argb(255, 0, 0, 0);
                MX_COLOUR_SEA_DARK =	    Color.argb(255, 0, 0, 0);

                MX_COLOUR_RADAR_FORE =		Color.argb(255, 255, 255, 255);     // primary radar echo
                MX_COLOUR_RADAR_FORE1 =		Color.argb(255, 192, 192, 192);     // radar echo
                MX_COLOUR_RADAR_FORE2 =		Color.argb(255, 128, 128, 128);     // radar echo
                MX_COLOUR_RADAR_FORE3 =		Color.argb(255, 96, 96, 96);     // radar echo
                MX_COLOUR_RADAR_BACK =		Color.argb(255, 64, 64, 64);     // main screen background
                MX_COLOUR_RADAR_BACK2 =		Color.argb(255, 32, 32, 32);     // grid background
                MX_COLOUR_RADAR_MARKER =	Color.argb(255, 255, 255, 255);     // primary marker colour
                MX_COLOUR_RADAR_TEXT =		Color.argb(255, 255, 255, 255);           // primary text colour

                MX_COLOUR_DIALOG_FORE =		Color.argb(255, 255, 255, 255);
                MX_COLOUR_DIALOG_BACK =		Color.argb(255, 0, 0, 0);   // black
                MX_COLOUR_DIALOG_BAR =		Color.argb(255, 54, 54, 54);
                MX_COLOUR_DIALOG_BORDER =	Color.argb(255, 110, 110, 110);

                MX_COLOUR_DIALOG_TITLE =	Color.WHITE;        // Highlighted Title color
                MX_COLOUR_DIALOG_TEXT =		Color.WHITE;       // Normal Text color
                MX_COLOUR_DIALOG_CAPTION =	Color.argb(255, 180, 180, 180);       // Small Caption at side, Scale caption
                MX_COLOUR_DIALOG_SELECT =	Color.argb(255, 255, 255, 255);   // Selected item, Settings highlighted button
                MX_COLOUR_DIALOG_FIELD =	Color.argb(255, 156, 156, 156);

                MX_COLOUR_MSGBOX_FORE =		Color.argb(255, 255, 255, 255);
                MX_COLOUR_MSGBOX_BACK =		Color.argb(255, 69, 69, 69);
                MX_COLOUR_MSGBOX_TEXT =		Color.WHITE;
                MX_COLOUR_MSGBOX_SHADOW =	Color.argb(164, 0, 0, 0);

                MX_COLOUR_HISTORY_TEXT =	Color.argb(255, 255, 255, 255);
                MX_COLOUR_HISTORY_BACK =	Color.argb(255, 0, 0, 0);

                break;

        }
    }

    /**
     * Passes -1 as the touch index, so no button rectangle is recorded for the cell.
     */
    public RectF drawCell(Canvas canvas, Rect rcScreen, float Row, float Col, float RowSpan, float ColSpan, String CaptionL, String CaptionR, int ForeColour, int BackColour) {
        return drawCell(-1, canvas, rcScreen, Row, Col, RowSpan, ColSpan, CaptionL, CaptionR, ForeColour, BackColour);
    }

    // Draws the cell and records its rectangle as a touch button when an index is given
    public RectF drawCell(int TouchIndex, Canvas canvas, Rect rcScreen, float Row, float Col, float RowSpan, float ColSpan, String CaptionL, String CaptionR, int ForeColour, int BackColour) {


        // Returns null before touching the paint or the canvas when the counts for the current
        // orientation are zero. Text methods that check for null bounds then draw nothing. Those
        // that read the bounds directly, such as textOut with clipText and the integer, float,
        // number and time methods, throw a NullPointerException instead.
        if (mIsPortrait)
        {
            if (mRowsP == 0 || mColsP == 0)
            {
                return null;
            }
        } else
        {
            if (mRowsL == 0 || mColsL == 0)
            {
                return null;
            }
        }

        mPaint.setAntiAlias(true);
        // getCellRect returns a new RectF each call, so the insets below change only this local
        // copy.
        RectF rcCellF = getCellRect(rcScreen, Row, Col, RowSpan, ColSpan);

        // Record the button hit area
        if ((TouchIndex != -1) && (rcCellF != null)) {
            // setButtonRect copies the coordinates. The hit area therefore stays the full cell,
            // less only the outer border, even though rcCellF is inset afterwards. TouchIndex must
            // lie between 0 and MX_MAX_BUTTONS - 1, or the array access throws.
            setButtonRect(TouchIndex, rcCellF);
        }

        // Draw corner point border
        if (ForeColour != MX_COLOUR_NULL) {
            // MX_COLOUR_NULL is 0, which is also fully transparent black, so passing
            // Color.TRANSPARENT skips this fill in the same way. The fill covers the whole cell.
            // The background drawn next covers all of it except a ring mLineSize wide, and that
            // ring is what shows as the border.
            mPaint.setColor(ForeColour);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rcCellF, mCornerRadius, mCornerRadius, mPaint);
        }

        // Adjust for outer border around field
        rcCellF.inset(mLineSize, mLineSize);

        // Drawing the back screen
        if (BackColour != MX_COLOUR_NULL) {
            // Here the frame inset is applied whether or not a foreground was drawn, unlike in the
            // four-caption overload. A cell with no foreground still leaves mLineSize clear around
            // its background. The background is skipped when it equals the foreground, because it
            // would only repaint the same colour over the ring's interior.
            if (BackColour != ForeColour) {
                mPaint.setColor(BackColour);
                mPaint.setStyle(Paint.Style.FILL);
                // The inner radius shrinks by the line width so the background's curve follows the
                // frame's. With mCornerRadius 4 and mLineSize 1 the background uses radius 3; with
                // both at their default of 1 it uses 0.
                canvas.drawRoundRect(rcCellF, mCornerRadius-mLineSize, mCornerRadius-mLineSize, mPaint);
            }
        }

        // DEBUGGING
        // Draw border over the back screen
        if (mDebug) {
            // The debug outlines use the STROKE style with whatever stroke width mPaint holds.
            // That width is 0 (a hairline) after drawCellOutLine or drawTriangle have reset it.
            mPaint.setColor(Color.GREEN);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rcCellF, mCornerRadius, mCornerRadius, mPaint);
        }

        // This inset gives the content area. For a cell spanning x 200 to 400, getCellRect returns
        // 201 to 399, the frame inset leaves 202 to 398, and this step leaves 203 to 397. With the
        // default sizes, 194 of the 200 pixels remain for content.
        rcCellF.inset(mInnerBorderSize, mInnerBorderSize);

        // DEBUGGING
        // Draw border around the text item
        if (mDebug) {
            mPaint.setColor(Color.RED);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rcCellF, mPaint);
        }

        // A null caption is skipped. An empty caption is still drawn, which shows nothing, but
        // like null it does not push the content down. The clip keeps a long caption inside the
        // inner area, and the matching restore removes the clip before the next caption.
        if (CaptionL != null) {
            canvas.save();
            canvas.clipRect(rcCellF);

            // The caption is drawn in ForeColour, so with MX_COLOUR_NULL it is fully transparent
            // and nothing shows. Its baseline sits TEXT_SIZE_CAPTION below the inner top, and its
            // x sits a further mInnerBorderSize in from the inner left edge.
            mPaint.setColor(ForeColour);
            mPaint.setTextSize(TEXT_SIZE_CAPTION);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(CaptionL, rcCellF.left + mInnerBorderSize, rcCellF.top + TEXT_SIZE_CAPTION, mPaint);
            canvas.restore();
        }

        if (CaptionR != null) {
            canvas.save();
            canvas.clipRect(rcCellF);

            mPaint.setColor(ForeColour);
            mPaint.setTextSize(TEXT_SIZE_CAPTION);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setStyle(Paint.Style.FILL);
            // Right alignment anchors the caption's end at the right edge, less mInnerBorderSize.
            // Neither caption is measured, so long left and right captions can overlap in the
            // middle.
            canvas.drawText(CaptionR, rcCellF.right - mInnerBorderSize, rcCellF.top + TEXT_SIZE_CAPTION, mPaint);
            canvas.restore();
        }

        // Push the inner contents down
        if (!TextUtils.isEmpty(CaptionL) || !TextUtils.isEmpty(CaptionR)) {
            // Reserves one caption line above the content: the caption size, plus the paint's
            // descent at that size, plus mLineSize. The text size is still the caption size here,
            // because any non-empty caption was just drawn with it. With a caption size of 10, a
            // descent d and a line size of 1, the top moves down by 11 + d.
            rcCellF.top += TEXT_SIZE_CAPTION + mPaint.descent() + mLineSize;
        }

        // DEBUGGING
        // Draw border around the inner area
        if (mDebug) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rcCellF, mPaint);
        }

        // The caller owns this rectangle and usually passes it on to a text method as its bounds.
        // It is separate from the stored button rectangle, so changing it leaves the hit area
        // alone.
        return rcCellF;
    }

    public RectF drawCell(Canvas canvas, Rect rcScreen, float Row, float Col, float RowSpan, float ColSpan) {
        // The field colours are read at each call, so a scheme change takes effect on the next
        // draw. Empty captions draw nothing and reserve no caption line.
        return drawCell(canvas, rcScreen, Row, Col, RowSpan, ColSpan, "", "", MX_COLOUR_FIELD_FORE, MX_COLOUR_FIELD_BACK);
    }

    public RectF drawCell(Canvas canvas, Rect rcScreen, float Row, float Col, float RowSpan, float ColSpan, String CaptionL) {
        // Passes "" for the right caption, which draws nothing and does not reserve a line by
        // itself.
        return drawCell(canvas, rcScreen, Row, Col, RowSpan, ColSpan, CaptionL, "", MX_COLOUR_FIELD_FORE, MX_COLOUR_FIELD_BACK);
    }

    public RectF drawCell(Canvas canvas, Rect rcScreen, float Row, float Col, float RowSpan, float ColSpan, String CaptionL, String CaptionR) {
        return drawCell(canvas, rcScreen, Row, Col, RowSpan, ColSpan, CaptionL, CaptionR, MX_COLOUR_FIELD_FORE, MX_COLOUR_FIELD_BACK);
    }

    public RectF drawCell(Canvas canvas, Rect rcScreen, float Row, float Col, float RowSpan, float ColSpan, String CaptionL, int ForeColour, int BackColour) {
        // Uses the caller's colours with only a left caption. If ForeColour is MX_COLOUR_NULL, the
        // caption is invisible.
        return drawCell(canvas, rcScreen, Row, Col, RowSpan, ColSpan, CaptionL, "", ForeColour, BackColour);
    }

    // Draws a cell with captions in all four corners
    public RectF drawCell(Canvas canvas, Rect rcScreen, float Row, float Col, float RowSpan, float ColSpan, String TopCaptionL, String TopCaptionR, String BottomCaptionL, String BottomCaptionR, int ForeColour, int BackColour, int CaptionForeColour) {

        // This overload takes no touch index and so never records a button. The guard behaves as
        // in the main drawCell overload.
        if (mIsPortrait)
        {
            if (mRowsP == 0 || mColsP == 0)
            {
                return null;
            }
        } else
        {
            if (mRowsL == 0 || mColsL == 0)
            {
                return null;
            }
        }

        mPaint.setAntiAlias(true);
        RectF rcCellF = getCellRect(rcScreen, Row, Col, RowSpan, ColSpan);

        // the foreground is drawn as the border
        if (ForeColour != MX_COLOUR_NULL) {
            mPaint.setColor(ForeColour);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rcCellF, mCornerRadius, mCornerRadius, mPaint);
            // Here the frame inset happens only when a foreground is drawn. With a null
            // foreground, the background fills the whole cell less the outer border, yet still
            // uses the reduced corner radius.
            rcCellF.inset(mLineSize, mLineSize);
        }

        // As in drawCell, a background equal to the foreground is skipped.
        if (BackColour != MX_COLOUR_NULL) {
            if (BackColour != ForeColour) {
                mPaint.setColor(BackColour);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(rcCellF, mCornerRadius-mLineSize, mCornerRadius-mLineSize, mPaint);
            }
        }

        // DEBUGGING
        // Draw border over the back screen
        if (mDebug) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rcCellF, mCornerRadius, mCornerRadius, mPaint);
        }

        // Padding is added only when the cell has some fill. With both colours MX_COLOUR_NULL, the
        // content rectangle is exactly what getCellRect returned, so text can run to the outer
        // border.
        if(BackColour != MX_COLOUR_NULL || ForeColour != MX_COLOUR_NULL) {
            rcCellF.inset(mInnerBorderSize, mInnerBorderSize);
        }

        // DEBUGGING
        // Draw border around the text item
        if (mDebug) {
            mPaint.setColor(Color.RED);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rcCellF, mPaint);
        }

        if (TopCaptionL != null) {
            canvas.save();
            canvas.clipRect(rcCellF);

            // All four captions use CaptionForeColour instead of the frame colour, so they stay
            // visible when ForeColour is MX_COLOUR_NULL.
            mPaint.setColor(CaptionForeColour);
            mPaint.setTextSize(TEXT_SIZE_CAPTION);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(TopCaptionL, rcCellF.left + mInnerBorderSize, rcCellF.top + TEXT_SIZE_CAPTION, mPaint);
            canvas.restore();
        }

        if (TopCaptionR != null) {
            canvas.save();
            canvas.clipRect(rcCellF);

            mPaint.setColor(CaptionForeColour);
            mPaint.setTextSize(TEXT_SIZE_CAPTION);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(TopCaptionR, rcCellF.right - mInnerBorderSize, rcCellF.top + TEXT_SIZE_CAPTION, mPaint);
            canvas.restore();
        }

        if (BottomCaptionL != null) {
            canvas.save();
            canvas.clipRect(rcCellF);

            mPaint.setColor(CaptionForeColour);
            mPaint.setTextSize(TEXT_SIZE_CAPTION);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setStyle(Paint.Style.FILL);
            // The bottom baseline sits the caption-size descent above the inner bottom, so
            // descenders end at the inner edge. x follows the same inner-border offset as the top
            // captions.
            canvas.drawText(BottomCaptionL, rcCellF.left + mInnerBorderSize, rcCellF.bottom - mPaint.descent(), mPaint);
            canvas.restore();
        }

        if (BottomCaptionR != null) {
            canvas.save();
            canvas.clipRect(rcCellF);

            mPaint.setColor(CaptionForeColour);
            mPaint.setTextSize(TEXT_SIZE_CAPTION);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(BottomCaptionR, rcCellF.right - mInnerBorderSize, rcCellF.bottom - mPaint.descent(), mPaint);
            canvas.restore();
        }

        // Push the inner contents down
        if (!TextUtils.isEmpty(TopCaptionL) || !TextUtils.isEmpty(TopCaptionR)) {
            // Each caption row reserves the caption size plus descent plus mLineSize. If both rows
            // are present in a short cell, top can pass bottom. An inner height of 20, with
            // caption size 10, descent 3 and line size 1, reserves 14 twice and leaves a rectangle
            // of height -8.
            rcCellF.top += TEXT_SIZE_CAPTION + mPaint.descent() + mLineSize;
        }

        // Push the inner contents up
        if (!TextUtils.isEmpty(BottomCaptionL) || !TextUtils.isEmpty(BottomCaptionR)) {
            // Unlike drawCell, this overload also reserves a line at the bottom when either bottom
            // caption is non-empty.
            rcCellF.bottom -= TEXT_SIZE_CAPTION + mPaint.descent() + mLineSize;
        }

        // DEBUGGING
        // Draw border around the inner area
        if (mDebug) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rcCellF, mPaint);
        }

        // When no captions are given, the result matches drawCell's content area only if a
        // foreground was drawn, because the frame inset here depends on it.
        return rcCellF;
    }

    // Draws receptive area outline
    public void drawCellOutLine(Canvas canvas, Rect rcScreen, int Row, int Col, int RowSpan, int ColSpan, int OutlineColour, float OutlineWidth) {

        RectF rcCellF;

        // This guard returns without drawing when the counts for the current orientation are zero.
        // Row and column are ints here, so this method cannot outline part of a cell.
        if (mIsPortrait)
        {
            if (mRowsP == 0 || mColsP == 0)
            {
                return;
            }
        } else
        {
            if (mRowsL == 0 || mColsL == 0)
            {
                return;
            }
        }

        // Get a RectF for the cell
        rcCellF = getCellRect(rcScreen, Row, Col, RowSpan, ColSpan);

        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(OutlineWidth);
        mPaint.setColor(OutlineColour);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the cell outline, so half of OutlineWidth falls outside the
        // cell into the outer-border gap. A width of 4 reaches 2 pixels beyond the cell edge.
        canvas.drawRoundRect(rcCellF, mCornerRadius, mCornerRadius, mPaint);

        // Resetting the width to 0 (a hairline) keeps later STROKE drawing on mPaint, such as the
        // debug outlines and textOutAutoSize's outlined digits, from inheriting this thickness.
        mPaint.setStrokeWidth(0.0f);
    }

    // Fills the cell with a linear gradient
    public RectF drawGradientRect(Canvas canvas, Rect rcScreen, float Row, float Col, float RowSpan, float ColSpan, int StartColour, int EndColour, int Direction) {

        if (mIsPortrait)
        {
            if (mRowsP == 0 || mColsP == 0)
            {
                return null;
            }
        } else
        {
            if (mRowsL == 0 || mColsL == 0)
            {
                return null;
            }
        }


        // Returns null under the same guard as drawCell.
        Shader shader;
        RectF rcCell = getCellRect(rcScreen, Row, Col, RowSpan, ColSpan);

        // Vertical
        if (Direction == 0) {
            // Direction 0 runs the gradient from top to bottom. Any other value runs it from left
            // to right. CLAMP holds the end colours past the ends, but the fill covers exactly the
            // gradient's extent.
            shader = new LinearGradient(0, rcCell.top, 0, rcCell.bottom, StartColour, EndColour, Shader.TileMode.CLAMP);
        } else {
            shader = new LinearGradient(rcCell.left, 0, rcCell.right, 0, StartColour, EndColour, Shader.TileMode.CLAMP);
        }

        // A fresh Paint keeps the shader off the shared mPaint, so later fills are not affected by
        // it. The fill uses this Paint's defaults, with square corners and no anti-aliasing, and a
        // new Paint is allocated on every call.
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rcCell, paint);

        // DEBUGGING
        // Draw border over the back screen
        if (mDebug) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rcCell, mPaint);
        }

        // The returned rectangle is inset only by the inner border, with no frame inset, so it is
        // mLineSize larger on each side than drawCell's content area.
        rcCell.inset(mInnerBorderSize, mInnerBorderSize);
        return rcCell;
    }

    /**
     * The square-cornered counterpart of the four-caption cell fill: it insets by the frame only
     * when a foreground is drawn, and it skips the background when it equals the foreground.
     */
    public RectF drawRect(Canvas canvas, Rect rcScreen, float Row, float Col, float RowSpan, float ColSpan, int ForeColour, int BackColour) {
        RectF rcCell = null;

        if (mIsPortrait)
        {
            if (mRowsP == 0 || mColsP == 0)
            {
                return null;
            }
        } else
        {
            if (mRowsL == 0 || mColsL == 0)
            {
                return null;
            }
        }

        // Get a RectF for the cell
        rcCell = getCellRect(rcScreen, Row, Col, RowSpan, ColSpan);

        mPaint.setAntiAlias(true);
        // The fill is drawn with square corners, so mCornerRadius has no effect here.
        if (ForeColour != MX_COLOUR_NULL) {
            mPaint.setColor(ForeColour);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rcCell, mPaint);

            // Set up drawing area for inner contents
            rcCell.inset(mLineSize, mLineSize);
        }

        if (BackColour != MX_COLOUR_NULL) {
            if (BackColour != ForeColour) {
                mPaint.setColor(BackColour);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rcCell, mPaint);
            }
        }

        // DEBUGGING
        // Draw border around the whole inner area with green
        if (mDebug) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rcCell, mPaint);
        }

        // The caller gets the content area without any caption rows, ready for the text methods.
        rcCell.inset(mInnerBorderSize, mInnerBorderSize);
        return rcCell;
    }

    /**
     * Draws nothing and has no orientation guard. It skips the frame inset, so its result is
     * mLineSize larger on each side than drawCell's content area. With zero counts, the divisions
     * inside getCellRect produce infinite or NaN coordinates instead of throwing.
     */
    public RectF getCellInnerRect(Rect rcGrid, float Row, float Col, float RowSpan, float ColSpan) {
        RectF rcCell = getCellRect(rcGrid, Row, Col, RowSpan, ColSpan);
        rcCell.inset(mInnerBorderSize, mInnerBorderSize);
        return rcCell;
    }

    /**
     * Maps grid coordinates to pixels. For a grid from (0, 0) to (400, 600) with 4 portrait
     * columns and 6 rows, each cell is 100 by 100. Row 1, Col 2, RowSpan 1 and ColSpan 2 give left
     * 200, right 400, top 100 and bottom 200. The default outer border of 1 then trims this to
     * 201, 399, 101 and 199.
     */
    public RectF getCellRect(Rect rcGrid, float Row, float Col, float RowSpan, float ColSpan) {

        float CellWidth;
        float CellHeight;

        RectF rcCellF = new RectF();

        float GridWidth = rcGrid.right - rcGrid.left;
        float GridHeight = rcGrid.bottom - rcGrid.top;

        if (mIsPortrait)
        {
            // These are float divisions, so a zero count yields Infinity (or NaN when the grid
            // size is also zero) rather than an exception.
            CellWidth = GridWidth / mColsP;
            CellHeight = GridHeight / mRowsP;
        } else
        {
            CellWidth = GridWidth / mColsL;
            CellHeight = GridHeight / mRowsL;
        }

        // Get a RectF for the cell
        rcCellF.left = rcGrid.left + (Col * CellWidth);
        // Positions and spans are floats, so Col 0.5 with ColSpan 1 covers half of two
        // neighbouring columns.
        rcCellF.right = rcCellF.left + (CellWidth * ColSpan);

        rcCellF.top = rcGrid.top + (Row * CellHeight);
        rcCellF.bottom = rcCellF.top + (CellHeight * RowSpan);

        // Adjust for outer border around field
        rcCellF.top += mOuterBorderSize;
        // The outer border is trimmed from every side. A span shorter than twice the border
        // inverts the rectangle, making left greater than right.
        rcCellF.left += mOuterBorderSize;
        rcCellF.bottom -= mOuterBorderSize;
        rcCellF.right -= mOuterBorderSize;

        return rcCellF;
    }

    /**
     * Draws Text as a large leading part followed by a small trailing part of SmallTextDigits
     * characters, both sized from one font size fitted to the bounds. Null bounds draw nothing.
     * SmallTextDigits must lie between 0 and Text's length, or substring throws
     * StringIndexOutOfBoundsException; with 0, the small part is empty.
     */
    public void textOutAutoSize(String Text, int SmallTextDigits, float SmallTextSizeRatio, int FieldSpacing, boolean SmallTextBottom, Canvas canvas, RectF rcBounds, int TextColour, Paint.Align TextAlign, boolean Bold) {

        if (rcBounds != null) {

            // create bound rectangle
            Rect rcText = new Rect();

            if (Bold) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mPaint.setTypeface(Typeface.DEFAULT);
            }

            String TextL;
            String TextR;
            float TextSizeL;
            float TextSizeR;
            float CellInnerHeight;
            float CellInnerWidth;
            float TextWidthL;
            float TextWidthR;

            float TextXOffsetL;
            float TextHeightL;

            float TextXOffsetR;
            float TextHeightR;

            float TextWidthFixedL;
            float TextWidthFixedR;

            float TextXL;
            float TextXR;

            float SizeRatio;

            int TextLength = Text.length();

            // Get the string of text without the small part on the end
            TextL = Text.substring(0, TextLength - SmallTextDigits);

            // Get the string of text with the small part on the end
            TextR = Text.substring(TextLength - SmallTextDigits);

            CellInnerHeight = rcBounds.bottom - rcBounds.top;
            CellInnerWidth  = rcBounds.right - rcBounds.left;

            // Starts at 95% of the bounds height and only ever shrinks from there to fit the
            // width.
            TextSizeL = CellInnerHeight * 0.95f;

            mPaint.setTextSize(TextSizeL);
            // The width is estimated from a third of the width of "888", multiplied by the
            // character count. The size chosen therefore depends on how many characters there are,
            // not which ones. If "888" measures 60 at this size, four leading characters are
            // estimated at 80.
            mPaint.getTextBounds("888", 0, 3, rcText);
            TextWidthL = (float) (rcText.right - rcText.left) / 3.0f * (TextLength - SmallTextDigits);

            // TextSizeR is a fraction of TextSizeL
            TextSizeR = TextSizeL * SmallTextSizeRatio;
            mPaint.setTextSize(TextSizeR);
            mPaint.getTextBounds("888", 0, 3, rcText);
            TextWidthR = (float) (rcText.right - rcText.left) / 3.0f * (SmallTextDigits);

            // Determine if the text width will be shrinking to fit the arena width
            SizeRatio = CellInnerWidth / (TextWidthL + TextWidthR + FieldSpacing);
            // The size shrinks by the ratio of available width to estimated width. With width 100,
            // a leading estimate of 80, a small part of 20 and FieldSpacing 4, the ratio is 100 /
            // 104, or about 0.96. FieldSpacing stays fixed while the text shrinks, so the fit is
            // approximate.
            if (SizeRatio < 1) {
                TextSizeL = TextSizeL * SizeRatio;
            }

            // keep a minimum text size
            if (TextSizeL < 1)
            {
                // The size never drops below 1 pixel, even when the bounds are narrower than that.
                TextSizeL = 1;
            }

            // TextSizeR is a fraction of TextSizeL
            TextSizeR = TextSizeL * SmallTextSizeRatio;
            // The small size is derived again from the shrunken large size, so both parts keep the
            // caller's ratio.
            if (TextSizeR < 1)
            {
                TextSizeR = 1;
            }

            // Reset the text sizes for each section of text
            mPaint.setTextSize(TextSizeL);
            mPaint.getTextBounds("888", 0, 3, rcText);
            TextWidthFixedL = (rcText.right - rcText.left) / 3 * (TextLength - SmallTextDigits);

            // The leading part's ink bounds give its left bearing, its actual width for placing
            // the small part, and its height for vertical centring.
            mPaint.getTextBounds(TextL, 0, TextL.length(), rcText);
            TextXOffsetL = rcText.left;
            TextWidthL = rcText.right - rcText.left;
            TextHeightL = rcText.bottom - rcText.top;

            mPaint.setTextSize(TextSizeR);
            mPaint.getTextBounds("888", 0, 3, rcText);
            TextWidthFixedR = (rcText.right - rcText.left) / 3 * (SmallTextDigits);

            mPaint.getTextBounds(TextR, 0, TextR.length(), rcText);
            TextXOffsetR = rcText.left;
            TextWidthR = rcText.right - rcText.left;
            TextHeightR = rcText.bottom - rcText.top;

            mPaint.setColor(TextColour);
            // The STROKE style draws glyph outlines rather than filled text, using mPaint's
            // current stroke width.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);

            // Paint alignment is forced to LEFT, and the x positions are computed to suit the
            // requested alignment. For LEFT, the small part starts after the large part's ink
            // width plus FieldSpacing.
            if (TextAlign == Paint.Align.LEFT) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                TextXL = rcBounds.left;
                TextXR = TextXL + TextWidthL + FieldSpacing;
            } else if (TextAlign == Paint.Align.CENTER) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                // Centres the combined ink width. With width 100, parts of 60 and 20 and spacing
                // 4, the large part starts at left + 50 - 42, which is left + 8, and the small
                // part at left + 72.
                TextXL = rcBounds.left + ((CellInnerWidth / 2.0f) - ((TextWidthL + TextWidthR + FieldSpacing) / 2.0f));
                TextXR = TextXL + TextWidthL + FieldSpacing;
            } else {
                mPaint.setTextAlign(Paint.Align.LEFT);
                TextXR = rcBounds.right - TextWidthR - TextXOffsetR;
                // For right alignment, the small part's ink ends at the right edge. The large part
                // is placed to leave room for the small part's reference width at the final size,
                // rather than its actual width.
                TextXL = rcBounds.right - TextWidthFixedR - TextWidthL - TextXOffsetL - FieldSpacing;
            }
            mPaint.setTextSize(TextSizeL);

            // The baseline is the vertical centre plus half the large part's ink height. This
            // centres the ink if it ends at the baseline; any descenders hang below the centred
            // band.
            canvas.drawText(TextL, TextXL, rcBounds.top + (CellInnerHeight / 2.0f) + (TextHeightL / 2.0f), mPaint);

            mPaint.setTextSize(TextSizeR);

            // With a bounds height of 40, a large ink height of 28 and a small ink height of 10,
            // the large part spans top + 6 to top + 34. The upper placement puts the small
            // baseline at top + 20 - 14 + 20, which is top + 26.
            if (SmallTextBottom) {
                // The smaller part shares the baseline of the larger part
                canvas.drawText(TextR, TextXR, rcBounds.top + (CellInnerHeight / 2.0f) + (TextHeightL / 2.0f), mPaint);
            } else {
                // The smaller part sits towards the top of the larger part
                canvas.drawText(TextR, TextXR, rcBounds.top + (CellInnerHeight / 2.0f) - (TextHeightL / 2.0f) + (2.0f * TextHeightR), mPaint);
            }

        }

    }

    /**
     * Returns a font size, not a height in pixels. It starts at the full bounds height and shrinks
     * by the width ratio when the text is too wide. With bounds of 200 by 50 and text measuring
     * 250 at size 50, the result is 40; a minHeight of 45 raises it to 45. Empty text measures 0
     * wide, so the ratio is infinite and the full height is returned.
     */
    public float getTextHeight(Canvas canvas, String Text, RectF rcBounds, float minHeight, boolean bold) {

        // create bound rectangle
        Rect rcText = new Rect();

        if (bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        float cellInnerHeight = rcBounds.bottom - rcBounds.top;
        float cellInnerWidth = rcBounds.right - rcBounds.left;

        // The canvas argument is not read. The measurement changes mPaint's typeface and size as a
        // side effect.
        float TextSize = cellInnerHeight;

        mPaint.setTextSize(TextSize);
        mPaint.getTextBounds(Text, 0, Text.length(), rcText);
        float textWidth = rcText.right - rcText.left;

        float SizeRatio = cellInnerWidth / textWidth;

        // Only shrinking is applied. Text narrower than the bounds keeps the full height and is
        // not enlarged.
        if (SizeRatio < 1) {
            TextSize = TextSize * SizeRatio;
        }
        // keep at least the minimum height
        if (TextSize < minHeight) {
            TextSize = minHeight;
        }

        return TextSize;
    }

    /**
     * Returns the tight ink-bounds width at the given font size, which can differ from the advance
     * width measureText reports. It leaves mPaint set to that size and typeface.
     */
    public float getTextWidth(Canvas canvas, String text, float height, boolean bold) {

        // create bound rectangle
        Rect rcText = new Rect();

        if (bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        mPaint.setTextSize(height);
        mPaint.getTextBounds(text, 0, text.length(), rcText);
        return rcText.right - rcText.left;
    }

    // Draws the text at the given height, aligned horizontally and centred vertically in the bounds
    public void textOut(String text, Canvas canvas, RectF rcBounds, float height, int color, Paint.Align textAlign, boolean bold, boolean clipText) {

        // get the cell's physical size
        float cellInnerHeight = rcBounds.bottom - rcBounds.top;
        // Unlike the other textOut overloads, this one reads rcBounds without a null check. The
        // text is drawn at the given size and never resized to fit.
        float cellInnerWidth = rcBounds.right - rcBounds.left;

        if (bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        // create a bounding rectangle
        Rect rcText = new Rect();

        // get the text
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(height);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.getTextBounds(text, 0, text.length(), rcText);
        // The y that follows centres the ink box vertically. With a height of 40 and bounds from
        // -20 to 5 (ink height 25), y is top + 20 + 12.5 - 5, which is top + 27.5. The ink then
        // spans top + 7.5 to top + 32.5, centred on top + 20.
        float textHeight = rcText.bottom - rcText.top;

        float y;
        float textWidth;
        float x;

        // The y position centres the text bounds in the cell
        y = rcBounds.top + ((cellInnerHeight / 2.0f) + (textHeight / 2.0f)) - rcText.bottom;
        textWidth = (rcText.right - rcText.left);

        // Adjust the xpos depending on the text alignment: -
        if (textAlign == Paint.Align.LEFT) {
            // Subtracting rcText.left lines up the ink rather than the drawing origin, so the
            // glyphs' left bearing does not shift the text. The centre and right branches apply
            // the same correction.
            x = rcBounds.left - rcText.left;
        } else if (textAlign == Paint.Align.CENTER) {
            x = rcBounds.left + (cellInnerWidth / 2.0f) - (textWidth / 2.0f) - rcText.left;
        } else {
            x = rcBounds.right - textWidth - rcText.left;
        }

        // Clip this text if it is larger than the cell
        if (textWidth > cellInnerWidth && clipText) {
            // The clip is pushed only when the text is wider than the cell and clipText is set.
            // The restore below tests the same condition, and nothing between the two changes its
            // inputs, so the canvas save stack stays balanced.
            canvas.save();
            canvas.clipRect(rcBounds);
        }

        canvas.drawText(text, x, y, mPaint);

        if (textWidth > cellInnerWidth && clipText) {
            canvas.restore();
        }

    }


    // Draws the text at the given height; right alignment uses the given text width
    public void textOut(String text, Canvas canvas, RectF rcBounds, float textWidth, float height, int color, Paint.Align textAlign, boolean bold) {

        // Null bounds draw nothing. The font size is the caller's height, unchanged.
        if (rcBounds != null) {
            // get the cell's physical size
            float cellInnerHeight = rcBounds.bottom - rcBounds.top;
            float cellInnerWidth = rcBounds.right - rcBounds.left;

            if (bold) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mPaint.setTypeface(Typeface.DEFAULT);
            }

            // create a bounding rectangle
            Rect rcText = new Rect();

            // get the text
            mPaint.setAntiAlias(true);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(height);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.getTextBounds(text, 0, text.length(), rcText);
            float textHeight = rcText.bottom - rcText.top;

            float y;
            float neededTextWidth;
            float x;

            // The y position centres the text bounds in the cell
            y = rcBounds.top + ((cellInnerHeight / 2.0f) + (textHeight / 2.0f)) - rcText.bottom;
            neededTextWidth = (rcText.right - rcText.left);

            // Adjust the xpos depending on the text alignment: -
            if (textAlign == Paint.Align.LEFT) {
                x = rcBounds.left - rcText.left;
            } else if (textAlign == Paint.Align.CENTER) {
                x = rcBounds.left + (cellInnerWidth / 2.0f) - (neededTextWidth / 2.0f) - rcText.left;
            } else {
                // Right alignment uses the caller's textWidth instead of the measured one, with no
                // bearing correction. Strings drawn with the same textWidth, such as the widest of
                // a column, all start at the same x.
                x = rcBounds.right - textWidth;
            }

            canvas.drawText(text, x, y, mPaint);
        }
    }


    // Sizes the text to fit the bounds and draws it aligned horizontally and centred vertically
    public void textOutAutoSize(String Text, Canvas canvas, RectF rcBounds, int TextColour, Paint.Align TextAlign, boolean Bold, boolean clipText) {

        if (rcBounds != null) {
            // create bound rectangle
            Rect rcText = new Rect();

            if (Bold) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mPaint.setTypeface(Typeface.DEFAULT);
            }

            float CellInnerHeight;
            float CellInnerWidth;
            float TextSize;
            float TextWidth;

            float TextHeight;
            float y;

            float neededTextWidth;
            float x;
            float SizeRatio;

            CellInnerHeight = rcBounds.bottom - rcBounds.top;
            CellInnerWidth = rcBounds.right - rcBounds.left;

            // The size starts at the full bounds height and shrinks only when the text is too
            // wide.
            TextSize = CellInnerHeight;


            mPaint.setTextSize(TextSize);
            mPaint.getTextBounds(Text, 0, Text.length(), rcText);
            TextWidth = rcText.right - rcText.left;

            // Determine if the text width will be shrinking to fit the arena width
            SizeRatio = CellInnerWidth / TextWidth;

            // Empty text measures 0 wide, so the ratio is infinite and the size stays at the full
            // height. There is nothing to draw in that case.
            if (SizeRatio < 1.0) {
                TextSize = TextSize * SizeRatio;
            }

            // keep a minimum text size
            if (TextSize < 1.0f) {
                TextSize = 1.0f;
            }

            mPaint.setTextSize(TextSize);
            mPaint.setTextAlign(Paint.Align.LEFT);

            mPaint.setColor(TextColour);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
            mPaint.getTextBounds(Text, 0, Text.length(), rcText);
            TextHeight = rcText.bottom - rcText.top;

            // baseLine is the distance from the cell bottom up to the baseline. With a height of
            // 40 and ink from -28 to 6 (height 34), baseLine is 6 + 3, or 9, so y is top + 31. The
            // ink then spans top + 3 to top + 37, centred on top + 20, the same centring textOut
            // computes directly.
            float baseLine = rcText.bottom + ((CellInnerHeight - TextHeight) / 2.0f);

            y = rcBounds.top + CellInnerHeight - baseLine;

            // Alignment here uses the advance width from measureText rather than the ink bounds,
            // so side bearings are included and no bearing correction is made. The clip decision
            // uses the same advance width.
            neededTextWidth = mPaint.measureText(Text);

            // Adjust the x depending on the text alignment
            if (TextAlign == Paint.Align.LEFT) {
                x = rcBounds.left;
            } else if (TextAlign == Paint.Align.CENTER) {
                x = rcBounds.left + (CellInnerWidth / 2.0f) - (neededTextWidth / 2.0f);
            } else {
                x = rcBounds.right - neededTextWidth;
            }

            // As in textOut, the save and the restore depend on identical inputs, which keeps the
            // canvas save stack balanced.
            if (neededTextWidth > CellInnerWidth && clipText) {
                canvas.save();
                canvas.clipRect(rcBounds);
            }


            canvas.drawText(Text, x, y, mPaint);

            if (neededTextWidth > CellInnerWidth && clipText) {
                canvas.restore();
            }

        }
    }

    // This textOut function will simply align the string at the given x and y positions.
    public void textOut(String text, Canvas canvas, float x, float y, int alignment, float height, boolean bold) {

        // This overload sets no colour, so the text takes whatever colour the previous drawing
        // call left on mPaint. FILL_AND_STROKE also thickens the glyphs by mPaint's current stroke
        // width.
        if (bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        // create bound rectangle
        Rect rcText = new Rect();

        // get the text
        mPaint.setAntiAlias(true);

        mPaint.setTextSize(height);
        mPaint.getTextBounds(text, 0, text.length(), rcText);

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // get text height
        float textHeight = rcText.bottom - rcText.top;

        // distance of the descenders below the baseline
        float descenders = rcText.bottom;

        // Codes 0 to 2 align left, 3 to 5 centre and 6 to 8 right, relative to x. Within each
        // group, take y 100 and ink from -20 to 5. The first code puts the baseline at 100, so the
        // ink spans 80 to 105. The second centres the ink on y, with the baseline at 107.5. The
        // third puts the ink's top at y, with the baseline at 120. Any other code draws nothing.
        switch (alignment) {
            // left
            case 0:
                // top, left
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, x, (y), mPaint);
                break;

            case 1:
                // center, left
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, x, (textHeight / 2.0f) + y - descenders, mPaint);
                break;

            case 2:
                // bottom, left
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(text, x, y + textHeight - descenders, mPaint);
                break;
            // center
            case 3:
                // top, center
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, x, y, mPaint);
                break;

            case 4:
                // center, center
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, x, (textHeight / 2.0f) + y - descenders, mPaint);
                break;

            case 5:
                // bottom, center
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, x, y + textHeight - descenders, mPaint);
                break;

            case 6:
                // top, right
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, x, (y), mPaint);
                break;

            case 7:
                // center, right
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, x, (textHeight / 2.0f) + y - descenders, mPaint);
                break;

            case 8:
                // bottom, right
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, x, y + textHeight - descenders, mPaint);
                break;
        }


    }

    // Sizes an integer string to fit the bounds using a fixed digit width
    public void integerOutAutoSize(
            String numString,
            Canvas canvas,
            RectF rcBounds,
            int textColour,
            Paint.Align textAlign,
            boolean bold) {

        // create bound rectangle
        Rect rcText = new Rect();

        // Fits an integer string using a fixed per-digit width, so the size depends only on the
        // string's length and stays steady as the digits change. The bounds are read without a
        // null check.
        if (bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        float textSizeL;

        int textLength;
        String textL;

        float cellInnerHeight;
        float cellInnerWidth;

        float textWidthL;
        float sizeRatio;

        float textWidthFixedL;
        float textHeightL;

        float textXL, textY;
        float textWidth;

        textLength = numString.length();

        textL = numString;

        cellInnerHeight = rcBounds.bottom - rcBounds.top;
        cellInnerWidth = rcBounds.right - rcBounds.left;

        textSizeL = cellInnerHeight;

        mPaint.setTextSize(textSizeL);
        // The starting size is the bounds height plus the descent at that height, so it begins
        // larger than the bounds. If the descent at 40 were 8, the starting size would be 48.
        textSizeL += mPaint.descent();
        mPaint.setTextSize(textSizeL);

        mPaint.getTextBounds("4444", 0, 4, rcText);
        // Each character, including signs or separators, is charged a quarter of the width of
        // "4444". If that measures 100, "123" is estimated at 75; in bounds 60 wide the ratio is
        // 0.8, and a size of 48 becomes 38.4.
        textWidthL = (float) (rcText.right - rcText.left) / 4.0f * (textLength);

        sizeRatio = cellInnerWidth / textWidthL;

        if (sizeRatio < 1) {
            textSizeL = textSizeL * sizeRatio;
        }

        // keep a minimum text size
        if (textSizeL < 1) {
            // A 1-pixel floor. Below that, text can overflow the bounds, and this method never
            // clips.
            textSizeL = 1;
        }

        // Reset the text sizes for each section of text
        mPaint.setTextSize(textSizeL);

        mPaint.getTextBounds("4444", 0, 4, rcText);
        textWidthFixedL = (float) (rcText.right - rcText.left) / 4.0f * (textLength);
        // The height comes from "4444", not from the actual string, so the baseline depends only
        // on the size. A string with descenders is not re-centred.
        textHeightL = rcText.bottom - rcText.top;

        mPaint.getTextBounds(textL, 0, textL.length(), rcText);
        textWidth = rcText.right - rcText.left;

        mPaint.setColor(textColour);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        if (textAlign == Paint.Align.LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            textXL = rcBounds.left;
        } else if (textAlign == Paint.Align.CENTER) {
            // CENTER uses the paint's own centre alignment at the mid x, so it centres the actual
            // advance width. LEFT starts exactly at the bounds' left edge.
            mPaint.setTextAlign(Paint.Align.CENTER);
            textXL = rcBounds.left + (cellInnerWidth / 2.0f);
        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);
            // Right alignment starts at the right edge minus the reference width for this many
            // characters, so the start depends only on length. A string of narrow digits leaves a
            // gap at the right.
            textXL = rcBounds.right - textWidthFixedL;
        }

        // the y position is the baseline
        textY = rcBounds.top + (cellInnerHeight / 2.0f) + (textHeightL / 2.0f);

        canvas.drawText(numString, textXL, textY, mPaint);

        // DEBUGGING
        // Draw bounding rect around the new numbers
        if (mDebug) {
            // The debug box outlines the reference area that was sized and placed, not the
            // string's actual ink.
            RectF rcDebug = new RectF();

            rcDebug.top = rcBounds.top + (cellInnerHeight / 2.0f) - (textHeightL / 2.0f);
            rcDebug.bottom = rcBounds.top + (cellInnerHeight / 2.0f) + (textHeightL / 2.0f);
            if (textAlign == Paint.Align.CENTER) {
                rcDebug.left = textXL - (textWidthFixedL / 2.0f);
            } else {
                rcDebug.left = textXL;
            }
            rcDebug.right = rcDebug.left + textWidthFixedL;

            mPaint.setColor(Color.BLUE);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rcDebug, mPaint);

        }
    }

    // Sizes a number with one decimal point to fit the bounds using a fixed digit width
    public void floatOutAutoSize(
        String numString,
        Canvas canvas,
        RectF rcBounds,
        int textColour,
        Paint.Align textAlign,
        boolean bold) {

        // create bound rectangle
        Rect rcText = new Rect();

        if (bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        float textSizeL;

        int textLength;
        String textL;

        float cellInnerHeight;
        float cellInnerWidth;

        float textWidthL;
        float textWidthFixedL;

        float sizeRatio;
        float dpWidth;

        float textHeightL;

        float textXL, textY;
        float textWidth;

        textLength = numString.length();

        textL = numString;

        cellInnerHeight = rcBounds.bottom - rcBounds.top;
        cellInnerWidth = rcBounds.right - rcBounds.left;

        textSizeL = cellInnerHeight;

        mPaint.setTextSize(textSizeL);
        textSizeL += mPaint.descent();
        mPaint.setTextSize(textSizeL);

        mPaint.getTextBounds("4444", 0, 4, rcText);
        // Charges every character except three at the per-digit width, then adds the width of
        // "4.4" for the last three. In effect the decimal point is charged at its own width.
        // "12.5" counts as one digit plus "4.4". Strings shorter than 3 characters give a negative
        // multiplier, which pulls the estimate below the width of "4.4".
        textWidthL = ((float) (rcText.right - rcText.left) / 4.0f) * (textLength - 3);
        mPaint.getTextBounds("4.4", 0, 3, rcText);
        dpWidth = rcText.right - rcText.left;
        textWidthL += dpWidth;

        // Shrinks only when the estimate is wider than the bounds; the size never grows past the
        // height plus descent.
        sizeRatio = cellInnerWidth / textWidthL;

        if (sizeRatio < 1) {
            textSizeL = textSizeL * sizeRatio;
        }

        // keep a minimum text size
        if (textSizeL < 1) {
            textSizeL = 1;
        }

        // Reset the text sizes for each section of text
        mPaint.setTextSize(textSizeL);

        mPaint.getTextBounds("4444", 0, 4, rcText);
        // The reference width is recomputed at the final size with the same recipe, and right
        // alignment uses it below.
        textWidthFixedL = ((float) (rcText.right - rcText.left) / 4.0f) * (textLength - 3);
        textHeightL = rcText.bottom - rcText.top;
        mPaint.getTextBounds("4.4", 0, 3, rcText);
        dpWidth = rcText.right - rcText.left;
        textWidthFixedL += dpWidth;

        mPaint.getTextBounds(textL, 0, textL.length(), rcText);
        textWidth = rcText.right - rcText.left;

        mPaint.setColor(textColour);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        if (textAlign == Paint.Align.LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            textXL = rcBounds.left;
        } else if (textAlign == Paint.Align.CENTER) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            textXL = rcBounds.left + (cellInnerWidth / 2.0f);
        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);
            // Right alignment starts at the right edge minus the reference width, so with
            // equal-length values the decimal point stays in the same place as the value changes.
            textXL = rcBounds.right - textWidthFixedL;
        }

        // the y position is the baseline
        textY = rcBounds.top + (cellInnerHeight / 2.0f) + (textHeightL / 2.0f);

        canvas.drawText(numString, textXL, textY, mPaint);

        // DEBUGGING
        // Draw bounding rect around the new numbers
        if (mDebug) {
            RectF rcDebug = new RectF();

            rcDebug.top = rcBounds.top + (cellInnerHeight / 2.0f) - (textHeightL / 2.0f);
            rcDebug.bottom = rcBounds.top + (cellInnerHeight / 2.0f) + (textHeightL / 2.0f);
            if (textAlign == Paint.Align.CENTER) {
                rcDebug.left = textXL - (textWidthFixedL / 2.0f);
            } else {
                rcDebug.left = textXL;
            }
            rcDebug.right = rcDebug.left + textWidthFixedL;

            mPaint.setColor(Color.BLUE);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rcDebug, mPaint);

        }
    }

    // Sizes a number to fit the bounds, drawing the last digits in a smaller size
    public void numberOutAutoSize(
        String numString,
        float smallTextSizeRatio,
        int smallDigitCount,
        Canvas canvas,
        RectF rcBounds,
        int textColour,
        Paint.Align textAlign,
        boolean bold) {

        // create bound rectangle
        Rect rcText = new Rect();

        if (bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        float textSizeL;
        float textSizeR;

        int textLength;
        String textL;
        String textR;

        float cellInnerHeight;
        float cellInnerWidth;

        float textWidthL;
        float textWidthR;
        float sizeRatio;
        float fieldSpacing;

        float textWidthFixedL;
        float textHeightL;

        float textWidthFixedR;

        float textXL;
        float textXR;

        float textWidth;

        // Splits the string like the other split-size method. smallDigitCount must lie between 0
        // and the length, or substring throws. The bounds are read without a null check.
        textLength = numString.length();

        // Get the string of text without the small part on the end
        textL = numString.substring(0, textLength - smallDigitCount);

        // Get the string of text with the small part on the end
        textR = numString.substring(textLength - smallDigitCount);

        cellInnerHeight = rcBounds.bottom - rcBounds.top;
        cellInnerWidth  = rcBounds.right - rcBounds.left;

        textSizeL = cellInnerHeight;

        mPaint.setTextSize(textSizeL);
        // As in integerOutAutoSize, the large size starts at the bounds height plus the descent at
        // that height.
        textSizeL += mPaint.descent();
        mPaint.setTextSize(textSizeL);

        mPaint.getTextBounds("4444", 0, 4, rcText);
        textWidthL = (float) (rcText.right - rcText.left) / 4.0f * (textL.length());

        // TextSizeR is a fraction of TextSizeL
        textSizeR = textSizeL * smallTextSizeRatio;
        mPaint.setTextSize(textSizeR);
        // The small size is the large size times the ratio, plus its own descent. It is used only
        // to estimate the small part's width for fitting.
        textSizeR += mPaint.descent();
        mPaint.setTextSize(textSizeR);

        mPaint.getTextBounds("4444", 0, 4, rcText);
        textWidthR = (float) (rcText.right - rcText.left) / 4.0f * (textR.length());

        // The gap between the parts is a sixth of the small part's estimated width. For example, a
        // large part "123" at 25 per digit gives 75, and a small part "45" at 12.5 per digit gives
        // 25. The spacing is then about 4.17, for a total of about 104.17; bounds 90 wide give a
        // ratio of about 0.864.
        fieldSpacing = textWidthR / 6.0f;

        // Determine if the text width will be shrinking to fit the arena width
        sizeRatio = cellInnerWidth / (textWidthL + textWidthR + fieldSpacing);
        // Only the large size shrinks; the small size is derived from it afterwards.
        if (sizeRatio < 1) {
            textSizeL = textSizeL * sizeRatio;
        }

        // keep a minimum text size
        if (textSizeL < 1) {
            textSizeL = 1;
        }

        // TextSizeR is a fraction of TextSizeL
        textSizeR = textSizeL * smallTextSizeRatio;
        // After shrinking, the small size is the large size times the ratio with no descent added
        // back. The small part is therefore drawn a little smaller, relative to the large part,
        // than in the width estimate.
        if (textSizeR < 1) {
            textSizeR = 1;
        }

        // Reset the text sizes for each section of text
        mPaint.setTextSize(textSizeL);

        mPaint.getTextBounds("4444", 0, 4, rcText);
        textWidthFixedL = (float) (rcText.right - rcText.left) / 4.0f * (textL.length());

        mPaint.getTextBounds(textL, 0, textL.length(), rcText);
        textWidth = rcText.right - rcText.left;
        textHeightL = rcText.bottom - rcText.top;

        mPaint.setTextSize(textSizeR);

        mPaint.getTextBounds("4444", 0, 4, rcText);
        textWidthFixedR = (float) (rcText.right - rcText.left) / 4.0f * (textR.length());

        mPaint.getTextBounds(textR, 0, textR.length(), rcText);
        textWidthR = rcText.right - rcText.left;

        // The spacing is recomputed from the small part's actual ink width at the final size, so
        // it differs from the spacing used for fitting.
        fieldSpacing = textWidthR / 6.0f;

        mPaint.setColor(textColour);
        // STROKE draws outlined digits, using mPaint's current stroke width.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        // Left and centre placement use the large part's reference width, so the small part's x
        // depends only on the digit count. Centring adds the small part's actual ink width.
        if (textAlign == Paint.Align.LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            textXL = rcBounds.left;
            textXR = textXL + textWidthFixedL + fieldSpacing;
        } else if (textAlign == Paint.Align.CENTER) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            textXL = rcBounds.left + ((cellInnerWidth / 2.0f) - ((textWidthFixedL + textWidthR + fieldSpacing) / 2.0f));
            textXR = textXL + textWidthFixedL + fieldSpacing;
        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);
            // For right alignment, the small part starts at its reference width from the right
            // edge, and the large part sits further left by its own reference width plus the
            // spacing.
            textXR = rcBounds.right - textWidthFixedR;
            textXL = rcBounds.right - textWidthFixedR - textWidthFixedL - fieldSpacing;
        }

        mPaint.setTextSize(textSizeL);

        // Both parts share one baseline, centred using the large part's ink height. The small part
        // therefore sits on the same line as the large digits.
        canvas.drawText(textL, textXL, rcBounds.top + (cellInnerHeight / 2.0f) + (textHeightL / 2.0f), mPaint);

        mPaint.setTextSize(textSizeR);

        // The small part is drawn last, at its own size, from its own computed x.
        canvas.drawText(textR, textXR, rcBounds.top + (cellInnerHeight / 2.0f) + (textHeightL / 2.0f), mPaint);
    }

    /**
     * Fits a time string against a fixed reference, "44:44:44" or "44:44" depending on
     * showSeconds, whatever the actual string contains. A string longer than the reference can
     * overflow the bounds. The bounds are read without a null check.
     */
    public void timeOutAutoSize(
            String timeString,
            Canvas canvas,
            RectF rcBounds,
            int textColour,
            Paint.Align textAlign,
            boolean showSeconds,
            boolean bold) {

        // create bound rectangle
        Rect rcText = new Rect();

        if (bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        float textSizeL;

        String textL;

        float cellInnerHeight;
        float cellInnerWidth;

        float textWidthL;
        float sizeRatio;

        float textWidthFixedL;

        float textXL;

        float textWidth, textHeight;

        textL = timeString;

        cellInnerHeight = rcBounds.bottom - rcBounds.top;
        cellInnerWidth  = rcBounds.right - rcBounds.left;

        // this is the height
        textSizeL = cellInnerHeight;

        mPaint.setTextSize(textSizeL);
        textSizeL += mPaint.descent();
        mPaint.setTextSize(textSizeL);

        // The reference is measured at the starting size of height plus descent, and again at the
        // final size further down.
        if (showSeconds) {
            mPaint.getTextBounds("44:44:44", 0, 8, rcText);
        } else {
            mPaint.getTextBounds("44:44", 0, 5, rcText);
        }

        textWidthL = (float) (rcText.right - rcText.left);

        sizeRatio = cellInnerWidth / textWidthL;

        if (sizeRatio < 1) {
            textSizeL = textSizeL * sizeRatio;
        }

        // keep a minimum text size
        if (textSizeL < 1) {
            textSizeL = 1;
        }

        // Reset the text sizes for each section of text
        mPaint.setTextSize(textSizeL);

        if (showSeconds) {
            mPaint.getTextBounds("44:44:44", 0, 8, rcText);
        } else {
            mPaint.getTextBounds("44:44", 0, 5, rcText);
        }

        textWidthFixedL = (float) (rcText.right - rcText.left);

        mPaint.getTextBounds(textL, 0, textL.length(), rcText);
        textWidth = rcText.right - rcText.left;
        textHeight = rcText.bottom - rcText.top;

        mPaint.setColor(textColour);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        if (textAlign == Paint.Align.LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            textXL = rcBounds.left;
        } else if (textAlign == Paint.Align.CENTER) {
            mPaint.setTextAlign(Paint.Align.CENTER);
            textXL = rcBounds.left + (cellInnerWidth / 2.0f);
        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);
            // Right alignment starts at the reference width from the right edge, so a narrower
            // time string leaves a gap at the right.
            textXL = rcBounds.right - textWidthFixedL;
        }

        mPaint.setTextSize(textSizeL);

        // The baseline uses the actual string's ink height, so strings with different glyph
        // heights sit at slightly different baselines.
        canvas.drawText(timeString, textXL, rcBounds.top + (cellInnerHeight / 2.0f) + (textHeight / 2.0f), mPaint);
    }

    /**
     * Draws a time string with an optional AM or PM suffix at a smaller size. Without isTwelve,
     * the time alone is fitted and no suffix is drawn; isAM chooses between the two suffixes. The
     * bounds are read without a null check.
     */
    public void timeOutAutoSize(
            String timeString,
            float smallTextSizeRatio,
            Canvas canvas,
            RectF rcBounds,
            int textColour,
            Paint.Align textAlign,
            boolean showSeconds,
            boolean isTwelve,
            boolean isAM,
            boolean bold) {

        // create bound rectangle
        Rect rcText = new Rect();

        if (bold) {
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setTypeface(Typeface.DEFAULT);
        }

        float textSizeL;
        float textSizeR;

        String textL;

        float cellInnerHeight;
        float cellInnerWidth;

        float textWidthL;
        float textWidthR;
        float sizeRatio;
        float fieldSpacing;

        float textWidthFixedL;

        float halfTextWidthR;

        float textXL;
        float textXR;

        float textWidth, textHeight;

        textL = timeString;

        cellInnerHeight = rcBounds.bottom - rcBounds.top;
        cellInnerWidth  = rcBounds.right - rcBounds.left;

        // this is the height
        textSizeL = cellInnerHeight;

        mPaint.setTextSize(textSizeL);
        textSizeL += mPaint.descent();
        mPaint.setTextSize(textSizeL);

        // Fitting measures "00:00:00" or "00:00", while the positioning further down measures
        // "88:88:88" or "88:88". The two references can differ slightly in width.
        if (showSeconds) {
            mPaint.getTextBounds("00:00:00", 0, 8, rcText);
        } else {
            mPaint.getTextBounds("00:00", 0, 5, rcText);
        }

        textWidthL = (float) (rcText.right - rcText.left);

        // For fitting, the suffix is measured at the large size times the ratio, and the gap is a
        // quarter of its width. When isTwelve is false, the suffix size, width and gap are all
        // zero, and only the time is fitted.
        if (isTwelve) {
            // TextSizeR is a fraction of TextSizeL
            textSizeR = textSizeL * smallTextSizeRatio;
            mPaint.setTextSize(textSizeR);

            if (isAM) {
                mPaint.getTextBounds("AM", 0, 2, rcText);
            } else {
                mPaint.getTextBounds("PM", 0, 2, rcText);
            }

            textWidthR = rcText.right - rcText.left;
            halfTextWidthR = textWidthR / 2.0f;
            // The zero suffix size is never applied to the paint, because every later use of it is
            // guarded by isTwelve.
            fieldSpacing = halfTextWidthR / 2.0f;
        } else {
            textSizeR = 0;
            textWidthR = 0;
            fieldSpacing = 0;
        }

        // Determine if the text width will be shrinking to fit the arena width
        sizeRatio = cellInnerWidth / (textWidthL + textWidthR + fieldSpacing);
        // With a time reference of 200, a suffix of 40 and a gap of 10, the total is 250; bounds
        // 200 wide give a ratio of 0.8, so the large size is cut by a fifth.
        if (sizeRatio < 1) {
            textSizeL = textSizeL * sizeRatio;
        }

        // keep a minimum text size
        if (textSizeL < 1) {
            textSizeL = 1;
        }

        if (isTwelve) {
            // TextSizeR is a fraction of TextSizeL
            textSizeR = textSizeL * smallTextSizeRatio;
            if (textSizeR < 1) {
                textSizeR = 1;
            }
        }

        // Reset the text sizes for each section of text
        mPaint.setTextSize(textSizeL);

        if (showSeconds) {
            // The positioning width comes from this second reference at the final size, and every
            // alignment branch uses it.
            mPaint.getTextBounds("88:88:88", 0, 8, rcText);
        } else {
            mPaint.getTextBounds("88:88", 0, 5, rcText);
        }

        textWidthFixedL = rcText.right - rcText.left;

        mPaint.getTextBounds(textL, 0, textL.length(), rcText);
        textWidth = rcText.right - rcText.left;
        textHeight = rcText.bottom - rcText.top;

        if (isTwelve) {
            mPaint.setTextSize(textSizeR);
            if (isAM) {
                mPaint.getTextBounds("AM", 0, 2, rcText);
            } else {
                mPaint.getTextBounds("PM", 0, 2, rcText);
            }

            textWidthR = rcText.right - rcText.left;
            // At the final size the gap becomes a sixth of the suffix's ink width, narrower than
            // the quarter used during fitting.
            fieldSpacing = textWidthR / 6.0f;
        }

        mPaint.setColor(textColour);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        if (textAlign == Paint.Align.LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            textXL = rcBounds.left;
            textXR = textXL + textWidthFixedL + fieldSpacing;
        } else if (textAlign == Paint.Align.CENTER) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            textXL = rcBounds.left + ((cellInnerWidth / 2.0f) - ((textWidthFixedL + textWidthR + fieldSpacing) / 2.0f));
            textXR = textXL + textWidthFixedL + fieldSpacing;
        } else {
            mPaint.setTextAlign(Paint.Align.LEFT);
            // For right alignment, the suffix's start is its ink width from the right edge, and
            // the time sits before it by the reference width plus the gap.
            textXR = rcBounds.right - textWidthR;
            textXL = rcBounds.right - textWidthR - textWidthFixedL - fieldSpacing;
        }

        mPaint.setTextSize(textSizeL);

        canvas.drawText(timeString, textXL, rcBounds.top + (cellInnerHeight / 2.0f) + (textHeight / 2.0f), mPaint);

        // The suffix shares the time's baseline, which is centred using the time string's ink
        // height.
        if (isTwelve) {
            mPaint.setTextSize(textSizeR);

            if (isAM) {
                canvas.drawText("AM", textXR, rcBounds.top + (cellInnerHeight / 2.0f) + (textHeight / 2.0f), mPaint);
            } else {
                canvas.drawText("PM", textXR, rcBounds.top + (cellInnerHeight / 2.0f) + (textHeight / 2.0f), mPaint);
            }
        }
    }

    // Buttons
    // =======

    protected ColorMatrixColorFilter mButtonColorFilter;
    /**
     * Both fields are assigned in initialise. mOldColorFilter holds the filter mPaint had before
     * any was set, and mButtonColorFilter halves red, green and blue.
     */
    protected ColorFilter mOldColorFilter;

    /**
     * Fills every slot with one off-screen rectangle. After this call, hitTestButton returns -1
     * for every point until buttons are recorded again.
     */
    protected void clearButtonRects() {
        // use one off-screen rectangle for all buttons

        RectF rcOffscreen = new RectF();

        // The top is set below the bottom (-100 against -101), so the rectangle is empty and
        // RectF.contains rejects every point. Because setButtonRect copies values, the same local
        // rectangle can serve all the slots.
        rcOffscreen.left = -101;
        rcOffscreen.right = -100;

        rcOffscreen.top = -100;
        rcOffscreen.bottom = -101;

        for (int index = 0; index < MX_MAX_BUTTONS; index++)
        {
            setButtonRect(index, rcOffscreen);
        }

    }

    /**
     * Returns the stored object itself, not a copy, so changes made through it move that button's
     * hit area. The index must lie between 0 and MX_MAX_BUTTONS - 1.
     */
    protected RectF getButtonRect(int index) {
        return mButtonRect[index];
    }

    /**
     * Copies the four coordinates into the existing RectF, so the caller's rectangle is not
     * retained and can be changed afterwards without moving the button.
     */
    protected void setButtonRect(int index, RectF rcButton) {

        mButtonRect[index].top = rcButton.top;
        mButtonRect[index].left = rcButton.left;
        mButtonRect[index].bottom = rcButton.bottom;
        mButtonRect[index].right = rcButton.right;
    }

    // Returns the index of the first button containing the point, or -1 if none does
    protected int hitTestButton(float x, float y) {

        // Scans from index 0 and returns the first match, so the lowest index wins where buttons
        // overlap. RectF.contains includes the left and top edges but not the right and bottom, so
        // a point on a shared edge belongs to the cell to its right or below.
        for (int i = 0; i < MX_MAX_BUTTONS; i++)
        {
            if (mButtonRect[i].contains(x, y))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * A subclass that calls super.onDraw before drawing its cells lays them out for the view's
     * current shape. One that draws first uses the orientation from the previous pass, or portrait
     * on the first pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // determine the orientation from the dimensions of the view
        if (getWidth() > getHeight()) {

            // Only a width strictly greater than the height counts as landscape, so square and
            // zero-size views are laid out in portrait.
            mIsPortrait = false;

        } else {

            mIsPortrait = true;

        }
    }

    /**
     * Draws a triangle.
     * @param canvas  the canvas to draw the triangle on
     * @param x  the x offset (centered in x)
     * @param y  the y offset (centered in y)
     * @param w  the width of the triangle from center line to edge
     * @param h  the height of the triangle from center to base
     * @param foreColour  the border colour
     * @param backColour  the background colour
     * @param penWidth  the width of the triangle border
     */
    public void drawTriangle(Canvas canvas, float x, float y, float w, float h, int foreColour, int backColour, float penWidth) {

        // The apex is at (x, y - h) and the base corners at (x + w, y + h) and (x - w, y + h). The
        // triangle is therefore 2w wide and 2h tall around (x, y). With x 50, y 50, w 10 and h 20,
        // the apex is at (50, 30) and the base runs from 40 to 60 at y 70.
        Path triPath = new Path();

        triPath.moveTo(x, y - h);
        triPath.lineTo(x + w, y + h);
        triPath.lineTo(x - w, y + h);
        triPath.lineTo(x, y - h);
        // The path already returns to the apex before it is closed, so close adds only a
        // zero-length segment and joins the stroke at the apex.
        triPath.close();

        mPaint.setStrokeWidth(penWidth);
        // Anti-aliasing is not set here, so it follows whatever mPaint last had; the cell and text
        // methods set it to true.
        mPaint.setColor(backColour);

        // Fill, then draw the border only if the colours are different.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(triPath, mPaint);

        // The border is stroked after the fill so it lies on top. The stroke is centred on the
        // edges, so half of penWidth falls outside the triangle. When the two colours match, the
        // fill alone is drawn.
        if (backColour != foreColour) {
            mPaint.setColor(foreColour);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(triPath, mPaint);
        }

        // Resets the stroke width to 0 (a hairline) so later STROKE drawing on mPaint does not
        // inherit penWidth.
        mPaint.setStrokeWidth(0.0f);
    }

}
