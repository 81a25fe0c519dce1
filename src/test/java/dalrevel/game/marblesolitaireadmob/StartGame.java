/*
 * Launches the game, lets it tick for the number of seconds in the "seconds" system property, then
 * saves the screen as a PNG and prints the step it shows. Native graphics make the saved image
 * real pixels.
 */
package dalrevel.game.marblesolitaireadmob;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game with Robolectric as the host: mvn test -Dtest=StartGame [-Dseconds=N]. The
 * Activity's own tick runs for N seconds (20 by default, past the opening credits), then the
 * screen is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame
{
	@Test
	public void start() throws Exception
	{
		GameDriver driver = new GameDriver();
		// A missing property gives 20. A value that is not a number fails in parseDouble.
		driver.run(Double.parseDouble(System.getProperty("seconds", "20")));
		// Resolved against the working directory.
		File file = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream stream = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality argument of 100 has no effect.
			driver.draw().compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screen (" + driver.step() + ") written to " + file);
	}
}
