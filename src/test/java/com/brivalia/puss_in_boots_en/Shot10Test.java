/*
 * Robolectric tests of the Shot_10 page, driven through StoryHost. Each test first runs prepare,
 * which gives the shared player its sound lengths and pauses frames. It then opens the page with
 * open and acts on it with tap, listen or idle. Finally it checks view visibility, the sound the
 * shared player holds, the next started activity, or the zoom that endScale reads from the scene's
 * animation.
 */
package com.brivalia.puss_in_boots_en;

import static com.brivalia.puss_in_boots_en.StoryHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Shot10Test {
	@Before
	public void sounds() throws Exception {
		prepare();
	}

	/** The scale at which the view's last animation leaves it. */
	static float endScale(View view) {
		Animation animation = view.getAnimation();
		Transformation end = new Transformation();
		// Giving the animation a size and a start time of 0, then asking for its transformation at
		// its own duration, yields the state it ends in. Entry 0 of the matrix values is the
		// horizontal scale, so a zoom to 1.3 reads back as 1.3.
		animation.initialize(100, 100, 100, 100);
		animation.setStartTime(0);
		animation.getTransformation(animation.getDuration(), end);
		float[] values = new float[9];
		end.getMatrix().getValues(values);
		return values[0];
	}

	@Test
	public void launcherOpensShot10WithSceneAndSound() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brivalia.puss_in_boots_en");
		// The intent comes from the package manager, so this test also shows that the launcher's
		// entry point opens Shot_10.
		Activity page = open(Shot_10.class, launch);
		assertNotNull(page.findViewById(R.id.layout_shot_10).getBackground());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnAutoPlay_10).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btnAutoStop_10).getVisibility());
		assertTrue(SingleTon.getInstance().mp.isPlaying());
		assertEquals(R.raw.opening_sound_10, sound());
	}

	@Test
	public void playReadsPage10ThroughItsCharactersAndTurnsToShot20() {
		Activity page = open(Shot_10.class, new Intent());
		tap(page.findViewById(R.id.btnAutoPlay_10));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnAutoStop_10).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btnAutoPlay_10).getVisibility());
		// Listening stops early once the page starts another activity; 30000 ms is only an upper
		// bound.
		List<Integer> heard = listen(page, 30000);
		// Sampling every 100 ms repeats each sound many times. LinkedHashSet drops the repeats and
		// keeps the order of first hearing, so this checks the sequence of distinct sounds.
		assertEquals(Arrays.asList(R.raw.play_sound, R.raw.shot_10_1, R.raw.shot_10_2, R.raw.dialogue_shot_10_cat,
				R.raw.wave_back_boy, R.raw.dialogue_shot_10_boy, R.raw.donkey, R.raw.squirrel),
				Arrays.asList(new LinkedHashSet<>(heard).toArray()));
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(Shot_20.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("storyflag", false));
	}

	@Test
	public void catTapPlaysItsLineZoomsInAndZoomsOutWhenTheLineEnds() {
		Activity page = open(Shot_10.class, new Intent());
		View scene = page.findViewById(R.id.layout_shot_10);
		tap(page.findViewById(R.id.img_Cat_0));
		assertEquals(R.raw.dialogue_shot_10_cat, sound());
		assertTrue(SingleTon.getInstance().mp.isPlaying());
		assertEquals(1.3f, endScale(scene), 0.001f);
		// After this wait the cat's line has ended, and the scene's last animation should return
		// it to scale 1.
		idle(1100);
		assertEquals(1f, endScale(scene), 0.001f);
	}
}
