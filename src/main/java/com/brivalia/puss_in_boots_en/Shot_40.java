/*
 * An Android page of an illustrated story that shows a cat, a boy and a king as single-frame
 * drawables and reacts to taps with sounds, frame animations and a zoom of the whole layout. Every
 * sound goes through the shared SingleTon player, and check() attaches a completion listener that
 * either zooms the cat back out after a tap or advances the read-to-me chain one step per finished
 * clip, counted by animation_count. A pop-up shows the page text, which a Timer colours blue a few
 * characters per tick while narration clips play. Horizontal flings, the end of the chain and Back
 * start the neighbouring pages Shot_41 or Shot_30, passing the storyflag and lockflag extras on.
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
 * Handles its own gestures: onTouch records which view was touched and feeds the event to one
 * GestureDetector, whose onSingleTapUp and onFling callbacks act on that recorded id.
 */
public class Shot_40 extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener, View.OnClickListener{
	
	/**
	 * Frame animations built on demand; the zoom, show and boy ones are released in onDestroy when
	 * not null.
	 */
	private AnimationDrawable animation_cat_zoomin;
	private AnimationDrawable animation_cat_zoomout;
	private AnimationDrawable animation_cat_show;
	private AnimationDrawable animation_boy_zoomin;
	private AnimationDrawable animation_boy_show;
	private AnimationDrawable animation_king;
	private AnimationDrawable animation_king_show;
	
	private View View_Layout_Shot_40;
	private ImageView Image_Cat_View;
	private ImageView Image_Boy_View;
	private ImageView Image_King_View;
	private Animation zoomin;
	private Animation zoomout;
	/**
	 * Id of the view that received the latest touch, read by onSingleTapUp to pick the action; the
	 * root layout's id matches no case, so a tap on the background does nothing.
	 */
	private int TouchId;
	private Boolean text_flag=true;
	
	private Button story_book_show;
	
	/**
	 * Raw screen size and density, read once in onCreate and used only by setTextImages to place
	 * the page image.
	 */
	private int device_width;
	private int device_height;
	private int densityDpi;
	
	/**
	 * Holds the player (mp) and its isplaying marker that every sound method replaces or releases.
	 */
	private SingleTon obj;   //Single tone object.
	
	// Text function variables.
	private LayoutInflater story_text__layout; 
	private View popup_view;
	private TextView story_text_page1;
	private TextView story_text_page2;
	private ImageView story_page1_image;
	private Button story_book_close;
	PopupWindow popup_window;
	
	// animation
	private boolean Zoom_Activity_Flag= true;
	
	// Story auto flags
	private Button auto_play;
	private Button auto_stop;
	
	/**
	 * Index of the next read-to-me step run by the completion listener in check(): 0 to 2 are the
	 * three narration clips, 3 and 4 the cat zoom in and out, 5 the king, 6 the move to Shot_41.
	 */
	private int animation_count=0;// for auto story
	private Boolean cat_animation_flag=false;
	/**
	 * True while read-to-me runs; every manual tap clears it, so finished clips then stop
	 * advancing the chain.
	 */
	private Boolean story_auto_flag=false;
	/**
	 * When true the Play button is shown so read-to-me can be resumed; Stop sets it, Play clears
	 * it.
	 */
	private Boolean story_lock_flag=false;
	private Timer time = null;
	/**
	 * Set just before leaving by a swipe, Back or the chain's end, so onPause releases the player
	 * instead of pausing it.
	 */
	private Boolean nextSlide=false;
	
	private GestureDetector gestureScanner ;
	/**
	 * Runs the delayed boy animation of read-to-me on the main thread; clearing its queue cancels
	 * that step.
	 */
	private final Handler delay_handler = new Handler();
	
	/**
	 * Fling limits in pixels: at least 100 horizontally, at most 200 of vertical drift, and more
	 * than 400 px/s horizontal velocity.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	
	
	//text popup
	private Boolean popup_flag=false;
	/**
	 * Tick of the highlighting Timer in milliseconds, also the amount added to the narration clock
	 * on each tick.
	 */
	private int timedelay=420;
	
