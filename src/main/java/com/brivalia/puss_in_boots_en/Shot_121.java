/*
 * Runs one illustrated story page: a cat, king and horses react to taps with sounds and zoom
 * animations, a pop-up story book shows the page text with narration, and swipes move to the
 * neighbouring pages. Every sound goes through the shared SingleTon instance, whose mp field holds
 * the current MediaPlayer and whose isplaying field records whether it plays. Each new player is
 * handed to check(), whose completion listener drives the read-to-me chain. That chain uses
 * animation_count: narration at 0, cat zoom-in at 1, zoom-out plus the king's line at 2, and the
 * swipe to Shot_130 at 3.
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

public class Shot_121 extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener,View.OnClickListener{
	/**
	 * Cat picture; its background holds the frame animations that loadCat and catAnimation swap
	 * in.
	 */
	private ImageView Image_Cat_View;
	/**
	 * The whole page layout, scaled as one by catAnimation.
	 */
	private View View_Layout_Shot_121;
	
	private AnimationDrawable animation_cat_show, animation_cat_zoomin, animation_cat_zoomout;
	
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
	
	/**
	 * Swipe limits in pixels and pixels per second, checked by onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	
	private Button story_book_show,auto_play,auto_stop,story_book_close;
	/**
	 * Shared holder of the current MediaPlayer, reused across pages.
	 */
	private SingleTon obj;
	private Boolean text_flag=true;
	/**
	 * True while the scene is at normal size, so the next catAnimation zooms in; false after a
	 * zoom-in.
	 */
	private boolean Zoom_Activity_Flag = true;
	
	private TextView story_text_page1,story_text_page2;
	private Animation zoomin,zoomout;
	private Boolean story_auto_flag=false;
	
	private LayoutInflater story_text__layout;
	private View popup_view;
	PopupWindow popup_window;
	
	/**
	 * Current step of the read-to-me chain in check(); only ever counts up from 0 except for the
	 * step back on Play.
	 */
	private  int animation_count = 0;
	private Boolean story_lock_flag = false;
	private Timer time = null;
	/**
	 * Set just before leaving for another page so that onPause releases the player instead of
	 * pausing it.
	 */
	private Boolean nextSlide = false;
	/**
	 * TouchId holds the id of the view that received the latest touch, read later by
	 * onSingleTapUp.
	 */
	private int device_width,device_height,densityDpi,TouchId;
	/**
	 * True while the story pop-up has been opened by a tap, so onPause knows to close it.
	 */
	private Boolean popup_flag = false;
	/**
	 * True after a cat zoom-in, so that the end of the cat's line zooms the scene back out.
	 */
	private Boolean cat_automatic_flag = false;
	private ImageView story_page1_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gesture events are fed in by onTouch and answered by this class's own callbacks.
		gestureScanner = new GestureDetector(this);
		
		setContentView(R.layout.shot_121);
		
		RelativeLayout layout_shot = (RelativeLayout)findViewById(R.id.layout_shot_121);
		// The layout and each hotspot below share one touch listener; the tapped view's id decides
		// the action.
		layout_shot.setOnTouchListener(this);
		
		View_Layout_Shot_121 = findViewById(R.id.layout_shot_121);
		Image_Cat_View = (ImageView)findViewById(R.id.imgCat_121);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		device_width = display.getWidth();  
		device_height = display.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
 		densityDpi = metrics.densityDpi;
		
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

		findViewById(R.id.imgCat_121).setOnTouchListener(this);
		findViewById(R.id.btnKing_121).setOnTouchListener(this);
		findViewById(R.id.btnHorsFront_121).setOnTouchListener(this);
		findViewById(R.id.btnHorsBack_121).setOnTouchListener(this);
		// loadCat needs Image_Cat_View, found above.
		loadCat();		
		
		story_book_show = (Button)findViewById(R.id.btnStoryShow_121);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button)findViewById(R.id.btnAutoPlay_121);
		auto_stop = (Button)findViewById(R.id.btnAutoStop_121);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		// Builds the pop-up before the buttons are used; story_text_page1 and popup_window must
		// exist before the first tap.
		setTextFont();
		obj = SingleTon.getInstance();
		// startBackGroundSound needs obj, so the order of these two lines matters.
		startBackGroundSound();
		checkAutoFields();
	}
	/**
	 * The launching Intent must carry extras, or getExtras() returns null here; "storyflag" and
	 * "lockflag" are read with false as default.
	 */
	private void checkAutoFields() {
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");
		if(story_lock_flag){
			auto_play.setVisibility(1);
		}
		showStopButton();
	}
	/**
	 * Does nothing unless auto-play is on. The value 1 passed to setVisibility is not one of the
	 * View constants.
	 */
	private void showStopButton(){
		if(story_auto_flag){
			auto_stop.setVisibility(1);
			auto_play.setVisibility(View.GONE);
		}	
	}
	private void showPlayButton(){
		if(story_auto_flag){
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag = true;
			auto_play.setVisibility(1);
			auto_stop.setVisibility(View.GONE);
		}	
	}
	/**
	 * Highlights the page text in blue, five characters more on each tick every 420 ms. For a
	 * 12-character text, end takes the values 0, 5 and 10, then 15, which is cut back to 12; that
	 * tick colours the whole text and stops the timer.
	 */
	private void changeStoryColor(){
		final SpannableString spanWord = new SpannableString(((TextView)findViewById(R.id.shot_121_text1)).getText());
		final int len1 = ((TextView)findViewById(R.id.shot_121_text1)).getText().length();
		
		time = new Timer();
		time.scheduleAtFixedRate(new TimerTask() {
			int end=0;
			Boolean timer_flag=false;
			Boolean change_page_flag=false;
			@Override
			public void run() {
				// The timer ticks on its own thread, so the span is set on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!change_page_flag) {
							if (end > len1) {
								// Adding len1 - end sets end to exactly len1, so the last span
								// ends at the text's length.
								end = end+(len1 - end);
								timer_flag = true;
							}
							spanWord.setSpan(new ForegroundColorSpan(
									Color.BLUE), 0, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							end = end+5;
							if (timer_flag) {
								timerStop();
							}
						}
					}
				});
				
		}}, 0,420);
	}
	/**
	 * Safe to call repeatedly; after the first call time is null and nothing happens.
	 */
	private void timerStop(){
		if(time != null){
			time.cancel();
			time=null;
			
		}
	}

	@Override
	public void onClick(View v) {
		// The close button is the only view with this click listener; it stops highlighting and
		// narration together.
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag=false;
		}
	}
