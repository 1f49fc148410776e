package com.brivalia.puss_in_boots_en;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers every
 * purchase unpaid; only a test's own call to setPaid makes it answer paid.
 */
public final class Store {
	private static boolean paid = false;

	private Store() {
	}

	/** Asks the store to buy the item; true when the store answers that it is paid. */
	public static boolean purchase(String itemId) {
		return paid;
	}

	/** For tests only: how the store answers the next purchases. */
	public static void setPaid(boolean answer) {
		paid = answer;
	}
}
