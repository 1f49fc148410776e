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
import android.view.ViewGroup.LayoutParams;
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

public class Shot_140 extends Activity implements  OnGestureListener,OnTouchListener,OnClickListener{
	
	
	/*--ImageViews--*/
		private ImageView Image_King_View;
		private ImageView Image_Queen_View;
		private ImageView story_page1_image;
	/*--TextViews--*/
		private TextView story_text_page1; 
		private TextView story_text_page2; 
	/*--Buttons--*/
		private Button story_book_show;
		private Button auto_play;
		private Button auto_stop;
		private Button story_book_close;
	/*--Views--*/
		private View View_Layout_Shot_140;
		private View popup_view;
	/*--Animations--*/
		private AnimationDrawable animation_king_show;
		private AnimationDrawable animation_queen_show;
		private AnimationDrawable animation_king_zoomin,animation_king_zoomout;
		private AnimationDrawable animation_queen_zoomin,animation_queen_zoomout;
		private Animation zoomin,zoomout;
		
	/*--Popup Windows--*/
		PopupWindow popup_window;
		private LayoutInflater story_text__layout;
		
		/*------------Gesture Detector Variables---------------------*/
	     private int TouchId;
		 private int device_width,device_height;
		
	     private static final int SWIPE_MAX_OFF_PATH = 200;
		 private static final int SWIPE_MIN_DISTANCE = 100;
		 private static final int SWIPE_THRESHOLD_VELOCITY = 400;
		 private GestureDetector gestureScanner;
		 private final Handler delay_handler = new Handler();
		 private SingleTon obj;//class having common variables of all classes.

		 
		 private Boolean text_flag=true;
		 private boolean Zoom_Activity_Flag=true;
		 private Boolean story_auto_flag=false;
		 private int animation_count=0;
		 private Boolean story_lock_flag=false;//this flag controls if activity is auto without touch.
		 private Timer time=null;
		 private Boolean nextSlide=false;
		 private Boolean popup_flag=false;
		 private Boolean king_automatic_flag=false;
		 private Boolean queen_automatic_flag=false;
		 private int densityDpi;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_140);
		RelativeLayout layout_shot=(RelativeLayout)findViewById(R.id.layout_shot_140);
		layout_shot.setOnTouchListener(this);
		
		View_Layout_Shot_140=findViewById(R.id.layout_shot_140);
		Image_King_View=(ImageView)findViewById(R.id.imgKing_140);
		Image_Queen_View=(ImageView)findViewById(R.id.imgPrinces_140);
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
	    zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
	    
	    Display display =      getWindowManager().getDefaultDisplay();
 		device_width=display.getWidth();
 		device_height=display.getHeight();
 		/*--Getting the densityDPi--*/
 		DisplayMetrics metrics = new DisplayMetrics();
 		getWindowManager().getDefaultDisplay().getMetrics(metrics);
 		densityDpi = metrics.densityDpi;
 		
 		findViewById(R.id.imgPrinces_140).setOnTouchListener(this);//for the queen touch events
 		findViewById(R.id.imgKing_140).setOnTouchListener(this);//for the king touch events
 		
 		/*------Loading Animation for King & Princess----*/
		 
	     loadKing();
	     loadQueen();
	     
	    story_book_show=(Button)findViewById(R.id.btnStoryShow_140);
	    story_book_show.setOnTouchListener(this);
	    
	    auto_play=(Button)findViewById(R.id.btnAutoPlay_140);
		auto_stop=(Button)findViewById(R.id.btnAutoStop_140);
		
		auto_play.setOnTouchListener(this);//start automatic story
		auto_stop.setOnTouchListener(this);//stop automatic story
		
		 setTextFont();//load story images & fonts
		 
		/*---creating an object of single class Singleton---*/
       	obj= SingleTon.getInstance();
       	startBackGroundSound();//start background music
			
		checkAutoFields();//called to check if intents send flags to activity.

	}//onCreate()
	
  /**
  * check the Auto Field
  */
	 private void checkAutoFields()
	 {
		 // getExtras() must not be null here, so every Intent starting this activity has to carry
		 // the extras. The "storyflag" and "lockflag" values fall back to false if missing.
		 story_auto_flag=getIntent().getExtras().getBoolean("storyflag");
		 story_lock_flag=getIntent().getExtras().getBoolean("lockflag");
		 /*---call storyTextSound() when story_auto_flag is true---*/
		 if(story_auto_flag)
			 storyTextSound();
		 /*---Show Auto_Play Button when the activity is started in lock mode---*/
		 if(story_lock_flag)
			 auto_play.setVisibility(1);
		 
		 showStopButton();
	 }
     /**
     * add stop Auto Button
     */
	 private void showStopButton()
	 {
		 if(story_auto_flag)
		 {
			 auto_stop.setVisibility(1);
			 auto_play.setVisibility(View.GONE);
		 }
	 }//showStopButton()
     /**
     * add play Auto Button
     */
	 private void showPlayButton()
	 {
		 
		 // Acts only while auto mode is on. It turns on lock mode and switches the Stop button
		 // back to Play. Callers clear story_auto_flag after this, because the check reads it
		 // first.
		 if(story_auto_flag)
		 {
			 // Read-to-me ends here, and the steps that it has queued with it.
			 delay_handler.removeCallbacksAndMessages(null);
			 story_lock_flag=true;
			 auto_play.setVisibility(1);
			 auto_stop.setVisibility(View.GONE);
		 }
	 }//showPlayButton()
     
     
     /**
   	* changing colour of Text
   	*/
	 private void changeStoryColor()
	 {
		 	/*--creating two Spannable Objects for holding Text lines--*/
		 	final SpannableString spanWord = new SpannableString(((TextView)findViewById(R.id.shot_140_text1)).getText());
	        final int len1=((TextView)findViewById(R.id.shot_140_text1)).getText().length();
	        final SpannableString spanWord2 = new SpannableString(((TextView)findViewById(R.id.shot_140_text2)).getText());
	        final int len2=((TextView)findViewById(R.id.shot_140_text2)).getText().length();
	        /*--setting an empty color span on both texts before the timer starts colouring them--*/
	        spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        story_text_page1.setText(spanWord);
	        spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        story_text_page2.setText(spanWord2);

	        time = new Timer();
	        // Every 420 ms the colour grows by 5 characters. A 100-character first page is fully
	        // coloured on the 21st tick (end 100, then 105 is clamped to 100), and the second page
	        // starts on the tick after.
	        time.scheduleAtFixedRate(new TimerTask() {

	            int end = 0;
	            Boolean timer_flag=false;
	            Boolean change_page_flag=false;
	            @Override
	            public void run() {

	                 // Spans and setText must run on the UI thread, and the TimerTask runs on the
	                 // timer's own thread. Without this hop, each tick would touch views from the
	                 // wrong thread.
	                 runOnUiThread(new Runnable() {

	                        @Override
	                        public void run(){

	                        	/*--Condition checks whether 1st page Text has completed or not;
	                        	 * once it has, control goes to the else branch
	                        	 * and colours the 2nd page until the story is over--*/
	                        if(!change_page_flag)
	                        {
	                        	/*Condition checks whether 1st page's Text has reached the last letter.
	                        		If so, clamp end to the text length and switch to the 2nd page*/
	                        	if(end>len1)
	                        	{
	                        		// Clamps end to len1 so the span never runs past the first
	                        		// page's text; on the same tick the page switch is flagged and
	                        		// end is reset to 0 below.
	                        		end=end+(len1-end);
	                        		change_page_flag=true;//make change_page_flag true
	                        	}
	                            spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                            story_text_page1.setText(spanWord);
	                            end=end+5;
	                            /*-------Conditions end-------*/
	                            if(change_page_flag)
	                            {
	                            	 end=0;
	                            }
	                          }   
	                       /*--2nd page Text colouring--*/
	                          else
	                          {
	                        	  /*Condition checks whether 2nd page's Text has reached the last letter.
	                        		If so, clamp end to the text length and stop the timer*/
		                            if(end > len2)
		                        	{
		                        		// Same clamp as the first page. timer_flag makes this the
		                        		// last tick, so the full second page gets coloured once
		                        		// before the timer is cancelled.
		                        		end=end+(len2-end);
		                        		timer_flag=true;//make control flag true
		                        		
		                        	}
		                            spanWord2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                           story_text_page2.setText(spanWord2);
		                           end=end+5;           
		                           /*-------Conditions end-------*/
		                           //call timerStop() method to stop the timer
		                           if(timer_flag)
		                           timerStop();
	                          }
	                      }
	                  });
	                }
	            }, 0, 420);
	        }
	  /**
	    * Destroy and close Timer Object
	    */
  private void timerStop()
  {
	  // Safe to call more than once. After the first cancel, time is null and later calls do
	  // nothing, as when onClick and onPause both stop the same timer.
	  if(time != null){
       time.cancel();
       time=null;
      }
  }//timerStop()
 /**
  * OnClick Listener 
  */
			public void onClick(View v)
			{
				switch(v.getId())
				{
		 			case R.id.btnCancel_story:
		 			{
		 				timerStop();
		 				obj.releasePlayer();
			            obj.isplaying=0;
			            popup_window.dismiss();
			            popup_flag=false;
						
						break;
		 			}
				}
			}//onClick(View v) 

	/**
	 * Start story play sound
	 */
	private void storyPlaySound()
	{
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound );
		obj.mp.start();
		obj.isplaying=1;
		check();
	}// storyPlaySound()
    /**
     * adding images in TextView 
     */
 private void setTextImages()
	 {
	 	int left = 0,top=0,right=0,bottom=0,width=0,height=0;
	 	RelativeLayout layout=(RelativeLayout)popup_view.findViewById(R.id.story_text_layout);
	 	/*---creating Imageview for setting image on layout---*/
	 	 story_page1_image= new ImageView(Shot_140.this);
	 	/*---shifting image according to different screen resolution,densityperpixel & image size---*/
	 	 story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_140_textimage_page2));
	 		
	 	// The image position and size are set only for the listed width, height and densityDpi
	 	// pairs. On any other screen all values stay 0, so the image is added with zero size at
	 	// the top-left.
	 	if( device_width==1196 && (densityDpi>=316 && densityDpi<=320))
	 	{
	 		left=640;
	 		top=150;
	 		width=504;
	 		height=400;
	 	}
	 	
	 	// The 1920 block below is a separate if, so its else-if for width 800 is tested on its
	 	// own, apart from the 1280/1024 chain.
	 	if( device_width==1280)
	 	{
	 		if(device_height==720 && (densityDpi>=310 && densityDpi<=320))
		 	{
		 		left=730;
		 		top=150;
		 		width=450;
		 		height=400;
		 	}
	 		else if(densityDpi>=155 && densityDpi<=180)
		 	{
	 		
	 			left=670;
	 			top=150;
		 		width=500;
		 		height=400;
	
		 	}
	 	}
	 	else if(device_width==1024 && device_height==552)
	 	{ 
	 		left=570;
	 		top=150;
	 		width=365;
	 		height=300;
	
	 	}
	 	if( device_width==1920 )
	 	{
	 		if(densityDpi>=470 && densityDpi<=480)
	 		{
	 			left=1100;
	 			top=350;
	 			width=600;
	 			height=470;
	 		}
	 	}
	 	else if( device_width==800 && (densityDpi>=230) && (densityDpi<=240))
	 	{
	 		left=450;
	 		top=120;
	 		width=320;
	 		height=270;

	 	}   	
	 	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
	 	(new android.view.ViewGroup.MarginLayoutParams(width,height));
	 	lp.setMargins(left,top,right,bottom);
	 	layout.addView(story_page1_image,lp);
	 
}
 private void setTextFont()
 {
	 	story_text__layout=getLayoutInflater();
		Typeface font= Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
		
		// The popup view is inflated once per activity, and the timer and the Close button both
		// reuse it. setTextImages must run after this because it looks up story_text_layout inside
		// popup_view.
		popup_view=story_text__layout.inflate(R.layout.story_book_text, null);
		story_text_page1=(TextView)popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2=(TextView)popup_view.findViewById(R.id.tv_story_book_page2);
		story_book_close=(Button)popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		
		story_text_page1.setText(((TextView)findViewById(R.id.shot_140_text1)).getText());
		story_text_page2.setText(((TextView)findViewById(R.id.shot_140_text2)).getText());
		
		setTextImages();
		
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);

		// Focusable popup that fills the width and wraps its height. It is created once here and
		// only shown or dismissed later.
		popup_window = new PopupWindow(popup_view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
 }
 private void storyTextSound()
 {
	 obj.releasePlayer();
	 obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_140);
	 obj.mp.start();
	 obj.isplaying=1;
	 check();
 }
 @Override
	public void onBackPressed() 
	{
		/**
		 * Pressing the hardware back button returns to the previous slide.
		 * */
		super.onBackPressed();
		 // nextSlide is set before finish() so that onPause releases the player instead of pausing
		 // it and switching to the Play button.
		 obj.releasePlayer();
		 obj.isplaying=1;
		 nextSlide=true;
		 finish();
		 
		Intent next=new Intent(this,Shot_130.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
	    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

	}
	private void startBackGroundSound()
	 {
		 obj.mp = MediaPlayer.create(getBaseContext(), R.raw.castle_inside_70 );
		obj.mp.start();
		obj.isplaying=1;
		check();
	 }
	
	/*---Loading Animation for King---*/
	  private void loadKing()
      {
    	  animation_king_show = new AnimationDrawable();
    	  animation_king_show.addFrame(getResources().getDrawable(R.drawable.shot_140_king_01), 0);
    	  animation_king_show.setOneShot(true);
    	  Image_King_View.setBackgroundDrawable(animation_king_show);		
		  animation_king_show.start();
      }
	/*---Loading Animation for Princess---*/
	  private void loadQueen()
	  {
		  animation_queen_show = new AnimationDrawable();
		  animation_queen_show.addFrame(getResources().getDrawable(R.drawable.shot_140_princess_01), 0);
		  animation_queen_show.setOneShot(true);
		  Image_Queen_View.setBackgroundDrawable(animation_queen_show);		
		  animation_queen_show.start();
	  }
	  /** This function is called when the activity finishes.
      called automatically by the system.
      @see android.app.Activity#onDestroy()
   */
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
	    // Detaches drawable callbacks and empties the view tree so the views and drawables no
	    // longer point back to this activity once it is destroyed.
	    unbindDrawables(findViewById(R.id.layout_shot_140));
	     System.gc();
	      
	     /*--Animation objects release memory--*/
	     if(animation_king_show!=null)
	     { 
	    	memoryRelease(animation_king_show);   
	     } 
	     if(animation_king_zoomin!=null)
	     { 
	    	 memoryRelease(animation_king_zoomin);   
	     }
	     if(animation_king_zoomout!=null)
	     { 
	    	 memoryRelease(animation_king_zoomout);   
	     }
	     if(animation_queen_show!=null)
	     { 
	    	 memoryRelease(animation_queen_show);   
	     }
	     if(animation_queen_zoomin!=null)
	     { 
	    	 memoryRelease(animation_queen_zoomin);   
	     }
	     if(animation_queen_zoomout!=null)
	     { 
	    	 memoryRelease(animation_queen_zoomout);   
	     }
	    
	    onLowMemory();
	   
	}//onDestroy()

	   
   /** This function is called when the activity goes in background.put in pause state of background sound.
   called automatically by the system.
   @see android.app.Activity#onPause()
   
   */ 
	@Override   
	  protected void onPause() 
	  {
	   super.onPause();
	   // Leaving switches read-to-me off even between two of its steps; Play brings it back.
	   showPlayButton();
	   story_auto_flag = false;

	   // The popup and its colour timer are closed here so the timer does not keep updating views
	   // while the activity is in the background.
	   if(popup_flag)
	   {
		   timerStop();
		  popup_window.dismiss();
		  popup_flag=false;
	   }
	   
	   // A slide change (nextSlide) frees the player, because the next activity creates its own.
	   // Any other pause only pauses it and drops out of auto mode, so the Play button is shown on
	   // return.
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
	   
	  }// onPause()
	
    
	/**
	 * @param view
	 * recycleImagesFromView(View view) method is used to clear the memory space inside the imageView class 
	 */
	public static void recycleImagesFromView(View view)
	{
	        if (view instanceof ImageView) {
	                Drawable drawable = ((ImageView)view).getDrawable();
	                if (drawable instanceof BitmapDrawable)
	                {
	                        BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
	                        bitmapDrawable.getBitmap().recycle();
	                }
	        }

	        if (view instanceof ViewGroup)
	        {
	                // Walks the whole view tree depth-first and recycles every BitmapDrawable it
	                // finds in an ImageView. A recycled bitmap cannot be drawn again, so this is
	                // only for views that are being discarded.
	                for (int idx = 0; idx < ((ViewGroup) view).getChildCount(); idx++)
	                {
	                        recycleImagesFromView(((ViewGroup) view).getChildAt(idx));
	                }
	        }
	}// recycleImagesFromView()

	
	
	private void memoryRelease(AnimationDrawable ad)
	{
		// Clears the callback on every frame and on the container so the animation drawables stop
		// holding a reference to their views.
		for (int frameIndex = 0; frameIndex < ad.getNumberOfFrames(); frameIndex++) {
			  final Drawable frame = ad.getFrame(frameIndex);
			  frame.setCallback(null);
			}
		   ad.setCallback(null);
	      
	    }// memoryRelease()
	
	 private void unbindDrawables(View view) {
	        if (view.getBackground() != null) {
	        	
	            view.getBackground().setCallback(null);
	        }
	        if (view instanceof ViewGroup) {
	            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
	                unbindDrawables(((ViewGroup)view).getChildAt(i));
	            }
	            ((ViewGroup)view).removeAllViews();
	        }
	    }// unbindDrawables()

    
   /* -----------------------GestureDetector Implementation Starts-----------------------------*/
    public boolean onTouch(View v, MotionEvent event)
    {
    	 	// Records which view was touched, because the GestureDetector callbacks get only
    	 	// MotionEvents. onSingleTapUp uses TouchId to decide what to do.
    	 	TouchId=v.getId();
     		
    	 	gestureScanner.onTouchEvent(event);
     		return true;
      }// onTouch()

   
	 /* ------------------------functions of onDown--------------------*/
    	public boolean onDown(MotionEvent e)
    	{ 		
    		// Returning true from onDown is needed for the detector to go on and report single
    		// taps and flings.
    		return true;
    	}// onDown()
    	
    /* ------------------------functions of onFling--------------------*/
    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    	{
    		
    		boolean result = true;
    		try 
    		{
    			 /*---Ignore flings that stray too far vertically---*/							
    			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
    				
    				{
    					return false;
    				}
    			 else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE 
    					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
    			{
    			
    				 	/*---swipe left(visiting next slide)---*/
				 obj.releasePlayer();
				 obj.isplaying=1;
				 nextSlide=true;
				 finish();
				 Intent next=new Intent(this,Shot_150.class);
				// CLEAR_TOP is set only on this forward swipe. The timed move in sendRequest and
				// the back navigation leave it out.
				next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				next.putExtra("storyflag", story_auto_flag);
				next.putExtra("lockflag", story_lock_flag);
				startActivity(next);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

			}  
    							
			/*--swipe right(visiting previous slide) --*/
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				 {
				 		obj.releasePlayer();
					 obj.isplaying=1;
					 nextSlide=true;
					 finish();
					 Intent next=new Intent(this,Shot_130.class);
		     				  next.putExtra("storyflag", story_auto_flag);
		     				  next.putExtra("lockflag", story_lock_flag);
		     				 startActivity(next);
		     				 overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

		     }					
			/*---swipe up---*/
		    else
		    	if (((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE)
					&& (Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY))
    			{
    		    }
    		    					
			/*---swipe down---*/
		     	else  if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE
						  && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		     	{
		     	}
    		Log.d("OnFling", "onFling function run");
    		}//try
    		catch (Exception e) 
    		{
    		}
    	return result;
    	}// onFling()

					/* -------------------other functions of onScroll---------- */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
						return false;
	}// onScroll()

					/* -------------------other functions of onLongPress--------- */
	public void onLongPress(MotionEvent e) {
					}// onLongPress()

					/* -------------------other functions of onShowPress-------- */
	public void onShowPress(MotionEvent e) {
					}// onShowPress()

					/* ---------------King & Princess zoom animations------------ */
	private void kingAnimation()
	  {
					// Zoom_Activity_Flag is shared by the king and the princess. Zooming one in
					// sets it false, so the next tap on either one zooms out. It is true only
					// while the scene is at normal scale.
					if(Zoom_Activity_Flag)
					{
						//play sound
						obj.releasePlayer();
						obj.mp = MediaPlayer.create(getBaseContext(), R.raw.dialogue_shot_140_king);
						obj.mp.start();
						obj.isplaying=1;
						check();
						// Scales the whole layout by 1.3 about its centre over 1.5 s. With
						// fill-after the zoom stays in place until the reverse animation runs from
						// 1.3 back to 1.0.
						ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
					    anim.setDuration(1500);
					    anim.setFillAfter(true);
					    View_Layout_Shot_140.startAnimation(anim);
				
						animation_king_zoomin= new AnimationDrawable();
				  		/*----King Frame 2----*/
						  animation_king_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_140_king_02), 300);
				  		animation_king_zoomin.setOneShot(true);
				  		Image_King_View.setBackgroundDrawable(animation_king_zoomin);
						 Zoom_Activity_Flag=false;
						 king_automatic_flag=true;
						
					}
					else
					{
										  ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
										    anim.setDuration(1500);
									        anim.setFillAfter(true);
									        View_Layout_Shot_140.startAnimation(anim);
									        
											
	            							animation_king_zoomout= new AnimationDrawable();
	                                  		
					                  		/*----King Frame 1----*/
					                  		animation_king_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_140_king_01), 300);
					                  		animation_king_zoomout.setOneShot(true);
					                  		Image_King_View.setBackgroundDrawable(animation_king_zoomout);
	                                       
	                                        	Zoom_Activity_Flag=true;
	                                        	king_automatic_flag=false;
	                                        	queen_automatic_flag=false; // the princess shares the zoom, so her laugh no longer zooms back in
					                  		
					    }//else
					}
	
	   private void queenAnimation()
	   {
						if(Zoom_Activity_Flag)
						{
							//play sound
							obj.releasePlayer();
							obj.mp = MediaPlayer.create(getBaseContext(), R.raw.princess_laugh1_130);
							obj.mp.start();
							obj.isplaying=1;	
							check();
							ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
						    anim.setDuration(1500);
						    anim.setFillAfter(true);
						    View_Layout_Shot_140.startAnimation(anim);
							animation_queen_zoomin= new AnimationDrawable();
				      		
				      		/*----Princess Frame 2----*/
				      		animation_queen_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_140_princess_02), 300);
				      		animation_queen_zoomin.setOneShot(true);
				      		
				      		Image_Queen_View.setBackgroundDrawable(animation_queen_zoomin);
				      		 Zoom_Activity_Flag=false;
				      		 queen_automatic_flag=true;
						}
						else
						{
										  ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
										    anim.setDuration(1500);
									        anim.setFillAfter(true);
									        View_Layout_Shot_140.startAnimation(anim);
									        
											
	            		                    animation_queen_zoomout= new AnimationDrawable();
					                  		
					                  		/*----Princess Frame 1----*/
					                  		animation_queen_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_140_princess_01), 300);
					                  		animation_queen_zoomout.setOneShot(true);
					                  		Image_Queen_View.setBackgroundDrawable(animation_queen_zoomout);
	                                       
	                                        	 Zoom_Activity_Flag=true;
	                                        	 queen_automatic_flag=false;
	                                        	 king_automatic_flag=false; // nor does the king's line
					                  		
					    }//else
	    }
	   public boolean onSingleTapUp(MotionEvent e) 
		{
	   		switch (TouchId) 
			{
				case R.id.imgKing_140:
				{
					showPlayButton();
	                story_auto_flag=false;
					kingAnimation();
					break;
				}
		
				case R.id.imgPrinces_140:
				{
					showPlayButton();
	                story_auto_flag=false;
					queenAnimation();
					break;
				}
		           
				/*----Play flipBook----*/
				case  R.id.btnStoryShow_140:
			     {
			    	 showPlayButton();
			            story_auto_flag=false;
					View v=findViewById(R.id.btnStoryShow_140);
					// A tap while the popup is already showing does nothing. This stops a second
					// timer and a second narration from starting.
					if(!popup_window.isShowing())
		            {
		           	 popup_window.setAnimationStyle(R.style.Animationspopup);
		                popup_window.showAtLocation(v, Gravity.CENTER_HORIZONTAL|Gravity.CLIP_VERTICAL, 0, 15);
		                storyTextSound();
		                changeStoryColor();
		                
		                popup_flag=true;
		            }
		           
		          break;
			      }
                /*---call storyPlaySound() when story mode starts and set story_auto_flag true---*/
				 case  R.id.btnAutoPlay_140:
				 {
					 showPlayButton();
					 story_auto_flag=true;
					 story_lock_flag=false;
					 showStopButton();
					 // Steps the sequence back one place so that finishing the narration replays
					 // the step that was interrupted, never going below 0.
					 if(animation_count!=0)
					  animation_count--;
					 
					 storyPlaySound();
					 break;
				 }
				 /*---stopping automatic story---*/
				 case  R.id.btnAutoStop_140:
				 {
					 showPlayButton();
					 story_auto_flag=false;
					 story_lock_flag=true;
		             obj.releasePlayer();
		             obj.isplaying=0;
					 break;
				 }
		      }
	   
	    	
	    	
	    	
	    	return true;
		}// onSingleTapUp()
	   /*---this method is used for the delay in the animation function---*/
	   private void animationDelay(int delay,int run_method_flag)//delay in milliseconds; run_method_flag selects what runs after it
	    {
	        Runnable r = new Runnable() 
	        	    {
	        	        @Override
	        	        public void run() 
	        	        {
	        	            // run_method_flag is 0 to run queenAnimation and 1 to move on through
	        	            // sendRequest. Any other value does nothing.
	        	            if (run_method_flag==0)//0 runs queenAnimation, 1 moves to the next activity
	        	            {
	        	            	queenAnimation();
	        	            }
	        	            else if(run_method_flag==1)
	        	            {  
	        	            	sendRequest();//call sendRequest method to run another activity
	        	            }
	        	        }
	        	    };
	        delay_handler.postDelayed(r, delay);
	    }
	   private void  sendRequest()
	   {
		   obj.releasePlayer();
		   obj.isplaying=1;
		   nextSlide=true;
		   finish();
		   // Unlike the swipe, this carries only storyflag, so the next slide reads lockflag as
		   // false.
		   Intent next=new Intent(this,Shot_150.class);
		   next.putExtra("storyflag", story_auto_flag);
		  startActivity(next);
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
	   }
	   
	   private void check()
		{
		   // Every new player must get this listener, or isplaying would stay 1 after playback and
		   // the automatic sequence would stall. That is why each create() in this class is
		   // followed by check().
		   obj.mp.setOnCompletionListener(new OnCompletionListener()
			{  
				 @Override  
				 public void onCompletion(MediaPlayer mp)  
		    	 { 
		    		 obj.isplaying=0;
		    		 // In manual mode, when a zoom-in sound ends (its automatic flag is set), the
		    		 // same method runs again and takes its else branch, zooming back out.
		    		 if(!story_auto_flag&&king_automatic_flag)
		    		 {
		    			 kingAnimation();
		    		 }
		    		 else if(!story_auto_flag&&queen_automatic_flag)
		    		 {
		    			 queenAnimation();
		    		 }
		    		 // Automatic story sequence, driven by sound completion. Count 0 zooms the
		    		 // king in, and his dialogue then ends as count 1. Count 1 zooms the king back
		    		 // out and plans the princess in 3.5 s. Count 2 plans the princess again at
		    		 // 3.5 s and the move to the next slide at 4 s. Each step needs the player set
		    		 // up by check() to finish.
		    		 if(story_auto_flag&&animation_count==0)
					  {
						animation_count++;
						// A Stop or a tap may have cut a line short and left the scene zoomed; the step
						// starts from the state that it expects, so that its line plays and the chain goes on.
						Zoom_Activity_Flag = true;
						kingAnimation();
						
					  }
		    		 else if(story_auto_flag&&animation_count==1)
					  {
						animation_count++;
						kingAnimation();
						animationDelay(3500,0);
						
					  }
					  else if(story_auto_flag&&animation_count==2 )
					  {
						animation_count++;
						animationDelay(3500,0);
						animationDelay(4000,1);
					
					  }
		    	 }//onCompletion()
			});
		}//check()
}
