package dalrevel.game.marblesolitaireadmob;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Loading screen advanced one step per motion() call. The tube, both ray layers and the text start
 * in turn, are held for MOTION_DURATION_WAIT calls, then end in reverse order.
 */
public class UidLoading implements CMotion, UicMotionListener
{
	// Constants
	private final int SCRIPT_NONE = 0;
	/**
	 * Steps must stay consecutive because each case only does mStep++. The *_STARTED and
	 * *_WAIT_END steps have no case, so the script waits there until a listener callback moves it
	 * on.
	 */
	private final int SCRIPT_TUBE_STARTING = (SCRIPT_NONE+1);
	private final int SCRIPT_TUBE_STARTED = (SCRIPT_NONE+2);
	private final int SCRIPT_RAYS_STARTING = (SCRIPT_NONE+3);
	private final int SCRIPT_RAYS_STARTED = (SCRIPT_NONE+4);
	private final int SCRIPT_TEXT_STARTING = (SCRIPT_NONE+5);
	private final int SCRIPT_TEXT_STARTED = (SCRIPT_NONE+6);
	private final int SCRIPT_WAIT = (SCRIPT_NONE+7);
	private final int SCRIPT_TEXT_ENDING = (SCRIPT_NONE+8);
	private final int SCRIPT_TEXT_WAIT_END = (SCRIPT_NONE+9);
	private final int SCRIPT_TEXT_ENDED = (SCRIPT_NONE+10);
	private final int SCRIPT_RAYS_ENDING = (SCRIPT_NONE+11);
	private final int SCRIPT_RAYS_WAIT_END = (SCRIPT_NONE+12);
	private final int SCRIPT_RAYS_ENDED = (SCRIPT_NONE+13);
	private final int SCRIPT_TUBE_ENDING = (SCRIPT_NONE+14);
	private final int SCRIPT_TUBE_WAIT_END = (SCRIPT_NONE+15);
	private final int SCRIPT_TUBE_ENDED = (SCRIPT_NONE+16);
	private final int SCRIPT_CLOSE = (SCRIPT_NONE+17);
	
	/**
	 * Number of motion() calls the text stays up after reporting its start.
	 */
	private final int MOTION_DURATION_WAIT = 80;
	
	private final double LIGHT_TUBE_LEFT = 0.2;
	private final double LIGHT_TUBE_WIDTH = 0.6;
	private final double RAYS_LEFT = 0.1;
	private final double RAYS_WIDTH = 0.8;
	private final double TEXT_LEFT = 0.15;
	private final double TEXT_RIGHT = 0.85;
	private final double TEXT_TOP = 0.0;
	private final double TEXT_BOTTOM = 1.0;
	
	// Miscellaneous fields
	private int _State;

	/** Element showing the background */
	private UicBackgroundColorVerticalGradient mBackground;
	/** Element showing the light tube. */
	private UicLightTube mLightTube;
	/** Element showing the neon rays for the background */
	private UicLightTubeBackgroundNeonRays mBackgroundRays;
	/** Element showing the neon rays for the foreground */
	private UicLightTubeForegroundNeonRays mForegroundRays;
	/** Element showing the credits text */
	private UicDynamicText mLoadingText;
	/** The current processing step */
	private int mStep;
	/** Counter to manage the motion script */
	private int mStepCounter;
	/** Counter allowing to have the motion wait a certain number of motion clock */
	private int mStepMotionCounter;
	
	/**
	 * Constructor
	 * @param context Context used to load the font and the texts
	 */
	public UidLoading(Context context) {
		// Set the state
		_State = STOPPED;	// Inactive
		
		// Nullify the fields
		mBackground = null;
		mLightTube = null;
		mBackgroundRays = null;
		mForegroundRays = null;
		mLoadingText = null;
		mStep = SCRIPT_NONE;
		mStepCounter = 0;
		mStepMotionCounter = 0;

		Typeface tFont = null;
		// Non-Latin languages get the system bold sans-serif instead of the asset font.
		if(true == CSetting.isLatinAlphabetLanguage()) {
			// Create a font to be able to use it
			tFont = Typeface.createFromAsset(context.getAssets(), "BordeauxBlack Regular.ttf");
		}
		else {
			tFont = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		}

		// Create and initialize the background
		mBackground = new UicBackgroundColorVerticalGradient();
		mBackground.setColors(Color.rgb(40,40,40), Color.rgb(80,85,80));
		
		// Create and initialize the light tube
		mLightTube = new UicLightTube();
		mLightTube.setListener(this);
		mLightTube.setColor(192, 180, 180, 180);
		
		
		// Create and initialize the background neon rays
		mBackgroundRays = new UicLightTubeBackgroundNeonRays();
		mBackgroundRays.setListener(this);
		mBackgroundRays.setColor(180, 209, 209, 209);
		mBackgroundRays.setBounds(TEXT_LEFT, TEXT_TOP, TEXT_RIGHT, TEXT_BOTTOM);
		
		// Create and initialize the credits text
		mLoadingText = new UicDynamicText();
		mLoadingText.setListener(this);
		mLoadingText.setNeonEffect(true);
		mLoadingText.setBoundary(true);
		mLoadingText.setBoundaryThickness(0.008);
		mLoadingText.setBoundaryColor(255, 100, 100, 100);
		mLoadingText.setFilling(true);
		mLoadingText.setFillingColor(255, 200, 200, 200);
		mLoadingText.setHorizontalAlignment(UiTextLayout.HorizontalAlignment.CENTERED);
		mLoadingText.setVerticalAlignment(UiTextLayout.VerticalAlignment.CENTERED);
		// Three title strings, one per line.
		mLoadingText.setText(context.getString(R.string.OPENING_CREDITS_TITLE1)+"\n"+context.getString(R.string.OPENING_CREDITS_TITLE2)+"\n"+context.getString(R.string.OPENING_CREDITS_TITLE3));
		mLoadingText.setFontTypeface(tFont);
		mLoadingText.setFontSize(0.065, 0.085);
		mLoadingText.setBounds(TEXT_LEFT, TEXT_TOP, TEXT_RIGHT, TEXT_BOTTOM);
		
		// Create and initialize the foreground neon rays
		mForegroundRays = new UicLightTubeForegroundNeonRays();
		mForegroundRays.setListener(this);
		mForegroundRays.setColor(180, 255, 255, 255);
		mForegroundRays.setBounds(TEXT_LEFT, TEXT_TOP, TEXT_RIGHT, TEXT_BOTTOM);
	}
	

