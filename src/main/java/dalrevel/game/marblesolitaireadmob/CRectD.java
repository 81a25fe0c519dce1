/*
 * Axis-aligned rectangle held in doubles. Each constructor stores left, top, width and height and
 * derives right, bottom and the center once, and with no setters those values stay fixed
 * afterwards. Callers convert it to a float RectF for drawing, move a same-sized copy to a new
 * center, or test points and other rectangles against it.
 */
package dalrevel.game.marblesolitaireadmob;

import android.graphics.RectF;

public class CRectD
{	
	private double
		mLeft    = 0,
		mRight   = 0,
		mTop     = 0,
		mBottom  = 0,
		mWidth   = 0,
		mHeight  = 0,
		mCenterX = 0,
		mCenterY = 0;
	
	public			 CRectD() { }
	public			 CRectD(double tLeft, double tTop, double tWidth, double tHeight)
	{
		mLeft = tLeft;
		mRight = mLeft + tWidth;
		mTop = tTop;
		mBottom = mTop + tHeight;
		mWidth = tWidth;
		mHeight = tHeight;
		mCenterX = mLeft + mWidth / 2;
		mCenterY = mTop + mHeight / 2;
	}
	/**
	 * The ints are widened into double fields before the arithmetic, so the halving is not integer
	 * division: a width of 5 at left 0 gives a center of 2.5.
	 */
	public			 CRectD(int tLeft, int tTop, int tWidth, int tHeight)
	{		
		mLeft = tLeft;
		mRight = mLeft + tWidth;
		mTop = tTop;
		mBottom = mTop + tHeight;
		mWidth = tWidth;
		mHeight = tHeight;
		mCenterX = mLeft + mWidth / 2;
		mCenterY = mTop + mHeight / 2;
	}
	public RectF	 getBounds() { return new RectF((float)mLeft, (float)mTop, (float)mRight, (float)mBottom); }
	/**
	 * Keeps the size and moves the center. For example, a 10 by 4 rectangle centered at (5, 5)
	 * gets left 0 and top 3.
	 */
	public CRectD	 getCenteredBounds(double tCenterX, double tCenterY) { return new CRectD(tCenterX - mWidth / 2, tCenterY - mHeight  / 2, mWidth, mHeight); }
	public double	 getLeft() { return mLeft; }
	public double	 getRight() { return mRight; }
	public double	 getTop() { return mTop; }
	public double	 getBottom() { return mBottom; }
	public double	 getWidth() { return mWidth; }
	public double	 getHeight() { return mHeight; }
	public double	 getCenterX() { return mCenterX; }
	public double    getCenterY() { return mCenterY; }
	/**
	 * Half-open test: the left and top edges count but the right and bottom edges do not, so a
	 * point with x equal to mRight is outside.
	 */
	public boolean	 contains(double tX, double tY)
	{ 
		return 
			   mLeft <= tX 
			&& tX < mRight
			&& mTop <= tY 
			&& tY < mBottom; 
	}
	public boolean	 intersects(CRectD tRect)
	{
		double 
			tw = mWidth,
			th = mHeight, 
			rw = tRect.getWidth(),
			rh = tRect.getHeight();
	
	    if (rw <= 0 || rh <= 0 || tw <= 0 || th <= 0)
	        return false;
	
	    double
	        tx = mLeft,
	        ty = mTop,
	        rx = tRect.getLeft(),
	        ry = tRect.getTop();
	
	    rw += rx;
	    rh += ry;
	    tw += tx;
	    // The widths and heights now hold far edges. Each pair requires one rectangle's far edge
	    // to pass the other's near edge strictly, so [0,10) and [10,20), which touch at x=10, do
	    // not intersect.
	    th += ty;
	
	    //      overflow || intersect
	    return ((rw < rx || rw > tx) 
	    		&& (rh < ry || rh > ty) 
	    		&& (tw < tx || tw > rx) 
	    		&& (th < ty || th > ry));
	}
	public boolean	 equals(CRectD tRect)
	{
		return 
			   mLeft   == tRect.mLeft
			&& mRight  == tRect.mRight
			&& mTop    == tRect.mTop
			&& mBottom == tRect.mBottom;
	}
}
