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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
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

	/**
	 * Readies the host for a run: Robolectric's MediaPlayer learns the length of every sound that
	 * the app ships, read from its WAV, and the screen's frames wait for the time that is let pass.
	 */
	public static void prepare() throws Exception {
		// With frames paused, animations move only when idle lets time pass, so runs repeat
		// exactly.
		ShadowChoreographer.setPaused(true);
		Context context = RuntimeEnvironment.getApplication();
		final Map<DataSource, ShadowMediaPlayer.MediaInfo> lengths = new HashMap<>();
		for (Field field : R.raw.class.getFields()) {
			// Every field of R.raw is a static int id, so no instance is needed.
			int id = field.getInt(null);
			int millis;
			try {
				millis = wavMillis(context, id);
			} catch (Resources.NotFoundException notShipped) {
				continue; // R.java names sounds of screens that are not part of this program
			}
			// This key must match the source the player is given. A sound the map lacks gets null
			// from the provider.
			lengths.put(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(millis, 0));
		}
		ShadowMediaPlayer.setMediaInfoProvider(lengths::get);
		// SingleTon is static state shared across tests; every run starts with isplaying at 0.
		SingleTon.getInstance().isplaying = 0;
		// This drops controllers of pages from earlier tests.
		shown.clear();
	}

	private static int wavMillis(Context context, int id) throws IOException {
		try (InputStream in = context.getResources().openRawResource(id)) {
			byte[] header = new byte[44];
			if (in.read(header) != 44) {
				throw new IOException("not a WAV: " + id);
			}
			// the data's size over the bytes a second, both from the WAV header
			return (int) (le(header, 40) * 1000L / le(header, 28));
		}
	}

	private static int le(byte[] b, int at) {
		// Little-endian: the & 0xff stops sign extension. For example, bytes 44 AC 00 00 give
		// 44100.
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
	}

	private static final Map<Activity, ActivityController<? extends Activity>> shown = new HashMap<>();

	/** Opens a page as the system does: created, started, resumed and shown. */
	public static <T extends Activity> T open(Class<T> page, Intent intent) {
		// setup runs create, start, postCreate and resume, then makes the page visible.
		ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
		shown.put(controller.get(), controller);
		return controller.get();
	}

	/** The controller that drives the page's life cycle, as the system does. */
	public static ActivityController<? extends Activity> controller(Activity page) {
		// This is null for a page not opened through open, or one already torn down by openNext.
		return shown.get(page);
	}

	/**
	 * Opens the page that the activity started last, with the intent it was given; a page that
	 * finished itself is first paused and destroyed, as the system does before the next one shows.
	 */
	public static Activity openNext(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (from.isFinishing() && shown.containsKey(from)) {
			// Only a finishing page is removed and destroyed; one still running stays shown.
			shown.remove(from).pause().stop().destroy();
		}
		if (intent == null) {
			return null;
		}
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** A finger's tap on the view. */
	public static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// The up comes 50 ms after the down at the same point, 20,20 inside the view. The idle
		// runs the click, which View posts rather than calls.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		idle(0);
	}

	/** A quick horizontal swipe across the view, right to left when forward. */
	public static void swipe(View view, boolean forward) {
		float from = forward ? 1000 : 200, to = forward ? 200 : 1000;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 360, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves, 25 ms apart, each 160 px on. Together with the up, the finger covers 800
			// px in 125 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 25 * i, MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 5, 360, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 125, MotionEvent.ACTION_UP, to, 360, 0));
		idle(0);
	}

	/** The sound that the shared player holds. */
	public static int sound() {
		return shadowOf(SingleTon.getInstance().mp).getSourceResId();
	}

	/**
	 * Lets read-to-me run until the page starts another, at most the given time; returns the sound
	 * heard in each tenth of a second.
	 */
	public static List<Integer> listen(Activity page, long millis) {
		List<Integer> heard = new ArrayList<>();
		// The sound is sampled before each 100 ms, so the first entry is the sound at the start;
		// there are at most millis/100 entries.
		for (long t = 0; t < millis && shadowOf(page).peekNextStartedActivity() == null; t += 100) {
			heard.add(sound());
			idle(100);
		}
		return heard;
	}

	/** Lets the given time pass on the main thread, running what falls due. */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
