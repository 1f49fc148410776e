/*
 * Runs one page of a picture storybook. On entry it starts the page sound. Tapping the cat or the
 * woman plays effects, and tapping the story button shows the page text in a pop-up, highlighted
 * in step with its narration. A horizontal swipe or Back moves to Shot_70 or Shot_90. Touches
 * reach the GestureDetector through onTouch, which records the touched view's id so onSingleTapUp
 * can choose the action. Each sound is created on obj.mp from the SingleTon object, and check()
 * attaches a completion listener; while story_auto_flag is set, that listener starts the next
 * read-to-me step counted by animation_count. The storyflag and lockflag extras are read on entry
 * and put on the Intent for the next page.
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

/**
 * The same instance is the touch listener for several views, the click listener for the pop-up's
 * cancel button and the gesture listener for the detector.
 */
public class Shot_80 extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener,View.OnClickListener{
	
	
	private AnimationDrawable animation_cat_show;
	private AnimationDrawable animation_cat_zoomin;
	private AnimationDrawable animation_cat_zoomout;
	
	
	/**
	 * Fling thresholds in pixels and pixels per second: a fling counts only if it travels more
	 * than 100 px sideways at over 400 px/s with no more than 200 px of vertical drift.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;

	/**
	 * Id of the view that got the latest touch; onTouch sets it before the event reaches the
	 * detector, and onSingleTapUp switches on it.
	 */
	private int TouchId;

	private Animation zoomin, zoomout;

	private int device_width, device_height;

	private View View_Layout_Shot_80;

	
	private Button story_book_show;
	private ImageView story_page1_image;
	private LayoutInflater story_text__layout;
	private TextView story_text_page1, story_text_page2;
	private Button story_book_close;
	private Boolean  text_flag = true;
	
	/**
	 * True while the page is at normal size; catAnimation zooms in when it is set and out when it
	 * is clear, flipping it each time.
	 */
	private boolean Zoom_Activity_Flag = true;
	private boolean Zoom_Squirrel_Flag = true;
	
	//for loading the images.
	private ImageView Image_Cat_View;
	private Button auto_stop;
	
	/**
	 * Read-to-me is on while this is true; the listener from check() advances steps only then.
	 */
	private Boolean story_auto_flag = false;
	private Button auto_play;
	/**
	 * Says which step the next finished sound triggers in read-to-me: 0 the second narration, 1
	 * the cat line, 2 zoom-out and the delayed woman sound, 3 the move to the next page; it stops
	 * at 4.
	 */
	private int animation_count = 0;
	
	/**
	 * True once read-to-me has been stopped on this page; it is passed on as lockflag, and when it
	 * is true on entry the Play button is shown.
	 */
	private Boolean story_lock_flag = false;
	
	private Timer time = null;
	/**
	 * Set just before leaving for another page, so onPause releases the player instead of pausing
	 * it.
	 */
	private Boolean nextSlide = false;
	private View popup_view;
	PopupWindow popup_window;
	
	private int densityDpi;
	/**
	 * True while the story pop-up is open from a tap; onPause uses it to stop the highlight timer
	 * and close the pop-up.
	 */
	private Boolean popup_flag = false;
	/**
	 * Highlight tick period in ms, also added to the elapsed count on each tick in
	 * changeStoryColor.
	 */
	private int timedelay = 390;
	private GestureDetector gestureScanner;
	/**
	 * Holds the steps queued by animationDelay; removing its callbacks drops any that have not yet
	 * run.
	 */
	private final Handler delay_handler = new Handler();
	
	
		private SingleTon obj;
		DatabaseHandler dh = new DatabaseHandler(this);
		/**
		 * Set while catAnimation has the page zoomed in, so that outside read-to-me the end of the
		 * cat line zooms it back out.
		 */
		private Boolean cat_automatic_flag= false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		
		setContentView(R.layout.shot_80);
		
		RelativeLayout layout_shot = (RelativeLayout)findViewById(R.id.layout_shot_80);
		layout_shot.setOnTouchListener(this);
		View_Layout_Shot_80 = findViewById(R.id.layout_shot_80);
		
