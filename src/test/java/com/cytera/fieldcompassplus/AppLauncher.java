package com.cytera.fieldcompassplus;

import android.graphics.Bitmap;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric, its host here, with steady sensor readings and one GPS
 * fix at -Dlat and -Dlon, prints the location panel's two lines and writes target/screen.png.
 * It asserts nothing, so the test run leaves it out; mvn test -Dtest=AppLauncher runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		// Without -Dlat or -Dlon the defaults are used. A value that is not a number throws
		// NumberFormatException.
		double latitude = Double.parseDouble(System.getProperty("lat", "51.4778"));
		double longitude = Double.parseDouble(System.getProperty("lon", "-0.0014"));
		FieldCompassPlusActivity activity = AppHarness.start(Collections.emptyMap()).get();
		// The heading is set before the screen is drawn.
		AppHarness.sense(activity, AppHarness.FLAT, AppHarness.TOP_EAST, 40);
		AppHarness.fix(activity, latitude, longitude);
		System.out.println("Location: " + activity.mLocationOne);
		System.out.println("          " + activity.mLocationTwo);
		View screen = activity.getWindow().getDecorView();
		// The target directory must exist, or FileOutputStream throws FileNotFoundException.
		File png = new File("target", "screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			AppHarness.draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
	}
}
