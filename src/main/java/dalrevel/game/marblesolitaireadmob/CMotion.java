/*
 * Lifecycle contract shared by the game screen and its controller: the STOPPED, STARTED and
 * SUSPENDED states, the calls that move between them, and shared constants.
 */
package dalrevel.game.marblesolitaireadmob;

public interface CMotion {
	
	//Constants
	static final int ORIENTATION_PORTRAIT = 0;
	static final int ORIENTATION_LANDSCAPE = 1;
	static final int MOTION_NB_FRAME_PER_SECOND = 20;
	//States
	static final int
	STOPPED = 0,
	STARTED = 1,
	SUSPENDED = 2;
	//Motion Step
	static final int
	STEP_NONE = 0,
	STEP_START = 1,
	STEP_MANAGEMENT = 2,
	STEP_END = 3;
	//Methods
	int getState();
	void start();
	void suspend();
	void resume();
	void stop();
}