	/**
	 * Order matters here: the screen size must be read before setTextFont places the page image,
	 * and obj must be fetched before startBackGroundSound uses its player.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	        super.onCreate(savedInstanceState);
	        gestureScanner = new GestureDetector(this);
	        	setContentView(R.layout.shot_40);
		    
		    RelativeLayout layout_shot = (RelativeLayout)findViewById(R.id.layout_shot_40);
		    // The root layout also gets the touch listener so flings anywhere on the page reach
		    // the gesture detector.
		    layout_shot.setOnTouchListener(this); //Gesture
		    
		    //Get screen width Information
		    Display display = getWindowManager().getDefaultDisplay();
			device_width=display.getWidth();
			device_height=display.getHeight();
		    
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			densityDpi = metrics.densityDpi;
			
			
		    View_Layout_Shot_40 = findViewById(R.id.layout_shot_40);
		    Image_Boy_View = (ImageView)findViewById(R.id.imgBoy_40);
		    Image_Cat_View = (ImageView)findViewById(R.id.img_Cat_40);
		    Image_King_View = (ImageView)findViewById(R.id.imgKing_40);
		    zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		    zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		    
		    findViewById(R.id.btnCat_40).setOnTouchListener(this);
		    findViewById(R.id.imgBoy_40).setOnTouchListener(this);
		    findViewById(R.id.imgKing_40).setOnTouchListener(this);
		    findViewById(R.id.btnLeftMan_40).setOnTouchListener(this);
		   
		    loadCat();
		    loadBoy();
		    loadKing();
		    story_book_show = (Button)findViewById(R.id.btnStoryShow_40);
		    story_book_show.setOnTouchListener(this);
		   
		    auto_play = (Button)findViewById(R.id.btnAutoPlay_40);
		    auto_stop = (Button)findViewById(R.id.btnAutoStop_40);
		    auto_play.setOnTouchListener(this);
		    auto_stop.setOnTouchListener(this);
		    setTextFont();
		    // The shared player holder must be set before any sound method below is called.
		    obj=SingleTon.getInstance();
		    startBackGroundSound();
		    // Reads the flags last, after both buttons exist, since it changes their visibility.
		    checkAutoFields();
	}
	
 /**
  * Restores the read-to-me state passed by the previous page; Bundle.getBoolean gives false for a
  * missing key, but the launching Intent must carry extras at all.
  */
 private void checkAutoFields(){
	 story_auto_flag =getIntent().getExtras().getBoolean("storyflag");
	 story_lock_flag =getIntent().getExtras().getBoolean("lockflag");
	 if(story_lock_flag==true){
		 auto_play.setVisibility(View.VISIBLE);
	 }
	 showStopButton();
 }
 
 /**
  * Swaps Play for Stop, but only while read-to-me is on.
  */
 private void showStopButton(){
	 if(story_auto_flag==true){
		 auto_stop.setVisibility(View.VISIBLE);
		 auto_play.setVisibility(View.GONE);
	 }
 }
 
 /**
  * Switches the buttons back to Play and locks read-to-me off; does nothing if it was already off,
  * so taps outside read-to-me leave the buttons alone.
  */
 private void showPlayButton(){
	 
	 if(story_auto_flag==true){
		 // Read-to-me ends here, and the steps that it has queued with it.
		 delay_handler.removeCallbacksAndMessages(null);
		 story_lock_flag=true;
		 auto_play.setVisibility(View.VISIBLE);
		 auto_stop.setVisibility(View.GONE);
	 }
 }
  
