package com.cytera.fieldcompassplus;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class FieldCompassPlusActivity extends Activity {
	
	// App settings - initially set to default values

	private static boolean mLocationValid = false;
	private static int mGrid = 4;
	public String mLocationOne = "";
	public String mLocationTwo = "";

	private String mGridCaption = "";
	private String mDatumCaption = "";
	private String mPrefixOne = "";
	private String mPrefixTwo = "";
	private boolean mLocationError = false;

	private LocationManager mLocManager;

	// The overall view class

	private class CompassView extends RootView {
		
		private RectF mPanelBounds;
		private RectF mPanelInnerBounds;
		private Bitmap mPanelBuffer;
		
		public int mCurrentPanel;
		public boolean mPanelInvalid;

		private RectF mToolbarBounds;

		private void drawButtonSelections(Canvas canvas,Rect rcGrid,RectF rcCompass) {
			// Toolbar highlights use no outer border. The border is set back to 2 dip before
			// drawing the grid-cell highlight, since later drawing relies on that value.
			mOuterBorderSize=0;
			if (mButtonHit==1) {
				if (mNightMode) drawToolBarButton(1,0,5,canvas,mToolbarBounds,3,APP_COLOUR_ICON,true);
				else drawToolBarButton(1,0,5,canvas,mToolbarBounds,2,APP_COLOUR_ICON,true);
			}
			if (mButtonHit==2) drawBearingButton(2,1,5,canvas,mToolbarBounds,1,true);
			if (mButtonHit==3) drawBearingButton(3,2,5,canvas,mToolbarBounds,2,true);
			if (mButtonHit==4) drawBearingButton(4,3,5,canvas,mToolbarBounds,3,true);
			if (mButtonHit==5) drawToolBarButton(5,4,5,canvas,mToolbarBounds,1,APP_COLOUR_ICON,true);
			mOuterBorderSize=getDip(2);
			if (mButtonHit==7) {
				drawCell(canvas,rcGrid,76,72,10,26,"",MX_COLOUR_BUTTON_SELECT,MX_COLOUR_BUTTON_SELECT);
			}
			if (mButtonHit==6) {
				// The highlight circle uses the smaller half-dimension of the compass rectangle,
				// so it stays inside a non-square area.
				float w=rcCompass.right-rcCompass.left;
				float h=rcCompass.bottom-rcCompass.top;
				float x=rcCompass.left+(w/2);
				float y=rcCompass.top+(h/2);
				float radius;
				if (w<h) radius=(w/2);
				else radius=(h/2);
				mPaint.setColor(MX_COLOUR_BUTTON_SELECT);
				canvas.drawCircle(x,y,radius,mPaint);
			}
		}
		
		private void drawPageIndicator(int Page,Canvas canvas,Rect rcBounds,int Row,int Col,int RowSpan,int ColSpan) {
			
			RectF rcCell=getCellInnerRect(rcBounds,Row,Col,RowSpan,ColSpan);
			float cx=rcCell.left+((rcCell.right-rcCell.left)/2);
			float cy=rcCell.top+((rcCell.bottom-rcCell.top)/2);
			mPaint.setAntiAlias(true);
			mPaint.setColor(MX_COLOUR_FIELD_FORE);
			// Each page has one dot. The current page shows a filled 5 dip dot, and the other page
			// shows a 4 dip outline, so the two dots look about the same size.
			if (Page==1) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx-getDipF(8),cy,getDipF(5),mPaint);				
			}
			else {
				mPaint.setStrokeWidth(getDip(1));
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(cx-getDipF(8),cy,getDipF(4),mPaint);
			}
			if (Page==2) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx+getDipF(8),cy,getDipF(5),mPaint);				
			}
			else {
				mPaint.setStrokeWidth(getDip(1));
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(cx+getDipF(8),cy,getDipF(4),mPaint);				
			}
			// The stroke width is reset to 0 because mPaint is shared by other draw routines.
			mPaint.setStrokeWidth(0);	
		}
		
		private void drawBottomPanel(int index,Canvas canvas,Rect rcBounds,int Row,int Col,int RowSpan,int ColSpan) {
			
			// Based upon the currently showing panel and the direction of any swipe offset
			// redraw the backing panel and control cells

			mOuterBorderSize=0;
			// getCellRect is measured with a zero outer border so the panel covers the full cell.
			// The normal 2 dip border is set again straight after.
			mPanelBounds=getCellRect(rcBounds,Row,Col,RowSpan,ColSpan);
			mOuterBorderSize=getDip(2);
			
			if (mPanelBounds!=null) {

				float panelTop=mPanelBounds.top;
				int panelWidth=(int) (mPanelBounds.right-mPanelBounds.left);
				int panelHeight=(int) (mPanelBounds.bottom-mPanelBounds.top);
				
				// Create a buffer if we don't have one or if it's an incorrect size
				
				if (mPanelBuffer!=null) {
					// The buffer is twice the panel width, one half per panel. A change in panel
					// size forces a rebuild, even if no one else marked the panel invalid.
					if ((mPanelBuffer.getWidth()!=(panelWidth*2))||(mPanelBuffer.getHeight()!=panelHeight)) mPanelInvalid=true;
				}
				else mPanelInvalid=true;
					
				if (mPanelInvalid) {
					
					// The flag is cleared before redrawing, so the next frame reuses the cached
					// bitmap unless the size changes or another caller sets mPanelInvalid again.
					mPanelInvalid=false;
					// A new bitmap is only allocated when none exists or its size no longer
					// matches. A plain invalidation reuses the existing bitmap and just erases it.
					if (mPanelBuffer==null) mPanelBuffer=Bitmap.createBitmap((int)((mPanelBounds.right-mPanelBounds.left)*2),(int)(mPanelBounds.bottom-mPanelBounds.top),Bitmap.Config.ARGB_8888);
					else {
						if ((mPanelBuffer.getWidth()!=(panelWidth*2))||(mPanelBuffer.getHeight()!=panelHeight)) mPanelBuffer=Bitmap.createBitmap((int)((mPanelBounds.right-mPanelBounds.left)*2),(int)(mPanelBounds.bottom-mPanelBounds.top),Bitmap.Config.ARGB_8888);
					}
					
					// Erase the buffer to black with transparency
	
					mPanelBuffer.eraseColor(0x00000000);
					Canvas bmpCanvas=new Canvas(mPanelBuffer);
	
				    mPaint.setAntiAlias(true);
					
				    // Draw two rounded rectangles side-by-side
				    
					mPanelInnerBounds.left=getDip(9);
				    mPanelInnerBounds.right=mPanelInnerBounds.left+(panelWidth-getDip(18));
					mPanelInnerBounds.top=getDip(8);
					mPanelInnerBounds.bottom=mPanelInnerBounds.top+(panelHeight-getDip(16));
				    mPaint.setColor(RootView.APP_COLOUR_PANEL_BACK);
				    mPaint.setStyle(Paint.Style.FILL);
		            bmpCanvas.drawRoundRect(mPanelInnerBounds,getDipF(7),getDipF(7),mPaint);
		            if (RootView.APP_COLOUR_PANEL_BACK!=RootView.APP_COLOUR_PANEL_BORDER) {
		            	mPaint.setColor(RootView.APP_COLOUR_PANEL_BORDER);
		            	mPaint.setStyle(Paint.Style.STROKE);
		            	mPaint.setStrokeWidth(getSpF((float) 1.0));
			            bmpCanvas.drawRoundRect(mPanelInnerBounds,getDipF(7),getDipF(7),mPaint);
			            mPaint.setStrokeWidth(0);
		            }
		            
		            // Draw the location cell content
		            
				    mPanelInnerBounds.inset(getDip(8),getDip(8));
		            drawLocationCell(bmpCanvas,mPanelInnerBounds);
				    
					// The second panel uses the same margins shifted by one panel width, into the
					// right half of the buffer.
					mPanelInnerBounds.left=getDip(9)+panelWidth;
					mPanelInnerBounds.right=mPanelInnerBounds.left+(panelWidth-getDip(18));
						mPanelInnerBounds.top=getDip(8);
						mPanelInnerBounds.bottom=mPanelInnerBounds.top+(panelHeight-getDip(16));
		            	mPaint.setColor(RootView.APP_COLOUR_PANEL_BACK);
		            	mPaint.setStyle(Paint.Style.FILL);
			            bmpCanvas.drawRoundRect(mPanelInnerBounds,getDipF(7),getDipF(7),mPaint);
			            if (RootView.APP_COLOUR_PANEL_BACK!=RootView.APP_COLOUR_PANEL_BORDER) {
			            	mPaint.setColor(RootView.APP_COLOUR_PANEL_BORDER);
			            	mPaint.setStyle(Paint.Style.STROKE);
			            	mPaint.setStrokeWidth(getSpF((float) 1.0));
		            	bmpCanvas.drawRoundRect(mPanelInnerBounds,getDipF(7),getDipF(7),mPaint);
		            	mPaint.setStrokeWidth(0);
			            }
			
			            // Draw the bearings cell content
			            
		            	mPanelInnerBounds.inset(getDip(8),getDip(8));
		            	drawBearingsCell(bmpCanvas,mPanelInnerBounds);
					
		            	// Now pass the cached buffer to the main canvas
		            	
					    if (mPanelBuffer!=null) {
					    	
					    	mPaint.setColor(0xFF000000);
					    	// The buffer holds both panels side by side, so panel 1 draws at x
					    	// offset 0 and panel 2 at minus half the buffer width. Example: a 300
					    	// px panel gives a 600 px buffer, and panel 2 starts at -300.
					    	int ox=(mCurrentPanel-1)*-(mPanelBuffer.getWidth()/2);
							// A swipe past the outer edge (left on panel 2, right on panel 1)
							// moves the buffer only 12% of the finger distance. A swipe towards
							// the other panel tracks the finger fully. Example: an offset of -100
							// on panel 1 shifts the buffer by 12 px.
							if (mSwipeOffset<0) {
								if (mCurrentPanel==2) canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);
								else canvas.drawBitmap(mPanelBuffer,ox-(mSwipeOffset-(mSwipeOffset*(float)0.88)),panelTop,mPaint);
							}
							else {
								if (mSwipeOffset>0) {
									if (mCurrentPanel==1) canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);
									else canvas.drawBitmap(mPanelBuffer,ox-(mSwipeOffset-(mSwipeOffset*(float)0.88)),panelTop,mPaint);
								}
								else {
									canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);									
								}
							}
					    }

				}
				else {

					// The cached buffer is still valid, so just draw it at the current offset
				
					if (mPanelBuffer!=null) {
				    	mPaint.setColor(0xFF000000);
				    	int ox=(mCurrentPanel-1)*-(mPanelBuffer.getWidth()/2);
						if (mSwipeOffset<0) {
							if (mCurrentPanel==2) canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);
							else canvas.drawBitmap(mPanelBuffer,ox-(mSwipeOffset-(mSwipeOffset*(float)0.88)),panelTop,mPaint);
						}
						else {
							if (mSwipeOffset>0) {
								if (mCurrentPanel==1) canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);
								else canvas.drawBitmap(mPanelBuffer,ox-(mSwipeOffset-(mSwipeOffset*(float)0.88)),panelTop,mPaint);
							}
							else {
								canvas.drawBitmap(mPanelBuffer,ox-mSwipeOffset,panelTop,mPaint);									
							}
						}
					}
				}
					
			}
		}

		private void drawLocationCell(Canvas canvas,RectF rcCell) {
			
			// Work out font sizes and top positions
			
			float textSize1=getDipF(38);
			float textSize2=getDipF(30);
			float cx=rcCell.left+((rcCell.right-rcCell.left)/2);
			float cy=rcCell.top+((rcCell.bottom-rcCell.top)/2);
			mPaint.setColor(RootView.MX_COLOUR_FIELD_FORE);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			
			// Write out our map settings
			
			textOut("Location",canvas,rcCell.left,rcCell.top,2,getDipF(12),false);
			textOut(mDatumCaption,canvas,rcCell.right,rcCell.top,8,getDipF(12),false);
			textOut(mGridCaption,canvas,rcCell.right,rcCell.bottom-getDip(1),6,getDipF(12),false);
			
			// Now draw our location data content
			
			int LedForeColour;
			int LedBackColour;
			// mUnits is always 0 here, so accuracy is always shown in feet. The conversion factor
			// 3.2808399 turns meters into feet, so 10 m displays as 33 feet.
			int mUnits=0;
			// The LED colours are set in every branch below, because they are read after the
			// branches when the status dot is drawn.
			if (mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				if (!mLocationValid) {
					LedForeColour=APP_COLOUR_GPS_FORE_2;
					LedBackColour=APP_COLOUR_GPS_BACK_2;
					textOut("Waiting for GPS fix...",canvas,rcCell.left+getDip(17),rcCell.bottom-getDip(1),0,getDipF(12),false);
				}
				else {
					String t;
					switch (mUnits) {
					case 1:
						t=String.format("GPS Accuracy \u00B1 %.0f meters",Double.valueOf(mAccuracy));
						break;
					default:
						t=String.format("GPS Accuracy \u00B1 %.0f feet",Double.valueOf(mAccuracy*3.2808399));
						break;
					}
					LedForeColour=APP_COLOUR_GPS_FORE_3;
					LedBackColour=APP_COLOUR_GPS_BACK_3;
					textOut(t,canvas,rcCell.left+getDip(17),rcCell.bottom-getDip(1),0,getDipF(12),false);
				}
				if (RootView.mDataReceived) {
					// A location error takes priority over the coordinates, even when a fix is
					// valid.
					if (mLocationError) {
						mPaint.setColor(RootView.APP_COLOUR_TEXT);
						textOut("Invalid datum for this location",canvas,cx,cy-getDipF(2),4,getDipF(16),APP_COLOUR_BOLD);						
					}
					else {
						// Coordinates from a stale fix are still shown, but in the disabled
						// colour.
						if (mLocationValid) mPaint.setColor(RootView.APP_COLOUR_TEXT);
						else mPaint.setColor(RootView.APP_COLOUR_TEXT_DISABLED);
						// Grid 8 shows a single right-aligned line. Every other grid shows two
						// lines, each with a left-aligned prefix and a right-aligned value.
						if (mGrid==8) textOut(mLocationOne,canvas,rcCell.right,cy,7,textSize1,APP_COLOUR_BOLD);
						else {
							textOut(mPrefixOne,canvas,rcCell.left,cy-getDip(20),1,textSize2,APP_COLOUR_BOLD);
							textOut(mPrefixTwo,canvas,rcCell.left,cy+getDip(18),1,textSize2,APP_COLOUR_BOLD);
							textOut(mLocationOne,canvas,rcCell.right,cy-getDip(20),7,textSize1,APP_COLOUR_BOLD);
							textOut(mLocationTwo,canvas,rcCell.right,cy+getDip(18),7,textSize1,APP_COLOUR_BOLD);
						}
					}
				}
				else {
					mPaint.setColor(RootView.APP_COLOUR_TEXT);
					textOut("Waiting for location from GPS",canvas,cx,cy-getDipF(2),4,getDipF(16),APP_COLOUR_BOLD);							
				}
			}
			else {
				// A provider that exists but is disabled means the GPS is switched off. A null
				// provider means the device has no GPS.
				if (mLocManager.getProvider(LocationManager.GPS_PROVIDER)!=null) {
					LedForeColour=APP_COLOUR_GPS_FORE_1;
					LedBackColour=APP_COLOUR_GPS_BACK_1;
					textOut("GPS Off",canvas,rcCell.left+getDip(17),rcCell.bottom-getDip(1),0,getDipF(12),false);
			
					// The canvas is saved because the translate below is only for the wrapped
					// text. restore() must run before the status dot is drawn in cell coordinates.
					canvas.save();
					float cw=rcCell.right-rcCell.left;
					float ch=rcCell.bottom-rcCell.top;
					TextPaint textPaint=new TextPaint();
					textPaint.setTextSize(getDip(16));
					textPaint.setTypeface(Typeface.DEFAULT);								
					textPaint.setColor(RootView.APP_COLOUR_TEXT);
					if (RootView.APP_COLOUR_BOLD) textPaint.setTypeface(Typeface.DEFAULT_BOLD);
					else textPaint.setTypeface(Typeface.DEFAULT);								
					textPaint.setAntiAlias(true);
					String mText="The GPS is off. To turn it on use the Location Services menu option.";
					StaticLayout notesText=new StaticLayout(mText,textPaint,(int)cw,Layout.Alignment.ALIGN_CENTER,1.0f,1.0f,false);
					
					// Work out the vertical centering offset
					
					int textHeight=0;
					// The loop keeps only the last line's baseline plus descent. That value is the
					// total height of the laid-out text, used to centre it vertically.
					for (int i=0;i<notesText.getLineCount();i++) {
						int line_bottom=notesText.getLineBaseline(i)+notesText.getLineDescent(i);
						textHeight=line_bottom;
					}
					// Example: a cell 120 px high with 60 px of text gives a 30 px top offset. If
					// the text is taller than the cell, the offset is negative and the text
					// overflows at the top.
					float topOffset=(ch-textHeight)/2;
					
					// And now output the text
					
					canvas.translate(rcCell.left,rcCell.top+topOffset);
					notesText.draw(canvas);
					canvas.restore();
				}
				else {
					LedForeColour=APP_COLOUR_GPS_FORE_1;
					LedBackColour=APP_COLOUR_GPS_BACK_1;
					textOut("No GPS",canvas,rcCell.left+getDip(17),rcCell.bottom-getDip(1),0,getDipF(12),false);
					mPaint.setColor(RootView.APP_COLOUR_TEXT);
					textOut("Your device has no GPS",canvas,cx,cy-getDipF(2),4,getDipF(16),APP_COLOUR_BOLD);							
				}
			}
			mPaint.setAntiAlias(true);
			mPaint.setColor(LedBackColour);
			mPaint.setStyle(Paint.Style.FILL);
	        // The status dot is a filled 5 dip circle with a 1 dip outline, placed at the lower
	        // left beside the status text, which starts 17 dip in.
	        canvas.drawCircle(rcCell.left+getDip(6),rcCell.bottom-getDipF((float) 5.5),getDipF(5),mPaint);
			mPaint.setColor(LedForeColour);
			mPaint.setStrokeWidth(getDip(1));
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(rcCell.left+getDip(6),rcCell.bottom-getDipF((float) 5.5),getDipF(5),mPaint);
			mPaint.setStrokeWidth(0);
		}

		
	}
		
}
