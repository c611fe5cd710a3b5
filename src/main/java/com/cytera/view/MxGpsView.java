/*
 * Draws GPS and satellite graphics onto an Android Canvas: a world map scaled into a cell, dial
 * pointers, a satellite sky plot with an azimuth ring, coloured satellite symbols, an SNR colour
 * legend, a day-night shading with a sun icon, and position markers. Every method draws through
 * the single shared paint mPaint, setting the colour, style, stroke width and filters it needs and
 * putting some of them back afterwards. initialiseWorldMap must run before drawWorldMap can draw
 * anything, and the rectangle drawWorldMap returns is the rcMap that the terminator and marker
 * methods expect. drawSatelliteBackground lays down the grid that drawSatellitePositions then
 * plots onto.
 */
package com.cytera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.GpsSatellite;
import android.location.GpsStatus;

// Class for handling GPS/GNSS views
public class MxGpsView extends MxCellView
{
	// Constants *******************************************************************************************************************

	public static final int  SAT_TYPE_UNKNOWN=0;
	/**
	 * Satellite-type codes returned by getSatelliteType; SAT_TYPE_UNKNOWN (0) is the result for a
	 * PRN that falls outside every range below.
	 */
	public static final int  SAT_TYPE_GPS=1;
	public static final int  SAT_TYPE_SBAS=2;
    public static final int  SAT_TYPE_GLONASS=3;
    public static final int  SAT_TYPE_QZSS=4;
    public static final int  SAT_TYPE_BEIDOU=5;
    
	/**
	 * Inclusive PRN ranges per constellation. They do not overlap, and the gaps (97–192, 198–200
	 * and anything above 235 or below 1) map to SAT_TYPE_UNKNOWN. drawSatelliteSymbol uses the
	 * GLONASS range directly to pick a triangle symbol.
	 */
	public static final int  GPS_MIN_PRN=1;
	public static final int  GPS_MAX_PRN=32;
	public static final int  SBAS_MIN_PRN=33;
	public static final int  SBAS_MAX_PRN=64;
    public static final int  GLONASS_MIN_PRN=65;
    public static final int  GLONASS_MAX_PRN=96;
    public static final int  QZSS_MIN_PRN=193;
    public static final int  QZSS_MAX_PRN=197;
    public static final int  BEIDOU_MIN_PRN=201;
    public static final int  BEIDOU_MAX_PRN=235;
	
	// Members *********************************************************************************************************************
	
    protected int[]					mSNRThreshold = { 10, 20, 30, 50, 99 };
    protected int					mSatsInView;
    protected int					mSatsInUse;
	/**
	 * Static, so one bitmap is shared by every instance and replaced for all of them by each
	 * initialiseWorldMap call; while it is null, drawWorldMap draws nothing and returns null.
	 */
	protected static Bitmap			mWorldMap = null;
	
	
	// Constructor *****************************************************************************************************************
	public MxGpsView( Context context )
	{
		super( context );
		
	}
	
    // Find the type of satellite from the PRN number ******************************************************************************
    public int 
    getSatelliteType( int PRN )
    {
        // The range tests are independent and the ranges are disjoint, so at most one assigns a
        // type. For example, PRN 70 lies in 65–96 and gives SAT_TYPE_GLONASS, while PRN 100
        // matches none and stays SAT_TYPE_UNKNOWN.
        int SatelliteType = SAT_TYPE_UNKNOWN;

        if( PRN >= GPS_MIN_PRN && PRN <= GPS_MAX_PRN )
        	SatelliteType = SAT_TYPE_GPS;

		if( PRN >= SBAS_MIN_PRN && PRN <= SBAS_MAX_PRN )
	    	SatelliteType = SAT_TYPE_SBAS;

        if( PRN >= GLONASS_MIN_PRN && PRN <= GLONASS_MAX_PRN )
        	SatelliteType = SAT_TYPE_GLONASS;
		
        if( PRN >= QZSS_MIN_PRN && PRN <= QZSS_MAX_PRN )
        	SatelliteType = SAT_TYPE_QZSS ;
		
        if( PRN >= BEIDOU_MIN_PRN && PRN <= BEIDOU_MAX_PRN )
        	SatelliteType = SAT_TYPE_BEIDOU ;
		
		return SatelliteType;
    }


