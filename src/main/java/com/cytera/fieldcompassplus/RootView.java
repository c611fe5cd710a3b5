/*
 * Provides the shared base view for the app's screens. It holds colour schemes, GPS readings and
 * display settings as static fields that every instance shares, and adds helpers that draw field
 * text, tinted icons, toolbars, buttons and a compass dial. Callers set mNightMode and mDayColours
 * or mNightColours, then call setAppColourScheme, which copies one scheme into the static
 * APP_COLOUR_* fields and the MX_COLOUR_* fields inherited from MxGpsView. The drawing helpers
 * read those fields when they draw, so a scheme change shows on the next redraw. Most helpers draw
 * with the inherited mPaint and leave its colour, style and anti-alias setting changed. Icon
 * helpers look up bitmaps in mAppImages by IMAGE_* index, and button helpers record each button's
 * rectangle through setButtonRect.
 */
package com.cytera.fieldcompassplus;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.cytera.view.MxDotMatrix;
import com.cytera.view.MxGpsView;
import com.cytera.view.MxSevenSegment;

/**
 * Derives from MxGpsView, whose members supply the shared mPaint, the MX_COLOUR_* and
 * mSegmentAlpha fields, and the getDip, text, cell and button-rect helpers called below.
 * Everything declared here is either static state shared by all instances or drawing code built on
 * those inherited members.
 */
public class RootView extends MxGpsView {

