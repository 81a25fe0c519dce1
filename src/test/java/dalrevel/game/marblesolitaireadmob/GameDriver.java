/*
 * Plays the game through Robolectric by the same routes a player would use, and reads its private
 * state for assertions. The constructor launches CMainActivity. After that, run advances the
 * paused main looper one game tick at a time and paints the screen after each tick. key and tap
 * send input to the Activity or to the game view. field reaches the step, the board model and the
 * painted cell rectangles by reflection. The helpers build on one another: chooseMenuItem,
 * openGameboardSelection and startFrenchGame carry a test from launch to a game, and findJump with
 * jump plays moves.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the running game as a player would: launch, the Activity's own tick, keys and taps.
 */
public class GameDriver
{
	public final ActivityController<CMainActivity> controller;
	public final CMainActivity activity;
	/**
	 * Reused between draws and recreated only when the game view's size changes, so a rotation
	 * gets a bitmap of the new size.
	 */
	private Bitmap screen = null;

	public GameDriver()
	{
		controller = Robolectric.buildActivity(CMainActivity.class).setup();
		activity = controller.get();
	}

	public static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public CApplication game()
	{
		// Assumes the content frame holds one ViewGroup whose child 0 is the game view and whose
		// child 1 is the banner.
		return (CApplication)((ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	public View banner()
	{
		return ((ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	/** Lets the Activity's own tick run; the screen is drawn after each tick that invalidated it, as a display would. */
	public void run(double seconds)
	{
		// Integer division truncates the tick. At 30 frames per second it is 33 ms, and run(0.5)
		// then makes 16 ticks (0 to 495 ms).
		long lTickMillis = 1000 / CMotion.MOTION_NB_FRAME_PER_SECOND;
		for (long lMillis = 0; lMillis < seconds * 1000; lMillis += lTickMillis)
		{
			// Advances the paused looper's clock, so every callback due within the tick runs, the
			// game's own tick included.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lTickMillis));
			draw();
		}
	}

	/** Draws the screen when it was invalidated, and returns it. */
	public Bitmap draw()
	{
		View view = game();
		// A new or resized bitmap is always painted. An existing one is repainted only when the
		// view is dirty, which leaves the last frame in place.
		if ((screen == null) || (screen.getWidth() != view.getWidth()) || (screen.getHeight() != view.getHeight()))
			screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		else if (!view.isDirty())
			return screen;
		view.draw(new Canvas(screen));
		return screen;
	}

	/** Lets the tick run until the game reaches the step, for at most the given seconds. */
	public void runUntil(String step, double seconds)
	{
		// The step is checked before each tick. On timeout it returns quietly, so callers assert
		// the step themselves.
		for (int nTick = 0; nTick < seconds * CMotion.MOTION_NB_FRAME_PER_SECOND && !step.equals(step()); nTick++)
			run(1.0 / CMotion.MOTION_NB_FRAME_PER_SECOND);
	}

	public String step()
	{
		// String.valueOf turns an enum constant into its name and a null into "null".
		return String.valueOf(field(game(), "_CurrentStep"));
	}

	public static Object field(Object object, String name)
	{
		try
		{
			// getDeclaredField sees only fields declared by the object's own class, not inherited
			// ones. Any reflection failure becomes an AssertionError, which fails the test.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	public void key(int keyCode)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	public void keys(int keyCode, int times)
	{
		for (int nKey = 0; nKey < times; nKey++)
			key(keyCode);
	}

	public void tap(float x, float y)
	{
		long lNow = SystemClock.uptimeMillis();
		// Down and up land on the same point 50 ms apart and go straight to the game view,
		// bypassing the Activity.
		game().dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, x, y, 0));
		game().dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	public CGameboardModel model()
	{
		return (CGameboardModel)field(field(game(), "_Gameboard"), "_Model");
	}

	/** Taps the middle of a board cell, where the game screen last painted it. */
	public void tapCell(int col, int row)
	{
		// The painted cells are indexed [row][col], the reverse of this method's arguments.
		RectF cell = ((RectF[][])field(field(field(game(), "_Gameboard"), "_View"), "_DspCells"))[row][col];
		tap(cell.centerX(), cell.centerY());
	}

	/** Finds a jump on the board as a player sees it: {fromCol, fromRow, toCol, toRow}, or null. */
	public int[] findJump()
	{
		CGameboardModel model = model();
		int[][] directions = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
		// Scans cells 1 to 7 in row order, trying up, down, left and right. A jump needs a normal
		// marble, a middle that is not removed, a destination tile that exists and a destination
		// with no marble. The first match wins.
		for (int nRow = 1; nRow < 8; nRow++)
			for (int nCol = 1; nCol < 8; nCol++)
				for (int[] d : directions)
					if ((model.getMarbleState(nCol, nRow) == CGameboardModel.MARBLE_NORMAL)
						&& (model.getMarbleState(nCol + d[0], nRow + d[1]) != CGameboardModel.MARBLE_REMOVED)
						&& (model.getTileState(nCol + 2 * d[0], nRow + 2 * d[1]) != CGameboardModel.TILE_REMOVED)
						&& (model.getMarbleState(nCol + 2 * d[0], nRow + 2 * d[1]) == CGameboardModel.MARBLE_REMOVED))
						return new int[] {nCol, nRow, nCol + 2 * d[0], nRow + 2 * d[1]};
		return null;
	}

	/** Taps a marble that can jump, then its destination, and lets the animation run. */
	public void jump()
	{
		// Precondition: a jump must exist, because findJump returns null otherwise.
		int[] jump = findJump();
		tapCell(jump[0], jump[1]);
		tapCell(jump[2], jump[3]);
		run(0.5);
	}

	/** New game from the main menu, to the gameboard selection. */
	public void openGameboardSelection()
	{
		// With nothing on hold, Resume is disabled, so one down press reaches New game.
		chooseMenuItem(1);
		runUntil("GAMEBOARD_SELECTION", 2);
		run(0.5);
	}

	/** The French board, the first one, chosen with the pad in the gameboard selection. */
	public void startFrenchGame()
	{
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		runUntil("PARTY", 2);
		run(1);
	}

	/** Main menu item by the pad: down from no selection reaches the first enabled item. */
	public void chooseMenuItem(int downPresses)
	{
		// Twenty seconds covers the opening credits. The half second lets the menu settle before
		// it takes keys.
		runUntil("MAIN_MENU", 20);
		run(0.5);
		keys(KeyEvent.KEYCODE_DPAD_DOWN, downPresses);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		run(0.5);
	}
}