	/**
	 * Return a boolean value indicating what shall be done after that the finishing state has been completed.
	 * @return true=If the finishing state has been completed, the control shall be returned to the previous menu / screen
	 * 		false=If the finishing state has been completed, the control shall NOT be returned to the previous menu / screen
	 */
	public boolean getReturnState() { return(true); }

	
	/**
	 * Handle a cancel request.
	 * @return true=Cancel operation has been done; false=No cancel operation done
	 */
	public boolean onCancel() {
		// Nothing is cancelled here, yet the request is always reported as handled.
		return(true);
	}

	
	

	/**
	 * Indicate if this object must be repainted or not
	 * @return true=Must be repainted; false=No need to be repainted
	 */
	public boolean mustBeRepainted() {
		try {
			// Stops at the first element needing a repaint. An exception from any of them gives
			// false.
			if(true == mBackground.mustBeRepainted()
					|| true == mLightTube.mustBeRepainted()
					|| true == mBackgroundRays.mustBeRepainted()
					|| true == mLoadingText.mustBeRepainted()
					|| true == mForegroundRays.mustBeRepainted()) {
				return true;
			}
		}
		catch(Exception e) {
			// No exception catching
		}
		
		return false;
	}
	
	/**
	 * Paint the loading screen on the canvas
	 * @param canvas Canvas
	 * @param nCanvasWidth Canvas width
	 * @param nCanvasHeight Canvas height
	 */
	public void paint(Canvas canvas, int nCanvasWidth, int nCanvasHeight) {
		// Call order sets stacking: background, tube, back rays, text, then front rays on top.
		// Each layer has its own try, so one failure does not skip the rest.
		try {
			mBackground.paint(canvas, nCanvasWidth, nCanvasHeight);
		}
		catch(Exception e) {
			// No exception catching
		}
		
		try {
			mLightTube.paint(canvas, nCanvasWidth, nCanvasHeight);
		}
		catch(Exception e) {
			// No exception catching
		}
		
		try {
			mBackgroundRays.paint(canvas, nCanvasWidth, nCanvasHeight);
		}
		catch(Exception e) {
			// No exception catching
		}
		
		try {
			mLoadingText.paint(canvas, nCanvasWidth, nCanvasHeight);
		}
		catch(Exception e) {
			// No exception catching
		}
		
		try {
			mForegroundRays.paint(canvas, nCanvasWidth, nCanvasHeight);
		}
		catch(Exception e) {
			// No exception catching
		}
	}
	
	
	/* (non-Javadoc)
	 * @see dalrevel.game.marblesolitaireadmob.CMotion#getState()
	 */
	@Override
	public int getState() {
		return _State;
	}

	/* (non-Javadoc)
	 * @see dalrevel.game.marblesolitaireadmob.CMotion#start()
	 */
	@Override
	public void start() {
		// Restarts the script from its first step. The child elements are not reset here.
		_State = STARTED;
		mStep = SCRIPT_NONE;
	}

	/* (non-Javadoc)
	 * @see dalrevel.game.marblesolitaireadmob.CMotion#suspend()
	 */
	@Override
	public void suspend() {
		_State = SUSPENDED;
	}

	/* (non-Javadoc)
	 * @see dalrevel.game.marblesolitaireadmob.CMotion#resume()
	 */
	@Override
	public void resume() {
		_State = STARTED;
	}

	/* (non-Javadoc)
	 * @see dalrevel.game.marblesolitaireadmob.CMotion#stop()
	 */
	@Override
	public void stop() {
		_State = STOPPED;
	}
	