    // Load the world map bitmap ***************************************************************************************************
	static public void
	initialiseWorldMap( Context context, int MapResourceId )
	{
		// BitmapFactory.decodeResource returns null when the resource cannot be decoded, which
		// leaves the map absent rather than throwing.
		mWorldMap = BitmapFactory.decodeResource( context.getResources(), MapResourceId );
	}

    
	// Draw a world map ************************************************************************************************************
	public RectF
	drawWorldMap( Canvas canvas, RectF rcCell, boolean ClearBackground )
	{
		// Stays null when no map is loaded, so callers must check the result before passing it on
		// as rcMap.
		RectF	rcWorld = null;

		if( mWorldMap != null )
		{
			float TargetX = rcCell.left;
			float TargetY = rcCell.top;
			float CellWidth = rcCell.right-rcCell.left;
			float CellHeight = rcCell.bottom-rcCell.top;
			
			// Calculate the target size and position of the map (fixed aspect ratio)
			double HWRatioViewport = (double)CellHeight/(double)CellWidth;
			// Comparing the height/width ratios of cell and bitmap decides which dimension is
			// shrunk so the whole map fits with its aspect ratio kept. The shrunk side is centred
			// and the other fills the cell; when the ratios are equal, both else branches apply
			// and the map fills the cell exactly.
			double HWRatioMap = (double)mWorldMap.getHeight()/(double)mWorldMap.getWidth();
			float TargetWidth, TargetHeight;

			// Increase the H Pixels to fit the map
			if( HWRatioViewport < HWRatioMap )
			{
				// The cell is relatively wider than the map, so width is derived from the full
				// cell height. Example: cell 400x100 (ratio 0.25) and map 1000x500 (ratio 0.5)
				// give TargetWidth 1000*100/500 = 200 and TargetX shifted right by (400-200)/2 =
				// 100.
				TargetWidth = (float)mWorldMap.getWidth()*CellHeight/(float)mWorldMap.getHeight();
				TargetX += (CellWidth-TargetWidth)/2;
			}

			else
				TargetWidth = CellWidth;

			// Increase the V Pixels to fit the map
			if( HWRatioViewport > HWRatioMap )
			{
				// The cell is relatively taller than the map, so height is derived from the full
				// cell width. Example: cell 400x300 (ratio 0.75) and map 1000x500 give
				// TargetHeight 500*400/1000 = 200 and TargetY moved down by (300-200)/2 = 50.
				TargetHeight = (float)mWorldMap.getHeight()*CellWidth/(float)mWorldMap.getWidth();
				TargetY += (CellHeight-TargetHeight)/2;
			}

			else
				TargetHeight = CellHeight;

			// The fitted rectangle is returned so day-night shading and position markers can be
			// placed on the map itself rather than on the whole cell.
			rcWorld = new RectF();
			rcWorld.top = TargetY;
			rcWorld.left = TargetX;
			rcWorld.bottom = TargetY+TargetHeight;
			rcWorld.right = TargetX+TargetWidth;
			
            // Clear the background if required
            if( ClearBackground )
            {
        		// Only the fitted map area is filled, not the letterbox margins of the cell.
        		mPaint.setColor( MX_COLOUR_WORLD_BACK );
        		mPaint.setStyle( Paint.Style.FILL );
            	canvas.drawRect( rcWorld, mPaint );
            }

            // Re-colour the map with the foreground colour
            ColorMatrixColorFilter cm = new ColorMatrixColorFilter( new float[] {
                                                                            1, 0, 0, 0, Color.red( MX_COLOUR_WORLD_FORE ),
                                                                            0, 1, 0, 0, Color.green( MX_COLOUR_WORLD_FORE ),
                                                                            0, 0, 1, 0, Color.blue( MX_COLOUR_WORLD_FORE ),
                                                                            0, 0, 0, 1, 0 } );
            // The matrix keeps each source channel and adds the matching component of
            // MX_COLOUR_WORLD_FORE, clamped at 255, with alpha unchanged. Black map pixels
            // therefore take the foreground colour exactly, white stays white, and transparent
            // pixels stay transparent.
            mPaint.setColorFilter( cm );

        	// The whole bitmap is the source and is scaled into rcWorld. Afterwards the filter is
        	// set back to mOldColorFilter so later drawing with the shared paint is not tinted.
        	Rect srcRect = new Rect( 0, 0, mWorldMap.getWidth(), mWorldMap.getHeight() );
            canvas.drawBitmap( mWorldMap, srcRect, rcWorld, mPaint );

            // Restore the normal colour filter
            mPaint.setColorFilter( mOldColorFilter );
		}

		return rcWorld;
	}

	
	// Draw a pointer for the dial gauges *****************************************************************************************
	public void
    drawDialPointer( Canvas canvas, int PointerSize, float posX, float posY, float width, float length, float pointerAngle, int colour )
	{
		// Pass colour through to fore or back colour
		drawDialPointer( canvas, PointerSize, posX, posY, width, length, pointerAngle, colour, colour, 1 );
	}
	
	
	/**
	 * The outline is built unrotated, running from the pivot (posX, posY) toward +y. Rotating the
	 * canvas by pointerAngle degrees about the pivot then lets every shape serve any angle. The
	 * shape is filled with backgrndcolour and outlined in foregrndcolour only when the two differ;
	 * the single-colour overload passes its colour twice with a line size of 1.
	 */
	public void
    drawDialPointer( Canvas canvas, int PointerSize, float posX, float posY, float width, float length, float pointerAngle, int foregrndcolour, int backgrndcolour, float linesize )
    {
        final float DefltAdjOffst = 0.75f;
        // A fixed offset in canvas units that does not scale with width; case 4 uses it for a flat
        // tip 2 units wide to the left of the axis.
        final float BigAdjOffst = 2.0f;
        Path PointerPath = new Path();

        // The rotation is confined between save and restore so later drawing is not rotated; the
        // method has no early return, so restore is always reached.
        canvas.save();
        canvas.rotate( pointerAngle, posX, posY );

        // PointerSize picks the outline shape, not a scale. Any value without a case, including 0
        // and 1, falls to the default shape.
        switch( PointerSize )
        {
        // A tapered bar whose tip is one third of the base width; for example, width 12 gives a
        // base from x-6 to x+6 and a tip from x-2 to x+2.
        case 2:
        	PointerPath.moveTo( posX, posY );
            PointerPath.lineTo( posX-width/2, posY );
            PointerPath.lineTo( posX-width/6, posY+length );
            PointerPath.lineTo( posX+width/6, posY+length );
        	PointerPath.lineTo( posX+width/2, posY );
        	PointerPath.lineTo( posX, posY );
        	break;


        // A plain triangle from a base of full width at the pivot to a point at the far end.
        case 3:
        	PointerPath.moveTo( posX, posY );
            PointerPath.lineTo( posX-width/2, posY );
            PointerPath.lineTo( posX, posY+length );
        	PointerPath.lineTo( posX+width/2, posY );
        	PointerPath.lineTo( posX, posY );
        	break;


        // Only the left half of a pointer: the base runs from x-width/2 to the axis, and a narrow
        // tip ends on the axis.
        case 4:
        	PointerPath.moveTo( posX, posY );
            PointerPath.lineTo( posX-width/2, posY );
            PointerPath.lineTo( posX-BigAdjOffst, posY+length );
            PointerPath.lineTo( posX, posY+length );
        	PointerPath.lineTo( posX, posY );
        	break;


        // An arrowhead centred on the pivot: its point sits at y-length/2, the side opposite to
        // every other shape, its barbs at y+length/4, and its notch at the pivot itself.
        case 5:
        	PointerPath.moveTo( posX, posY-length/2 );
            PointerPath.lineTo( posX-width/2, posY+length/4 );
            PointerPath.lineTo( posX, posY );
            PointerPath.lineTo( posX+width/2, posY+length/4 );
        	PointerPath.lineTo( posX, posY-length/2 );
        	break;


        // Like case 2 but slimmer, with a tip one sixth of the base width.
        case 6:
        	PointerPath.moveTo( posX, posY );
            PointerPath.lineTo( posX-width/2, posY );
            PointerPath.lineTo( posX-width/12, posY+length );
            PointerPath.lineTo( posX+width/12, posY+length );
        	PointerPath.lineTo( posX+width/2, posY );
        	PointerPath.lineTo( posX, posY );
        	break;


        // Parallel sides that narrow into a point over the last DefltAdjOffst*width of the length.
        default:
        	PointerPath.moveTo( posX, posY );
            PointerPath.lineTo( posX-width/2, posY );
            // The tip starts narrowing DefltAdjOffst times the width before the end of the
            // pointer. For example, with width 8 and length 40, the sides run to y+34.
            PointerPath.lineTo( posX-width/2, posY+length-DefltAdjOffst*width );
            PointerPath.lineTo( posX, posY+length );
            PointerPath.lineTo( posX+width/2, posY+length-DefltAdjOffst*width );
        	PointerPath.lineTo( posX+width/2, posY );
        	PointerPath.lineTo( posX, posY );
        	break;
        }

        // Closing the path joins the last point back to the pivot, so the fill and stroke cover a
        // complete outline.
        PointerPath.close();
        
        // The stroke width only matters for the STROKE outline pass. It is set back to 0, a
        // hairline, so later drawing with the shared paint starts from hairline strokes.
        mPaint.setStrokeWidth( linesize );
        mPaint.setColor( backgrndcolour );
        mPaint.setStyle( Paint.Style.FILL );
        canvas.drawPath( PointerPath, mPaint );

        // When both colours match, the fill alone is drawn, so a single-colour pointer has no
        // separate outline.
        if( backgrndcolour != foregrndcolour )
        {
            mPaint.setColor( foregrndcolour );
            mPaint.setStyle( Paint.Style.STROKE );
            canvas.drawPath( PointerPath, mPaint );
        }
        
        mPaint.setStrokeWidth( 0 );
        
        canvas.restore();
    }

    

