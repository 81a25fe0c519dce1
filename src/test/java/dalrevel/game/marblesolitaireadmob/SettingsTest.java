/*
 * Changes the settings through the pad and checks the saved preferences. OK keeps and saves a
 * change, Back discards it, and resetting the best score clears it. The volume keys move the music
 * stream.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private static SharedPreferences preferences()
	{
		return GameDriver.preferences(RuntimeEnvironment.getApplication());
	}

	/** Opens the settings, toggles the item (0 sound effects, 1 reset best score) and leaves with the key. */
	private static GameDriver change(int settingsItemDownPresses, int item, boolean ok)
	{
		GameDriver driver = new GameDriver();
		driver.chooseMenuItem(settingsItemDownPresses);
		driver.runUntil("SETTINGS", 2);
		driver.run(0.5);
		driver.keys(KeyEvent.KEYCODE_DPAD_DOWN, item + 1);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		if (ok)
		{
			driver.keys(KeyEvent.KEYCODE_DPAD_DOWN, 2 - item);
			driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		else
			driver.key(KeyEvent.KEYCODE_BACK);
		driver.runUntil("MAIN_MENU", 2);
		assertEquals("MAIN_MENU", driver.step());
		// Ends the Activity so that everything it saves is in the preferences before the test
		// reads them.
		driver.controller.pause().stop().destroy();
		return driver;
	}

	@Test
	public void soundEffectsOffThenOkIsKeptAndSaved()
	{
		change(3, 0, true);
		// The default is true, so a false result proves the change was saved.
		assertFalse(preferences().getBoolean("soundEffects", true));
	}

	@Test
	public void resetBestScoreClearsIt()
	{
		preferences().edit().putInt("bestScoreValue", 42).putLong("bestScoreTime", 1250).commit();
		// The saved best score enables Best score in the menu, so Settings takes four presses.
		change(4, 1, true);
		assertEquals(0, preferences().getInt("bestScoreValue", -1));
		assertEquals(0, preferences().getLong("bestScoreTime", -1));
	}

	@Test
	public void backDiscardsTheChanges()
	{
		change(3, 0, false);
		// The default is false, so true proves the stored value stayed on.
		assertTrue(preferences().getBoolean("soundEffects", false));
	}

	@Test
	public void volumeKeysChangeTheMusicVolume()
	{
		GameDriver driver = new GameDriver();
		AudioManager audio = (AudioManager)driver.activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		driver.keys(KeyEvent.KEYCODE_VOLUME_UP, 2);
		// Starting from 5, two up presses give 7 and one down press gives 6.
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		driver.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
