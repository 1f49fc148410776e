/*
 * Runs one picture-book page: a cat scene that zooms in and out with a sound when tapped, a pop-up
 * with the page text highlighted while its narration plays, and swipes that open Shot_140 or
 * TheEnd. All sound goes through the shared SingleTon player obj.mp. check() hooks the end of each
 * new sound so that, in read-to-me mode, the steps chain: narration, then the cat zoom with its
 * line, then a zoom-out and a move to TheEnd. Every control's touches go to onTouch, which records
 * the view id and feeds one GestureDetector; onSingleTapUp sorts taps by that id and onFling
 * changes the page. The storyflag and lockflag extras arrive in the Intent and are handed on to
 * the next page.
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

public class Shot_150 extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener, View.OnClickListener {

	private ImageView Image_Cat_View, story_page1_image;
	private AnimationDrawable animation_cat_zoomin, animation_cat_zoomout,
			animation_cat_show;
	private Animation zoomin, zoomout;
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
	/**
	 * Id of the view last touched, set by onTouch before the detector runs, so onSingleTapUp knows
	 * which control the tap belongs to.
	 */
	private int TouchId;
	private View View_Layout_Shot_150;
	private LayoutInflater story_text__layout;

	private Button story_book_show;
	private Boolean text_flag = true;
	/**
	 * True when the next animationCat call zooms in, false when it zooms back out.
	 */
	private boolean Zoom_Activity_Flag = true;
	private TextView story_text_page1, story_text_page2;
	/**
	 * Read-to-me mode; only while it is true do sound completions in check() advance
	 * animation_count.
	 */
	private Boolean story_auto_flag = false;
	/**
	 * Read-to-me step: 0 plays the narration next, 1 the cat zoom, 2 schedules the zoom-out and
	 * TheEnd, 3 means both are queued.
	 */
	private int animation_count = 0;
	/**
	 * Handed on as lockflag; set when read-to-me stops, and when true on entry the Play button is
	 * shown.
	 */
	private Boolean story_lock_flag = false;

	private Timer time = null;
	private SingleTon obj;

	private View popup_view;
	PopupWindow popup_window;

	// FOR HANDLE THE SWIPE ACTION
	private static final int SWIPE_MIN_DISTANCE = 100;
	/**
	 * A fling counts only if it travels over SWIPE_MIN_DISTANCE pixels across at over
	 * SWIPE_THRESHOLD_VELOCITY pixels per second, drifting at most SWIPE_MAX_OFF_PATH pixels
	 * vertically.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private Button story_book_close, auto_play, auto_stop;
	private int densityDpi;
	private int device_height;
	/**
	 * cat_automatic_flag is true while the scene is zoomed in, so the end of the cat's sound zooms
	 * it back out.
	 */
	private Boolean popup_flag = false,cat_automatic_flag=false;
	private int device_width;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detector sees only the events that onTouch passes to it.
		gestureScanner = new GestureDetector((GestureDetector.OnGestureListener) this);
		setContentView(R.layout.shot_150);
		RelativeLayout shot__8__scene__layout = (RelativeLayout) findViewById(R.id.layout_shot_150);
		shot__8__scene__layout.setOnTouchListener(this);
		View_Layout_Shot_150 = findViewById(R.id.layout_shot_150);
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		findViewById(R.id.btnCat_150_0).setOnTouchListener(this);
		findViewById(R.id.btnCat_150_1).setOnTouchListener(this);
		Image_Cat_View = (ImageView) findViewById(R.id.imgCat_150);
		story_book_show = (Button) findViewById(R.id.btnStoryShow_150);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button) findViewById(R.id.btnAutoPlay_150);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_150);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		// Builds the pop-up from the layout's text views, so it must follow setContentView.
		setTextFont();
		// obj must be set before startBackGroundSound, which writes obj.mp.
		obj = SingleTon.getInstance();
		loadCat();
		startBackGroundSound();
		// Reading the flags after the entry sound starts still works, because that sound's
		// completion is what checks story_auto_flag.
		checkAutoFields();
	}

	/**
	 * A one-shot, single-frame animation that shows the resting cat picture as the view
	 * background.
	 */
	private void loadCat() {
		animation_cat_show = new AnimationDrawable();
		animation_cat_show.addFrame(getResources().getDrawable(
				R.drawable.shot_150_cat1), 0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();
	}

	private void checkAutoFields() {
		// getBoolean gives false when a key is absent.
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");
		if (story_lock_flag) {
			auto_play.setVisibility(1);
		}
		showStopButton();
	}

	private void showStopButton() {
		if (story_auto_flag) {
			auto_stop.setVisibility(1);
			auto_play.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns read-to-me off only if it was on, marking it as locked so the Play button can resume
	 * it.
	 */
	private void showPlayButton() {
		if (story_auto_flag) {
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag = true;
			auto_play.setVisibility(1);
			auto_stop.setVisibility(View.GONE);
		}
	}

	// Highlights the page text five characters further on each tick
	private void changeStoryColor() {
		
		// Snapshot of the page text; the spans below accumulate on this copy and it is pushed to
		// the pop-up each tick.
		final SpannableString spanWord = new SpannableString(
				((TextView) findViewById(R.id.shot_150_text1)).getText());
		final int len1 = ((TextView) findViewById(R.id.shot_150_text1)).getText().length();
		time = new Timer();
		// First tick at once, then every 420 ms; the timer thread only posts work to the UI
		// thread, where the views are touched.
		time.scheduleAtFixedRate(new TimerTask() {
			int end = 0;
			Boolean timer_flag = false;
			Boolean change_page_flag = false;

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!change_page_flag) {
							// Clamps end to the text length; for a length of 12, end runs 0, 5,
							// 10, 15, then becomes 12, the whole text is colored and the timer
							// stops.
							if (end > len1) {
								end = end + (len1 - end);
								timer_flag = true;
							}
							spanWord.setSpan(new ForegroundColorSpan(Color.BLUE),
									0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
	 * Calling it again when no timer runs does nothing.
	 */
	private void timerStop() {
		if(time!=null){
			time.cancel();
			time = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel_story: {
			timerStop();
			obj.releasePlayer();
			obj.isplaying=0;
			popup_window.dismiss();
			popup_flag=false;
			break;
		}
		}
	}

	/**
	 * Entry point of read-to-me: when this sound ends, check() moves on to the step given by
	 * animation_count.
	 */
	private void storyPlaySound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying=1;
		check();
	}

	/**
	 * The page's entry sound; in read-to-me mode with animation_count at 0, its end starts the
	 * narration.
	 */
	private void startBackGroundSound() {
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.endslide);
		obj.mp.start();
		obj.isplaying=1;
		check();
	}

	/**
	 * Places the page picture inside the pop-up, with pixel positions picked from the screen
	 * width, height and density.
	 */
	private void setTextImages() {
		int left = 0, top = 0, right = 0, bottom = 0, width = 0, height = 0;
		RelativeLayout layout = (RelativeLayout) popup_view
				.findViewById(R.id.story_text_layout);
		ViewGroup.MarginLayoutParams margin;
		RelativeLayout.LayoutParams layoutParams;
		story_page1_image = new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shot_150_textimage_page2));
		// For example, a 1280 by 720 screen at 320 dpi gives a 470 by 500 picture at 700, 30.
		if (device_width == 1196) {
			if (densityDpi >= 316 && densityDpi <= 320) {
				left = 680;
				top = 40;
				width = 426;
				height = 473;
			}
		} else if (device_width == 1280) {
			if (device_height==720 && (densityDpi >= 310 && densityDpi <= 320)) {
				left = 700;
				top = 30;
				width = 470;
				height = 500;
			} else if (densityDpi >= 155 && densityDpi <= 180) {
				left = 680;
				top = 40;
				width = 426;
				height = 473;
			}
		} else if (device_width == 1024 && device_height==552) {
				left = 520;
				top = 45;
				width = 450;
				height = 440;
		}
		
		// This chain is separate from the one above; with different widths, at most one of them
		// sets the values.
		if (device_width == 1920) {
			if (densityDpi >= 470 && densityDpi <= 480) {
				left = 1100;
				top = 350;
				width = 600;
				height = 470;
			}
		} else if (device_width == 800) {
			if (densityDpi >= 230 && densityDpi <= 240) {
				left = 420;
				top = 90;
				width = 340;
				height = 270;
			}
		}
		
		
		// A screen matching no case keeps all zeros, giving a picture of zero size at the top
		// left; right and bottom are always 0.
		margin = new ViewGroup.MarginLayoutParams(width, height);
		layoutParams = new RelativeLayout.LayoutParams(margin);
		layoutParams.setMargins(left, top, right, bottom);
		layout.addView(story_page1_image, layoutParams);
	}

	/**
	 * Inflates the pop-up once, copies both page texts into it in the asset font, and wires its
	 * close button.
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
		story_text_page1.setText(((TextView) findViewById(R.id.shot_150_text1))
				.getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_150_text2))
				.getText());
		setTextImages();
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		// The last argument makes the pop-up focusable.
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
	 * The page narration; it replaces whatever obj.mp was playing.
	 */
	private void storyTextSound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_150);
		obj.mp.start();
		obj.isplaying=1;
		check();
	}

	private Boolean nextSlide=false;

	@Override
	public void onBackPressed() {
		// Goes back to Shot_140, carrying both flags.
		super.onBackPressed();
		obj.releasePlayer();
		// Together with nextSlide, this makes onPause, which runs next, release the player instead
		// of pausing it.
		obj.isplaying=1;
		nextSlide = true;
		finish();
		Intent i = new Intent(Shot_150.this, Shot_140.class);
		i.putExtra("storyflag", story_auto_flag);
		i.putExtra("lockflag", story_lock_flag);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		// unbindDrawables detaches backgrounds and removes the child views, so the views can be
		// freed once this page closes.
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		unbindDrawables(findViewById(R.id.layout_shot_150));
		System.gc();
		onLowMemory();
	}

	@Override
	protected void onPause() {
		// Leaving the page closes the pop-up with its highlighting, and either releases the sound
		// (when moving to another page) or pauses it.
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		if(popup_flag){
			timerStop();
			popup_window.dismiss();
			popup_flag=false;
		}
		if (obj.isplaying == 1) {
			if (nextSlide==true) {
				obj.mp.release();
				obj.isplaying = 0;
			} else {
				obj.mp.pause();
			}
		}
	}

	/**
	 * Walks the view tree and recycles the bitmap shown in each ImageView; a recycled bitmap can
	 * no longer be drawn.
	 */
	public static void recycleImagesFromView(View view) {
	    if (view instanceof ImageView) {
	    	Drawable drawable = ((ImageView) view).getDrawable();

	        if (drawable instanceof BitmapDrawable) {
	        	BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
	        	bitmapDrawable.getBitmap().recycle();
	        }
	    }

	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount() ; i++) {
	            recycleImagesFromView(((ViewGroup) view).getChildAt(i));
	        }
	    }
	}
	/**
	 * Clears each background's callback and empties every ViewGroup, depth first.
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
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Any exception inside is swallowed, and the fling still reports true.
		try {
			// A swipe that drifts over 200 pixels vertically is ignored.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Leftward, for example from x 600 to 450 at 900 pixels per second, opens TheEnd;
				// rightward opens Shot_140.
				obj.releasePlayer();
				obj.isplaying=1;
				nextSlide = true;
				finish();
				Intent i = new Intent(Shot_150.this, TheEnd.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("storyflag", story_auto_flag);
				i.putExtra("lockflag", story_lock_flag);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				obj.releasePlayer();
				obj.isplaying=1;
				nextSlide = true;
				finish();
				Intent i = new Intent(Shot_150.this, Shot_140.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("storyflag", story_auto_flag);
				i.putExtra("lockflag", story_lock_flag);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// bottom to up
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// up to bottom
			}
			// Logged only for flings that did not drift too far.
			Log.d("OnFling", "onFling function run");

		} catch (Exception e) {
		}
		return true;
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

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		switch (TouchId) {
		case R.id.btnStoryShow_150: {
			showPlayButton();
			story_auto_flag = false;
			View v = findViewById(R.id.btnStoryShow_150);
			// A second tap while the pop-up is open does nothing, so the narration and timer are
			// not started twice.
			if (!popup_window.isShowing()) { // Check the status of the popup
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v,
						Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 15);
				storyTextSound();
				changeStoryColor();
				popup_flag=true;
			}
			break;
		}
		// Getting to know the touched is on cat
		case R.id.btnCat_150_0: {
			showPlayButton();
			story_auto_flag = false;
			animationCat();
			break;
		}
		// A second touch area for the cat, with the same effect.
		case R.id.btnCat_150_1: {
			showPlayButton();
			story_auto_flag = false;
			animationCat();
			break;
		}

		// Getting the touched is On auto Play
		case R.id.btnAutoPlay_150: {
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			// Steps back one stage so the interrupted one replays after the play sound; a count of
			// 2 becomes 1, so the cat zoom repeats.
			if (animation_count != 0) {
				animation_count = animation_count - 1;
			}
			storyPlaySound();
			break;
		}
		// Getting the touched is On auto stop
		case R.id.btnAutoStop_150: {
			// Stops the current sound and, through showPlayButton, any queued step.
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			obj.releasePlayer();
			obj.isplaying=0;
			break;
		}
		}
		return true;
	}

	/**
	 * Alternates between two states: zooming in plays the cat's line and scales the whole scene to
	 * 1.3 around its center; zooming out is silent and scales back.
	 */
	private void animationCat() {
		if (Zoom_Activity_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.ooh_lala_150);
			obj.mp.start();
			obj.isplaying=1;
			check();
			ScaleAnimation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			// fillAfter keeps the scale after the 1.5 s animation, so the scene stays zoomed until
			// the next call.
			anim.setFillAfter(true);
			View_Layout_Shot_150.startAnimation(anim);
			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_150_cat2), 300);
			animation_cat_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_150_cat1), 300);
			animation_cat_zoomin.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
			animation_cat_zoomin.start();
			Zoom_Activity_Flag = false;
			// The end of the line just started zooms back out unless read-to-me is on.
			cat_automatic_flag=true;
		} else {
			ScaleAnimation anim = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_150.startAnimation(anim);
			animation_cat_zoomout = new AnimationDrawable();
			animation_cat_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_150_cat2), 300);
			animation_cat_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_150_cat1), 300);
			animation_cat_zoomout.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
			animation_cat_zoomout.start();
			Zoom_Activity_Flag = true;
			cat_automatic_flag=false;
		}
	}

	/**
	 * Queues a step on delay_handler, so showPlayButton and onDestroy can drop it; 0 zooms the
	 * cat, 1 opens TheEnd, and other values do nothing.
	 */
	private void animationDelay(int delay, final int run_method_flag) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (run_method_flag == 0) {
					animationCat();
				} else if (run_method_flag == 1) {
					sendRequest();
				}
			}
		};
		delay_handler.postDelayed(r, delay);
	}

	// Chains the auto-play steps each time the current sound completes
	private void check() {
		// Each call replaces the listener on the current obj.mp, so it must follow the creation of
		// each new player.
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;
				// Outside read-to-me, the end of the cat's line zooms the scene back out.
				if (!story_auto_flag && cat_automatic_flag) {
					animationCat();
				}
				if (story_auto_flag == true && animation_count == 0) {
					animation_count = animation_count + 1;
					storyTextSound();
				} else if (story_auto_flag && animation_count == 1) {
					animation_count = animation_count + 1;
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					animationCat();
				} else if (story_auto_flag && animation_count == 2) {
					animation_count = animation_count + 1;
					// The zoom-out comes 2.5 s after the line ends and TheEnd 1 s after that.
					animationDelay(2500, 0);
					animationDelay(3500, 1);
				}
			}
		});

	}

	private void sendRequest() {
		// Ends the page for read-to-me; only storyflag is handed to TheEnd.
		obj.releasePlayer();
		obj.isplaying=1;
		nextSlide = true;
		finish();
		Intent i = new Intent(Shot_150.this, TheEnd.class);
		i.putExtra("storyflag", story_auto_flag);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true keeps the rest of the gesture on this view, and the one detector serves
		// every control, so a fling over a button also changes the page.
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		return true;
	}
}
