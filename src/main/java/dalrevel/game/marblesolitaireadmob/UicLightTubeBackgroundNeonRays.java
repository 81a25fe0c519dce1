package dalrevel.game.marblesolitaireadmob;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Random;

/**
 * Owns the NB_RAY rays in mRays and runs them through a start, run and end script. Each ray
 * reports its own end through motionEnded, which removes it from the list.
 */
public class UicLightTubeBackgroundNeonRays implements UioNeonRay.Listener
{
	// Constants
	private static final int NB_RAY = 40;	// Number of rays
	private static final double RAY_HEIGHT = 0.01;	// Height of rays (relative to screen height; 1 means it is the entire screen height)
	private static final double RAY_THICKNESS = 0.01;	// Thickness of rays (relative to screen width; 1 means it is the entire screen width)
	
	// Motion script
	private final int MOTION_SCRIPT_NONE = 0;
	/**
	 * Script values advance by one. STARTING+1 equals STARTED, STARTING+2 equals WAIT and ENDING+1
	 * equals ENDED. NONE and the value after ENDED match no case, so motion is idle there.
	 */
	private final int MOTION_SCRIPT_STARTING = 1;
	private final int MOTION_SCRIPT_STARTED = 2;
	private final int MOTION_SCRIPT_WAIT = 3;
	private final int MOTION_SCRIPT_ENDING = 4;
	private final int MOTION_SCRIPT_ENDED = 5;

	// Miscellaneous fields
	private UicMotionListener mListener;


	// Bounding Box
	/** Minimum x coordinate of the bounding box in which to draw the rays (0=left hand side of the screen; 1=right hand side of screen) */
	private double mLeft = 0;
	/** Minimum y coordinate of the bounding box in which to draw the rays (0=top of the screen; 1=bottom of the screen) */
	private double mTop = 0;
	/** Maximum x coordinate of the bounding box in which to draw the rays (0=left hand side of the screen; 1=right hand side of screen) */
	private double mRight = 1;
	/** Maximum y coordinate of the bounding box in which to draw the rays (0=top of the screen; 1=bottom of the screen) */
	private double mBottom = 1;

	
	// Colors
	/** Ray color alfa composant. 0=transparent; 255=not transparent */
	private int mColorAlfa = 255;
	/** Ray color red composant. 0=no red; 255=max red */
	private int mColorRed = 255;
	/** Ray color green composant. 0=no green; 255=max green */
	private int mColorGreen = 255;
	/** Ray color blue composant. 0=no blue; 255=max blue */
	private int mColorBlue = 255;
	
	
	// Miscellaneous fields
	private Random mRandom = new Random();	// Random processor to initialize rays randomly
	private ArrayList<UioNeonRay> mRays = new ArrayList<UioNeonRay>();	// Rays array
	private int mMotionScript = MOTION_SCRIPT_NONE;	// Motion script
	private int mMotionCounter = 0;	// Sum of motion clock when the motion script is waiting for completion of something
	private boolean mDisplayed = false;	// Indicate whether the object is displayed or not

	public UicLightTubeBackgroundNeonRays() {
		// Constructor
	}
	
	
	/** Generate a random double value in the range between "min" and "max" */
	private double generateRandomDouble(double min, double max) {
		// nextDouble lies in [0, 1), so the result lies in [min, max). For example, min 1.1, max
		// 2.1 and 0.25 give 1.35.
		double dRandom = mRandom.nextDouble();
		return min + (max-min)*dRandom;
	}
	
	
	/**
	 * Set an event listener
	 */
	public void setListener(UicMotionListener pListener) {
		mListener = pListener;
	}
	
