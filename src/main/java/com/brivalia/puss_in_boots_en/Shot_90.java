/*
 * Runs one illustrated story page with a king and a group of men. Taps on the king or the men
 * toggle their pictures and play dialogue on the first tap of each pair, two horse buttons play a
 * horse sound, and a story-book button opens a pop-up whose text turns blue in step with
 * narration. Horizontal flings move to the previous or next page. All sound goes through the
 * shared SingleTon player in obj, and check() attaches a completion listener to each new clip;
 * while story_auto_flag is set, that listener drives read-to-me through narration, the king's
 * line, the men zooming in and out, and then leaves for the next page after 3.5 seconds.
 */
package com.brivalia.puss_in_boots_en;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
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
 * Acts as its own touch, gesture and click listener: each touched view passes through onTouch,
 * which records its id so that onSingleTapUp can tell which view was tapped.
 */
public class Shot_90 extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener {
	/**
	 * A left or right fling must cover more than 100 px horizontally, drift no more than 200 px
	 * vertically and move faster than 400 px per second horizontally; see onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();

	private View View_Layout_Shot_90;
	private ImageView Image_King_View;
	private ImageView Image_Mans_View;
	private Boolean text_flag = true;
	/**
	 * True while the men are at normal size, so the next men tap zooms in; false once they are
	 * zoomed in.
	 */
	private boolean Zoom_Activity_Flag = true;
	/**
	 * True while the king shows his resting picture, so the next king tap plays his line.
	 */
	private boolean King_Flag = true;
	/**
	 * Id of the view touched last, set in onTouch before the gesture detector runs; a tap on empty
	 * background records the layout's id, which matches no case in onSingleTapUp.
	 */
	private int TouchId;
	private Button story_book_show;
	private Button auto_play;
	private Button auto_stop;
	/**
	 * The completion listener in check() reads this when a clip ends, not when the listener is
	 * attached.
	 */
	private Boolean story_auto_flag = false;
	private Button story_book_close;
	private TextView story_text_page1;
	private TextView story_text_page2;
	/**
	 * When set, the Play button is shown so that read-to-me can be resumed.
	 */
	private Boolean story_lock_flag = false;
	private Timer time = null;
	/**
	 * Set by every path that leaves for another page, so onPause releases the player rather than
	 * pausing it.
	 */
	private Boolean nextSlide = false;
	private View popup_view;
	private LayoutInflater story_text__layout;
	PopupWindow popup_window;
	/**
	 * Records that the story pop-up was opened, so onPause knows to dismiss it.
	 */
	private Boolean popup_flag = false;
	private Animation zoomin;
	private Animation zoomout;

	private int device_width;
	private int device_height;
	private int densityDpi;
	private ImageView story_page1_image;
	private AnimationDrawable animation_king_show;
	private AnimationDrawable animation_king_1;
	private AnimationDrawable animation_mans_show;
	private AnimationDrawable animation_mans_zoomin;
	private AnimationDrawable animation_mans_zoomout;
	private AnimationDrawable animation_king_2;
	private SingleTon obj;

