/*
 * Checks games on hold. Back or Menu during play puts the game on hold and Resume continues it
 * unchanged. Destroying the Activity in the middle of a jump saves the game, so a fresh launch can
 * resume it with the jump completed.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuspendResumeTest
{
	/** A new game on the French board with one jump played. */
	private static GameDriver gameWithOneJump()
	{
		GameDriver driver = new GameDriver();
		driver.openGameboardSelection();
		driver.startFrenchGame();
		driver.jump();
		return driver;
	}

	/** Leaves the game with the key, back to the main menu, and resumes it. */
	private static void leaveAndResume(GameDriver driver, int key)
	{
		// From play, either key leads to the gameboard selection with the game on hold.
		driver.key(key);
		driver.runUntil("GAMEBOARD_SELECTION", 2);
		assertEquals("GAMEBOARD_SELECTION", driver.step());
		driver.run(0.5);
		driver.key(KeyEvent.KEYCODE_BACK);
		// With a game on hold Resume is enabled, so one down press now reaches Resume instead of
		// New game.
		driver.chooseMenuItem(1);
		driver.runUntil("PARTY", 2);
		assertEquals("PARTY", driver.step());
		driver.run(1);
	}

	@Test
	public void backOrMenuPutsTheGameOnHoldAndResumeGoesOnWithIt()
	{
		GameDriver driver = gameWithOneJump();
		int nScore = driver.model().getScoreValue();
		for (int nKey : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU})
		{
			leaveAndResume(driver, nKey);
			// One jump was played, so 35 marbles remain after every resume.
			assertEquals(35, driver.model().getNbMarbleLeft());
			assertEquals(nScore, driver.model().getScoreValue());
		}
	}

	@Test
	public void stoppingTheActivitySavesTheGameEvenInTheMiddleOfAJumpAndANewLaunchOffersResume()
	{
		GameDriver driver = new GameDriver();
		driver.openGameboardSelection();
		driver.startFrenchGame();
		driver.tapCell(4, 2);
		// No ticks run between the taps and the destroy, so the Activity ends while the jump is
		// still animating.
		driver.tapCell(4, 4);
		int nScore = driver.model().getScoreValue();
		long lTime = driver.model().getScoreTime();
		driver.controller.pause().stop().destroy();
		GameDriver relaunched = new GameDriver();
		relaunched.chooseMenuItem(1);
		relaunched.runUntil("PARTY", 2);
		assertEquals("PARTY", relaunched.step());
		assertEquals(35, relaunched.model().getNbMarbleLeft());
		// The resumed game shows the jump completed, with the marble on (4, 4).
		assertEquals(CGameboardModel.MARBLE_NORMAL, relaunched.model().getMarbleState(4, 4));
		assertEquals(nScore, relaunched.model().getScoreValue());
		assertEquals(lTime, relaunched.model().getScoreTime());
	}
}