	/**
	 * Show or hide the object
	 * @param bDisplayed true=The object is displayed; false=The object is hidden
	 */
	public void setVisible(boolean bDisplayed) {
		mDisplayed = bDisplayed;
	}
	
	
	/**
	 * Set the bounding box in which to draw the rays.
	 * @param left Minimum x coordinate of the bounding box in which to draw the rays (0=left hand side of the screen; 1=right hand side of screen)
	 * @param top Minimum y coordinate of the bounding box in which to draw the rays (0=top of the screen; 1=bottom of the screen)
	 * @param right Maximum x coordinate of the bounding box in which to draw the rays (0=left hand side of the screen; 1=right hand side of screen)
	 * @param bottom Maximum y coordinate of the bounding box in which to draw the rays (0=top of the screen; 1=bottom of the screen)
	 */
	public void setBounds(double left, double top, double right, double bottom) {
		// Bounds reach the rays only when they are created, so later changes leave existing rays
		// as they are.
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
	}
	
	
	/**
	 * Set the color of the rays.
	 * @param nColorAlfa 0=transparent; 255=not transparent
	 * @param nColorRed 0=no red; 255=max red
	 * @param nColorGreen 0=no green; 255=max green;
	 * @param nColorBlue 0=no blue; 255=max blue
	 */
	public void setColor(int nColorAlfa, int nColorRed, int nColorGreen, int nColorBlue) {
		// Applies to rays that already exist and is kept for rays created later.
		mColorAlfa = nColorAlfa;
		mColorRed = nColorRed;
		mColorGreen = nColorGreen;
		mColorBlue = nColorBlue;

		int nItem;
		UioNeonRay oNeonRay;
		int nNbItem = mRays.size();
		for(nItem=0; nItem<nNbItem; nItem++) {
			oNeonRay = mRays.get(nItem);
			oNeonRay.setColor(mColorAlfa, mColorRed, mColorGreen, mColorBlue);
		}
	}
	
	
	/**
	 * Indicate if this object must be repainted or not
	 * @return true=Must be repainted; false=No need to be repainted
	 */
	public boolean mustBeRepainted() {
		try {
			int nItem;
			// One ray needing a repaint is enough. An empty list yields false.
			int nNbItem = mRays.size();
			for(nItem=0; nItem<nNbItem; nItem++) {
				if(true == mRays.get(nItem).mustBeRepainted()) {
					return true;
				}
			}
		}
		catch(Exception e) {
			// No exception catching
		}
		
		return false;
	}
	
