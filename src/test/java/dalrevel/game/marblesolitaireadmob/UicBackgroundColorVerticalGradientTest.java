/*
 * Checks the gradient's repaint flag. It is set before the first paint, stays clear when the same
 * colours are set again, and is set again only by a colour that differs.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UicBackgroundColorVerticalGradientTest
{
	@Test
	public void itAsksForARepaintUntilPaintedAndAgainOnlyWhenAColourChanges()
	{
		UicBackgroundColorVerticalGradient background = new UicBackgroundColorVerticalGradient();
		Canvas canvas = new Canvas(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
		background.setColors(Color.rgb(40, 40, 40), Color.rgb(80, 85, 80));
		assertTrue(background.mustBeRepainted());
		background.paint(canvas, 40, 60);
		assertFalse(background.mustBeRepainted());
		// Setting the same colours again leaves the flag clear.
		background.setColors(Color.rgb(40, 40, 40), Color.rgb(80, 85, 80));
		assertFalse(background.mustBeRepainted());
		background.setColors(Color.rgb(40, 40, 40), Color.rgb(0, 0, 0));
		assertTrue(background.mustBeRepainted());
		background.paint(canvas, 40, 60);
		assertFalse(background.mustBeRepainted());
	}
}