  // Story text color change by time_gap.
  private void changeStoryColor(){
	  
	  // Copies the hidden on-page texts so spans can be laid over them without touching the
	  // originals shown in the layout.
	  SpannableString span= new SpannableString(((TextView)findViewById(R.id.shot_40_text1)).getText());
	  final SpannableString spanWord= span;
	  final int len1 = ((TextView)findViewById(R.id.shot_40_text1)).getText().length();
	  
	  SpannableString span2= new SpannableString(((TextView)findViewById(R.id.shot_40_text2)).getText());
	  final SpannableString spanWord2= span2;
	  final int len2 = ((TextView)findViewById(R.id.shot_40_text2)).getText().length();
	 // A zero-length span leaves both pages uncoloured before the first tick.
	 spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	 story_text_page1.setText(spanWord);
	 
	 spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	 story_text_page2.setText(spanWord2);
 		// The task runs on the Timer's thread and posts each step to the UI thread, so its
 		// counters are only changed there; the first tick fires at once, then every timedelay ms.
 		time = new Timer();
	 	 time.scheduleAtFixedRate(new TimerTask() {
 				// Characters coloured so far on the current page; words is the step per tick, a
 				// count of characters.
 				int end=0;
 				int words=5;
 				float time_count=0;
 				// Narration clock: the second clip starts once time_count passes stop_time, the
 				// third after a second, shorter interval.
 				float stop_time=17000;
 				float sound_flag=0;
 				Boolean timer_flag=false;
 				Boolean change_page_flag=false;
 				@Override
 				public void run() {
 				    runOnUiThread(new Runnable() {
 				        public void run()
 				        
 				        {
 				        	   // Page 1 grows by five characters per tick; with len1 = 12, end
 				        	   // runs 0, 5, 10, then 15 is clamped to 12, the page is fully blue,
 				        	   // the flag flips and end restarts at 0 for page 2.
 				        	   if(change_page_flag!=true){// for page1
 				        		   int endvalue=0;
 				        		 	if(end>len1)
 	 				        		{
 	 				        			endvalue=len1-end;
 	 				        			end=end+endvalue;
 	 				        			change_page_flag=true;
 	 				        		}
 	 				        		spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 	 				        		story_text_page1.setText(spanWord);
 	 				        		end=end+words;
 	 				        		if(change_page_flag){
 	 				        			// Page 2 then starts from its first character on the next
 	 				        			// tick.
 	 				        			end=0;
 	 				        		}
 				        	   } else
								{
 				        		   	int endvalue=0;
 				        		    // Same clamping as page 1; reaching the end of page 2 stops
 				        		    // the Timer.
 				        		    if(end>len2)
				        		{
				        			endvalue=len2-end;
				        			end=end+endvalue;
				        			timer_flag=true;
				        		}
				        		spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        		story_text_page2.setText(spanWord2);
				        		end=end+words;

									// Cancelling still lets this tick's narration check below run
									// once.
									if (timer_flag) {
										timerStop();
									}
								}
 				        	   
 				         	// The clock is checked before it is advanced: after 41 ticks it
 				         	// reaches 17220 ms, passes 17000 and starts the second clip.
 				         	if(sound_flag==0){
                              if(time_count>stop_time){
                         	     // Restarts the clock for the next interval: from 0.737, twenty
                         	     // more additions of 420 give 8400.737, past 8000.737, so the
                         	     // third clip starts 21 ticks (8820 ms) later.
                         	     time_count=0.737f;
                         	     stop_time=8000.737f;
                         	     sound_flag=1;
                         	     storyTextSound2();
                              }else{
                               time_count+=timedelay; 
                              }
                               
                              }
 					         else if(sound_flag==1){
 					        	 // sound_flag 2 ends the narration checks; the highlighting goes
 					        	 // on alone.
 					        	 if(time_count>stop_time){
 					        		 sound_flag=2;
 					        		 storyTextSound3();
 					        	
 					        	 }else{
 					        		 time_count+=timedelay; 
 					        	 }
 					          }
 				            
 				              }
 				     });
 				    }
 				}, 0, timedelay);

  }
  /**
   * Cancels the highlighting Timer and drops it, so calling it again, as several paths do, is
   * harmless.
   */
  private void timerStop(){
	  if(time!=null){
          time.cancel();
          time=null;
  }
 }
  
