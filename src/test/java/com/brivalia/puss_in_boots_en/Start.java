package com.brivalia.puss_in_boots_en;

import static com.brivalia.puss_in_boots_en.StoryHost.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, its host here, as a person opening it: the launcher activity
 * that the manifest names opens, and a picture of its screen is written to target/screen.png.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void openTheApp() throws Exception {
		prepare();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Opens whatever class the manifest's launcher intent names, so this follows a change of
		// start page.
		Activity page = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		// Frames are paused by prepare, so the screen only advances by the time let pass here.
		idle(2000);
		View screen = page.getWindow().getDecorView();
		// The decor view has been laid out by open, so its size is known here. A zero width or
		// height would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// This path is relative to the working directory. The target folder must already exist, or
		// the stream throws.
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(page.getClass().getSimpleName() + " is open; its screen is in " + file.getAbsolutePath());
	}
}
