/*
 * Exercises the board model on the French board: the opening position, the points dealt, a full
 * jump from selection to settling, a stuck marble and a jump settled by the next selection.
 * Coordinates are (col, row), and the centre is (4, 4).
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CGameboardModelTest
{
	private static CGameboardModel frenchBoard()
	{
		CGameboardModel model = new CGameboardModel();
		model.setGameRandom(CGameboardModel.GAMEBOARD_FRENCH);
		return model;
	}

	@Test
	public void aFreshBoardOffersFourJumpsIntoItsEmptyCentre()
	{
		CGameboardModel model = frenchBoard();
		// 36 marbles surround the empty centre, and four jumps lead into it, one from two cells
		// away on each side.
		assertEquals(36, model.getNbMarbleLeft());
		assertEquals(4, model.getNbPossibility());
		assertTrue(model.selectBall(4, 2));
		assertTrue(model.isPlayableMarbleTouched());
		assertEquals(CGameboardModel.TILE_SOURCE, model.getTileState(4, 2));
		assertEquals(CGameboardModel.TILE_DESTINATION, model.getTileState(4, 4));
		assertEquals(CGameboardModel.TILE_NOT_SELECTED, model.getTileState(4, 6));
	}

	@Test
	public void pointsAreDealtOnEveryMarble()
	{
		CGameboardModel model = frenchBoard();
		int nTotal = 0;
		for (int nRow = 1; nRow < 8; nRow++)
			for (int nCol = 1; nCol < 8; nCol++)
				if (model.getMarbleState(nCol, nRow) != CGameboardModel.MARBLE_REMOVED)
				{
					assertTrue(1 <= model.getMarbleScore(nCol, nRow) && model.getMarbleScore(nCol, nRow) <= 9);
					nTotal += model.getMarbleScore(nCol, nRow);
				}
		// Each marble holds 1 to 9 points, and the test expects the deal to sum to 122 whatever
		// the draw.
		assertEquals(122, nTotal);
	}

	@Test
	public void aJumpRemovesTheJumpedMarbleAndAddsItsPoints()
	{
		CGameboardModel model = frenchBoard();
		int nPoints = model.getMarbleScore(4, 3);
		int nMoved = model.getMarbleScore(4, 2);
		model.selectBall(4, 2);
		// (4, 6) is not two cells from (4, 2), so only (4, 4) is accepted as a destination.
		assertFalse(model.selectTile(4, 6));
		assertTrue(model.selectTile(4, 4));
		assertTrue(model.isDestinationTileTouched());
		assertEquals(CGameboardModel.MARBLE_MOVING, model.getMarbleState(4, 4));
		assertEquals(CGameboardModel.MARBLE_REMOVING, model.getMarbleState(4, 3));
		// The score takes the jumped marble's points as soon as the jump is chosen, before the
		// animations settle.
		assertEquals(nPoints, model.getScoreValue());
		model.setMarbleMotioned(true, 4, 4, true, 4, 3);
		assertEquals(CGameboardModel.MARBLE_NORMAL, model.getMarbleState(4, 4));
		assertEquals(CGameboardModel.MARBLE_REMOVED, model.getMarbleState(4, 3));
		assertEquals(CGameboardModel.MARBLE_REMOVED, model.getMarbleState(4, 2));
		// Settling empties the source and the jumped cell and carries the moved marble's points to
		// the destination.
		assertEquals(nMoved, model.getMarbleScore(4, 4));
		assertEquals(35, model.getNbMarbleLeft());
		assertEquals(CGameboardModel.TILE_NOT_SELECTED, model.getTileState(4, 2));
	}

	@Test
	public void aMarbleWithoutJumpIsUnplayableAndCannotMove()
	{
		CGameboardModel model = frenchBoard();
		assertTrue(model.selectBall(4, 1));
		assertTrue(model.isUnplayableMarbleTouched());
		// The unplayable flag answers true once, then clears.
		assertFalse(model.isUnplayableMarbleTouched());
		assertEquals(CGameboardModel.MARBLE_UNPLAYABLE, model.getMarbleState(4, 1));
		assertFalse(model.selectTile(4, 3));
		assertEquals(0, model.getScoreValue());
	}

	@Test
	public void aNewSelectionSettlesThePreviousJump()
	{
		CGameboardModel model = frenchBoard();
		model.selectBall(4, 2);
		model.selectTile(4, 4);
		// Selecting (2, 3) settles the pending jump without any setMarbleMotioned call, and (4,
		// 3), just emptied, becomes its destination over (3, 3).
		model.selectBall(2, 3);
		assertEquals(CGameboardModel.MARBLE_NORMAL, model.getMarbleState(4, 4));
		assertEquals(CGameboardModel.MARBLE_REMOVED, model.getMarbleState(4, 3));
		assertEquals(CGameboardModel.MARBLE_SELECTED, model.getMarbleState(2, 3));
		assertEquals(CGameboardModel.TILE_DESTINATION, model.getTileState(4, 3));
	}
}