  /**
   * Only the pop-up's close button is registered here; it stops the highlighting and the narration
   * and closes the pop-up.
   */
  @Override
public void onClick(View v) {
	if(v.getId()==R.id.btnCancel_story){
		timerStop(); // timer stop
		obj.releasePlayer();
		obj.isplaying=0;
		popup_window.dismiss();
		popup_flag=false;
	}
	}
  
  /**
   * Plays a short cue before read-to-me resumes; its completion runs whatever step animation_count
   * points at.
   */
  private void storyPlaySound(){
	    obj.releasePlayer();
		obj.mp=MediaPlayer.create(this.getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying=1;
		check();
  }
  
  /**
   * Builds the text pop-up once in onCreate: inflates the page layout, copies the two texts into
   * it, applies the bundled font and wraps it in a focusable full-width PopupWindow reused on
   * every show.
   */
  private void setTextFont(){
	  
	  story_text__layout = getLayoutInflater(); 
	  Typeface font= Typeface.createFromAsset(getAssets(),"fonts/himalaya.ttf");
	  popup_view =  story_text__layout.inflate(R.layout.story_book_text,null);
	  story_text_page1 = (TextView)popup_view.findViewById(R.id.tv_story_book_page1);
	  story_text_page2 = (TextView)popup_view.findViewById(R.id.tv_story_book_page2);
	  story_book_close = (Button)popup_view.findViewById(R.id.btnCancel_story);
	  story_book_close.setOnClickListener(this);
	  story_text_page1.setText(((TextView)findViewById(R.id.shot_40_text1)).getText());
	  story_text_page2.setText(((TextView)findViewById(R.id.shot_40_text2)).getText());
	  setTextImages();
	  story_text_page1.setTypeface(font);
      story_text_page2.setTypeface(font);
	  // The final true makes the window focusable, so it takes key and outside-touch events while
	  // shown.
	  popup_window = new PopupWindow(popup_view, android.widget.RelativeLayout.LayoutParams.FILL_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, true);
	  // Back or a touch outside also closes the pop-up; the highlighting stops with it.
	  popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
	  	public void onDismiss() {
	  		timerStop();
	  	}
	  });
 	 

  }
  
  // Places the page image according to screen size and density.
  private void setTextImages(){
	  // Margins stay 0 unless a known screen matches, so on other screens the image is added 0 by
	  // 0 at the top-left; right and bottom are never changed.
	  int left=0;
	  int top=0;
	  int right=0;
	  int bottom=0;
	  int width=0;
	  int height=0;
	  RelativeLayout story_text_layout = (RelativeLayout)popup_view.findViewById(R.id.story_text_layout);
	  story_page1_image=new ImageView(this);
	  story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_40_textimage_page2));
      // For 1280x720 at 316 to 320 dpi both checks match and the second wins, giving left 730 and
      // top 270 rather than 800 and 250.
      if(device_width==1280||device_width==1196){
    	  if(device_height==720){
              if(densityDpi>=316&&densityDpi<=320){
	        	   left=800;
	        	   top=250;
	        	   width=359;
	        	   height=277;
            }
	      }
    	  
    	  // This check ignores the height, so any 1280- or 1196-wide screen at these densities
    	  // gets the same place.
    	  if((densityDpi>=155&&densityDpi<=180)||(densityDpi>=316&&densityDpi<=320)){
	        	   left=730;
	        	   top=270;
	        	   width=359;
	        	   height=277;
          }
  	  
  	 }
      else if(device_width==1024){
    	  if(device_height==552){
	   		      left=585;
	        	   top=220;
	        	   width=310;
	        	   height=250;
		  }
      } else if(device_width==1920){
    	   if(densityDpi>=470&&densityDpi<=480){
	        	   left=1100;
	        	   top=350;
	        	   width=600;
	        	   height=470;
    	   } 
    		  
      }else if(device_width==800){
    	   if(densityDpi>=230&&densityDpi<=240){
	           left=430;
	        	   top=130;
	        	   width=350;
	        	   height=270;
    	   }
      }
  
     // The margins position the image inside the pop-up's RelativeLayout.
     RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width, height));
     margin.setMargins(left, top, right, bottom);
     story_text_layout.addView(story_page1_image, margin); 

	  
  }
	  /**
	   * Goes back to Shot_30 with the read-to-me flags kept.
	   */
	  @Override
	public void onBackPressed()
	{
		super.onBackPressed();
		obj.releasePlayer();
		// Marking the player as playing with nextSlide set routes onPause into its release branch.
		obj.isplaying=1;
		nextSlide=true;
		Intent obj = new Intent(Shot_40.this, Shot_30.class);
		obj.putExtra("storyflag", story_auto_flag);
		obj.putExtra("lockflag", story_lock_flag);
		startActivity(obj);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
	}
	 /**
	  * Starts the page's background clip as soon as the page opens; check() wires it into the
	  * completion handling, so with read-to-me on its end starts the first step.
	  */
	 private void startBackGroundSound(){
			obj.mp = MediaPlayer.create(Shot_40.this.getBaseContext(),R.raw.shot_40_palace_entrance1);
			obj.mp.start();
		    obj.isplaying=1;
		    check();
		}
	
	/**
	 * A one-frame, zero-length one-shot animation only shows the still image; the later animations
	 * replace this background.
	 */
	private void loadCat()
	{
	     animation_cat_show = new AnimationDrawable();
	    
		animation_cat_show.addFrame(getResources().getDrawable(R.drawable.shot_40_cat_0), 0);
		
		
		
		animation_cat_show.setOneShot(true);
	    Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();
		
	}
	
	private void loadKing()
	{
		
		 animation_king_show = new AnimationDrawable();
	    
		animation_king_show.addFrame(getResources().getDrawable(R.drawable.shot_40_king1), 0);

		
		animation_king_show.setOneShot(true);
	    Image_King_View.setBackgroundDrawable(animation_king_show);
		animation_king_show.start();
		
	}
	
	private void loadBoy()
	{
		
		 animation_boy_show = new AnimationDrawable();
	    
		animation_boy_show.addFrame(getResources().getDrawable(R.drawable.shot_40_man_0), 0);

		animation_boy_show.setOneShot(true);
	    Image_Boy_View.setBackgroundDrawable(animation_boy_show);
		animation_boy_show.start();
		
	}
	
