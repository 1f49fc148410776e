package com.brivalia.puss_in_boots_en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Offers the full version. Yes asks the store to buy it and records the purchase when the store
 * answers paid; No, Back and a recorded purchase return to the page named by class_name.
 */
public class in_app extends Activity implements View.OnClickListener {
	// The item that Shot_100 checks before the pages after it open.
	private static final String FULL_VERSION = "com.brivalia.puss_in_boots_en.786";
	/**
	 * This is the page to return to. Only 100 opens a page; any other value, including the default
	 * 0, just closes this screen.
	 */
	private int class_name;
	private Boolean story_auto_flag = false, story_lock_flag = false;
	private DatabaseHandler dh;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_app);
		class_name = getIntent().getIntExtra("class_name", 0);
		story_auto_flag = getIntent().getBooleanExtra("storyflag", false);
		story_lock_flag = getIntent().getBooleanExtra("lockflag", false);
		dh = new DatabaseHandler(this);
		findViewById(R.id.btnYes).setOnClickListener(this);
		findViewById(R.id.btnNo).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnYes:
			// An unpaid answer records nothing and leaves the offer open.
			if (Store.purchase(FULL_VERSION)) {
				// The purchase is recorded before returning, so Shot_100 finds it when its swipe
				// checks.
				dh.addPurchasedItem(FULL_VERSION);
				backToPage();
			}
			break;
		case R.id.btnNo:
			backToPage();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backToPage();
	}

	private void backToPage() {
		finish();
		if (class_name == 100) {
			Intent page = new Intent(this, Shot_100.class);
			page.putExtra("storyflag", story_auto_flag);
			// The flags return unchanged, so Shot_100 keeps the mode it had before the offer.
			page.putExtra("lockflag", story_lock_flag);
			startActivity(page);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
	}
}