	DatabaseHandler dh = new DatabaseHandler(this);
	/**
	 * Counts the read-to-me steps already started: 1 after narration starts, up to 4 after the
	 * final zoom-out; see check().
	 */
	private int animation_count = 0;
	/**
	 * Set while the men are zoomed in; outside read-to-me, the end of the next clip then zooms
	 * them back out.
	 */
	private Boolean mans_automatic_flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the views are looked up before loadMans and loadKing draw into them, the
		// screen size and density are read before setTextFont places the page picture, obj is
		// fetched before the first sound plays, and the Play and Stop buttons exist before
		// checkAutoFields changes their visibility.
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_90);

		RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_90);
		layout_shot.setOnTouchListener(this);
		View_Layout_Shot_90 = findViewById(R.id.layout_shot_90);
		Image_Mans_View = (ImageView) findViewById(R.id.imgMans_90);
		Image_King_View = (ImageView) findViewById(R.id.imgKing_90);
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

		// Pixel sizes that setTextImages compares against exact values.
		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;

		findViewById(R.id.imgMans_90).setOnTouchListener(this);
		findViewById(R.id.imgKing_90).setOnTouchListener(this);
		findViewById(R.id.btnHorsFront_90).setOnTouchListener(this);
		findViewById(R.id.btnHorsBack_90).setOnTouchListener(this);
		loadMans();
		loadKing();
		story_book_show = (Button) findViewById(R.id.btnStoryShow_90);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button) findViewById(R.id.btnAutoPlay_90);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_90);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		setTextFont();
		obj = SingleTon.getInstance();
		// The carriage clip gets its listener before checkAutoFields sets story_auto_flag; because
		// the listener reads the flag only when the clip ends, a page opened in read-to-me mode
		// starts its narration once the carriage sound finishes.
		startBackGroundSound();
		checkAutoFields();

	}

	/**
	 * Reads both mode flags from the launching intent; a set lock flag shows Play, and a set auto
	 * flag then swaps Play for Stop, so auto wins when both are set.
	 */
	private void checkAutoFields() {
		// get the flag value from intent and check
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");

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
	 * Does nothing unless read-to-me is on; each caller then sets story_auto_flag as its action
	 * needs.
	 */
	private void showPlayButton() {
		if (story_auto_flag) {
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			// Keeps Play visible on the next page too, since this value travels on as the lockflag
			// extra.
			story_lock_flag=true;
			auto_play.setVisibility(View.VISIBLE);
			auto_stop.setVisibility(View.GONE);
		}
	}

	/**
	 * Tints the pop-up's first page blue from the start, 5 more characters every 420 ms, on the UI
	 * thread. For a 12-character text the ticks paint 0, 5, 10 and then 12 characters, after which
	 * the timer stops.
	 */
	private void changeStoryColor() {
		final SpannableString spanWord = new SpannableString(((TextView) findViewById(R.id.shot_90_text1)).getText());
		final int len1 = ((TextView) findViewById(R.id.shot_90_text1)).getText().length();

		time = new Timer();
		time.scheduleAtFixedRate(new TimerTask() {
			int end = 0;
			Boolean timer_flag = false;
			Boolean change_page_flag = false;

			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (!change_page_flag) {
							// Clamp: end + (len1 - end) equals len1, so the last span ends exactly
							// at the text's end, and timer_flag makes this the final tick.
							if (end > len1) {
								end = end + (len1 - end);
								timer_flag = true;
							}
							spanWord.setSpan(new ForegroundColorSpan(android.graphics.Color.BLUE), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							end = end + 5;
							if (timer_flag) {
								timerStop();
							}
						}
					}
				});
			}
		}, 0, 420);
	}

	/**
	 * Cancels and clears the highlight timer; with time already null it does nothing, so the
	 * dismiss listener, onClick and onPause may each call it.
	 */
	private void timerStop() {
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	// invoked listener
	public void onClick(View v) {
		// Close button of the story pop-up: stops the highlight and the narration, then dismisses,
		// which also runs the dismiss listener.
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;
		}

	}

	// ------------Play 'Play' sound of story book---------
	private void storyPlaySound() {
		// obj.releasePlayer() is called before each new MediaPlayer is assigned, so a single shared
		// player is in use at any time.
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	// ------------Place the page image in the story book popup--------
	private void setTextImages() {
		// Adds the second page's picture to the pop-up at fixed pixel margins chosen by exact
		// screen width, then by height or density. For example 1280x720 at 320 dpi gets left 670,
		// top 30 and a 550x500 size; a screen matching no branch keeps every value at 0, giving a
		// zero-size view at the top left.
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;
		int width = 0;
		int height = 0;

		RelativeLayout layout = (RelativeLayout) popup_view.findViewById(R.id.story_text_layout);
		story_page1_image = new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_90_textimage_page2));

		// position and size depend on screen width and density
		if (device_width == 1196) {
            if (densityDpi >= 316 && densityDpi <= 320) {
                left = 680;
                top = 40;
                width = 462;
                height = 493;
            }
        } else if (device_width == 1280) {
			if (device_height == 720 && (densityDpi >= 310 && densityDpi <= 320)) {
				left = 670;
				top = 30;
				width = 550;
				height = 500;
			} else if (densityDpi >= 155 && densityDpi <= 180) {
				left = 680;
				top = 40;
				width = 462;
				height = 493;
			}
		} else if (device_width == 1024) { // 1024x552
			if (device_height == 552) {
				left = 520;
				top = 20;
				width = 450;
				height = 450;
			}
		} else if (device_width == 1920) {
			if (densityDpi >= 470 && densityDpi <= 480) {
				left = 1050;
				top = 50;
				width = 750;
				height = 770;
			}
		} else if (device_width == 800) {
			if (densityDpi >= 230 && densityDpi <= 240) {
				left = 430;
				top = 30;
				width = 340;
				height = 400;
			}
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width, height));
		lp.setMargins(left, top, right, bottom);
		layout.addView(story_page1_image, lp);
	}

	// set font Himalaya
	private void setTextFont() {
		// Builds the story pop-up once: inflates its layout, copies both page texts from this
		// page's own TextViews, adds the page picture, applies the font asset and wraps it all in
		// a PopupWindow. It must run in onCreate, because the story button's tap uses
		// popup_window.
		story_text__layout = getLayoutInflater();
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		story_text_page1 = (TextView) popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view.findViewById(R.id.tv_story_book_page2);
		story_book_close = (Button) popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		story_text_page1.setText(((TextView) findViewById(R.id.shot_90_text1)).getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_90_text2)).getText());
		setTextImages();
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		// The final true makes the pop-up focusable, so it receives Back and key input.
		popup_window = new PopupWindow(popup_view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
	}

	/**
	 * Plays the page narration; check() lets its end advance read-to-me.
	 */
	private void storyTextSound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_90);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	// hard back key overrided
	@Override
	public void onBackPressed() {

		// Releases the sound and sets nextSlide so that onPause frees the player, then opens the
		// previous page, Shot_80, with both mode flags and a rightward slide.
		super.onBackPressed();
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(this, Shot_80.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	// start background carriage sound
	private void startBackGroundSound() {
		// check() gives the carriage clip a completion listener, so its end can start read-to-me;
		// see onCreate.
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.carriage_90);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	// LoadMans From Drawable
	private void loadMans() {
		// A one-frame, one-shot AnimationDrawable holds the men's resting picture as the view
		// background; mansAnimation later replaces it with new ones.
		animation_mans_show = new AnimationDrawable();
		animation_mans_show.addFrame(getResources().getDrawable(R.drawable.people_bending_90_1), 0);
		animation_mans_show.setOneShot(true);
		Image_Mans_View.setBackgroundDrawable(animation_mans_show);
		animation_mans_show.start();

	}

	// LoadKing From Drawable
	private void loadKing() {
		// Same pattern for the king's resting picture; kingAnimation later replaces it.
		animation_king_show = new AnimationDrawable();
		animation_king_show.addFrame(getResources().getDrawable(R.drawable.shot_90_king_1), 0);
		animation_king_show.setOneShot(true);
		Image_King_View.setBackgroundDrawable(animation_king_show);
		animation_king_show.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		// Backgrounds are unbound and the view tree emptied first; memoryRelease then detaches
		// each AnimationDrawable that was built, and the null checks skip those that a tap never
		// created.
		unbindDrawables(findViewById(R.id.layout_shot_90));
		System.gc();
		if (animation_king_show != null) {
			memoryRelease(animation_king_show);
		}
		if (animation_king_1 != null) {
			memoryRelease(animation_king_1);
		}
		if (animation_king_2 != null) {
			memoryRelease(animation_king_2);
		}
		if (animation_mans_show != null) {
			memoryRelease(animation_mans_show);
		}
		if (animation_mans_zoomin != null) {
			memoryRelease(animation_mans_zoomin);
		}
		if (animation_mans_zoomout != null) {
			memoryRelease(animation_mans_zoomout);
		}
		onLowMemory();
	}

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
		// A playing clip is released when leaving for another page, and only paused otherwise,
		// such as when the app goes to the background.
		if (obj.isplaying == 1) {
			if (nextSlide) {
				obj.mp.release();
				obj.isplaying = 0;
			} else {
				obj.mp.pause();
			}
		}
	}

	// bitmap recycle
	public static void recycleImagesFromView(View view) {

		// Walks the view tree depth first and recycles the bitmap of each ImageView's image
		// drawable; background drawables are not covered.
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView) view).getDrawable();
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmapDrawable.getBitmap().recycle();
			}
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				recycleImagesFromView(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	// memoryRelease
	private void memoryRelease(AnimationDrawable ad) {
		// Clears the callback of every frame and of the drawable itself, so none of them keeps a
		// reference to a view.
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}

	// unboundDrawable
	private void unbindDrawables(View view) {
		// Children are visited before removeAllViews; otherwise they would be detached before
		// their backgrounds were unbound.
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

	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch, so the rest of the gesture keeps arriving here and
		// reaches the detector.
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		return true;

	}

	public boolean onDown(MotionEvent e) {
		return true;

	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// e1 is where the gesture began and e2 is where it ended. For example, a start at x=600
		// and an end at x=450, with 120 px of vertical drift and 800 px/s, gives 150 > 100, so the
		// page advances to Shot_91; the same move reversed goes back to Shot_80. The vertical
		// branches do nothing, and any exception is swallowed while the fling still counts as
		// handled.
		try {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			} else {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Fling left
					obj.releasePlayer();
					obj.isplaying = 1;
					nextSlide = true;
					finish();
					Intent next = new Intent(this, Shot_91.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if Shot_91 is already in the task, the
					// activities above it are closed and it is brought forward.
					next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					next.putExtra("storyflag", story_auto_flag);
					next.putExtra("lockflag", story_lock_flag);
					startActivity(next);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Fling right

					obj.releasePlayer();
					obj.isplaying = 1;
					nextSlide = true;
					finish();

					Intent next = new Intent(this, Shot_80.class);
					next.putExtra("storyflag", story_auto_flag);
					next.putExtra("lockflag", story_lock_flag);
					startActivity(next);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

				} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Fling top

				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Fling bottom

				}
				Log.d("OnFling", "onFling function run");
			}
		} catch (Exception e) {

		}

		return true;

	}

	// --------------Mans Animation----------------
	private void mansAnimation() {
		// Toggles the men between normal size and zoomed in. Zooming in plays their dialogue and
		// scales the whole page layout from 1.0 to 1.3 about its centre over 1.5 s; zooming out
		// scales it back without sound. setFillAfter keeps the final scale after the animation
		// ends.
		if (Zoom_Activity_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.dialogue_shot_90_mowers1);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_90.startAnimation(anim);

			animation_mans_zoomin = new AnimationDrawable();
			animation_mans_zoomin.addFrame(getResources().getDrawable(R.drawable.people_bending_90_2), 300);
			animation_mans_zoomin.setOneShot(true);
			Image_Mans_View.setBackgroundDrawable(animation_mans_zoomin);
			animation_mans_zoomin.start();
			Zoom_Activity_Flag = false;
			// Lets the end of this dialogue zoom the men back out when read-to-me is off; see
			// check().
			mans_automatic_flag=true;
		} else {
			ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_90.startAnimation(anim);

			animation_mans_zoomout = new AnimationDrawable();
			animation_mans_zoomout.addFrame(getResources().getDrawable(R.drawable.people_bending_90_1), 300);
			animation_mans_zoomout.setOneShot(true);
			Image_Mans_View.setBackgroundDrawable(animation_mans_zoomout);
			animation_mans_zoomout.start();
			Zoom_Activity_Flag = true;
			mans_automatic_flag=false;
		}
	}

	// --------------King Animation----------------
	private void kingAnimation() {

		// Alternates the king's picture; only the switch to the speaking picture plays his line
		// and attaches the completion listener.
		if (King_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.dialogue_shot_90_king1);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			animation_king_1 = new AnimationDrawable();
			animation_king_1.addFrame(getResources().getDrawable(R.drawable.shot_90_king_2), 300);
			animation_king_1.setOneShot(true);
			Image_King_View.setBackgroundDrawable(animation_king_1);
			animation_king_1.start();
			King_Flag = false;
		} else {
			animation_king_2 = new AnimationDrawable();
			animation_king_2.addFrame(getResources().getDrawable(R.drawable.shot_90_king_1), 300);
			animation_king_2.setOneShot(true);
			Image_King_View.setBackgroundDrawable(animation_king_2);
			animation_king_2.start();
			King_Flag = true;

		}

	}

	/**
	 * Replaces any current clip with the horse sound and gives it a completion listener.
	 */
	private void horsSound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.horse_51);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	public boolean onSingleTapUp(MotionEvent e) {

		// Each case first calls showPlayButton, which ends a running read-to-me and cancels its
		// pending delay, so any manual tap interrupts the chain.
		switch (TouchId) {
		case R.id.imgMans_90:
			showPlayButton();
			story_auto_flag=false;
			mansAnimation();
			break;
		case R.id.imgKing_90:
			showPlayButton();
			story_auto_flag=false;
			kingAnimation();
			break;
		case R.id.btnAutoPlay_90:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			// Play replays the interrupted step, because the end of the play sound runs the step
			// for the decremented count. Stopped at 2, with the king's line under way, the count
			// drops to 1 and the king speaks again; at 0 it stays 0 and narration starts.
			if (animation_count != 0) {
				animation_count--;
			}
			storyPlaySound();
			break;
		case R.id.btnAutoStop_90:
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			// animation_count is kept, so a later Play resumes from it.
			obj.releasePlayer();
			obj.isplaying = 0;
			break;
		case R.id.btnHorsFront_90:
			showPlayButton();
			story_auto_flag=false;
			horsSound();
			break;
		case R.id.btnHorsBack_90:
			showPlayButton();
			story_auto_flag=false;
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.horse_51);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			break;
		case R.id.btnStoryShow_90:
			showPlayButton();
			story_auto_flag=false;
			View v = findViewById(R.id.btnStoryShow_90);
			// Opens only when the pop-up is not already showing, so narration and the highlight
			// timer are not started twice.
			if (!popup_window.isShowing()) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v, Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 15);
				storyTextSound();
				changeStoryColor();

				popup_flag = true;
			}
			break;
		}

		return true;
	}

	/**
	 * Last read-to-me step: leaves for Shot_91 as a left fling does, carrying storyflag.
	 */
	private void sendRequest() {
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(this, Shot_91.class);
		next.putExtra("storyflag", story_auto_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Posting to delay_handler lets showPlayButton and onDestroy cancel the step; flag 0 is the
	 * only value acted on, and it calls sendRequest.
	 */
	private void animationDelay(int delay, final int run_method_flag) {
		Runnable r = new Runnable() {
			public void run() {
				if (run_method_flag == 0) {
					sendRequest();
				}
			}
		};
		delay_handler.postDelayed(r, delay);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Attaches to the current obj.mp the listener that drives the page. In read-to-me, the count
	 * selects the next step: 0 starts narration, 1 the king's line, 2 the men's zoom-in, 3 the
	 * zoom-out and the 3.5 s delay before leaving, and 4 or more does nothing. Each step that
	 * plays a sound calls check() again, which keeps the chain going.
	 */
	private void check() {
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;
				
				// Outside read-to-me this reacts to whichever clip ends; for example, a horse
				// sound that finishes while the men are zoomed in zooms them back out.
				if(story_auto_flag==false){
					if(mans_automatic_flag){
						mansAnimation();
					}	
				}
				
				if (story_auto_flag == true && animation_count == 0) {
					animation_count++;
					storyTextSound();
				} else if (story_auto_flag == true && animation_count == 1) {
					animation_count++;
					// A tap or a Stop may have left the king speaking, or the men zoomed in; the
					// step starts from rest so that it plays its line and the chain goes on.
					King_Flag = true;
					kingAnimation();
				} else if (story_auto_flag == true && animation_count == 2) {
					animation_count++;
					Zoom_Activity_Flag = true;
					mansAnimation();
				} else if (story_auto_flag == true && animation_count == 3) {
					animation_count++;
					// Zoom_Activity_Flag is false after step 2, so this call zooms out, plays no
					// sound and sets no new listener, leaving the delay to end the chain.
					mansAnimation();
					animationDelay(3500, 0);
				}
			}

		});

	}

}
