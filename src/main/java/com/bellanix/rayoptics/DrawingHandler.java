/*
 * Draws the optical bench on one shared Canvas with one shared Paint: the axes, the mirrors,
 * lenses and slabs, dashed focus markers, the object and image bars with arrowheads, the rays, and
 * text labels. It reads static state from RayOpticsMainActivity: the origin, the scale, the setup
 * with its elements and traced points, and basicMode. Model points become screen points as
 * x*scale+originX and -y*scale+originY, so model y points up and screen y points down. A selected
 * element is drawn twice: first with the given paint, then again by the same method with
 * highlightPaint and highlight set to false, which ends the recursion after one level.
 */
package com.bellanix.rayoptics;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bellanix.rayoptics.model.element;
import com.bellanix.rayoptics.model.lens;
import com.bellanix.rayoptics.model.mirror;
import com.bellanix.rayoptics.model.point;

public class DrawingHandler {
	
	/////////////////Display dependent items /////////////
	
	/**
	 * a little number to offset drawing of various human readable notations on the screen
	 */
	final int margin = 80;

	public Canvas canvas;
	public Paint paint ;
    /**
     * size of the marker to identify a class instance like lens or mirror
     */
    public int markerSize;
        
    /**
     * Built once in the constructor. The concave mirror and lens methods compare a paint against
     * this field by reference to tell a highlight pass from a normal pass.
     */
    public Paint highlightPaint;
    
	
	////////////// Public functions//////////////////
	
    DrawingHandler(Canvas c, Paint p)
	{
		canvas = c;
		paint = p;
		int intcol = Color.argb(235,74,138,255);
		
		highlightPaint = new Paint();
		// Paint.set copies the attributes paint has at this moment, so later changes to paint do
		// not reach highlightPaint. The colour, width and blur below are then set on the copy
		// only.
		highlightPaint.set(paint);
		highlightPaint.setColor(intcol);
		highlightPaint.setStrokeWidth( (float) 4.0);
        highlightPaint.setMaskFilter(new BlurMaskFilter(5,BlurMaskFilter.Blur.NORMAL));
		
	}
	
	/**
	 * Truncates toward zero at two decimals instead of rounding. For example 3.456 becomes 345.6,
	 * then 345, then 3.45, and -1.239 becomes -1.23.
	 */
	public static double round(double value) {
    	
        long factor = (long) Math.pow(10, 2);
        value = value * factor;
        long tmp = (int) value;
        return (double) tmp / factor;
    }

    
    /**
     * Returns the ratio of the wanted width to the measured text width, capped at 1, so text is
     * only ever shrunk. A 400 px string with 300 px wanted gives 0.75. Empty text measures 0, so
     * the ratio is infinite for a positive width and is capped to 1.
     */
    public double textScale(String text, double desired)
	{
		double len = Math.abs(paint.measureText(text, 0, text.length()));
		double scale = desired/len ;
		if (scale > 1.0)
			return 1.0;
		else 
			return scale;
	}
	
	/**
	 * The base marker size times the activity scale, truncated to int. For example 30 at scale 1.5
	 * gives 45. A scale of exactly 0 falls back to the base size.
	 */
	public int getScaledMarkerSize()
	{
		if( RayOpticsMainActivity.scale != 0)
			return (int) ( markerSize * RayOpticsMainActivity.scale  ) ;
		else
			return markerSize;
		
	}
	
	/**
	 * Convert from device independent pixels (dp) to screen pixels (px)   
	 * @param metrics
	 * @param dp
	 * @return
	 */
	public int dpToPx(DisplayMetrics metrics, float dp) {
	   // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For example
	   // 10.3 dp at density 1.5 gives 15.45, plus 0.5 is 15.95, which becomes 15.
	   return (int) (dp * metrics.density + 0.5f);
	}
	
