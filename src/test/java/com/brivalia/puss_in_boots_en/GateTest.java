/*
 * Checks the purchase gate at Shot_100. Without a purchase, a forward swipe or the end of
 * read-to-me opens in_app with class_name 100 and the page's flags. There, an unpaid Yes records
 * nothing and stays put, while No and Back return to Shot_100. A paid Yes records the item,
 * returns, and lets the next swipe reach Shot_110. The store goes back to unpaid after each test.
 */
package com.brivalia.puss_in_boots_en;

import static com.brivalia.puss_in_boots_en.StoryHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GateTest {
	private static final String FULL_VERSION = "com.brivalia.puss_in_boots_en.786";

	@Before
	public void host() throws Exception {
		prepare();
	}

	@After
	public void unpaid() {
		Store.setPaid(false);
	}

	private static Activity shot100(boolean reading) {
		// lockflag is always the opposite of storyflag, so each case has exactly one flag set.
		return open(Shot_100.class, new Intent().putExtra("storyflag", reading).putExtra("lockflag", !reading));
	}

	private static void assertOpened(Class<?> page, Intent intent) {
		assertEquals(page.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void withoutPurchaseTheSwipeOffersTheFullVersionAndAnUnpaidStoreRecordsNothing() throws Exception {
		Activity page = shot100(false);
		swipe(page.findViewById(R.id.layout_shot_100), true);
		Intent offered = shadowOf(page).peekNextStartedActivity();
		assertOpened(in_app.class, offered);
		assertEquals(100, offered.getIntExtra("class_name", 0));
		// The default of false means only a passed-on true can pass.
		assertTrue(offered.getBooleanExtra("lockflag", false));
		Activity offer = openNext(page);

		offer.findViewById(R.id.btnYes).performClick();
		// A new handler opens the same database by name, so it sees what in_app wrote.
		assertFalse(new DatabaseHandler(offer).isItemPurchased(FULL_VERSION));
		// An unpaid Yes opens no page at all.
		assertNull(shadowOf(offer).getNextStartedActivity());

		offer.findViewById(R.id.btnNo).performClick();
		Intent back = shadowOf(offer).getNextStartedActivity();
		assertOpened(Shot_100.class, back);
		assertTrue(back.getBooleanExtra("lockflag", false));
		// The default of true means only an extra passed as false can pass.
		assertFalse(back.getBooleanExtra("storyflag", true));

		offer = open(in_app.class, offered);
		offer.onBackPressed();
		assertOpened(Shot_100.class, shadowOf(offer).getNextStartedActivity());
	}

	@Test
	public void aPaidPurchaseIsRecordedAndOpensThePagesAfter100() throws Exception {
		Store.setPaid(true);
		Activity offer = open(in_app.class, new Intent().putExtra("class_name", 100));
		offer.findViewById(R.id.btnYes).performClick();
		DatabaseHandler purchases = new DatabaseHandler(offer);
		assertTrue(purchases.isItemPurchased(FULL_VERSION));
		// Lookup is by exact id, so a different id stays unbought.
		assertFalse(purchases.isItemPurchased("com.brivalia.puss_in_boots_en.787"));
		Activity page = openNext(offer);
		assertTrue(page instanceof Shot_100);
		swipe(page.findViewById(R.id.layout_shot_100), true);
		assertOpened(Shot_110.class, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void readToMeEndingOnShot100WithoutPurchaseOffersTheFullVersion() {
		Activity page = shot100(true);
		// Lets the whole read-to-me chain play out before looking at what opened.
		listen(page, 60000);
		Intent offered = shadowOf(page).getNextStartedActivity();
		assertOpened(in_app.class, offered);
		assertEquals(100, offered.getIntExtra("class_name", 0));
	}
}
