/*
 * Checks the two outcomes of choosing a board. An unlocked one starts a game, and a locked one
 * opens a message whose OK button leads to the shop. Boards are chosen by tapping their painted
 * buttons.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameboardSelectionTest
{
	private static GameDriver openSelection()
	{
		GameDriver driver = new GameDriver();
		driver.openGameboardSelection();
		return driver;
	}

	private static void tapBoard(GameDriver driver, int board)
	{
		// The painted button rectangles are indexed by the board constants.
		RectF button = ((RectF[])GameDriver.field(GameDriver.field(driver.game(), "_GameboardSelection"), "_DspButtonPositions"))[board];
		driver.tap(button.centerX(), button.centerY());
	}

	@Test
	public void anUnlockedBoardStartsANewGameOnThatBoard()
	{
		// Written before launch so the selection screen reads the English board as unlocked.
		// commit writes synchronously.
		GameDriver.preferences(RuntimeEnvironment.getApplication()).edit().putBoolean("availableGameboards[1]", true).commit();
		GameDriver driver = openSelection();
		tapBoard(driver, CGameboardModel.GAMEBOARD_ENGLISH);
		driver.runUntil("PARTY", 2);
		assertEquals("PARTY", driver.step());
		assertEquals(32, driver.model().getNbMarbleLeft());
		// The English board starts with 32 marbles, and its corner tile (2, 2) does not exist.
		assertEquals(CGameboardModel.TILE_REMOVED, driver.model().getTileState(2, 2));
	}

	@Test
	public void aLockedBoardShowsTheMessageWhoseOkLeadsToTheShop()
	{
		GameDriver driver = openSelection();
		// With fresh preferences the Diamond board is locked, so the message dialog appears
		// instead of a game.
		tapBoard(driver, CGameboardModel.GAMEBOARD_DIAMOND);
		driver.run(0.5);
		Object message = GameDriver.field(GameDriver.field(driver.game(), "_GameboardSelection"), "mMessageDlg");
		assertNotNull(message);
		RectF ok = (RectF)GameDriver.field(message, "_DspButtonPosition");
		driver.tap(ok.centerX(), ok.centerY());
		driver.runUntil("SHOP", 2);
		assertEquals("SHOP", driver.step());
	}
}