/**
 * Releases views and animations when the page ends.
 */
@Override
  protected void onDestroy()
  {
	super.onDestroy();
	// Steps still queued would run on a page that is gone.
	delay_handler.removeCallbacksAndMessages(null);
    // Clears background callbacks and removes child views of the whole layout.
    unbindDrawables(findViewById(R.id.layout_shot_40));
    System.gc();
    
	if(animation_cat_show != null) 
	   memoryRelease(animation_cat_show);
	
	if(animation_cat_zoomin != null) 
	   memoryRelease(animation_cat_zoomin);  
	
	if(animation_cat_zoomout != null) 
	   memoryRelease(animation_cat_zoomout);	 
	
	if(animation_boy_show != null) 
	   memoryRelease(animation_boy_show);
	
	if(animation_boy_zoomin != null) 
	   memoryRelease(animation_boy_zoomin);  
	
	this.onLowMemory();
	} 
	
/**
 * Closes an open pop-up so its Timer stops with the page.
 */
@Override
protected void onPause()
{
	super.onPause();
	// Leaving switches read-to-me off even between two of its steps; Play brings it back.
	showPlayButton();
	story_auto_flag = false;
	if(popup_flag)
	{
		timerStop(); // timer stop
		popup_window.dismiss();
		popup_flag=false;
	}
	// On leaving by a swipe, Back or the chain's end the player is released; otherwise it is only
	// paused.
	if(obj.isplaying==1){           
		if(nextSlide){
       obj.mp.release();
       obj.isplaying=0;
		}else{
		obj.mp.pause();
		}
	}
}

