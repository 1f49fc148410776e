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
import android.view.WindowManager;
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

/*
 * this class get is run when shot_30 is loaded and contain field for
 * shot_30 elements like  sound(reference),image views, Button Reference,
 * set text in view, Story Text and text animation(story).
 * and this class action is start automatically when shot_30 is run.
 * rabit trapper->cat is jump activity->set story text into blue color.
 * in this class is have onClick listener, onTouch listener and
 * automatic story enable listener and contain method for functionality.	 
*/
public class Shot_30 extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener {
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private int TouchId;
	private View View_Layout_Shot_30;
	private ImageView story_page1_image,story_page2_image;
	private Animation zoomin,zoomout;
	private Boolean text_flag = true;
	private boolean Zoom_Activity_Flag = true;
	
	//animation sound play in this flag enable when story_auto_flag is true and calling next
	// through this flag query,i.e. each sound is played first condition is true.
	private Boolean story_auto_flag = false; 
	//counts the steps of the automatic story that have been played
	private int animation_count = 0;
	//in this flag check story auto button is visible and invisible  
	private Boolean story_lock_flag = false; //use with story_auto_flag
	
	private Button auto_play,auto_stop;
	private TextView story_text_page1,story_text_page2;
	private Button story_book_show,story_book_close;
	private int device_width,device_height,densityDpi;
	
	private LayoutInflater story_text__layout;
	private View popup_view;
	PopupWindow popup_window; //layout popup window
	private Timer time = null;
	
	private SingleTon singleTon;
	private Boolean nextSlide = false;
	private Boolean popup_flag = false;
	private Boolean cat_automatic_flag = false;

	/**
	 * This is an overridden methods in this methods initialize image views,field and 
	 * set sound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_30);

		//Initialize layout view for touch event 
		RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_30);
		layout_shot.setOnTouchListener(this);
		
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		device_width = display.getWidth();
		device_height = display.getHeight();
		
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
		
		View_Layout_Shot_30 = findViewById(R.id.layout_shot_30);

		//Initialize Image View.	
		findViewById(R.id.btnRabbit_30).setOnTouchListener(this);

		findViewById(R.id.btnRabit2_30).setOnTouchListener(this);
		
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout= AnimationUtils.loadAnimation(this, R.anim.zoomout);
		
		findViewById(R.id.img_Cat30).setOnTouchListener(this);

		//Button Field Initialize
		story_book_show = (Button)findViewById(R.id.btnStoryShow_30);
		story_book_show.setOnTouchListener(this);
		auto_play = (Button)findViewById(R.id.btnAutoPlay_30);
		auto_stop = (Button)findViewById(R.id.btnAutoStop_30);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		
		setTextFont();
		singleTon = SingleTon.getInstance();
		startBackGroundSound();
		checkAutoFields();
	}	

	/**
	 * This method is called when the activity is resumed.
	 */
	protected void onResume(){
		super.onResume();

	}
	
	/**
	 * this method reads the automatic story and lock flags passed by the previous
	 * activity and shows the matching play or stop button.
	 */
	private void checkAutoFields(){
		// getExtras() is read without a check, so every intent starting this activity must carry
		// extras; missing keys read as false.
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");
		if(story_lock_flag){
			// The value 1 is passed as the visibility here as it stands.
			auto_play.setVisibility(1);
		}
		showStopButton();
	}
	
	/**
	 * this method show button for stoping story at anywhere.
	 */
	private void showStopButton(){
		if(story_auto_flag){
			auto_stop.setVisibility(1);
			auto_play.setVisibility(View.GONE);
		}
	}
	
	/**
	 * this method show button for playing story from end position.
	 */
	private void showPlayButton(){
		// Only acts while the auto story is running; it then sets the lock so the play button
		// stays offered.
		if(story_auto_flag){
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag = true; //its used for if nature we want to handle automatic story.
			auto_play.setVisibility(1);
			auto_stop.setVisibility(View.GONE);
		}
	}
	
