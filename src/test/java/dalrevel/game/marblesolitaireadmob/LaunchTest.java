/*
 * Covers launch: the opening credits hand over to the main menu. The loading text is laid out
 * again for a rotated screen. The neon ray effects keep moving when restarted while earlier rays
 * are still ending.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void openingCreditsLeadToTheMainMenu()
	{
		GameDriver driver = new GameDriver();
		assertEquals("OPENING_CREDITS", driver.step());
		// The opening credits may take up to 30 seconds of ticks.
		driver.runUntil("MAIN_MENU", 30);
		assertEquals("MAIN_MENU", driver.step());
	}

	/** Width of the loading text, as laid out for the screen it was last painted on. */
	private static double loadingTextWidth(GameDriver driver)
	{
		// Three seconds of ticks make sure the text has been painted and therefore laid out.
		driver.run(3);
		Object text = GameDriver.field(GameDriver.field(driver.game(), "_OpeningCredits"), "mLoadingText");
		return ((UiTextLayout)GameDriver.field(text, "mLayout")).getInnerFrameWidth();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theLoadingTextIsLaidOutAgainAtTheFontSizeOfARotatedScreen()
	{
		GameDriver driver = new GameDriver();
		loadingTextWidth(driver);
		RuntimeEnvironment.setQualifiers("+land");
		// Passes the landscape configuration that the "+land" qualifier added to the running
		// Activity.
		driver.controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		double dRotated = loadingTextWidth(driver);
		// A fresh launch now starts in landscape, so its width is the reference, within 0.01.
		assertEquals(loadingTextWidth(new GameDriver()), dRotated, 0.01);
	}

	@Test
	public void raysStartedAgainWhileEarlierOnesAreStillEndingKeepMoving()
	{
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		UicLightTubeBackgroundNeonRays back = new UicLightTubeBackgroundNeonRays();
		UicLightTubeForegroundNeonRays front = new UicLightTubeForegroundNeonRays();
		back.setBounds(0, 0, 1, 1);
		front.setBounds(0, 0, 1, 1);
		// Rays start at tick 0, end at tick 40 and start again at tick 60. After 400 ticks the
		// background holds 40 rays and the foreground 30.
		for (int nTick = 0; nTick < 400; nTick++)
		{
			if (nTick == 0 || nTick == 60)
			{
				back.startMotion();
				front.startMotion();
			}
			else if (nTick == 40)
			{
				back.endMotion();
				front.endMotion();
			}
			// Ending rays from the first run report their end while the second run moves them
			back.motion(1);
			front.motion(1);
			back.paint(canvas, 100, 100);
			front.paint(canvas, 100, 100);
		}
		assertEquals(40, ((List<?>)GameDriver.field(back, "mRays")).size());
		assertEquals(30, ((List<?>)GameDriver.field(front, "mRays")).size());
	}
}
