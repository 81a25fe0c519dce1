/*
 * Checks that CSetting saves a game to shared preferences and restores it under Robolectric, falls
 * back to defaults when keys are missing, unlocks boards through purchases and clicks, and formats
 * the clock and the score.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSettingTest
{
	private static SharedPreferences preferences()
	{
		return GameDriver.preferences(RuntimeEnvironment.getApplication());
	}

	private static CSetting defined()
	{
		CSetting setting = new CSetting();
		setting.define(preferences());
		return setting;
	}

	/** A suspended game on the French board, two jumps from (4,2) and (4,6) into the centre. */
	private static CSetting suspendedGame()
	{
		CGameboardModel model = new CGameboardModel();
		model.setGameRandom(CGameboardModel.GAMEBOARD_FRENCH);
		CSetting setting = new CSetting();
		// The grids come from a real model, so the saved game holds a valid opening position.
		model.getSettings(setting);
		setting.suspended = true;
		setting.scoreValue = 17;
		setting.scoreTime = 345;
		return setting;
	}

	@Test
	public void aSavedGameAndItsSettingsComeBackWhenDefined()
	{
		CSetting saved = suspendedGame();
		saved.bestScoreValue = 42;
		saved.bestScoreTime = 1250;
		saved.soundEffects = false;
		saved.save(preferences());
		CSetting setting = defined();
		assertTrue(setting.isDefined());
		assertTrue(setting.suspended);
		assertArrayEquals(saved.marbleScores, setting.marbleScores);
		assertArrayEquals(saved.marbleStates, setting.marbleStates);
		assertEquals(4, setting.nbPossibility);
		assertEquals(17, setting.scoreValue);
		assertEquals(345, setting.scoreTime);
		assertEquals(42, setting.bestScoreValue);
		assertEquals(1250, setting.bestScoreTime);
		assertFalse(setting.soundEffects);
		CGameboardModel model = new CGameboardModel();
		model.setGameSettings(setting);
		// Loading the restored settings into a model gives back all 36 marbles.
		assertEquals(36, model.getNbMarbleLeft());
	}

	@Test
	public void aMissingKeyOrAFinishedGameFallsBackToTheDefaults()
	{
		suspendedGame().save(preferences());
		// Removing only these three keys is enough to drop the saved game: the score and the
		// marble grid come back at their defaults.
		preferences().edit().remove("scoreTime").remove("soundEffects").remove("bestScoreValue").commit();
		CSetting setting = defined();
		assertEquals(0, setting.scoreValue);
		assertEquals(0, setting.marbleStates[2][4]);
		assertTrue(setting.soundEffects);
		assertEquals(0, setting.bestScoreValue);

		CSetting finished = suspendedGame();
		// A game saved with no jump left is not restored, and the model starts with no marble.
		finished.nbPossibility = 0;
		finished.save(preferences());
		CGameboardModel model = new CGameboardModel();
		model.setGameSettings(defined());
		assertEquals(0, model.getNbMarbleLeft());
	}

	@Test
	public void theGameboardPurchasesUnlockEveryBoardAndTheLicenceAloneNone()
	{
		CSetting setting = defined();
		assertTrue(setting.availableGameboards[0]);
		assertFalse(setting.availableGameboards[1]);
		setting.setBillingLicence(true);
		// The licence alone leaves board 14 locked.
		assertFalse(setting.availableGameboards[14]);
		preferences().edit().putBoolean("billingBuyFullLicence", true).commit();
		assertTrue(defined().availableGameboards[14]);
		// clear() removes the full licence key first, so this shows the gameboard key alone
		// unlocking board 14.
		preferences().edit().clear().putBoolean("billingBuyGameboard", true).commit();
		assertTrue(defined().availableGameboards[14]);
	}

	@Test
	public void anAdvertisementUnlocksTheFirstLockedBoardOnly()
	{
		CSetting setting = defined();
		setting.availableGameboards[2] = true;
		// Board 2 is already open, so the two clicks open 1 and then 3, each the first locked
		// board at that moment, and 4 stays locked.
		setting.admobClicked();
		setting.admobClicked();
		assertTrue(setting.availableGameboards[1]);
		assertTrue(setting.availableGameboards[3]);
		assertFalse(setting.availableGameboards[4]);
	}

	@Test
	public void timeAndScoreTexts()
	{
		// The clock counts 20 units a second: 19 is under a second, 1250 is 62.5 s shown as 01:02,
		// and 120000 is 100 minutes, held at 99:59.
		assertEquals("00:00", CSetting.getTimeText(19));
		assertEquals("01:02", CSetting.getTimeText(1250));
		assertEquals("10:00", CSetting.getTimeText(20 * 60 * 10));
		assertEquals("99:59", CSetting.getTimeText(20 * 60 * 100));
		// Scores are padded to three digits, and longer ones are kept whole.
		assertEquals("007", CSetting.getScoreText(7));
		assertEquals("1234", CSetting.getScoreText(1234));
	}
}