	/**
	 * draws lines at the distances f and 2f from the optic element
	 * 
	 * @param loc
	 * @param f
	 * @param erase
	 */
	public void drawFocusMarkers( double loc, double f, boolean erase) 
	{
		// The horizontal axis sits at originY, so twice that value is taken as the full drawing
		// height.
		int height = RayOpticsMainActivity.originY * 2; // user width and height	
		
		Log.d("drawLineAtFocus", " erase "+erase) ;
	
		// With the absolute value, both markers always fall to the right of loc whatever the sign
		// of the focal length. For example loc 300 with f -50 gives lines at x 350 and 400.
		f =  Math.abs(f);
		int px_f = (int) (loc + f);
		int px_2f = (int) (loc + 2*f);

		DashPathEffect dashPath = new DashPathEffect(new float[]{20,5}, 1);
		paint.setPathEffect(dashPath);
		paint.setColor(Color.CYAN);

		// drawElements passes erase for elements that are not selected. CLEAR makes the lines and
		// labels wipe pixels instead of painting cyan.
		if(erase)
		{
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		
		canvas.drawLine(  px_f, margin, px_f, height - margin, paint);
		canvas.drawLine( px_2f, margin, px_2f, height - margin, paint);

		//Restore original state
		
		paint.setPathEffect(null);

		
		// The labels sit at y 40, above the top end of the lines at the margin, each at its line's
		// x.
		canvas.drawText("f", px_f, 40, paint);
	    canvas.drawText("2f", px_2f, 40, paint);
	    // The CLEAR mode is removed only after the text, so in erase mode the labels are wiped as
	    // well.
	    if(erase)
	    {
	    	paint.setXfermode(null);
	    }
	    
	}
	
	
	/**
	 * @param size
	 */
	public void setMarkerSize(int size)
	{
		// Stores three eighths of size using integer math. For example 100 gives 300/8, which is
		// 37.
		this.markerSize = size * 3 / 8;
	}

	
	
	public void drawAxes(int theight, int twidth)
	{
        int originX = RayOpticsMainActivity.originX;
        int originY = RayOpticsMainActivity.originY;
        
        
        paint.setColor(Color.RED);
        // The vertical axis runs at originX, from 20 px below the top to 20 px above twice
        // originY. The horizontal axis spans x 0 to twidth at originY.
        canvas.drawLine(originX, (float)20.0, originX , 2*originY - 20, paint);
   	    canvas.drawLine((float) 0.0, originY, twidth , originY , paint);
	}
	
	public void drawArrowhead(int tippx, int tippy, int len)
	{
		
		  final float px_arrowMinHt = 5;
		  final float px_arrowMaxHt = 10;
		  int px_arrowHt = 5;
		  // The head height is a fifth of the bar length once the length passes 25, clamped to
		  // 5..10 px. For example len 12 stays 5, len 40 gives 8, and len 200 gives 40, capped to
		  // 10.
		  if( Math.abs(len) > 25)
		      px_arrowHt = Math.abs(len/5);
		  if(px_arrowHt < px_arrowMinHt)
			  px_arrowHt = (int) px_arrowMinHt;
		  if(px_arrowHt > px_arrowMaxHt)
			  px_arrowHt = (int) px_arrowMaxHt;
		  
		  // A negative len flips the height. The base then sits below the tip on screen, so the
		  // head points up, as for an upright bar whose top y is less than its bottom y.
		  if(len < 0)
			  px_arrowHt *= -1;
	 
		  Path path = new Path();
		  // A triangle with its tip at the given point and a base twice the height wide, one
		  // height away in y.
		  path.moveTo(tippx, tippy);
		  path.lineTo(tippx + px_arrowHt, tippy - px_arrowHt );
		  path.lineTo(tippx - px_arrowHt, tippy - px_arrowHt);
		  path.close();

		  canvas.drawPath(path, paint);
		 
		 
	}
	
	
	/**
	 * 
	 * @param oldx
	 * @param oldy
	 * @param newx
	 * @param newy
	 * @param limit
	 */
	public void drawRay(int oldx, int oldy, int newx, int newy, int limit)
	{
		point p0 = new point(oldx, oldy);
		point p1 = new point(newx, newy);

		// The drawn segment ends at the point OpticsEngine.interpolate returns for the limit, not
		// at the new point.
		point p = OpticsEngine.interpolate(p0, p1, limit);
		
		canvas.drawLine( (int) p0.x, (int) p0.y, (int) p.x, (int) p.y, paint);
	} 
	
	
	/**
	 * Draws a flat mirror (zero focal length)
	 */
	
	public void drawAperture(point pole, Paint p, boolean highlight)
	{
                
		int x = (int) pole.x;
		int y = (int) pole.y;
	      
        
        p.setColor(Color.CYAN);
		canvas.drawRect((x-5), (y-getScaledMarkerSize()), x, (y+getScaledMarkerSize()), p);
	
		p.setColor(Color.GRAY);
		canvas.drawRect((x-10), (y-getScaledMarkerSize()),(x-5), (y+getScaledMarkerSize()), p);
		
		if(highlight)
			drawAperture(pole, highlightPaint, false);
		
	}
	
	
	/**
	 * Draws label for line or source whose height is len pixels  
	 * @param label
	 * @param px_height
	 * @param px_width
	 */
	public void drawLabel( String label, int px_height, int px_width)
	{	
		// Resize text to fit screen size
		double origtxtSize = paint.getTextSize();
		double txtSize = textScale(label, (0.7*px_width) ) * origtxtSize;
		paint.setColor(Color.RED);    
		paint.setTextSize( (float) txtSize);
		canvas.drawText(label, (int) (0.15*px_width), px_height - 20, paint);
		paint.setTextSize((float) origtxtSize);
		//Restore back
	}
	
	
    /**
     * Draws last ray from px_drawn[k-2],py_drawn[k-2] towards px_drawn[k-1],py_drawn[k-1] up to the given limit
     * @param px_drawn
     * @param py_drawn
     * @param limit
     */
    public void drawLastRay( int px_drawn[], int py_drawn[], int limit)
    {
    	// Needs at least two points. Fewer make k-2 a negative index and throw. The assert only
    	// runs when assertions are enabled.
    	assert(px_drawn.length == py_drawn.length);
    	int k = px_drawn.length;
        // final beam line is extended up to the limit
     	drawRay(px_drawn[k-2], py_drawn[k-2], px_drawn[k-1], py_drawn[k-1], limit);

    }
	
	/**
	 * Draws the object as a bar from py_drawn[0] to py_rawBot[0] at px_drawn[0] with an arrowhead
	 * @param px_drawn
	 * @param py_drawn
	 * @param px_rawBot
	 * @param py_rawBot
	 * @param px_thickness
	 * @return
	 */
	public boolean drawFirstSegment(int px_drawn[], int py_drawn[], int px_rawBot[], int py_rawBot[], int px_thickness)
	{
		boolean ret_val = false;
		// Only px_drawn is checked for null or empty. py_drawn and py_rawBot must then hold an
		// index 0.
		if( (px_drawn != null) &&  (px_drawn.length != 0))
		{
			int px = px_drawn[0];
			int py = py_drawn[0];
			int by = py_rawBot[0];
			int yht = 0;
			yht = py - by;
			paint.setColor(Color.RED);
			// The rectangle is ordered top to bottom whichever end is higher. Its width is
			// px_thickness, halved in integer math.
			if(py > by)
				canvas.drawRect( new RectF(px-px_thickness/2, by, px+px_thickness/2, py) , paint);
			else
				canvas.drawRect( new RectF(px-px_thickness/2, py, px+px_thickness/2, by) , paint);

			// The tip goes at the top end py. yht picks the direction: py 200 and by 300 give
			// -100, so the head points up with height -10.
			drawArrowhead(px, py, yht);
			ret_val = true;
		}
		return ret_val;
	}
	
	
	/**
	 * Draws each element except the object, at its pole converted to screen space, with focus
	 * markers for curved mirrors and for all lenses.
	 */
	public void drawElements()
	{
		
		Log.i("DrawingHandler", "DB drawSetup "+RayOpticsMainActivity.setup.elements.size());
		point p = null;
		for(int i = 0; i < RayOpticsMainActivity.setup.elements.size(); i++)
		{
			element element = RayOpticsMainActivity.setup.elements.elementAt(i);
			if(element.getType() != RayOpticsMainActivity.Tool.OBJECT)
			{
			
				p = new point(0.,0.);
				p.x = element.getPole().x;
				p.y = element.getPole().y;
	            
				// For example scale 2, origin (400,300) and pole (50,10) give screen point
				// (500,280), because y is negated before the origin is added.
				p.x = (p.x  )*RayOpticsMainActivity.scale +  RayOpticsMainActivity.originX  ;
				p.y = -(p.y  )*RayOpticsMainActivity.scale +  RayOpticsMainActivity.originY  ;
	            
	            boolean active = RayOpticsMainActivity.setup.isSelected(element);
			    Log.d( "Active element "," i "+i+ " is " + active);
	            paint.setColor(Color.CYAN);
			    
			    switch(element.getType())
			    {
			    	case MIRROR:
					{
	    		        double f = ((mirror)element).getFocalLength();
	                    double  focalLength = f* (RayOpticsMainActivity.scale)  ;
	                    // A positive focal length draws the convex mirror and a negative one the
	                    // concave mirror, both with markers. Zero draws the flat aperture and no
	                    // markers.
	                    if( f > 0 )
	                    {
	                    	drawConvexMirror(p, paint, active);
	                    	// Markers are painted only for the selected element. For the others,
	                    	// erase is true and they are cleared.
	                    	drawFocusMarkers(p.x, focalLength, !active);                
	                    }
	                    //Concave 
	                    else if( f < 0 )
	                    {
	                    	drawConcaveMirror(p, paint, active);
	                    	drawFocusMarkers(p.x, focalLength, !active );
	                    }
	                    else
	                    {
	                    	drawAperture(p, paint,  active);
	                    }
					}
				    break;
			    	
			    	case LENS:
					{
	    		        double f = ((lens)element).getFocalLength();
	                    double  focalLength = f* (RayOpticsMainActivity.scale)  ;
	                    //Convex 
	                    
	                    if( f > 0 )
	                    {
	                    	drawConvexLens(p, paint, active);
	                    }
	                    //Concave 
	                    else 
	                    {
	                    	drawConcaveLens(p, paint, active);
	                    }
	                    drawFocusMarkers(p.x, focalLength, !active);
					}
				    break;
			    	case SLAB:
		            {
		    		   drawSlab(p, paint, active);
		            }
		            break;
			    	default:
			    		assert(false); //wrong type?
			    		break;
			    }
		    
			}
		}
	}
	
	
	public void drawCursorLabel(int tpw, int cx, int cy)
	{
    	double origtxtSize = paint.getTextSize();
		
		// Screen offsets are divided by the scale and truncated to two decimals, so the label
		// shows model units.
		String cursorXYLabel = "Cursor" +" (" + round(cx/RayOpticsMainActivity.scale)+ "," + round(cy/RayOpticsMainActivity.scale) +")";
		
		// tpw/4 and tpw/2 are integer divisions. For example tpw 800 gives 50 + 400, so the label
		// starts at x 450 and y 30.
		double xpos = 0.25*(tpw/4);
		xpos+= tpw/2;
		double txtSize = textScale( cursorXYLabel, (0.75)*(tpw/2) ) * origtxtSize;
		// Resize text to fit display size and font
		paint.setColor(Color.RED);    
		paint.setTextSize( (float) txtSize);
		canvas.drawText(cursorXYLabel, (int) xpos, 30 , paint );
        paint.setTextSize((float) origtxtSize);
		
	}
	

	/**
	 * Draws object and image position and height labels at the left and right bottom
	 * @param tph
	 * @param tpw
	 */
	public boolean drawInfoLabels(int tph, int tpw)
	{
		com.bellanix.rayoptics.model.Object object = RayOpticsMainActivity.setup.getObject();
		
		// Object values are truncated to two decimals before they go into the labels.
		double leftx = round(object.getBot().x);
		double lefty = round(object.getBot().y);
		double lefth = round(object.getTop().y - object.getBot().y);
		String leftLabel = null;

		String rightLabel = null;
		double rightx = 0;
		double righty = 0;
		double righth = 0;

		if(RayOpticsMainActivity.basicMode)
			leftLabel = "Object"+" (x = " + leftx+ " , height = " + lefth +")";
		else
			leftLabel = "Object"+" (x, y, h)  (" + leftx + ", " + lefty + ", " + lefth + ")";

		int ps = RayOpticsMainActivity.setup.topPoints.length;
		int pe = RayOpticsMainActivity.setup.bottomPoints.length;
		assert(ps == pe);
	 	// The last top and bottom points give the image. With one point or none there is no right
	 	// label, and nothing is drawn below.
	 	if( RayOpticsMainActivity.setup.topPoints.length > 1 )
		{
	 		rightx = round(RayOpticsMainActivity.setup.bottomPoints[pe-1].x);
			righty = round(RayOpticsMainActivity.setup.bottomPoints[pe-1].y);
			righth = round(RayOpticsMainActivity.setup.topPoints[ps-1].y - RayOpticsMainActivity.setup.bottomPoints[pe-1].y);
	 		// An image x beyond ±10,000,000 model units is reported as at infinity instead of by
	 		// its numbers.
	 		if( (rightx > 10000000) || (rightx < -10000000) )
	 		{
	 			rightLabel = "Image is At infinity";
	 		}
	 		else if(RayOpticsMainActivity.basicMode)
				rightLabel = "Image"+" (x = " +rightx+ " , height = " + righth +")";
	 		else
	 			rightLabel = "Image (x, y, h)  (" + rightx + ", " +righty+ ", " +righth + ")";
		}
	 		
		// leftLabel is always set by this point, so the rightLabel check alone decides whether
		// anything is drawn. The method returns true either way.
		if(leftLabel != null && rightLabel != null)
		{
	    	double origtxtSize = paint.getTextSize();
		
			// The left label starts at tpw/16 and the right label half a width further. For
			// example tpw 800 gives x 50 and 450. Each label is shrunk on its own to fit 75% of
			// half the width.
			double xpos = 0.25*(tpw/4);
			double rightBound = (tpw/2) ;
			// Resize text to fit display size and font
			double txtSize = textScale( leftLabel, (0.75)*(tpw/2) ) * origtxtSize;
			double rightTxtSize = textScale( rightLabel, (0.75)*(tpw/2)) * origtxtSize;
			paint.setColor(Color.RED);    		
			paint.setTextSize( (float) txtSize);
			canvas.drawText(leftLabel, (int) xpos, tph - 20 , paint );

			xpos += rightBound;
			paint.setColor(Color.GREEN);    	    	
			paint.setTextSize( (float) rightTxtSize);
			canvas.drawText(rightLabel, (int) ( xpos), tph - 20 , paint );

	        paint.setTextSize((float) origtxtSize);
		}
		return true;
	}
	
	
	/**
	 * Draws the image as a bar from py_drawn[i] to py_rawBot[i] at px_drawn[i] with an arrowhead, i being the last index
	 * @param px_drawn
	 * @param py_drawn
	 * @param px_rawBot
	 * @param py_rawBot
	 * @param px_thickness
	 */
	public boolean drawLastSegment(int px_drawn[], int py_drawn[], int px_rawBot[], int py_rawBot[], int px_thickness)
	{
		boolean ret_val = false;
		int i = px_drawn.length-1;
		
		// At least two points are needed, since index 0 is the object drawn by drawFirstSegment.
		if( i <= 0)
			return ret_val;
		
		int px = px_drawn[i];
		int py = py_drawn[i];
		int by = py_rawBot[i];
		
		int yht = 0;
		
		yht = py - by;

		paint.setColor(Color.GREEN);
		if(py > by)
			canvas.drawRect( new RectF(px-px_thickness/2, by, px+px_thickness/2, py) , paint);
		else
			canvas.drawRect( new RectF(px-px_thickness/2, py, px+px_thickness/2, by) , paint);

		drawArrowhead(px, py, yht);
		ret_val = true;
		return ret_val;
	}
	
	
	
	public void drawConcaveMirror(point pole, Paint p, boolean highlight)
	{
		int x = (int) pole.x;
		int y = (int) pole.y;
	      
        p.setColor(Color.CYAN);
	    // A highlight pass draws only the two strips. A normal pass also widens the cyan block to
	    // x+10 and cuts a black curve into it.
	    if(p == highlightPaint)
	    {
	    	canvas.drawRect((x-5), (y-getScaledMarkerSize()), x, (y+getScaledMarkerSize()), p);
	    	p.setColor(Color.GRAY);
	    	canvas.drawRect((x-10), (y-getScaledMarkerSize()),(x-5), (y+getScaledMarkerSize()), p);
	    }
	    else
	    {
	    	canvas.drawRect((x-5), (y-getScaledMarkerSize()), x+10, (y+getScaledMarkerSize()), p);
	    	p.setColor(Color.BLACK);
	        // On Android, 90 degrees is the bottom and a positive sweep runs clockwise. This draws
	        // the left half of an oval spanning x..x+20, bulging back toward the pole.
	        canvas.drawArc(new RectF(x, (y-getScaledMarkerSize()),(x+20), (y+getScaledMarkerSize()) ), 90, 180, false , p);

	    	p.setColor(Color.GRAY);
	    	canvas.drawRect((x-10), (y-getScaledMarkerSize()),(x-5), (y+getScaledMarkerSize()), p);
	    	if(highlight)
	    		drawConcaveMirror(pole,this.highlightPaint, false);
	    }
	    
	}
	
	
	public void drawConvexMirror(point pole, Paint p, boolean highlight)
	{
                
		int x = (int) pole.x;
		int y = (int) pole.y;
	      
        
		p.setColor(Color.CYAN);
	    // The negative sweep draws the right half of an oval spanning x-20..x, so the curve bulges
	    // out to the pole. The gray backing strip lies inside it at x-15..x-10.
	    canvas.drawArc(new RectF((x-20), (y-getScaledMarkerSize()),x, (y+getScaledMarkerSize()) ), 90, -180, false , p);

	    p.setColor(Color.GRAY);
	    canvas.drawRect((x-15), (y-getScaledMarkerSize()),(x-10), (y+getScaledMarkerSize()), p);
		
		if(highlight)
			drawConvexMirror(pole, highlightPaint, false);
		
	}
	
	
	
	/**
	 * Draws concave lens at the given pole on the scaled drawing canvas
	 * @param pole
	 * @param p
	 * @param highlight
	 */
	public void drawConcaveLens(point pole, Paint p, boolean highlight)
	{
                
		int x = (int) pole.x;
		int y = (int) pole.y;
	      
		p.setColor(Color.CYAN);
	    // A highlight pass draws only a 10 px core and the top and bottom lines, without the wide
	    // block or the curves.
	    if(p == highlightPaint)
	    {
	    	canvas.drawRect( (x-5), (y-getScaledMarkerSize()), x+5, (y+getScaledMarkerSize()), p);
		    canvas.drawLine(x-15, (y-getScaledMarkerSize()) , x+15, (y-getScaledMarkerSize()), p);
		    canvas.drawLine(x-15, (y+getScaledMarkerSize()) , x+15, (y+getScaledMarkerSize()), p);
		    
	    }
	    else
	    {
		
	    	canvas.drawRect( (x-15), (y-getScaledMarkerSize()), x+15, (y+getScaledMarkerSize()), p);
	    	p.setColor(Color.BLACK);

            // The right half of the left oval and the left half of the right oval curve inward
            // toward the pole and leave a waist between x-5 and x+5.
            canvas.drawArc( new RectF(x-25, (y-getScaledMarkerSize()), x-5, (y+getScaledMarkerSize())) , 90, -180, false, p);
            canvas.drawArc( new RectF(x+5, (y-getScaledMarkerSize()), x+25, (y+getScaledMarkerSize())) , 90, 180, false, p);
		    canvas.drawLine(x-15, (y-getScaledMarkerSize()) , x+15, (y-getScaledMarkerSize()), p);
		    canvas.drawLine(x-15, (y+getScaledMarkerSize()) , x+15, (y+getScaledMarkerSize()), p);
		    if(highlight)
		    	drawConcaveLens(pole, highlightPaint, false);
	    }
	}
	
	/**
	 * Draws convex lens at the given pole on the scaled drawing canvas
	 * @param pole
	 * @param p
	 * @param highlight
	 */
	public void drawConvexLens(point pole, Paint p, boolean highlight)
	{
		Log.i("DrawingHandler", "drawConvexLens");                
		int x = (int) pole.x;
		int y = (int) pole.y;
	    
        p.setColor(Color.CYAN);
	    // The two 180-degree sweeps, one in each direction from the bottom, together cover the
	    // whole 20 px wide oval around the pole.
	    canvas.drawArc( new RectF(x-10, (y-getScaledMarkerSize()), x+10, (y+getScaledMarkerSize())) , 90, 180, false, p);

	    canvas.drawArc( new RectF(x-10, (y-getScaledMarkerSize()), x+10, (y+getScaledMarkerSize())) , 90, -180, false, p);
		    
	    if(highlight)
	    	drawConvexLens(pole, highlightPaint, false);
	}
	
	/**
	 * Draws slab at the given pole on the scaled drawing canvas
	 * @param pole
	 * @param p
	 * @param highlight
	 */
	public void drawSlab(point pole, Paint p,  boolean highlight)
	{
		                
		int x = (int) pole.x;
		int y = (int) pole.y;
	      
        p.setColor(Color.CYAN);
		// A plain 10 px wide cyan block, twice the scaled marker size tall, centred on the pole.
		canvas.drawRect( (x-5), (y-getScaledMarkerSize()), x+5, (y+getScaledMarkerSize()), p);
		if(highlight)
	    	drawSlab(pole, highlightPaint, false);
	    
	}
	
	}
