/*
 * Plays the last jump of games saved on the French board, driving the whole app through GameDriver
 * with keys, taps and timed runs, and checks which end screen follows and what is saved. The best
 * score saved with each game is chosen so that the final 13 points are a record or not.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Games saved one jump from their end, on the French board: (3,4) jumps over (4,4) to (5,4). The
 * jumped marble is worth 3 points and the game stands at 10 points after 100 ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class EndOfGameTest
{
	private static SharedPreferences preferences()
	{
		return GameDriver.preferences(RuntimeEnvironment.getApplication());
	}

	/** Saves the game, with one more marble at (1,4) unless oneLeft, and the best score given. */
	private static void saveLastJump(boolean oneLeft, int bestScoreValue, long bestScoreTime, long scoreTime)
	{
		CSetting setting = new CSetting();
		setting.define(preferences());
		for (int nRow = 0; nRow < 9; nRow++)
			setting.tiles[nRow] = CGameboardModel.TILES[CGameboardModel.GAMEBOARD_FRENCH][nRow].clone();
		// The grids are indexed [row][col], so these are cells (3, 4) and (4, 4).
		setting.marbleStates[4][3] = CGameboardModel.MARBLE_NORMAL;
		setting.marbleStates[4][4] = CGameboardModel.MARBLE_NORMAL;
		setting.marbleScores[4][3] = 5;
		setting.marbleScores[4][4] = 3;
		if (!oneLeft)
			setting.marbleStates[4][1] = CGameboardModel.MARBLE_NORMAL;
		setting.suspended = true;
		// A non-zero count keeps the game from being treated as finished when it is restored.
		setting.nbPossibility = 2;
		setting.scoreValue = 10;
		setting.scoreTime = scoreTime;
		setting.bestScoreValue = bestScoreValue;
		setting.bestScoreTime = bestScoreTime;
		setting.save(preferences());
	}

	/** Launches, resumes the saved game and plays its last jump. */
	private static GameDriver playLastJump()
	{
		GameDriver driver = new GameDriver();
		// Menu item 1 resumes the saved game, and the two taps pick the marble and then its
		// destination.
		driver.chooseMenuItem(1);
		driver.runUntil("PARTY", 2);
		driver.run(1);
		driver.tapCell(3, 4);
		driver.tapCell(5, 4);
		// Leaves time for both animations and the end-of-game check to run.
		driver.run(1.5);
		return driver;
	}

	@Test
	public void noJumpLeftWithoutARecordEndsInGameOverThenTheGameboardSelection()
	{
		saveLastJump(false, 50, 100, 100);
		GameDriver driver = playLastJump();
		assertEquals("GAME_OVER", driver.step());
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		driver.runUntil("GAMEBOARD_SELECTION", 2);
		assertEquals("GAMEBOARD_SELECTION", driver.step());
		// Leaving the game clears the suspended flag, and 13 points, below 50, leave the best
		// score untouched.
		assertFalse(preferences().getBoolean("suspended", true));
		assertEquals(50, preferences().getInt("bestScoreValue", 0));
	}

	@Test
	public void aRecordIsKeptAndSavedAfterTheFireworksAndTheBestScore()
	{
		saveLastJump(false, 12, 100, 100);
		GameDriver driver = playLastJump();
		assertEquals("CONGRATULATIONS", driver.step());
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		driver.runUntil("BEST_SCORE", 2);
		assertEquals("BEST_SCORE", driver.step());
		driver.run(0.5);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		driver.runUntil("GAMEBOARD_SELECTION", 2);
		assertEquals("GAMEBOARD_SELECTION", driver.step());
		// The panel is paused and stopped before the saved best score is read.
		driver.controller.pause().stop();
		assertEquals(13, preferences().getInt("bestScoreValue", 0));
	}

	@Test
	public void theRecordIsAHigherScoreOrTheSameScoreInLessTime()
	{
		// With the same 13 points, a best time of 5000 units is beaten by a game that started at
		// 100, while a best of 50 is not.
		saveLastJump(false, 13, 5000, 100);
		assertEquals("CONGRATULATIONS", playLastJump().step());
		saveLastJump(false, 13, 50, 100);
		assertEquals("GAME_OVER", playLastJump().step());
	}

	@Test
	public void aGameRunningOutOfTimeEndsInGameOver()
	{
		// The clock starts ten units, half a second, short of 10:00, and two seconds of play end
		// the game.
		saveLastJump(false, 0, 0, 20 * 60 * 10 - 10);
		GameDriver driver = new GameDriver();
		driver.chooseMenuItem(1);
		driver.run(2);
		assertEquals("GAME_OVER", driver.step());
	}

	@Test
	public void oneMarbleLeftEarnsFireworksInEveryGameOfASession()
	{
		// With 13 points against 50 the last marble sets no record, yet it still earns the
		// fireworks.
		saveLastJump(true, 50, 100, 100);
		GameDriver driver = playLastJump();
		for (int nGame = 0; nGame < 2; nGame++)
		{
			assertEquals("CONGRATULATIONS", driver.step());
			driver.run(1);
			assertEquals("CONGRATULATIONS", driver.step());
			driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
			driver.runUntil("BEST_SCORE", 2);
			driver.run(0.5);
			driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
			driver.runUntil("GAMEBOARD_SELECTION", 2);
			driver.run(0.5);
			// The second game is played on the French board to its end, for a record
			driver.startFrenchGame();
			while (driver.findJump() != null)
				driver.jump();
			driver.run(1);
		}
	}
}