    // Additional colours, not in mix library
    public static boolean APP_COLOUR_BOLD = false;
    /**
     * These initial values apply until setDayColours or setNightColours first runs. The toolbar
     * light and dark colours differ here (grey 96 against 38), so drawToolbarRibbon would draw a
     * gradient with them. Every scheme except day scheme 0 sets the two equal and gets a solid
     * fill instead.
     */
    public static int APP_COLOUR_BACK_DARK = Color.argb(255, 0, 0, 0);              // Background top
    public static int APP_COLOUR_BACK_LIGHT = Color.argb(255, 0, 0, 0);             // Background bottom
    public static int APP_COLOUR_ICON = Color.argb(255, 255, 255, 255);             // Icon colour
    public static int APP_COLOUR_BUTTON = Color.argb(255, 69, 74, 78);              // Button backgrounds
    public static int APP_COLOUR_TEXT = Color.CYAN;                                 // Text and symbols
    public static int APP_COLOUR_TEXT_DISABLED = Color.argb(255, 0, 99, 132);       // Disabled text and symbols
    public static int APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 96, 96, 96);       // Toolbar gradient
    public static int APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 38, 38, 38);        // Toolbar gradient
    public static int APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 38, 38, 38);        // Toolbar line
    public static int APP_COLOUR_PANEL_LIGHT = Color.argb(255, 96, 96, 96);         // Top panel gradient
    public static int APP_COLOUR_PANEL_DARK = Color.argb(255, 90, 90, 90);          // Top panel gradient
    public static int APP_COLOUR_SIGHTING = Color.argb(255, 255, 255, 255);         // Sighting highlight
    public static int APP_COLOUR_MENU_BACK = Color.argb(255, 87, 87, 87);           // Menu background
    public static int APP_COLOUR_MENU_TEXT = Color.argb(255, 255, 255, 255);        // Menu text colour
    public static int APP_COLOUR_MENU_SELECTED = Color.argb(128, 64, 64, 64);       // Menu selection colour
    public static int APP_COLOUR_LINES = Color.argb(255, 96, 96, 96);               // General line colour
    public static int APP_COLOUR_SHADOW = Color.argb(128, 0, 0, 0);                 // Shadow colour (text, buttons, etc)
    public static int APP_COLOUR_PANEL_BACK = Color.argb(255, 0, 30, 60);           // Back colour of display panels
    public static int APP_COLOUR_PANEL_BORDER = Color.argb(64, 0, 0, 0);            // Border colour of display panels
    /**
     * Bearing colours come in three FORE/BACK pairs. Only the initial values and day scheme 0 give
     * the three pairs distinct hues; every other scheme, including the night scheme, sets all
     * three pairs alike.
     */
    public static int APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 255, 0, 0);       // Bearing line colour 1
    public static int APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 180, 0, 0);       // Bearing line colour 1
    public static int APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 0, 255, 0);       // Bearing line colour 2
    public static int APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 0, 180, 0);       // Bearing line colour 2
    public static int APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 255, 155, 0);     // Bearing line colour 3
    public static int APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 180, 180, 0);     // Bearing line colour 3
    /**
     * In day schemes 1 to 4 the GPS FORE colour is the same for all three pairs and only the BACK
     * alpha steps through 0, 64 and 255. The pairs therefore differ by fill strength rather than
     * by hue in those schemes.
     */
    public static int APP_COLOUR_GPS_FORE_1 = Color.argb(255, 255, 0, 0);           // GPS signal strength colours
    public static int APP_COLOUR_GPS_BACK_1 = Color.argb(255, 180, 0, 0);
    public static int APP_COLOUR_GPS_FORE_2 = Color.argb(255, 255, 255, 0);         // GPS signal strength colours
    public static int APP_COLOUR_GPS_BACK_2 = Color.argb(255, 180, 180, 0);
    public static int APP_COLOUR_GPS_FORE_3 = Color.argb(255, 0, 255, 0);           // GPS signal strength colours
    public static int APP_COLOUR_GPS_BACK_3 = Color.argb(255, 0, 180, 0);

    /**
     * Static, so one buffer is shared by all RootView instances rather than held per view. It
     * starts null.
     */
    protected static Bitmap mScreenBuffer = null;				// Main data field screen buffer
    protected static Bitmap mCompassImageBuffer = null;         // Buffer for compass image
    /**
     * Public static flags, so any code can set them to ask for the matching buffer to be rebuilt.
     * Both start false.
     */
    public static boolean mScreenInvalid = false;				// Set true to force new buffer
    public static boolean mCompassImageInvalid = false;         // Set true to redraw compass background
    /**
     * Holds one of the FONT_* values and selects the branch taken in getFieldTextHeight and
     * drawFieldText. With any other value the height comes back 0 and no field text is drawn.
     */
    public static int mFieldTextFont = 0;                       // Global value for font lookup
    /**
     * Icon bitmaps indexed by the IMAGE_* constants. While the array is null, every drawAppImage
     * variant and drawScaledAppImage draws nothing. An index past its length throws
     * ArrayIndexOutOfBoundsException, because no bound is checked.
     */
    public static Bitmap[] mAppImages = null;
    public static ColorFilter mBackupColorFilter = null;
    /**
     * Latest GPS readings kept as static fields, so any view can read them without holding a
     * reference to the one that stored them. They start at zero.
     */
    public static double mSOG = 0.0;
    public static double mMaxSOG = 0.0;
    public static int mSatellitesInUse = 0;
    public static int mSatellitesInView = 0;
    public static float mSatelliteAvgSnr = 0;
    public static float mLatitude = 0;
    public static float mLongitude = 0;
    public static long mGpsTime = 0;
    /**
     * Chooses which index setAppColourScheme applies: mNightColours when true, mDayColours when
     * false.
     */
    public static boolean mNightMode = false;
    /**
     * Day indexes with a case are 0 to 8, and the only night index with a case is 0. An index with
     * no case leaves the current colours untouched.
     */
    public static int mDayColours = 0;                          // Index of current day colour scheme
    public static int mNightColours = 0;                        // Index of current night colour scheme
    public static int mTimeFormat = 0;
    public static boolean mDataReceived = false;                // True if we have received any valid data yet
    /**
     * Holds a COMPASS_UNITS_* value. drawCompassRing labels its numeric ticks in mils only for
     * COMPASS_UNITS_MILS and in degrees for any other value.
     */
    public static int mCompassUnits = 0;
    public static double mAccuracy = 0.0;
    public static int mNorthReference = 0;
    public static float mSwipeStart = 0;                        // Record swipe for side toolbar scrolling
    public static float mSwipeOffset = 0;                       // Distance in pixels
    public static long mSwipeTime = 0;                          // Duration in milli-seconds of swipe
    /**
     * Values for mFieldTextFont; each one selects a case in getFieldTextHeight and in
     * drawFieldText.
     */
    public static final int FONT_STANDARD = 0;
    public static final int FONT_SEVENSEG = 1;
    public static final int FONT_DOTMATRIX = 2;
    /**
     * Values for mCompassUnits; the NORTH_REF_* values below are the choices held in
     * mNorthReference.
     */
    public static final int COMPASS_UNITS_DEGREES = 0;
    public static final int COMPASS_UNITS_MILS = 1;
    public static final int NORTH_REF_TRUE = 0;
    public static final int NORTH_REF_MAGNETIC = 1;
    public static final int NORTH_REF_GRID = 2;
    public static final int NORTH_REF_USER = 3;
    public static final int NORTH_REF_COMPASS = 4;
    /**
     * Positions in mAppImages. Each image helper uses these directly as the array index, so each
     * constant must match the order in which the bitmaps are stored there.
     */
    public static final int IMAGE_CLOSE_SMALL = 0;
    public static final int IMAGE_MENU_SMALL = 1;
    public static final int IMAGE_NIGHT_SMALL = 2;
    public static final int IMAGE_DAY_SMALL = 3;
    public static final int IMAGE_CALIBRATE = 4;
    public static final int IMAGE_BACK_SMALL = 5;
    public static final int IMAGE_TICK_SMALL = 6;
    public static final int IMAGE_LOCKED_SMALL = 7;
    /**
     * Each RootView owns its own renderers. drawFieldText overwrites their on and off colours
     * before every draw, so no colour carries over from one field to the next.
     */
    private MxSevenSegment mSevenSeg = new MxSevenSegment();    // Class for drawing seven segment fonts
    private MxDotMatrix mDotMatrix = new MxDotMatrix();

    // Standard constructor
    public RootView(Context context) {
        // Adds nothing of its own. Colours are static and are applied through setAppColourScheme,
        // not at construction.
        super(context);
    }

    // Set application colour scheme when in daylight mode
    public static void setDayColours(int ColourScheme) {
        // Each case overwrites the static APP_COLOUR_* fields and the inherited MX_COLOUR_* fields
        // in place. An index with no case falls through the switch and leaves every colour as it
        // was. A view that has already drawn keeps its old colours on screen until it redraws.
        switch (ColourScheme) {
            case 0:
                APP_COLOUR_BOLD = false;
                // mSegmentAlpha is the alpha that drawFieldText gives the unlit segments of the
                // seven-segment and dot-matrix fonts. Every day scheme sets it: 30, or 10 for
                // scheme 4. The night scheme leaves whatever the last day scheme set.
                mSegmentAlpha = 30;
                APP_COLOUR_BACK_DARK = Color.argb(255, 0, 101, 143);
                APP_COLOUR_BACK_LIGHT = Color.argb(255, 0, 151, 193);
                APP_COLOUR_ICON = Color.argb(255, 255, 255, 255);
                APP_COLOUR_BUTTON = Color.argb(255, 0, 0, 0);
                APP_COLOUR_TEXT = Color.CYAN;
                APP_COLOUR_TEXT_DISABLED = Color.argb(255, 0, 99, 132);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 96, 96, 96);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 38, 38, 38);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 38, 38, 38);
                APP_COLOUR_MENU_BACK = Color.argb(255, 68, 68, 68);
                APP_COLOUR_MENU_TEXT = Color.argb(255, 255, 255, 255);
                APP_COLOUR_MENU_SELECTED = Color.argb(255, 50, 128, 156);
                APP_COLOUR_LINES = Color.argb(255, 120, 120, 120);
                APP_COLOUR_PANEL_BACK = Color.argb(255, 0,30,60);
                APP_COLOUR_PANEL_BORDER = Color.argb(255, 0,30,60);
                APP_COLOUR_SIGHTING = Color.argb(255, 255, 255, 255);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 255,0,0);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 180,0,0);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 0,255,0);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 0,180,0);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 255,255,0);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 180,180,0);
                APP_COLOUR_GPS_FORE_1 = Color.argb(255, 255,0,0);
                APP_COLOUR_GPS_BACK_1 = Color.argb(255, 180,0,0);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255, 255,255,0);
                APP_COLOUR_GPS_BACK_2 = Color.argb(255, 180,180,0);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255, 0,255,0);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255, 0,180,0);
                // From here the case writes the MX_COLOUR_* fields inherited from MxGpsView. The
                // change therefore reaches any library code that draws with those fields, not just
                // this class.
                MX_COLOUR_BACK = Color.argb(255, 98, 98, 98);               // Standard views background colour
                MX_COLOUR_FIELD_FORE = Color.WHITE;                         // Data field TEXT colour
                MX_COLOUR_FIELD_BACK = Color.BLACK;                         // Data field background colour
                MX_COLOUR_DISABLED = Color.argb(255,128,128,128);           // Disabled text colour for widgets and OK button
                MX_COLOUR_DIAL_FORE1 = Color.WHITE;                         // Compass Points and lines
                MX_COLOUR_DIAL_BACK = Color.argb(255,0,30,60);              // Compass ring back colour
                MX_COLOUR_GREEN = Color.GREEN;                              // COG pointer colours etc
                MX_COLOUR_GREEN_VDIM = Color.argb(96,0,255,0);              // Dim GREEN, used by button caption text
                MX_COLOUR_DIALOG_FORE = Color.WHITE;                        // Dialog fore colour.
                MX_COLOUR_DIALOG_BACK = Color.argb(255,0,0,0);              // Dialog back colour
                MX_COLOUR_DIALOG_BAR = Color.DKGRAY;                        // Dialog title bar background colour
                MX_COLOUR_DIALOG_BORDER = Color.GRAY;                       // Dialog border
                MX_COLOUR_DIALOG_TITLE = Color.WHITE;                       // Dialog title text colour
                MX_COLOUR_DIALOG_TEXT = Color.WHITE;                        // Default text colour
                MX_COLOUR_DIALOG_CAPTION = Color.argb(255, 180, 180, 180);  // Widget captions
                MX_COLOUR_DIALOG_SELECT = Color.argb(255, 128, 255, 0);     // Toggle highlight colour
                MX_COLOUR_DIALOG_FIELD = Color.WHITE;                       // Edit spinner colour
                MX_COLOUR_MSGBOX_FORE = Color.CYAN;                         // MessageBox TEXT colour
                MX_COLOUR_MSGBOX_BACK = Color.argb(164,0, 69, 102);         // MessageBox background colour
                MX_COLOUR_MSGBOX_TEXT = Color.WHITE;                        // MessageBox title text colour
                MX_COLOUR_MSGBOX_SHADOW = Color.argb(164,0, 0, 0);          // MessageBox back shadow colour
                break;

            // Dark scheme with a blue accent. Toolbar light, dark and line share one colour, so
            // drawToolbarRibbon takes its solid-fill path, and all three bearing pairs are plain
            // white.
            case 1:
                APP_COLOUR_BOLD = false;
                mSegmentAlpha = 30;
                APP_COLOUR_BACK_DARK = Color.argb(255, 5, 6, 7);
                APP_COLOUR_BACK_LIGHT = Color.argb(255, 40, 55, 65);
                APP_COLOUR_ICON = Color.argb(255, 255, 255, 255);
                APP_COLOUR_BUTTON = Color.argb(255, 0, 0, 0);
                APP_COLOUR_TEXT = Color.argb(255, 255, 255, 255);
                APP_COLOUR_TEXT_DISABLED = Color.argb(255, 25, 89, 112);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 25, 89, 112);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 25, 89, 112);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 25, 89, 112);
                APP_COLOUR_MENU_BACK = Color.argb(255, 68, 68, 68);
                APP_COLOUR_MENU_TEXT = Color.argb(255, 255, 255, 255);
                APP_COLOUR_MENU_SELECTED = Color.argb(255, 50, 128, 156);
                APP_COLOUR_LINES = Color.argb(255, 120, 120, 120);
                APP_COLOUR_PANEL_BACK = Color.argb(255, 6, 23, 28);
                APP_COLOUR_PANEL_BORDER = Color.argb(255, 6, 23, 28);
                APP_COLOUR_SIGHTING = Color.argb(255, 255, 255, 255);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 255,255,255);
                APP_COLOUR_GPS_FORE_1 = Color.argb(255, 51, 181, 229);
                // GPS BACK alpha steps through 0, 64 and 255 across the three pairs while FORE
                // stays fixed. The first BACK is fully transparent, the second faint and the third
                // opaque.
                APP_COLOUR_GPS_BACK_1 = Color.argb(0, 51, 181, 229);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255, 51, 181, 229);
                APP_COLOUR_GPS_BACK_2 = Color.argb(64, 51, 181, 229);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255, 51, 181, 229);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255, 51, 181, 229);
                MX_COLOUR_BACK = Color.argb(255, 98, 98, 98);               // Standard views background colour
                MX_COLOUR_FIELD_FORE = Color.argb(255, 51, 181, 229);       // Data field TEXT colour
                MX_COLOUR_FIELD_BACK = Color.BLACK;                         // Data field background colour
                MX_COLOUR_DISABLED = Color.argb(255,128,128,128);           // Disabled text colour for widgets and OK button
                MX_COLOUR_DIAL_FORE1 = Color.argb(255, 51, 181, 229);       // Compass Points and lines
                MX_COLOUR_DIAL_BACK = Color.BLACK;                          // Compass ring back colour
                MX_COLOUR_GREEN = Color.argb(255, 51, 181, 229);            // COG pointer colours etc
                MX_COLOUR_GREEN_VDIM = Color.argb(96,51, 181, 229);         // Dim GREEN, used by button caption text
                MX_COLOUR_DIALOG_FORE = Color.WHITE;                        // Dialog fore colour.
                MX_COLOUR_DIALOG_BACK = Color.argb(255,0,0,0);              // Dialog back colour
                MX_COLOUR_DIALOG_BAR = Color.DKGRAY;                        // Dialog title bar background colour
                MX_COLOUR_DIALOG_BORDER = Color.GRAY;                       // Dialog border
                MX_COLOUR_DIALOG_TITLE = Color.WHITE;                       // Dialog title text colour
                MX_COLOUR_DIALOG_TEXT = Color.WHITE;                        // Default text colour
                MX_COLOUR_DIALOG_CAPTION = Color.argb(255, 180, 180, 180);  // Widget captions
                MX_COLOUR_DIALOG_SELECT = Color.argb(255, 128, 255, 0);     // Toggle highlight colour
                MX_COLOUR_DIALOG_FIELD = Color.WHITE;                       // Edit spinner colour
                MX_COLOUR_MSGBOX_FORE = Color.CYAN;                         // MessageBox TEXT colour
                MX_COLOUR_MSGBOX_BACK = Color.argb(164,0, 69, 102);         // MessageBox background colour
                MX_COLOUR_MSGBOX_TEXT = Color.WHITE;                        // MessageBox title text colour
                MX_COLOUR_MSGBOX_SHADOW = Color.argb(164,0, 0, 0);          // MessageBox back shadow colour
                break;

            // Same layout as scheme 1 with the blue accent swapped for green. Only the
            // accent-derived entries differ: disabled text, toolbar, menu selection, panels, GPS,
            // field, dial and pointer colours.
            case 2:
                APP_COLOUR_BOLD = false;
                mSegmentAlpha = 30;
                APP_COLOUR_BACK_DARK = Color.argb(255, 5, 6, 7);
                APP_COLOUR_BACK_LIGHT = Color.argb(255, 40, 55, 65);
                APP_COLOUR_ICON = Color.argb(255, 255, 255, 255);
                APP_COLOUR_BUTTON = Color.argb(255, 0, 0, 0);
                APP_COLOUR_TEXT = Color.argb(255, 255, 255, 255);
                APP_COLOUR_TEXT_DISABLED = Color.argb(255, 66, 92, 0);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 36, 62, 0);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 36, 62, 0);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 36, 62, 0);
                APP_COLOUR_MENU_BACK = Color.argb(255, 68, 68, 68);
                APP_COLOUR_MENU_TEXT = Color.argb(255, 255, 255, 255);
                APP_COLOUR_MENU_SELECTED = Color.argb(255, 66, 99, 0);
                APP_COLOUR_LINES = Color.argb(255, 120, 120, 120);
                APP_COLOUR_PANEL_BACK = Color.argb(255, 9, 16, 0);
                APP_COLOUR_PANEL_BORDER = Color.argb(255, 9, 16, 0);
                APP_COLOUR_SIGHTING = Color.argb(255, 255, 255, 255);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 255,255,255);
                APP_COLOUR_GPS_FORE_1 = Color.argb(255, 153, 204, 0);
                APP_COLOUR_GPS_BACK_1 = Color.argb(0, 153, 204, 0);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255, 153, 204, 0);
                APP_COLOUR_GPS_BACK_2 = Color.argb(64, 153, 204, 0);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255, 153, 204, 0);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255, 153, 204, 0);
                MX_COLOUR_BACK = Color.argb(255, 98, 98, 98);               // Standard views background colour
                MX_COLOUR_FIELD_FORE = Color.argb(255, 153, 204, 0);        // Data field TEXT colour
                MX_COLOUR_FIELD_BACK = Color.BLACK;                         // Data field background colour
                MX_COLOUR_DISABLED = Color.argb(255,128,128,128);           // Disabled text colour for widgets and OK button
                MX_COLOUR_DIAL_FORE1 = Color.argb(255, 153, 204, 0);        // Compass Points and lines
                MX_COLOUR_DIAL_BACK = Color.BLACK;                          // Compass ring back colour
                MX_COLOUR_GREEN = Color.argb(255, 153, 204, 0);             // COG pointer colours etc
                MX_COLOUR_GREEN_VDIM = Color.argb(96,153, 204, 0);          // Dim GREEN, used by button caption text
                MX_COLOUR_DIALOG_FORE = Color.WHITE;                        // Dialog fore colour.
                MX_COLOUR_DIALOG_BACK = Color.argb(255,0,0,0);              // Dialog back colour
                MX_COLOUR_DIALOG_BAR = Color.DKGRAY;                        // Dialog title bar background colour
                MX_COLOUR_DIALOG_BORDER = Color.GRAY;                       // Dialog border
                MX_COLOUR_DIALOG_TITLE = Color.WHITE;                       // Dialog title text colour
                MX_COLOUR_DIALOG_TEXT = Color.WHITE;                        // Default text colour
                MX_COLOUR_DIALOG_CAPTION = Color.argb(255, 180, 180, 180);  // Widget captions
                MX_COLOUR_DIALOG_SELECT = Color.argb(255, 128, 255, 0);     // Toggle highlight colour
                MX_COLOUR_DIALOG_FIELD = Color.WHITE;                       // Edit spinner colour
                MX_COLOUR_MSGBOX_FORE = Color.CYAN;                         // MessageBox TEXT colour
                MX_COLOUR_MSGBOX_BACK = Color.argb(164,0, 69, 102);         // MessageBox background colour
                MX_COLOUR_MSGBOX_TEXT = Color.WHITE;                        // MessageBox title text colour
                MX_COLOUR_MSGBOX_SHADOW = Color.argb(164,0, 0, 0);          // MessageBox back shadow colour
                break;

            // Red-accent variant of the same dark layout used by schemes 1 and 2.
            case 3:
                APP_COLOUR_BOLD = false;
                mSegmentAlpha = 30;
                APP_COLOUR_BACK_DARK = Color.argb(255, 5, 6, 7);
                APP_COLOUR_BACK_LIGHT = Color.argb(255, 40, 55, 65);
                APP_COLOUR_ICON = Color.argb(255, 255, 255, 255);
                APP_COLOUR_BUTTON = Color.argb(255, 0, 0, 0);
                APP_COLOUR_TEXT = Color.argb(255, 255, 255, 255);
                APP_COLOUR_TEXT_DISABLED = Color.argb(255, 110, 0, 0);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 100, 0, 0);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 100, 0, 0);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 100, 0, 0);
                APP_COLOUR_MENU_BACK = Color.argb(255, 68, 68, 68);
                APP_COLOUR_MENU_TEXT = Color.argb(255, 255, 255, 255);
                APP_COLOUR_MENU_SELECTED = Color.argb(255, 180, 32, 32);
                APP_COLOUR_LINES = Color.argb(255, 120, 120, 120);
                APP_COLOUR_PANEL_BACK = Color.argb(255, 25, 0, 0);
                APP_COLOUR_PANEL_BORDER = Color.argb(255, 25, 0, 0);
                APP_COLOUR_SIGHTING = Color.argb(255, 255, 255, 255);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 255,255,255);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 255,255,255);
                APP_COLOUR_GPS_FORE_1 = Color.argb(255, 255, 68, 68);
                APP_COLOUR_GPS_BACK_1 = Color.argb(0, 255, 68, 68);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255, 255, 68, 68);
                APP_COLOUR_GPS_BACK_2 = Color.argb(64, 255, 68, 68);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255, 255, 68, 68);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255, 255, 68, 68);
                MX_COLOUR_BACK = Color.argb(255, 98, 98, 98);               // Standard views background colour
                MX_COLOUR_FIELD_FORE = Color.argb(255, 255, 68, 68);        // Data field TEXT colour
                MX_COLOUR_FIELD_BACK = Color.BLACK;                         // Data field background colour
                MX_COLOUR_DISABLED = Color.argb(255,128,128,128);           // Disabled text colour for widgets and OK button
                MX_COLOUR_DIAL_FORE1 = Color.argb(255, 255, 68, 68);        // Compass Points and lines
                MX_COLOUR_DIAL_BACK = Color.BLACK;                          // Compass ring back colour
                MX_COLOUR_GREEN = Color.argb(255, 255, 68, 68);             // COG pointer colours etc
                MX_COLOUR_GREEN_VDIM = Color.argb(96,255, 68, 68);          // Dim GREEN, used by button caption text
                MX_COLOUR_DIALOG_FORE = Color.WHITE;                        // Dialog fore colour.
                MX_COLOUR_DIALOG_BACK = Color.argb(255,0,0,0);              // Dialog back colour
                MX_COLOUR_DIALOG_BAR = Color.DKGRAY;                        // Dialog title bar background colour
                MX_COLOUR_DIALOG_BORDER = Color.GRAY;                       // Dialog border
                MX_COLOUR_DIALOG_TITLE = Color.WHITE;                       // Dialog title text colour
                MX_COLOUR_DIALOG_TEXT = Color.WHITE;                        // Default text colour
                MX_COLOUR_DIALOG_CAPTION = Color.argb(255, 180, 180, 180);  // Widget captions
                MX_COLOUR_DIALOG_SELECT = Color.argb(255, 128, 255, 0);     // Toggle highlight colour
                MX_COLOUR_DIALOG_FIELD = Color.WHITE;                       // Edit spinner colour
                MX_COLOUR_MSGBOX_FORE = Color.CYAN;                         // MessageBox TEXT colour
                MX_COLOUR_MSGBOX_BACK = Color.argb(164,0, 69, 102);         // MessageBox background colour
                MX_COLOUR_MSGBOX_TEXT = Color.WHITE;                        // MessageBox title text colour
                MX_COLOUR_MSGBOX_SHADOW = Color.argb(164,0, 0, 0);          // MessageBox back shadow colour
                break;

            // Light scheme. It is the only day scheme with bold set, the only one with a segment
            // alpha of 10, and the only one that sets APP_COLOUR_SHADOW. It assigns no
            // MX_COLOUR_DIALOG_* or MX_COLOUR_MSGBOX_* values, so those keep whatever the
            // previously applied scheme set.
            case 4:
                APP_COLOUR_BOLD = true;
                mSegmentAlpha = 10;
                APP_COLOUR_BACK_DARK = Color.argb(255, 246, 246, 246);
                APP_COLOUR_BACK_LIGHT = Color.argb(255, 246, 246, 246);
                APP_COLOUR_ICON = Color.argb(255, 124, 124, 124);
                APP_COLOUR_BUTTON = Color.argb(255, 255, 255, 255);
                APP_COLOUR_TEXT = Color.argb(255, 0, 0, 0);
                APP_COLOUR_TEXT_DISABLED = Color.argb(255, 196, 196, 196);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 221, 221, 221);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 221, 221, 221);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 164, 164, 164);
                APP_COLOUR_MENU_BACK = Color.argb(255, 239, 239, 239);
                APP_COLOUR_MENU_TEXT = Color.argb(255, 0, 0, 0);
                APP_COLOUR_MENU_SELECTED = Color.argb(255, 127, 205, 233);
                APP_COLOUR_LINES = Color.argb(255, 120, 120, 120);
                // No other scheme assigns APP_COLOUR_SHADOW, so this alpha of 64 stays in force
                // after switching from this scheme to any other. Until this scheme is first
                // applied, the field keeps its initial alpha of 128.
                APP_COLOUR_SHADOW = Color.argb(64,0, 0, 0);
                APP_COLOUR_PANEL_BACK = Color.argb(255, 236, 236, 236);
                APP_COLOUR_PANEL_BORDER = Color.argb(255, 164, 164, 164);
                APP_COLOUR_SIGHTING = Color.argb(255, 0, 0, 0);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 51, 181, 229);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 51, 181, 229);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 51, 181, 229);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 51, 181, 229);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 51, 181, 229);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 51, 181, 229);
                APP_COLOUR_GPS_FORE_1 = Color.argb(255, 164, 164, 164);
                APP_COLOUR_GPS_BACK_1 = Color.argb(0, 164, 164, 164);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255, 164, 164, 164);
                APP_COLOUR_GPS_BACK_2 = Color.argb(64, 164, 164, 164);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255, 164, 164, 164);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255, 164, 164, 164);
                MX_COLOUR_BACK = Color.argb(255, 98, 98, 98);               // Standard views background colour
                MX_COLOUR_FIELD_FORE = Color.argb(255, 136, 136, 136);      // Data field TEXT colour
                MX_COLOUR_FIELD_BACK = Color.WHITE;                         // Data field background colour
                MX_COLOUR_DISABLED = Color.argb(255,196,196,196);           // Disabled text colour for widgets and OK button
                MX_COLOUR_DIAL_FORE1 = Color.argb(255, 124, 124, 124);      // Compass Points and lines
                MX_COLOUR_DIAL_BACK = Color.argb(255,221,221,221);          // Compass ring back colour
                MX_COLOUR_GREEN = Color.argb(255, 124, 124, 124);           // COG pointer colours etc
                MX_COLOUR_GREEN_VDIM = Color.argb(96,255, 255, 255);        // Dim GREEN, used by button caption text
                break;

            // Monochrome green scheme on black: icons, text, lines, bearings and GPS colours are
            // all shades of green.
            case 5:
                APP_COLOUR_BOLD = false;
                mSegmentAlpha = 30;
                APP_COLOUR_BACK_DARK = Color.argb(255, 0, 0, 0);
                APP_COLOUR_BACK_LIGHT = Color.argb(255, 0, 0, 0);
                APP_COLOUR_ICON = Color.argb(255, 0, 255, 0);
                APP_COLOUR_BUTTON = Color.argb(255, 0, 0, 0);
                APP_COLOUR_TEXT = Color.argb(255, 0, 255, 0);
                APP_COLOUR_TEXT_DISABLED = Color.argb(255, 0, 128, 0);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 0, 96, 0);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 0, 96, 0);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 0, 96, 0);
                APP_COLOUR_MENU_BACK = Color.argb(255, 0, 96, 0);
                APP_COLOUR_MENU_TEXT = Color.argb(255, 0, 255, 0);
                APP_COLOUR_MENU_SELECTED = Color.argb(255, 0, 128, 0);
                APP_COLOUR_LINES = Color.argb(255, 0, 164, 0);
                // Panel back has alpha 0, so panels are transparent and only the bright border
                // marks them. Schemes 6, 7 and 8 do the same.
                APP_COLOUR_PANEL_BACK = Color.argb(0, 0, 0, 0);
                APP_COLOUR_PANEL_BORDER = Color.argb(255, 0, 255, 0);
                APP_COLOUR_SIGHTING = Color.argb(255, 0, 255, 0);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 0,255,0);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 0,255,0);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 0,255,0);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 0,255,0);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 0,255,0);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 0,255,0);
                APP_COLOUR_GPS_FORE_1 = Color.argb(255, 0,255,0);
                APP_COLOUR_GPS_BACK_1 = Color.argb(255, 0,0,0);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255, 0,255,0);
                APP_COLOUR_GPS_BACK_2 = Color.argb(255, 0,64,0);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255, 0,255,0);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255, 0,255,0);
                MX_COLOUR_BACK = Color.argb(255, 98, 98, 98);               // Standard views background colour
                MX_COLOUR_FIELD_FORE = Color.argb(255, 0, 144, 0);          // Data field TEXT colour
                MX_COLOUR_FIELD_BACK = Color.BLACK;                         // Data field background colour
                MX_COLOUR_DISABLED = Color.argb(255,0,128,0);               // Disabled text colour for widgets and OK button
                MX_COLOUR_DIAL_FORE1 = Color.argb(255, 0, 255, 0);          // Compass Points and lines
                MX_COLOUR_DIAL_BACK = Color.BLACK;                          // Compass ring back colour
                MX_COLOUR_GREEN = Color.argb(255, 0, 144, 0);               // COG pointer colours etc
                MX_COLOUR_GREEN_VDIM = Color.argb(96,0, 144, 0);            // Dim GREEN, used by button caption text
                MX_COLOUR_DIALOG_FORE = Color.WHITE;                        // Dialog fore colour.
                MX_COLOUR_DIALOG_BACK = Color.argb(255,0,0,0);              // Dialog back colour
                MX_COLOUR_DIALOG_BAR = Color.DKGRAY;                        // Dialog title bar background colour
                MX_COLOUR_DIALOG_BORDER = Color.GRAY;                       // Dialog border
                MX_COLOUR_DIALOG_TITLE = Color.WHITE;                       // Dialog title text colour
                MX_COLOUR_DIALOG_TEXT = Color.WHITE;                        // Default text colour
                MX_COLOUR_DIALOG_CAPTION = Color.argb(255, 180, 180, 180);  // Widget captions
                MX_COLOUR_DIALOG_SELECT = Color.argb(255, 128, 255, 0);     // Toggle highlight colour
                MX_COLOUR_DIALOG_FIELD = Color.WHITE;                       // Edit spinner colour
                MX_COLOUR_MSGBOX_FORE = Color.CYAN;                         // MessageBox TEXT colour
                MX_COLOUR_MSGBOX_BACK = Color.argb(164,0, 69, 102);         // MessageBox background colour
                MX_COLOUR_MSGBOX_TEXT = Color.WHITE;                        // MessageBox title text colour
                MX_COLOUR_MSGBOX_SHADOW = Color.argb(164,0, 0, 0);          // MessageBox back shadow colour
                break;

            // Monochrome cyan scheme. It is the only day scheme that sets MX_COLOUR_BACK to black
            // rather than grey 98.
            case 6:
                APP_COLOUR_BOLD = false;
                mSegmentAlpha = 30;
                APP_COLOUR_BACK_DARK = Color.argb(255, 0, 0, 0);
                APP_COLOUR_BACK_LIGHT = Color.argb(255, 0, 0, 0);
                APP_COLOUR_ICON = Color.argb(255, 0, 255, 255);
                APP_COLOUR_BUTTON = Color.argb(255, 0, 0, 0);
                APP_COLOUR_TEXT = Color.argb(255, 0, 255, 255);
                APP_COLOUR_TEXT_DISABLED = Color.argb(255, 0, 128, 128);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 0, 96, 96);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 0, 96, 96);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 0, 96, 96);
                APP_COLOUR_MENU_BACK = Color.argb(255, 0, 96, 96);
                APP_COLOUR_MENU_TEXT = Color.argb(255, 0, 255, 255);
                APP_COLOUR_MENU_SELECTED = Color.argb(255, 0, 128, 128);
                APP_COLOUR_LINES = Color.argb(255, 0, 164, 164);
                APP_COLOUR_PANEL_BACK = Color.argb(0, 0, 0, 0);
                APP_COLOUR_PANEL_BORDER = Color.argb(255, 0, 255, 255);
                APP_COLOUR_SIGHTING = Color.argb(255, 0, 255, 255);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 0,255,255);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 0,255,255);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 0,255,255);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 0,255,255);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 0,255,255);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 0,255,255);
                // The first GPS FORE is a greener cyan (0, 255, 173) than the other two. The first
                // pair therefore differs in hue as well as in its black BACK.
                APP_COLOUR_GPS_FORE_1 = Color.argb(255, 0,255,173);
                APP_COLOUR_GPS_BACK_1 = Color.argb(255, 0,0,0);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255, 0,255,255);
                APP_COLOUR_GPS_BACK_2 = Color.argb(255, 0,64,64);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255, 0,255,255);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255, 0,255,255);
                MX_COLOUR_BACK = Color.argb(255, 0, 0, 0);                  // Standard views background colour
                MX_COLOUR_FIELD_FORE = Color.argb(255, 0, 144, 144);        // Data field TEXT colour
                MX_COLOUR_FIELD_BACK = Color.BLACK;                         // Data field background colour
                MX_COLOUR_DISABLED = Color.argb(255,0,128,128);             // Disabled text colour for widgets and OK button
                MX_COLOUR_DIAL_FORE1 = Color.argb(255, 0, 255, 255);        // Compass Points and lines
                MX_COLOUR_DIAL_BACK = Color.BLACK;                          // Compass ring back colour
                MX_COLOUR_GREEN = Color.argb(255, 0, 144, 144);             // COG pointer colours etc
                MX_COLOUR_GREEN_VDIM = Color.argb(96,0, 144, 144);          // Dim GREEN, used by button caption text
                MX_COLOUR_DIALOG_FORE = Color.WHITE;                        // Dialog fore colour.
                MX_COLOUR_DIALOG_BACK = Color.argb(255,0,0,0);              // Dialog back colour
                MX_COLOUR_DIALOG_BAR = Color.DKGRAY;                        // Dialog title bar background colour
                MX_COLOUR_DIALOG_BORDER = Color.GRAY;                       // Dialog border
                MX_COLOUR_DIALOG_TITLE = Color.WHITE;                       // Dialog title text colour
                MX_COLOUR_DIALOG_TEXT = Color.WHITE;                        // Default text colour
                MX_COLOUR_DIALOG_CAPTION = Color.argb(255, 180, 180, 180);  // Widget captions
                MX_COLOUR_DIALOG_SELECT = Color.argb(255, 128, 255, 0);     // Toggle highlight colour
                MX_COLOUR_DIALOG_FIELD = Color.WHITE;                       // Edit spinner colour
                MX_COLOUR_MSGBOX_FORE = Color.CYAN;                         // MessageBox TEXT colour
                MX_COLOUR_MSGBOX_BACK = Color.argb(164,0, 69, 102);         // MessageBox background colour
                MX_COLOUR_MSGBOX_TEXT = Color.WHITE;                        // MessageBox title text colour
                MX_COLOUR_MSGBOX_SHADOW = Color.argb(164,0, 0, 0);          // MessageBox back shadow colour
                break;

            // Monochrome amber scheme on black. The darker amber (108, 35, 0) is reused for
            // disabled text, toolbar, menu back, the second GPS BACK and MX_COLOUR_DISABLED.
            case 7:
                APP_COLOUR_BOLD = false;
                mSegmentAlpha = 30;
                APP_COLOUR_BACK_DARK = Color.argb(255, 0, 0, 0);
                APP_COLOUR_BACK_LIGHT = Color.argb(255, 0, 0, 0);
                APP_COLOUR_ICON = Color.argb(255, 255, 110, 0);
                APP_COLOUR_BUTTON = Color.argb(255, 0, 0, 0);
                APP_COLOUR_TEXT = Color.argb(255, 255, 110, 0);
                APP_COLOUR_TEXT_DISABLED = Color.argb(255, 108, 35, 0);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 108, 35, 0);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 108, 35, 0);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 108, 35, 0);
                APP_COLOUR_MENU_BACK = Color.argb(255, 108, 35, 0);
                APP_COLOUR_MENU_TEXT = Color.argb(255, 255, 110, 0);
                APP_COLOUR_MENU_SELECTED = Color.argb(255, 138, 65, 0);
                APP_COLOUR_LINES = Color.argb(255, 138, 65, 0);
                APP_COLOUR_PANEL_BACK = Color.argb(0, 0, 0, 0);
                APP_COLOUR_PANEL_BORDER = Color.argb(255, 255, 110, 0);
                APP_COLOUR_SIGHTING = Color.argb(255, 255, 110, 0);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 255,110,0);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 255,110,0);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 255,110,0);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 255,110,0);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 255,110,0);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 255,110,0);
                APP_COLOUR_GPS_FORE_1 = Color.argb(255, 255,110,0);
                APP_COLOUR_GPS_BACK_1 = Color.argb(255, 0,0,0);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255, 255,110,0);
                APP_COLOUR_GPS_BACK_2 = Color.argb(255, 108,35,0);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255, 255,110,0);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255, 255,110,0);
                MX_COLOUR_BACK = Color.argb(255, 98, 98, 98);               // Standard views background colour
                MX_COLOUR_FIELD_FORE = Color.argb(255, 128, 55, 0);         // Data field TEXT colour
                MX_COLOUR_FIELD_BACK = Color.BLACK;                         // Data field background colour
                MX_COLOUR_DISABLED = Color.argb(255,108,35,0);              // Disabled text colour for widgets and OK button
                MX_COLOUR_DIAL_FORE1 = Color.argb(255, 255, 110, 0);        // Compass Points and lines
                MX_COLOUR_DIAL_BACK = Color.BLACK;                          // Compass ring back colour
                MX_COLOUR_GREEN = Color.argb(255, 255, 110, 0);             // COG pointer colours etc
                MX_COLOUR_GREEN_VDIM = Color.argb(96,255, 110, 0);          // Dim GREEN, used by button caption text
                MX_COLOUR_DIALOG_FORE = Color.WHITE;                        // Dialog fore colour.
                MX_COLOUR_DIALOG_BACK = Color.argb(255,0,0,0);              // Dialog back colour
                MX_COLOUR_DIALOG_BAR = Color.DKGRAY;                        // Dialog title bar background colour
                MX_COLOUR_DIALOG_BORDER = Color.GRAY;                       // Dialog border
                MX_COLOUR_DIALOG_TITLE = Color.WHITE;                       // Dialog title text colour
                MX_COLOUR_DIALOG_TEXT = Color.WHITE;                        // Default text colour
                MX_COLOUR_DIALOG_CAPTION = Color.argb(255, 180, 180, 180);  // Widget captions
                MX_COLOUR_DIALOG_SELECT = Color.argb(255, 128, 255, 0);     // Toggle highlight colour
                MX_COLOUR_DIALOG_FIELD = Color.WHITE;                       // Edit spinner colour
                MX_COLOUR_MSGBOX_FORE = Color.CYAN;                         // MessageBox TEXT colour
                MX_COLOUR_MSGBOX_BACK = Color.argb(164,0, 69, 102);         // MessageBox background colour
                MX_COLOUR_MSGBOX_TEXT = Color.WHITE;                        // MessageBox title text colour
                MX_COLOUR_MSGBOX_SHADOW = Color.argb(164,0, 0, 0);          // MessageBox back shadow colour
                break;

            // Green scheme like scheme 5 but with red text and red bearing colours, and grey 164
            // lines instead of green ones.
            case 8:
                APP_COLOUR_BOLD = false;
                mSegmentAlpha = 30;
                APP_COLOUR_BACK_DARK = Color.argb(255, 0, 0, 0);
                APP_COLOUR_BACK_LIGHT = Color.argb(255, 0, 0, 0);
                APP_COLOUR_ICON = Color.argb(255, 0, 255, 0);
                APP_COLOUR_BUTTON = Color.argb(255, 0, 0, 0);
                APP_COLOUR_TEXT = Color.argb(255, 255, 0, 0);
                APP_COLOUR_TEXT_DISABLED = Color.argb(255, 0, 128, 0);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255, 0, 96, 0);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255, 0, 96, 0);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255, 0, 96, 0);
                APP_COLOUR_MENU_BACK = Color.argb(255, 0, 96, 0);
                APP_COLOUR_MENU_TEXT = Color.argb(255, 0, 255, 0);
                APP_COLOUR_MENU_SELECTED = Color.argb(255, 0, 128, 0);
                APP_COLOUR_LINES = Color.argb(255, 164, 164, 164);
                APP_COLOUR_PANEL_BACK = Color.argb(0, 0, 0, 0);
                APP_COLOUR_PANEL_BORDER = Color.argb(255, 0, 255, 0);
                APP_COLOUR_SIGHTING = Color.argb(255, 0, 255, 0);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255, 255, 0, 0);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255, 255, 0, 0);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255, 255, 0, 0);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255, 255, 0, 0);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255, 255, 0, 0);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255, 255, 0, 0);
                APP_COLOUR_GPS_FORE_1 = Color.argb(255, 0, 255, 0);
                APP_COLOUR_GPS_BACK_1 = Color.argb(255, 0, 0, 0);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255, 0, 255, 0);
                APP_COLOUR_GPS_BACK_2 = Color.argb(255, 0, 64, 0);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255, 0, 255, 0);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255, 0, 255, 0);
                MX_COLOUR_BACK = Color.argb(255, 98, 98, 98);               // Standard views background colour
                MX_COLOUR_FIELD_FORE = Color.argb(255, 0, 144, 0);          // Data field TEXT colour
                MX_COLOUR_FIELD_BACK = Color.BLACK;                         // Data field background colour
                MX_COLOUR_DISABLED = Color.argb(255,0,128,0);               // Disabled text colour for widgets and OK button
                MX_COLOUR_DIAL_FORE1 = Color.argb(255, 0, 255, 0);          // Compass Points and lines
                MX_COLOUR_DIAL_BACK = Color.BLACK;                          // Compass ring back colour
                MX_COLOUR_GREEN = Color.argb(255, 0, 144, 0);               // COG pointer colours etc
                MX_COLOUR_GREEN_VDIM = Color.argb(96,0, 144, 0);            // Dim GREEN, used by button caption text
                MX_COLOUR_DIALOG_FORE = Color.WHITE;                        // Dialog fore colour.
                MX_COLOUR_DIALOG_BACK = Color.argb(255,0,0,0);              // Dialog back colour
                MX_COLOUR_DIALOG_BAR = Color.DKGRAY;                        // Dialog title bar background colour
                MX_COLOUR_DIALOG_BORDER = Color.GRAY;                       // Dialog border
                MX_COLOUR_DIALOG_TITLE = Color.WHITE;                       // Dialog title text colour
                MX_COLOUR_DIALOG_TEXT = Color.WHITE;                        // Default text colour
                MX_COLOUR_DIALOG_CAPTION = Color.argb(255, 180, 180, 180);  // Widget captions
                MX_COLOUR_DIALOG_SELECT = Color.argb(255, 128, 255, 0);     // Toggle highlight colour
                MX_COLOUR_DIALOG_FIELD = Color.WHITE;                       // Edit spinner colour
                MX_COLOUR_MSGBOX_FORE = Color.CYAN;                         // MessageBox TEXT colour
                MX_COLOUR_MSGBOX_BACK = Color.argb(164,0, 69, 102);         // MessageBox background colour
                MX_COLOUR_MSGBOX_TEXT = Color.WHITE;                        // MessageBox title text colour
                MX_COLOUR_MSGBOX_SHADOW = Color.argb(164,0, 0, 0);          // MessageBox back shadow colour
                break;
        }
    }

    // Set application colour scheme for night mode
    public static void setNightColours(int ColourScheme) {
        // Only scheme 0 exists for night mode, so any other index changes nothing. It sets the
        // same fields as day scheme 0 except mSegmentAlpha, so unlit segments keep the alpha of
        // the last day scheme applied.
        switch (ColourScheme) {
            case 0:
                // Every colour here is black or a shade of red. MX_COLOUR_MSGBOX_FORE is set at
                // alpha 164 rather than opaque.
                APP_COLOUR_BOLD = false;
                APP_COLOUR_BACK_DARK = Color.argb(255,0,0,0);
                APP_COLOUR_BACK_LIGHT = Color.argb(255,0,0,0);
                APP_COLOUR_ICON = Color.argb(255,180,0,0);
                APP_COLOUR_BUTTON = Color.argb(255,64,0,0);
                APP_COLOUR_TEXT = Color.argb(255,180,0,0);
                APP_COLOUR_TEXT_DISABLED = Color.argb(255,64,0,0);
                APP_COLOUR_TOOLBAR_LIGHT = Color.argb(255,55,0,0);
                APP_COLOUR_TOOLBAR_DARK = Color.argb(255,55,0,0);
                APP_COLOUR_TOOLBAR_LINE = Color.argb(255,55,0,0);
                APP_COLOUR_MENU_BACK = Color.argb(255,54,0,0);
                APP_COLOUR_MENU_TEXT = Color.argb(255,180,0,0);
                APP_COLOUR_MENU_SELECTED = Color.argb(255,100,0,0);
                APP_COLOUR_LINES = Color.argb(255,96,0,0);
                APP_COLOUR_PANEL_BACK = Color.argb(255,0,0,0);
                APP_COLOUR_PANEL_BORDER = Color.argb(255,0,0,0);
                APP_COLOUR_SIGHTING = Color.argb(255,180,0,0);
                APP_COLOUR_BEARING_FORE_1 = Color.argb(255,180,0,0);
                APP_COLOUR_BEARING_BACK_1 = Color.argb(255,125,0,0);
                APP_COLOUR_BEARING_FORE_2 = Color.argb(255,180,0,0);
                APP_COLOUR_BEARING_BACK_2 = Color.argb(255,125,0,0);
                APP_COLOUR_BEARING_FORE_3 = Color.argb(255,180,0,0);
                APP_COLOUR_BEARING_BACK_3 = Color.argb(255,125,0,0);
                APP_COLOUR_GPS_FORE_1 = Color.argb(255,110,0,0);
                APP_COLOUR_GPS_BACK_1 = Color.argb(255,40,0,0);
                APP_COLOUR_GPS_FORE_2 = Color.argb(255,110,0,0);
                APP_COLOUR_GPS_BACK_2 = Color.argb(255,66,0,0);
                APP_COLOUR_GPS_FORE_3 = Color.argb(255,110,0,0);
                APP_COLOUR_GPS_BACK_3 = Color.argb(255,180,0,0);
                MX_COLOUR_BACK = Color.argb(255, 0, 0, 0);
                MX_COLOUR_FIELD_FORE = Color.argb(255,180,0,0);
                MX_COLOUR_FIELD_BACK = Color.BLACK;
                MX_COLOUR_DISABLED = Color.argb(255,90,0,0);
                MX_COLOUR_DIAL_FORE1 = Color.argb(255,180,0,0);
                MX_COLOUR_DIAL_BACK = Color.BLACK;
                MX_COLOUR_GREEN = Color.argb(255,180,0,0);
                MX_COLOUR_GREEN_VDIM = Color.argb(96,180,0,0);
                MX_COLOUR_DIALOG_FORE = Color.argb(255,180,0,0);
                MX_COLOUR_DIALOG_BACK = Color.argb(255,0,0,0);
                MX_COLOUR_DIALOG_BAR = Color.argb(255,38,0,0);
                MX_COLOUR_DIALOG_BORDER = Color.argb(255,77,0,0);
                MX_COLOUR_DIALOG_TITLE = Color.argb(255,180,0,0);
                MX_COLOUR_DIALOG_TEXT = Color.argb(255,180,0,0);
                MX_COLOUR_DIALOG_CAPTION = Color.argb(255,110,0,0);
                MX_COLOUR_DIALOG_SELECT = Color.argb(255,180,0,0);
                MX_COLOUR_DIALOG_FIELD = Color.argb(255,110,0,0);
                MX_COLOUR_MSGBOX_FORE = Color.argb(164,180,0,0);
                MX_COLOUR_MSGBOX_BACK = Color.argb(164,48,0,0);
                MX_COLOUR_MSGBOX_TEXT = Color.argb(255,180,0,0);
                MX_COLOUR_MSGBOX_SHADOW = Color.argb(164,0, 0, 0);
                break;
        }
    }

    // Pick colours schemes based on day/night selection
    public static void setAppColourScheme() {
        // Call this only after mNightMode and the chosen index are set. It rewrites the static
        // colour fields only, so views need a redraw to show the result.
        if(mNightMode) setNightColours(mNightColours);
        else setDayColours(mDayColours);
    }

    // Return bearing in range 0-360
    public double fixupBearing(double bearing) {

        // Applies a single correction of plus or minus 360, so inputs from -360 to 720 come back
        // in the range 0 to 360. For example, -30 gives 330 and 400 gives 40. Both 0 and 360 are
        // returned unchanged, so callers can receive either value for north.
        double newBearing =  bearing;
        if(bearing < 0) newBearing = bearing + 360;
        if(bearing > 360) newBearing = bearing - 360;
        return newBearing;
    }

    // Convert a magnetic or grid bearing to a cardinal range
    public String getCardinalBearing(double bearing) {

        // Stays empty when no range matches, which happens for negative values, values above 360
        // and NaN. Callers should bring bearings into range first, for example with fixupBearing.
        String strCdr = "";

        // Sixteen sectors of 22.5 degrees, each centred on its point. North is split across the
        // wrap: 348.75 to 360 inclusive here, and 0 up to 11.25 in the next test. For example, 100
        // falls in 78.75 to 101.25 and returns E, while 101.25 itself starts ESE.
        if((bearing >= 348.75) && (bearing <= 360))
            strCdr = "N";
        else if((bearing >= 0) && (bearing < 11.25))
            strCdr = "N";
        else if((bearing >= 11.25) && (bearing < 33.75))
            strCdr = "NNE";
        else if((bearing >= 33.75) && (bearing < 56.25))
            strCdr = "NE";
        else if((bearing >= 56.25) && (bearing < 78.75))
            strCdr = "ENE";
        else if((bearing >= 78.75) && (bearing < 101.25))
            strCdr = "E";
        else if((bearing >= 101.25) && (bearing < 123.75))
            strCdr = "ESE";
        else if((bearing >= 123.75) && (bearing < 146.25))
            strCdr = "SE";
        else if((bearing >= 146.25) && (bearing < 168.75))
            strCdr = "SSE";
        else if((bearing >= 168.75) && (bearing < 191.25))
            strCdr = "S";
        else if((bearing >= 191.25) && (bearing < 213.75))
            strCdr = "SSW";
        else if((bearing >= 213.75) && (bearing < 236.25))
            strCdr = "SW";
        else if((bearing >= 236.25) && (bearing < 258.75))
            strCdr = "WSW";
        else if((bearing >= 258.75) && (bearing < 281.25))
            strCdr = "W";
        else if((bearing >= 281.25) && (bearing < 303.75))
            strCdr = "WNW";
        else if((bearing >= 303.75) && (bearing < 326.25))
            strCdr = "NW";
        else if((bearing >= 326.25) && (bearing < 348.75))
            strCdr = "NNW";

        return strCdr;
    }

    // Draw a bearing symbol of required size and colour at point X,Y
    public void drawBearingSymbol(Canvas canvas, int symbol, float x, float y, float size, int foreColour, int backColour) {

        // Only the triangle case uses the path; the square and circle are drawn straight onto the
        // canvas.
        Path path = new Path();
        path.reset();

        // Symbol 1 is a triangle, 2 a square and 3 a circle, each fitted to a size-by-size box
        // centred on x,y. Any other value draws nothing. Each shape is filled with backColour
        // first and then outlined in foreColour, so the outline stays visible on top of the fill.
        switch(symbol) {
            case 1:  // Triangle
                // Apex at top centre, base along the bottom edge. For size 20 at (50,50), the
                // points are (50,40), (60,60) and (40,60).
                path.moveTo(x,y-size/2);
                path.lineTo(x+size/2,y+size/2);
                path.lineTo(x-size/2,y+size/2);
                path.lineTo(x,y-size/2);
                path.close();
                mPaint.setAntiAlias(true);
                mPaint.setColor(backColour);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, mPaint);
                mPaint.setColor(foreColour);
                mPaint.setStrokeWidth(getDip(1));
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, mPaint);
                // Resets stroke width to 0 so later users of the shared mPaint do not inherit the
                // 1 dip outline width. Colour, style and anti-alias stay as set here.
                mPaint.setStrokeWidth(0);
                break;

            case 2: // Square
                mPaint.setAntiAlias(true);
                mPaint.setColor(backColour);
                mPaint.setStyle(Paint.Style.FILL);
                // The rectangle spans x-size/2 to x+size/2 and y-size/2 to y+size/2. For size 20
                // at (50,50), that is 40 to 60 on both axes.
                canvas.drawRect(x-size/2,y-size/2,x+size/2,y+size/2,mPaint);
                mPaint.setColor(foreColour);
                mPaint.setStrokeWidth(getDip(1));
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(x-size/2,y-size/2,x+size/2,y+size/2,mPaint);
                mPaint.setStrokeWidth(0);
                break;

            case 3: // Circle
                mPaint.setAntiAlias(true);
                mPaint.setColor(backColour);
                mPaint.setStyle(Paint.Style.FILL);
                // size/2 is the radius, so the circle fills the same size-by-size box as the
                // square.
                canvas.drawCircle(x,y,size/2,mPaint);
                mPaint.setColor(foreColour);
                mPaint.setStrokeWidth(getDip(1));
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(x,y,size/2,mPaint);
                mPaint.setStrokeWidth(0);
                break;
        }
    }

    // Return height of field text for given string (helper function for text auto resize in data field draw methods)
    public float getFieldTextHeight(Canvas canvas, RectF rcField, String Value, int MinDigits, boolean Bold) {

        // Stays 0 when mFieldTextFont holds none of the FONT_* values, so callers get a zero
        // height rather than an error.
        float textHeight = 0;

        switch(mFieldTextFont) {
            case FONT_STANDARD:

                // The standard font measures through the inherited getTextHeight, passing 12 dip
                // and the Bold flag. Unlike the segment fonts, it ignores MinDigits.
                textHeight = getTextHeight(canvas,Value,rcField,getDipF(12),Bold);
                break;

            case FONT_SEVENSEG:

                // This font has additional parameter to specify minimum digits on screen
                textHeight = mSevenSeg.GetTextHeightF(canvas,Value,rcField,MinDigits,getDipF(12));
                break;

            case FONT_DOTMATRIX:

                // This font has additional parameter to specify minimum digits on screen
                textHeight = mDotMatrix.GetTextHeightF(canvas,Value,rcField,MinDigits,getDipF(12));
                break;
        }

        return textHeight;
    }

    // Draw auto-sized text string of required alignment and colour, using current font
    public void drawFieldText(Canvas canvas, RectF rcField, String Value, int Alignment, int MinDigits, int Colour, boolean Bold) {

        // Draws nothing for an unknown font value. This matches getFieldTextHeight only while the
        // two switches share the same FONT_* cases.
        switch(mFieldTextFont) {
            case FONT_STANDARD:

                // Alignment is a nine-value code in which value/3 gives the column (0 left, 1
                // centre, 2 right), the same scheme the rectangle version of drawAppImage uses for
                // its anchors. The standard font keeps only the column, so 0, 1 and 2 all align
                // left. A value outside 0 to 8 draws nothing.
                switch(Alignment) {
                    // Left aligned
                    case 0:
                    case 1:
                    case 2:
                        textOutAutoSize(Value, canvas, rcField, Colour, Paint.Align.LEFT, Bold, false);
                        break;
                    // Centre aligned
                    case 3:
                    case 4:
                    case 5:
                        textOutAutoSize(Value, canvas, rcField, Colour, Paint.Align.CENTER, Bold, false);
                        break;
                    // Right aligned
                    case 6:
                    case 7:
                    case 8:
                        textOutAutoSize(Value, canvas, rcField, Colour, Paint.Align.RIGHT, Bold, false);
                        break;
                }
                break;

            case FONT_SEVENSEG:

                // The lit colour is the caller's. The unlit colour keeps the same RGB but takes
                // mSegmentAlpha as its alpha, so inactive segments show as a faint ghost of the
                // same hue. With Colour white and an alpha of 30, unlit segments are drawn as
                // argb(30, 255, 255, 255).
                mSevenSeg.mOnColour = Colour;
                mSevenSeg.mOffColour = Color.argb(mSegmentAlpha,Color.red(Colour),Color.green(Colour),Color.blue(Colour));
                // The segment fonts receive the full nine-value Alignment code, not just its
                // column, along with MinDigits.
                mSevenSeg.DrawTextF(canvas, Value, rcField, Alignment, MinDigits,getDip(12));
                break;

            case FONT_DOTMATRIX:

                // Uses the same on and off colour rule as the seven-segment case.
                mDotMatrix.mOnColour = Colour;
                mDotMatrix.mOffColour = Color.argb(mSegmentAlpha,Color.red(Colour),Color.green(Colour),Color.blue(Colour));
                mDotMatrix.DrawTextF(canvas, Value, rcField, Alignment, MinDigits,getDip(12));
                break;
        }
    }

    // Draw application bitmap image at point x,y, using required colour
    public void drawAppImage(Canvas canvas, Paint paint, int index, float x, float y, int colour) {

        // Does nothing while mAppImages is null; otherwise index must be a valid IMAGE_* position.
        // The bitmap is drawn at its own pixel size, centred on x,y. For example, a 48 by 48 image
        // at (100,60) gets its top-left corner at (76,36).
        if(mAppImages != null) {

            // Calculate bounding rectangle of bitmap at point x,y
            float top = y - mAppImages[index].getHeight()/2.0F;
            float left = x - mAppImages[index].getWidth()/2.0F;

            // The colour matrix keeps each channel and adds the colour's red, green and blue to
            // it, leaving alpha untouched; results are clamped to 255. A black pixel therefore
            // takes exactly the requested colour, while a white pixel stays white. For example,
            // pixel (0,0,0,200) tinted with (0,255,255) becomes (0,255,255,200).
            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, Color.red(colour),
                        0, 1, 0, 0, Color.green(colour),
                        0, 0, 1, 0, Color.blue(colour),
                        0, 0, 0, 1, 0});
            paint.setColorFilter(cm);
            paint.setAntiAlias(true);
            canvas.drawBitmap(mAppImages[index], left, top, paint);
            // Clears the filter so the caller's paint, often the shared mPaint, does not tint
            // later drawing. Anti-alias stays on.
            paint.setColorFilter(null);
        }
    }

    // Draws a scaled bitmap transparently within rect provided, maintaining aspect ratio
    public void drawScaledAppImage(Canvas canvas, Paint paint, int index, RectF dstRect, int colour) {

        // Keeps the width of dstRect and derives the height from the bitmap's aspect ratio,
        // recentring the result vertically on the rect's middle. The height is not limited by the
        // rect, so a tall image extends above and below it.
        if(mAppImages != null) {

            // Get the width and height
            float width = mAppImages[index].getWidth();
            float height = mAppImages[index].getHeight();
            // Height over width; for a bitmap 48 wide and 24 high, this is 0.5.
            float ratio = height / width;

            // Scale destination rect to maintain aspect ratio
            float availableHeight = ratio * (dstRect.right-dstRect.left);
            // Continuing the example with dstRect 100 wide spanning 0 to 80 in height: the
            // available height is 50 and the centre is 40, so top becomes 15 and bottom becomes
            // 65.
            float availableCY = dstRect.top + ((dstRect.bottom - dstRect.top)/2);
            // Writes back into the caller's dstRect, truncated to whole pixels. The caller sees
            // the adjusted rect after the call and should pass a copy if it needs the original.
            dstRect.top = (int)(availableCY - (availableHeight/2));
            dstRect.bottom = (int)((availableHeight/2) + availableCY);

            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, Color.red(colour),
                        0, 1, 0, 0, Color.green(colour),
                        0, 0, 1, 0, Color.blue(colour),
                        0, 0, 0, 1, 0});
            paint.setColorFilter(cm);
            paint.setAntiAlias(true);
            // The source is the whole bitmap, so drawBitmap scales it to fill the adjusted
            // destination rect.
            Rect srcRect = new Rect(0, 0, mAppImages[index].getWidth(), mAppImages[index].getHeight());
            canvas.drawBitmap(mAppImages[index], srcRect, dstRect, paint);
            paint.setColorFilter(null);
        }
    }

    // Draw application bitmap image within rest of draw area given, using required colour
    public void drawAppImage(Canvas canvas, Paint paint, int index, RectF rcBounds, int alignment, int colour) {

        // Places the unscaled bitmap at one of nine anchors inside rcBounds, using the same code
        // as drawFieldText's Alignment: value/3 picks left, centre or right, and value%3 picks
        // bottom, centre or top. Nothing is drawn while mAppImages is null.
        if(mAppImages != null) {

            // Calculate grid cell size
            float dx = (rcBounds.right-rcBounds.left);
            float dy = (rcBounds.bottom-rcBounds.top);

            // Centre of the bounds, used by the centred row and the centred column.
            float cx = rcBounds.left + (dx/2);
            float cy = rcBounds.top + (dy/2);

            float top;
            float left;

            switch (alignment) {
                // Bottom anchors put the bitmap's lower edge on rcBounds.bottom. For a
                // 32-pixel-high image in bounds 0 to 100, top is 68.
                case 0: // Bottom left
                    top = rcBounds.bottom - mAppImages[index].getHeight();
                    left = rcBounds.left;
                    break;

                case 2: // Top left
                    top = rcBounds.top;
                    left = rcBounds.left;
                    break;

                case 3: // Bottom centre
                    top = rcBounds.bottom - mAppImages[index].getHeight();
                    left = cx - mAppImages[index].getWidth()/2.0F;
                    break;

                case 4: // Centre
                    top = cy - mAppImages[index].getHeight()/2.0F;
                    left = cx - mAppImages[index].getWidth()/2.0F;
                    break;

                case 5: // Top centre
                    top = rcBounds.top;
                    left = cx - mAppImages[index].getWidth()/2.0F;
                    break;

                case 6: // Bottom right
                    top = rcBounds.bottom - mAppImages[index].getHeight();
                    // Right anchors put the bitmap's right edge on rcBounds.right. For a
                    // 32-pixel-wide image in bounds 0 to 200, left is 168.
                    left = rcBounds.right - mAppImages[index].getWidth();
                    break;

                case 7: // Centre right
                    top = cy - mAppImages[index].getHeight()/2.0F;
                    left = rcBounds.right - mAppImages[index].getWidth();
                    break;

                case 8: // Top right
                    top = rcBounds.top;
                    left = rcBounds.right - mAppImages[index].getWidth();
                    break;

                // Code 1, and any value outside 0 to 8, lands here, placing the image vertically
                // centred against the left edge.
                default: // Centre left
                    top = cy - mAppImages[index].getHeight()/2.0F;
                    left = rcBounds.left;
                    break;
            }

            // Applies the same additive tint and filter reset as the point version of
            // drawAppImage.
            ColorMatrixColorFilter cm = new ColorMatrixColorFilter(new float[]{1, 0, 0, 0, Color.red(colour),
                        0, 1, 0, 0, Color.green(colour),
                        0, 0, 1, 0, Color.blue(colour),
                        0, 0, 0, 1, 0});
            paint.setColorFilter(cm);
            paint.setAntiAlias(true);
            canvas.drawBitmap(mAppImages[index], left, top, paint);
            paint.setColorFilter(null);
        }
    }

    // Draw a gradient toolbar ribbon within draw area given, return rectangle drawn
    public RectF drawToolbarRibbon(Canvas canvas, Rect rcBounds, boolean portrait, boolean transparent) {

        // Returns the ribbon rectangle even when transparent is true. Callers can therefore lay
        // out buttons on it even when nothing is drawn.
        RectF rcCellF = new RectF();

        // Calculate ribbon position
        if(portrait) {
            // Portrait gives a strip across the top of rcBounds, toolbar_size tall; landscape
            // gives a strip down the left side, toolbar_size wide. getDimension returns that size
            // in pixels for the current screen density.
            rcCellF.top = (float)rcBounds.top;
            rcCellF.bottom = rcBounds.top + getResources().getDimension(R.dimen.toolbar_size);
            rcCellF.left = (float)rcBounds.left;
            rcCellF.right = (float)rcBounds.right;
        }
        else {
            rcCellF.top = (float)rcBounds.top;
            rcCellF.bottom = (float)rcBounds.bottom;
            rcCellF.left = (float)rcBounds.left;
            rcCellF.right = rcBounds.left + getResources().getDimension(R.dimen.toolbar_size);
        }

        if(!transparent) {
            // Equal light and dark colours, which every scheme except day scheme 0 sets, take a
            // plain fill with mPaint. Otherwise a LinearGradient runs from light at the top to
            // dark at the bottom, even for the vertical landscape strip.
            if(APP_COLOUR_TOOLBAR_LIGHT == APP_COLOUR_TOOLBAR_DARK) {
                mPaint.setColor(APP_COLOUR_TOOLBAR_LIGHT);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rcCellF,mPaint);
            }
            else {

                // Create gradient shader for ribbon background
                Shader shader = new LinearGradient(0, rcCellF.top, 0, rcCellF.bottom, APP_COLOUR_TOOLBAR_LIGHT, APP_COLOUR_TOOLBAR_DARK, Shader.TileMode.CLAMP);
                // Uses a separate Paint so the shader does not stay attached to the shared mPaint
                // and colour later fills.
                Paint paint = new Paint();
                paint.setShader(shader);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rcCellF, paint);
            }
        }

        return rcCellF;
    }

    // Draw a toolbar ribbon of a solid colour within draw area given, return rectangle drawn
    public RectF drawToolbarRibbon(Canvas canvas, Rect rcBounds, int colour) {

        // Solid-colour variant. It is always a strip across the top, toolbar_size tall, whatever
        // the orientation, and it is always drawn.
        RectF rcCellF = new RectF();

        // Calculate ribbon position
        rcCellF.top = (float)rcBounds.top;
        rcCellF.bottom = (float)rcBounds.top + getResources().getDimension(R.dimen.toolbar_size);
        rcCellF.left = (float)rcBounds.left;
        rcCellF.right = (float)rcBounds.right;

        // Draw the ribbon
        mPaint.setColor(colour);
        // Leaves mPaint set to this colour and the fill style after returning.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rcCellF, mPaint);

        return rcCellF;
    }

    /**
     * Draws one of ButtonCount equal slots along a toolbar, with an optional highlight and a
     * tinted symbol centred in it, and registers the slot rect when Index is not -1. Orientation
     * comes from the toolbar's shape rather than a flag: wider than tall means a row, otherwise a
     * column, so a square toolbar is treated as a column. ButtonCount must be positive, and
     * Position counts slots from 0 at the left or top.
     */
    public void drawToolBarButton(int Index, int Position, int ButtonCount, Canvas canvas, RectF rcToolbar, int Symbol, int SymbolColour, boolean Selected) {

        RectF rcButton = new RectF();   // Destination rectangle for button
        float spacing;                  // Calculated button spacing

        float tw = rcToolbar.right - rcToolbar.left;
        float th = rcToolbar.bottom - rcToolbar.top;

        if(tw > th) {
            // Portrait mode => buttons across top
            rcButton.top = (int)rcToolbar.top;
            rcButton.bottom = (int)rcToolbar.bottom;
            // For a toolbar 480 wide holding 6 buttons, spacing is 80 and Position 2 gives a
            // button from 160 to 240. The int casts drop fractions, so slots can differ by a pixel
            // when the length does not divide evenly.
            spacing = (rcToolbar.right-rcToolbar.left)/ButtonCount;
            rcButton.left = (int)(rcToolbar.left + (Position*spacing));
            rcButton.right = (int)(rcButton.left + spacing);
        }
        else {
            // Landscape mode => buttons stacked down side
            rcButton.left = (int)rcToolbar.left;
            rcButton.right = (int)rcToolbar.right;
            // In a column, the height is shared out instead. A 600-pixel side bar with 5 buttons
            // gives 120-pixel slots, and Position 1 spans 120 to 240.
            spacing = (rcToolbar.bottom-rcToolbar.top)/ButtonCount;
            rcButton.top = (int)(rcToolbar.top + (Position*spacing));
            rcButton.bottom = (int)(rcButton.top + spacing);
        }

        // Draw selection highlight around button if required
        if(Selected) {
            // The highlight covers the whole slot and is filled before the symbol, so the symbol
            // stays on top.
            mPaint.setAntiAlias(true);
            mPaint.setColor(APP_COLOUR_MENU_SELECTED);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rcButton, mPaint);
        }
        if(rcButton != null) {

            // Save calculated button rect for any touch sense later
            if(Index != -1) setButtonRect(Index, rcButton);

            // Calculate button centre point
            float cx = rcButton.left +((rcButton.right-rcButton.left)/2);
            // The centre is taken from the truncated slot rect, so the symbol is centred on the
            // whole-pixel slot.
            float cy = rcButton.top +((rcButton.bottom-rcButton.top)/2);

            mPaint.setColor(SymbolColour);
            mPaint.setStyle(Paint.Style.STROKE);
            // Symbol is an mAppImages index, drawn at the bitmap's own size, centred in the slot
            // and tinted with SymbolColour.
            drawAppImage(canvas,mPaint,Symbol,cx,cy,SymbolColour);
        }
    }

    /**
     * Places square buttons whose side equals the toolbar's thickness. They are counted from the
     * left or top when fromLeftTop is true, and from the right or bottom otherwise, so buttons can
     * be packed against either end of the bar. Orientation again comes from the toolbar's shape.
     * Unlike drawToolBarButton, the coordinates keep their fractions.
     */
    public void drawTitleBarButton(int Index, int position, boolean fromLeftTop, Canvas canvas, RectF rcToolbar, int symbol, int symbolColour, int selectedColour, boolean selected) {

        RectF rcButton = new RectF();   // Destination rectangle for button

        float th = rcToolbar.bottom - rcToolbar.top;
        float tw = rcToolbar.right - rcToolbar.left;

        if(tw > th) {

            rcButton.top = rcToolbar.top;
            rcButton.bottom = rcToolbar.bottom;

            // For a 480 by 48 bar, spacing is 48. Position 1 counted from the right gives a button
            // from 384 to 432; counted from the left, 48 to 96.
            float spacing = th;

            if(fromLeftTop) {
                rcButton.left = rcToolbar.left + (position*spacing);
                rcButton.right = rcButton.left + spacing;
            }
            else {
                rcButton.right = rcToolbar.right - (position*spacing);
                rcButton.left = rcButton.right - spacing;
            }
        }
        else {

            rcButton.left = rcToolbar.left;
            rcButton.right = rcToolbar.right;

            // In a vertical bar, the side is the bar's width, so the buttons stay square.
            float spacing = tw;
            if(fromLeftTop) {
                rcButton.top = rcToolbar.top + (position*spacing);
                rcButton.bottom = rcButton.top + spacing;
            }
            else {
                rcButton.bottom = rcToolbar.bottom - (position*spacing);
                rcButton.top = rcButton.bottom - spacing;
            }
        }

        // Set once here, so both the highlight and the symbol are drawn anti-aliased.
        mPaint.setAntiAlias(true);

        // Draw selection highlight around button if required
        if(selected) {
            // The highlight colour comes from the caller rather than from APP_COLOUR_MENU_SELECTED
            // as in drawToolBarButton.
            mPaint.setColor(selectedColour);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rcButton, mPaint);
        }

        if(rcButton != null) {

            // Save calculated button rect for any touch sense later
            if(Index != -1) setButtonRect(Index, rcButton);

            // Calculate button centre point
            float cx = rcButton.left +((rcButton.right-rcButton.left)/2);
            float cy = rcButton.top +((rcButton.bottom-rcButton.top)/2);

            mPaint.setColor(symbolColour);
            mPaint.setStyle(Paint.Style.STROKE);
            drawAppImage(canvas,mPaint,symbol,cx,cy,symbolColour);
        }
    }

    /**
     * Writes a caption along a horizontal toolbar, starting after position slots. It uses only the
     * bar's height and treats each slot as a th-wide square, matching the square slots
     * drawTitleBarButton uses when counting from the left.
     */
    public void drawToolBarText(int position, Canvas canvas, String caption, RectF rcToolbar, int textColour) {

        RectF rcText = new RectF();

        float th = rcToolbar.bottom - rcToolbar.top;

        rcText.top = rcToolbar.top;
        rcText.bottom = rcToolbar.bottom;

        // The left edge skips position slots plus an indent of a fifth of the height. For a
        // 48-pixel bar at position 2, that is 96 + 9.6 = 105.6. The text runs to the bar's right
        // edge, and th/2.2 (about 21.8 here) is passed to textOut with left alignment.
        rcText.left = rcToolbar.left + (position*th) + th/5;
        rcText.right = rcToolbar.right;

        if(rcText != null) {
            // Draw caption text
            textOut(caption, canvas, rcText, th/2.2f, textColour, Paint.Align.LEFT, false, false);
        }
    }

    // Draw a toolbar button in the grid rows and cols given, with a symbol
    public void drawImageButton(int Index, Canvas canvas, Rect rcGrid, float Row, float Col, float RowSpan, float ColSpan, int Symbol, boolean Selected) {

        // drawCell is called with an empty caption and MX_COLOUR_NULL colours to get the rectangle
        // of the grid cell at Row, Col with the given spans. When it returns null, nothing is
        // drawn and no button rect is registered.
        RectF rcCell = drawCell(canvas, rcGrid, Row, Col, RowSpan, ColSpan, "", MX_COLOUR_NULL, MX_COLOUR_NULL);

        if(rcCell != null) {
            float w = rcCell.right-rcCell.left;
            float h = rcCell.bottom-rcCell.top;
            float cx = rcCell.left+(w/2);
            float cy = rcCell.top+(h/2);

            RectF rcButton = new RectF();

            // The button is a toolbar_size square centred in the cell whatever the cell's size, so
            // it extends past a cell smaller than that. Its coordinates are truncated to whole
            // pixels.
            float buttonSize = getResources().getDimension(R.dimen.toolbar_size);
            rcButton.top = (int)(cy-buttonSize/2);
            rcButton.bottom = (int)(buttonSize/2+cy);
            rcButton.left = (int)(cx-buttonSize/2);
            rcButton.right = (int)(buttonSize/2+cx);

            // Save calculated button rect for any touch sense later
            if(Index != -1) setButtonRect(Index, rcButton);

            // Draw button background
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
            // The background is APP_COLOUR_MENU_SELECTED when selected, otherwise
            // APP_COLOUR_BUTTON. The symbol is always tinted with APP_COLOUR_ICON, so the button's
            // look follows the current scheme.
            if(Selected) mPaint.setColor(APP_COLOUR_MENU_SELECTED);
            else mPaint.setColor(APP_COLOUR_BUTTON);
            canvas.drawRect(rcButton,mPaint);

            // Draw symbol on button background
            drawAppImage(canvas,mPaint,Symbol,cx,cy,APP_COLOUR_ICON);
        }
    }

    // Draw the compass ring centered on point cx,cy with radius given
    public void drawCompassRing(Canvas canvas, float cx, float cy, float radius) {

        // Calculate line thickness relative to radius
        float thickness = radius * 0.01F;
        // Line thickness is 1 percent of the radius but never under 1 pixel. Radius 200 gives 2;
        // radius 50 gives 1.
        if(thickness < 1) thickness = 1;

        // Divides the thickness when placing the outer edge circle. At 1, the edge sits one
        // thickness inside the radius.
        float thick = 1;
        // Every tick, whether a 2.5 degree or a 15 degree mark, is four times the line thickness
        // long; only the stroke width differs between them.
        float largeTick = thickness * 4;

        // Draw outer ring fill background
        mPaint.setAntiAlias(true);
        // Fills the whole disc first so the rings, ticks and labels all draw over the dial
        // background.
        mPaint.setColor(MX_COLOUR_DIAL_BACK);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, radius, mPaint);

        // Draw outer edge ring
        mPaint.setColor(MX_COLOUR_DIAL_FORE1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(thickness);
        canvas.drawCircle(cx,cy,radius-thickness/thick,mPaint);

        // Outer end of every tick, at the edge ring's radius. For radius 200, that is 198, with
        // ticks running inward to 190.
        float tickBase = radius - thickness;

        // Draw points around ring
        mPaint.setStrokeWidth(thickness);
        // 144 steps of 2.5 degrees cover the full circle. Steps divisible by 6 fall on 15 degree
        // positions; they are skipped here because the next loop draws them at double width.
        for(int i=0;i<144;i++) {

            if((i % 6) != 0) {

                // Draw short ticks every 2.5 degrees
                double cosa = Math.cos((90-(i*2.5))*0.01745329);
                // (90 - bearing) times pi/180 turns a compass bearing, measured clockwise from
                // north, into a maths angle, and y is subtracted because screen y grows downward.
                // Step 36 (90 degrees) gives cos 1 and sin 0, so its tick points east of the
                // centre.
                double sina = Math.sin((90-(i*2.5))*0.01745329);
                float sx = (float)(cx + (tickBase-largeTick)*cosa);
                float sy = (float)(cy - (tickBase-largeTick)*sina);
                float ex = (float)(cx + (tickBase)*cosa);
                float ey = (float)(cy - (tickBase)*sina);
                canvas.drawLine(sx,sy,ex,ey,mPaint);
            }
        }

        // The 24 major ticks at every 15 degrees use twice the line thickness to stand out from
        // the minor ones.
        mPaint.setStrokeWidth(thickness * 2);
        float sx, sy, ex, ey;
        for(int i=0;i<24;i++) {

            // Draw long ticks on 15 degree multiples
            double cosa = Math.cos((90-(i*15.0))*0.01745329);
            double sina = Math.sin((90-(i*15.0))*0.01745329);
            sx = (float)(cx + (tickBase-largeTick)*cosa);
            sy = (float)(cy - (tickBase-largeTick)*sina);
            ex = (float)(cx + (tickBase)*cosa);
            ey = (float)(cy - (tickBase)*sina);
            canvas.drawLine(sx,sy,ex,ey,mPaint);
        }

        // Now draw inner ring
        mPaint.setStrokeWidth(thickness);
        // The inner ring closes the tick band at tickBase - largeTick, the inner end of every
        // tick.
        canvas.drawCircle(cx,cy,tickBase-largeTick,mPaint);
        mPaint.setColor(MX_COLOUR_DIAL_FORE1);

        float f = 1;
        // Label sizes scale with the dial: 7 percent of tickBase for numbers and 11 percent for
        // compass letters, which is 13.86 and 21.78 for radius 200.
        float ringSmall = (tickBase * 0.07f);
        float ringLarge = (tickBase * 0.11f);
        // Saves the canvas state because the loop below rotates it once per label; the later
        // restore undoes all of that rotation.
        canvas.save();

        // Now draw compass labels
        mPaint.setStrokeWidth(0);
        // Every label is drawn at one fixed point straight above the centre, textDist (an eighth
        // of tickBase) inward from the middle of the tick band. For radius 200, textY is cy - (198
        // - 4 - 24.75) = cy - 169.25.
        float textDist = (tickBase*f)/8;
        float textX = cx;
        float textY = cy - ((tickBase - largeTick/2)-textDist);
        // Instead of computing a position for each label, each pass draws at the same point and
        // then rotates the canvas 15 degrees clockwise about the centre. Label i therefore lands
        // at bearing i*15, turned to follow the ring.
        for(int i=0;i<24;i++) {

            // Pre-calculate direction to tick
            double cosa = Math.cos((90-(i*15.0))*0.01745329);
            double sina = Math.sin((90-(i*15.0))*0.01745329);

            String strDeg = "";
            boolean smallFont = false;  // Assume text less than 4 chars
            // Every third label, at each 45 degrees, is a compass letter drawn in the larger size;
            // the rest are numbers in the smaller size. The 4 passed to textOut matches the centre
            // code that drawAppImage uses in its nine-value alignment scheme.
            if(i == 0) strDeg = "N";
            else if(i == 3) strDeg = "NE";
            else if(i == 6) strDeg = "E";
            else if(i == 9) strDeg = "SE";
            else if(i == 12) strDeg = "S";
            else if(i == 15) strDeg = "SW";
            else if(i == 18) strDeg = "W";
            else if(i == 21) strDeg = "NW";
            else {
                // Set for every numeric label, since in mils these reach four digits.
                smallFont = true;       // Text could be >3 chars
                // Mils labels use 17.778 mils per degree (6400 per circle), and the int cast
                // truncates. For example, 15 degrees gives 266 and 345 degrees gives 6133.
                if(mCompassUnits == COMPASS_UNITS_MILS) {

                    // For 6400 mils == 360 degrees
                    strDeg = String.format("%d", (int)((i*15)*17.778));
                }
                else {
                    // For 360 degrees
                    strDeg = String.format("%d",(i*15));
                }
            }

            // Draw label text centred, and using large font if text < 4 chars, else small font
            if(smallFont) textOut(strDeg,canvas,textX,textY,4,ringSmall,true);
            else textOut(strDeg,canvas,textX,textY,4,ringLarge,true);

            // Rotate canvas to next label
            canvas.rotate(15,cx,cy);
        }

        // Restore original canvas rotation
        canvas.restore();
        // Leaves mPaint at stroke width 0, with the dial colour and the stroke style still set.
        mPaint.setStrokeWidth(0);
    }
}
