/*
 * Shows one page of a picture-book story: a scene with a cat and a boy that zoom and animate when
 * tapped, a pop-up with the page text highlighted in step with narration, and swipes that move to
 * Shot_10 or Shot_30. All sound goes through the shared SingleTon player: each clip first releases
 * the previous one, stores the new player in obj.mp, sets isplaying to 1 and calls check() to hook
 * its completion. That completion listener drives both the zoom-back after a tap and the
 * read-to-me chain, whose later steps wait on delay_handler while animation_count orders them.
 * Lifecycle callbacks stop the chain, the highlight timer and the player when the page is left.
 */
package com.brivalia.puss_in_boots_en;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Touches on the scene, the buttons and both character images all go through onTouch into one
 * GestureDetector; only the pop-up's close button uses onClick.
 */
public class Shot_20 extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener {
	private View View_Layout_Shot_20;

	// story Page1
	private View popup_view;
	/**
	 * Holds popup_view, which is built once in setTextFont and shown again on each tap of the
	 * story button.
	 */
	PopupWindow popup_window;
	private LayoutInflater story_text__layout;
	private Button story_book_show, story_book_close;
	private TextView story_text_page1, story_text_page2;
	private ImageView story_page1_image, story_page2_image;

	// Animations
	private Animation zoomin, zoomout;
	private AnimationDrawable animation_cat_zoomin, animation_cat_zoomout,
			animation_boy_zoomin, animation_boy_zoomout, animation_cat_show,
			animation_boy_show;