/**
 * Recursively recycles the bitmaps set as image content (not backgrounds) of every ImageView under
 * v; recycled bitmaps cannot be drawn again, so views must not be shown afterwards.
 */
public static void recycleImagesFromView(View v)
  {
    if (v instanceof ImageView) {
      Drawable d = ((ImageView) v).getDrawable();
      if (d instanceof BitmapDrawable) {
        BitmapDrawable bd = (BitmapDrawable) d;
        bd.getBitmap().recycle();
      }
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View child = ((ViewGroup) v).getChildAt(i);
        recycleImagesFromView(child);
      }
      return;
    }
  }
	
	
  /**
   * Detaches each frame and the animation itself from their callbacks so they no longer refer to
   * their views.
   */
  private void memoryRelease(AnimationDrawable ad)
  {
    Drawable picture =null;
    for(int i = 0; i< ad.getNumberOfFrames(); i++){
         picture= ad.getFrame(i);
        picture.setCallback(null);
        picture = null;
    }
    ad.setCallback(null);
  }
  
  /**
   * Recurses into children before removeAllViews, since removing first would leave nothing to
   * visit.
   */
  private void unbindDrawables(View view)
  {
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
	 * Consumes every touch so the detector sees the full gesture from down to up.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
	    TouchId=v.getId();
		gestureScanner.onTouchEvent(event);
		
		return true;
	}

	/**
	 * Returning true on down is needed for the detector to report later taps and flings.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Always returns true; any exception inside is swallowed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		 try {       
			 
			 // A gesture drifting more than 200 px vertically is not treated as a swipe.
			 if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
		             return false;
			 }
		 
			 // Right-to-left swipe, e.g. x from 500 to 350 (150 > 100) faster than 400 px/s, goes
			 // to Shot_41.
			 if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)	
			 {
				 obj.releasePlayer();
				 obj.isplaying=1;
				 nextSlide=true;

				 finish();
				 Intent obj = new Intent(Shot_40.this, Shot_41.class);
				 // finish() runs first so this page does not stay on the stack.
				 obj.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 obj.putExtra("storyflag", story_auto_flag);
				 obj.putExtra("lockflag", story_lock_flag);
				 startActivity(obj);
				 overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

			 }
			 else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)	          
			 {
				 obj.releasePlayer();
				 obj.isplaying=1;
				 nextSlide=true;

				 finish();
				 Intent obj = new Intent(Shot_40.this, Shot_30.class);
				 obj.putExtra("storyflag", story_auto_flag);
				 obj.putExtra("lockflag", story_lock_flag);
				 startActivity(obj);
				 overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			 }
			 else if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)	          
			 {
			 }
			 else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)	          
			 {
			 }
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
		
	
	/**
	 * The narration clips all share one pattern: release the previous sound, create and start a
	 * new one, then attach the completion listener.
	 */
	private void storyTextSound1(){
	    obj.releasePlayer();
		obj.mp=MediaPlayer.create(this.getBaseContext(), R.raw.shot_40_1);
		obj.mp.start();
		obj.isplaying=1;
		check();
  }
  private void storyTextSound2(){
	    obj.releasePlayer();
		obj.mp=MediaPlayer.create(this.getBaseContext(), R.raw.shot_40_2);
		obj.mp.start();
		obj.isplaying=1;
		check();
	}
  private void storyTextSound3(){
	    obj.releasePlayer();
		obj.mp=MediaPlayer.create(this.getBaseContext(), R.raw.shot_40_3);
		obj.mp.start();
		obj.isplaying=1;
		check();
  }
	/**
	 * Toggles the cat: the first call zooms the whole layout in to 130% about its centre, plays
	 * the cat's line and runs four 300 ms frames; the next call zooms back out without sound.
	 */
	private void catAnimation()
	{   
		if(this.Zoom_Activity_Flag==true)
	    {
			obj.releasePlayer();
			obj.mp=MediaPlayer.create(this.getBaseContext(), R.raw.dialogue_shot_40_cat);
			obj.mp.start();
			obj.isplaying=1;
			check();
		   ScaleAnimation s = new ScaleAnimation(1.0f,1.3f,1.0f,1.3f, ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
		   
		   s.setDuration(1500);
		   // fillAfter keeps the layout at 130% after the 1500 ms animation until the zoom-out.
		   s.setFillAfter(true);
		   View_Layout_Shot_40.startAnimation(s);
		   
		   
		   animation_cat_zoomin = new AnimationDrawable();
		    
		animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_cat_1), 300);

		animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_cat_2), 300);

		
		animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_cat_3), 300);

		animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_cat_4), 300);
		
		
		
		animation_cat_zoomin.setOneShot(true);
	    Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
		animation_cat_zoomin.start();
		   Zoom_Activity_Flag=false;
		   // Marks the zoom so that, outside read-to-me, the end of the cat's line calls this
		   // method again to zoom out.
		   cat_animation_flag=true;
	    }
		else
		{
		   // The zoom-out starts no sound and calls no check(), so it never advances read-to-me by
		   // itself.
		   ScaleAnimation s = new ScaleAnimation(1.3f,1.0f,1.3f,1.0f, ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
		   s.setDuration(1500);
		   s.setFillAfter(true);
		   View_Layout_Shot_40.startAnimation(s);
		   
		   animation_cat_zoomout = new AnimationDrawable();
		    
		// Plays the zoom frames backwards and ends on cat_1, not the still cat_0.
		animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_40_cat_3), 300);
		animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_40_cat_2), 300);
		animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_40_cat_1), 300);


		
		animation_cat_zoomout.setOneShot(true);
	    Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
		animation_cat_zoomout.start();
		   Zoom_Activity_Flag=true;
		   cat_animation_flag=false;
		}
		
	}
	
	
	/**
	 * Plays the reaction sound and six 100 ms frames, 600 ms in all, ending on the still man_0; in
	 * read-to-me this clip's end triggers the king step.
	 */
	private void boyAnimation()
	{
	
		obj.releasePlayer();
		obj.mp=MediaPlayer.create(this.getBaseContext(), R.raw.wow);
		obj.mp.start();
		obj.isplaying=1;
		check();
     
		animation_boy_zoomin = new AnimationDrawable();
	    
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_man_1), 100);

		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_man_2), 100);

		
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_man_0), 100);

		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_man_1), 100);

		
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_man_2), 100);

		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_40_man_0), 100);
		
		
		
		animation_boy_zoomin.setOneShot(true);
	    Image_Boy_View.setBackgroundDrawable(animation_boy_zoomin);
		animation_boy_zoomin.start();
		   
		
	}
	
	/**
	 * Only the sound; the figure behind this button has no animation.
	 */
	private void manLeftSound()
	{
	    obj.releasePlayer();
		obj.mp=MediaPlayer.create(this.getBaseContext(), R.raw.wow);
		obj.mp.start();
		obj.isplaying=1;
		check();
		
	}
	
	/**
	 * Plays the king's line with five 600 ms frames (3 s), ending on king1, the still frame shown
	 * on load.
	 */
	private void kingSound()
	{
	    obj.releasePlayer();
		obj.mp=MediaPlayer.create(this.getBaseContext(), R.raw.dialogue_shot_40_king);
		obj.mp.start();
		obj.isplaying=1;
		check();
		
		animation_king = new AnimationDrawable();
	    
		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_40_king2), 600);

		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_40_king3), 600);

		
		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_40_king4), 600);

		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_40_king5), 600);
		
		animation_king.addFrame(getResources().getDrawable(R.drawable.shot_40_king1), 600);

		
		animation_king.setOneShot(true);
	    Image_King_View.setBackgroundDrawable(animation_king);
		animation_king.start();
	}

	/**
	 * Every case but Play and Stop first ends read-to-me, so a tap always takes over from the
	 * automatic chain.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		 switch(TouchId)
		 {
		 
		case R.id.btnCat_40:
			 showPlayButton();
			 story_auto_flag=false;
			 catAnimation();
			 break;
			 
		// Resumes read-to-me after the play cue.
		case R.id.btnAutoPlay_40:
			showPlayButton();
			story_auto_flag=true;
			story_lock_flag=false;
			showStopButton();
			// Steps increment the count before they start, so stepping back one replays the step
			// that was cut off: stopped during the second clip (count 2) gives 1, and the second
			// clip plays again.
			if(animation_count!=0){
			animation_count--;
			}
			storyPlaySound();
			break;
			
		// Stops the current sound; the count is kept for the next Play.
		case R.id.btnAutoStop_40:
			showPlayButton();
			story_auto_flag=false;
			story_lock_flag=true;
			obj.releasePlayer();
			obj.isplaying=0;
			break;
			 
		 case R.id.imgBoy_40:
			 showPlayButton();
			 story_auto_flag=false;
			 boyAnimation();
			 break;
			 
		 case R.id.imgKing_40:
			 showPlayButton();
			 story_auto_flag=false;
			 kingSound();
			 break;
		 case R.id.btnLeftMan_40:
			 showPlayButton();
			 story_auto_flag=false;
			 manLeftSound();
			 break;
		 // Opens the text pop-up only if it is not already showing, then starts the first
		 // narration clip together with the highlighting.
		 case R.id.btnStoryShow_40:
			  showPlayButton();
			  story_auto_flag=false;
			  View vs = findViewById(R.id.btnStoryShow_40);

		        if(!popup_window.isShowing())
		        {
		        	popup_window.setAnimationStyle(R.style.Animationspopup);
		       	 	popup_window.showAtLocation(vs, Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 15);
		       	 	storyTextSound1();
		       	 	changeStoryColor();
		       	 	popup_flag=true;
		        }
		       
			    break;
			    
		}
		
		
		return true;
	}

	/**
	 * Last read-to-me step: leaves for Shot_41 passing only storyflag.
	 */
	private void sendRequest() {
	
			obj.releasePlayer();
			obj.isplaying=1;
			nextSlide=true;
			finish();
			Intent obj = new Intent(Shot_40.this, Shot_41.class);
			obj.putExtra("storyflag", story_auto_flag);
			startActivity(obj);
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
		
	}
	
	/**
	 * Must run right after obj.mp is assigned, since the listener belongs to that one player.
	 */
	private void check() {
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			obj.isplaying=0;
			// Outside read-to-me, the end of the cat's line zooms the cat back out.
			if(!story_auto_flag && cat_animation_flag){
				catAnimation();
			}
			// Each finished clip advances one step: the clip of step 2 leads to 3 (zoom in), whose
			// line leads to 4 (zoom out plus delayed boy), whose sound leads to 5 (king), whose
			// line leads to 6 (next page).
			if(story_auto_flag&&animation_count==0){
				animation_count++;
				storyTextSound1();
			}
			else if(story_auto_flag&&animation_count==1){
				animation_count++;
				storyTextSound2();
			}
			else if(story_auto_flag&&animation_count==2){
				animation_count++;
				storyTextSound3();
			}else if(story_auto_flag&&animation_count==3){
				animation_count++;
				// A Stop or a tap may have cut a line short and left the scene zoomed; the step
				// starts from the state that it expects, so that its line plays and the chain goes on.
				Zoom_Activity_Flag = true;
				catAnimation();
			}
			else if(story_auto_flag&&animation_count==4){
				animation_count++;
				// Step 4 plays the cat zoom and then schedules the boy animation 3500 ms later on
				// the main thread; the Runnable is dropped if read-to-me stops or the page goes first.
				catAnimation();
		        Runnable run = new Runnable() {
								
					@Override
					public void run() {
						boyAnimation();	
					} 
				};

		      delay_handler.postDelayed(run, 3500);
			}
			else if(story_auto_flag&&animation_count==5){
				animation_count++;
				kingSound();
			}else if(story_auto_flag&&animation_count==6){
				animation_count++;
				sendRequest();
			}

		}
		
	});
	}
	
}
