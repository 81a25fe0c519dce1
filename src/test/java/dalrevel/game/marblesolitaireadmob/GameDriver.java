package dalrevel.game.marblesolitaireadmob;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
		return (CApplication)((ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	public View banner()
	{
		return ((ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
	}

	/** Lets the Activity's own tick run; the screen is drawn after each tick that invalidated it, as a display would. */
	public void run(double seconds)
	{
		long lTickMillis = 1000 / CMotion.MOTION_NB_FRAME_PER_SECOND;
		for (long lMillis = 0; lMillis < seconds * 1000; lMillis += lTickMillis)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lTickMillis));
			draw();
		}
	}

	/** Draws the screen when it was invalidated, and returns it. */
	public Bitmap draw()
	{
		View view = game();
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
		for (int nTick = 0; nTick < seconds * CMotion.MOTION_NB_FRAME_PER_SECOND && !step.equals(step()); nTick++)
			run(1.0 / CMotion.MOTION_NB_FRAME_PER_SECOND);
	}

	public String step()
	{
		return String.valueOf(field(game(), "_CurrentStep"));
	}

	public static Object field(Object object, String name)
	{
		try
		{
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
		game().dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, x, y, 0));
		game().dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Main menu item by the pad: down from no selection reaches the first enabled item. */
	public void chooseMenuItem(int downPresses)
	{
		runUntil("MAIN_MENU", 20);
		run(0.5);
		keys(KeyEvent.KEYCODE_DPAD_DOWN, downPresses);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		run(0.5);
	}
}
