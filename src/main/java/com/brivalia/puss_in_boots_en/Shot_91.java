/*
 * Runs one storybook page: a cat and a boy over a scene, where swipes move to the previous or next
 * page, and taps zoom the scene, play spoken lines, open a text pop-up, or start and stop
 * read-to-me. Every touch passes through onTouch, which notes the touched view, to a
 * GestureDetector whose onFling and onSingleTapUp callbacks act on it. Sound goes through the
 * shared SingleTon object: each clip replaces obj.mp, and check() hooks its completion. That
 * completion drives both the zoom-out after a tapped line and the read-to-me chain of narration
 * clips, zoom and page turn. The auto and lock flags arrive as Intent extras and are passed on to
 * the page opened next.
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

import java.util.Timer;
import java.util.TimerTask;

public class Shot_91 extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener {
	/**
	 * A fling counts only if it moves over 100 px along x, drifts at most 200 px along y and goes
	 * faster than 400 px per second along x.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
	private View View_Layout_Shot_91;
	/**
	 * Id of the view that last got a touch; onSingleTapUp switches on it because the detector
	 * callbacks do not say which view was touched.
	 */
	private int TouchId;
	private ImageView Image_Cat_View;
	private ImageView Image_Boy_View;
	private AnimationDrawable animation_cat_show, animation_cat_zoomin,
			animation_cat_zoomout, animation_boy_show, animation_boy_1,
			animation_boy_2;
	private Animation zoomin, zoomout;
	private Boolean text_flag = true;
	/**
	 * True while the scene is at normal size; animateCatAndBoy zooms in when it is true and out
	 * when it is false, then flips it.
	 */
	private boolean Zoom_Activity_Flag = true;
	private Button story_book_show, auto_play, auto_stop, story_book_close;
	/**
	 * While true, each clip completion advances animation_count through the narration chain.
	 */
	private Boolean story_auto_flag = false;
	private int animation_count = 0;
	/**
	 * Passed on to the next page; when true, that page shows the Play button.
	 */
	private Boolean story_lock_flag = false;
	private TextView story_text_page1;
	private TextView story_text_page2;
	/**
	 * Highlighting timer of the pop-up; null whenever no timer runs, so timerStop can be called
	 * any number of times.
	 */
	private Timer time = null;
	private SingleTon obj;
	/**
	 * nextSlide marks that this page is being left for another, so onPause releases the player
	 * instead of pausing it; popup_flag marks the pop-up as open.
	 */
	private Boolean nextSlide = false, popup_flag = false;
	/**
	 * Period of the highlighting timer in milliseconds, and also the amount added to its clock on
	 * each tick.
	 */
	private int timedelay = 400;
	private int device_width, device_height;
	private LayoutInflater story_text__layout;
	private View popup_view;
	PopupWindow popup_window;
	private ImageView story_page1_image;
	private int densityDpi;
	DatabaseHandler dh = new DatabaseHandler(this);
	/**
	 * Set when a tap zoomed in on the cat or the boy; outside read-to-me, the completion listener
	 * then zooms back out once the line ends.
	 */
	private Boolean cat_automatic_flag = false, boy_automatic_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_91);
		RelativeLayout layout_shot = (RelativeLayout) this
				.findViewById(R.id.layout_shot_91);
		// The page and both figures all send touches to onTouch; the buttons are wired the same
		// way below.
		layout_shot.setOnTouchListener(this);
		View_Layout_Shot_91 = findViewById(R.id.layout_shot_91);
		Image_Cat_View = (ImageView) findViewById(R.id.imgCat_91);
		Image_Boy_View = (ImageView) findViewById(R.id.imgMan_91);
		// Screen size and density decide where setTextImages places the pop-up picture, so they
		// must be read before setTextFont runs.
		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		findViewById(R.id.imgMan_91).setOnTouchListener(this);
		findViewById(R.id.imgCat_91).setOnTouchListener(this);
		loadCat();
		loadBoy();
		story_book_show = (Button) findViewById(R.id.btnStoryShow_91);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button) findViewById(R.id.btnAutoPlay_91);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_91);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		// Builds the pop-up once; the story button only shows it later.
		setTextFont();
		// obj must be set before the first clip starts; checkAutoFields comes last because it may
		// replace that clip with narration and needs both auto buttons.
		obj = SingleTon.getInstance();
		startBackGroundSound();
		checkAutoFields();
		
		
	}

	/**
	 * Reads the flags the previous page passed; a missing key reads as false. In read-to-me mode
	 * narration clip 1 starts at once and replaces the background clip. Play shows when the lock
	 * is set, but showStopButton runs last, so with auto on, Stop wins.
	 */
	private void checkAutoFields()
	{
		story_auto_flag=getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag=getIntent().getExtras().getBoolean("lockflag");
		if(story_auto_flag){
			storyTextSound1();
		}
		
		if(story_lock_flag)
		{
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
	 * Every tap case calls this first, so any tap ends read-to-me and leaves Play to resume it.
	 */
	private void showPlayButton() {
		if (story_auto_flag) {
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag =true;
			auto_play.setVisibility(View.VISIBLE);
			auto_stop.setVisibility(View.GONE);
		}
	}

	/**
	 * Highlights the pop-up text in blue a few characters at a time, page 1 then page 2, while the
	 * three narration clips play in turn. The spans are built on copies of this page's own text
	 * views and set on the pop-up views; the first two setText calls use an empty span and reset
	 * any earlier highlight.
	 */
	private void changeStoryColor() {
		final SpannableString spanWord = new SpannableString(
				((TextView) findViewById(R.id.shot_91_text1)).getText());
		final int len1 = ((TextView) findViewById(R.id.shot_91_text1))
				.getText().length();
		final SpannableString spanWord2 = new SpannableString(
				((TextView) findViewById(R.id.shot_91_text2)).getText());
		final int len2 = ((TextView) findViewById(R.id.shot_91_text2))
				.getText().length();

		spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page1.setText(spanWord);
		spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page2.setText(spanWord2);
		time = new Timer();
		// Ticks every 400 ms from now; the task only posts to the UI thread, so the counters below
		// are read and written there alone.
		time.scheduleAtFixedRate(new TimerTask() {
			// end is the highlighted length; words is how many characters each tick adds.
			int end = 0;
			int words = 5;
			int sound_flag = 0;
			Boolean timer_flag = false;
			Boolean change_page_flag = false;
			// time_count and stop_time form the clock that decides when the next clip starts;
			// time_count grows by timedelay on each tick.
			float time_count = 0.274f;
			float stop_time = 7000 + 0.274f;

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!change_page_flag) {
							// Clamps end to the page length so the last tick paints the whole
							// page; e.g. len1 = 12 at 5 per tick paints 0, 5, 10, then 12, and
							// page 2 starts from 0.
							if (end > len1) {
								end += (len1 - end);
								change_page_flag = true;
							}
							spanWord.setSpan(new ForegroundColorSpan(
									Color.BLUE), 0, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							end += words;
							if (change_page_flag)
								end = 0;
						} else {
							if (end > len2) {
								end += (len2 - end);
								timer_flag = true;
							}
							spanWord2.setSpan(new ForegroundColorSpan(
									Color.BLUE), 0, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page2.setText(spanWord2);
							end += words;
							// Once page 2 is fully painted, the timer is cancelled.
							if (timer_flag)
								timerStop();
						}

						// Clip 2 starts once 18 ticks have added 7200 to time_count, so on the
						// 19th tick, 7.2 s after the start; from then on, 7 characters per tick.
						if (sound_flag == 0) {
							if (time_count > stop_time) {
								time_count = 0.933f;
								stop_time = 8000 + 0.933f;
								words = 7;
								sound_flag = 1;
								storyTextSound2();
							} else
								time_count += timedelay;

						} else if (sound_flag == 1) {
							// With time_count restarted at 0.933, 21 more ticks (8400 ms) pass
							// before clip 3 starts at 6 characters per tick; sound_flag 2 then
							// matches neither branch, so the clock stops.
							if (time_count > stop_time) {
								words = 6;
								sound_flag = 2;
								storyTextSound3();
							} else
								time_count += timedelay;
						}
					}
				});
			}
		}, 0, timedelay);

	}

	/**
	 * Cancels and drops the timer; does nothing when none runs.
	 */
	private void timerStop() {
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Close button of the pop-up: stops the highlight and the narration together. The dismiss
		// listener then calls timerStop again and finds no timer.
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;
		}
	}

	/**
	 * Plays the clip that Play starts; its completion runs the read-to-me step picked by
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
	 * Adds the picture inside the pop-up, placed by left and top margins and sized for a few exact
	 * screen widths, heights and densities. E.g. 1280 x 720 at 320 dpi gives left 700, top 180 and
	 * 500 x 380; a screen matching no case keeps every value 0, so the picture is 0 x 0.
	 */
	private void setTextImages(){
		 int left = 0, top = 0, right = 0, bottom = 0;
		 int width = 0, height = 0; 
         RelativeLayout layout = (RelativeLayout)popup_view.findViewById(R.id.story_text_layout); 
         story_page1_image = new ImageView(this); 
         story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_91_textimage_page2));
			if(device_width == 1196)
			{
				if(densityDpi >= 316 && densityDpi <= 320)
				{
					left=680;
					top=190;
					width=388;
					height=367;

				}
			}
			else if(device_width == 1280)
			{
				if(device_height == 720 && densityDpi >= 310 && densityDpi <= 320)
				{
					left=700;
					top=180;
					width=500;
					height=380;
				}
				else if( (densityDpi >= 155 && densityDpi <= 180))
				{
					left=680;
					top=190;
					width=388;
					height=367;
				}
			}
			else if(device_width == 1024 && device_height == 552)
			{
				left=570;
				top=190;
				width=360;
				height=300;
			}
			
			// A separate if, but its widths differ from those above, so at most one case sets the
			// values.
			if(device_width == 1920)
			{
				if(densityDpi >= 470 && densityDpi <= 480)
				{
					left=1100;
					top=350;
					width=600;
					height=470;
				}
			}
			else if(device_width == 800)
			{
				if(densityDpi >= 230 && densityDpi <= 240)
				{
					left=430;
					top=130;
					width=335;
					height=270;
				}
			}
			
			
         RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new RelativeLayout.MarginLayoutParams(width, height));
         lp.setMargins(left, top, right, bottom);
         // Needs popup_view, so it runs from setTextFont after the inflate.
         layout.addView(story_page1_image ,lp);
	}

	/**
	 * Inflates the pop-up, copies both pages of text from this page's text views, adds the picture
	 * and sets the font. The PopupWindow is full width, as tall as its content and focusable
	 * through its last argument.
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
		story_book_close = (Button) popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		story_text_page1.setText(((TextView) findViewById(R.id.shot_91_text1))
				.getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_91_text2))
				.getText());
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
	 * Each clip method releases the current player, starts a new one in obj.mp, marks it playing
	 * and calls check() so its end is handled; clips 1 to 3 are the narration of the two text
	 * pages.
	 */
	private void storyTextSound1() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_91_1);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	private void storyTextSound2() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_91_2);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	private void storyTextSound3() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_91_3);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/**
	 * Goes to the previous page carrying both flags; isplaying is set to 1 together with nextSlide
	 * so that onPause takes its release branch.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		this.finish();
		Intent next = new Intent(this, Shot_90.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		this.startActivity(next);
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);

	}

	/**
	 * Starts the page's background clip on opening; unlike the other clip methods, it releases no
	 * earlier player first.
	 */
	private void startBackGroundSound() {
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.farmers_entry_80);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/**
	 * Shows the normal-size frame as a one-frame, one-shot animation.
	 */
	private void loadCat() {
		animation_cat_show = new AnimationDrawable();
		animation_cat_show.addFrame(
				getResources().getDrawable(R.drawable.shot_91_cat_1), 0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();
	}

	private void loadBoy() {
		animation_boy_show = new AnimationDrawable();
		animation_boy_show.addFrame(
				getResources().getDrawable(R.drawable.shot_91_man_1), 0);
		animation_boy_show.setOneShot(true);
		Image_Boy_View.setBackgroundDrawable(animation_boy_show);
		animation_boy_show.start();
	}

	/**
	 * Clears drawable callbacks across the view tree and on each frame animation built here, and
	 * removes the views, so the drawables stop pointing back at them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		unbindDrawables(findViewById(R.id.layout_shot_91));
		System.gc();
		if (animation_cat_show != null)
			memoryRelease(animation_cat_show);
		if (animation_cat_zoomin != null)
			memoryRelease(animation_cat_zoomin);
		if (animation_cat_zoomout != null)
			memoryRelease(animation_cat_zoomout);
		if (animation_boy_show != null)
			memoryRelease(animation_boy_show);
		if (animation_boy_1 != null)
			memoryRelease(animation_boy_1);
		if (animation_boy_2 != null)
			memoryRelease(animation_boy_2);
		onLowMemory();
	}

	/**
	 * A page being left (nextSlide) releases its player; one that is only hidden pauses it.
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
		// Only isplaying 1 leaves a player to act on; a clip that has ended sets it to 0 in
		// check().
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
	 * Walks the tree depth first and recycles the bitmap of each ImageView whose foreground
	 * drawable is a BitmapDrawable; backgrounds are not touched.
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
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				recycleImagesFromView(((ViewGroup) view).getChildAt(i));
		}
	}

	/**
	 * Detaches every frame, and then the animation itself, from their callbacks.
	 */
	private void memoryRelease(AnimationDrawable ad) {
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}

	/**
	 * Depth first: children are cleared before their group removes them all.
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
	 * Consuming each event lets the detector see the whole gesture from its down event; each touch
	 * overwrites TouchId.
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
	 * Example: a swipe from x 600 to x 450 with 30 px of drift and velocityX -900 is a left swipe
	 * and opens the next page; the same swipe from 450 to 600 opens the previous one. Vertical
	 * flings reach empty branches and do nothing, and any exception is swallowed with the result
	 * as already set.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flag = true;
		try {
			// More than 200 px of vertical drift is no page turn and returns false.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				flag = false;
			else {
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					obj.releasePlayer();
					obj.isplaying = 1;
					nextSlide = true;
					this.finish();
					Intent next = new Intent(this, Shot_92.class);
					// With CLEAR_TOP, if the next page is already in the task, the activities
					// above it are closed.
					next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					next.putExtra("storyflag", story_auto_flag);
					next.putExtra("lockflag", story_lock_flag);
					this.startActivity(next);
					this.overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					obj.releasePlayer();
					obj.isplaying = 1;
					nextSlide = true;
					this.finish();
					Intent next = new Intent(this, Shot_90.class);
					next.putExtra("storyflag", story_auto_flag);
					next.putExtra("lockflag", story_lock_flag);
					this.startActivity(next);
					this.overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_right);
				} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				}
				Log.d("OnFling", "onFling function run");
			}
		} catch (Exception e) {
		}
		return flag;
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
		case R.id.imgCat_91:
			showPlayButton();
			story_auto_flag=false;
			animateCatAndBoy(true);
			break;
		case R.id.imgMan_91:
			showPlayButton();
			story_auto_flag=false;
			animateCatAndBoy(false);
			break;
		// Opens the pop-up only if it is closed, then starts clip 1 and the highlight timer
		// together so that their clocks line up.
		case R.id.btnStoryShow_91:
			showPlayButton();
			story_auto_flag=false;
			View v = findViewById(R.id.btnStoryShow_91);
			if (!popup_window.isShowing()) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v, Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 15);
				storyTextSound1();
				changeStoryColor();
				popup_flag = true;
			}
			break;
		// Stop sets the lock so the next page shows Play, and releases the player marked as not
		// playing.
		case R.id.btnAutoStop_91:
			showPlayButton();
			story_auto_flag=false;
			story_lock_flag=true;
			obj.releasePlayer();
			obj.isplaying = 0;
			break;
		case R.id.btnAutoPlay_91:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag=false;
			showStopButton();
			// Stopping during clip 3 leaves the count at 2; Play lowers it to 1, so when
			// play_sound ends, the count-1 branch starts clip 3 again. A count of 0 stays, and
			// clip 2 follows play_sound.
			if (animation_count != 0)
				animation_count--;
			storyPlaySound();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The boy's line; through check(), its end toggles the zoom back when boy_automatic_flag is
	 * set.
	 */
	private void boySound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.yes_91);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/**
	 * Toggles the zoom; the argument matters only when zooming in, where it picks the cat's or the
	 * boy's line. Zooming in scales the whole page from 1 to 1.3 about its centre in 1.5 s and
	 * swaps both figures to their close frames. Zooming out reverses both and clears the automatic
	 * flags, so a line still playing no longer toggles again.
	 */
	private void animateCatAndBoy(boolean cat_or_boy) {
		if (Zoom_Activity_Flag) {
			if (cat_or_boy) {
				obj.releasePlayer();
				obj.mp = MediaPlayer.create(getBaseContext(),
						R.raw.dialogue_shot_91_cat);
				obj.mp.start();
				obj.isplaying = 1;
				check();
				cat_automatic_flag = true;
			} else {
				boy_automatic_flag = true;
				boySound();
			}
			Animation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	
			anim.setDuration(1500);
			// setFillAfter keeps the end scale, so the page stays zoomed until the reverse
			// animation runs.
			anim.setFillAfter(true);
			View_Layout_Shot_91.startAnimation(anim);
			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin.addFrame(getResources().getDrawable(
					R.drawable.shot_91_cat_2), 300);
			animation_cat_zoomin.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
			animation_boy_1 = new AnimationDrawable();
			animation_boy_1.addFrame(getResources().getDrawable(
					R.drawable.shot_91_man_2), 300);
			animation_boy_1.setOneShot(true);
			Image_Boy_View.setBackgroundDrawable(animation_boy_1);
			animation_boy_1.start();
			animation_cat_zoomin.start();
			Zoom_Activity_Flag = false;
		} else {
			
			Animation anim = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_91.startAnimation(anim);
			
			animation_cat_zoomout = new AnimationDrawable();
			animation_cat_zoomout.addFrame(getResources().getDrawable(
					R.drawable.shot_91_cat_1), 300);
			animation_cat_zoomout.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
			animation_boy_2 = new AnimationDrawable();
			animation_boy_2.addFrame(getResources().getDrawable(
					R.drawable.shot_91_man_1), 300);
			animation_boy_2.setOneShot(true);
			Image_Boy_View.setBackgroundDrawable(animation_boy_2);
			animation_boy_2.start();
			animation_cat_zoomout.start();
			Zoom_Activity_Flag = true;
			cat_automatic_flag = false;
			boy_automatic_flag = false;
		}
	}
	
	
	/**
	 * Runs boySound for 0 or sendRequest for 1 after delay ms on the UI handler; other values do
	 * nothing. showPlayButton in read-to-me and onDestroy drop the pending runs.
	 */
	private void animationDelay(int delay, final int run_method_flag) {
		Runnable r = new Runnable() {
			public void run() {
				if (run_method_flag == 0)
					boySound();
				else if (run_method_flag == 1)
					sendRequest();
			}
		};
		
		delay_handler.postDelayed(r, delay);
	}

	/**
	 * Opens the next page at the end of read-to-me; only storyflag is sent, so that page reads
	 * lockflag as false.
	 */
	private void sendRequest() {
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		this.finish();
		Intent next = new Intent(this, Shot_92.class);
		next.putExtra("storyflag", story_auto_flag);
		this.startActivity(next);
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_left);
	}

	/**
	 * Must follow each new obj.mp, because the listener belongs to that one player.
	 */
	private void check() {
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Marks the clip as ended, so onPause finds no player to pause.
				obj.isplaying = 0;
				// Outside read-to-me, the end of a tapped line toggles the zoom back.
				if (!story_auto_flag && cat_automatic_flag) {
					animateCatAndBoy(true);
					} else if(!story_auto_flag && boy_automatic_flag){
						animateCatAndBoy(false);
					    }
				// In auto mode animation_count walks 0 -> 4. Clip 1 ends, then clip 2 plays. Clip
				// 2 ends, then clip 3 plays to its end. Each later completion runs one more zoom step.
				if (story_auto_flag && animation_count == 0) {
					animation_count++;
					storyTextSound2();
				} else if (story_auto_flag && animation_count == 1) {
					animation_count++;
					storyTextSound3();
				} else if (story_auto_flag && animation_count == 2) {
					animation_count++;
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					animateCatAndBoy(true);
				}
				else if (story_auto_flag && animation_count == 3) {
					// In the normal run the scene is zoomed in here, so this zooms back out and
					// starts no clip, which ends the chain; the boy's line follows 3.5 s later and
					// the next page opens at 4 s.
					animation_count++;
					animateCatAndBoy(true);
					animationDelay(3500,0);
					animationDelay(4000,1);
				}
			}
		});
	}
}