	/**
	 * Perform motion processing.
	 */
	public void motion() {
		// Depending on the current processing step
		switch(mStep) {
		// Everything but the background starts hidden.
		case SCRIPT_NONE:
			mStep ++;
			mStepMotionCounter = 0;	// Reset the motion counter
			
			// Hide all UI elements
			mLightTube.setVisible(false);
			mBackgroundRays.setVisible(false);
			mForegroundRays.setVisible(false);
			mLoadingText.setVisible(false);
			break;
			
		case SCRIPT_TUBE_STARTING:	// Starting of the light tube
			mStep ++;
			// mStepCounter is the number of motionStarted or motionEnded callbacks still expected.
			// The sender is not checked.
			mStepCounter = 1;	// This step requires completion of one process before to continue
			
			mLightTube.setVisible(true);
			mLightTube.startMotion();
			break;
			
		case SCRIPT_RAYS_STARTING:	// Starting of neon rays (background and foreground)
			mStep ++;
			// Both ray layers start in the same call and report after 31 ticks each, so the
			// counter normally drops from 2 to 0 within one motion() call.
			mStepCounter = 2;	// This step requires completion of 2 processes before to continue
			
			mBackgroundRays.setVisible(true);
			mBackgroundRays.startMotion();
			
			mForegroundRays.setVisible(true);
			mForegroundRays.startMotion();
			break;
		
		case SCRIPT_TEXT_STARTING:	// Starting of the credits text
			mStep ++;
			mStepCounter = 1;	// This step requires completion of one process before to continue
			
			mLoadingText.setVisible(true);
			mLoadingText.startMotion();
			break;
			
		case SCRIPT_WAIT:	// Wait for the defined duration of the opening credits
			// The counter was reset to 0 when the text reported its start, so this step lasts 80
			// calls and advances on the 80th.
			mStepMotionCounter ++;	// Increment the motion counter
			if(MOTION_DURATION_WAIT <= mStepMotionCounter) {	// If the duration of the display is over the limit
				mStep ++;	// Increment motion script number to go to the next step
			}
			
			break;

		case SCRIPT_TEXT_ENDING:	// Ending of the credits text
			mStep ++;
			mStepCounter = 1;	// This step requires completion of one process before to continue
			
			mLoadingText.endMotion();
			break;
			
		// Reached once the text's motionEnded callback has advanced the step.
		case SCRIPT_TEXT_ENDED:
			mStep ++;
			mLoadingText.setVisible(false);
			break;
			
		case SCRIPT_RAYS_ENDING:	// Ending of neon rays (background and foreground)
			mStep ++;
			mStepCounter = 2;	// This step requires completion of 2 processes before to continue
			
			mBackgroundRays.endMotion();
			mForegroundRays.endMotion();
			break;
			
		case SCRIPT_RAYS_ENDED:
			mStep ++;
			mBackgroundRays.setVisible(false);
			mForegroundRays.setVisible(false);
			break;
			
		case SCRIPT_TUBE_ENDING:	// Ending of the light tube
			mStep ++;
			mStepCounter = 1;	// This step requires completion of one process before to continue
			
			mLightTube.endMotion();
			break;

		case SCRIPT_TUBE_ENDED:
			mStep ++;
			mLightTube.setVisible(false);
			break;

		// Returns before the children step, so nothing moves after the script ends.
		case SCRIPT_CLOSE:
			// End of motion
			return;
		}
		
		// Children step after the switch on every call, hidden or not. A callback they raise can
		// advance mStep now; the new step's case then runs on the next call.
		try {
			mLightTube.motion(1);	// Perform motion on the light tube
		}
		catch(Exception e) {
			// No exception catching
		}
		
		try {
			mBackgroundRays.motion(1);	// Perform motion on rays
		}
		catch(Exception e) {
			// No exception catching
		}
		
		try {
			mLoadingText.motion(1);	// Perform motion on the text
		}
		catch(Exception e) {
			// No exception catching
		}
		
		try {
			mForegroundRays.motion(1);	// Perform motion on rays
		}
		catch(Exception e) {
			// No exception catching
		}
	}
	
	/**
	 * Indicate if the motion of this object is terminated
	 * @return true=the motion of the object is terminated
	 *	false=the motion of the object is in progress
	 */
	public boolean isEndOfMotion() {
		// True only once SCRIPT_CLOSE is reached.
		if(SCRIPT_CLOSE == mStep) {
			return true;
		}
		
		return false;
	}

	/* (non-Javadoc)
	 * @see dalrevel.game.marblesolitaireadmob.UicMotionListener#motionStarted()
	 */
	@Override
	public void motionStarted(Object sender) {
		// Start and end reports share one counter and count alike.
		mStepCounter --;
		if(mStepCounter <= 0){	// If no more step to wait
			mStep ++;
			mStepMotionCounter = 0;	// Reset the motion counter
		}
	}

	/* (non-Javadoc)
	 * @see dalrevel.game.marblesolitaireadmob.UicMotionListener#motionEnded()
	 */
	@Override
	public void motionEnded(Object sender) {
		mStepCounter --;
		if(mStepCounter <= 0){	// If no more step to wait
			mStep ++;
			mStepMotionCounter = 0;	// Reset the motion counter
		}
	}
}