	// Draw the satellite background drawing ***************************************************************************************
	public void
	drawSatelliteBackground( Canvas canvas, float CircleX, float CircleY, float CircleRadius, int ViewType )
	{
		// The outer ring comes from filling the full circle in the foreground colour and then a
		// slightly smaller disc in the background colour. ViewType bit 4 picks the dashed grid and
		// a ring mLineSize/2 thick; otherwise the ring is 1 unit thick. Bit 2 adds the azimuth
		// labels.
		mPaint.setAntiAlias( true );
		mPaint.setColor( MX_COLOUR_SAT_FORE );
		mPaint.setStyle( Paint.Style.FILL );
		canvas.drawCircle( CircleX, CircleY, CircleRadius, mPaint );
		mPaint.setColor( MX_COLOUR_SAT_BACK );
		mPaint.setStyle( Paint.Style.FILL );
		
		// Fill the inside of the outer ring with the background colour
		if( (ViewType&4) == 4 )
			canvas.drawCircle( CircleX, CircleY, CircleRadius-mLineSize/2.0f, mPaint );

		else
			canvas.drawCircle( CircleX, CircleY, CircleRadius-1, mPaint );
		
		// Dash and gap length is 1.5% of the radius, with a floor of 3. For example, radius 100
		// gives 1.5, raised to 3, while radius 400 gives 6.
		float DashLength = 0.015f*CircleRadius;

		if( DashLength < 3 )
			DashLength = 3;

		// Draw the dashed sky grid
		if( (ViewType&4) == 4 )
		{
            mPaint.setStrokeWidth( 0 );
			// Use dashed lines for the grid
			DashPathEffect Dashes = new DashPathEffect( new float[]{ DashLength, DashLength }, 0 );
			mPaint.setPathEffect( Dashes );

			mPaint.setColor( MX_COLOUR_SAT_FORE );
			mPaint.setStyle( Paint.Style.STROKE );

			// Grid lines stop at three quarters of the radius, leaving the outer band free; the
			// azimuth labels are drawn there at 7/8 of the radius.
			float CircleMinorRadius = 3.0f*CircleRadius/4;

			// Draw the minor rings
			canvas.drawCircle( CircleX, CircleY, 3.0f*CircleRadius/4, mPaint );
			// Rings sit at 3/4, 1/2 and 1/4 of the radius. Under drawSatellitePositions' mapping
			// radius = (1-elevation/90)*R, these match elevations of 22.5, 45 and 67.5 degrees.
			canvas.drawCircle( CircleX, CircleY, 1.0f*CircleRadius/2, mPaint );
			canvas.drawCircle( CircleX, CircleY, 1.0f*CircleRadius/4, mPaint );

			// Draw the axis
			canvas.drawLine( CircleX, CircleY, CircleX+CircleMinorRadius, CircleY, mPaint );
			canvas.drawLine( CircleX, CircleY, CircleX-CircleMinorRadius, CircleY, mPaint );
			canvas.drawLine( CircleX, CircleY, CircleX, CircleY+CircleMinorRadius, mPaint );
			canvas.drawLine( CircleX, CircleY, CircleX, CircleY-CircleMinorRadius, mPaint );

			// Draw the segment lines every 30 degrees
			double cosa = Math.cos( 1.0471974 );
			// Angles are radians measured counter-clockwise from +x: 60, 30, -30, -60, -120, -150,
			// -210 and -240 degrees. Together with the four axes they make spokes every 30
			// degrees. y is subtracted because canvas y grows downward.
			double sina = Math.sin( 1.0471974 );
			float  x1 = CircleX + (float)(CircleMinorRadius*cosa);
			float  y1 = CircleY - (float)(CircleMinorRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( 0.5235987 );
			sina = Math.sin( 0.5235987 );
			x1 = CircleX + (float)(CircleMinorRadius*cosa);
			y1 = CircleY - (float)(CircleMinorRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( -0.5235987 );
			sina = Math.sin( -0.5235987 );
			x1 = CircleX + (float)(CircleMinorRadius*cosa);
			y1 = CircleY - (float)(CircleMinorRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( -1.0471974 );
			sina = Math.sin( -1.0471974 );
			x1 = CircleX + (float)(CircleMinorRadius*cosa);
			y1 = CircleY - (float)(CircleMinorRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( -2.0943948 );
			sina = Math.sin( -2.0943948 );
			x1 = CircleX + (float)(CircleMinorRadius*cosa);
			y1 = CircleY - (float)(CircleMinorRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( -2.6179935 );
			sina = Math.sin( -2.6179935 );
			x1 = CircleX + (float)(CircleMinorRadius*cosa);
			y1 = CircleY - (float)(CircleMinorRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( -3.6651909 );
			sina = Math.sin( -3.6651909 );
			x1 = CircleX + (float)(CircleMinorRadius*cosa);
			y1 = CircleY - (float)(CircleMinorRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( -4.1887896 );
			sina = Math.sin( -4.1887896 );
			x1 = CircleX + (float)(CircleMinorRadius*cosa);
			y1 = CircleY - (float)(CircleMinorRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			// The dash effect is removed here; if it stayed on the shared paint, every later line
			// would be dashed.
			mPaint.setPathEffect( null );
			mPaint.setStrokeWidth( 0 );
		}
		
		// Draw a more ordinary grid
		else
		{
            // The plain grid uses full-radius axes, one ring at half radius, and diagonals at 45,
            // -45, -135 and -225 degrees, giving spokes every 45 degrees.
            mPaint.setStrokeWidth( 1 );
			mPaint.setPathEffect( null );
			mPaint.setColor( MX_COLOUR_SAT_FORE );
			mPaint.setStyle( Paint.Style.STROKE );

			canvas.drawCircle( CircleX, CircleY, CircleRadius/2, mPaint );
			canvas.drawLine( CircleX, CircleY-CircleRadius, CircleX, CircleY+CircleRadius, mPaint );
			canvas.drawLine( CircleX-CircleRadius, CircleY, CircleX+CircleRadius, CircleY, mPaint );

			// Draw the diagonal lines
			double cosa = Math.cos( 0.78539805 );
			double sina = Math.sin( 0.78539805 );
			float  x1 = CircleX + (float)(CircleRadius*cosa);
			float  y1 = CircleY - (float)(CircleRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( -0.78539805 );
			sina = Math.sin( -0.78539805 );
			x1 = CircleX + (float)(CircleRadius*cosa);
			y1 = CircleY - (float)(CircleRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( -2.35619415 );
			sina = Math.sin( -2.35619415 );
			x1 = CircleX + (float)(CircleRadius*cosa);
			y1 = CircleY - (float)(CircleRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
			cosa = Math.cos( -3.92699025 );
			sina = Math.sin( -3.92699025 );
			x1 = CircleX + (float)(CircleRadius*cosa);
			y1 = CircleY - (float)(CircleRadius*sina);
			canvas.drawLine( CircleX, CircleY, x1, y1, mPaint );
            mPaint.setStrokeWidth( 0 );
		}


		// Draw the azimuth grid
		if( (ViewType&2) == 2 )
		{
			float TickSize = 0.01f*CircleRadius;
			
			if( TickSize < 1 )
				TickSize = 1;
			
			// Label sizes scale with the radius: 7% for degree numbers, 11% for intercardinals and
			// 18% for cardinals. For example, radius 200 gives 14, 22 and 36.
			float Size1 = 0.07f*CircleRadius, Size2 = 0.11f*CircleRadius, Size3 = 0.18f*CircleRadius;
			float TextSize = Size3;
			float	NextX, NextY;

			// Draw the labels around the circle, rotating the canvas for each one
            canvas.save();
            mPaint.setStrokeWidth( 0 );
			NextX = CircleX;

			// Labels always go at the same point, straight above the centre at 7/8 of the radius.
			// Each pass rotates the canvas a further 15 degrees about the centre, so that point
			// moves round to each bearing and the text is drawn turned to match.
			float SizeOffst = CircleRadius/8;
			float ViewRadius = CircleRadius-SizeOffst;
			NextY = CircleY - ViewRadius;
			
			int Intervals;
			String TextBuffer;
			
			// Loop pass j labels bearing j*15 degrees clockwise from north, and 24 passes cover
			// the full 360.
			for( int j=0; j<24; j++ )
			{
				double SinAngle = Math.sin( (90-j*15)*0.01745329 );
				double CosAngle = Math.cos( (90-j*15)*0.01745329 );

				// Multiples of 6 (every 90 degrees) get cardinal letters at the largest size. Odd
				// multiples of 3 (the other 45-degree bearings) get intercardinals at medium size,
				// and every other bearing gets a small number.
				if( j == 0 )
				{
					Intervals = 3;
					TextBuffer = "N";
					TextSize = Size3;
				}

				else if( j == 3 )
				{
					Intervals = 2;
					TextBuffer = "NE";
					TextSize = Size2;
				}

				else if( j == 6 )
				{
					Intervals = 3;
					TextBuffer = "E";
					TextSize = Size3;
				}

				else if( j == 9 )
				{
					Intervals = 2;
					TextBuffer = "SE";
					TextSize = Size2;
				}

				else if( j == 12 )
				{
					Intervals = 3;
					TextBuffer = "S";
					TextSize = Size3;
				}

				else if( j == 15 )
				{
					Intervals = 2;
					TextBuffer = "SW";
					TextSize = Size2;
				}

				else if( j == 18 )
				{
					Intervals = 3;
					TextBuffer = "W";
					TextSize = Size3;
				}

				else if( j == 21 )
				{
					Intervals = 2;
					TextBuffer = "NW";
					TextSize = Size2;
				}

				else
				{
					// With flag 0x400 the number is converted to mils at 17.778 per degree and
					// truncated. For example, j=1 gives 15 degrees, which becomes (int)266.67 =
					// 266; j=23 gives 345 degrees, which becomes 6133.
					Intervals = 1;
					TextSize = Size1;

					// Label in mils or degrees
					if( (ViewType&0x400) == 0x400 )
						TextBuffer = String.format( "%d", (int)(j*15*17.778) );

					else
						TextBuffer = String.format( "%d", j*15 );
				}

				// Intervals only changes the last textOut argument: 1 and 2 both pass false, and
				// only the cardinal labels (3) pass true.
				if( Intervals == 1 )
					textOut( TextBuffer, canvas, NextX, NextY, 4, TextSize, false );
					
				if( Intervals == 2 )
					textOut( TextBuffer, canvas, NextX, NextY, 4, TextSize, false );
					
				if( Intervals == 3 )
					textOut( TextBuffer, canvas, NextX, NextY, 4, TextSize, true );
					
				// A positive Canvas rotation turns clockwise, which matches compass bearings
				// increasing clockwise from north.
				canvas.rotate( 15, CircleX, CircleY );
			}

            // Restoring undoes all 24 accumulated rotations together with the save taken before
            // the loop.
            canvas.restore();
        }
	}

	
	// Draw the GPS positions *******************************************************************************
	public void
	drawSatellitePositions( Canvas canvas, RectF rcBounds, int ViewType, GpsStatus oStatus, float CompassOffset )
	{
		// The smaller half-dimension is used as the plot radius so the circular plot fits inside
		// non-square bounds, centred in them.
		float Width = rcBounds.right-rcBounds.left, Height = rcBounds.bottom-rcBounds.top, RadiusX;

		if( Width < Height )
			 RadiusX = Width/2;
			
		else
			RadiusX = Height/2;

		float CircleCentreX = rcBounds.left+Width/2;
		float CircleCentreY = rcBounds.top+Height/2;

		// A null status, or a status that returns no satellite list, leaves the plot empty without
		// error.
		Iterable<GpsSatellite> oSats = null;
		
		// Get the satellite information
		if( oStatus != null )
			oSats = oStatus.getSatellites();

		if( oSats != null )
		{
			float Radius;
			int SatColour;

            for( GpsSatellite oSat : oSats )
            {
				// Elevation 90 maps to the centre and 0 to the rim; for example, elevation 45 with
				// RadiusX 100 lands 50 units from the centre. A negative elevation would place the
				// symbol beyond the rim.
				Radius = (1-oSat.getElevation()/90.0f)*RadiusX;

				// Azimuth runs clockwise from north, so 90-azimuth turns it into a
				// counter-clockwise angle from +x. CompassOffset is added to rotate the whole
				// plot, and 0.01745329 converts degrees to radians. Example: azimuth 90 with
				// offset 0 gives angle 0, which puts the satellite right of centre.
				double SinAngle = Math.sin( (90.0-oSat.getAzimuth()+CompassOffset)*0.01745329 );
				double CosAngle = Math.cos( (90.0-oSat.getAzimuth()+CompassOffset)*0.01745329 );

				float SatXPos = CircleCentreX+(float)(Radius*CosAngle);
				// y is subtracted because canvas y grows downward. For the colour below,
				// satellites not used in the fix always get GPSSNR0. Others are banded against the
				// first four thresholds: below 10 gives SNR1, 10 up to 20 gives SNR2, 20 up to 30
				// gives SNR3, 30 up to 50 gives SNR4, and 50 or more gives SNR5. For example, SNR
				// 27.5 in the fix gives SNR3.
				float SatYPos = CircleCentreY-(float)(Radius*SinAngle);

				// Satellites not used in the fix
                if( oSat.usedInFix() == false )
					SatColour = MX_COLOUR_GPSSNR0;
				
				// Now something with an SNR
				else if( oSat.getSnr() < mSNRThreshold[0] )
					SatColour = MX_COLOUR_GPSSNR1;
                
				else if( oSat.getSnr() >= mSNRThreshold[0] && oSat.getSnr() < mSNRThreshold[1] )
					SatColour = MX_COLOUR_GPSSNR2;
                
				else if( oSat.getSnr() >= mSNRThreshold[1] && oSat.getSnr() < mSNRThreshold[2] )
					SatColour = MX_COLOUR_GPSSNR3;
                
				else if( oSat.getSnr() >= mSNRThreshold[2] && oSat.getSnr() < mSNRThreshold[3] )
					SatColour = MX_COLOUR_GPSSNR4;
                
				else
					SatColour = MX_COLOUR_GPSSNR5;

                // ViewType is passed on as drawSatelliteSymbol's DrawingStyle, so its bits 1, 2
                // and 0x10 choose the symbol size, the PRN label and the blurred background.
                if( (ViewType&0x10) == 0x10 )
					drawSatelliteSymbol( canvas, SatColour, SatXPos, SatYPos, oSat.getPrn(), ViewType );
				
				else
					drawSatelliteSymbol( canvas, SatColour, SatXPos, SatYPos, oSat.getPrn(), ViewType );
            }
		}
	}


	// Draw a satellite symbol ****************************************************************************************************
	private void
	drawSatelliteSymbol( Canvas canvas, int Colour, float x, float y, long Satellite, long DrawingStyle )
	{
		// Draw a large symbol
		if( (DrawingStyle&1) == 1 )
		{
			// Draw a blurred background for the symbol
			if( (DrawingStyle&0x10) == 0x10 )
			{
				// This is the large style with a blurred background (bits 1 and 0x10). GLONASS
				// PRNs 65–96 get a triangle; every other PRN gets a blurred black disc with a
				// sharp disc in its band colour on top, which leaves a dark halo.
				mPaint.setAntiAlias( true );
				mPaint.setStyle( Paint.Style.FILL );
				mPaint.setColor( MX_COLOUR_SAT_FORE );

		        if( Satellite >= GLONASS_MIN_PRN && Satellite <= GLONASS_MAX_PRN )
		        	drawTriangle( canvas, x, y,  getDipF( 10 ), getDipF( 10 ), MX_COLOUR_SAT_FORE, Colour, 0 );
	
		        else
		        {
					// BlurMaskFilter NORMAL blurs both inside and outside the circle edge, so the
					// black disc spreads about 2 units beyond the coloured one drawn over it.
					float blurRadius = 2;
					MaskFilter ringBlur = new BlurMaskFilter( blurRadius, BlurMaskFilter.Blur.NORMAL );
		        	mPaint.setMaskFilter( ringBlur );
					mPaint.setAntiAlias( true );
					mPaint.setStyle( Paint.Style.FILL );
	        		mPaint.setColor( Color.argb( 255, 0, 0, 0 ) );
	        		canvas.drawCircle( x, y, getDipF( 5 ), mPaint );
	    			// The mask filter is cleared before the second disc so that disc stays sharp
	    			// and later drawing with the shared paint is not blurred.
	    			mPaint.setAntiAlias( false );
		        	mPaint.setMaskFilter( null );
	        		// The colour is rebuilt from its RGB parts with alpha 255, so the symbol is
	        		// fully opaque whatever alpha the band colour carries.
	        		mPaint.setColor( Color.argb( 255, Color.red(Colour), Color.green(Colour), Color.blue(Colour) ) );
	        		canvas.drawCircle( x, y, getDipF(5), mPaint );
		        }
			}
			
			// Draw a plain symbol
			else
			{
		        // The plain large symbol is a 7 dp triangle for GLONASS or a 6 dp disc for any
		        // other PRN, both in the band colour.
		        if( Satellite >= GLONASS_MIN_PRN && Satellite <= GLONASS_MAX_PRN )
		        	drawTriangle( canvas, x, y,  getDipF( 7 ), getDipF( 7 ), Colour, Colour, 0 );
	
		        else
		        {
    				mPaint.setColor( Colour );
    		        canvas.drawCircle( x, y, getDipF( 6 ), mPaint );
		        }
				
                mPaint.setAntiAlias( false );
    		}
		}

		// Draw a small symbol
		else if( (1&DrawingStyle) == 0 )
		{
            // The small symbol (bit 1 clear) is 3 dp, a triangle for GLONASS and a disc otherwise.
            mPaint.setAntiAlias( true );
    		mPaint.setColor( Colour );
    		mPaint.setStyle( Paint.Style.FILL );

	        if( Satellite >= GLONASS_MIN_PRN && Satellite <= GLONASS_MAX_PRN )
	        	drawTriangle( canvas, x, y,  getDipF( 3 ), getDipF( 3 ), Colour, Colour, 0 );

	        else
	    		canvas.drawCircle( x, y, getDipF( 3 ), mPaint );
    	}
		

		// Draw satellite number
		if( (2&DrawingStyle) == 2 )
		{
            mPaint.setAntiAlias( true );
			// "%02d" pads to at least two digits, so PRN 7 becomes "07" and PRN 193 stays "193".
			// The text is centred horizontally 19 dp below the symbol, one point smaller in the
			// blurred style.
			String Buffer = String.format( "%02d", Satellite );
			mPaint.setColor( MX_COLOUR_SAT_TEXT );
			mPaint.setStyle( Paint.Style.FILL );
			mPaint.setStrokeWidth( 0 );
			
			if( (DrawingStyle&0x10) == 0x10 )
				mPaint.setTextSize( getDipF( 11 ) );
			
			else
				mPaint.setTextSize( getDipF( 12 ) );
			
			mPaint.setTextAlign( Paint.Align.CENTER );
    		canvas.drawText( Buffer, x, y+getDipF( 19 ), mPaint );
		}
	}


	
	// Draw the SNR legend ******************************************************************************************************
	public void
	drawSNRLegend( Canvas canvas, int Alignment, int textColour, float textSize, RectF rcParent, int ViewType )
	{
		// Draws a bar of five abutting segments, one per SNR band, each as long as its threshold
		// step times totalWidth/99, with threshold labels. Alignment 1 is vertical left, 2
		// horizontal bottom, 3 vertical centre, and anything else horizontal top. ViewType bit 2
		// reverses the order so the strongest band is drawn first.
		RectF rcLegend = new RectF();
		float boundsHeight = rcParent.bottom - rcParent.top;
		float boundsWidth = rcParent.right - rcParent.left;
		
		mPaint.setColor( textColour );
		mPaint.setStyle( Paint.Style.STROKE );
		mPaint.setAntiAlias( true );
		Rect rcText = new Rect();
		mPaint.setTextSize( textSize );
		// The measured sizes of "00" and "SNR" reserve room beside the bar for the value labels
		// and the heading.
		mPaint.getTextBounds( "00", 0, 2, rcText );
		float stringWidth = rcText.right-rcText.left;
		float stringHeight = rcText.bottom-rcText.top;
		mPaint.getTextBounds( "SNR", 0, 3, rcText );
		float snrTextWidth = rcText.right-rcText.left;

		float totalWidth;
		
		switch( Alignment )
		{
		case 1: // Align vertical left
			// For the vertical layouts totalWidth is really the bar's length along y: here, the
			// parent height less the border and one text row for the "SNR" heading.
			totalWidth = (rcParent.bottom-rcParent.top)-(mInnerBorderSize+textSize);
			rcLegend.top = rcParent.top + textSize + mInnerBorderSize;
			// Only the starting edge set here matters, because the loop recomputes the far edge of
			// every segment. With totalWidth 198, the segments come out 20, 20, 20, 40 and 98
			// long, 198 in total.
			rcLegend.bottom = rcLegend.top +  mSNRThreshold[0]*totalWidth/99;
			rcLegend.left = rcParent.left + stringWidth + mInnerBorderSize;
			rcLegend.right = rcParent.right;
            textOut( "SNR", canvas, rcParent.left, rcParent.top, 2, textSize, false );
            
            // When the order is reversed, the lowest band is drawn last, so the "00" start label
            // moves to the far end of the bar.
            if( (ViewType&2) == 2 )
                textOut( "00", canvas, rcParent.left, rcLegend.top+totalWidth, 0, textSize, false );
                
			else
	            textOut( "00", canvas, rcLegend.left-getDipF( 4 ), rcLegend.top, 8, textSize, false );
			break;
            
            
		case 2: // Align horizontal bottom
			// The horizontal bottom bar starts after the "SNR" heading and is vertically centred
			// in the parent with room for a label row below it.
			totalWidth = (rcParent.right-rcParent.left)-(mInnerBorderSize+snrTextWidth);
			rcLegend.left = rcParent.left + snrTextWidth + mInnerBorderSize;
			rcLegend.right = rcLegend.left +  mSNRThreshold[0]*totalWidth/99;
			rcLegend.top = rcParent.top + (boundsHeight/2.0f-(stringHeight*2.2f+mInnerBorderSize)/2);
			rcLegend.bottom = rcLegend.top + stringHeight*1.2f;
            textOut( "SNR", canvas, rcParent.left, rcParent.top +  (boundsHeight/2.0f-(stringHeight*2.2f+mInnerBorderSize)/2), 2, textSize, false );
            
            if( (ViewType&2) == 2 )
                textOut( "00", canvas, rcLegend.left+totalWidth, rcLegend.bottom+mInnerBorderSize, 6, textSize, false );
                
            else
                textOut( "00", canvas, rcLegend.left, rcLegend.bottom+mInnerBorderSize, 2, textSize, false );
			break;
            

		case 3: // Align vertical centre
			// The vertical centre bar keeps 20 dp above for the heading and 5 dp below, and is
			// centred horizontally.
			totalWidth = (rcParent.bottom-rcParent.top) - getDipF( 25 );
			rcLegend.top = rcParent.top + getDipF( 20 );
			rcLegend.bottom = rcLegend.top + mSNRThreshold[0]*totalWidth/99;
			rcLegend.left = rcParent.left + (boundsWidth/2.0f - (stringHeight*2.2f+mInnerBorderSize)/2);
			rcLegend.right = rcLegend.left + stringHeight*1.2f;
            textOut( "SNR", canvas, rcParent.left + (boundsWidth/2.0f - (stringHeight*2.2f+mInnerBorderSize)/2), rcParent.top, 2, textSize, false );
            
            if( (ViewType&2) == 2 )
                textOut( "00", canvas, rcLegend.right+mInnerBorderSize, rcLegend.top+totalWidth, 0, textSize, false );
            
            else
                textOut( "00", canvas, rcLegend.right+mInnerBorderSize, rcLegend.top, 2, textSize, false );
			break;


		default: // Align horizontal top
			// The default horizontal top bar starts 25 dp in and sits 18 dp above the parent top,
			// with the labels a further 18 dp above it.
			totalWidth = (rcParent.right-rcParent.left) - getDipF( 30 );
			rcLegend.left = rcParent.left + getDipF( 25 );
			rcLegend.right = rcLegend.left + mSNRThreshold[0]*totalWidth/99;
			rcLegend.top = rcParent.top - getDipF( 18 );
			rcLegend.bottom = rcLegend.top + boundsHeight/3.0f;
            textOut( "SNR", canvas, rcParent.left+2, rcParent.top - getDipF( 18 ), 2, textSize, false );

            if( (ViewType&2) == 2 )
            	textOut( "00", canvas, rcLegend.left+totalWidth, rcLegend.top-getDipF( 18 ), 6, textSize, false ); 
            
            else
            	textOut( "00", canvas, rcLegend.left, rcLegend.top-getDipF( 18 ), 0, textSize, false ); 
           break;
		}

		// index counts drawing positions, while Index picks the band; with bit 2 set, band 4 is
		// drawn first. Each pass sizes a segment, fills it, labels its upper threshold, and moves
		// the start edge to the segment's end so the next one abuts it.
		for( int index=0; index<5; index++ )
		{
			int Index;
			
			// Reverse the order if required by the style
			if( (ViewType&2) == 2 )
				Index = 4-index;
			
			else
				Index = index;
			
			// Band 0 spans from zero to the first threshold, and every other band spans the
			// difference from the previous threshold.
			if( Index > 0 )
			{
				switch( Alignment )
				{
				case 0:
					rcLegend.right = rcLegend.left+(mSNRThreshold[Index]-mSNRThreshold[Index-1])*totalWidth/99;
					break;
	
				case 1:
					rcLegend.bottom = rcLegend.top+(mSNRThreshold[Index]-mSNRThreshold[Index-1])*totalWidth/99;
					break;
					
				case 2:
					rcLegend.right = rcLegend.left+(mSNRThreshold[Index]-mSNRThreshold[Index-1])*totalWidth/99;
					break;
	
				case 3:
					rcLegend.bottom = rcLegend.top+(mSNRThreshold[Index]-mSNRThreshold[Index-1])*totalWidth/99;
					break;
				}
			}
			
			else
			{
	            switch( Alignment )
	            {
				case 0:
	                rcLegend.right = rcLegend.left+mSNRThreshold[0]*totalWidth/99;
					break;
	
				case 1:
					rcLegend.bottom = rcLegend.top+mSNRThreshold[0]*totalWidth/99;
					break;
					
				case 2:
					rcLegend.right = rcLegend.left+mSNRThreshold[0]*totalWidth/99;
					break;
	
				case 3:
					rcLegend.bottom = rcLegend.top+mSNRThreshold[0]*totalWidth/99;
					break;
	            }
			}
		
			// Band Index is filled with GPSSNR(Index+1), the same colour drawSatellitePositions
			// gives a satellite in the fix whose SNR falls in that band.
			switch( Index )
			{
			case 0:
				mPaint.setColor( MX_COLOUR_GPSSNR1 );
                mPaint.setStyle( Paint.Style.FILL );
				break;
			case 1:
				mPaint.setColor( MX_COLOUR_GPSSNR2 );
                mPaint.setStyle( Paint.Style.FILL );
				break;
			case 2:
				mPaint.setColor( MX_COLOUR_GPSSNR3 );
                mPaint.setStyle( Paint.Style.FILL );
				break;
			case 3:
				mPaint.setColor( MX_COLOUR_GPSSNR4 );
                mPaint.setStyle( Paint.Style.FILL );
				break;
			case 4:
				mPaint.setColor( MX_COLOUR_GPSSNR5 );
                mPaint.setStyle( Paint.Style.FILL );
				break;
			}

			canvas.drawRect( rcLegend, mPaint );
			
			mPaint.setColor( textColour );
			mPaint.setStyle( Paint.Style.FILL );

			// The label is the band's upper threshold, so in reversed order the first label drawn
			// is "99".
			String TextBuffer = String.format( "%d", mSNRThreshold[Index] );

			switch( Alignment )
			{
			case 0:
				if( index == 4 )
	            	textOut( TextBuffer, canvas, rcLegend.right+getDipF( 4 ), rcLegend.top-getDipF( 4 ), 6, textSize, false );
				
				else
	            	textOut( TextBuffer, canvas, rcLegend.right+getDipF( 4 ), rcLegend.top-getDipF( 4 ), 0, textSize, false );
				
			    // Advancing the start edge to the end of this segment makes the next segment
			    // continue along the bar.
			    rcLegend.left = rcLegend.right;
				break;
				
			case 1:
				if( index == 0)
	            	textOut( TextBuffer, canvas, rcParent.left, rcLegend.top, 2, textSize, false );
				
				else
	            	textOut( TextBuffer, canvas, rcParent.left, rcLegend.top, 0, textSize, false );
				
			    // The vertical layouts advance downward by moving the top edge to this segment's
			    // bottom.
			    rcLegend.top = rcLegend.bottom;
				break;
			
			case 2:
				if( index == 4 )
					textOut( TextBuffer, canvas, rcLegend.right, rcLegend.bottom+mInnerBorderSize, 8, textSize, false );

				else
			    	textOut( TextBuffer, canvas, rcLegend.right, rcLegend.bottom+mInnerBorderSize, 2, textSize, false );			
			
			    rcLegend.left = rcLegend.right;
				break;
               
			case 3:
				if( index == 0 )
                    textOut( TextBuffer, canvas, rcLegend.right+mInnerBorderSize, rcLegend.top, 2, textSize, false );
	                
				else
                    textOut( TextBuffer, canvas, rcLegend.right+mInnerBorderSize, rcLegend.top, 0, textSize, false );
                    
				rcLegend.top = rcLegend.bottom;
				break;
			}
		}
	}

	
	// Draw the day-night terminator ************************************************************************************************
	public void
	drawDayNightTerminator( Canvas canvas, RectF rcMap, double SolarDeclination, double SolarHourAngle, int Colour )
	{
		// Builds a filled polygon from the terminator curve to the map edge at the pole in
		// darkness: the bottom edge when declination is 0 or more, otherwise the top. It then
		// draws the sun, clipped to the map.
		float Width = rcMap.right-rcMap.left, Height = rcMap.bottom-rcMap.top;
		float CentreY = rcMap.top+Height/2, CentreX = rcMap.left+Width/2;
		// kOmega scales pixels to radians so the map height spans pi. Each column's latitude comes
		// from tan(lat) = -cos(kOmega*x)/tan(kOmega*declination), then is divided by kOmega to
		// return to pixels.
		double kOmega = Math.PI/Height;
		// xdiff is pixels per degree of longitude and also the loop step. For example, width 720
		// gives a step of 2 and 361 curve points; a width under 360 is clamped to a 1-pixel step.
		double xdiff = (double)Width/360;
		double ydiff = (double)Height/180;
		// The hour angle is converted to a horizontal pixel offset, which shifts the curve and the
		// sun sideways together.
		double AdjXAxis = SolarHourAngle*xdiff;
		
		if( xdiff < 1 )
			xdiff = 1;
		
		if( ydiff < 1 )
			ydiff = 1;
		
		Path TerminatorPath = new Path();
		
		// Start from the bottom when the declination is north, otherwise from the top
		if( SolarDeclination >= 0 )
			TerminatorPath.moveTo( rcMap.left, rcMap.bottom );

		else
			TerminatorPath.moveTo( rcMap.left, rcMap.top );
		
		// Starting ypos at CentreY means the closing segment still has a value if the loop does
		// not run.
		float xpos, ypos = CentreY;

		// x runs from the left edge to the right edge, measured from the map centre.
		for( xpos=-Width/2; xpos<=Width/2; xpos+=xdiff )
		{
			double AlphaAdjustAngle = xpos+AdjXAxis;
			// When declination is exactly 0, the tangent in the divisor is 0, so the quotient
			// becomes infinite and atan gives plus or minus pi/2; the curve then sits on the top
			// or bottom edge.
			double TanLatitude = -Math.cos( kOmega*AlphaAdjustAngle )/Math.tan( kOmega*SolarDeclination );
			double Angle = Math.atan( TanLatitude )/kOmega;
			// Rounding to whole pixels keeps the curve on pixel rows; y is subtracted because
			// canvas y grows downward.
			ypos = CentreY - (int)Math.round( Angle );

			TerminatorPath.lineTo( CentreX+xpos, ypos );
		}

		// Float stepping can stop short of the right edge, so the curve is carried to the edge at
		// the last latitude.
		TerminatorPath.lineTo( CentreX+Width/2, ypos );

		if( SolarDeclination >= 0 )
		{
			// The polygon is closed along the bottom edge so the fill covers the southern side of
			// the curve.
			TerminatorPath.lineTo( rcMap.right, rcMap.bottom );
			TerminatorPath.lineTo( rcMap.left, rcMap.bottom );
		}

		else
		{
			TerminatorPath.lineTo( rcMap.right, rcMap.top );
			TerminatorPath.lineTo( rcMap.left, rcMap.top );
		}

		TerminatorPath.close();
		mPaint.setColor( Colour );
		mPaint.setStyle( Paint.Style.FILL );
		canvas.drawPath( TerminatorPath, mPaint );
		// Clipping to the map cuts the sun off at the map edges when it sits near a border;
		// restore then removes the clip.
		canvas.save();
		canvas.clipRect( rcMap );
		// Draw the sun
		float SunX=CentreX-(int)Math.round( AdjXAxis );
		float SunY=CentreY-(int)Math.round( SolarDeclination*ydiff );
		drawSun( canvas, SunX, SunY, getSpF( 12 ) );
		canvas.restore();
	}


	// Draw the sun ********************************************************************************************************************
	public void
	drawSun( Canvas canvas, float Xcentre, float Ycentre, float Size )
	{
		mPaint.setAntiAlias( true );
		// Nine rays 40 degrees apart close the circle (9*40 = 360), starting straight up. Example
		// with Size 20: rays run from 12 to 20 units out and the disc has radius 9, leaving a
		// 3-unit gap.
		final double SunAngle = 40;

		mPaint.setColor( MX_COLOUR_SUN );
		mPaint.setStyle( Paint.Style.STROKE );
		mPaint.setStrokeWidth( getSpF( 2.2f ) );

		// Draw the sun rays
		for( int i=0; i<9; i++ )
		{
			double CosAngle = Math.cos( (90-i*SunAngle)*0.01745329 );
			double SinAngle = Math.sin( (90-i*SunAngle)*0.01745329 );
			float NextX = (float)(Xcentre+Size*CosAngle);
			float NextY = (float)(Ycentre-Size*SinAngle);
			float LastX = (float)(Xcentre+0.6f*Size*CosAngle);
			float LastY = (float)(Ycentre-0.6f*Size*SinAngle);
			canvas.drawLine( NextX, NextY, LastX, LastY, mPaint );
		}

		// Draw the middle of the sun
		mPaint.setColor( MX_COLOUR_SUN );
		mPaint.setStyle( Paint.Style.FILL );		
		canvas.drawCircle( Xcentre, Ycentre, 0.45f*Size, mPaint );
		// Anti-alias and stroke width are reset so later drawing with the shared paint starts from
		// plain hairline settings.
		mPaint.setAntiAlias( false );
		mPaint.setStrokeWidth( 0 );
	}


	// Draw position marker *************************************************************************************************************
	public void
	drawPositionMarker( Canvas canvas, RectF rcMap, double Latitude, double Longitude, float PositionRadius, float DrawingStyle, int SymbolGlowColour, int SymbolColour )
	{
		// Calculate the horizontal and vertical arc-seconds for WGS84 data (-90 to 90 latitude, -180 to 180 longitude)
		double WGS84Easting = (180+Longitude)*3600;
		// The position is measured in arc-seconds from the south-west corner and divided by the
		// full extent; the factor 3600 cancels, so the result is an equirectangular fraction of
		// the map. Example: on a 720x360 map, lat 0 and lon 0 give PosX left+360 and PosY top+180,
		// the centre.
		double WGS84Northing = (90+Latitude)*3600;

		double WGS84Width = 360.0*3600;
		double WGS84Height = 180.0*3600;

		float Width = rcMap.right-rcMap.left, Height= rcMap.bottom-rcMap.top;
		float PosX = (rcMap.left + (int)(WGS84Easting/WGS84Width*Width));
		// Y is flipped because canvas y grows downward, and the (int) casts truncate toward zero
		// to whole pixels; for example, lat 51.5 on a 360-high map gives PosY top+360-283 =
		// top+77.
		float PosY = (rcMap.top + Height - (int)(WGS84Northing/WGS84Height*Height));

        mPaint.setAntiAlias( true );
        mPaint.setColor( SymbolGlowColour );
        mPaint.setStyle( Paint.Style.FILL );
        // A glow disc of the full radius is drawn first, then a disc mLineSize smaller in the
        // symbol colour, leaving a glow-coloured rim.
        canvas.drawCircle( PosX, PosY, PositionRadius, mPaint );
        mPaint.setColor( SymbolColour );
        mPaint.setStyle( Paint.Style.FILL );
        canvas.drawCircle( PosX, PosY, PositionRadius-mLineSize, mPaint );
		mPaint.setAntiAlias( false );
	}

	
	// Draw position marker 2 *************************************************************************************************************
	public void
	drawPositionMarker2( Canvas canvas, RectF rcMap, double Latitude, double Longitude, float PositionRadius, int SymbolGlowColour, int SymbolColour )
	{
		// Calculate the horizontal and vertical arc-seconds for WGS84 data (-90 to 90 latitude, -180 to 180 longitude)
		double WGS84Easting = (180+Longitude)*3600;
		double WGS84Northing = (90+Latitude)*3600;

		double WGS84Width = 360.0*3600;
		double WGS84Height = 180.0*3600;

		float Width = rcMap.right-rcMap.left, Height= rcMap.bottom-rcMap.top;
		// The mapping is the same equirectangular one used by drawPositionMarker.
		float PosX = rcMap.left + (int)(WGS84Easting/WGS84Width*Width);
		float PosY = rcMap.top + Height - (int)(WGS84Northing/WGS84Height*Height);
		// Every part of this marker scales from the radius. Example: radius 12 gives LineWidth 4,
		// a centre dot of radius 6, and a ring stroke spanning 8 to 12, so glow shows between the
		// dot and the ring.
		float LineWidth = PositionRadius/3;

        mPaint.setAntiAlias( true );
        mPaint.setColor( SymbolGlowColour );
        mPaint.setStyle( Paint.Style.FILL );
        // The glow disc reaches mLineSize beyond the marker radius so it rims the outer ring.
        canvas.drawCircle( PosX, PosY, mLineSize+PositionRadius, mPaint );
        mPaint.setColor( SymbolColour );
        mPaint.setStyle( Paint.Style.FILL );
        canvas.drawCircle( PosX, PosY, LineWidth*1.5f, mPaint );
		mPaint.setStrokeWidth( LineWidth );
		mPaint.setStyle( Paint.Style.STROKE );
        // A stroke is centred on its path, so the radius minus half the line width puts the ring's
        // outer edge exactly at PositionRadius.
        canvas.drawCircle( PosX, PosY, PositionRadius-LineWidth/2, mPaint );
		mPaint.setAntiAlias( false );
        // The stroke width is reset to a hairline so later drawing with the shared paint is
        // unaffected.
        mPaint.setStrokeWidth( 0 );
	}
}
