/*
 * Walks every main menu item by the pad and checks that disabled items are skipped. It also checks
 * that a saved best score is shown and that Quit shows the closing credits, finishes the Activity
 * and saves the settings.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	private static SharedPreferences preferences()
	{
		return GameDriver.preferences(RuntimeEnvironment.getApplication());
	}

	/** Chooses the item, checks the screen it leads to, and leaves it with the key. */
	private static void visit(GameDriver driver, int downPresses, String step, int leaveKey)
	{
		// Down presses count from no selection, and each press skips disabled items.
		driver.chooseMenuItem(downPresses);
		driver.runUntil(step, 2);
		assertEquals(step, driver.step());
		driver.run(0.5);
		driver.key(leaveKey);
		driver.runUntil("MAIN_MENU", 2);
		assertEquals("MAIN_MENU", driver.step());
	}

	@Test
	public void eachItemLeadsToItsScreenAndDisabledItemsAreSkipped()
	{
		GameDriver driver = new GameDriver();
		// Resume (0) and Best score (3) are disabled without a game on hold or a best score
		visit(driver, 1, "GAMEBOARD_SELECTION", KeyEvent.KEYCODE_BACK);
		visit(driver, 2, "SHOP", KeyEvent.KEYCODE_BACK);
		visit(driver, 3, "SETTINGS", KeyEvent.KEYCODE_BACK);
		// How to play is left with the centre key, not Back.
		visit(driver, 4, "HOW_TO_PLAY", KeyEvent.KEYCODE_DPAD_CENTER);
		driver.chooseMenuItem(5);
		driver.runUntil("CLOSING_CREDITS", 2);
		assertEquals("CLOSING_CREDITS", driver.step());
	}

	@Test
	public void bestScoreShowsTheSavedScoreAndTime()
	{
		CSetting setting = new CSetting();
		// define fills the setting from the preferences before the two best-score values are
		// replaced and saved.
		setting.define(preferences());
		setting.bestScoreValue = 42;
		setting.bestScoreTime = 1250;
		setting.save(preferences());
		GameDriver driver = new GameDriver();
		// Once a best score exists, Best score is enabled and three presses reach it.
		driver.chooseMenuItem(3);
		driver.runUntil("BEST_SCORE", 2);
		Object bestScore = GameDriver.field(driver.game(), "_BestScore");
		// The score is shown padded to three digits.
		assertEquals("042", GameDriver.field(bestScore, "_ScoreValue"));
		assertEquals("01:02", GameDriver.field(bestScore, "_TimeValue"));
	}

	@Test
	public void quitEndsWithTheClosingCreditsTheActivityFinishedAndTheSettingsSaved()
	{
		GameDriver driver = new GameDriver();
		driver.runUntil("MAIN_MENU", 20);
		driver.run(0.5);
		// Up from no selection reaches the last item, Quit.
		driver.key(KeyEvent.KEYCODE_DPAD_UP);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		driver.runUntil("CLOSING_CREDITS", 2);
		driver.run(0.5);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		driver.run(1);
		assertTrue(driver.activity.isFinishing());
		// The presence of this key shows that the settings were written on quit.
		assertTrue(preferences().contains("soundEffects"));
	}
}
