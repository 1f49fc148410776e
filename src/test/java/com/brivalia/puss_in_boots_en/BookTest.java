/*
 * Drives the whole book through the StoryHost helpers under Robolectric. One test swipes forward
 * from Shot_10 through every page in PAGES to TheEnd. On each page it checks the scene background
 * and the sound, checks that a backward swipe and Back both aim at the page before, and at
 * Shot_100 passes the offer only with a paid store. The other test runs read-to-me on Shot_150 to
 * TheEnd and restarts from its button.
 */
package com.brivalia.puss_in_boots_en;

import static com.brivalia.puss_in_boots_en.StoryHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookTest {
	/**
	 * Page numbers in reading order; each number names a Shot_n class and a layout_shot_n view.
	 */
	private static final List<Integer> PAGES = Arrays.asList(10, 20, 30, 40, 41, 42, 50, 51, 60, 70, 80,
			90, 91, 92, 100, 110, 115, 120, 121, 130, 140, 150);

	@Before
	public void sounds() throws Exception {
		prepare();
	}

	@After
	public void unpaid() {
		Store.setPaid(false);
	}

	private static View scene(Activity page, int n) {
		// Looks the scene up by its resource name, because each page's id is different.
		return page.findViewById(page.getResources().getIdentifier("layout_shot_" + n, "id", page.getPackageName()));
	}

	@Test
	public void swipesTurnEveryPageFromShot10ToTheEndAndBack() throws Exception {
		Activity page = open(Shot_10.class, new Intent());
		Intent opened = null;
		for (int i = 0; i < PAGES.size(); i++) {
			int n = PAGES.get(i);
			assertEquals("Shot_" + n, page.getClass().getSimpleName());
			assertNotNull(scene(page, n).getBackground());
			// Every page except Shot_20 must already be playing a sound when it opens.
			assertTrue(SingleTon.getInstance().mp.isPlaying() || n == 20);
			if (i > 0) {
				// a left-to-right swipe and Back each open the page before
				swipe(scene(page, n), false);
				// substring(1) drops the leading dot of the short class name.
				assertEquals("Shot_" + PAGES.get(i - 1), shadowOf(page).getNextStartedActivity().getComponent().getShortClassName().substring(1));
				// A fresh copy is opened from the intent that opened this page, so Back is tried
				// on a page that no swipe has touched.
				Activity again = open(page.getClass(), opened);
				again.onBackPressed();
				assertEquals("Shot_" + PAGES.get(i - 1), shadowOf(again).getNextStartedActivity().getComponent().getShortClassName().substring(1));
				page = open(page.getClass(), opened);
			}
			// At Shot_100 the first forward swipe leads to the offer; a paid Yes returns to
			// Shot_100, whose next swipe then goes on.
			if (n == 100) {
				swipe(scene(page, n), true);
				Activity offer = openNext(page);
				assertTrue(offer instanceof in_app);
				Store.setPaid(true);
				offer.findViewById(R.id.btnYes).performClick();
				page = openNext(offer);
			}
			swipe(scene(page, n), true);
			// Peeking keeps the intent for openNext and saves it to reopen the next page.
			opened = shadowOf(page).peekNextStartedActivity();
			page = openNext(page);
		}
		assertTrue(page instanceof TheEnd);
	}

	@Test
	public void readToMeOnShot150EndsAtTheEndWhoseButtonStartsTheStoryAgain() throws Exception {
		Activity page = open(Shot_150.class, new Intent().putExtra("storyflag", true).putExtra("lockflag", false));
		listen(page, 60000);
		Activity end = openNext(page);
		assertTrue(end instanceof TheEnd);
		end.findViewById(R.id.btnEndSlide).performClick();
		assertTrue(openNext(end) instanceof Shot_10);
	}
}
