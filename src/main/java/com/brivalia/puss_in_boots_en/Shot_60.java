/*
 * Runs one page of an illustrated read-along story: tapping the cat or the man zooms the whole
 * scene in and plays that character's line, the horse and king buttons play sounds, and a button
 * opens a pop-up that highlights the page text in blue while narration plays. Touches on the scene
 * and its buttons go through onTouch, which records the touched view's id and feeds one
 * GestureDetector; onSingleTapUp acts on that id, and onFling swipes to the previous or next page,
 * passing the read-to-me and lock flags on. Audio lives in the shared SingleTon player, and
 * check() hooks each new player's completion so that, in read-to-me mode, each finished sound
 * advances animation_count through a fixed chain that ends on the next page. Handler-posted steps
 * and the highlighting Timer are cancelled when read-to-me stops, when the pop-up closes and when
 * the page is destroyed.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class Shot_60 extends Activity implements OnGestureListener,
		OnTouchListener, OnClickListener {
	private LayoutInflater story_text__layout;
	PopupWindow popup_window;
	private Animation zoomin;
	private Animation zoomout;
	private Button story_book_show;
	private Button story_book_close, auto_play, auto_stop;
	private TextView story_text_page1;
	private TextView story_text_page2;
	private ImageView story_page1_image;
	private AnimationDrawable animation_cat_show, animation_boy_show,
			animation_cat_zoomin, animation_cat_zoomout, animation_boy_zoomin,
			animation_boy_zoomout;
	private View View_Layout_Shot_60;
	private ImageView Image_Cat_View,Image_Boy_View;
	/**
	 * Swipe limits are in pixels and pixels per second, as MotionEvent and onFling report them.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private SingleTon obj;

	/**
	 * Receives every touch from onTouch; its callbacks below decide between a tap and a swipe.
	 */
	private GestureDetector gestureScanner;
	/**
	 * Runs the delayed read-to-me steps; because every step goes through this one Handler, a
	 * single removeCallbacksAndMessages(null) cancels all of them.
	 */
	private final Handler delay_handler = new Handler();
	private Boolean text_flag = true;
	/**
	 * Id of the view last touched, set in onTouch before the detector can call onSingleTapUp,
	 * which switches on it.
	 */
	private int TouchId;
	private int device_width, device_height,densityDpi;
	private View popup_view;
	/**
	 * Shared by the cat and the man: true means the scene is at normal size, so the next tap on
	 * either character zooms in; false means the next tap zooms out.
	 */
	private boolean Zoom_Activity_Flag = true;
	private boolean Zoom_Squirrel_Flag = true;
	private Boolean story_auto_flag = false;
	/**
	 * Step of the read-to-me chain in check(): from 0 to 5 each completion starts a step and adds
	 * one; at 6 no branch matches and the chain stops.
	 */
	private int animation_count = 0;
	private Boolean story_lock_flag = false;
	private Timer time = null;
	/**
	 * Set just before leaving for another page, so that onPause releases the player instead of
	 * pausing it.
	 */
	private Boolean nextSlide = false;
	/**
	 * True while the story pop-up is open, so that onPause knows to stop the highlighting and
	 * dismiss it.
	 */
	private Boolean popup_flag = false;
	/**
	 * Period of the highlighting Timer and the step added to its elapsed-time count; the timer
	 * lowers it to 380 ms, and that value stays for any later opening of the pop-up on this page.
	 */
	private int timedelay = 400;
	/**
	 * Set when a character zooms in by tap, so that outside read-to-me the end of its line
	 * triggers the matching zoom out from check().
	 */
	private Boolean cat_automatic_flag = false, boy_automatic_flag = false;

	/**
	 * The order matters: the views are looked up before loadCat and loadBoy use them, and obj is
	 * fetched before startBackGroundSound uses it. checkAutoFields comes last because it shows or
	 * hides the play and stop buttons found just above.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* CREATING MEMORY FOR GESTURE */
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_60);
		RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_60);
		layout_shot.setOnTouchListener(this);

		View_Layout_Shot_60 = findViewById(R.id.layout_shot_60);
		Image_Boy_View = (ImageView) findViewById(R.id.img_Man_60);
		Image_Cat_View = (ImageView) findViewById(R.id.imgCat_60);
		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;

		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

		findViewById(R.id.imgCat_60).setOnTouchListener(this);
		findViewById(R.id.btnHors_60).setOnTouchListener(this);
		findViewById(R.id.btnKing_60).setOnTouchListener(this);
		findViewById(R.id.btnMan_60).setOnTouchListener(this);
		loadCat();
		loadBoy();
		story_book_show = (Button) findViewById(R.id.btnStoryShow_60);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button) findViewById(R.id.btnAutoPlay_60);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_60);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		setTextFont();
		obj = SingleTon.getInstance();
		startBackGroundSound();
		checkAutoFields();
	}

	/**
	 * Places the page picture in the pop-up with a margin and size chosen per screen. For a 1280 x
	 * 720 screen at 320 dpi, left is 680, top is 40 and the size is 555 x 500. A screen that
	 * matches no branch keeps every value at 0, so the image is added at 0 x 0 and shows nothing.
	 */
	private void setTextImages() {
		int left = 0, top = 0, right = 0, bottom = 0, width = 0, height = 0;
		RelativeLayout layout = (RelativeLayout) popup_view
				.findViewById(R.id.story_text_layout);
		story_page1_image = new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shot_60_textimage_page2));
		
		if (device_width == 1196) {
			if ((densityDpi >= 316) && (densityDpi <= 320)) {
				left = 630;
				top = 40;
				width = 532;
				height = 468;
			}

		} else if (device_width == 1280) {
			if (device_height == 720 && densityDpi >= 310
					&& densityDpi <= 320) {
				left = 680;
				top = 40 ;
				width = 555 ;
				height = 500;
			}
			else if(densityDpi >= 155 && densityDpi <= 180){
				left = 700 ;
				top = 40 ;
				width = 537;
				height = 468;
			}

		}

		 else if (device_width == 1024) { 
         if (device_height == 552) {
        		left =  530; 
				top = 30 ; 
				width = 460 ; 
				height = 430;
         }
		 }

		else if (device_width == 1920) {
			if ((densityDpi >= 470) && (densityDpi <= 480)) {
				left = 1100;
				top = 60;
				width = 757;
				height = 700;
			}

		}
		else if (device_width == 800) {
			if ((densityDpi >= 230) && (densityDpi <= 240)) {
				left = 430;
				top = 30;
				width = 350;
				height = 350;
			}

		}

		// right and bottom stay 0 in every branch; only left and top place the image.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(width, height));
		lp.setMargins(left, top, right, bottom);
		layout.addView(story_page1_image, lp);
	}

	/**
	 * The launching intent has to carry extras, since getExtras() is read without a null check. A
	 * locked page shows Play; read-to-me then swaps Play for Stop.
	 */
	private void checkAutoFields() {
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
	 * Only acts while read-to-me is on, so callers must call it before they clear story_auto_flag,
	 * or the queued steps stay pending and the buttons do not change.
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
	 * Colours the page text blue from the start, 5 characters further every tick, on the UI
	 * thread. Each tick also adds timedelay to time_count, which starts at 0.114; at 400 ms the
	 * 27th tick, about 10.4 s in, is the first to find 0.114 + 26 × 400 above 10000.114, so it
	 * starts the second narration and from then on advances 7 characters per tick.
	 */
	private void changeStoryColor() {

		final SpannableString spanWord = new SpannableString(
				((TextView) findViewById(R.id.shot_60_text1)).getText());
		final int len1 = ((TextView) findViewById(R.id.shot_60_text1))
				.getText().length();

		// The period is read once here, so lowering timedelay inside the task later does not speed
		// this timer up.
		time = new Timer();
		time.scheduleAtFixedRate(new TimerTask() {
			int end = 0;
			int words = 5;
			Boolean timer_flag = false;
			Boolean change_page_flag = false;
			Boolean sound_flag = true;
			float time_count = 0.114f;
			float stop_time = 10000.114f;

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!change_page_flag) {
							// Clamps the span end to the text length. For a 12-character text at
							// end 15, end becomes 12, the whole text turns blue and the timer is
							// then cancelled. If the text runs out before the second narration is
							// due, the timer stops and that narration is not started from here.
							if (end > len1) {
								end += (len1 - end);
								timer_flag = true;
							}
							spanWord.setSpan(
									new ForegroundColorSpan(Color.BLUE), 0,
									end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							end += words;
							if (timer_flag) {
								timerStop();
							}
						}

						// sound 1
						if (sound_flag) {
							if ((time_count) > (stop_time)) {
								words = 7;
								timedelay = 380;
								sound_flag = false;
								storyTextSound2();
							} else
								time_count += timedelay;
						}
					}
				});
			}
		}, 0, timedelay);
	}

	/**
	 * Safe to call again after the timer has stopped, because the field is cleared after cancel.
	 */
	private void timerStop() {
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	/**
	 * Only the pop-up's close button is wired to this listener; closing stops the highlighting and
	 * the narration.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel_story:
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Starts a read-to-me run; when this sound ends, check() carries on from the current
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
	 * Builds the pop-up once per page: it copies both texts from the page's own TextViews, adds
	 * the picture, applies the asset font and creates the window, which stays hidden until the
	 * story button is tapped.
	 */
	private void setTextFont() {
		story_text__layout = getLayoutInflater();
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/himalaya.ttf");

		popup_view = story_text__layout
				.inflate(R.layout.story_book_text, null);
		story_text_page1 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page2);
		story_book_close = (Button) popup_view
				.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);

		story_text_page1.setText(((TextView) findViewById(R.id.shot_60_text1))
				.getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_60_text2))
				.getText());
		setTextImages();
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);

		popup_window = new PopupWindow(popup_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});

	}

	private void storyTextSound1() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_60_1);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	private void storyTextSound2() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_60_2);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/**
	 * Goes back to the previous page and keeps the read-to-me and lock flags. Setting isplaying to
	 * 1 together with nextSlide sends the coming onPause down its release branch.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(Shot_60.this, Shot_51.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/**
	 * A single-frame, one-shot AnimationDrawable used as the background shows the cat's resting
	 * picture; start and stop leave it on that frame.
	 */
	private void loadCat() {
		animation_cat_show = new AnimationDrawable();
		animation_cat_show.addFrame(getResources().getDrawable(
				R.drawable.shot_60_cat1), 0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();
		animation_cat_show.stop();
	}

	/**
	 * Plays the page's ambient sound on entry and hooks it into check(), so in read-to-me mode its
	 * end starts the chain at step 0.
	 */
	private void startBackGroundSound() {
		obj.mp = MediaPlayer.create(getBaseContext(),
				R.raw.water_flowing_51);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	private void loadBoy() {
		animation_boy_show = new AnimationDrawable();
		animation_boy_show.addFrame(getResources().getDrawable(
				R.drawable.shot_60_man_with_rope_0), 0);
		animation_boy_show.setOneShot(true);
		Image_Boy_View.setBackgroundDrawable(animation_boy_show);
		animation_boy_show.start();
		animation_boy_show.stop();
	}

	/**
	 * Clears drawable callbacks and empties the layout so that the views and pictures can be
	 * freed, then does the same for each character drawable that was built.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		unbindDrawables(findViewById(R.id.layout_shot_60));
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

	/**
	 * Outside read-to-me, the shared player is only paused while the page stays on; it is released
	 * when nextSlide shows that the page is being left.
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
	 * Depth-first: children are unbound before their parent removes them, and each background's
	 * callback is cleared so it no longer refers to its view.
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
	 * Clears the callback of every frame and then of the animation itself.
	 */
	private void memoryRelease(AnimationDrawable ad) {
		int n = ad.getNumberOfFrames();

		for (int i = 0; i < n; i++) {
			Drawable frame = ad.getFrame(i);

			frame.setCallback(null);

		}
		ad.setCallback(null);
	}

	/**
	 * Recycles only the bitmaps set as an ImageView's image, not those set as a background,
	 * searching the whole view tree.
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
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				recycleImagesFromView(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * Returning true takes the whole touch sequence, so the detector sees every event it needs to
	 * report a tap or a fling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		return true;
	}

	/**
	 * Must return true, or GestureDetector stops following the gesture and reports neither a tap
	 * nor a fling.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * For example, a drag from x 600 to x 450 with 50 px of vertical travel at 900 px/s moves 150
	 * px left, above both limits, and opens the next page. Vertical travel over 200 px rejects the
	 * swipe, and an exception is dropped silently with true still returned.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = true;
		try {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}
			// right to left swipe
			if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				obj.releasePlayer();
				obj.isplaying = 1;
				nextSlide = true;
				finish();
				Intent next = new Intent(Shot_60.this, Shot_70.class);
				// CLEAR_TOP is set only on the forward swipe; the backward swipe and sendRequest
				// do not set it.
				next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			} else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				obj.releasePlayer();
				obj.isplaying = 1;
				nextSlide = true;
				finish();
				Intent next = new Intent(Shot_60.this, Shot_51.class);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			} else if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			} else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			}
			Log.d("OnFling", "onFling function run");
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
	 * Toggles on the shared zoom flag. Zooming in plays the cat's line, scales the whole layout
	 * from 1.0 to 1.3 around its centre over 1.5 s, holds it there with fillAfter and swaps in the
	 * second picture. Zooming out reverses the scale without a sound and restores the first
	 * picture.
	 */
	private void catAnimation() {
		if (Zoom_Activity_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),
					R.raw.dialogue_shot_60_cat);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
					.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_60.startAnimation(anim);

			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_60_cat2), 300);
			animation_cat_zoomin.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
			animation_cat_zoomin.start();
			Zoom_Activity_Flag = false;
			cat_automatic_flag = true;
		} else {
			ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
					.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_60.startAnimation(anim);

			animation_cat_zoomout = new AnimationDrawable();
			animation_cat_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_60_cat1), 300);
			animation_cat_zoomout.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
			animation_cat_zoomout.start();
			Zoom_Activity_Flag = true;
			cat_automatic_flag = false;
			boy_automatic_flag = false; // the boy shares the zoom, so his line no longer zooms back in
		}
	}

	/**
	 * Same toggle as catAnimation, with the man's line and pictures. Because the flag is shared,
	 * tapping the man while the cat has zoomed the scene runs this zoom-out branch.
	 */
	private void manAnimation() {
		if (Zoom_Activity_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),
					R.raw.holdon);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
					.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_60.startAnimation(anim);

			animation_boy_zoomin = new AnimationDrawable();
			animation_boy_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_60_man_with_rope_1), 100);
			animation_boy_zoomin.setOneShot(true);
			Image_Boy_View.setBackgroundDrawable(animation_boy_zoomin);
			animation_boy_zoomin.start();
			Zoom_Activity_Flag = false;
			boy_automatic_flag = true;
		} else {

			ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
					.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_60.startAnimation(anim);

			animation_boy_zoomout = new AnimationDrawable();
			animation_boy_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_60_man_with_rope_0), 300);
			animation_boy_zoomout.setOneShot(true);
			Image_Boy_View.setBackgroundDrawable(animation_boy_zoomout);
			animation_boy_zoomout.start();
			Zoom_Activity_Flag = true;
			boy_automatic_flag = false;
			cat_automatic_flag = false; // nor does the cat's

		}
	}
	/**
	 * Plays the king's line; read-to-me uses it as step 2.
	 */
	private void kingSound(){
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.dialogue_shot_51_king);
		obj.mp.start();
		obj.isplaying = 1;
		check();
		
	}	
	
	/**
	 * Every case except Play ends read-to-me first, so a tap during an automatic run stops the
	 * chain and shows Play again.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		switch (TouchId) {
		case R.id.imgCat_60:
			showPlayButton();
			story_auto_flag = false;
			catAnimation();
			break;
	
		case R.id.btnStoryShow_60:
			showPlayButton();
			story_auto_flag = false;
			View v = findViewById(R.id.btnStoryShow_60);
			// The check keeps a second tap from starting another timer and narration while the
			// pop-up is open.
			if (!popup_window.isShowing()) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v,
						Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 15);
				storyTextSound1();
				changeStoryColor();
				popup_flag = true;
			}
			break;
			
		case R.id.btnHors_60:
			showPlayButton();
			story_auto_flag = false;
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.horse_51);
			obj.mp.start();
			obj.isplaying = 1;
			check();	
			break;
			
		case R.id.btnKing_60:
			showPlayButton();
			story_auto_flag = false;
			kingSound();
			break;
		// Stop releases the player, so no completion is left to advance the chain.
		case R.id.btnAutoStop_60:
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			obj.releasePlayer();
			obj.isplaying = 0;
			break;
		case R.id.btnAutoPlay_60:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			// Steps back one so that the line cut short by Stop plays again. If Stop came during
			// the king's line, the count is 3; Play lowers it to 2, and when the play sound ends,
			// check() replays kingSound and moves the count back to 3.
			if (animation_count != 0) {
				--animation_count;
			}
			storyPlaySound();
			break;
			
		case R.id.btnMan_60:
			showPlayButton();
			story_auto_flag = false;
			manAnimation();
			break;
		}
		return true;
	}
	
	/**
	 * Flags 0 and 1 both run manAnimation, 2 leaves the page; posting through delay_handler lets
	 * the whole delayed chain be cancelled at once.
	 */
	private void animationDelay(int delay, final int run_method_flag) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (run_method_flag == 0) {
					manAnimation();
				} else if (run_method_flag == 1) {
					manAnimation();
				} else if (run_method_flag == 2) {
					sendRequest();
				}
			}
		};
		delay_handler.postDelayed(r, delay);
	}

	/**
	 * Last step of read-to-me: it leaves for the next page and passes on only storyflag.
	 */
	private void sendRequest() {
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(Shot_60.this,
				Shot_70.class);
		next.putExtra("storyflag", story_auto_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	/**
	 * Must be called after each new obj.mp is created, since the listener belongs to that player.
	 * Outside read-to-me it only runs the automatic zoom out after a character's line.
	 */
	private void check() {
		obj.mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;

				if (!story_auto_flag && cat_automatic_flag) {
					catAnimation();
				}
				
				else if(!story_auto_flag && boy_automatic_flag)
				{
					manAnimation();
				}
						
				// Chain from step 0: narration 1, narration 2, the king, the cat zooming in with
				// its line, then the cat zooming out with the man zooming in 4 s later. At step 5
				// the man zooms out after 3 s and the page advances after 4 s.
				if (story_auto_flag && animation_count == 0) {
					++animation_count;
					storyTextSound1();
				}  else if (story_auto_flag && animation_count == 1) {
					++animation_count;
					storyTextSound2();
				} else if (story_auto_flag && animation_count == 2) {
					++animation_count;
					kingSound();
				} 
				else if (story_auto_flag && animation_count == 3) {
					++animation_count;
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					catAnimation();
				} else if (story_auto_flag && animation_count == 4) {
					++animation_count;
					catAnimation();
					// Step 4 zooms the cat out with no sound, so the chain continues through the
					// delayed manAnimation, which creates a player and calls check() again.
					animationDelay(4000, 0);
				} else if (story_auto_flag && animation_count == 5) {
					++animation_count;
					// The two delays start together, so the man zooms out at 3 s and the page
					// changes at 4 s.
					animationDelay(3000, 1);
					animationDelay(4000, 2);
				}
			}
		});
	}
}
