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
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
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

public class Shot_50 extends Activity implements OnGestureListener,
		OnTouchListener, OnClickListener { /* Class implements necessary listeners */
	private ImageView Image_Cat_View, Image_Boy_View, Image_Squirrel_View;
	private View View_Layout_Shot_50, popup_view; /*popup_view is to show the extra popup_view dialogue*/
	private Animation zoomin, zoomout;
	private AnimationDrawable animation_cat_show, animation_cat_zoomin,
			animation_cat_zoomout, animation_squirrel_zoomin,
			animation_squirrel_zoomout, animation_squirrel_show,
			animation_boy_zoomin, animation_boy_show, animation_boy_zoomout;
	private Boolean text_flag = true;
	private Button story_book_show, auto_play, auto_stop,story_book_close; /*story_book_close button to close popup_view text window*/
	private boolean Zoom_Activity_Flag = true;
	private boolean Zoom_Squirrel_Flag = true;
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private int TouchId;
	private Boolean story_auto_flag = false; 
	private int animation_count = 0;
	private TextView story_text_page1,story_text_page2;
	PopupWindow popup_window;
	private LayoutInflater story_text__layout;
	private SingleTon obj; /*this is the class to call any sounds in the activity*/
	private Boolean story_lock_flag = false;
	private ImageView story_page1_image, story_page2_image; /*story_page1_image to show the dynamic image in the popup_view*/
	private Timer time = null; /* this is the timer to show the story text in popup_view*/
	private int device_width, device_height; /*device_width and device_height are the screen size used to place the popup_view image*/
	private int densityDpi;
	private Boolean nextSlide=false; /*nextSlide is to check one shot to another shot*/
	private Boolean popup_flag = false; /*popup_flag is to check the popup is avoid or not*/
	private int timedelay = 400; /*timedelay is the  time to show the text in the popup_view*/
	private Boolean cat_automatic_flag = false; /*this is also to check when the automatic mode is on*/
	private Boolean boy_automatic_flag = false; /*this catAnimation() and boyAnimation()  are called again*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gestureScanner = new GestureDetector(this); 
		setContentView(R.layout.shot_50);
		
		final RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_50);
		layout_shot.setOnTouchListener(this);

		View_Layout_Shot_50 = findViewById(R.id.layout_shot_50);
		Image_Boy_View = (ImageView) findViewById(R.id.img_Boy_50);
		Image_Cat_View = (ImageView) findViewById(R.id.img_Cat_50);
		Image_Squirrel_View = (ImageView) findViewById(R.id.img_Squirrel_50);

		Display display = getWindowManager().getDefaultDisplay();

		device_width = display.getWidth();
		device_height = display.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;

		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);

		findViewById(R.id.img_Cat_50).setOnTouchListener(this);
		findViewById(R.id.img_Boy_50).setOnTouchListener(this);
		findViewById(R.id.img_Squirrel_50).setOnTouchListener(this);
		findViewById(R.id.btnDuck_50).setOnTouchListener(this);

		loadCat();
		loadBoy();
		loadSquirrel();

		story_book_show = (Button) findViewById(R.id.btnStoryShow_50);
		story_book_show.setOnTouchListener(this);

		auto_play = (Button) findViewById(R.id.btnAutoPlay_50);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_50);

		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		
		setTextFont();
		
		obj = SingleTon.getInstance();
		
		startBackGroundSound();
		
		checkAutoFields();
	}

	
	/*This function is to set the dynamic image in the trunk*/
	private void setTextImages() {

		int left = 0, top = 0, right = 0, bottom = 0, width = 0, height = 0;

		RelativeLayout layout = (RelativeLayout) popup_view
				.findViewById(R.id.story_text_layout);

		story_page1_image = new ImageView(this);

		story_page1_image.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shot_50_textimage_page2));

		if (device_width == 1196) {
			if (densityDpi >= 316 && densityDpi <= 320) {
				left = 640;
				top = 190;
				width = 513;
				height = 346;
			}
		} else if (device_width == 1280) {
			if (device_height == 720 && densityDpi >= 316 && densityDpi <= 320) {
				left = 670;
				top = 200;
				width = 513;
				height = 346;
			} else if (densityDpi >= 155 && densityDpi <= 180) {
				left = 670;
				top = 200;
				width = 513;
				height = 346;
			}
		} else if (device_width == 1024 && device_height == 552) {

			left = 520;
			top = 185;
			width = 405;
			height = 300;
		}

		if (device_width == 1920) {
			if (densityDpi >= 470 && densityDpi <= 480) {
				left = 1100;
				top = 300;
				width = 650;
				height = 470;
			}
		} else if (device_width == 800) {
			if (densityDpi >= 230 && densityDpi <= 240) {
				left = 430;
				top = 180;
				width = 330;
				height = 230;
			}
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new MarginLayoutParams(width, height));

		lp.setMargins(left, top, right, bottom);

		layout.addView(story_page1_image, lp);

	}


	
	/**
	 * The extras bundle must be present. A missing key reads as false, which leaves auto mode and
	 * the lock both off.
	 */
	private void checkAutoFields() {
		
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");
		
		if(story_auto_flag)
			storyTextSound1();
		
		if(story_lock_flag)
			auto_play.setVisibility(1);
		
		showStopButton();
	}

	
	private void showStopButton() {
		
		if(story_auto_flag){
			auto_stop.setVisibility(1);
			auto_play.setVisibility(Button.GONE);
		}
	}

	
	private void showPlayButton() {
		
		if(story_auto_flag){
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			
			story_lock_flag = true;
			
			auto_play.setVisibility(1);
			auto_stop.setVisibility(Button.GONE);
		}
	}


	
	/*changeStoryColor() is to change the story text color when story text is showing in the trunk (timedelay: 400)*/

	private void changeStoryColor() {

		final SpannableString spanWord = new SpannableString(
				((TextView) findViewById(R.id.shot_50_text1)).getText());

		final int len1 = ((TextView) findViewById(R.id.shot_50_text1))
				.getText().length();

		final SpannableString spanWord2 = new SpannableString(
				((TextView) findViewById(R.id.shot_50_text2)).getText());

		final int len2 = ((TextView) findViewById(R.id.shot_50_text2))
				.getText().length();

		spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page1.setText(spanWord);

		spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page2.setText(spanWord2);

		time = new Timer();

		time.scheduleAtFixedRate(new TimerTask() {
			int end = 0;
			int words = 5;
			// Runs every timedelay (400 ms) from time 0 on the UI thread and paints the first end
			// characters blue, moving 5 characters per tick (6 once the third sound starts). With
			// a page 1 text of 12 characters, end goes 0, 5, 10, then 15 is clamped to 12, the
			// page counts as done and end restarts at 0 on page 2.
			float time_count = 455 / 1000f;
			float stop_time = 9000.455f;
			float sound_flag = 0;
			Boolean timer_flag = false;
			Boolean change_page_flag = false;

			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {

						if (!change_page_flag) {

							if (end > len1) {
								// This sets end to exactly len1, so the span never runs past the
								// text and the whole of page 1 ends up blue.
								end = end + (len1 - end);
								change_page_flag = true;

							}

							spanWord.setSpan(new ForegroundColorSpan(
									Color.BLUE), 0, end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);

							end = end + words;

							if (change_page_flag == true) {

								// The reset comes after the span, so the last tick on page 1 still
								// paints all of it before page 2 starts from 0.
								end = 0;
							}

						} else {
							// The same clamp as page 1; once page 2 is fully blue the timer
							// cancels itself.
							if (end > len2) {
								end = end + (len2 - end);
								timer_flag = true;
							}

							spanWord2.setSpan(new ForegroundColorSpan(
									Color.BLUE), 0, end,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page2.setText(spanWord2);

							end = end + words;

							if (timer_flag) {
								timerStop();
							}
						}
						
						// time_count starts at 0.455 and gains 400 per tick, so it passes 9000.455
						// on the 23rd tick (9200.455), about 9.2 s in. That is when the second
						// story sound starts.
						if (sound_flag == 0) {
							if (time_count > stop_time) {
								// The second sound gets a new threshold of 11000.794, which is
								// passed after 28 more ticks (11200.794). Then the third sound
								// starts and the highlight speeds up to 6 characters per tick. At
								// sound_flag 2 the count stops.
								time_count = 794 / 1000f;
								stop_time = 11000.794f;
								sound_flag = 1;
								storyTextSound2();
							} else
								time_count = time_count + timedelay;
						} else if (sound_flag == 1) {

							if (time_count > stop_time) {
								words = 6;
								sound_flag = 2;
								storyTextSound3();
							} else
								time_count = time_count + timedelay;
						}
					}
				});
			}
		}, 0, timedelay);
	}


	/*This function is to stop the timer */
	private void timerStop() {

		if (time != null) {
			time.cancel();
			time = null;
		}
	}


	
	@Override
	public void onClick(View v) {

		// Closing the popup cancels the highlight timer and clears popup_flag, so onPause does not
		// dismiss it a second time.
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			popup_window.dismiss();
			popup_flag = false;
		}
		
	}


	/* storyPlaySound() is to start the play sound in the trunk*/
	private void storyPlaySound() {

		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	/*setTextFont() is to set the story text and its font in the popup_view*/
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

		story_text_page1
				.setText(((TextView) findViewById(R.id.shot_50_text1))
						.getText());
		story_text_page2
				.setText(((TextView) findViewById(R.id.shot_50_text2))
						.getText());

		setTextImages();

		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);

		// The last argument makes the popup focusable.
		popup_window = new PopupWindow(popup_view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
	}


	
	/*This function is called the when the ActivityPressButton is occurr that time slide back 42nd shot */
	@Override
	public void onBackPressed() {
		// nextSlide is set before finish so onPause releases the player instead of pausing it.
		super.onBackPressed();
		
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();

		Intent next = new Intent(Shot_50.this, Shot_42.class);

		/* This two Statements to pass the story_auto_flag and story_lock_flag into next Activity(i.e 42nd shot)*/

		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		
		startActivity(next);
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	/*This function is called the when the story is auto_play that time slide to 51th shot */
	private void sendRequest() {

		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent next = new Intent(Shot_50.this, Shot_51.class);

		/* This Statement passes the story_auto_flag into next Activity(i.e 51st shot)*/
		
		next.putExtra("storyflag", story_auto_flag);

		startActivity(next);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}


	/*startBackGroundSound() is to start the backgroundsound in the shot*/
	private void startBackGroundSound() {
		
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.water_flowing_51);
		obj.mp.start();
		obj.isplaying = 1;
		check();
		
	}

	
	/*This function is to load the default cat image in the shot*/
	private void loadCat() {
		animation_cat_show = new AnimationDrawable();
		animation_cat_show.addFrame(getResources().getDrawable(
				R.drawable.shot_50_cat_0), 0);
		animation_cat_show.setOneShot(true);
		this.Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();
		animation_cat_show.stop();
	}

	/*This function is to load the default boy image in the shot*/
	private void loadBoy() {
		animation_boy_show = new AnimationDrawable();
		animation_boy_show.addFrame(getResources().getDrawable(
				R.drawable.shot_50_boy_0), 0);
		animation_boy_show.setOneShot(true);
		this.Image_Boy_View.setBackgroundDrawable(animation_boy_show);
		animation_boy_show.start();
		animation_boy_show.stop();
	}

	/*This function is to load the default squirrel image in the shot*/
	private void loadSquirrel() {
		animation_squirrel_show = new AnimationDrawable();
		animation_squirrel_show.addFrame(getResources().getDrawable(
				R.drawable.shot_50_squirrel_0), 0);
		animation_squirrel_show.setOneShot(true);
		this.Image_Squirrel_View.setBackgroundDrawable(animation_squirrel_show);
		animation_squirrel_show.start();
	}

	
	/**
	 * Callbacks are detached from views and frames, and the views removed, so the drawables no
	 * longer hold a reference to this activity. Each animation field is null until its animation
	 * has run once.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);

		unbindDrawables(findViewById(R.id.layout_shot_50));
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
		if (animation_squirrel_show != null) {
			memoryRelease(animation_squirrel_show);
		}
		if (animation_squirrel_zoomin != null) {
			memoryRelease(animation_squirrel_zoomin);
		}
		if (animation_squirrel_zoomout != null) {
			memoryRelease(animation_squirrel_zoomout);
		}

		onLowMemory();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		
		// The popup and its highlight timer are closed before the sound is handled, so the timer
		// never ticks against a paused activity.
		if(popup_flag){
			timerStop();
			popup_window.dismiss();
			popup_flag = false;
		}
		
		// nextSlide is set only when leaving for another shot, and then the player is released.
		// Otherwise the shot is only paused: the sound pauses and auto mode drops back to the play
		// button.
		if(obj.isplaying == 1){
			if(nextSlide){
				obj.mp.release();
				obj.isplaying = 0;
			}else{
				obj.mp.pause();
			}
		}
		
	}

	
	/*recycleImagesFromView() to recylce all the images and image view which are used in the shot*/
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
			int count = ((ViewGroup) view).getChildCount();
			for (int index = 0; index < count; ++index)
				recycleImagesFromView(((ViewGroup) view).getChildAt(index));
		}
	}

	/*memoryRelease() method is to release the memory (AnimationDrawable) */
	private void memoryRelease(AnimationDrawable ad) {

		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}

	/*unbindDrawables() method is to release memory (View) */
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

	/*This inbuilt method to get the event if the screen is touch */
	@Override
	public boolean onTouch(View v, MotionEvent event) { 
		// Records which view took the touch so onSingleTapUp can choose its action. All gestures
		// share one detector.
		TouchId = v.getId();

		gestureScanner.onTouchEvent(event);
		return true;
	}

	/**
	 * Each Shot_50 has its own detector, created in onCreate.
	 */
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();


	
	/*This inbuilt method to get the event if the screen is down */
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down is what lets the detector go on to report taps and flings.
		return true;
	}

	
	/*storyTextSound1 to storyTextSound3() are methods to show the story sounds in the popup_view */
	private void storyTextSound1() {
		
		obj.releasePlayer();
		
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_50_1);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	private void storyTextSound2() {
		
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_50_2);
		obj.mp.start();
		obj.isplaying = 1;
		check();

	}

	private void storyTextSound3() {
		
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_50_3);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}
	
	
	
	/*This inbuilt method to get the event if the screen is Fling */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {

			// A swipe that drifts more than 200 px vertically is not treated as a page turn. A
			// horizontal swipe needs more than 100 px and more than 400 px/s.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

				obj.releasePlayer();
				obj.isplaying = 1;
				nextSlide = true;
				finish();
				// A right-to-left swipe goes forward to Shot_51 and passes both flags; a
				// left-to-right swipe goes back to Shot_42.
				Intent next = new Intent(Shot_50.this, Shot_51.class);
				next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				/* This two Statements to pass the story_auto_flag and story_lock_flag into next Activity(i.e 51st shot)*/
				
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
				Intent next = new Intent(Shot_50.this, Shot_42.class);

				/* This two Statements to pass the story_auto_flag and story_lock_flag into next Activity(i.e 42nd shot)*/
				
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
		} catch (Exception e) {
		}
		return true;
	}

	/*This inbuilt method to get the event if the screen is long press */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	/*This inbuilt method to get the event if the screen is scroll */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/*This inbuilt method to get the event if the screen is show press */
	@Override
	public void onShowPress(MotionEvent e) {

	}


	
	private void catAnimation() {
		
		// Zoom_Activity_Flag is shared with boyAnimation. Whichever of cat or boy is tapped next
		// zooms out if the other one zoomed in, and it swaps in its own frame.
		if (Zoom_Activity_Flag) { 

			obj.releasePlayer();
			obj.mp = MediaPlayer
					.create(getBaseContext(), R.raw.dialogue_shot_50_cat);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			
			// The 1.1x zoom is centred on the layout.
			// setFillAfter keeps the zoom until the reverse animation runs.
			ScaleAnimation anim = new ScaleAnimation(1, 1.1f, 1, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);

			// Start animating the image
			View_Layout_Shot_50.startAnimation(anim);
			
			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_50_cat_1), 300);
			animation_cat_zoomin.setOneShot(true);
			this.Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
			animation_cat_zoomin.start();
			Zoom_Activity_Flag = false;
			
			cat_automatic_flag = true;
		} else {
			
			ScaleAnimation anim = new ScaleAnimation(1.1f, 1, 1.1f, 1,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);

			// Start animating the image
			View_Layout_Shot_50.startAnimation(anim);
			

			animation_cat_zoomout = new AnimationDrawable();
			animation_cat_zoomout.addFrame(
					getResources().getDrawable(R.drawable.shot_50_cat_0), 300);
			animation_cat_zoomout.setOneShot(true);
			this.Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
			animation_cat_zoomout.start();
			Zoom_Activity_Flag = true;
			
			cat_automatic_flag = false;
			boy_automatic_flag = false; // the boy shares the zoom, so his line no longer zooms back in
		}
	}

	private void boyAnimation() {

		if (Zoom_Activity_Flag) { 

			obj.releasePlayer();
			obj.mp = MediaPlayer
					.create(getBaseContext(), R.raw.dialogue_shot_50_boy);
			obj.mp.start();
			obj.isplaying = 1;
			check();
			

			ScaleAnimation anim = new ScaleAnimation(1, 1.1f, 1, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);

			// Start animating the image
			View_Layout_Shot_50.startAnimation(anim);
			
			animation_boy_zoomin = new AnimationDrawable();
			animation_boy_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_50_boy_1), 100);
			animation_boy_zoomin.setOneShot(true);
			this.Image_Boy_View.setBackgroundDrawable(animation_boy_zoomin);
			animation_boy_zoomin.start();
			Zoom_Activity_Flag = false;
			
			boy_automatic_flag = true;
		} else {
			
			ScaleAnimation anim = new ScaleAnimation(1.1f, 1, 1.1f, 1,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);
			anim.setFillAfter(true);

			// Start animating the image
			View_Layout_Shot_50.startAnimation(anim);
			
			animation_boy_zoomout = new AnimationDrawable();
			animation_boy_zoomout.addFrame(
					getResources().getDrawable(R.drawable.shot_50_boy_0), 300);
			animation_boy_zoomout.setOneShot(true);
			this.Image_Boy_View.setBackgroundDrawable(animation_boy_zoomout);
			animation_boy_zoomout.start();
			Zoom_Activity_Flag = true;
			
			boy_automatic_flag = false;
			cat_automatic_flag = false; // nor does the cat's
		}
	}

	/*This method is to provide squirralAnimation in the shot*/
	private void squirralAnimation() {

		// The squirrel has its own flag, so it toggles on its own apart from the cat and boy zoom.
		// It plays its sound on both taps.
		if (Zoom_Squirrel_Flag) {
			
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.squirrel);
			obj.mp.start();
			obj.isplaying = 1;
			check();

			animation_squirrel_zoomin = new AnimationDrawable();
			animation_squirrel_zoomin.addFrame(
					getResources().getDrawable(R.drawable.shot_50_squirrel_1),
					100);
			animation_squirrel_zoomin.setOneShot(true);
			this.Image_Squirrel_View
					.setBackgroundDrawable(animation_squirrel_zoomin);
			animation_squirrel_zoomin.start();
			Zoom_Squirrel_Flag = false;
		} else {
			
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.squirrel);
			obj.mp.start();
			obj.isplaying = 1;
			check();

			animation_squirrel_zoomout = new AnimationDrawable();
			animation_squirrel_zoomout.addFrame(
					getResources().getDrawable(R.drawable.shot_50_squirrel_0),
					300);
			animation_squirrel_zoomout.setOneShot(true);
			this.Image_Squirrel_View
					.setBackgroundDrawable(animation_squirrel_zoomout);
			animation_squirrel_zoomout.start();
			Zoom_Squirrel_Flag = true;
		}
	}

	
	/*This duckSound() is to show the duckSound in the trunk*/
	private void duckSound() {
		
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.duck_50);
		obj.mp.start();
		obj.isplaying = 1;
		check();
		
	}
	
	/*This inbuilt method to get the event if the screen is single tap */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		switch (TouchId) {

		case R.id.btnStoryShow_50:
			
			showPlayButton();
			story_auto_flag = false;

			View v = findViewById(R.id.btnStoryShow_50);

			// A second tap while the popup is open does nothing, so a second highlight timer is
			// not started.
			if (!popup_window.isShowing()) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 15);
				
				storyTextSound1();
				changeStoryColor();
				popup_flag = true;
			}
			break;

		case R.id.img_Squirrel_50:
				
			showPlayButton();
			story_auto_flag = false;
			
			squirralAnimation();
			break;

		case R.id.img_Cat_50:
			
			showPlayButton();
			story_auto_flag = false;
			
			catAnimation();

			break;

		case R.id.img_Boy_50:
			
			showPlayButton();
			story_auto_flag = false;
			
			boyAnimation();
			break;

		// Stop sets the lock, and checkAutoFields in the next shot uses the lock to show the play
		// button.
		case R.id.btnAutoStop_50:
			
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			
			obj.releasePlayer();
			obj.isplaying = 0;
			break;

		case R.id.btnAutoPlay_50:
			
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			
			showStopButton();
			
			// Stepping back one place means the step that was under way when auto play stopped
			// runs again after the play sound ends.
			if(animation_count != 0){
				animation_count --;
			}
			
			storyPlaySound();
			break;
			
		case R.id.btnDuck_50:
			showPlayButton();
			story_auto_flag = false;
			duckSound();
			
			break;

		}
		return true;
	}

	
	/**
	 * Every sound started in this shot passes through here, so its end drives what comes next. In
	 * auto mode each completion moves animation_count one step: 0 starts the second text sound, 1
	 * the third, 2 the duck, 3 the squirrel, 4 and 5 the boy, 6 the cat. Past 6 nothing follows,
	 * and the last step moves on through animationDelay.
	 */
	private void check() {
		obj.mp.setOnCompletionListener(new OnCompletionListener() { /*this is the method check sound is completed or not in the all shots*/
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;
				
				// When not in auto mode, the end of a cat or boy dialogue calls the same animation
				// again, and its other branch zooms the scene back out. The automatic flags are
				// true only while zoomed in.
				if(!story_auto_flag && cat_automatic_flag)
					catAnimation();
				else if(!story_auto_flag && boy_automatic_flag)
					boyAnimation();
				
				
				if (story_auto_flag && (animation_count == 0)) {
					animation_count++;
					storyTextSound2();
				} else if (story_auto_flag && (animation_count == 1)) {
					animation_count++;
					storyTextSound3();
				} else if (story_auto_flag && (animation_count == 2)) {
					animation_count++;
					duckSound();
				} else if (story_auto_flag && (animation_count == 3)) {
					animation_count++;
					squirralAnimation();
				} else if (story_auto_flag && (animation_count == 4)) {
					animation_count++;
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					boyAnimation();
				} else if (story_auto_flag && (animation_count == 5)) {
					// The boy toggles twice (steps 4 and 5). Three seconds after step 5 the cat is
					// zoomed, without a completion, because run_method_flag 0 calls catAnimation
					// directly.
					animation_count++;
					boyAnimation();
					animationDelay(3000,0);
				} else if (story_auto_flag && (animation_count == 6)) {
					animation_count++;
					catAnimation();
					// Three seconds after the last step the shot moves on to Shot_51 through
					// sendRequest.
					animationDelay(3000,1);
				}
			}
		});

	}

	
	/*animationDelay() is to show the delay in the animation for particular time*/
	private void animationDelay(int delay, final int run_method_flag) {


		Runnable r = new Runnable() {
			public void run() {

				if (run_method_flag == 0) { 
					catAnimation();
				}
				else if(run_method_flag == 1) 
					sendRequest();
			}
		};
		
		delay_handler.postDelayed(r,delay);
	}

}