		//cat image view.
		Image_Cat_View = (ImageView)findViewById(R.id.imgCat_80);
		
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout =AnimationUtils.loadAnimation(this, R.anim.zoomout);

		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		
		
		findViewById(R.id.imgCat_80).setOnTouchListener(this);
		findViewById(R.id.btnWomen_80).setOnTouchListener(this);
		
		// load cat image.
		loadCat();
		
		story_book_show = (Button)findViewById(R.id.btnStoryShow_80);
		story_book_show.setOnTouchListener(this);
		
		auto_play = (Button)findViewById(R.id.btnAutoPlay_80);
		auto_stop = (Button)findViewById(R.id.btnAutoStop_80);
		
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		
		// Must follow setContentView, because it copies text from views in shot_80 into the
		// pop-up.
		setTextFont();
		
		// singleton instance.
		obj = SingleTon.getInstance();
		
		// Must follow getInstance, since the player is kept on obj.
		startBackGroundSound();
		
		/**** Bundle values check for auto and other fields ******/
		checkAutoFields();
		
	}
	
	//********************** Check Method ****************************//
	
	private void checkAutoFields() 
	{
		// getBoolean reads a missing key as false; with storyflag set, the first narration starts
		// at once.
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");
		if(story_auto_flag)
		{
			storyTextSound1();
		}
		if(story_lock_flag)
		{
			auto_play.setVisibility(View.VISIBLE);
		}
		// Runs last so that, with read-to-me on, Stop replaces the Play button that lockflag may
		// have just shown.
		showStopButton();
	}
	
	// ************** Auto stop/Play button show/hide methods ********//
	private void showStopButton() 
	{
		if(story_auto_flag)
		{
			auto_stop.setVisibility(View.VISIBLE);
			auto_play.setVisibility(View.GONE);
		}
	}
	private void showPlayButton()
	{
		// Acts only while read-to-me is on, so each tap handler can call it without a check;
		// story_lock_flag then marks this page as stopped.
		if(story_auto_flag)
		{
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag = true;
			auto_play.setVisibility(View.VISIBLE);
			auto_stop.setVisibility(View.GONE);
		}
	}
	
	// ***************** Change story text color and speed ************** //
	private void changeStoryColor() 
	{
		// Colours the pop-up text blue a few characters per tick, page 1 first and then page 2, on
		// a Timer whose work runs on the UI thread.
		final SpannableString spanWord = new SpannableString(((TextView) findViewById(R.id.shot_80_text1)).getText());
		final int len1 = ((TextView) findViewById(R.id.shot_80_text1)).getText().length();
		final SpannableString spanWord2 = new SpannableString(((TextView) findViewById(R.id.shot_80_text2)).getText());
		final int len2 = ((TextView) findViewById(R.id.shot_80_text2)).getText().length() + 0;
		// A zero-length span colours nothing, so both pages start with no highlight each time the
		// pop-up opens.
		spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page1.setText(spanWord);
		spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page2.setText(spanWord2);
		
		
		// A new Timer and task for each opening, so end, words and the flags below start fresh;
		// timerStop cancels it.
		time = new Timer();
		time.scheduleAtFixedRate(new TimerTask() {
			
			private int end=0;
			private int words=5;
			Boolean timer_flag=false;
			Boolean change_page_flag=false;
			Boolean sound_flag=true;
			// time_count grows by timedelay per tick and first passes stop_time on the 50th tick,
			// 49 × 390 = 19110 ms after opening; then the second narration starts and the step
			// rises from 5 to 7 characters.
			float time_count=0.185f;
			float stop_time=19000.186f;
			
			@Override
			public void run() {
				// The Timer thread may not touch views, so each tick's work is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						if(change_page_flag==false)
						{
							// Clamps end to the text length once a step overshoots; with len1 = 12
							// the highlight ends at 0, 5, 10 and then 12 on the fourth tick, after
							// which end resets to 0 and the next tick starts page 2.
							if(end > len1)
							{
								end += (len1-end);
								change_page_flag=true;
								
							}
							spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							// show the story text page text.
							story_text_page1.setText(spanWord);
							end +=words;
							if(change_page_flag==true)
							{
								end=0;
							}
						}
						else
						{
							// Same clamp for page 2; the tick that reaches len2 colours the whole
							// page and then stops the timer.
							if(end > len2)
							{
								end += (len2-end);
								timer_flag=true;
							}
							spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							
							// show the story text page text.
							story_text_page2.setText(spanWord2);
							end +=words;
							if(timer_flag==true)
							{
								timerStop();
							}
						}
						if(sound_flag==true)
						{
							// After timerStop no later tick runs, so if page 2 is fully coloured
							// before the 50th tick, the second narration is not started from here.
							if(time_count > stop_time)
							{
								words=7;
								sound_flag=false;
								storyTextSound2();
							}
							else
							{
								time_count+=timedelay;
							}
						}
					}
				});

			}
		}, 0, timedelay);
	}
	private void timerStop() 
	{
		// The null check lets the cancel button, the dismiss listener, onPause and the last tick
		// all call this in any order; a cancelled Timer cannot schedule again, so the field is
		// cleared and changeStoryColor makes a new one.
		if(time!= null)
		{
			time.cancel();
			time=null;
		}
	}
	
	// ********** Close pop Up window ************************//
	@Override
	public void onClick(View v) {
		// The pop-up's cancel button is the only view given this listener; it stops the highlight
		// and the narration and closes the pop-up.
		if(v.getId() == R.id.btnCancel_story)
		{
			timerStop();
			obj.releasePlayer();
			obj.isplaying=0;
			popup_window.dismiss();
			popup_flag=false;
		}
		
	}
	
	// *************** Auto Story Play Sound ********************//
	private void storyPlaySound() {
		// Plays the Play-button sound; its completion restarts the read-to-me chain at the current
		// animation_count.
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
        obj.isplaying=1;
        check();
	}

	private void setTextFont() 
	{ 
		// Builds the pop-up once per activity: it inflates story_book_text, copies both pages of
		// text, adds the page image and sets a font loaded from assets.
		story_text__layout = getLayoutInflater();
		
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");  
		
		popup_view = story_text__layout.inflate(R.layout.story_book_text,null);
		story_text_page1 = (TextView)popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView)popup_view.findViewById(R.id.tv_story_book_page2);
		
		story_book_close = (Button)popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		
		story_text_page1.setText(((TextView) findViewById(R.id.shot_80_text1)).getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_80_text2)).getText());

		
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
	
	
	private void setTextImages() 
    {
    	
    	int left=0;
		int top=0;
		int right=0;
		int bottom=0;
		int width = 0;
		int height = 0;
		
		
		// Places the page image by exact screen width, height and density; on any screen not
		// listed, all values stay 0 and the image is laid out at 0 × 0.
		RelativeLayout layout = (RelativeLayout) popup_view.findViewById(R.id.story_text_layout);
		story_page1_image = new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_80_textimage_page2));
    	
    	
    	//********************* Tablet texture layout coding *******************//
		
    	if((device_width==1196))
    	{
    		if(densityDpi>=316 && densityDpi<=320)
    		{
    			left=700;
    			top=230;
    			width=423;
    			height=321;
    			
    		}
    		
    	}
    	else if((device_width==1280))
    	{
    		// A 1280 × 720 screen at 320 dpi takes this case; a 1280-wide screen at 160 dpi falls
    		// to the next one, whatever its height.
    		if(device_height==720 && densityDpi>=310 && densityDpi<=320)
    		{
    			left=760;
    			top=180;
    			width=450;
    			height=380;
    		}
    		else if(densityDpi>=155 && densityDpi<=180)
    		{
    			left=700;
    			top=230;
    			width=423;
    			height=321;
    			
    		}
    		
    	}
    	else if((device_width==1024 && device_height==552))
    	{
    		
    			left=600;
    			top=160;
    			width=360;
    			height=300;

    	}
    	
    	//******************** Mobile texture layout coding ****************//

    	if((device_width==1920))
    	{
    		if(densityDpi>=470 && densityDpi<=480)
    		{
    			left=1100;
    			top=350;
    			width=600;
    			height=470;
    		}
    		
    	}
    	else if((device_width==800))
    	{
    		if(densityDpi>=230 && densityDpi<=240)
    		{
    			left=440;
    			top=130;
    			width=330;
    			height=270;
    			
    		}
    	}
    	
    	
    	// right and bottom stay 0; the size and the left and top margins come from the chosen
    	// case.
    	RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width, height));
    	lp.setMargins(left, top, right, bottom);
    	 layout.addView(story_page1_image,lp);
    
    }

	private void storyTextSound1()
	{
		// Each sound method puts a new player on obj.mp and then calls check(), since the
		// completion listener belongs to that player instance.
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_80_1);
		obj.mp.start();
        obj.isplaying=1;
        check();
	}
	
	private void storyTextSound2() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_80_2);
		obj.mp.start();
        obj.isplaying=1;
        check();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		obj.releasePlayer();
		// isplaying = 1 with nextSlide set sends the onPause that follows finish() into its
		// release branch; both flags go to Shot_70, so read-to-me state carries back.
		obj.isplaying=1;
		nextSlide = true;
		finish();
		Intent next = new Intent(Shot_80.this, Shot_70.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_right);
	}

	private void startBackGroundSound() 
	{
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.farmers_entry_80);		
	    obj.mp.start();
        obj.isplaying=1;
        check();
		
	}

	
	private void loadCat() 
	{
		animation_cat_show = new AnimationDrawable();
		// A single frame with duration 0 shows the resting cat as the view background; keeping it
		// in a field lets onDestroy clear its callbacks.
		animation_cat_show.addFrame(getResources().getDrawable(R.drawable.shot_80_cat_0), 0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();
		
	}
	
	//***************** Memory Release ****************************************//
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);

		// Clears background callbacks through the whole view tree and then empties it, so
		// drawables stop referring to the views.
		unbindDrawables(findViewById(R.id.layout_shot_80));
		System.gc();
		
		if(animation_cat_show!=null)
		{
			memoryRelease(animation_cat_show);
		}
		if(animation_cat_zoomin!=null)
		{
			memoryRelease(animation_cat_zoomin);
		}
		if(animation_cat_zoomout!=null)
		{
			memoryRelease(animation_cat_zoomout);
		}
		
		
		onLowMemory();
		
    }
    
    // ******************** On PAUSE ******************************
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	// Leaving switches read-to-me off even between two of its steps; Play brings it back.
    	showPlayButton();
    	// Cleared after showPlayButton, which acts only while the flag is still set.
    	story_auto_flag = false;
    	
    	if(popup_flag)
    	{
    		timerStop();
    		popup_window.dismiss();
    		popup_flag=false;
    	}
    	// isplaying is 1 while a sound started here has not finished; when leaving for another
    	// page the player is released, otherwise it is only paused.
    	if(obj.isplaying==1)
	    {
	    	if(nextSlide)
	    	{
	    		obj.mp.release();
				obj.isplaying=0;
	    	}
	    	else
	    	{
	    		obj.mp.pause();
	    	}
    		
	    }
    }
    
    //**********************Release Memory Background Images ********************//
	
	public static void recycleImagesFromView(View view) 
	{
	
			 // Walks the tree depth-first and recycles the bitmap behind each ImageView's image,
			 // not its background; a recycled bitmap cannot be drawn again.
			 if (view instanceof ImageView) 
			 {
		      Drawable drawable = ((ImageView) view).getDrawable();
		
		      if (drawable instanceof BitmapDrawable) 
		      {
		
		          BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
		
		          bitmapDrawable.getBitmap().recycle();
		      }
		  }
		
		 if (view instanceof ViewGroup) 
		 {
		
		     ViewGroup viewGroup = (ViewGroup) view;
		
		     for (int i = 0; i < viewGroup.getChildCount(); i++) {
		
		         recycleImagesFromView(viewGroup.getChildAt(i));
		
		     }
		 }
		
    }
	
	//***********************************Release Memory Animation Images *********************//
	
	private void memoryRelease(final AnimationDrawable ad) 
	{
		  // Detaching the callback from every frame and from the AnimationDrawable stops them
		  // keeping a reference to the view they were drawn on.
		  for(int i=0; i<ad.getNumberOfFrames(); i++)
		  {
			  Drawable frame = ad.getFrame(i);            
			  frame.setCallback(null);
		   }
		  ad.setCallback(null);
	}
	
	private void unbindDrawables(View view) 
	{
	      if (view.getBackground() != null)
	      {
	            view.getBackground().setCallback(null);
	      }
	      if (view instanceof ViewGroup) 
	      {
	            // Children are unbound before removeAllViews, because after removal they can no
	            // longer be reached from this view.
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	            {
	                  unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	       ((ViewGroup) view).removeAllViews();
	     }
	}
	
	//******************************* Swiping invoke *****************************//
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		// Returning true keeps this listener receiving the rest of each gesture, so the detector
		// sees the down, move and up events together.
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	//********************************************* Swipe implementation ****************************
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
	{
		// Any exception during the fling is caught and ignored, and the fling is still reported as
		// handled.
		try 
		{
			// A 150 px leftward drag that also drops 250 px is rejected here, because its vertical
			// drift exceeds 200.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				
				// Right-to-left goes forward to Shot_90 with CLEAR_TOP; left-to-right goes back to
				// Shot_70; both set isplaying and nextSlide so that onPause releases the player.
				obj.releasePlayer();
				obj.isplaying=1;
				nextSlide=true;

				finish();
				Intent next = new Intent(Shot_80.this, Shot_90.class);
				next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

			} 
			
			// left to right swipe
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				obj.releasePlayer();
				obj.isplaying=1;
				nextSlide=true;

				finish();
				Intent next = new Intent(Shot_80.this, Shot_70.class);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

			} 
			else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				// bottom to top swipe: no action
			} 
			else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				// top to bottom swipe: no action
			}
			
			Log.d("OnFling", "onFling function run");
		} 
		catch (Exception e) 
		{
			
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
	public void onShowPress(MotionEvent e) 
	{
		
	}
	
	//************************* Cat animation ***************************//
	private void catAnimation() 
	{
		// Zooming in plays the cat line, scales the whole page from 1.0 to 1.3 about its centre
		// over 1.5 s and shows the second cat frame; zooming out scales back and shows the resting
		// frame, but leaves the current sound playing.
		if (Zoom_Activity_Flag) 
        {
			  /******** Cat Sound *****************/
        	obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_80_cat);
			obj.mp.start();
	        obj.isplaying=1;
	        check();
        	
        	ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            anim.setDuration(1500);
            // fillAfter keeps the 1.3 scale after the animation ends, until the zoom-out animation
            // replaces it.
            anim.setFillAfter(true);            
            View_Layout_Shot_80.startAnimation(anim);
            
         // Animation
    		animation_cat_zoomin = new AnimationDrawable();
    		animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_80_cat_1), 300);
    		
    			animation_cat_zoomin.setOneShot(true);
    		Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
    		animation_cat_zoomin.start();
            
            Zoom_Activity_Flag = false;
            // Lets check() zoom back out when the cat line ends outside read-to-me.
            cat_automatic_flag=true;

        } 
        else 
        {
        	ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            anim.setDuration(1500);
            anim.setFillAfter(true);            
            View_Layout_Shot_80.startAnimation(anim);
            
            // Animation for zoom out.
    		animation_cat_zoomout = new AnimationDrawable();
    		animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_80_cat_0), 300);
    		
    		animation_cat_zoomout.setOneShot(true);
    		Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
    		animation_cat_zoomout.start();
            
            Zoom_Activity_Flag = true;
            cat_automatic_flag=false;
        }
	}
	
	//Women scream.
	private void womanSound() {
		
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.aah);
		obj.mp.start();
		obj.isplaying=1;
		check();
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Each case first calls showPlayButton, so a tap during read-to-me ends it before acting;
		// taps on the page layout itself match no case and do nothing.
		switch (TouchId) 
		{

		// Zoom cat image.
			case R.id.imgCat_80:
				showPlayButton();
				story_auto_flag = false;
				catAnimation();	
			
			break;
			
			// Women scream
			case R.id.btnWomen_80:
				showPlayButton();
				story_auto_flag = false;
				womanSound();
			
			break;

			case R.id.btnStoryShow_80:
				showPlayButton();
				story_auto_flag = false;
				View v = findViewById(R.id.btnStoryShow_80);
				// A tap while the pop-up is showing does nothing; narration 1 and the highlight
				// start together so that their timing lines up.
				if(!popup_window.isShowing())
				{
					popup_window.setAnimationStyle(R.style.Animationspopup);  
					popup_window.showAtLocation(v, Gravity.CLIP_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 15);
					storyTextSound1();
					changeStoryColor();
					popup_flag=true;
					
				}
				
			break;
			case R.id.btnAutoStop_80:
				showPlayButton();
				story_auto_flag = false;
				// Stop also releases the current sound; the counter is kept, so Play can resume
				// from it.
				story_lock_flag = true;
				obj.releasePlayer();
				obj.isplaying=0;
				
			break;
			
			case R.id.btnAutoPlay_80:
				showPlayButton();
				story_auto_flag = true;
				story_lock_flag = false;
				showStopButton();
				// Steps back one so that the cut-off step plays again after the Play sound: if
				// stopped during the second narration (count 1), count becomes 0 and the Play
				// sound's completion restarts that narration; a count of 0 stays 0.
				if(animation_count!=0)
				{
					animation_count--;
				}
				storyPlaySound();
				
			break;
			
		}
		return true;
	}
	
	//***************** Call Animation Delay Methods *************************//
	private void animationDelay(int delay_for_method,final int run_method_flag)
	{
		// Runs the chosen step on delay_handler after delay_for_method ms; 0 is the only flag
		// handled, and other values run nothing.
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				switch (run_method_flag) 
				{
					case 0:
							womanSound();
					break;

				}
				
			} 
		};
		delay_handler.postDelayed(r, delay_for_method);
		
	}
	 
	//**************************** Send Request to Next Screen *********************************************//
    
    private void sendRequest() {
    	// Reached at the end of read-to-me; unlike a swipe, it puts only storyflag on the Intent
    	// and sets no CLEAR_TOP flag.
    	obj.releasePlayer();
    	obj.isplaying=1;
    	nextSlide=true;
	
    	finish();
		
		Intent next = new Intent(Shot_80.this, Shot_90.class);
		next.putExtra("storyflag", story_auto_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
	
}

    
    //****************************** Sound Listener Callback **********************************//
	private void check() 
	{
		// Must be called right after each new obj.mp, because the listener is set on that player;
		// a sound started without it would end without advancing anything.
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
			@Override
			public void onCompletion(MediaPlayer mp) 
			{
				obj.isplaying=0;
				// Outside read-to-me, the end of the cat line zooms the page back out.
				if(story_auto_flag==false&&cat_automatic_flag)
				{
					catAnimation();
				}
				
				if(story_auto_flag && animation_count ==0)
				{
					animation_count++;
					storyTextSound2();
					
				}
				else if(story_auto_flag && animation_count ==1)
				{
					animation_count++;
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					catAnimation();
					
				}
				else if(story_auto_flag && animation_count ==2)
				{
					// The cat line has just ended with the page zoomed in, so this call zooms out;
					// the woman's sound follows 3 s later, and its completion moves on to the next
					// page.
					animation_count++;
					catAnimation();
					animationDelay(3000, 0); //run women sound
					
				}
				else if(story_auto_flag && animation_count ==3)
				{
					animation_count++;
					sendRequest();
				}
				
			}
		});
	}
}