	/**
	 * this method change story text paragraph color on each line one by one. 
	 * and set color in story field in xml.
	 */
	private void changeStoryColor(){ 
		final SpannableString spanWord = new SpannableString(((TextView)findViewById(R.id.shot_30_text1)).getText());
		final int len1 = ((TextView)findViewById(R.id.shot_30_text1)).getText().length();

		// Only one timer is kept in time; timerStop cancels it and sets it to null, so calling it
		// again does nothing.
		time = new Timer();
		time.scheduleAtFixedRate(new TimerTask() {
			int end = 0;
			Boolean timer_flag = false;
			Boolean change_page_flag = false;

			@Override
			public void run() {             
				// TimerTask runs on a background thread; the span and setText must run on the UI
				// thread.
				Shot_30.this.runOnUiThread(new Runnable() {
					public void run() {
						if(!change_page_flag){
							// Once end runs past the text length it is clamped to len1 (end =
							// len1), so setSpan never gets an end beyond the text. That tick
							// paints the whole text blue and then stops the timer.
							if(end>len1){
								end+=(len1-end);
								timer_flag = true;
							}
							spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0 , end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							// Six more characters turn blue every 425 ms, so a 120-character text
							// needs 21 ticks, roughly 9 seconds.
							end+=6;
							if(timer_flag){
								timerStop();
							}
						}
					}
				});
			}
		}, 0, 425);
	}	

	/**
	 * this method stop timer when story is completed.
	 */
	private void timerStop(){
		if(time != null){
			time.cancel();
			time = null;
		}
	}

	/**
	 * this method call when the close button of the story book is clicked.
	 * in this method close with button text displayed story.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel_story:
			timerStop();
			singleTon.releasePlayer();
			singleTon.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;
			break;	
		}
	}

	/**
	 * this method plays the start sound when the automatic story play button is pressed.
	 */	
	private void storyPlaySound(){
		singleTon.releasePlayer();
		singleTon.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		singleTon.mp.start();
		singleTon.isplaying = 1;
		check();
	}
	
	/**
	 * this method set all images and popup window data for story text book.
	 */
	private void setTextFont(){
		story_text__layout = getLayoutInflater();
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
		// The popup layout is inflated with no parent, so its own root layout params are not
		// applied; the PopupWindow size below sets the width to match the screen and the height to
		// wrap the content.
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);

