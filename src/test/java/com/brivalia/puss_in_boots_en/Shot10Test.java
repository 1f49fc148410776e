package com.brivalia.puss_in_boots_en;

import static com.brivalia.puss_in_boots_en.StoryHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Shot10Test {
	@Before
	public void sounds() throws Exception {
		giveSoundLengths();
	}

	@Test
	public void launcherOpensShot10WithSceneAndSound() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brivalia.puss_in_boots_en");
		Activity page = open(Shot_10.class, launch);
		assertNotNull(page.findViewById(R.id.layout_shot_10).getBackground());
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnAutoPlay_10).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btnAutoStop_10).getVisibility());
		assertTrue(SingleTon.getInstance().mp.isPlaying());
		assertEquals(R.raw.opening_sound_10, shadowOf(SingleTon.getInstance().mp).getSourceResId());
	}
}
