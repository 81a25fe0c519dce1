/*
 * Draws one vertical line segment with a blurred glow, whose length, width, opacity and horizontal
 * place follow an angle, and moves it upward step by step. Setters store parameters and lower a
 * shared computing level. paint then reruns only the stages from that level on: high (depth
 * factor, pixel sizes, pens), medium (speed and x), low (pixel endpoints). They run in that order
 * because each stage reads the one before. motion moves the centre up and marks only the low stage
 * stale. It wraps the ray back down until endMotion is called, after which the listener is told.
 */
package dalrevel.game.marblesolitaireadmob;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class UioNeonRay
{
	
	/**
	 * 
	 * COMPUTATIONS MANAGEMENT
	 * 
	 * The computations are grouped together, and we try to skip steps that don't bring
	 * displaying improvement.
	 * 
	 * The steps are :
	 * - LevelHigh : displaying quality (depth coefficient, sizes, pens),
	 * - LevelMedium : vertical speed and horizontal position,
	 * - LevelLow : coordinates of the line on the view.
	 * 
	 * The setters lower the computing level; the paint function recomputes
	 * every step from that level on, then draws.
	 * 
	 */
	
	public interface Listener
	{
		/**
		 * Called from motion on each step in which the ray's bottom is above the top edge after
		 * endMotion has been called.
		 */
		public void motionEnded(UioNeonRay 	sender);
	}
	
	
	//----------------------------------------------------------------
	// Technichal elements
	//----------------------------------------------------------------
	private final int   COMPUTING_LEVEL_HIGH 				= 1;
	private final int   COMPUTING_LEVEL_MEDIUM  			= 2;
	/**
	 * After computeLevelLow the level becomes 4, one past this value, which means nothing is left
	 * to recompute.
	 */
	private final int   COMPUTING_LEVEL_LOW  	 			= 3;
	
	private Listener	mListener							= null;
	
	//----------------------------------------------------------------
	// Computing data - given parameters, they are the one used for send
	// back caracteristics of objects
	//----------------------------------------------------------------
	
	private double 		mContainerLeft							= 0.0;
	private double 		mContainerRight							= 0.0;
	private double 		mContainerTop							= 0.0;
	private double 		mContainerBottom						= 0.0;
	private double 		mContainerWidth							= 0.0;
	private double 		mContainerHeight						= 0.0;
	private double 		mAngle									= 0.0;
	private double 		mCenterX								= 0.0;
	private double 		mCenterY								= 0.0;
	private int    		mColorAlfa								= 255 ;
	private int    		mColorRed								= 255 ;
	private int    		mColorGreen								= 255 ;
	private int    		mColorBlue								= 255 ;
	private double 		mHeight									= 0.0;
	private double 		mThickness								= 0.0;
	
	private int    		mComputingLevel							= COMPUTING_LEVEL_HIGH;
	/**
	 * While false, a ray that leaves the top is moved back down instead of reporting the end.
	 */
	private boolean		mEndMotion								= false;
	/**
	 * Ranges from 0.6 to 1.3 and scales thickness, length, opacity and vertical speed alike.
	 */
	private double 		mMotionDeepCoef							= 1.0 ;
	private double 		mMotionVerticalSpeed					= 0.0 ;
	
	/**
	 * Set again only when setLevelComputing lowers the level, so a repeat request for an already
	 * stale level does not set it twice.
	 */
	private boolean		mMustBeRepainted						= true ;
	
	//----------------------------------------------------------------
	// Computed data - that are linked to size and position of the container
	//----------------------------------------------------------------
	
	private double    	mDspThickness							= 0.0 ;
	private double 		mDspHeight								= 0.0 ;
	private double 		mDspFromX								= 0.0 ;
	private double 		mDspFromY								= 0.0 ;
	private double 		mDspToX									= 0.0 ;
	private double 		mDspToY									= 0.0 ;
	private Paint     	mDspPenBlur   							= null;
	private Paint     	mDspPenNormal 							= null;
	
	/**
	 * Pixel size of the last canvas painted; it stays zero until the first paint call, and motion
	 * does nothing until then.
	 */
	private int			_ViewWidth								= 0;
	private int			_ViewHeight								= 0;

	public UioNeonRay()	
	{
		// We need to say that the objects will need to be computed at a level
		
		setLevelComputing(COMPUTING_LEVEL_HIGH);
	}
	
	
    //---------------------------------------
    // Managing Computing level
    //---------------------------------------
	private void setLevelComputing(int pLevel) {
		
		// Only lowering is allowed, so a request for LOW cannot hide an earlier request for a full
		// HIGH recompute.
		if (pLevel < mComputingLevel) {
			mComputingLevel = pLevel;
			mMustBeRepainted = true;
		}
	}
	
    //---------------------------------------
    // Computations : set of functions that will try to compute a part of infos (graphic style)
    // if this part has not yet been done
    //---------------------------------------
	private void computeLevelHigh() {
		if (mComputingLevel > COMPUTING_LEVEL_HIGH)
			return;
		
		// The level is advanced before the work, so a caught exception still lets medium and low
		// run next.
		mComputingLevel = COMPUTING_LEVEL_MEDIUM;
		
		try {
			// Thickness and height are fractions of the smaller view side, e.g. on a 1080x1920
			// view a thickness of 0.01 at depth 1.0 gives 10.8 px.
			double dViewSize = Math.min(_ViewWidth, _ViewHeight);
			
			if ((0.0 <= mAngle) && (mAngle <= Math.PI)) {
				// For angles from 0 to PI the factor falls from 1.0 at 0 to 0.6 at PI/2 and rises
				// back, e.g. at PI/2 the alpha is 255*0.6 = 153.
				mMotionDeepCoef = 1.0 - Math.sin(mAngle); 
				mMotionDeepCoef = 0.6 + (0.4) * mMotionDeepCoef;

				mDspThickness = mMotionDeepCoef * mThickness * dViewSize;
				mDspHeight    = mMotionDeepCoef * mHeight    * dViewSize;
				// The alpha computed here replaces any alpha passed to setColor.
				mColorAlfa	  = (int)(255.0 * mMotionDeepCoef);
			} else {
				// Outside 0..PI the factor grows instead, e.g. at -PI/2 it is 1.3, and the ray
				// stays fully opaque.
				mMotionDeepCoef = 1.0 + (3.0 / 10.0) * Math.sin(-mAngle);

				mDspThickness = mMotionDeepCoef * mThickness * dViewSize;
				mDspHeight    = mMotionDeepCoef * mHeight    * dViewSize;
				mColorAlfa	  = 255;
			}
			
			try
			{
				mDspPenNormal = new Paint(); 
				mDspPenNormal.setAntiAlias(true); 
				mDspPenNormal.setDither(true); 
				mDspPenNormal.setStyle(Paint.Style.STROKE); 
				mDspPenNormal.setStrokeWidth( (float) mDspThickness);
				mDspPenNormal.setStrokeJoin(Paint.Join.ROUND); 
				mDspPenNormal.setStrokeCap(Paint.Cap.ROUND); 
				mDspPenNormal.setColor(Color.argb(mColorAlfa, mColorRed, mColorGreen, mColorBlue)); 
						
			} catch ( Exception e ) {
				mDspPenNormal = null;
			}

			try
			{
				mDspPenBlur = new Paint(); 
				mDspPenBlur.setAntiAlias(true); 
				mDspPenBlur.setDither(true); 
				mDspPenBlur.setStyle(Paint.Style.STROKE); 
				// The glow pen is twice as wide and blurred by the same radius. Drawn under the
				// normal pen, it forms a halo around the line.
				mDspPenBlur.setStrokeWidth( (float) (mDspThickness * 2.0));
				mDspPenBlur.setStrokeJoin(Paint.Join.ROUND); 
				mDspPenBlur.setStrokeCap(Paint.Cap.ROUND); 
				mDspPenBlur.setMaskFilter(new BlurMaskFilter( (float) (mDspThickness * 2.0) , BlurMaskFilter.Blur.NORMAL)); 
				mDspPenBlur.setColor(Color.argb(mColorAlfa, mColorRed, mColorGreen, mColorBlue)); 
						
			} catch ( Exception e ) {
				mDspPenBlur = null;
			}
					
		} catch ( Exception e ) {}
	
	}
	
	private void computeLevelMedium() {
		if (mComputingLevel > COMPUTING_LEVEL_MEDIUM)
			return;
		
		mComputingLevel = COMPUTING_LEVEL_LOW;
		
		try {
			// The ray climbs this much of the container height per motion step, e.g. 1/60 at depth
			// 1.0, so farther rays rise more slowly.
			mMotionVerticalSpeed = mMotionDeepCoef / MOTION_SPEED;
			
			// Offset from the container centre as a fraction of its width, at most 0.4: angle 0
			// puts the ray at 90% of the width, PI at 10%.
			mCenterX = Math.cos(mAngle) * 0.5 * (8.0 / 10.0);
			
		} catch ( Exception e ) {}
		
	}
	
	private void computeLevelLow() {
		if (mComputingLevel > COMPUTING_LEVEL_LOW)
			return;
		
		// Moves the level to 4, marking every stage as done until a setter or motion lowers it
		// again.
		mComputingLevel++;
		
		try {
			mDspFromX = (mContainerLeft + (mContainerWidth / 2.0) + mCenterX * mContainerWidth ) * _ViewWidth;
			// Container bounds and centre are fractions of the view. The segment is centred on the
			// point, e.g. top 0, height 1, y 0.5, 1920 px view and 100 px length give 910 to 1010.
			mDspFromY = (mContainerTop + mCenterY * mContainerHeight ) * _ViewHeight - (mDspHeight / 2.0);

			mDspToX = mDspFromX;
			mDspToY = mDspFromY + mDspHeight;

		} catch ( Exception e ) {}
		
	}
	
	
    //---------------------------------------
    // Hooks
    //---------------------------------------
	private void computeDisplaying() {
		// The order matters: medium reads the depth factor from high, and low reads the pixel
		// length and x offset from the first two.
		computeLevelHigh();
		computeLevelMedium();
		computeLevelLow();
	}
	
	public void setListener(Listener pListener) 
	{
		mListener = pListener;
	}
	

	//---------------------------------------
	// Put new Parameters and erase Computing data
	//---------------------------------------
	public void setContainerBounds(double pLeft, double pTop, double pRight, double pBottom) {
		try {
			if ( (mContainerLeft != pLeft)
					|| (mContainerTop != pTop)
					|| (mContainerRight != pRight)
					|| (mContainerBottom != pBottom) ) {
				mContainerLeft   = pLeft  ;
				mContainerTop    = pTop   ;
				mContainerRight  = pRight ;
				mContainerBottom = pBottom ;

				// Width and height are derived here once, so the low stage does not subtract on
				// every step.
				mContainerWidth  = pRight  - pLeft ;
				mContainerHeight = pBottom - pTop ;

				setLevelComputing(COMPUTING_LEVEL_HIGH);
			}
		} catch ( Exception e ) {}
	
	}
	
	public void setAngle(double pAngle) {
		if (mAngle != pAngle) {
			mAngle = pAngle;
	
			setLevelComputing(COMPUTING_LEVEL_HIGH);
		}
	}
	
	public void setY(double pY) {
		if (mCenterY != pY) {
			mCenterY = pY;
	
			// Unlike motion, an explicit y change forces the full recompute from the high stage.
			setLevelComputing(COMPUTING_LEVEL_HIGH);
		}
	}
	
	public double getY() {
		return(mCenterY);
	}
	
	public void setColor(int pColorAlfa, int pColorRed, int pColorGreen, int pColorBlue) {
		mColorAlfa	= pColorAlfa;
		mColorRed	= pColorRed;
		mColorGreen	= pColorGreen;
		mColorBlue  = pColorBlue;
	
		setLevelComputing(COMPUTING_LEVEL_HIGH);
	}
	
	public void setSize(double pThickness, double pHeight) {
		mThickness	= pThickness;
		mHeight 	= pHeight	;
	
		setLevelComputing(COMPUTING_LEVEL_HIGH);
	}
	
	public boolean mustBeRepainted()
	{
		return mMustBeRepainted;
	}
	
	
	/**
	 * A change of view size makes every pixel value stale, so the level is lowered to HIGH before
	 * computing.
	 */
	public void paint(Canvas pCanvas, int pViewWidth, int pViewHeight)
	{
		if (    (_ViewWidth  != pViewWidth)
		     || (_ViewHeight != pViewHeight))
		{
			_ViewWidth  = pViewWidth;
			_ViewHeight = pViewHeight;
			 
			setLevelComputing(COMPUTING_LEVEL_HIGH);
		}
		
		// Compute, if they are already not computed
		
		computeDisplaying();
		
		// Draw
		
		try
		{
			// Cleared before drawing, so an exception while drawing still counts as painted.
			mMustBeRepainted = false ;
			
			// The blur is drawn first so the sharp line lies on top of its glow.
			if (mDspPenBlur != null)
				pCanvas.drawLine((float) mDspFromX    , (float) mDspFromY, (float) mDspToX, (float) mDspToY, mDspPenBlur);
			
			if (mDspPenNormal != null)
				pCanvas.drawLine((float) mDspFromX    , (float) mDspFromY, (float) mDspToX, (float) mDspToY, mDspPenNormal);
		
		} catch ( Exception e ) {}
		
	}
	
	/**
	 * Steps per unit of height at depth 1.0; the actual step is the depth factor divided by this
	 * value.
	 */
	public final static int MOTION_SPEED = 60;
	
	public void endMotion()
	{
		mEndMotion = true;
	}
	
	// Moves the ray up by one step per unit of the parameter
	public void motion(long pElapsedTime)
	{
		// The speed is only known after a paint has run the medium stage, so motion waits for a
		// known view size.
		if ( (_ViewWidth <= 0) || (_ViewHeight <= 0) )
			return;
		
		double dBottom;
		long   lElapsedTime = pElapsedTime;
		
		while (0 < lElapsedTime)
		{
			lElapsedTime--;
		
			try {
				// Compute new values
				
				mCenterY -= mMotionVerticalSpeed;

				setLevelComputing(COMPUTING_LEVEL_LOW);

				// Flag as disappeared once out of screen
				dBottom = mCenterY + (mHeight / 2.0);

				// Once the bottom is above the top edge, the ray is either reported as ended or
				// moved down by one container height plus one step, e.g. a y of -0.05 at speed
				// 1/60 becomes about 0.967.
				if (dBottom < 0.0) {
					if (mEndMotion) {
						if (mListener != null)
							mListener.motionEnded(this);
					} else
						mCenterY += 1.0 + mMotionVerticalSpeed;
				}

			} catch ( Exception e ) {}
		}
	}

}
