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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class Shot_42 extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener {

	private GestureDetector		gestureScanner;
	private final Handler delay_handler = new Handler();
	private ImageView					Image_Cat_View, Image_Boy_View, Image_King_View;
	private View						View_Layout_Shot_42, popup_view;
	private AnimationDrawable			animation_cat_show, animation_cat_zoomin, animation_cat_zoomout, animation_boy_show, animation_boy_zoomin, animation_king_show, animation_king;
	private LayoutInflater				story_text__layout;
	private Animation					zoomin, zoomout;
	private ImageView					story_page1_image;
	private TextView					story_text_page1, story_text_page2;
	PopupWindow							popup_window;
	private Button						story_book_close, story_book_show, auto_play, auto_stop;
	// Check boolean variables
	private Boolean						text_flag = true;
	private boolean						Zoom_Activity_Flag = true;
	private Boolean						story_auto_flag = false;
	private int							animation_count = 0;
	private Boolean						story_lock_flag = false;
	private Timer						time = null;
	private Boolean						nextSlide = false;
	private Boolean						popup_flag = false;
	static final int					handler_msg = 0;
	private int							timedelay = 350;
	private Boolean 					cat_automatic_flag = false;
	private int 						device_width, device_height;
	private int 						densityDpi;
    // Singleton class object
    private SingleTon 					obj;
    private int 						TouchId;
	
	// For recognizing the first page touch was fling or normal touch
	private static final int			SWIPE_MIN_DISTANCE = 100;
	private static final int			SWIPE_MAX_OFF_PATH = 200;
	private static final int			SWIPE_THRESHOLD_VELOCITY = 400;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_42);
		
		RelativeLayout Layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_42);
		Layout_shot.setOnTouchListener(this);

		// Finding view in the view class
		View_Layout_Shot_42 = findViewById(R.id.layout_shot_42);
		Image_Boy_View = (ImageView) findViewById(R.id.imgBoy_42);
		Image_Cat_View = (ImageView) findViewById(R.id.imgCat_42);
		Image_King_View = (ImageView) findViewById(R.id.imgKing_42);
		// Getting device width, height and device density in DPI
		Display device = getWindowManager().getDefaultDisplay();
		device_width = device.getWidth();
		device_height = device.getHeight();		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		densityDpi = displayMetrics.densityDpi;
		// Zoomin and Zoomout loading
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		// Use setOnTouchListener for Buttons
		findViewById(R.id.imgCat_42).setOnTouchListener(this);	
		findViewById(R.id.imgBoy_42).setOnTouchListener(this);
		findViewById(R.id.imgKing_42).setOnTouchListener(this);
		findViewById(R.id.btnRightMan_42).setOnTouchListener(this);
		loadCat();
		loadBoy();
		loadKing();
		// Load Story book show and play and stop buttons with touch listener
		story_book_show = (Button) findViewById(R.id.btnStoryShow_42);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button) findViewById(R.id.btnAutoPlay_42);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_42);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		// Story text font
		setTextFont();
		// singleton for mediaplayer sound playing
        obj= SingleTon.getInstance();
        // Background sound playing
        startBackGroundSound();
		// Check intent values for Auto play or Story Lock Functionality.
		checkAutoFields();
	}
	
	// Get intents from previous activity
	private void checkAutoFields() {
		// Bundle intent value get
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");
		// Condition for auto play button showing
		if(story_lock_flag){
			auto_play.setVisibility(ImageButton.VISIBLE);
		}
		// Call method for story button (play or stop) showing depend upon boolean variable (story_auto_flag)
		showStopButton();
	}
	
	// For story text stop button showing initial story autoplay time
	private void showStopButton() {
		if(story_auto_flag){
			auto_stop.setVisibility(ImageButton.VISIBLE);
			auto_play.setVisibility(ImageButton.GONE);
		}
	}
	
	// For story text play button showing initial story autoplay time
	private void showPlayButton() {
		// These changes apply only while autoplay is on. Switching to the play button also marks
		// the story as locked.
		if(story_auto_flag){
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag = true;
			auto_play.setVisibility(ImageButton.VISIBLE);
			auto_stop.setVisibility(ImageButton.GONE);
		}
	}
	
	// Changing of story text colour according to play story sound
	private void changeStoryColor() {
		final SpannableString spanWord = new SpannableString(((TextView)findViewById(R.id.shot_42_text1)).getText());
		final int len1 = ((TextView)findViewById(R.id.shot_42_text1)).getText().length();
		time = new Timer();
		time.scheduleAtFixedRate(new TimerTask() {
			// Runs every timedelay (350 ms) from t=0. end is how many characters are blue and words
			// is how many are added per tick. Starting at 0.854, time_count grows by 350 each
			// tick, so it passes stop_time (4000.854) on the 12th tick, about 3.85 s in.
			int end = 0, words = 5;
			float time_count = .854f;
			float stop_time = 4000+time_count;
			Boolean timer_flag = false;
			Boolean change_page_flag = false;
			Boolean sound_flag = true;
			@Override
			public void run(){
				// TimerTask runs on a background thread, so the span and setText work is moved to
				// the UI thread, the only thread allowed to touch views.
				runOnUiThread(new Runnable() {
					@Override
					public void run(){
						if(!change_page_flag){
							// If end is more than the text length then clamp it and stop afterwards
							if(end > len1){
								// This sets end to len1, so the last span stops exactly at the
								// text length. setSpan would fail with an end past the length of
								// spanWord.
								end = end + (len1-end);
								timer_flag = true;
							}
							// changing of color according to end value
							spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// set text color while story sound is playing
							story_text_page1.setText(spanWord);
							// increasing end value
							end = end + words;
							// stop story color sound when end is more than length
							if(timer_flag)
								timerStop();
						}
						// Check story audio text1 is complete or not with time
						if(sound_flag){
							// Once time_count passes stop_time, text2 sound starts and the
							// colouring speeds up from 5 to 7 characters per tick. sound_flag keeps
							// storyTextSound2 to a single call per popup.
							if (time_count>stop_time){
								// past stop_time, colour faster and play the text2 sound
								words = 7;
								sound_flag = false;
								storyTextSound2();
							}
							else {
								time_count = time_count +timedelay;
							}
						}
					}
				});
			}
		}, 0, timedelay);
	}
	
	// Cancel method for stopping timer in some situations
	private void timerStop() {
		if(time != null){
			time.cancel();
			time = null;
		}
	}
	
	// Cancel button for story book
	@Override
	public void onClick(View v) {
		// Closing the story book stops the colour timer and marks sound as not playing. popup_flag
		// is cleared so onPause doesn't dismiss it again.
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;
		}
	}
	
	// Start play story sound
	private void storyPlaySound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
    	obj.mp.start();
        obj.isplaying = 1;
        // Call check method for autoplay
        check();
	}

	// Finding popup images for story text
	private void setTextImages() {
		// Declaring Left, Top , Right, Bottom and Width , Height for Story Image
		int left = 0, top = 0, right = 0, bottom = 0;
		int width = 0, height = 0;
		// Calling the view group for story text1,text2 and image
		RelativeLayout viewgroup = (RelativeLayout) popup_view.findViewById(R.id.story_text_layout);
		story_page1_image = new ImageView(this);
		// Calling page2 image view for story text
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_42_textimage_page2));
		
		// Condition for setting image layout parameters depends on device width, height and dpi
		if(device_width == 1280 || device_width == 1196){
			if(device_height == 720 && (densityDpi >= 316 && densityDpi <= 320)){
				left = 730; top = 100; width = 391; height = 442;
			}
			else if((densityDpi >= 155 && densityDpi <= 180) || (densityDpi >= 316 && densityDpi <= 320)){
				left = 730; top = 100; width = 391; height = 442;
			}
		}
		else if(device_width == 1024){
			if(device_height == 552){
				left = 570; top = 90; width = 380; height = 365;
			}
		}
		else if(device_width == 1920){
			if(densityDpi >= 470 && densityDpi <= 480){
				left = 1100; top = 100; width = 650; height = 700;
			}
		}
		else if(device_width == 800){
			if((densityDpi >= 230 && densityDpi <= 240)){
				left = 430; top = 60; width = 300; height = 340;
				}
		}
		
		// Setting margins
		ViewGroup.LayoutParams marginIm = new ViewGroup.MarginLayoutParams(width, height);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(marginIm);
		layoutParams2.setMargins(left, top, right, bottom);
		// Adding layout params to view group
		viewgroup.addView(story_page1_image, layoutParams2);
	}
	
	// Setting of story text font into the popup window
	private void setTextFont() {
		story_text__layout = getLayoutInflater();
		Typeface story_txt = Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
		// This view is inflated with no parent, so it exists only inside popup_window.
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		// Binding popup views
		story_text_page1 = (TextView) popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view.findViewById(R.id.tv_story_book_page2);
		story_book_close = (Button) popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		// Taking original text into the popup window
		story_text_page1.setText(((TextView)findViewById(R.id.shot_42_text1)).getText());
		story_text_page2.setText(((TextView)findViewById(R.id.shot_42_text2)).getText());
		setTextImages();
		// Setting of story text font 
		story_text_page1.setTypeface(story_txt);
		story_text_page2.setTypeface(story_txt);
		// Popup window to show show text when clicks on show button
		popup_window = new PopupWindow(popup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
	}

	// On back method for going to previous page
	@Override
	public void onBackPressed() {
		// Stores nextSlide before onPause runs during finish, so the player is released.
		super.onBackPressed(); 	
		obj.releasePlayer();
    	obj.isplaying = 1;
    	nextSlide = true;
        finish();
		Intent intent = new Intent(Shot_42.this, Shot_41.class);
		intent.putExtra("storyflag", story_auto_flag);
		intent.putExtra("lockflag", story_lock_flag);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	
	// Background sound
	private void startBackGroundSound() {
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_40_palace_entrance1);
        obj.mp.start();
		obj.isplaying = 1;
		// Call check method for autoplay
		check();
	}

	// While exit, unbind drawables and release memory
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		// Clears the drawable callbacks and removes the child views so the bitmaps can be freed
		// when the activity goes.
		unbindDrawables(findViewById(R.id.layout_shot_42));
		System.gc();
		// Releasing memory for frame by frame
		if (animation_cat_show != null)
			memoryRelease(animation_cat_show);
		if (animation_cat_zoomin != null)
			memoryRelease(animation_cat_zoomin);
		if (animation_cat_zoomout != null)
			memoryRelease(animation_cat_zoomout);
		if (animation_boy_show != null)
			memoryRelease(animation_boy_show);
		if (animation_boy_zoomin != null)
			memoryRelease(animation_boy_zoomin);
		onLowMemory();
	}
	
	// pause app
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		// If popup is showing and apps paused then dismiss popup
		if (popup_flag) {
			timerStop();
			popup_window.dismiss();
			popup_flag = false;
		}
		// If sound is playing when and apps paused then stop or pause the sound
		if (obj.isplaying == 1) {
			// After a slide change the player is released. Otherwise it is paused and autoplay is
			// switched off, so returning doesn't resume the chain on its own.
			if (nextSlide) {
				// If touched next slide then release mediaplayer
				obj.mp.release();
				obj.isplaying = 0;
			} else {
				// Else pause media player
				obj.mp.pause();
			}
		}
	}

	// recycle Images From View
	public static void recycleImagesFromView(View viewRoot) {
		// Recycling makes a bitmap unusable afterwards. Only call this once the views won't draw
		// again.
		if (viewRoot instanceof ImageView) {
			Drawable d = ((ImageView) viewRoot).getDrawable();
			if (d instanceof BitmapDrawable) {
				BitmapDrawable bmpd = ((BitmapDrawable) d);
				bmpd.getBitmap().recycle();
			}
		}
		if (viewRoot instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) viewRoot).getChildCount(); ++i) {
				recycleImagesFromView(((ViewGroup) viewRoot).getChildAt(i));
			}
		}
	}

	// Memory releasing method for frame by frame animation drawable
	private void memoryRelease(AnimationDrawable animation) {
		Drawable drawable;
		// Detaches each frame and the animation itself from the view, so they don't hold a
		// reference to the activity.
		for (int i = 0; i < animation.getNumberOfFrames(); i++) {
			drawable = animation.getFrame(i);
			drawable.setCallback(null);
		}
		animation.setCallback(null);
	}
	
	// Loading first frame of cat
	private void loadCat() {
		// A single frame with duration 0, used as a still image that later animations replace.
		animation_cat_show = new AnimationDrawable();
		animation_cat_show.addFrame(getResources().getDrawable(R.drawable.shot_42_cat_1), 0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();
	}
	
	// Loading first frame of king
		private void loadKing() {
			animation_king_show = new AnimationDrawable();
			animation_king_show.addFrame(getResources().getDrawable(R.drawable.shot_42_king1), 0);
			animation_king_show.setOneShot(true);
			Image_King_View.setBackgroundDrawable(animation_king_show);
			animation_king_show.start();
		}
		
		// Loading first frame of boy
		private void loadBoy() {
			animation_boy_show = new AnimationDrawable();
			animation_boy_show.addFrame(getResources().getDrawable(R.drawable.shot_42_man_01), 0);
			animation_boy_show.setOneShot(true);
			Image_Boy_View.setBackgroundDrawable(animation_boy_show);
			animation_boy_show.start();
		}

	// Release all drawings into unnecessary view group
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

	// TOUCH SCREEN EVENT DELECT METHOD
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Records which view was touched, so onSingleTapUp knows which element the tap belongs to.
		// The listener returns true so the detector gets the whole gesture.
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		try {
			// Moving toward the horizontal direction stretching beyond the face
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// Right to left
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				obj.releasePlayer();
		    	obj.isplaying = 1;
		    	nextSlide = true;
		        finish();
				Intent tmp = new Intent(Shot_42.this, Shot_50.class);
				tmp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				tmp.putExtra("storyflag", story_auto_flag);
				tmp.putExtra("lockflag", story_lock_flag);
				startActivity(tmp);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
			// Left to right
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				obj.releasePlayer();
		    	obj.isplaying = 1;
		    	nextSlide = true;
		        finish();
				Intent i = new Intent(Shot_42.this, Shot_41.class);
				i.putExtra("storyflag", story_auto_flag);
				i.putExtra("lockflag", story_lock_flag);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
			// Down above
			else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				;
			}
			// Top to bottom
			else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {
				;
			}
			Log.d("OnFling", "onFling function run");

		} catch (Exception e) {
			// nothing
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	// Story Text1 sound method
	private void storyTextSound1() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_42_1);
		obj.mp.start();
		obj.isplaying = 1;
		// Call check method for autoplay
		check();
	}
	// Story Text2 sound method
	private void storyTextSound2() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_42_2);
		obj.mp.start();
		obj.isplaying = 1;
		// Call check method for autoplay
		check();
	}
	
	// Method for cat animation
	private void catAnimation() {
		// If true zoomin and dialogue sound play other wise zoomout without zoomin
		if (Zoom_Activity_Flag == true) {
			// First tap: play the cat dialogue, zoom the whole layout to 130 percent around its
			// centre, and run the zoom-in frames.
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_40_cat);
			obj.mp.start();
			obj.isplaying = 1;
			// Call chech method
			check();
			// Set positional animation
			ScaleAnimation scale_anim = new ScaleAnimation(1f, 1.30f, 1f, 1.30f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scale_anim.setDuration(1500);
			// FillAfter keeps the layout at its scaled size once the 1.5 s animation ends.
			scale_anim.setFillAfter(true);
			View_Layout_Shot_42.startAnimation(scale_anim);
			animation_cat_zoomin = new AnimationDrawable();
			// Cat animation frame by frame zoomin
			animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_cat_2), 300);
			animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_cat_3), 300);
			animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_cat_4), 300);
			animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_cat_5), 300);
			animation_cat_zoomin.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
			animation_cat_zoomin.start();
			// Set boolean false
			Zoom_Activity_Flag = false;
			// For knowing cat automatic flag
			if(Zoom_Activity_Flag == false){
				cat_automatic_flag = true;
			}
		} else {
			// Reverse scale from 130 percent back to 100 percent, with the frames played backwards
			// to end on shot_42_cat_1.
			ScaleAnimation scale_anim = new ScaleAnimation(1.30f, 1f, 1.30f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scale_anim.setDuration(1500);
			scale_anim.setFillAfter(true);
			View_Layout_Shot_42.startAnimation(scale_anim);
			animation_cat_zoomout = new AnimationDrawable();
			// Cat animation frame by frame zoomout
			animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_42_cat_4), 300);
			animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_42_cat_3), 300);
			animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_42_cat_2), 300);
			animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_42_cat_1), 300);
			animation_cat_zoomout.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
			animation_cat_zoomout.start();
			Zoom_Activity_Flag = true;
			cat_automatic_flag = false;
		}
		
	}
	
	// Method for boy animation
	private void boyAnimation() {
		// Boy animation sound play
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.wow);
		obj.mp.start();
		obj.isplaying = 1;
		// Call chech method
		check();
		// Boy animation frame by frame
		animation_boy_zoomin = new AnimationDrawable();
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_man_02), 100);
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_man_03), 100);
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_man_01), 100);
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_man_02), 100);
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_man_03), 100);
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_42_man_01), 100);
		animation_boy_zoomin.setOneShot(true);
		Image_Boy_View.setBackgroundDrawable(animation_boy_zoomin);
		animation_boy_zoomin.start();
	}
	
		// Method for king animation
	private void kingSound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.dialogue_shot_40_king);
		obj.mp.start();
		obj.isplaying = 1;
		// Call chech method
		check();
		// King animation frame by frame
		animation_king = new AnimationDrawable();
		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_42_king2), 600);
		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_42_king3), 600);
		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_42_king4), 600);
		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_42_king5), 600);
		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_42_king1), 600);
		animation_king.setOneShot(true);
		Image_King_View.setBackgroundDrawable(animation_king);
		animation_king.start();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// Setting validation for story touches
		switch (TouchId) {
		    case R.id.btnStoryShow_42:{
		    	// Story show functionality
				showPlayButton();
				story_auto_flag = false;
				View story_show_view = findViewById(R.id.btnStoryShow_42);
				// When the popup is already showing, a second tap does nothing. This keeps a
				// second timer and sound from starting.
				if (!popup_window.isShowing()) {
					// Popup window for showing
					popup_window.setAnimationStyle(R.style.Animationspopup); 
					popup_window.showAtLocation(story_show_view, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 15);
					// Play story sound while popup is showing and change text color
					storyTextSound1();
					changeStoryColor();
					popup_flag = true;
				} 
				else {
					break;
				}
				break;
			}
			case R.id.imgCat_42: {
				showPlayButton();
				story_auto_flag = false;
				catAnimation();
				break;
			}
			case R.id.btnRightMan_42: {
				showPlayButton();
				story_auto_flag = false;
				obj.releasePlayer();
				obj.mp = MediaPlayer.create(getBaseContext(), R.raw.wow);
				obj.mp.start();
				obj.isplaying = 1;
				// Call chech method
				check();
				break;
			}
			case R.id.imgBoy_42: {
				showPlayButton();
				story_auto_flag = false;
				boyAnimation();
				break;
			}
			case R.id.imgKing_42: {
				showPlayButton();
				story_auto_flag = false;
				kingSound();
				break;
			}
			case R.id.btnAutoStop_42:{
				showPlayButton();
				story_auto_flag = false;
				story_lock_flag = true;
				obj.releasePlayer();
				obj.isplaying = 0;
				break;
			}
			case R.id.btnAutoPlay_42: {
				showPlayButton();
				story_auto_flag = true;
				story_lock_flag = false;
				showStopButton();
				// This steps the count back by one, so the sequence resumes at the sound that was
				// cut off and doesn't skip it. At 0 it starts from the top.
				if(animation_count != 0){
					// decreasing animation count value for auto play slide automatically
					animation_count--;
				}
				storyPlaySound();
				break;
			}
			default: {
				break;
			}
		}
		return true;
	}
	
	/**
	 * This must be called right after obj.mp is assigned. It runs for whichever player is current
	 * at that moment.
	 */
	private void check() {
		// sound location set on completion listener
				obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							obj.isplaying = 0;
							// In manual mode, a cat zoom-in leaves cat_automatic_flag true, so the
							// cat zooms back out once its dialogue ends.
							if (!story_auto_flag && cat_automatic_flag) {
								catAnimation();
							}
								// Each step runs only when the current sound ends, in this order:
								// text1, text2, cat zoom-in, then cat zoom-out plus a boy
								// animation 4.5 s later, then the king, then the next slide.
								// animation_count stays at 5, so any completion after that
								// triggers sendRequest.
								if(story_auto_flag && animation_count == 0){
									// increasing animation count value for auto play slide automatically
									animation_count++;
									storyTextSound1();
								}
								else if(story_auto_flag && animation_count == 1){
									// increasing animation count value for auto play slide automatically
									animation_count++;
									storyTextSound2();
								}
								else if(story_auto_flag && animation_count == 2){
									// increasing animation count value for auto play slide automatically
									animation_count++;
									// A Stop or a tap may have cut a line short and left the scene zoomed; the step
									// starts from the state that it expects, so that its line plays and the chain goes on.
									Zoom_Activity_Flag = true;
									catAnimation();
								}
								else if(story_auto_flag && animation_count == 3){
									// increasing animation count value for auto play slide automatically
									animation_count++;
									catAnimation();
									animationDelay(4500, 0);
								}
								else if(story_auto_flag && animation_count == 4){
									// increasing animation count value for auto play slide automatically
									animation_count++;
									kingSound();
								}
								else if(story_auto_flag && animation_count == 5){
									sendRequest();
								}
							}
				});
	}
	
	// Going to the next slide when auto play is finished
	private void sendRequest() {
		obj.releasePlayer();
		obj.isplaying = 1;
    	nextSlide = true;
        // Only the storyflag extra is sent on this path.
        finish();
		Intent i = new Intent(Shot_42.this, Shot_50.class);
		i.putExtra("storyflag", story_auto_flag);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	// Animation delay time and run method animations
		private void animationDelay(int delay, final int run_method_flag) {
			Runnable runnable = new Runnable() {
				@Override 
				public void run() {
					if (run_method_flag == handler_msg) {
						boyAnimation();
					}
				}
			};
			delay_handler.postDelayed(runnable, delay);
		}
}