	// Image Views
	private ImageView Image_Cat_View, Image_Boy_View;
	private Boolean text_flag = true;
	/**
	 * True while the scene is at normal scale, so the next cat or boy tap zooms in; false while
	 * zoomed, so the next tap zooms back out.
	 */
	private boolean Zoom_Activity_Flag = true;
	private SingleTon obj;
	/**
	 * Swipe limits are compared against raw pixel distances and pixels-per-second velocities from
	 * the fling events.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private GestureDetector gestureScanner;
	/**
	 * Holds every delayed read-to-me step, so clearing it is how the chain is cut off.
	 */
	private final android.os.Handler delay_handler = new android.os.Handler();
	private int device_width, device_height;
	private Boolean story_auto_flag = false;
	/**
	 * Step of the read-to-me chain, from 0 to 3; check() advances it on each clip completion.
	 */
	private int animation_count = 0;
	/**
	 * Passed on to the next page as "lockflag"; when it arrives true, the Play button is shown
	 * there.
	 */
	private Boolean story_lock_flag = false;
	private Button auto_play, auto_stop;
	/**
	 * Id of the last touched view; onSingleTapUp switches on it, because the detector's callbacks
	 * do not say which view was tapped.
	 */
	private int TouchId;
	/**
	 * Highlight timer; null whenever no highlighting runs, which lets timerStop be called
	 * repeatedly.
	 */
	private Timer time = null;
	/**
	 * Set just before leaving for another page so that onPause releases the player instead of only
	 * pausing it.
	 */
	private Boolean nextSlide = false;
	private int densityDpi;
	/**
	 * True only while the pop-up was opened by a tap, so onPause knows to close it.
	 */
	private Boolean popup_flag = false;
	/**
	 * Set when a tap zooms in, so the clip's completion listener zooms the scene back out.
	 */
	private Boolean cat_automatic_flag = false, boy_automatic_flag = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity itself is the listener, so onDown, onFling, onSingleTapUp and the others
		// below receive the detected gestures.
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_20);
		RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_20);
		layout_shot.setOnTouchListener(this);
		RelativeLayout layout_inner = (RelativeLayout) findViewById(R.id.layout_shot_20_inner);
		layout_inner.setOnTouchListener(this);
		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		View_Layout_Shot_20 = findViewById(R.id.layout_shot_20);
		Image_Cat_View = (ImageView) findViewById(R.id.img_Cat20_0);
		Image_Boy_View = (ImageView) findViewById(R.id.img_Boy20_0);

		zoomin = AnimationUtils.loadAnimation(Shot_20.this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(Shot_20.this, R.anim.zoomout);
		story_book_show = (Button) findViewById(R.id.btnStoryShow_20);
		story_book_show.setOnTouchListener(this);

		// Must run after setContentView, since it copies text from this layout, and after the
		// display size and density are read, since setTextImages places the pictures by them.
		setTextFont();

		findViewById(R.id.img_Boy20_0).setOnTouchListener(this);
		findViewById(R.id.img_Cat20_0).setOnTouchListener(this);

		auto_play = (Button) findViewById(R.id.btnAutoPlay_20);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_20);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		// Sing Ton
		obj = SingleTon.getInstance();
		// Runs after obj is assigned, because storyTextSound uses the shared player.
		checkAutoFields();
	}

	// On Resume Function
	protected void onResume() {
		super.onResume();
		// Each resume sets both images back to their resting frame.
		loadCat();
		loadBoy();
	}

	private void checkAutoFields() {
		// Relies on the starting intent having an extras bundle; a key it lacks reads as false.
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");
		if (story_auto_flag) {
			storyTextSound();
		}
		if (story_lock_flag) {
			auto_play.setVisibility(View.VISIBLE);
		}
		// The stop button replaces Play only when read-to-me is on.
		showStopButton();
	}

	private void showStopButton() {
		if (story_auto_flag) {
			auto_stop.setVisibility(View.VISIBLE);
			auto_play.setVisibility(View.GONE);
		}

	}

	private void showPlayButton() {
		if (story_auto_flag) {
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			// After stopping, the page counts as locked, so Play stays offered.
			story_lock_flag = true;
			auto_play.setVisibility(View.VISIBLE);
			auto_stop.setVisibility(View.GONE);
		}
	}

	private void changeStoryColor() {
		SpannableString span_Word1 = new SpannableString(
				((TextView) findViewById(R.id.shot_20_text1)).getText());
		final int len1 = ((TextView) findViewById(R.id.shot_20_text1))
				.getText().length();
		SpannableString span_Word2 = new SpannableString(
				((TextView) findViewById(R.id.shot_20_text2)).getText());
		final int len2 = ((TextView) findViewById(R.id.shot_20_text2))
				.getText().length();

		// A zero-length span leaves the text uncoloured, so each new opening starts from plain
		// text.
		span_Word1.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page1.setText(span_Word1);
		span_Word2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page2.setText(span_Word2);

		// Highlight the text five characters per tick, page 1 then page 2
		time = new Timer();
		// Example with a 12-character page 1: end goes 0, 5, 10, 15; at 15 it is clamped to 12,
		// the whole page turns blue, and end restarts at 0 for page 2 on the next tick. The timer
		// thread hands each tick to the UI thread, because only that thread may touch the views.
		// Earlier spans stay but are covered by the longer one.
		time.scheduleAtFixedRate(new TimerTask() {
			int end = 0;
			Boolean timer_flag = false, change_page_flag = false;

			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (!change_page_flag) {
							// Clamping keeps the span inside the text; a span past the end would
							// be out of range.
							if (end > len1) {
								end += len1 - end;
								change_page_flag = true;
							}
							span_Word1.setSpan(
									new ForegroundColorSpan(Color.BLUE), 0,
									end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(span_Word1);
							end += 5;
							if (change_page_flag) {
								end = 0;
							}
						} else {
							if (end > len2) {
								end += len2 - end;
								timer_flag = true;
							}
							span_Word2.setSpan(
									new ForegroundColorSpan(Color.BLUE), 0,
									end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page2.setText(span_Word2);
							end += 5;
							if (timer_flag) {
								// The last tick has coloured all of page 2, so the timer is
								// cancelled from within its own task.
								timerStop();
							}
						}
					}
				});
			}
		}, 0, 410);
	}

	// Set Story Book
	private void setTextFont() {
		story_text__layout = getLayoutInflater();
		final Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/himalaya.ttf");
		// The inflated view has no parent yet; it becomes the pop-up's content below.
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		story_text_page1 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page2);
		story_book_close = (Button) popup_view
				.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		story_text_page1.setText(((TextView) findViewById(R.id.shot_20_text1))
				.getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_20_text2))
				.getText());

		setTextImages();

		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		// Full width and content height; the last argument makes the window focusable, so it
		// receives Back.
		popup_window = new PopupWindow(popup_view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
	}

	private void setTextImages() {
		// Relative Layout
		RelativeLayout layout = (RelativeLayout) popup_view
				.findViewById(R.id.story_text_layout);

		int left1 = 0, top1 = 0, right1 = 0, bottom1 = 0, width1 = 0, height1 = 0;
		int left2 = 0, top2 = 0, right2 = 0, bottom2 = 0, width2 = 0, height2 = 0;
		// Create Dyanamic Imageview
		story_page1_image = new ImageView(this);
		story_page2_image = new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.boots_textimage_shoes_20));
		story_page2_image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.boots_textimage_cat_20));
		// Picture positions are looked up by exact screen width, height and density. Example:
		// 1280x720 at 320 dpi takes the first branch. A screen that matches no branch leaves every
		// value at 0, so both pictures get zero size at the top-left corner. Right and bottom
		// margins stay 0 in every case.
		if (device_width == 1280 || device_width == 1196) {
			if (device_height == 720 && (densityDpi >= 316 && densityDpi <= 320)) {
				left1 = 250;
				top1 = 330;
				left2 = 860;
				top2 = 310;
				width1 = 300;
				width2 = 230;
				height1 = 175;
				height2 = 200;
			} else if ((densityDpi >= 155 && densityDpi <= 180)
					|| (densityDpi >= 316 && densityDpi <= 320)) {
				left1 = 250;
				top1 = 320;
				left2 = 800;
				top2 = 320;
				width1 = 280;
				width2 = 212;
				height1 = 175;
				height2 = 200;
			}
		} else if (device_width == 1024) {
			if (device_height == 552) {
				left1 = 180;
				top1 = 280;
				left2 = 650;
				top2 = 280;
				width1 = 280;
				width2 = 212;
				height1 = 175;
				height2 = 200;
			}
		} else if (device_width == 1920) {
			if (densityDpi >= 470 && densityDpi <= 480) {
				left1 = 400;
				top1 = 500;
				left2 = 1300;
				top2 = 500;
				width1 = 400;
				width2 = 320;
				height1 = 240;
				height2 = 250;
			}
		} else if (device_width == 800) {
			if (densityDpi >= 230 && densityDpi <= 240) {
				left1 = 170;
				top1 = 250;
				left2 = 520;
				top2 = 230;
				width1 = 210;
				width2 = 180;
				height1 = 125;
				height2 = 150;
			}
		}

		// Add Imageview
		ViewGroup.MarginLayoutParams lm1 = new ViewGroup.MarginLayoutParams(width1, height1);
		ViewGroup.MarginLayoutParams lm2 = new ViewGroup.MarginLayoutParams(width2, height2);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(lm1);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(lm2);

		// Set Story images
		lp1.setMargins(left1, top1, right1, bottom1);
		lp2.setMargins(left2, top2, right2, bottom2);
		layout.addView(story_page1_image, lp1);
		layout.addView(story_page2_image, lp2);

	}

	// Load Cat
	private void loadCat() {
		// A single frame with one-shot play; starting and stopping at once just sets the resting
		// picture as the background.
		animation_cat_show = new AnimationDrawable();
		animation_cat_show.addFrame(getResources().getDrawable(
				R.drawable.shot_20_cat_0), 0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();
		animation_cat_show.stop();
	}

	@Override
	public void onBackPressed() {
		// Goes back to Shot_10 and passes only the read-to-me flag.
		super.onBackPressed();
		// Releases the shared player; isplaying = 1 lets onPause's release branch run too.
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent intent = new Intent(this, Shot_10.class);
		intent.putExtra("storyflag", story_auto_flag);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	// Load Boy
	private void loadBoy() {
		animation_boy_show = new AnimationDrawable();
		animation_boy_show.addFrame(getResources().getDrawable(
				R.drawable.shot_20_boy_0), 0);
		animation_boy_show.setOneShot(true);
		Image_Boy_View.setBackgroundDrawable(animation_boy_show);
		animation_boy_show.start();
		animation_boy_show.stop();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		// Detach drawable callbacks and remove all child views
		unbindDrawables(findViewById(R.id.layout_shot_20));
		// The zoom drawables stay null until the first tap, hence the null checks.
		System.gc();
		if (animation_cat_show != null) {
			memoryRelease(animation_cat_show);
		}
		if (animation_cat_zoomin != null) {
			memoryRelease(animation_cat_zoomin);
		}
		if (animation_cat_zoomout != null) {
			memoryRelease(animation_cat_zoomout);
		}
		if (animation_boy_show != null) {
			memoryRelease(animation_boy_show);
		}
		if (animation_boy_zoomin != null) {
			memoryRelease(animation_boy_zoomin);
		}
		if (animation_boy_zoomout != null) {
			memoryRelease(animation_boy_zoomout);
		}
		this.onLowMemory();
	}

	protected void onPause() {
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		// Turned off after showPlayButton, which only acts while the flag is still true.
		story_auto_flag = false;
		if (popup_flag) {
			timerStop();
			popup_window.dismiss();
			popup_flag = false;
		}
		// Only a player still marked active is touched: when leaving for another page it is
		// released and marked idle, otherwise it is paused.
		if (obj.isplaying == 1) {
			if (nextSlide) {
				obj.mp.release();
				obj.isplaying = 0;
			} else {
				obj.mp.pause();
			}
		}
	}

	// Recycle the Image
	public static void recycleImagesFromView(View view) {
		// Walks the tree depth-first and recycles the bitmap of each ImageView's foreground
		// drawable; backgrounds are not touched.
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();

			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmapDrawable.getBitmap().recycle();
			}
		}

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				recycleImagesFromView(viewGroup.getChildAt(i));
			}
		}
	}

	/**
	 * Detaches each frame and then the animation itself from its callback, so none of them keeps a
	 * reference back to a view.
	 */
	private void memoryRelease(AnimationDrawable ad) {
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}

	private void unbindDrawables(View view) {
		// Depth-first: each child is unbound before its parent empties itself with removeAllViews.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				unbindDrawables(viewGroup.getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		// The id is stored before the event is passed on, so onSingleTapUp sees the view that
		// received the gesture. Returning true keeps the rest of the gesture coming to this view.
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		return true;
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A fling that drifts more than 200 pixels vertically is ignored. Example: a drag from
			// x 600 to x 450 with 50 pixels of drift at -900 px/s is a right-to-left swipe and
			// opens Shot_30; the mirror swipe opens Shot_10.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Leaving the page: isplaying 1 together with nextSlide makes onPause release the
				// player.
				obj.releasePlayer();
				obj.isplaying = 1;
				nextSlide = true;
				finish();
				Intent intent = new Intent(this, Shot_30.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("storyflag", story_auto_flag);
				intent.putExtra("lockflag", story_lock_flag);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				obj.releasePlayer();
				obj.isplaying = 1;
				nextSlide = true;
				finish();
				Intent intent = new Intent(this, Shot_10.class);
				intent.putExtra("storyflag", story_auto_flag);
				intent.putExtra("lockflag", story_lock_flag);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			}
			Log.d("OnFling", "onFling function run");
		} catch (Exception e) {
			// nothing
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Narration for the page; its completion starts the read-to-me chain when that is on.
	 */
	private void storyTextSound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_20);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	public boolean onSingleTapUp(MotionEvent e) {
		// Every tap case first calls showPlayButton, which cancels a running read-to-me, before
		// acting.
		switch (TouchId) {
		case R.id.btnStoryShow_20:
			showPlayButton();
			story_auto_flag = false;
			View view = findViewById(R.id.btnStoryShow_20);
			// A second tap while the pop-up is open does nothing, so narration and highlighting do
			// not restart on top of themselves.
			if (!popup_window.isShowing()) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(view, Gravity.CENTER_HORIZONTAL
						| Gravity.CLIP_VERTICAL, 0, 15);
				storyTextSound();
				changeStoryColor();
				popup_flag = true;
			}
			break;
		case R.id.img_Boy20_0:
			showPlayButton();
			story_auto_flag = false;
			boyAnimation();
			break;
		case R.id.img_Cat20_0:
			showPlayButton();
			story_auto_flag = false;
			catAnimation();
			break;
		case R.id.btnAutoPlay_20:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			// Stepping back one lets the chain repeat the step it was stopped in. Example: stopped
			// at 2, it resumes at 1, so the completion below plays the boy step again.
			if (animation_count != 0) {
				animation_count--;
			}
			storyPlaySound();
			break;
		case R.id.btnAutoStop_20:
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			// Stop cuts the sound as well as the queued steps.
			obj.releasePlayer();
			obj.isplaying = 0;
			break;
		}
		return true;
	}

	// play Sound
	private void storyPlaySound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	// Cat Animation
	private void catAnimation() {
		// Zoom in: play the kitten sound, scale the whole scene to 130% around its centre, and
		// show the second cat frame; fill-after keeps the scale once the animation ends.
		if (Zoom_Activity_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.kitten);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			ScaleAnimation cat_anim = new ScaleAnimation(1, 1.3f, 1, 1.3f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			cat_anim.setDuration(1500);
			cat_anim.setFillAfter(true);
			View_Layout_Shot_20.startAnimation(cat_anim);
			// Cat zoomin
			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_20_cat_1), 300);
			animation_cat_zoomin.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
			animation_cat_zoomin.start();
			// cat_automatic_flag makes the kitten sound's completion call this method again, which
			// then takes the zoom-out branch.
			Zoom_Activity_Flag = false;
			cat_automatic_flag = true;
		} else {
			ScaleAnimation cat_animation = new ScaleAnimation(1.3f, 1, 1.3f, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			cat_animation.setDuration(1500);
			cat_animation.setFillAfter(true);
			View_Layout_Shot_20.startAnimation(cat_animation);
			// into Cat zoomout
			animation_cat_zoomout = new AnimationDrawable();
			animation_cat_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_20_cat_0), 300);
			animation_cat_zoomout.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
			animation_cat_zoomout.start();
			Zoom_Activity_Flag = true;
			cat_automatic_flag = false;
			boy_automatic_flag = false; // the boy shares the zoom, so his line no longer zooms back in
		}

	}

	// Boy Animation
	private void boyAnimation() {
		// Same pattern as the cat, with the boy's line and four 50 ms frames that alternate the
		// two boy pictures.
		if (Zoom_Activity_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),
					R.raw.dialogue_shot_20_boy);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			ScaleAnimation boy_animation = new ScaleAnimation(1f, 1.3f, 1f,
					1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			boy_animation.setDuration(1500);
			boy_animation.setFillAfter(true);
			View_Layout_Shot_20.startAnimation(boy_animation);
			animation_boy_zoomin = new AnimationDrawable();
			// Boy zoomin
			animation_boy_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_20_boy_1), 50);
			animation_boy_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_20_boy_0), 50);
			animation_boy_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_20_boy_1), 50);
			animation_boy_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_20_boy_0), 50);
			animation_boy_zoomin.setOneShot(true);
			Image_Boy_View.setBackgroundDrawable(animation_boy_zoomin);
			animation_boy_zoomin.start();
			Zoom_Activity_Flag = false;
			boy_automatic_flag = true;
		} else {
			ScaleAnimation boy_animation = new ScaleAnimation(1.3f, 1f, 1.3f,
					1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			boy_animation.setDuration(1500);
			boy_animation.setFillAfter(true);
			View_Layout_Shot_20.startAnimation(boy_animation);
			// into Boy zoomout
			animation_boy_zoomout = new AnimationDrawable();
			animation_boy_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_20_boy_1), 50);
			animation_boy_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_20_boy_0), 50);
			animation_boy_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_20_boy_1), 50);
			animation_boy_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_20_boy_0), 50);
			animation_boy_zoomout.setOneShot(true);
			Image_Boy_View.setBackgroundDrawable(animation_boy_zoomout);
			animation_boy_zoomout.start();
			Zoom_Activity_Flag = true;
			boy_automatic_flag = false;
			cat_automatic_flag = false; // nor does the cat's
			// In read-to-me, the boy zooming out leads to the cat's step three seconds later.
			if (story_auto_flag) {
				Runnable runable = new Runnable() {

					public void run() {
						catAnimation();
					}
				};
				delay_handler.postDelayed(runable, 3000);
			}
		}

	}

	/**
	 * End of the read-to-me chain: moves to Shot_30 and keeps read-to-me on there.
	 */
	private void sendRequest() {
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent intent = new Intent(this, Shot_30.class);
		intent.putExtra("storyflag", story_auto_flag);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	private void check() {
		// Each new player needs the listener again, so every clip start calls this.
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;
				// Manual taps: a finished clip zooms back out whichever character zoomed in.
				if (!story_auto_flag && cat_automatic_flag) {
					catAnimation();
				} else if (!story_auto_flag && boy_automatic_flag) {
					boyAnimation();
				}
				// Read-to-me chain, tracing from 0. Narration ends: 0 to 1, the boy zooms in with
				// his line. The line ends: 1 to 2, the boy zooms out and the cat step is queued
				// for 3 s. The kitten sound ends: 2 to 3 as below.
				if (story_auto_flag && animation_count == 0) {
					animation_count++;
					boyAnimation();
				} else if (story_auto_flag && animation_count == 1) {
					animation_count++;
					boyAnimation();
				} else if (story_auto_flag && animation_count == 2) {
					// 2.5 s later the cat zooms out, and 4.5 s after that the page advances.
					animation_count++;
					// Cat Animation
					Runnable runable = new Runnable() {

						public void run() {
							catAnimation();
							// Checked again at run time, because Stop or a tap may have changed
							// the flag during the wait.
							if (story_auto_flag && animation_count == 3) {
								Runnable runable = new Runnable() {

									public void run() {
										sendRequest();
									}
								};
								delay_handler.postDelayed(runable, 4500);
							}
						}
					};
					delay_handler.postDelayed(runable, 2500);
				}
			}
		});

	}

	/**
	 * Safe to call more than once: the first call cancels the timer and clears the field, so later
	 * calls do nothing.
	 */
	private void timerStop() {
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	public void onClick(View v) {
		// Closing by this button also stops the narration; the dismiss listener then calls
		// timerStop again, which finds nothing to stop.
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;
		}
	}
}
