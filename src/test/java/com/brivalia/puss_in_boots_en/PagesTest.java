/*
 * Checks single page behaviours under Robolectric, mostly against read-to-me. It covers the story
 * book's text, narration, blue highlight and closing by button or Back; Stop, Play, taps and
 * leaving the app while read-to-me runs or waits; a page turn while a tap's step is pending; and
 * one screen configuration. Most cases open a page as the page before would, then run the clock
 * with idle or listen and check which page, if any, was started next.
 */
package com.brivalia.puss_in_boots_en;

import static com.brivalia.puss_in_boots_en.StoryHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	@Before
	public void host() throws Exception {
		prepare();
	}

	/** A page opened as the page before opens it, in read-to-me or not. */
	private static <T extends Activity> T page(Class<T> page, boolean reading) {
		return open(page, new Intent().putExtra("storyflag", reading).putExtra("lockflag", false));
	}

	private static void assertShownAndGone(Activity page, int shown, int gone) {
		assertEquals(View.VISIBLE, page.findViewById(shown).getVisibility());
		assertEquals(View.GONE, page.findViewById(gone).getVisibility());
	}

	@Test
	public void storyBookShowsTheTextsReadsThemTurnsThemBlueAndCloses() throws Exception {
		Activity page = page(Shot_20.class, false);
		tap(page.findViewById(R.id.btnStoryShow_20));
		// The pop-up is reached through the application's shadow, since it lives outside the
		// page's view tree.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(R.raw.shot_20, sound());
		TextView text = popup.getContentView().findViewById(R.id.tv_story_book_page1);
		assertEquals(((TextView) page.findViewById(R.id.shot_20_text1)).getText().toString(), text.getText().toString());
		int blue = 0;
		// The highlight comes from a java.util.Timer thread in real time, so each try sleeps and
		// then idles the main thread for up to 30 tries.
		for (int tick = 0; tick < 30 && blue == 0; tick++) {
			Thread.sleep(100);
			idle(100);
			Spanned shown = (Spanned) ((TextView) popup.getContentView().findViewById(R.id.tv_story_book_page1)).getText();
			for (ForegroundColorSpan span : shown.getSpans(0, shown.length(), ForegroundColorSpan.class)) {
				if (span.getForegroundColor() == Color.BLUE) {
					// Spans pile up, so the largest end among the blue ones is how far the text
					// has turned blue.
					blue = Math.max(blue, shown.getSpanEnd(span));
				}
			}
		}
		assertTrue(blue > 0);
		popup.getContentView().findViewById(R.id.btnCancel_story).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void leavingThePageDuringReadToMePausesItsSoundAndBringsPlayBack() {
		Activity page = page(Shot_30.class, true);
		assertShownAndGone(page, R.id.btnAutoStop_30, R.id.btnAutoPlay_30);
		// Pause followed by stop is how the app is left.
		controller(page).pause().stop();
		assertFalse(SingleTon.getInstance().mp.isPlaying());
		controller(page).start().resume();
		// Coming back offers Play, not Stop.
		assertShownAndGone(page, R.id.btnAutoPlay_30, R.id.btnAutoStop_30);
		// A full minute passes without a page turn, so read-to-me stayed off after the return.
		idle(60000);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void kingTapOnShot42StopsReadToMe() {
		Activity page = page(Shot_42.class, true);
		tap(page.findViewById(R.id.imgKing_42));
		// Any character tap during read-to-me must end it and offer Play.
		assertShownAndGone(page, R.id.btnAutoPlay_42, R.id.btnAutoStop_42);
		listen(page, 60000);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void horseTapOnShot70StopsReadToMeAndBringsPlayBack() {
		Activity page = page(Shot_70.class, true);
		tap(page.findViewById(R.id.btnHors_70));
		assertShownAndGone(page, R.id.btnAutoPlay_70, R.id.btnAutoStop_70);
		listen(page, 60000);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void readToMeOnShot91PlaysNarrationThreeToItsEnd() {
		Activity page = page(Shot_91.class, true);
		List<Integer> heard = listen(page, 60000);
		// Narration three comes after narration two in the order heard.
		assertTrue(heard.indexOf(R.raw.shot_91_2) < heard.indexOf(R.raw.shot_91_3));
		// Narration three's first and last places in heard are at least nine apart, so it keeps
		// sounding instead of being replaced at once.
		assertTrue(heard.lastIndexOf(R.raw.shot_91_3) - heard.indexOf(R.raw.shot_91_3) >= 9);
		assertEquals(Shot_92.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** How far the words of the story book's first text have turned blue. */
	private static int blueEnd(PopupWindow popup) {
		Spanned shown = (Spanned) ((TextView) popup.getContentView().findViewById(R.id.tv_story_book_page1)).getText();
		int blue = 0;
		for (ForegroundColorSpan span : shown.getSpans(0, shown.length(), ForegroundColorSpan.class)) {
			if (span.getForegroundColor() == Color.BLUE) {
				blue = Math.max(blue, shown.getSpanEnd(span));
			}
		}
		return blue;
	}

	@Test
	public void backClosesTheStoryBookAndStopsItsWordsTurningBlue() throws Exception {
		Activity page = page(Shot_20.class, false);
		tap(page.findViewById(R.id.btnStoryShow_20));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// 900 ms lets some of the first text turn blue before Back is pressed.
		Thread.sleep(900);
		idle(100);
		View window = popup.getContentView().getRootView();
		// Back is sent to the pop-up's own window, which takes it because the pop-up is focusable.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());
		// This wait lets any update already posted land before closedAt is read.
		Thread.sleep(500);
		idle(100);
		int closedAt = blueEnd(popup);
		assertTrue(closedAt > 0);
		// A further 1.3 s must not widen the blue, so the timer stopped with the pop-up.
		Thread.sleep(1300);
		idle(100);
		assertEquals(closedAt, blueEnd(popup));
	}

	@Test
	public void stopWhileReadToMeWaitsForItsNextStepKeepsThePageAndPlayGoesOn() {
		Activity page = page(Shot_120.class, true);
		// 2.5 s in, read-to-me sits between two steps when Stop is tapped.
		listen(page, 2500);
		tap(page.findViewById(R.id.btnAutoStop_120));
		// Twenty seconds pass without a page turn, so Stop held the chain.
		idle(20000);
		assertNull(shadowOf(page).getNextStartedActivity());
		tap(page.findViewById(R.id.btnAutoPlay_120));
		listen(page, 60000);
		assertEquals(Shot_121.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheAppWhileReadToMeWaitsForItsNextStepKeepsThePageAndBringsPlayBack() {
		Activity page = page(Shot_120.class, true);
		listen(page, 2500);
		controller(page).pause().stop();
		idle(20000);
		assertNull(shadowOf(page).getNextStartedActivity());
		controller(page).start().resume();
		assertShownAndGone(page, R.id.btnAutoPlay_120, R.id.btnAutoStop_120);
	}

	@Test
	public void turningThePageWhileATapWaitsForItsNextStepLeavesTheNewPageAlone() throws Exception {
		Activity page = page(Shot_110.class, false);
		tap(page.findViewById(R.id.imgCat_110));
		idle(500);
		// The swipe comes while the cat's line is still pending.
		swipe(page.findViewById(R.id.layout_shot_110), true);
		Activity next = openNext(page);
		int heard = sound();
		idle(5000);
		assertTrue(next instanceof Shot_115);
		// The sound on the new page stays the same for 5 s, so nothing left over from the old page
		// acted on it.
		assertEquals(heard, sound());
	}

	@Test
	public void playAfterStopDuringTheKingsOrTheMensLineOnShot90GoesOnToShot91() {
		for (int line : new int[] { R.raw.dialogue_shot_90_king1, R.raw.dialogue_shot_90_mowers1 }) {
			Activity page = page(Shot_90.class, true);
			// Waits up to 300 steps of 100 ms for the wanted line to start, then taps Stop and
			// Play right away.
			for (int t = 0; t < 300 && sound() != line; t++) {
				idle(100);
			}
			tap(page.findViewById(R.id.btnAutoStop_90));
			tap(page.findViewById(R.id.btnAutoPlay_90));
			listen(page, 60000);
			assertEquals(Shot_91.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
	public void catTapOnShot51PlaysItsLineOnAScreenThatItsTableDoesNotList() {
		Activity page = page(Shot_51.class, false);
		tap(page.findViewById(R.id.btnCat_51));
		assertEquals(R.raw.dialogue_shot_51_cat, sound());
	}
}
