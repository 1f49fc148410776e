/*
 * Runs one page of an illustrated story: a scene with a tappable cat and boy, a pop-up that shows
 * the page text with progressive highlighting timed to narration, and a read-to-me mode. Touches
 * on the scene views all go to one GestureDetector; onTouch records which view was hit,
 * onSingleTapUp acts on that view, and onFling moves to Shot_92 or Shot_110. Every clip plays
 * through the player held in the shared SingleTon, and check hooks each new player's completion so
 * that the read-to-me steps run one after another, counted by animation_count. Pausing or leaving
 * the page ends read-to-me and pauses or releases the sound.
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

public class Shot_100 extends Activity  implements GestureDetector.OnGestureListener , View.OnTouchListener, View.OnClickListener {

	private View View_Layout_Shot_100;
	private ImageView Image_Cat_View;
	private AnimationDrawable animation_cat_show;
	private AnimationDrawable animation_cat_zoomin;
	private AnimationDrawable animation_cat_zoomout;
	private Animation  zoomin, zoomout;

	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
	/**
	 * A fling counts as a page swipe only if it drifts at most 200 px vertically, moves over 100
	 * px sideways and is faster than 400 px/s along x.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private Button  story_book_show, story_book_close,auto_play, auto_stop;
	private ImageView  story_page1_image;
	PopupWindow popup_window;
	private View popup_view;
	private LayoutInflater story_text__layout;
	private TextView story_text_page1;
	private TextView story_text_page2;
	/**
	 * Id of the view last touched; onTouch sets it before feeding the event to the detector, so
	 * onSingleTapUp knows which view the tap belongs to.
	 */
	private int TouchId;
	private int device_width, device_height, densityDpi;
	private Boolean text_flag = true;
	/**
	 * True while the scene is at normal size, so the next catAnimation zooms in; false while it is
	 * zoomed.
	 */
	private boolean Zoom_Activity_Flag = true;
	private Boolean story_auto_flag = false;
	/**
	 * Step of the read-to-me chain in check: 0 and 1 play the two text clips, 2 zooms in on the
	 * cat, 3 zooms out and queues the boy's laugh, and 4 moves to the next page.
	 */
	private int animation_count = 0;
	/**
	 * Travels with each page change; set true when read-to-me is stopped or interrupted, and at
	 * startup it decides the Play button's visibility.
	 */
	private Boolean story_lock_flag = false;
	private Timer time = null;
	private SingleTon obj;
	/**
	 * Set just before leaving for another page, so onPause releases the player instead of pausing
	 * it.
	 */
	private Boolean nextSlide = false;
	private Boolean popup_flag = false;
	/**
	 * Tick of the highlighting timer in milliseconds; it is also the amount added to the
	 * elapsed-time count in changeStoryColor.
	 */
	private int timedelay = 400;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_100);

		RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_100);
		// The layout, the cat, the boy and the three story buttons all share this listener, which
		// routes them through gestureScanner.
		layout_shot.setOnTouchListener(this);

		View_Layout_Shot_100 = findViewById(R.id.layout_shot_100);
		Image_Cat_View = (ImageView) findViewById(R.id.imgCat_100);
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

		// Screen size in pixels and density are kept for setTextImages, which picks the pop-up
		// picture's placement from them.
		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		findViewById(R.id.imgCat_100).setOnTouchListener(this);
		findViewById(R.id.btnBoy_100).setOnTouchListener(this);

		loadCat();
		story_book_show = (Button)findViewById(R.id.btnStoryShow_100);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button)findViewById(R.id.btnAutoPlay_100);
		auto_stop = (Button)findViewById(R.id.btnAutoStop_100);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		// setTextFont builds popup_view and popup_window here, before any tap can reach
		// onSingleTapUp, which uses both.
		setTextFont();
		obj = SingleTon.getInstance();
		// The scene sound starts at once; check hooks its end, so in read-to-me mode its
		// completion begins the chain at step 0.
		startBackGroundSound();
		checkAutoFields();
	}


	private void checkAutoFields(){
		// A key missing from the extras reads as false, so a page opened without lockflag starts
		// with it unset.
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");

		if(story_lock_flag){
			auto_play.setVisibility(1);
		}
		showStopButton();
	}

	private void showStopButton(){
		// Stop replaces Play only while read-to-me is on.
		if(story_auto_flag){
			auto_stop.setVisibility(1);
			auto_play.setVisibility(ImageView.GONE);
		}
	}
	private void showPlayButton(){
		if(story_auto_flag){
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag = true;
			auto_play.setVisibility(1);
			auto_stop.setVisibility(ImageView.GONE);
		}
	}
	private  void changeStoryColor(){
		// Paints the page text blue from its start, growing by 5 characters per 400 ms tick; for a
		// 12-character text the span ends at 0, 5 and 10, then overshoots to 15, is clamped to 12,
		// and the timer is cancelled.
		final SpannableString spanWord = new SpannableString(((TextView) findViewById(R.id.shot_100_text1)).getText());
		final int len1 = ((TextView) findViewById(R.id.shot_100_text1)).getText().length();
		time = new Timer();
		time.scheduleAtFixedRate(new TimerTask() {
			int end = 0,words = 5;
			Boolean timer_flag = false, change_page_flag = false, sound_flag =true;
			// time_count gains 400 per tick, so it first exceeds stop_time on the 29th tick (0.254
			// + 28 x 400 = 11200.254), about 11.2 s in; then the second clip starts and
			// highlighting grows by 7 per tick. If the whole text is lit before that, the timer
			// ends and that clip is not started from here.
			float time_count=.254f, stop_time=11000.245f;

			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so the span and text changes are
				// posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if(!change_page_flag){
							// Once end passes the text length it is set to that length, the full
							// span is painted one last time, and the timer stops.
							if(end > len1){
								end+=len1-end;
								timer_flag = true;
							}
							spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							end+=words;
							if(timer_flag){
								timerStop();
							}
						}
						if(sound_flag){
							if(time_count > stop_time){
								words = 7;
								sound_flag =false;
								storyTextSound2();
							}else
								time_count = time_count+timedelay;
						}
					}
				});
			}
		}, 0, timedelay);
	}

	/**
	 * Does nothing when no timer is running, so dismissing, closing and pausing can each call it.
	 */
	private void timerStop(){
		if(time!=null){
			time.cancel();
			time = null;
		}
	}
	@Override
	public void onClick(View v) {
		// Only the pop-up's close button is registered with this listener.
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;
		}
	}
	/**
	 * Each clip method calls releasePlayer, creates the new player, marks isplaying and then calls
	 * check, which must come after create because it hooks the completion of the player just made.
	 */
	private void storyPlaySound(){
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}
	/**
	 * Adds the second-page picture to the pop-up at a size and margin chosen by exact screen width
	 * and density; a 1280 by 720 px screen at 320 dpi gets 570 x 500 at left 670, top 20. A screen
	 * not listed keeps every value at 0 and gets a 0 x 0 picture.
	 */
	private void setTextImages(){
		int left = 0 ,top = 0 ,right = 0 , bottom = 0, width = 0, height = 0;
		RelativeLayout layout = (RelativeLayout) popup_view.findViewById(R.id.story_text_layout);
		story_page1_image = new ImageView(Shot_100.this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_100_textimage_page2));

		if (device_width == 1196) {
			if ((densityDpi >= 316) && (densityDpi <= 320)) {
				left = 630 ; top = 20;width = 521; height = 533;
			}
		}
		else if (device_width==1280){
			if (device_height==720 && ((densityDpi >= 310) && (densityDpi <= 320))) {
				left = 670 ; top = 20; width = 570; height = 500;
			}
			else if ((densityDpi >= 155) && (densityDpi <= 180)){
				left = 645 ; top = 20;width = 591; height = 533;
			}
		}

		else if (device_width == 1024) {
			if(device_height==552){
				left = 520 ; top = 18;width = 465; height = 460;
			}
		}
		else if (device_width == 1920) {
			if ((densityDpi >= 470) && (densityDpi <= 480))
			{
				left = 1050 ; top = 50;width = 750; height = 770;
			}
		}
		else if (device_width == 800) {
			if ((densityDpi >= 230) && (densityDpi <= 240))
			{
				left = 430 ; top = 30;width = 350; height = 350;
			}
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width,height ));//width,height
		lp.setMargins(left, top, right, bottom); //left,top,right,bottom
		layout.addView(story_page1_image, lp);
	}
	/**
	 * Called once from onCreate: inflates the pop-up, copies both pages' text from the scene's own
	 * text views, adds the picture and the font, and creates a focusable window that later taps
	 * only show.
	 */
	private void setTextFont(){
		story_text__layout = getLayoutInflater();
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		story_text_page1 = (TextView) popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view.findViewById(R.id.tv_story_book_page2);
		story_book_close = (Button)popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		story_text_page1.setText(((TextView) findViewById(R.id.shot_100_text1)).getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_100_text2)).getText());
		setTextImages();
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		popup_window = new PopupWindow(popup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
	}
	private void storyTextSound1(){
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_100_1);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/**
	 * Started by the highlighting timer at about 11.2 s and as step 1 of read-to-me.
	 */
	private void storyTextSound2(){
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_100_2);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/**
	 * Back goes to Shot_92 the same way as a left-to-right fling, passing both flags on; isplaying
	 * 1 together with nextSlide makes onPause take its release branch.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(Shot_100.this, Shot_92.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
	}

	/**
	 * Unlike the other clip methods, this one does not call releasePlayer first.
	 */
	private void startBackGroundSound(){
		obj.mp = MediaPlayer.create(getBaseContext(),R.raw.farmers_entry_80);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/**
	 * Shows the cat's resting frame as a one-frame drawable; catAnimation later swaps in the
	 * zoomin and zoomout drawables.
	 */
	private void loadCat(){
		animation_cat_show = new AnimationDrawable();
		animation_cat_show.addFrame(getResources().getDrawable(R.drawable.shot_100_cat_0), 0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		unbindDrawables(findViewById(R.id.layout_shot_100));
		System.gc();
		if (animation_cat_show != null)
			memoryRelease(animation_cat_show);
		if (animation_cat_zoomin != null)
			memoryRelease(animation_cat_zoomin);
		if (animation_cat_zoomout != null)
			memoryRelease(animation_cat_zoomout);
		onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		// A pop-up opened from the story button is closed together with its highlighting.
		if(popup_flag){
			timerStop();
			popup_window.dismiss();
			popup_flag = false;
		}
		// After a page change nextSlide is set and the player is released; otherwise, as when the
		// app goes to the background, it is only paused.
		if(obj.isplaying == 1){
			if(nextSlide){
				obj.mp.release();
				obj.isplaying = 0;
			}
			else{
				obj.mp.pause();
			}
		}
	}
	/**
	 * Walks the view tree recursively and recycles the bitmap of every ImageView whose image, not
	 * background, is a BitmapDrawable.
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
	 * Clears the callback on each frame and on the drawable itself, so the frames no longer call
	 * back into it.
	 */
	private void memoryRelease(AnimationDrawable ad) {
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}

	/**
	 * Depth first: children are unbound before their group empties itself, so every background in
	 * the tree is detached.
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
	 * Returning true claims the whole gesture for the view, so the detector also receives the
	 * later move and up events that make up a tap or a fling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		TouchId = (v.getId());
		gestureScanner.onTouchEvent(event);
		return true;
	}
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Example: a swipe from x = 600 to x = 450 with 30 px vertical drift and velocityX of -900 is
	 * right to left; it goes to Shot_110 when dh.isItemPurchased is true for the item id,
	 * otherwise to purchaseApplication. The mirror swipe goes to Shot_92. Exceptions are caught
	 * and the fling is still reported as handled.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				if(dh.isItemPurchased("com.brivalia.puss_in_boots_en.786"))
				{
				obj.releasePlayer();
				obj.isplaying = 1;
				nextSlide = true;
				finish();
				Intent next = new Intent(Shot_100.this, Shot_110.class);
				// CLEAR_TOP is set only on this path to the next page.
				next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
				}
				else{
					purchaseApplication();	
				}
			}
			// left to right swipe
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				obj.releasePlayer();
				obj.isplaying = 1;
				nextSlide = true;
				finish();
				Intent next = new Intent(Shot_100.this, Shot_92.class);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			}
			// bottom to top swipe
			else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			}
			// top to bottom swipe
			else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			}
			Log.d("OnFling", "onFling function run");
		} catch (Exception e) {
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
	 * True after the cat has zoomed in; check then zooms it back out when the cat's line ends
	 * outside read-to-me.
	 */
	private boolean cat_automatic_flag = false;
	/**
	 * Toggles the zoom: zooming in scales the whole layout to 1.3x about its centre over 1.5 s,
	 * shows the second cat frame and plays the cat's line, whose end check uses; zooming out
	 * scales back to 1.0x with the resting frame and plays nothing.
	 */
	private void catAnimation() {
		if (Zoom_Activity_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_100_cat);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_100.startAnimation(anim);
			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_100_cat_1), 300);
			animation_cat_zoomin.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
			Zoom_Activity_Flag = false;
			cat_automatic_flag = true;
		} else {
			ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_100.startAnimation(anim);
			animation_cat_zoomout = new AnimationDrawable();
			animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_100_cat_0), 300);
			animation_cat_zoomout.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
			Zoom_Activity_Flag = true;
			cat_automatic_flag = false;
		}
	}
	private void boySound() {

		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(),R.raw.laugh_100);
		obj.mp.start();
		obj.isplaying = 1;
		check();

	}
	public boolean onSingleTapUp(MotionEvent e) {
		View v;
		// Each case first calls showPlayButton, which ends any read-to-me already running.
		switch (TouchId) {
		case R.id.btnStoryShow_100:
			showPlayButton();
			story_auto_flag = false;
			v = findViewById(R.id.btnStoryShow_100);
			// A further tap while the pop-up is showing does nothing.
			if (!popup_window.isShowing()) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 15);
				storyTextSound1();
				changeStoryColor();
				popup_flag = true;
			}
			break;
		case R.id.btnBoy_100:
			showPlayButton();
			story_auto_flag = false;
			boySound();
			break;
		case R.id.imgCat_100:
			showPlayButton();
			story_auto_flag = false;
			catAnimation();
			break;
		case R.id.btnAutoPlay_100:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			// Steps back one so that the step cut off by Stop is replayed: stopped during the
			// second text clip (count 2), Play sets 1, and when the play sound ends check plays
			// that clip again. From 0 the chain starts over.
			if(animation_count != 0){
				animation_count--;
			}
			storyPlaySound();
			break;
		case R.id.btnAutoStop_100:
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			// Stop silences the current clip and sets the lock flag, which the next page receives
			// as lockflag.
			obj.releasePlayer();
			obj.isplaying = 0;
			break;
		default:
			break;
		}
		return true;
	}
	DatabaseHandler dh = new DatabaseHandler(this);
	/**
	 * Opens in_app only when dh.isItemPurchased is false for the item id, passing 100 as
	 * class_name along with both flags.
	 */
	private void purchaseApplication()
	{
		if(!dh.isItemPurchased("com.brivalia.puss_in_boots_en.786"))
		{
		finish();
		Intent nextactivity = new Intent(Shot_100.this, in_app.class);
		nextactivity.putExtra("class_name", 100);
		nextactivity.putExtra("storyflag", story_auto_flag);
		nextactivity.putExtra("lockflag", story_lock_flag);
		startActivity(nextactivity);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
	/**
	 * Runs a step after delay ms on delay_handler; flag 0, the only one handled, plays the boy's
	 * laugh, whose end check treats as step 4. showPlayButton and onDestroy drop queued runs.
	 */
	private void animationDelay(int delay, final int run_method_flag) {
		Runnable r = new Runnable() {
			public void run() {
				if(run_method_flag == 0){
					boySound();
				}
			}
		};
		delay_handler.postDelayed(r, delay);
	}
	/**
	 * Last read-to-me step: the same page change as a right-to-left fling, but only storyflag is
	 * passed, so the next page reads lockflag as false.
	 */
	private void sendRequest(){
		if(dh.isItemPurchased("com.brivalia.puss_in_boots_en.786"))
		{
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(Shot_100.this, Shot_110.class);
		next.putExtra("storyflag", story_auto_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
		}
		else{
			purchaseApplication();	
		}		   
	}

	/**
	 * Hooks the end of the player just created. Outside read-to-me it only zooms the cat back out;
	 * in read-to-me it runs the step for animation_count and advances it: text 1, text 2, cat in,
	 * then cat out with the laugh 4 s later, then the next page. Zooming out plays no clip, so the
	 * chain goes on through the delayed laugh's completion.
	 */
	private void check(){
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;
				if(!story_auto_flag && cat_automatic_flag){
					catAnimation();
				}
				if(story_auto_flag && animation_count == 0){
					animation_count++;
					storyTextSound1();
				}else if(story_auto_flag && animation_count == 1){
					animation_count++;
					storyTextSound2();
				}else if(story_auto_flag && animation_count == 2){
					animation_count++;
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					catAnimation();
				}else if(story_auto_flag && animation_count == 3){
					animation_count++;
					catAnimation();
					animationDelay(4000, 0);
				}else if(story_auto_flag && animation_count == 4){
					animation_count++;
					sendRequest();
				}
			}
		});
	}
}
