/*
 * Runs one page of a picture book: taps on four characters zoom the whole scene and swap their
 * frames, a pop-up shows the page text with a timed highlight, and swipes or Back move to the
 * pages on either side. Every sound plays through the shared obj.mp player, and each new player
 * gets check()'s completion listener, which drives both the return zoom after a tap and the
 * read-to-me chain of steps. The read-to-me state arrives in the launching Intent as storyflag and
 * lockflag and is handed on to the next page. Delayed steps go through delay_handler, and the text
 * highlight runs on a Timer; showPlayButton and onDestroy drop the delayed steps, and closing the
 * pop-up stops the highlight.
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
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class Shot_130 extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Swipe limits in pixels, and in pixels per second for the speed, as onFling compares them
	 * with the gesture's distances and velocityX.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private GestureDetector gestureScanner;
	/**
	 * Created along with the activity on the main thread, so the delayed steps from animationDelay
	 * run there and can touch views.
	 */
	private final Handler delay_handler = new Handler();
	private ImageView Image_Cat_View, Image_Boy_View, Image_King_View,
			Image_Queen_View;
	private Button story_book_show, auto_play, auto_stop;
	private View View_Layout_Shot_130;
	private Animation zoomin, zoomout;
	private ImageView story_page1_image;
	private Button story_book_close;
	private TextView story_text_page1, story_text_page2;
	private View popup_view;
	private LayoutInflater story_text__layout;
	private Boolean text_flag = true;
	/**
	 * One toggle shared by all four characters: true means the next tap on any of them zooms the
	 * scene in, and false means it zooms the scene back out.
	 */
	private boolean Zoom_Activity_Flag = true;
	/**
	 * Records which character's own frames are zoomed in, so a zoom-out swaps frames only for that
	 * one: index 0 cat, 1 king, 2 boy, 3 queen.
	 */
	private Boolean Flags_Handle_Images[] = new Boolean[4];
	/**
	 * True while read-to-me runs; it blocks the tap-return in check() and lets check() choose the
	 * chain steps.
	 */
	private Boolean story_auto_flag = false;
	/**
	 * Step counter of the read-to-me chain in check(); it only grows there, and Play steps it back
	 * by one.
	 */
	private int animation_count = 0;
	/**
	 * When set, the Play button is shown; it is handed on to the neighbouring pages together with
	 * storyflag.
	 */
	private Boolean story_lock_flag = false;
	/**
	 * Runs the highlight ticks; it is null when no highlight is running, which timerStop relies
	 * on.
	 */
	private Timer time = null;
	private AnimationDrawable animation_cat_show, animation_cat_zoomout,
			animation_cat_zoomin;
	private AnimationDrawable animation_boy_show, animation_boy_zoomout,
			animation_boy_zoomin;
	private AnimationDrawable animation_king_show, animation_king_zoomout,
			animation_king_zoomin;
	private AnimationDrawable animation_princes_show,
			animation_princes_zoomout, animation_princes_zoomin;
	/**
	 * Set just before leaving for another page, so the onPause that follows releases the player
	 * instead of pausing it.
	 */
	private Boolean nextSlide = false;
	/**
	 * True while the story button's pop-up is open, so onPause knows to close it and stop the
	 * highlight.
	 */
	private Boolean popup_flag = false;
	PopupWindow popup_window;
	/**
	 * Period of the highlight timer in milliseconds, and also the amount added to the task's
	 * time_count on each tick.
	 */
	private int timedelay = 400;
	/**
	 * Records which character is zoomed in with a return still pending: index 0 boy, 1 queen, 2
	 * king, 3 cat, an order different from Flags_Handle_Images.
	 */
	private Boolean all_automatic_flag[] = new Boolean[4];
	private SingleTon obj;
	/**
	 * Id of the last touched view, saved by onTouch for onSingleTapUp.
	 */
	private int TouchId;
	/**
	 * Read once in onCreate together with the screen size; setTextImages uses them to place the
	 * page picture.
	 */
	private int densityDpi;
	private int device_width, device_height;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_130);
		final RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_130);
		// The layout, the three buttons and the four characters all share this activity as their
		// touch listener, so onTouch routes every event to the gesture detector.
		layout_shot.setOnTouchListener(this);
		View_Layout_Shot_130 = findViewById(R.id.layout_shot_130);
		Image_Cat_View = (ImageView) findViewById(R.id.imgCat_130);
		Image_Boy_View = (ImageView) findViewById(R.id.imgBoy_130);
		Image_King_View = (ImageView) findViewById(R.id.imgKing_130);
		Image_Queen_View = (ImageView) findViewById(R.id.imgQueen_130);
		final Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;

		// Zoom in and Zoom out effect
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		findViewById(R.id.imgBoy_130).setOnTouchListener(this);
		findViewById(R.id.imgCat_130).setOnTouchListener(this);
		findViewById(R.id.imgKing_130).setOnTouchListener(this);
		findViewById(R.id.imgQueen_130).setOnTouchListener(this);
		// Each character starts on its resting frame.
		loadCat();
		loadBoy();
		loadKing();
		loadQueen();
		story_book_show = (Button) findViewById(R.id.btnStoryShow_130);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button) findViewById(R.id.btnAutoPlay_130);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_130);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		// Builds the pop-up, which must exist before the story button or onPause can use
		// popup_window.
		setTextFont();
		// The shared player holder is needed from here on, because the background sound and
		// read-to-me both start players on it.
		obj = SingleTon.getInstance();
		// Both flag arrays hold Boolean objects that start as null; they are filled here, before
		// any tap or completion listener unboxes them.
		Arrays.fill(Flags_Handle_Images, false);
		Arrays.fill(all_automatic_flag, false);

		startBackGroundSound();
		// Runs after the background sound has started, so that when read-to-me is on, its first
		// line replaces that sound.
		checkAutoFields();
	}

	/**
	 * Reads the read-to-me state handed over by the previous page. getExtras() returns null when
	 * the Intent carries no extras, so the launching page must put extras, and a missing key reads
	 * as false.
	 */
	private void checkAutoFields() {
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");
		if (story_auto_flag) {
			storyTextSound1();
		}
		if (story_lock_flag) {
			auto_play.setVisibility(View.VISIBLE);
		}
		// Shows Stop instead of Play when read-to-me is on.
		showStopButton();
	}

	private void showStopButton() {
		if (story_auto_flag) {
			auto_stop.setVisibility(View.VISIBLE);
			auto_play.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches the buttons back to Play and sets the lock, but only while read-to-me is on;
	 * callers clear story_auto_flag after calling it, because it does nothing once the flag is
	 * false.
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

	// Story text Rhyme
	private void changeStoryColor() {
		// Highlights the two pop-up pages a few characters at a time: every timedelay milliseconds
		// a tick colours page 1 blue from its start up to end, then does the same for page 2, and
		// cancels the timer once page 2 is fully coloured. The lengths come from the on-screen
		// texts that setTextFont copied into the pop-up pages.
		final SpannableString spanWord = new SpannableString(
				((TextView) findViewById(R.id.shot_130_text1)).getText());
		final int len1 = ((TextView) findViewById(R.id.shot_130_text1))
				.getText().length();
		final SpannableString spanWord2 = new SpannableString(
				((TextView) findViewById(R.id.shot_130_text2)).getText());
		final int len2 = ((TextView) findViewById(R.id.shot_130_text2))
				.getText().length();

		// Puts each pop-up page back to its plain text before the first tick, since an empty span
		// colours nothing.
		spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page1.setText(spanWord);
		spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page2.setText(spanWord2);

		time = new Timer();
		// The task runs on the timer's own thread and only posts work to the UI thread, so its
		// counters and the views are touched there alone.
		time.scheduleAtFixedRate(new TimerTask() {
			// end is the highlight length in characters, and words is how far it grows per tick: 5
			// at first and 7 once the second line starts.
			int end = 0;

			int words = 5;

			Boolean timer_flag = false;
			Boolean change_page_flag = false;

			Boolean sound_flag = true;
			// time_count counts elapsed milliseconds from 0.573 in steps of timedelay. With 400 it
			// first passes stop_time on tick 29, after 28 steps of 400, about 11.2 s in, and that
			// is when the second line starts.
			float time_count = 0.573F; // 0.573
			final float stop_time = 11000.573F; // 11000.573

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (change_page_flag == false) {
							// end += len1 - end sets end to len1, so the last tick colours exactly
							// the whole page. For example, with len1 = 12 the ticks colour 0, 5
							// and 10 characters, then 15 is cut back to 12, the page is done, and
							// end restarts at 0 for page 2.
							if (end > len1) {
								end += (len1 - end);
								change_page_flag = true;

							}

							spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
									end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							end += words;
							if (change_page_flag) {
								end = 0;
							}

						} else {

							// Same clamp for page 2; after its full highlight the timer is
							// cancelled, though the rest of this tick still runs.
							if (end > len2) {
								end += (len2 - end);
								timer_flag = true;

							}

							spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
									end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page2.setText(spanWord2);
							end += words;
							if (timer_flag) {
								timerStop();
							}
						}

						// Checked on every tick until the second line has started once; from then
						// on the highlight grows by 7 characters per tick.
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
	 * Cancels and forgets the highlight timer; a second call finds null and does nothing, so the
	 * close button, the dismiss listener and onPause can all call it.
	 */
	private void timerStop() {
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the pop-up's close button uses this listener: it stops the highlight and the line
		// being read, marks the player idle, then closes the pop-up.
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;

		}

	}

	/**
	 * Plays the short sound that resumes read-to-me; when it ends, check() runs the step that
	 * animation_count points to.
	 */
	private void storyPlaySound() {
		// releasePlayer() is called before each new MediaPlayer is assigned to the shared obj.mp,
		// and the new player is then marked as playing. check() must run after the assignment,
		// because it attaches the listener to obj.mp.
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying = 1;
		check();

	}

	/**
	 * Adds the page picture to the pop-up, with a size and margins chosen by exact screen width,
	 * height and density; a screen that matches none of the cases leaves width and height at 0, so
	 * the picture takes no space.
	 */
	private void setTextImages() {
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		int width = 0;
		int height = 0;
		final RelativeLayout layout = (RelativeLayout) popup_view
				.findViewById(R.id.story_text_layout);

		story_page1_image = new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shot_130_textimage_page2));

		// Example: a 1280 by 720 screen at 320 dpi skips this case and gets a 450 by 500 picture,
		// placed 730 px from the left and 40 px from the top.
		if (device_width == 1196 && densityDpi >= 316 && densityDpi <= 320) {
			left = 640;
			top = 70;
			width = 504;
			height = 491;
		}
		if (device_width == 1280) {
			 if (device_height==720 && densityDpi >= 310 && densityDpi <= 320) {
				 left = 730;
					top=40;
					width=450;
					height=500;
				
			}else  if (densityDpi >= 155 && densityDpi <= 180) {
				left = 650;
				top = 70;
				width = 504;
				height = 491;

			}

		} else if (device_width == 1024 && device_height == 552) {
			left = 545;
			top = 55;
			width = 410;
			height = 410;
		}
		
		if (device_width == 1920) {
			if (densityDpi >=470 && densityDpi <= 480) {
				left=1100;
				top=100;
				width=700;
				height=700;
			}
		} else if (device_width == 800) {
			if (densityDpi >=230 && densityDpi <= 240) {
				left=420;
				top=30;
				width=340;
				height=340;
			}
		}

		// Right and bottom margins stay 0, so the picture's place comes only from the left and top
		// margins.
		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(width, height));

		lp.setMargins(left, top, right, bottom);
		layout.addView(story_page1_image, lp);

	}

	/**
	 * Builds the pop-up once: it inflates the layout, copies both page texts from the on-screen
	 * text views, adds the picture and sets the font from assets. The pop-up is focusable, so it
	 * takes key events while it is shown.
	 */
	private void setTextFont() {
		story_text__layout = getLayoutInflater();
		final Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/himalaya.ttf");
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		story_text_page1 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page2);
		story_book_close = (Button) popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		story_text_page1.setText(((TextView) findViewById(R.id.shot_130_text1))
				.getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_130_text2))
				.getText());

		// Needs popup_view, which is inflated above.
		setTextImages();

		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);

		popup_window = new PopupWindow(popup_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
	}

	/**
	 * Plays the first line; with read-to-me on, its end makes check() start the second line.
	 */
	private void storyTextSound1() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_130_1);
		obj.mp.start();
		obj.isplaying = 1;
		check();

	}

	/**
	 * Plays the second line, started either by the highlight timer or by the chain's first step.
	 */
	private void storyTextSound2() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_130_2);
		obj.mp.start();
		obj.isplaying = 1;
		check();

	}

	/**
	 * Goes back to Shot_121 and hands on the read-to-me state; nextSlide is set before finish so
	 * that the following onPause releases the player rather than pausing it.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(Shot_130.this, Shot_121.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	// plays background sound
	private void startBackGroundSound() {
		// Starts the page's background sound on the shared player; like every other sound it gets
		// check()'s listener, whose end clears isplaying.
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.castle_inside_70);
		obj.mp.start();
		obj.isplaying = 1;
		check();

	}

	/**
	 * Shows the cat's resting frame as a one-frame, one-shot animation; the zoom methods later
	 * replace this background.
	 */
	private void loadCat() {

		animation_cat_show = new AnimationDrawable();
		animation_cat_show.addFrame(
				getResources().getDrawable(R.drawable.shot_130_cat_01), 0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();

	}

	private void loadBoy() {

		animation_boy_show = new AnimationDrawable();
		animation_boy_show.addFrame(
				getResources().getDrawable(R.drawable.shot_130_boy_01), 0);
		animation_boy_show.setOneShot(true);
		Image_Boy_View.setBackgroundDrawable(animation_boy_show);
		animation_boy_show.start();

	}

	private void loadKing() {

		animation_king_show = new AnimationDrawable();
		animation_king_show.addFrame(
				getResources().getDrawable(R.drawable.shot_130_king_01), 0);
		animation_king_show.setOneShot(true);
		Image_King_View.setBackgroundDrawable(animation_king_show);
		animation_king_show.start();

	}

	private void loadQueen() {

		animation_princes_show = new AnimationDrawable();
		animation_princes_show.addFrame(
				getResources().getDrawable(R.drawable.shot_130_princess_01), 0);
		animation_princes_show.setOneShot(true);
		Image_Queen_View.setBackgroundDrawable(animation_princes_show);
		animation_princes_show.start();

	}

	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		// Clears background callbacks through the whole layout and removes its children.
		unbindDrawables(findViewById(R.id.layout_shot_130));
		System.gc();
		// The zoom animations exist only after their first zoom, hence the null checks.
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
		if (animation_king_show != null) {
			memoryRelease(animation_king_show);
		}
		if (animation_king_zoomin != null) {
			memoryRelease(animation_king_zoomin);
		}
		if (animation_king_zoomout != null) {
			memoryRelease(animation_king_zoomout);
		}
		if (animation_princes_show != null) {
			memoryRelease(animation_princes_show);
		}
		if (animation_princes_zoomin != null) {
			memoryRelease(animation_princes_zoomin);
		}
		if (animation_princes_zoomout != null) {
			memoryRelease(animation_princes_zoomout);
		}
		onLowMemory();

	}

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
		// When leaving for another page the player is released and marked idle; otherwise it is
		// only paused.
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
	 * Recursively recycles the bitmap of the image drawable in each ImageView under view.
	 * Backgrounds, where this page keeps its frames, are not touched, and a recycled bitmap cannot
	 * be drawn again.
	 */
	public static void recycleImagesFromView(View view) {
		if (view instanceof ImageView) {
			final Drawable drawable = ((ImageView) view).getDrawable();
			if (drawable instanceof BitmapDrawable) {
				final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmapDrawable.getBitmap().recycle();
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				recycleImagesFromView(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * Detaches each frame and the animation itself from their callbacks, so none of them keeps a
	 * reference to the view it was drawn in.
	 */
	private void memoryRelease(AnimationDrawable ad) {
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			final Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}

	/**
	 * Works depth first: children are unbound before the group removes all of them.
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
	 * Every touch on the layout, the buttons or the characters lands here. The id is saved before
	 * the detector runs, because the detector calls onSingleTapUp from inside onTouchEvent.
	 * Returning true keeps the rest of the gesture coming to this view.
	 */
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
	 * A horizontal swipe changes page: right to left by more than 100 px and faster than 400 px/s
	 * opens Shot_140, and left to right opens Shot_121. For example, moving from x 600 to 450 at
	 * 900 px/s goes forward; a drift of more than 200 px up or down returns false with no page
	 * change. An exception thrown in here is caught, and the method returns result as set so far.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = true;
		try {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				result = false;
			} else {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					obj.releasePlayer();
					obj.isplaying = 1;
					nextSlide = true;
					finish();
					final Intent next = new Intent(Shot_130.this,
							Shot_140.class);
					// CLEAR_TOP reuses a Shot_140 already in the back stack and finishes the
					// activities above it.
					next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					next.putExtra("storyflag", story_auto_flag);
					next.putExtra("lockflag", story_lock_flag);
					startActivity(next);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					obj.releasePlayer();
					obj.isplaying = 1;
					nextSlide = true;
					finish();
					final Intent next = new Intent(Shot_130.this,
							Shot_121.class);
					next.putExtra("storyflag", story_auto_flag);
					next.putExtra("lockflag", story_lock_flag);
					startActivity(next);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_right);

				} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				}
				Log.d("OnFling", "onFling function run");
			}
		} catch (Exception e) {
			// nothing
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
	 * Acts on the view saved in TouchId. Each button and character case starts with
	 * showPlayButton, which ends a running read-to-me and its queued steps; every case but Play
	 * then leaves story_auto_flag false.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		switch (TouchId) {
		// Resumes read-to-me: the counter steps back one, so when the play sound ends, check()
		// repeats the step it last began. For example, if it stopped at 3, the counter becomes 2
		// and the boy's zoom-out is queued again.
		case R.id.btnAutoPlay_130:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			if (animation_count != 0) {
				animation_count--;
			}
			storyPlaySound();

			break;
		// Stops the current sound and marks the player idle; the lock keeps Play available.
		case R.id.btnAutoStop_130:
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			obj.releasePlayer();
			obj.isplaying = 0;
			break;
		// Opens the pop-up only if it is not already showing, then reads the first line and starts
		// the highlight, whose timer later starts the second line.
		case R.id.btnStoryShow_130:
			showPlayButton();
			story_auto_flag = false;
			final View v = findViewById(R.id.btnStoryShow_130);

			if (!popup_window.isShowing()) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 15);

				storyTextSound1();
				changeStoryColor();
				popup_flag = true;

			}

			break;
		case R.id.imgBoy_130:
			showPlayButton();
			story_auto_flag = false;
			boyAnimation();
			break;
		case R.id.imgQueen_130:
			showPlayButton();
			story_auto_flag = false;
			queenAnimation();
			break;
		// The cat has no sound, so its return zoom is queued here 2.5 s later instead of coming
		// from check().
		case R.id.imgCat_130:
			showPlayButton();
			story_auto_flag = false;
			catAnimation();
			animationDelay(2500, 5);
			break;
		case R.id.imgKing_130:
			showPlayButton();
			story_auto_flag = false;
			kingAnimation();
			break;
		default:
			break;

		}
		return true;
	}

	/**
	 * Toggles the whole scene between normal size and 1.3 times over 1.5 s, sharing
	 * Zoom_Activity_Flag with the other characters. If another character zoomed the scene in, a
	 * cat tap zooms it out without changing the cat's frames, because Flags_Handle_Images[0] is
	 * false.
	 */
	private void catAnimation() {

		if (Zoom_Activity_Flag) {

			// The whole layout scales around its own centre. setFillAfter keeps the zoomed scale
			// after the animation ends.
			final ScaleAnimation anim = new ScaleAnimation(1.0F, 1.3F, 1.0F,
					1.3F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_130.startAnimation(anim);
			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_130_cat_02), 300);
			animation_cat_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_130_cat_03), 300);
			animation_cat_zoomin.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
			animation_cat_zoomin.start();
			Flags_Handle_Images[0] = true;
			Zoom_Activity_Flag = false;
			all_automatic_flag[3] = true;

		} else {
			final ScaleAnimation anim = new ScaleAnimation(1.3F, 1.0F, 1.3F,
					1.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_130.startAnimation(anim);
			if (Flags_Handle_Images[0]) {
				animation_cat_zoomout = new AnimationDrawable();
				animation_cat_zoomout.addFrame(
						getResources().getDrawable(R.drawable.shot_130_cat_02), 300);
				animation_cat_zoomout.addFrame(getResources().getDrawable(
						R.drawable.shot_130_cat_01), 300);
				animation_cat_zoomout.setOneShot(true);
				Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
				animation_cat_zoomout.start();
				Flags_Handle_Images[0] = false;
			}
			Zoom_Activity_Flag = true;
			all_automatic_flag[3] = false;
		}
	}

	/**
	 * Same toggle as the cat, with the clapping sound on the way in. The zoom-out is silent, so a
	 * king return started by check() ends without another completion.
	 */
	private void kingAnimation() {

		if (Zoom_Activity_Flag) {

			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.clapping_130);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			final ScaleAnimation anim = new ScaleAnimation(1.0F, 1.3F, 1.0F,
					1.3F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_130.startAnimation(anim);
			animation_king_zoomin = new AnimationDrawable();
			animation_king_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_130_king_02), 300);
			animation_king_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_130_king_03), 300);
			animation_king_zoomin.setOneShot(true);
			Image_King_View.setBackgroundDrawable(animation_king_zoomin);
			animation_king_zoomin.start();
			Flags_Handle_Images[1] = true;
			Zoom_Activity_Flag = false;
			all_automatic_flag[2] = true;

		} else {
			final ScaleAnimation anim = new ScaleAnimation(1.3F, 1.0F, 1.3F,
					1.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_130.startAnimation(anim);
			if (Flags_Handle_Images[1]) {
				animation_king_zoomout = new AnimationDrawable();
				animation_king_zoomout.addFrame(
						getResources().getDrawable(R.drawable.shot_130_king_02), 300);
				animation_king_zoomout.addFrame(getResources().getDrawable(
						R.drawable.shot_130_king_01), 300);
				animation_king_zoomout.setOneShot(true);
				Image_King_View.setBackgroundDrawable(animation_king_zoomout);
				animation_king_zoomout.start();
				Flags_Handle_Images[1] = false;
			}
			Zoom_Activity_Flag = true;
			all_automatic_flag[2] = false;
		}
	}

	/**
	 * Zooms to 1.2 times over 1.2 s and plays the same sound both ways. After a tap, the zoom-in
	 * sound ends, check() sees all_automatic_flag[0] and calls this method again to zoom out, and
	 * that sound ends with the flag cleared, so the cycle stops.
	 */
	private void boyAnimation() {

		if (Zoom_Activity_Flag) {

			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.uhun_130);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			final ScaleAnimation anim = new ScaleAnimation(1.0F, 1.2F, 1.0F,
					1.2F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1200);
			anim.setFillAfter(true);
			View_Layout_Shot_130.startAnimation(anim);
			animation_boy_zoomin = new AnimationDrawable();
			animation_boy_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_130_boy_02), 300);
			animation_boy_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_130_boy_03), 300);
			animation_boy_zoomin.setOneShot(true);
			Image_Boy_View.setBackgroundDrawable(animation_boy_zoomin);
			animation_boy_zoomin.start();
			Flags_Handle_Images[2] = true;
			Zoom_Activity_Flag = false;
			all_automatic_flag[0] = true;

		} else {
			final ScaleAnimation anim = new ScaleAnimation(1.2F, 1.0F, 1.2F,
					1.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1200);
			anim.setFillAfter(true);
			View_Layout_Shot_130.startAnimation(anim);
			if (Flags_Handle_Images[2]) {
				obj.releasePlayer();
				obj.mp = MediaPlayer.create(getBaseContext(), R.raw.uhun_130);
				obj.mp.start();
				obj.isplaying = 1;
				check();
				animation_boy_zoomout = new AnimationDrawable();
				animation_boy_zoomout.addFrame(
						getResources().getDrawable(R.drawable.shot_130_boy_02), 300);
				animation_boy_zoomout.addFrame(
						getResources().getDrawable(R.drawable.shot_130_boy_01), 300);
				animation_boy_zoomout.setOneShot(true);
				Image_Boy_View.setBackgroundDrawable(animation_boy_zoomout);
				animation_boy_zoomout.start();
				Flags_Handle_Images[2] = false;
			}
			Zoom_Activity_Flag = true;
			all_automatic_flag[0] = false;
		}
	}

	/**
	 * Works like the boy, with a laugh both ways and a single frame in each direction.
	 */
	private void queenAnimation() {

		if (Zoom_Activity_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),
					R.raw.princess_laugh1_130);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			final ScaleAnimation anim = new ScaleAnimation(1.0F, 1.3F, 1.0F,
					1.3F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_130.startAnimation(anim);
			animation_princes_zoomin = new AnimationDrawable();
			animation_princes_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_130_princess_02),
					300);
			animation_princes_zoomin.setOneShot(true);
			Image_Queen_View.setBackgroundDrawable(animation_princes_zoomin);
			animation_princes_zoomin.start();
			Flags_Handle_Images[3] = true;
			Zoom_Activity_Flag = false;
			all_automatic_flag[1] = true;

		} else {
			final ScaleAnimation anim = new ScaleAnimation(1.3F, 1.0F, 1.3F,
					1.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_130.startAnimation(anim);
			if (Flags_Handle_Images[3]) {
				obj.releasePlayer();
				obj.mp = MediaPlayer.create(getBaseContext(),
						R.raw.princess_laugh1_130);
				obj.mp.start();
				obj.isplaying = 1;
				check();
				animation_princes_zoomout = new AnimationDrawable();
				animation_princes_zoomout.addFrame(getResources().getDrawable(
						R.drawable.shot_130_princess_01), 300);
				animation_princes_zoomout.setOneShot(true);
				Image_Queen_View.setBackgroundDrawable(animation_princes_zoomout);
				animation_princes_zoomout.start();
				Flags_Handle_Images[3] = false;
			}
			Zoom_Activity_Flag = true;
			all_automatic_flag[1] = false;
		}
	}

	/**
	 * Queues one step on delay_handler after delay ms: 0 boy, 1 queen, 2 and 5 cat, 3 king, 4
	 * leave for the next page. A queued step runs unless showPlayButton or onDestroy clears the
	 * handler first.
	 */
	private void animationDelay(int delay, final int run_method_flag) {
		final Runnable r = new Runnable() {
			public void run() {

				if (run_method_flag == 0) {
					boyAnimation();

				} else if (run_method_flag == 1) {

					queenAnimation();

				} else if (run_method_flag == 2) {
					catAnimation();

				} else if (run_method_flag == 3) {
					kingAnimation();

				} else if (run_method_flag == 4) {
					sendRequest();
				} else if (run_method_flag == 5) {
					catAnimation();
				}

			}

		};

		delay_handler.postDelayed(r, delay);
	}

	/**
	 * Last step of read-to-me: leaves for Shot_140 with only storyflag, after setting nextSlide so
	 * that onPause releases the player.
	 */
	private void sendRequest() {
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(Shot_130.this, Shot_140.class);
		next.putExtra("storyflag", story_auto_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

	}

	/**
	 * Attaches the completion listener to the current obj.mp, so it must be called after each new
	 * player is assigned. When a sound ends with read-to-me off, a character still zoomed in gets
	 * its return zoom, checked in the order boy, queen, king. With read-to-me on, animation_count
	 * picks one step, and each step's sound ending triggers the next.
	 */
	private void check() {
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;

				if (all_automatic_flag[0] && !story_auto_flag) {
					boyAnimation();
				} else if (all_automatic_flag[1] && !story_auto_flag) {
					queenAnimation();
				} else if (all_automatic_flag[2] && !story_auto_flag) {
					kingAnimation();

				}

				// Step 0: the first line has ended, so the second line follows.
				if (story_auto_flag && animation_count == 0) {
					animation_count++;
					storyTextSound2();

				} else if (story_auto_flag && animation_count == 1) {
					animation_count++;
					// A Stop or a tap may have cut a line short and left the scene zoomed; each step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					boyAnimation();

				} else if (story_auto_flag && animation_count == 2) {

					// Step 2: the boy's zoom-in sound has ended; the flags are set as after a
					// zoom-in, so the queued boy step zooms out.
					animation_count++;
					Zoom_Activity_Flag = false;
					Flags_Handle_Images[2] = true;
					animationDelay(3500, 0);
				} else if (story_auto_flag && animation_count == 3) {
					// Step 3 queues the queen's zoom-in from the normal-size state.
					animation_count++;
					Zoom_Activity_Flag = true;

					animationDelay(3500, 1);

				} else if (story_auto_flag && animation_count == 4) {
					// Step 4 queues the queen's zoom-out, with the flags set as after her zoom-in.
					animation_count++;
					Zoom_Activity_Flag = false;
					Flags_Handle_Images[3] = true;
					animationDelay(3500, 1);

				} else if (story_auto_flag && animation_count == 5) {
					// Step 5 queues cat steps at 3.5 s and the king's zoom-in at 4 s, whose
					// clapping sound brings step 6.
					animation_count++;
					Zoom_Activity_Flag = true;
					animationDelay(3500, 2);
					animationDelay(3500, 2);
					animationDelay(4000, 3);

				} else if (story_auto_flag && animation_count == 6) {
					// Step 6: the clapping has ended, so the king zooms out and the page is left 4
					// s later; later completions match no step.
					animation_count++;
					kingAnimation();
					animationDelay(4000, 4);

				}

			}

		});

	}
}
