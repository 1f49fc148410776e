/*
 * Shows one interactive story page with a cat, a giant/lion figure and a vase, spoken narration
 * and a pop-up text book. Every registered view sends its touches to one GestureDetector: onTouch
 * records which view was hit, so onSingleTapUp can branch on it, and a horizontal fling finishes
 * this page and opens the previous or next one, passing both read-to-me flags. All audio goes
 * through the shared obj.mp player. check() puts a completion listener on each new player, and
 * that listener both chains the cat-to-lion follow-up and advances the read-to-me sequence through
 * animation_count. A Handler queues the delayed animation steps, and a Timer drives word
 * highlighting in the pop-up.
 */
package com.brivalia.puss_in_boots_en;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Shot_110 extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener,
		View.OnClickListener {
	private View View_Layout_Shot_110;
	/**
	 * Id of the view that received the latest touch, set in onTouch and read by onSingleTapUp,
	 * which gets no view of its own.
	 */
	private int TouchId;
	private AnimationDrawable show_vase, animation_cat_zoomout,
			animation_cat_zoomin, vase_in, vase_out, animation_cat_show,
			animation_boy_show, animation_boy_2, animation_boy_1;
	private ImageView Image_Cat_View, Image_Boy_View, Image_Vase;
	private TextView story_text_page1, story_text_page2;
	private Button story_book_show, story_book_close, auto_play, auto_stop;

	/**
	 * restet_value_flag is true after a zoom-out, so the next zoom-in clears the fill left by
	 * snowMov2 and hides imgBoy_10 again.
	 */
	private Boolean text_flag = true, restet_value_flag = false;
	/**
	 * True when the next catAnimation call zooms in, false when it zooms back out; each call flips
	 * it.
	 */
	private boolean Zoom_Activity_Flag = true;
	PopupWindow popup_window;
	private LayoutInflater story_text__layout;
	private View popup_view;
	private Boolean story_auto_flag = false;
	/**
	 * Index of the next read-to-me step taken on player completion: 0 text one, 1 text two, 2 cat
	 * animation, 3 lion sound, 4 next page, 5 finished.
	 */
	private int animation_count = 0;
	private Boolean story_lock_flag = false;
	private Timer time = null;
	/**
	 * nextSlide tells onPause whether the page is being left for good (release the player) or only
	 * paused (pause it); popup_flag marks an open pop-up.
	 */
	private Boolean nextSlide = false, popup_flag = false;
	private Animation zoomin, zoomout;
	private AnimationSet snowMov1, snowMov2;
	/**
	 * Period in milliseconds of the highlighting timer and the step added to its elapsed-time
	 * count.
	 */
	private int timedelay = 410;
	private SingleTon obj;
	/**
	 * Set only after a manual zoom-in has started, so the end of the cat dialogue can trigger the
	 * lion sound and the zoom-out.
	 */
	private Boolean cat_automatic_flag = false;
	private int device_height, device_width, densityDpi;
	private ImageView story_page1_image;

	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
	/**
	 * Swipe limits in pixels and pixels per second, used by onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity itself is the gesture listener, so onDown must return true or no fling or
		// tap follows.
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_110);
		RelativeLayout test = (RelativeLayout) findViewById(R.id.layout_shot_110);
		test.setOnTouchListener(this);
		View_Layout_Shot_110 = findViewById(R.id.layout_shot_110);
		Image_Cat_View = (ImageView) findViewById(R.id.imgCat_110);
		Image_Boy_View = (ImageView) findViewById(R.id.imgBoy_110);
		Image_Vase = (ImageView) findViewById(R.id.imgVase_110);
		zoomin = AnimationUtils.loadAnimation(Shot_110.this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(Shot_110.this, R.anim.zoomout);
		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		densityDpi = displaymetrics.densityDpi;
		findViewById(R.id.imgBoy_110).setOnTouchListener(this);
		findViewById(R.id.imgCat_110).setOnTouchListener(this);
		// The three figures get their first frames before any touch can swap them.
		loadCat();
		loadBoy();
		loadVase();

		story_book_show = (Button) findViewById(R.id.btnStoryShow_110);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button) findViewById(R.id.btnAutoPlay_110);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_110);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		setTextFont();
		// obj must be fetched before startBackGroundSound, which writes obj.mp, and
		// checkAutoFields needs the buttons found above.
		obj = SingleTon.getInstance();
		startBackGroundSound();
		checkAutoFields();

	}

	/**
	 * The launching intent must carry extras; a missing key reads as false. With the lock flag the
	 * Play button shows, and in read-to-me mode Stop replaces it.
	 */
	private void checkAutoFields() {

		story_auto_flag = this.getIntent().getExtras()
				.getBoolean("storyflag");
		story_lock_flag = this.getIntent().getExtras()
				.getBoolean("lockflag");
		if (story_lock_flag) {
			auto_play.setVisibility(View.VISIBLE);
		}
		showStopButton();

	}

	private void showStopButton() {
		if (story_auto_flag) {
			auto_stop.setVisibility(View.VISIBLE);
			auto_play.setVisibility(View.GONE);

		}
	}

	/**
	 * Only acts while read-to-me is on: it drops the queued steps, marks the story as paused (lock
	 * flag) and swaps Stop for Play.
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
	 * Colours a growing prefix of the page-one text blue on every timer tick, while narration two
	 * starts about ten seconds in. The ticks post to the UI thread because the span and the
	 * TextView must be changed there.
	 */
	private void changeStoryColor() {
		final SpannableString spanWord = new SpannableString(
				((TextView) findViewById(R.id.shot_110_text1)).getText());
		final int len1 = (((TextView) findViewById(R.id.shot_110_text1))
				.getText()).length();
		time = new Timer();
		time.scheduleAtFixedRate(new TimerTask() {
			int end = 0;
			int words = 5;
			float time_count = 0, stop_time = 10000;
			Boolean timer_flag = false, change_page_flag = false, sound_flag = true;

			@Override
			public void run() {
				Shot_110.this.runOnUiThread(new Runnable() {
					public void run() {
						if (!change_page_flag) {
							// Clamps end to the text length so the span stays in range, then stops
							// after this last paint. For a 12-character text: spans 0, 5 and 10,
							// then 15 is over 12, so the span becomes 0 to 12 and the timer is
							// cancelled.
							if (end > len1) {
								end += (len1 - end);
								timer_flag = true;
							}
							spanWord.setSpan(new ForegroundColorSpan(
									Color.BLUE), 0, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							end += words;

							if (timer_flag)
								timerStop();

						}

						// 410 ms is added per tick until the total passes 10000, which takes 25
						// ticks (10250). The 26th tick, about 10.25 s in, then starts narration
						// two and raises the step to 7 characters per tick.
						if (sound_flag) {

							if (time_count > stop_time) {
								words = 7;
								sound_flag = false;
								storyTextSound2();
							} else {

								time_count += timedelay;
							}
						}

					}

				});
			}
		}, 0, timedelay);
	}

	/**
	 * Safe to call again: the field is cleared after cancel, so a second call does nothing.
	 */
	private void timerStop() {
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	@Override
	public void onClick(View v) {

		// Close button of the pop-up: stops highlighting and the narration, then dismisses it.
		if (v.getId() == R.id.btnCancel_story) {

			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;
		}
	}

	/**
	 * Cue sound for the Play button. When it completes, check() resumes read-to-me at the current
	 * animation_count.
	 */
	private void storyPlaySound() {
		obj.releasePlayer();

		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying = 1;

		check();

	}

	/**
	 * Chooses the picture's size and margins by exact screen width, height and density. A screen
	 * matching none of these cases keeps width and height 0. Example: 1280 x 720 at 320 dpi gives
	 * a 540 x 500 picture at left 670, top 65.
	 */
	private void setTextImages() {

		int image_width = 0, image_height = 0, margin_left = 0, margin_top = 0, margin_right = 0, margin_bottom = 0;

		RelativeLayout image_text_layout = (RelativeLayout) popup_view
				.findViewById(R.id.story_text_layout);
		story_page1_image = new ImageView(this);
		story_page1_image
				.setBackgroundDrawable(getResources()
						.getDrawable(
								R.drawable.shot_110_textimage_page2));

		if (device_width == 1196) {
			if ((densityDpi >= 316) && (densityDpi <= 320)) {
				margin_left = 630;
				margin_top = 70;
				image_width = 500;
				image_height = 495;
			}

		} else if (device_width == 1280) {

			if ((device_height == 720) && (densityDpi >= 310)
					&& (densityDpi <= 320)) {
				margin_left = 670;
				margin_top = 65;
				image_width = 540;
				image_height = 500;
			} else if ((densityDpi >= 155) && (densityDpi <= 180)) {
				margin_left = 650;
				margin_top = 70;
				image_width = 515;
				image_height = 495;
			}

		} else if ((device_width == 1024) && (device_height == 552)) {

			margin_left = 530;
			margin_top = 64;
			image_width = 400;
			image_height = 440;

		}

		// Separate from the chain above; because the widths differ, at most one of the two chains
		// sets values.
		if (device_width == 1920) {
			if ((densityDpi >= 470) && (densityDpi <= 480)) {
				margin_left = 1050;
				margin_top = 50;
				image_width = 750;
				image_height = 770;
			}
		} else if (device_width == 800) {
			if ((densityDpi >= 230) && (densityDpi <= 240)) {
				margin_left = 430;
				margin_top = 118;
				image_width = 340;
				image_height = 300;
			}
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(image_width, image_height));
		lp.setMargins(margin_left, margin_top, margin_right, margin_bottom);
		image_text_layout.addView(story_page1_image, lp);
	}

	/**
	 * Builds the pop-up once at start-up: it copies both page texts from the hidden TextViews in
	 * the page layout, applies the asset font and adds the picture. It runs before any tap can
	 * show it.
	 */
	private void setTextFont() {
		story_text__layout = getLayoutInflater();
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/himalaya.ttf");
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		story_text_page1 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page2);
		story_book_close = (Button) popup_view
				.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		story_text_page1.setText(((TextView) findViewById(R.id.shot_110_text1))
				.getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_110_text2))
				.getText());
		setTextImages();
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		// The last argument makes the window focusable, so it receives Back and outside touches.
		popup_window = new PopupWindow(popup_view,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});

	}

	/**
	 * Narration for page one of the pop-up text, also step 0 of read-to-me; like every sound here
	 * it replaces whatever obj.mp held.
	 */
	private void storyTextSound1() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_110_1);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	private void storyTextSound2() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_110_2);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/**
	 * Leaves for the previous page (Shot_100) and passes both flags, so read-to-me state carries
	 * over.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent intent = new Intent(this, Shot_100.class);
		intent.putExtra("storyflag", story_auto_flag);
		intent.putExtra("lockflag", story_lock_flag);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * Entry sound. Its completion listener starts read-to-me at step 0 when the page was opened
	 * with storyflag true.
	 */
	private void startBackGroundSound() {
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.ogre_entry_110);
		obj.mp.start();
		obj.isplaying = 1;
		check();

	}

	/**
	 * Single-frame one-shot drawables: they set each view's first image and keep a reference for
	 * memoryRelease.
	 */
	private void loadVase() {
		show_vase = new AnimationDrawable();
		show_vase.addFrame(
				getResources().getDrawable(R.drawable.shot_110_vase), 0);
		show_vase.setOneShot(true);
		Image_Vase.setBackgroundDrawable(show_vase);

		show_vase.start();
	}

	private void loadCat() {
		animation_cat_show = new AnimationDrawable();
		animation_cat_show.addFrame(
				getResources().getDrawable(R.drawable.shot_110_cat_1), 0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);

		animation_cat_show.start();
	}

	private void loadBoy() {
		animation_boy_show = new AnimationDrawable();
		animation_boy_show.addFrame(
				getResources().getDrawable(R.drawable.shot_110_giant), 0);
		animation_boy_show.setOneShot(true);

		Image_Boy_View.setBackgroundDrawable(animation_boy_show);

		animation_boy_show.start();

	}

	/**
	 * Pending steps are removed first, then view backgrounds and the frames of every animation
	 * drawable created so far have their callbacks cleared. The null checks skip drawables whose
	 * scene never ran.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		unbindDrawables(findViewById(R.id.layout_shot_110));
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

		if (animation_boy_1 != null) {
			memoryRelease(animation_boy_1);
		}
		if (animation_boy_2 != null) {
			memoryRelease(animation_boy_2);
		}

		if (vase_in != null) {
			memoryRelease(vase_in);
		}

		if (vase_out != null) {
			memoryRelease(vase_out);
		}

		onLowMemory();

	}

	/**
	 * Leaving the page stops read-to-me even between two of its steps; Play brings it back. The
	 * pop-up and its timer are closed too, so highlighting cannot outlive the page.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;

		if (popup_flag) {
			timerStop();
			popup_window.dismiss();
			popup_flag = false;
		}

		// Swipe and Back set nextSlide before finishing, so only a real page change releases the
		// player. Otherwise it is paused.
		if (obj.isplaying == 1) {
			if (nextSlide) {

				obj.mp.release();
				obj.isplaying = 0;
			} else {
				obj.mp.pause();
			}

		}

	}

	/**
	 * Walks the view tree depth first and recycles the bitmap of each ImageView foreground
	 * (getDrawable, not the background).
	 */
	public static void recycleImagesFromView(View view) {
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				bitmap.recycle();
			}
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				recycleImagesFromView(((ViewGroup) view).getChildAt(i));

		}
	}

	/**
	 * Detaches every frame and then the drawable itself from its callback, so nothing keeps a
	 * reference to the views after destroy.
	 */
	private void memoryRelease(AnimationDrawable ad) {

		final int frameCount;
		frameCount = ad.getNumberOfFrames();
		for (int i = 0; i < frameCount; i++) {
			// release frames
			final Drawable frame;
			frame = ad.getFrame(i);
			frame.setCallback(null);

		}
		// release animation
		ad.setCallback(null);
	}

	/**
	 * Clears background callbacks bottom-up, then empties each ViewGroup once its children have
	 * been visited.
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

	/**
	 * Returning true keeps the rest of the gesture coming to this view, so the detector sees the
	 * full down-to-up sequence.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * A drift over 200 px vertically ends the check with false. Otherwise a move of over 100 px
	 * with horizontal speed over 400 px/s goes left to Shot_115 or right to Shot_100. Example:
	 * start x 500, end x 350, 600 px/s opens Shot_115. Any exception is swallowed and the current
	 * result returned.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = true;
		try {

			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				result = false;
			} else {
				if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					obj.releasePlayer();
					obj.isplaying = 1;
					nextSlide = true;
					finish();
					Intent intent = new Intent(this, Shot_115.class);
					// Clears any copy of Shot_115 already in the back stack above it instead of
					// adding another.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("storyflag", story_auto_flag);
					intent.putExtra("lockflag", story_lock_flag);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);

				} else if (((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE)
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					obj.releasePlayer();
					obj.isplaying = 1;
					nextSlide = true;
					finish();
					Intent intent = new Intent(this, Shot_100.class);
					intent.putExtra("storyflag", story_auto_flag);
					intent.putExtra("lockflag", story_lock_flag);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_right);
				} else if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Up swipe

				} else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Down swipe

				}
				Log.d("OnFling", "onFling function run");
			}

		} catch (Exception e) {
		}

		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Toggles between two scenes. Zoom-in plays the cat dialogue and, 1 s later, scales the layout
	 * 1.0 to 1.1 over 1.5 s, shows the lion and drops the rotating vase 1.4 parent heights.
	 * Zoom-out scales back, restores the giant and lifts imgBoy_10 0.77 parent heights with a full
	 * turn.
	 */
	private void catAnimation() {

		if (Zoom_Activity_Flag) {
			obj.releasePlayer();

			obj.mp = MediaPlayer.create(getBaseContext(),
					R.raw.dialogue_shot_110_cat);
			obj.mp.start();
			obj.isplaying = 1;
			check();

			// Runs through delay_handler so removeCallbacksAndMessages can cancel it when
			// read-to-me stops or the page is destroyed.
			Runnable r = new Runnable() {
				public void run() {
					ScaleAnimation anim = new ScaleAnimation(1.0f,
							1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					anim.setDuration(1500);
					anim.setFillAfter(true);
					View_Layout_Shot_110.startAnimation(anim);

					animation_cat_zoomin = new AnimationDrawable();
					animation_cat_zoomin.addFrame(
							getResources().getDrawable(
									R.drawable.shot_110_cat_2), 300);
					animation_cat_zoomin.setOneShot(true);
					Image_Cat_View
							.setBackgroundDrawable(animation_cat_zoomin);

					animation_boy_1 = new AnimationDrawable();
					animation_boy_1.addFrame(
							getResources()
									.getDrawable(R.drawable.shot_110_lion),
							50);
					animation_boy_1.setOneShot(true);
					Image_Boy_View.setVisibility(View.VISIBLE);
					Image_Boy_View.setVisibility(View.GONE);
					findViewById(R.id.imgLion_110).setVisibility(
							View.VISIBLE);
					findViewById(R.id.imgLion_110)
							.setBackgroundDrawable(animation_boy_1);
					animation_boy_1.start();
					animation_cat_zoomin.start();

					snowMov1 = new AnimationSet(true);
					Animation rotate1 = new RotateAnimation(0.0f, -90.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotate1.setStartOffset(50);
					rotate1.setDuration(500);
					snowMov1.addAnimation(rotate1);

					Animation trans1 = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
							0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
							Animation.RELATIVE_TO_PARENT, 1.4f);
					trans1.setDuration(1200);

					snowMov1.setFillBefore(true);
					snowMov1.setFillAfter(true);// This retains the movement
												// even after the
												// animation

					snowMov1.addAnimation(trans1);
					Image_Vase.startAnimation(snowMov1);

					// After a zoom-out, the fill kept by snowMov2 would hold imgBoy_10 at its
					// raised spot, so it is cleared and the view hidden.
					if (restet_value_flag) {
						snowMov2.setFillBefore(false);
						snowMov2.setFillAfter(false);
						findViewById(R.id.imgBoy_10)
								.setVisibility(View.GONE);
						restet_value_flag = false;

					}

					// The flag is set only when the delayed step runs, so a completion of the
					// dialogue before that second passes does not trigger the lion.
					Zoom_Activity_Flag = false;
					cat_automatic_flag = true;
					Log.d("getY value animation zoomin: ",
							Image_Vase.getY() + "");
				}
			};

			delay_handler.postDelayed(r, 1000);
		} else {
			ScaleAnimation anim = new ScaleAnimation(1.1f, 1.0f,
					1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_110.startAnimation(anim);

			animation_cat_zoomout = new AnimationDrawable();
			animation_cat_zoomout.addFrame(
					getResources().getDrawable(R.drawable.shot_110_cat_1),
					300);
			animation_cat_zoomout.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);

			animation_boy_2 = new AnimationDrawable();
			animation_boy_2.addFrame(
					getResources()
							.getDrawable(R.drawable.shot_110_giant), 300);
			animation_boy_2.setOneShot(true);
			findViewById(R.id.imgLion_110).setVisibility(View.VISIBLE);
			findViewById(R.id.imgLion_110).setVisibility(View.GONE);
			Image_Boy_View.setVisibility(View.VISIBLE);
			Image_Boy_View.setBackgroundDrawable(animation_boy_2);
			animation_boy_2.start();

			animation_cat_zoomout.start();

			findViewById(R.id.imgBoy_10).setVisibility(View.VISIBLE);
			snowMov2 = new AnimationSet(true);
			Animation rotate1 = new RotateAnimation(0.0f, 360.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate1.setStartOffset(50);
			rotate1.setDuration(1500);
			snowMov2.addAnimation(rotate1);

			Animation trans1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
					0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
					0.0f, Animation.RELATIVE_TO_PARENT, -.77f);
			trans1.setDuration(1200);

			snowMov2.setFillBefore(true);
			snowMov2.setFillAfter(true);// This retains the movement even
										// after the
			// animation
			snowMov2.addAnimation(trans1);

			findViewById(R.id.imgBoy_10).startAnimation(snowMov2);
			restet_value_flag = true;
			Zoom_Activity_Flag = true;
			cat_automatic_flag = false;

		}

	}

	private void boySound() {
		obj.releasePlayer();

		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.laugh_100);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	private void lionSound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.lion_110);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/**
	 * Dispatches on the view recorded by onTouch. Every case first calls showPlayButton, so any
	 * tap stops read-to-me before acting.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		switch (TouchId) {
		case R.id.btnStoryShow_110:
			showPlayButton();
			story_auto_flag = false;
			View v = findViewById(R.id.btnStoryShow_110);
			// Guards against a second tap restarting narration and a second highlighting timer
			// while the pop-up is open.
			if (!popup_window.isShowing()) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0,
						15);
				storyTextSound1();
				changeStoryColor();
				popup_flag = true;
			}
			break;

		case R.id.imgBoy_110:
			showPlayButton();
			// What this figure says depends on the current scene: laugh while the giant shows,
			// roar after the zoom-in.
			if (Zoom_Activity_Flag) {
				story_auto_flag = false;
				boySound();
			} else {
				story_auto_flag = false;
				lionSound();
			}

			break;
		case R.id.imgCat_110:
			showPlayButton();
			story_auto_flag = false;
			catAnimation();
			break;

		case R.id.btnAutoPlay_110:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();

			// Steps back one so the step last begun replays after the cue. Example: count 2, set
			// to 1, and the cue's completion plays narration two.
			if (animation_count != 0) {
				animation_count--;
			}
			storyPlaySound();

			break;

		case R.id.btnAutoStop_110:

			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			obj.releasePlayer();
			obj.isplaying = 0;

			break;

		}

		return true;
	}

	/**
	 * Last read-to-me step: it opens the next page and passes only storyflag, so the sequence
	 * continues there.
	 */
	private void sendRequest() {
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent intent = new Intent(this, Shot_115.class);
		intent.putExtra("storyflag", story_auto_flag);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	/**
	 * run_method_flag selects the deferred action; only 0 (catAnimation) is handled, and other
	 * values do nothing.
	 */
	private void animationDelay(int Delay, final int run_method_flag) {
		Runnable r = new Runnable() {
			public void run() {
				switch (run_method_flag) {
				case 0:
					catAnimation();
				}
			}
		};
		delay_handler.postDelayed(r, Delay);
	}

	/**
	 * Must be called after each new obj.mp is created, because the listener belongs to that
	 * player. On completion, manual mode turns a finished cat dialogue into the lion sound and a
	 * zoom-out 3 s later. Read-to-me mode runs the step at animation_count and advances it, so
	 * each finished sound starts the next step.
	 */
	private void check() {
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;
				if (!story_auto_flag) {
					if (cat_automatic_flag) {
						cat_automatic_flag = false;
						lionSound();
						animationDelay(3000, 0);
					}

				}
				if (story_auto_flag) {
					if (animation_count == 0) {
						animation_count++;
						storyTextSound1();

					} else if (animation_count == 1) {
						animation_count++;
						storyTextSound2();

					} else if (animation_count == 2) {
						animation_count++;
						catAnimation();

					} else if (animation_count == 3) {
						animation_count++;
						lionSound();
					} else if (animation_count == 4) {
						animation_count++;
						sendRequest();

					}
				}

			}
		});

	}

}