		story_text_page1 = (TextView)popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView)popup_view.findViewById(R.id.tv_story_book_page2);

		story_book_close = (Button)popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);

		story_text_page1.setText(((TextView)findViewById(R.id.shot_30_text1)).getText());
		story_text_page2.setText(((TextView)findViewById(R.id.shot_30_text2)).getText());

		setTextImages();

		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);

		// The last argument makes the popup focusable, so it takes key and touch input while
		// shown.
		popup_window = new PopupWindow(popup_view , ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT , true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});

	}

	/**
	 * this method set all images for story text book.
	 */
	@SuppressWarnings("deprecation")
	private void setTextImages(){

		int left1 = 0,top1 = 0,right1 = 0,bottom1 = 0,width1 = 0,height1 = 0;
		int left2 = 0,top2 = 0,right2 = 0,bottom2 = 0,width2 = 0,height2 = 0;

		RelativeLayout layout = (RelativeLayout)popup_view.findViewById(R.id.story_text_layout);

		story_page1_image = new ImageView(this);
		story_page2_image = new ImageView(this);

		story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_30_textimage_page1));
		story_page2_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_30_textimage_page2));

		// Placement of the two page images is chosen by exact screen width, height and density.
		// Screens not listed keep all values 0, so both images get 0 x 0 size at the top-left
		// corner.
		if(device_width==1280 || device_width==1196){
			// The && binds tighter than ||, so a 1280 screen at 155 to 180 dpi, or a 1196 screen
			// at 316 to 320 dpi, takes this branch.
			if(densityDpi>=155 && densityDpi<=180 || (densityDpi>=316 && densityDpi<=320 && device_width==1196) ){
				left1 = 250; top1 = 380; left2 = 650; top2 = 40;
				width1 = 209; height1 = 125; width2 = 506; height2 = 475;
			}
			else if((densityDpi>=316) && (densityDpi<=320) && (device_height==720)){
				left1 = 250; top1 = 350; left2 = 720; top2 = 30;
				width1 = 260; width2 = 470; height1 = 155; height2 = 500;
			}
		}
		else if(device_width==1024){
			if(device_height==552){
				left1 = 200; top1 = 330; left2 = 550; top2 = 40;
				width1 = 209; height1 = 125; width2 = 410; height2 = 445;
			}
		}
		else if(device_width==1920){
			if(densityDpi>=470 && densityDpi<=480){
				left1 = 400; top1 = 530; left2 = 1050; top2 = 50;
				width1 = 400; width2 = 720; height1 = 240; height2 = 720;
			}
		}
		else if(device_width==800 && (densityDpi>=230 && densityDpi<=240)){
			left1 = 130; top1 = 260; left2 = 430; top2 = 70;
			width1 = 200; width2 = 310; height1 = 100; height2 = 300;
		}

		// The MarginLayoutParams constructor is used so the width and height are carried into the
		// RelativeLayout params before the margins are set.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width1, height1));
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width2, height2));

		lp1.setMargins(left1, top1, right1, bottom1);
		lp2.setMargins(left2, top2, right2, bottom2);
		layout.addView(story_page1_image,lp1);
		layout.addView(story_page2_image,lp2);

	}

	/**
	 * this method call when device back button is pressed,
	 * and goes back to the previous shot.
	 */

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		singleTon.releasePlayer();
		singleTon.isplaying = 1;
		nextSlide = true;
		finish();
		// Goes back to Shot_20 while passing the current auto and lock flags on.
		Intent next = new Intent(this, Shot_20.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	/**
	 * this method call in onCreate method when activity is loaded at that time this method set
	 * jungle background sound.
	 */
	private void startBackGroundSound(){
		singleTon.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_30_jungle1);
		singleTon.mp.start();
		singleTon.isplaying = 1;
		check();
	}

	/**
	 * this method call when this activity is destroy.
	 */

	protected void onDestroy(){
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		unbindDrawables(findViewById(R.id.layout_shot_30));
		System.gc();
		onLowMemory();
	}

	/*
	 * This method will work if you go to another view or screen 
	 * when this view is current.
	 */	

	protected void onPause(){
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		// Closing the popup here stops the colour timer so it does not keep updating a window that
		// is gone.
		if(popup_flag){
			timerStop();
			popup_window.dismiss();
			popup_flag = false;
		}
		// When leaving for another shot (nextSlide) the player is released. Otherwise it is only
		// paused and the auto story is stopped, with the play button shown so the user can resume
		// it.
		if(singleTon.isplaying==1){
			if(nextSlide){
				singleTon.mp.release();
				singleTon.isplaying = 0;
			}else{
				singleTon.mp.pause();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static void recycleImagesFromView(View view) {
		if (view instanceof ImageView) {
			Drawable drawable = ((ImageView)view).getDrawable();
			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmapDrawable.getBitmap().recycle();
			}
		}
		if (view instanceof ViewGroup) {
			for (int i=0; i<((ViewGroup)view).getChildCount(); i++) {
				recycleImagesFromView(((ViewGroup)view).getChildAt(i));
			}
			return;
		}		
	}

	/**
	 * Detaches background drawables from their views and empties every group, walking children
	 * before removing them, so the views can be collected once the activity is gone.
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
	 * Touch Event handle.
	 */	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Remembers which view was touched, since the gesture callbacks receive only MotionEvents
		// and onSingleTapUp needs the view id.
		TouchId = v.getId();
		
		gestureScanner.onTouchEvent(event);

		// Returning true consumes the touch so the detector gets the whole gesture, including the
		// fling.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {


	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {

		try {
			// Swipes that drift more than 200 px vertically are not counted as horizontal.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// A right-to-left swipe of over 100 px at more than 400 px/s goes forward to Shot_40;
			// left-to-right goes back to Shot_20.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // Right To Left
				singleTon.releasePlayer();
				singleTon.isplaying = 1;
				// nextSlide makes onPause release the player instead of pausing it.
				nextSlide = true;
				finish();
				Intent next = new Intent(this, Shot_40.class);
				next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);	
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  // Left To Right
				singleTon.releasePlayer();
				singleTon.isplaying = 1;
				nextSlide = true;
				finish();
				Intent next = new Intent(this, Shot_20.class);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);	
			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { // Bottom To Top

			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

			}
			Log.d("OnFling", "onFling function run");
		} catch (Exception e) {
		}
		return true;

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
		switch(TouchId){
		case R.id.btnRabbit_30:
			showPlayButton();
			story_auto_flag=false;
			rabbitAnimation();
			break;
		case R.id.btnStoryShow_30:
			showPlayButton();
			story_auto_flag = false;
			View v = findViewById(R.id.btnStoryShow_30);
			// Guards against opening the popup twice, which would also start a second colour timer
			// and narration.
			if(!popup_window.isShowing()){
				popup_window.setAnimationStyle(R.style.Animationspopup);
				// The popup is centered horizontally; with no vertical gravity it sits 15 px below the
				// middle.
				popup_window.showAtLocation(v, Gravity.CLIP_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 15);
				storyTextSound();
				changeStoryColor();
				popup_flag = true;
			}
			break;
		case R.id.img_Cat30:
			showPlayButton();
			story_auto_flag=false;
			catAnimation();
			break;	
		case R.id.btnAutoPlay_30:
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			// Steps the count back by one so that resuming replays the step that was cut off, as
			// the play sound's own completion raises it again. From 0 it stays at 0 and the story
			// starts from the text.
			if(animation_count!=0){
				animation_count--;
			}
			storyPlaySound();
			break;
		case R.id.btnAutoStop_30:
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			singleTon.releasePlayer();
			singleTon.isplaying = 0;
			break;
		case R.id.btnRabit2_30:
			showPlayButton();
			story_auto_flag=false;
			setRabitTrappedSound();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * this method plays the narration sound of the story text.
	 */
	private void storyTextSound(){
		singleTon.releasePlayer();
		singleTon.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_30);
		singleTon.mp.start();
		singleTon.isplaying = 1;
		check();
	}

	/**
	 * this method and Appropriate sound when Rabit trapped background sound play.
	 */
	private void setRabitTrappedSound(){
		singleTon.releasePlayer();
		singleTon.mp = MediaPlayer.create(getBaseContext(), R.raw.rabit_traped);
		singleTon.mp.start();
		singleTon.isplaying = 1;
		check();
	}
	
	/*
	 * this method call when the rabbit image is clicked and plays the rabbit sound.
	 */

	private void rabbitAnimation(){
		singleTon.releasePlayer();
		singleTon.mp = MediaPlayer.create(getBaseContext(), R.raw.rabbit_30);
		singleTon.mp.start();
		singleTon.isplaying = 1;
		check();
	}
	/*
	 * this method zooms the background in or out when the cat is clicked
	 * and swaps the visible rabbit image.
	 */
	private void catAnimation(){
		// Toggles between zoomed in (1.2x, over background, second rabbit shown) and normal (1.0x,
		// first rabbit shown). Only the zoom-in plays a sound, so only that branch attaches the
		// completion listener.
		if(Zoom_Activity_Flag){
			singleTon.releasePlayer();
			singleTon.mp = MediaPlayer.create(getBaseContext(), R.raw.swoosh);
			singleTon.mp.start();
			singleTon.isplaying = 1;
			check();
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
			anim.setDuration(400);
			// Fill-after keeps the view at its final scale after the 400 ms animation ends.
			anim.setFillAfter(true);
			View_Layout_Shot_30.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_30_over_background));
			View_Layout_Shot_30.startAnimation(anim); 
			Zoom_Activity_Flag = false;	
			
			findViewById(R.id.btnRabit2_30).setVisibility(1);
			findViewById(R.id.btnRabbit_30).setVisibility(View.GONE);
			// Marks a cat zoom whose swoosh completion should trigger the trapped sound and the
			// reverse zoom.
			cat_automatic_flag = true;
		}else{
			ScaleAnimation anim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
			anim.setDuration(400);
			anim.setFillAfter(true);
			View_Layout_Shot_30.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_30_background));
			View_Layout_Shot_30.startAnimation(anim); 
			Zoom_Activity_Flag = true;
			findViewById(R.id.btnRabit2_30).setVisibility(View.GONE);
			findViewById(R.id.btnRabbit_30).setVisibility(1);
			cat_automatic_flag = false;
		}
	}

	/**
	 * this method call in every slide when current sound is completed.
	 * and this method start next call according to current animation count.
	 */
	private void check(){	
		// Replaces any listener set by an earlier sound, so only the player now in singleTon.mp
		// drives the automatic story. Each completed sound moves animation_count one step: 0 story
		// text, 1 rabbit, 2 cat zoom, 3 rabbit trapped after 500 ms, 4 go to Shot_40 after 1500
		// ms. At 5 or above nothing more is started.
		singleTon.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {	
				singleTon.isplaying = 0;
				// Runs when the cat zoom was started by hand (not in auto mode): after its swoosh
				// finishes, the trapped sound plays and the zoom is undone 2000 ms later. The flag
				// is cleared first so that the reverse zoom does not repeat this.
				if(!story_auto_flag && cat_automatic_flag){
					cat_automatic_flag = false; 
					setRabitTrappedSound();
					animationDelay(2000, 2);
				}
				// Only one branch may fire per completion, since each one starts a new sound whose
				// own completion calls back here with the count already raised.
				if(story_auto_flag && animation_count==0){
					animation_count++;
					storyTextSound();
				}else if(story_auto_flag && animation_count==1){
					animation_count++;
					rabbitAnimation();
				}else if(story_auto_flag && animation_count==2){
					animation_count++;
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					catAnimation();
				}else if(story_auto_flag && animation_count==3){
					animation_count++;
					animationDelay(500, 0);
				}else if(story_auto_flag && animation_count==4){
					animation_count++;
					animationDelay(1500, 1);
				}	
			}
		});
	}

	/*
	 * this method call when automatic animation is complete.
	 * and change activity.
	 */
	private void sendRequest(){
		singleTon.releasePlayer();
		singleTon.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(this, Shot_40.class);
		// Unlike the swipe path, no lockflag is sent, so Shot_40 reads it as false.
		next.putExtra("storyflag", story_auto_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);	
	}
	
	/**
	 * this method create delay time between two animation according to need.
	 * @param delay - delay in milliseconds before the call.
	 * @param run_method_flag - flag for call appropriate method call in respect of current state.
	 */
	private void animationDelay(int delay,final int run_method_flag){
		// The page's handler is made with the page on the main thread, so the delayed step runs on
		// the UI thread.
		Runnable delayedRunnable = new Runnable() {
			// 0 plays the trapped sound, 1 moves to the next shot, 2 undoes the cat zoom; other
			// values do nothing.
			public void run() {
				if(run_method_flag == 0){
					setRabitTrappedSound();
				}else if(run_method_flag==1){
					sendRequest();
				}else if(run_method_flag==2){
					catAnimation();
				}
			}
		};
		delay_handler.postDelayed(delayedRunnable, delay);
	}
}