	/**
	 * Paint the rays on the canvas
	 * @param canvas Canvas
	 * @param nCanvasWidth Canvas width
	 * @param nCanvasHeight Canvas height
	 */
	public void paint(Canvas canvas, int nCanvasWidth, int nCanvasHeight) {
		// Only painting is gated; motion keeps stepping hidden rays. Later rays in the list draw
		// over earlier ones.
		if(true == mDisplayed) {
			try {
				int nItem;
				int nNbItem = mRays.size();
				for(nItem=0; nItem<nNbItem; nItem++) {
					mRays.get(nItem).paint(canvas, nCanvasWidth, nCanvasHeight);
				}
			}
			catch(Exception e) {
				// No exception catching
			}
		}
	}
	
	
	/**
	 * Start motion
	 */
	public void startMotion() {
		// Rays are built on the next motion tick, not here. mRays is not cleared, so rays still
		// listed stay alongside the new batch.
		mMotionScript = MOTION_SCRIPT_STARTING;
	}
	
	
	/**
	 * End motion
	 */
	public void endMotion() {
		mMotionScript = MOTION_SCRIPT_ENDING;
	}
	
	
	/**
	 * Perform motion processing.
	 * @param nMotionClock Motion clock; specifies the number of motion steps to perform.
	 */
	public void motion(long nMotionClock) {
		int nRay;
		UioNeonRay oNeonRay;
		boolean bLocateAtLeft;

		// One script step per tick, so one call can cross several states. A zero or negative clock
		// does nothing.
		while(0 < nMotionClock) {
			nMotionClock --;
			
			switch(mMotionScript) {
			// Builds every ray in one tick. Even rays get an angle in [0, π/2) and odd rays one in
			// [π/2, π), so the two ranges alternate in the list.
			case MOTION_SCRIPT_STARTING:
				mMotionScript ++;	// Increment motion script number
				mMotionCounter = 0;	// Reset the motion counter
				
				// Create rays

				// Create even numbered rays localized at the left
				//Create odd numbered rays localized at the right
				// Set up a flag which indicate if new ray must be localized at left or not
				bLocateAtLeft = true;
				// Loop on rays to be created
				for(nRay=0; nRay<NB_RAY; nRay++) {
					
					// Allocate memory to a new ray
					oNeonRay = new UioNeonRay();
					
					// Initialize the ray
					oNeonRay.setListener(this);	// Set the events listener
					// For example, 1.5 is half a screen height past the bottom edge, given the
					// 0..1 range.
					oNeonRay.setY(generateRandomDouble(1.1, 2.1));	// Initial y position of the ray is located under the bottom of the screen
					if(true == bLocateAtLeft) {	// Line format to create 0, 2, 4, ... rays
						oNeonRay.setAngle(generateRandomDouble(0, 0.5*Math.PI));
					}
					else {		// Line format to create 1, 3, 5, ... rays
						oNeonRay.setAngle(generateRandomDouble(0.5*Math.PI, Math.PI));
					}
					oNeonRay.setSize(RAY_THICKNESS, RAY_HEIGHT);	// Ray dimension
					oNeonRay.setColor(mColorAlfa, mColorRed, mColorGreen, mColorBlue);	// Ray color
					oNeonRay.setContainerBounds(mLeft, mTop, mRight, mBottom);	// Ray container boundaries

					// Add item to the rays array
					mRays.add(oNeonRay);

					
					// Prepare flag for new ray creation
					if(true == bLocateAtLeft) {	// Line format to create 0, 2, 4, ... rays
						bLocateAtLeft = false;	// The next ray will be localized at right
					}
					else {	// Line format to create 1, 3, 5, ... rays
						bLocateAtLeft = true;	// The next ray will be localized at left
					}
				}
				
				mDisplayed = true;	// Display the object
				break;
			
			case MOTION_SCRIPT_STARTED:
				// Motion on each ray
				int nItem;
				int nNbItem = mRays.size();
				// A ray left ending by an earlier run can report motionEnded during its step, which
				// removes it from mRays; walking from the end only shifts entries already visited.
				for(nItem=nNbItem-1; 0<=nItem; nItem--) {
					mRays.get(nItem).motion(1);	// Perform motion on each item of the "rays" array
				}
				
				mMotionCounter ++;	// Increment the motion counter
				
				// Creation takes one tick and this state 30 more, so motionStarted fires on the
				// 31st tick after startMotion.
				if(30 <= mMotionCounter) {	// If the ray creation is terminated
					mMotionScript ++;	// Increment motion script number to go to the next step
					try {
						// Listener failures are swallowed so they cannot break the tick loop.
						if(null != mListener) {
							mListener.motionStarted(this);	// Notify that the motion has started
						}
					}
					catch(Exception e) {
						// No exception catching
					}
				}
				
				break;
			
			case MOTION_SCRIPT_WAIT:
				// Motion on each ray
				nNbItem = mRays.size();
				for(nItem=nNbItem-1; 0<=nItem; nItem--) {
					mRays.get(nItem).motion(1);	// Perform motion on each item of the "rays" array
				}
				
				break;
			
			case MOTION_SCRIPT_ENDING:
				mMotionScript ++;	// Increment motion script number
				
				// Every ray is switched to ending before any steps again, so the step below
				// already runs in ending mode.
				for(nItem=0, nNbItem = mRays.size(); nItem<nNbItem; nItem++) {
					mRays.get(nItem).endMotion();	// Stop each neon ray moving
				}
				
				// Finish each neon ray visible on the screen
				try {
					// A ray can report motionEnded during its step, which removes it from mRays.
					// Walking from the end means a removal only shifts entries already visited.
					for(nItem=mRays.size()-1; 0<=nItem; nItem--) {
						mRays.get(nItem).motion(1);	// Perform remaining motions on neon rays
					}
				}
				catch(Exception e) {
					// No exception catching
				}
				
				break;
				
			case MOTION_SCRIPT_ENDED:	// Finish all neon rays before to quit
				try {
					for(nItem=mRays.size()-1; 0<=nItem; nItem--) {
						mRays.get(nItem).motion(1);	// Perform remaining motions on neon rays
					}
				}
				catch(Exception e) {
					// No exception catching
				}

				// Sent once, because the state moves past ENDED, where no case matches.
				if(0 == mRays.size()) {
					mMotionScript ++;	// Increment motion script number
					
					mDisplayed = false;	// Hide the object
					
					try {
						if(null != mListener) {	// Send event
							mListener.motionEnded(this);
						}
					}
					catch(Exception e) {
						// No exception catching
					}
				}
				
				break;
			}
		}
	}

	/**
	 * Event raised by a UioNeonRay instance when the ray has finished its moving
	 */
	@Override
	public void motionEnded(UioNeonRay sender) {
		try {
			// Drops the first equal entry. An unknown sender leaves the list unchanged.
			mRays.remove(sender);
		}
		catch(Exception e) {
			// No exception catching
		}
	}
}
