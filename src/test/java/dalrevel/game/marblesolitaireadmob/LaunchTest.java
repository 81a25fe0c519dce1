package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void openingCreditsLeadToTheMainMenu()
	{
		GameDriver driver = new GameDriver();
		assertEquals("OPENING_CREDITS", driver.step());
		driver.runUntil("MAIN_MENU", 30);
		assertEquals("MAIN_MENU", driver.step());
	}
}
