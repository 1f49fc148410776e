package com.brivalia.puss_in_boots_en;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part in running the book under Robolectric: it tells Robolectric's MediaPlayer how
 * long each sound is, opens pages as the system would, and touches them as a reader does.
 */
public final class StoryHost {
	private StoryHost() {
	}

	/** Gives Robolectric's MediaPlayer the length of every sound that R.raw names, read from the WAV. */
	public static void giveSoundLengths() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final Map<DataSource, ShadowMediaPlayer.MediaInfo> lengths = new HashMap<>();
		for (Field field : R.raw.class.getFields()) {
			int id = field.getInt(null);
			int millis;
			try {
				millis = wavMillis(context, id);
			} catch (Resources.NotFoundException notShipped) {
				continue; // R.java names sounds of screens that are not part of this program
			}
			lengths.put(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(millis, 0));
		}
		ShadowMediaPlayer.setMediaInfoProvider(lengths::get);
		SingleTon.getInstance().isplaying = 0;
	}

	private static int wavMillis(Context context, int id) throws IOException {
		try (InputStream in = context.getResources().openRawResource(id)) {
			byte[] header = new byte[44];
			if (in.read(header) != 44) {
				throw new IOException("not a WAV: " + id);
			}
			int rate = le(header, 24), bytesPerSecond = le(header, 28), data = le(header, 40);
			return rate == 0 ? 0 : (int) (data * 1000L / bytesPerSecond);
		}
	}

	private static int le(byte[] b, int at) {
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
	}

	/** Opens a page as the system does: created, started, resumed and shown. */
	public static <T extends Activity> T open(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** Opens the page that the activity started last, with the intent it was given. */
	public static Activity openNext(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** A finger's tap on the view. */
	public static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		idle(0);
	}

	/** A quick horizontal swipe across the view, right to left when forward. */
	public static void swipe(View view, boolean forward) {
		float from = forward ? 1000 : 200, to = forward ? 200 : 1000;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 360, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 25 * i, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 5, 360, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 125, MotionEvent.ACTION_UP, to, 360, 0));
		idle(0);
	}

	/** Lets the given time pass on the main thread, running what falls due. */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