/**
 * First step of read-to-me: a short sound whose completion, seen by check(), starts the narration
 * while animation_count is 0.
 */
private void storyPlaySound(){
		
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}
	/**
	 * Places the picture on the pop-up's second page using pixel positions picked by exact screen
	 * width and a dpi range. A 1280 x 720 screen at 320 dpi gets left 670, top 20 and a 560 x 500
	 * size. A screen matching no case keeps all values at 0, so the picture gets a zero size at
	 * the top-left corner.
	 */
	private void setTextImages(){
		int left=0;
		int top=0;
		int right=0;
		int bottom=0;
		int width=0;
		int height=0;
		RelativeLayout layout = (RelativeLayout) popup_view.findViewById(R.id.story_text_layout);
		story_page1_image = new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_121_textimage_page2));
		if(device_width == 1196){
			if(densityDpi>=316 && densityDpi<=320){
				left = 640;
				top = 20;
				width = 515;
				height = 571;
			}
		}else if(device_width == 1280){
			if(device_height ==720 && (densityDpi>=310 && densityDpi<=320)){
				left = 670;
				top = 20;
				width = 560;
				height = 500;
			}else if(densityDpi>=155 && densityDpi<=180){
				left = 660;
				top = 20;
				width = 565;
				height = 571;
			}
		}else if(device_width == 1024 && device_height == 552){
			left = 530;
			top = 18;
			width = 450;
			height = 450;
		}
		// This chain starts a new if, but its widths differ from the ones above, so at most one
		// case sets the values.
		if(device_width == 1920){
			if(densityDpi>=470 && densityDpi<=480){
				left = 1000;
				top = 10;
				width = 850;
				height = 770;
			}
		}else if(device_width == 800){
			if(densityDpi>=230 && densityDpi<=240){
				left = 430;
				top = 20;
				width = 335;
				height = 400;
			}
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width, height));
		lp.setMargins(left, top, right, bottom);
		layout.addView(story_page1_image,lp);
	}
	/**
	 * Inflates the story-book pop-up once and copies into it the two page texts from this page's
	 * own layout, then sets their font.
	 */
	private void setTextFont(){
		story_text__layout = getLayoutInflater(); 
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/himalaya.ttf");
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		
		story_text_page1 = (TextView) popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view.findViewById(R.id.tv_story_book_page2);
		
		story_book_close= (Button)popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		story_text_page1.setText(((TextView)findViewById(R.id.shot_121_text1)).getText());
		story_text_page2.setText(((TextView)findViewById(R.id.shot_121_text2)).getText());
		setTextImages();
		
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		
		
		// The last argument makes the pop-up focusable, so it receives Back and outside touches.
		popup_window = new PopupWindow(popup_view,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
			
	}
	/**
	 * Narration of the page text; as step 0 of read-to-me, its completion triggers the cat
	 * zoom-in.
	 */
	private void storyTextSound(){
		
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_121);
		obj.mp.start();
		obj.isplaying = 1;
		check();
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		obj.releasePlayer();
		// isplaying is set to 1 with nextSlide true so that the onPause that follows takes its
		// release branch.
		obj.isplaying=1;
		nextSlide = true;
		finish();
		// The previous page gets both flags, so read-to-me and the lock state carry over.
		Intent next = new Intent(this, Shot_120.class);
		
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	private void startBackGroundSound(){
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.palace_ambience_121);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}
	/**
	 * Shows the cat's first frame as a one-frame animation so that it can be replaced the same way
	 * as the zoom frames.
	 */
	private void loadCat() {
		animation_cat_show = new AnimationDrawable();
	    animation_cat_show.addFrame(getResources().getDrawable(R.drawable.shot_121_cat_0), 0);
	    animation_cat_show.setOneShot(true);
	    Image_Cat_View.setBackgroundDrawable(animation_cat_show);
	    animation_cat_show.start();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Steps still queued would run on a page that is gone.
        delay_handler.removeCallbacksAndMessages(null);
        
        // Clears drawable callbacks and removes all views, starting from the root layout.
        unbindDrawables(findViewById(R.id.layout_shot_121));

        System.gc();
        
        // Each animation exists only after its step has run, hence the null checks.
        if(animation_cat_show != null){
        	memoryRelease(animation_cat_show);
        }
        if(animation_cat_zoomin != null){
        	memoryRelease(animation_cat_zoomin);
        }
        if(animation_cat_zoomout != null){
        	memoryRelease(animation_cat_zoomout);
        }
        onLowMemory();
    }
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		// The pop-up opened by a tap is closed here; its timer stops too.
		if(popup_flag){
			timerStop();
			popup_window.dismiss();
			popup_flag=false;
		}
		// Leaving for another page releases the player; otherwise it is only paused.
		if (obj.isplaying == 1) {
			if(nextSlide){
				obj.mp.release();
				obj.isplaying = 0;
			}else{
				obj.mp.pause();
			}
		}
	}
	/**
	 * Walks the view tree depth-first and recycles the bitmaps of ImageView content drawables;
	 * backgrounds are not touched.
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
	 * Clears the callback of every frame and of the animation itself.
	 */
	private void memoryRelease(AnimationDrawable ad) {
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}
	/**
	 * Children are visited before removeAllViews, so every view in the tree gets its background
	 * callback cleared.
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
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		// Returning true keeps delivering the move and up events that the detector needs for taps
		// and flings.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A swipe that drifts more than 200 px vertically counts as no swipe.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
				return false;
			}
			// right to left swipe
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				obj.releasePlayer();
				obj.isplaying=1;
				nextSlide = true;
				finish();
				Intent next = new Intent(this, Shot_130.class);
				// CLEAR_TOP reuses an instance of Shot_130 already in the task, if there is one.
				next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
		        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					obj.releasePlayer();
					obj.isplaying=1;
					nextSlide = true;
					finish();
					Intent next = new Intent(this, Shot_120.class);
					next.putExtra("storyflag", story_auto_flag);
					next.putExtra("lockflag", story_lock_flag);
					startActivity(next);
			        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			}
			Log.d("OnFling", "onFling function run");
		} catch (Exception exc) {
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

	/**
	 * Toggles between two states. A zoom-in plays the cat's line, grows the whole page to 130%
	 * around its centre over 1.5 s and runs frames 0 to 2 at 300 ms each; fillAfter keeps the page
	 * enlarged. A zoom-out plays the same in reverse but starts no sound, so the player in obj.mp
	 * stays the one from before.
	 */
	private void catAnimation() {
		if (Zoom_Activity_Flag) {

			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_121_cat);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			
			ScaleAnimation anim = new ScaleAnimation(1,1.3f,1,1.3f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_121.startAnimation(anim);
			
			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_121_cat_0), 300);
			animation_cat_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_121_cat_1), 300);
			animation_cat_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_121_cat_2), 300);			
			animation_cat_zoomin.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
			animation_cat_zoomin.start();
			Zoom_Activity_Flag = false;
			// Lets the end of the cat's line zoom back out when read-to-me is off.
			cat_automatic_flag=true;
		} else {
			ScaleAnimation anim = new ScaleAnimation(1.3f,1,1.3f,1,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);
			View_Layout_Shot_121.startAnimation(anim);
			
			animation_cat_zoomout = new AnimationDrawable();
			animation_cat_zoomout.addFrame(
					getResources().getDrawable(R.drawable.shot_121_cat_2), 300);
			animation_cat_zoomout.addFrame(
					getResources().getDrawable(R.drawable.shot_121_cat_1), 300);
			animation_cat_zoomout.addFrame(
					getResources().getDrawable(R.drawable.shot_121_cat_0), 300);	
			animation_cat_zoomout.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
			animation_cat_zoomout.start();
			Zoom_Activity_Flag = true;
			cat_automatic_flag=false;
		}
	}
	private void horsSound(){
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(),R.raw.horse_51);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}
	private void kingSound(){
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_121_king);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Each hotspot first ends read-to-me, so a tap never leaves the chain running under it.
		switch (TouchId) {
		case R.id.imgCat_121:
			showPlayButton();
			story_auto_flag = false;
			catAnimation();
			break;
		case R.id.btnKing_121:
			showPlayButton();
			story_auto_flag = false;
			kingSound();
			break;
		case R.id.btnHorsFront_121:
			showPlayButton();
			story_auto_flag = false;
			horsSound();
			break;
		case R.id.btnStoryShow_121:
			showPlayButton();
			story_auto_flag = false;
			View v = findViewById(R.id.btnStoryShow_121);
			// A second tap while the pop-up shows does nothing; otherwise narration and
			// highlighting start together.
			if (!popup_window.isShowing()) {

				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 15);
				storyTextSound();
				changeStoryColor();
				popup_flag = true;
			}
			break;

		case R.id.btnHorsBack_121:
			showPlayButton();
			story_auto_flag = false;
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),R.raw.horse_51);
			obj.mp.start();
			obj.isplaying = 1;
			break;
		case R.id.btnAutoPlay_121:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			// Steps back one so that the step cut short is replayed: a count of 2 becomes 1, and
			// the end of the Play sound then runs the zoom-in again. A count of 0 stays 0 and
			// starts with the narration.
			if(animation_count != 0){
				animation_count=animation_count-1;
			}
			storyPlaySound();
			break;
		case R.id.btnAutoStop_121:
			showPlayButton();
			story_auto_flag = false;
			// The lock flag makes checkAutoFields show Play on the next page.
			story_lock_flag = true;
			obj.releasePlayer();
			obj.isplaying = 0;
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Queues a step on delay_handler after i milliseconds, so showPlayButton and onDestroy can
	 * cancel it. Only a flag of 0 does something: it plays the king's line.
	 */
	private void animationDelay(int i,  int run_method_flag ){
		
		final int flag_value = run_method_flag;
		Runnable r = new Runnable() {
					public void run() {
						if(flag_value == 0){
							kingSound();
						}
				}
			};
		delay_handler.postDelayed(r, i); // delay in milliseconds
	}
	/**
	 * Last step of read-to-me: releases the player and moves to Shot_130, passing on "storyflag"
	 * only.
	 */
	private void sendRequest(){
		obj.releasePlayer();
		obj.isplaying=1;
		nextSlide = true;
		finish();
		Intent next = new Intent(this, Shot_130.class);
		next.putExtra("storyflag", story_auto_flag);
		startActivity(next);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	/**
	 * Must be called after each new obj.mp is created; the listener belongs to that player alone.
	 */
	private void check() {

		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;
				if(cat_automatic_flag){
					if(!story_auto_flag){
						// Only outside read-to-me: there the chain itself decides when to zoom
						// back out.
						catAnimation();
					}
				}
				if(story_auto_flag && animation_count == 0){
					animation_count = animation_count+1;
					storyTextSound();
				}else if(story_auto_flag && animation_count == 1){
					animation_count = animation_count+1;
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					catAnimation();
				}else if(story_auto_flag && animation_count == 2){
					animation_count = animation_count+1;
					catAnimation();
					animationDelay(4000, 0);
				}else if(story_auto_flag && animation_count == 3){
					animation_count = animation_count+1;
					sendRequest();
				}
			}
		});

	}
}
