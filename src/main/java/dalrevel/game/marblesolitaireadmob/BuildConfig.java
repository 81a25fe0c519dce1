package dalrevel.game.marblesolitaireadmob;

// ============================================================
/**
 * Build configuration.
 */
public final class BuildConfig {

	public final static boolean DEBUG = true;

}
