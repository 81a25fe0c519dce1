/*
 * Plays the French board through taps and the pad. A jump moves the marble, removes the jumped one
 * and adds its points. A stuck marble is marked unplayable. The clock advances with the ticks, and
 * repeated jumps lead to an end screen.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayingTest
{
	/** New game on the French board, from the main menu. */
	private GameDriver newFrenchGame()
	{
		GameDriver driver = new GameDriver();
		driver.openGameboardSelection();
		driver.startFrenchGame();
		return driver;
	}

	@Test
	public void aJumpMovesTheMarbleRemovesTheJumpedOneAndAddsItsPoints()
	{
		GameDriver driver = newFrenchGame();
		CGameboardModel model = driver.model();
		// The French board starts with 36 marbles and an empty centre at (4, 4).
		assertEquals(36, model.getNbMarbleLeft());
		assertEquals(CGameboardModel.MARBLE_REMOVED, model.getMarbleState(4, 4));
		// Read before the jump, because the jump removes this marble.
		int nPoints = model.getMarbleScore(4, 3);

		driver.tapCell(4, 2);
		// Selecting the marble marks the tile two cells away as its destination.
		assertEquals(CGameboardModel.MARBLE_SELECTED, model.getMarbleState(4, 2));
		assertEquals(CGameboardModel.TILE_DESTINATION, model.getTileState(4, 4));
		driver.tapCell(4, 4);
		// The half second lets the jump animation finish before the model is checked.
		driver.run(0.5);

		assertEquals(CGameboardModel.MARBLE_NORMAL, model.getMarbleState(4, 4));
		assertEquals(CGameboardModel.MARBLE_REMOVED, model.getMarbleState(4, 3));
		assertEquals(CGameboardModel.MARBLE_REMOVED, model.getMarbleState(4, 2));
		assertEquals(nPoints, model.getScoreValue());
		assertEquals(35, model.getNbMarbleLeft());
	}

	@Test
	public void aMarbleThatCannotJumpIsMarkedUnplayable()
	{
		GameDriver driver = newFrenchGame();
		// At the start of a game the marble at (4, 1) has no legal jump.
		driver.tapCell(4, 1);
		assertEquals(CGameboardModel.MARBLE_UNPLAYABLE, driver.model().getMarbleState(4, 1));
	}

	@Test
	public void theClockRuns()
	{
		GameDriver driver = newFrenchGame();
		long lTime = driver.model().getScoreTime();
		driver.run(2);
		// The score time counts ticks, so two seconds add two seconds' worth of frames, within two
		// ticks.
		assertEquals(lTime + 2 * CMotion.MOTION_NB_FRAME_PER_SECOND, driver.model().getScoreTime(), 2);
	}

	@Test
	public void thePadMovesTheCursorAndItsCentreKeyPlaysLikeATap()
	{
		GameDriver driver = newFrenchGame();
		CGameboardModel model = driver.model();
		// Three up presses leave the cursor on (4, 2). Centre selects it, two down presses reach
		// (4, 4), and centre plays the jump.
		driver.keys(KeyEvent.KEYCODE_DPAD_UP, 3);
		assertEquals(4, model.getSelectionTileCol());
		assertEquals(2, model.getSelectionTileRow());
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		driver.keys(KeyEvent.KEYCODE_DPAD_DOWN, 2);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		driver.run(0.5);
		assertEquals(35, model.getNbMarbleLeft());
		assertEquals(CGameboardModel.MARBLE_NORMAL, model.getMarbleState(4, 4));
	}

	@Test
	public void aGameIsPlayedToItsEnd()
	{
		GameDriver driver = newFrenchGame();
		// Each jump removes a marble, so the loop ends after at most 35 jumps.
		while (driver.findJump() != null)
			driver.jump();
		assertNull(driver.findJump());
		driver.run(1);
		assertNotEquals("PARTY", driver.step());
		assertTrue(driver.step().equals("GAME_OVER") || driver.step().equals("CONGRATULATIONS"));
	}
}
