/*
 * Sets the end layout and listens only to btnEndSlide; a click on it finishes this screen, then
 * Shot_10 opens with the same left slide used for forward page turns.
 */
package com.brivalia.puss_in_boots_en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The end slide after Shot_150; its button starts the story again at Shot_10.
 */
public class TheEnd extends Activity implements View.OnClickListener {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.end_slides);
		findViewById(R.id.btnEndSlide).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnEndSlide) {
			finish();
			startActivity(new Intent(this, Shot_10.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
}
