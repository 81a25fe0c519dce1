/*
 * Callbacks an animated element sends, passing itself, once its start or end phase has finished.
 */
package dalrevel.game.marblesolitaireadmob;

public interface UicMotionListener {
	/**
	 * The neon ray classes call this after 30 steps; UidLoading counts the calls down and moves to
	 * its next step at zero.
	 */
	public void motionStarted(Object sender);
	public void motionEnded(Object sender);
}
