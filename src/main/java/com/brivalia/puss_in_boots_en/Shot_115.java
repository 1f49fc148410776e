/*
 * Runs one page of an illustrated story. The page shows a scene whose cat and man can be tapped
 * for lines of dialogue, can zoom the scene, opens a pop-up whose text is highlighted in step with
 * narration, and turns to the previous or next page on a horizontal swipe. All audio goes through
 * the single player held by SingleTon, so each new sound releases the old player, starts its own
 * and then calls check() to attach the completion listener that decides what happens next. In
 * read-to-me mode that listener walks animation_count through the narration, the cat zoom and the
 * man's line, then moves on to the next page. The mode and a lock flag arrive, and are passed on,
 * as the intent extras storyflag and lockflag.
 */
package com.brivalia.puss_in_boots_en;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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
 * The activity is its own gesture, touch and click listener; taps and flings on the scene views
 * are told apart by the gesture detector, not by per-view click handlers.
 */
public class Shot_115 extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener, View.OnClickListener {

	private Button story_book_show, story_book_close, auto_play, auto_stop;
	private ImageView story_page1_image, Image_Cat_View;
	private TextView story_text_page1, story_text_page2;
	private LayoutInflater story_text__layout;
	private View popup_view, View_Layout_Shot_115;
	private SingleTon singleton;
	private int TouchId, device_width, device_height, densityDpi;
	PopupWindow popup_window;
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
	private Animation zoomin, zoomout;
	private Boolean text_flag = true;
	/**
	 * True while the scene is at normal size, so the next cat step zooms in; false once zoomed, so
	 * the next one zooms back out.
	 */
	private boolean Zoom_Activity_Flag = true;
	/**
	 * Read-to-me is on; completions in check() advance the chain only while this is true.
	 */
	private Boolean story_auto_flag = false;
	/**
	 * Counts the read-to-me steps already started from completions; the value seen by the next
	 * completion picks the step, from 0 for the second narration up to 3 for the move to the next
	 * page.
	 */
	private int animation_count = 0;
	/**
	 * When set on entry, Play is shown; it is handed on to the neighbouring pages as lockflag.
	 */
	private Boolean story_lock_flag = false;
	/**
	 * Timer for the text highlight; it is null whenever no highlight is running, which timerStop
	 * relies on.
	 */
	private Timer time = null;
	/**
	 * nextSlide marks that this page is being left for another, so onPause releases the player
	 * instead of pausing it; popup_flag makes onPause close the text pop-up.
	 */
	private Boolean nextSlide = false, popup_flag = false;
	/**
	 * Highlight tick in milliseconds, and also the amount added to the elapsed-time count on each
	 * tick.
	 */
	private int timedelay = 400;
	/**
	 * Set while the scene is zoomed in by a cat tap, so the end of the cat's line zooms the scene
	 * back out.
	 */
	private Boolean cat_automatic_flag = false;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The detector is created with this activity as listener; all touch listeners below
		// forward to it, and TouchId records which view was touched for onSingleTapUp.
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_115);
		RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_115);
		layout_shot.setOnTouchListener(this);

		View_Layout_Shot_115 = findViewById(R.id.layout_shot_115);

		Image_Cat_View = (ImageView) findViewById(R.id.imgCat_115);

		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		densityDpi = dm.densityDpi;

		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

		findViewById(R.id.imgCat_115).setOnTouchListener(this);
		findViewById(R.id.imgMan_115).setOnTouchListener(this);

		story_book_show = (Button) findViewById(R.id.btnStoryShow_115);
		story_book_show.setOnTouchListener(this);

		auto_play = (Button) findViewById(R.id.btnAutoPlay_115);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_115);

		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);

		setTextFont();

		singleton = SingleTon.getInstance();

		startBackGroundSound();

		checkAutoFields();

	}

	private void checkAutoFields() {

		// Both extras come from the page that started this one; Bundle.getBoolean reads a missing
		// key as false.
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");

		// The narration starts at once, replacing the background sound started just before, and
		// its completion begins the chain in check().
		if (story_auto_flag) {
			storyTextSound1();
		}

		if (story_lock_flag) {
			auto_play.setVisibility(View.VISIBLE);
		}

		// Runs last so that, with both flags set, Stop wins and the Play made visible above is
		// hidden again.
		showStopButton();

	}

	/**
	 * Acts only in read-to-me mode; otherwise the buttons keep their current visibility.
	 */
	private void showStopButton() {
		if (story_auto_flag) {
			auto_stop.setVisibility(View.VISIBLE);
			auto_play.setVisibility(View.GONE);

		}
	}

	/**
	 * Does nothing unless read-to-me is on, so callers must call it before they clear
	 * story_auto_flag, as onPause and onSingleTapUp do.
	 */
	private void showPlayButton() {
		if (story_auto_flag) {
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag = true;
			auto_play.setVisibility(View.VISIBLE);
			auto_stop.setVisibility(View.GONE);
		}
	}

	/**
	 * Highlights the pop-up text in blue, growing from the start of page 1 and then of page 2, on
	 * a tick every timedelay milliseconds. The work is posted to the UI thread because a TimerTask
	 * runs on the timer's own thread. About 15 s in, it starts the second narration and grows the
	 * highlight by 6 characters a tick instead of 5.
	 */
	private void changeStoryColor() {

		final SpannableString spanWord = new SpannableString(
				((TextView) findViewById(R.id.shot_115_text1)).getText());
		final int len1 = ((TextView) findViewById(R.id.shot_115_text1))
				.getText().length();
		final SpannableString spanWord2 = new SpannableString(
				((TextView) findViewById(R.id.shot_115_text2)).getText());
		final int len2 = ((TextView) findViewById(R.id.shot_115_text2))
				.getText().length();

		// Zero-length spans leave both pages unhighlighted before the first tick.
		spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page1.setText(spanWord);

		spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page2.setText(spanWord2);

		time = new Timer();
		time.scheduleAtFixedRate(new TimerTask() {
			// State kept across ticks: end is the highlighted length on the current page and words
			// the growth per tick.
			int end = 0, words = 5;
			Boolean timer_flag = false, change_page_flag = false, sound_flag = true;
			float time_count = 0.108f, stop_time = 15000;

			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (change_page_flag == false) {
							// Past the end, the length is clamped to the page length and the page
							// is marked done. For example, with len1 = 12 the lengths go 0, 5, 10,
							// then 15 becomes 12.
							if (end > len1) {
								end = end + (len1 - end);
								change_page_flag = true;
							}
							spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
									end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							end = end + words;

							// After page 1 is fully shown, page 2 starts from an empty highlight
							// on the next tick.
							if (change_page_flag) {
								end = 0;
							}

						} else {

							if (end > len2) {
								end = end + (len2 - end);
								timer_flag = true;
							}
							spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE),
									0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page2.setText(spanWord2);
							end = end + words;

							// Once page 2 is fully highlighted the timer is cancelled and no
							// further ticks run.
							if (timer_flag) {
								timerStop();
							}

						}

						// time_count starts at 0.108 and grows by 400 per tick, so it first
						// exceeds 15000 on the 39th tick, 15.2 s after the start. The second
						// narration then plays once and the highlight grows by 6 a tick.
						if (sound_flag) {

							if (time_count > stop_time) {
								words = 6;
								sound_flag = false;
								storyTextSound2();
							} else {
								time_count = time_count + timedelay;
							}

						}

					}
				});

			}
		}, 0, timedelay);

	}

	/**
	 * Cancelling sets time to null, so a second call does nothing.
	 */
	private void timerStop() {
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	@Override
	public void onClick(View v) {

		// The pop-up's close button stops both the highlight and the narration.
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();

			singleton.releasePlayer();
			singleton.isplaying = 0;

			popup_window.dismiss();
			popup_flag = true;

		}

	}

	/**
	 * Plays the short sound that opens read-to-me; its completion in check() runs the step chosen
	 * by animation_count.
	 */
	private void storyPlaySound() {
		singleton.releasePlayer();
		singleton.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		singleton.mp.start();
		singleton.isplaying = 1;
		check();
	}

	/**
	 * Adds the page picture to the pop-up, sized and placed in pixels from a table of screen
	 * widths, heights and densities. Screens not in the table keep every value at zero, which
	 * gives a picture of zero size at the top-left corner. For example, a 1280 by 720 screen at
	 * 320 dpi gets a 465 by 350 picture placed 772 px from the left and 165 px from the top.
	 */
	private void setTextImages() {

		int left = 0, top = 0, right = 0, bottom = 0, width = 0, height = 0;

		RelativeLayout layout = (RelativeLayout) popup_view
				.findViewById(R.id.story_text_layout);

		story_page1_image = new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shot_115_textimage_115));

		if (device_width == 1196) {

			if (densityDpi >= 316 && densityDpi <= 320) {
				left = 700;
				top = 158;
				width = 460;
				height = 351;
			}

		} else if (device_width == 1280) {

			if (device_height == 720 && densityDpi >= 310 && densityDpi <= 320) {
				left = 772;
				top = 165;
				width = 465;
				height = 350;
			} else if (densityDpi >= 155 && densityDpi <= 180) {
				left = 742;
				top = 158;
				width = 495;
				height = 351;
			}

		} else if (device_width == 1024) {

			if (device_height == 552) {
				left = 580;
				top = 168;
				width = 410;
				height = 280;
			}

		}

		// These widths differ from those above, so at most one branch across the two chains sets
		// the values.
		if (device_width == 1920) {

			if (densityDpi >= 470 && densityDpi <= 480) {
				left = 1200;
				top = 250;
				width = 650;
				height = 470;
			}

		} else if (device_width == 800) {

			if (densityDpi >= 230 && densityDpi <= 240) {
				left = 455;
				top = 138;
				width = 320;
				height = 270;
			}

		}

		// right and bottom stay zero for every screen.
		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(width, height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				marginParams);
		layoutParams.setMargins(left, top, right, bottom);

		layout.addView(story_page1_image, layoutParams);

	}

	/**
	 * Builds the text pop-up once at start-up. It inflates the pop-up layout, copies both pages of
	 * text from the scene layout's text views, adds the picture and sets the font. The pop-up is
	 * created focusable through the last constructor argument.
	 */
	private void setTextFont() {

		story_text__layout = getLayoutInflater();
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/himalaya.ttf");

		popup_view = story_text__layout.inflate(R.layout.story_book_text,
				null);

		story_text_page1 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page2);

		story_book_close = (Button) popup_view
				.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);

		story_text_page1
				.setText(((TextView) findViewById(R.id.shot_115_text1))
						.getText());
		story_text_page2
				.setText(((TextView) findViewById(R.id.shot_115_text2))
						.getText());

		setTextImages();

		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);

		popup_window = new PopupWindow(popup_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});

	}

	/**
	 * Each narration and dialogue method replaces the shared player the same way: release the old
	 * one, create and start the new one, mark it playing, and attach the completion listener
	 * through check().
	 */
	private void storyTextSound1() {
		singleton.releasePlayer();
		singleton.mp = MediaPlayer.create(getBaseContext(),
				R.raw.shot_115_1);
		singleton.mp.start();
		singleton.isplaying = 1;
		check();
	}

	private void storyTextSound2() {
		singleton.releasePlayer();
		singleton.mp = MediaPlayer.create(getBaseContext(),
				R.raw.shot_115_2);
		singleton.mp.start();
		singleton.isplaying = 1;
		check();
	}

	/**
	 * Returns to the previous page and passes both flags on.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		singleton.releasePlayer();
		// With isplaying left at 1 and nextSlide set, onPause takes its release branch rather than
		// pausing.
		singleton.isplaying = 1;
		nextSlide = true;
		finish();
		Intent i = new Intent(this, Shot_110.class);
		i.putExtra("storyflag", story_auto_flag);
		i.putExtra("lockflag", story_lock_flag);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

	}

	/**
	 * Starts the scene sound when the page opens; later sounds replace it through the shared
	 * player.
	 */
	private void startBackGroundSound() {

		singleton.mp = MediaPlayer.create(getBaseContext(),
				R.raw.ogre_entry_110);
		singleton.mp.start();
		singleton.isplaying = 1;
		check();

	}

	// ---------------------------- Memory clearing functions-----------------------------
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		// Clears drawable callbacks and detaches every view of the scene before the activity goes
		// away.
		unbindDrawables(findViewById(R.id.layout_shot_115));
		System.gc();
		onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		// Cleared only after showPlayButton, which acts only while the flag is still set.
		story_auto_flag = false;

		if (popup_flag) {
			timerStop();
			popup_window.dismiss();
			popup_flag = false;
		}

		// Leaving for another page releases the player; any other pause only pauses it, so the
		// sound can go on later.
		if (singleton.isplaying == 1) {
			if (nextSlide) {
				singleton.mp.release();
				singleton.isplaying = 0;
			} else {
				singleton.mp.pause();
			}
		}

	}

	@SuppressWarnings("deprecation")
	public static void recycleImagesFromView(View v) {
		if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
			if (d instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) d;
				bd.getBitmap().recycle();
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				recycleImagesFromView(((ViewGroup) v).getChildAt(i));
			}
			return;
		}
	}

	/**
	 * Recursively detaches background drawables from their views, children before parents, then
	 * empties each group.
	 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The touched view is remembered because the gesture callbacks receive only the motion
		// events.
		TouchId = v.getId();

		gestureScanner.onTouchEvent(event);

		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return true;
	}

	/**
	 * A fling turns the page when it drifts at most 200 px vertically, travels more than 100 px
	 * horizontally and moves faster than 400 px/s horizontally. For example, a 150 px leftward
	 * fling at 600 px/s with 50 px of drift opens the next page.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean result = true;

		try {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				result = false;

			else {
				// right to left swipe .. go to next page
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					singleton.releasePlayer();
					singleton.isplaying = 1;
					nextSlide = true;
					finish();
					Intent i1 = new Intent(this, Shot_120.class);
					i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i1.putExtra("storyflag", story_auto_flag);
					i1.putExtra("lockflag", story_lock_flag);
					startActivity(i1);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);

				}
				// left to right swipe .. go to previous page
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					singleton.releasePlayer();
					singleton.isplaying = 1;
					nextSlide = true;
					finish();
					Intent i2 = new Intent(this, Shot_110.class);
					i2.putExtra("storyflag", story_auto_flag);
					i2.putExtra("lockflag", story_lock_flag);
					startActivity(i2);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_right);

				}
				// Bottom to top swipe
				else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				}
				// Top to bottom swipe
				else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				}

				Log.d("OnFling", "onFling function run");

			}
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Alternates between zooming the whole scene to 130 % about its centre while the cat's line
	 * plays, and zooming back to normal size silently, each over 1.5 s; setFillAfter keeps the
	 * scene at the final scale.
	 */
	private void catAnimation() {

		if (Zoom_Activity_Flag) {

			singleton.releasePlayer();
			singleton.mp = MediaPlayer.create(getBaseContext(),
					R.raw.dialogue_shot_115_cat);
			singleton.mp.start();
			singleton.isplaying = 1;
			check();

			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_115.startAnimation(anim);
			Zoom_Activity_Flag = false;
			cat_automatic_flag = true;

		} else {

			ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_115.startAnimation(anim);
			Zoom_Activity_Flag = true;
			cat_automatic_flag = false;

		}

	}

	private void manSound() {
		singleton.releasePlayer();
		singleton.mp = MediaPlayer.create(getBaseContext(),
				R.raw.dialogue_shot_115_ogre);
		singleton.mp.start();
		singleton.isplaying = 1;
		check();
	}
	
	/**
	 * Each handled tap first ends read-to-me and drops its queued steps through showPlayButton;
	 * only Play turns it back on.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		switch (TouchId) {
		case R.id.btnStoryShow_115:
			showPlayButton();
			story_auto_flag = false;
			View v = findViewById(R.id.btnStoryShow_115);
			// Tapping the button again while the pop-up is showing does nothing.
			if (popup_window.isShowing() == false) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 15);
				storyTextSound1();
				changeStoryColor();
				popup_flag = true;
			}
			break;
		case R.id.btnAutoPlay_115:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			// Stepping back one makes the completion of the opening sound repeat the step that was
			// cut off. For example, if Stop came during the cat zoom at count 2, Play resumes at
			// 1, which replays the zoom.
			if (animation_count != 0) {
				animation_count--;
			}
			storyPlaySound();
			break;
		case R.id.btnAutoStop_115:
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			singleton.releasePlayer();
			singleton.isplaying = 0;
			break;
		case R.id.imgCat_115:
			showPlayButton();
			story_auto_flag = false;
			catAnimation();
			break;
		case R.id.imgMan_115:
			showPlayButton();
			story_auto_flag = false;
			manSound();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Runs a step after delay milliseconds; only run_method_flag 0 does anything, playing the
	 * man's line. Queued runs are dropped by showPlayButton and onDestroy.
	 */
	private void animationDelay(int delay, final int run_method_flag) {
		Runnable call;
		call = new Runnable() {
			public void run() {
				if (run_method_flag == 0) {
					manSound();
				}
			}
		};
		delay_handler.postDelayed(call, delay);
	}

	/**
	 * Last read-to-me step: leaves for the next page with read-to-me still on, and only storyflag
	 * goes along.
	 */
	private void sendRequest() {

		singleton.releasePlayer();
		singleton.isplaying = 1;
		nextSlide = true;
		finish();
		Intent i1 = new Intent(this, Shot_120.class);
		i1.putExtra("storyflag", story_auto_flag);
		startActivity(i1);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

	}

	/**
	 * Attaches the completion listener to whatever player is now in singleton.mp, so each method
	 * that creates a player calls this right after. The listener first zooms back out after a
	 * tapped cat line, then in read-to-me mode advances the chain by animation_count.
	 */
	private void check() {

		singleton.mp
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

						// Resetting isplaying to 0 keeps onPause from pausing or releasing a
						// player that has finished.
						singleton.isplaying = 0;

						if (!story_auto_flag && cat_automatic_flag) {
							catAnimation();
						}

						if (story_auto_flag && animation_count == 0) {
							animation_count++;
							storyTextSound2();
						} else if (story_auto_flag && animation_count == 1) {
							animation_count++;
							// A Stop or a tap may have cut a line short and left the scene zoomed; the step
							// starts from the state that it expects, so that its line plays and the chain goes on.
							Zoom_Activity_Flag = true;
							catAnimation();
						} else if (story_auto_flag && animation_count == 2) {
							animation_count++;
							catAnimation();
							animationDelay(3500, 0);
						} else if (story_auto_flag && animation_count == 3) {
							animation_count++;
							sendRequest();
						}

					}

				});

	}

}
