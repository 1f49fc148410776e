/*
 * Shows one page of an illustrated story: a king and a group of mowers that zoom in and out when
 * tapped, each zoom-in playing a spoken line, plus a pop-up with the story text that is
 * highlighted step by step while narration plays. Every touch passes through onTouch, which
 * records the touched view's id and feeds the GestureDetector; onSingleTapUp then acts on that id,
 * and onFling moves to the previous or next page. All sounds share the SingleTon player, and
 * check() hooks each sound's completion to drive the automatic read-to-me sequence, whose progress
 * is counted by animation_count. The storyflag and lockflag extras arrive with the intent and are
 * passed on to the page opened next.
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

public class Shot_92 extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener,View.OnClickListener{
	
	/**
	 * The zoom drawables are kept in fields so that onDestroy can detach every frame that was ever
	 * created.
	 */
	private AnimationDrawable animation_king_show,animation_king_zoomin,animation_king_zoomout;
	private AnimationDrawable animation_mans_show,animation_mans_1,animation_mans_2; 
	private View View_Layout_Shot_92,popup_view;
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
	private SingleTon obj;
	private ImageView Image_King_View,Image_Mans_View,story_page1_image;
	/**
	 * Id of the view last touched; onTouch sets it before the gesture detector runs, and
	 * onSingleTapUp reads it.
	 */
	private int TouchId;
	/**
	 * True while the scene is at normal scale; animateCatAndBoy flips it on every call.
	 */
	private boolean Zoom_Activity_Flag=true;
	private Button story_book_show,story_book_close,auto_play,auto_stop;
	private TextView story_text_page1,story_text_page2;
	private LayoutInflater story_text__layout;
	private Animation zoomin,zoomout;
	/**
	 * story_auto_flag means read-to-me is running; story_lock_flag makes Play visible; nextSlide
	 * makes onPause release the sound instead of pausing it; popup_flag is set while the text
	 * pop-up is open; cat_king_automatic_flag is set while the scene is zoomed in.
	 */
	private Boolean text_flag = true,story_auto_flag=false,story_lock_flag=false,nextSlide=false,popup_flag=false,cat_king_automatic_flag=false;
	private Timer time=null;
	/**
	 * Step reached in the read-to-me sequence; check() moves it from 0 up to 4.
	 */
	private int animation_count=0,densityDpi,device_width,device_height;
	DatabaseHandler dh = new DatabaseHandler(this);
	PopupWindow popup_window;
	/**
	 * Swipe limits used by onFling, in pixels (distance and off-path) and pixels per second
	 * (velocity).
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The activity is its own gesture listener; touch events reach the detector only through
		// onTouch.
		gestureScanner=new GestureDetector(Shot_92.this);
		setContentView(R.layout.shot_92);
		RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_92);
		layout_shot.setOnTouchListener(this);
		
		View_Layout_Shot_92 = findViewById(R.id.layout_shot_92);
		Image_King_View = (ImageView)findViewById(R.id.imgKing_92);
		Image_Mans_View = (ImageView)findViewById(R.id.imgMans_92);
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		//For Get Resolution/size/density of device...............
		Display display = getWindowManager().getDefaultDisplay();
		// Raw pixel sizes; setTextImages matches them exactly to place the pop-up picture.
		device_width = display.getWidth();
		device_height =display.getHeight();
		 DisplayMetrics metrics=new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 densityDpi=metrics.densityDpi;
		 
		//..............................For Setting click on Touch..............................................
		findViewById(R.id.imgMans_92).setOnTouchListener(this);
		findViewById(R.id.imgKing_92).setOnTouchListener(this);
		findViewById(R.id.btnHors_92).setOnTouchListener(this);
		
		//................................Load King and Mans images...................
		loadKing();
		loadMans();
		story_book_show=(Button)findViewById(R.id.btnStoryShow_92);
		story_book_show.setOnTouchListener(this);
		auto_play=(Button)findViewById(R.id.btnAutoPlay_92);
		auto_stop = (Button)findViewById(R.id.btnAutoStop_92);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		setTextFont();
		//.........................Model class
		obj=SingleTon.getInstance();
		startBackGroundSound();
		// Reads getExtras() directly, so the launching intent is expected to carry extras.
		checkAutoFields();
	}
	
	/**
	 * lockflag makes Play visible; if read-to-me is on, showStopButton then swaps Play for Stop.
	 */
	private void checkAutoFields(){
		
		story_auto_flag =getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag =getIntent().getExtras().getBoolean("lockflag");
		if(story_lock_flag){
			auto_play.setVisibility(View.VISIBLE);
		}
		showStopButton();
	}
	private void showStopButton(){
		if(story_auto_flag){
			auto_stop.setVisibility(View.VISIBLE);
			auto_play.setVisibility(View.GONE);
		}
	}
	/**
	 * Acts only while read-to-me is on; callers then set story_auto_flag themselves.
	 */
	private void showPlayButton(){
		if(story_auto_flag){
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag=true;
			auto_play.setVisibility(View.VISIBLE);
			auto_stop.setVisibility(View.GONE);
		}
	}
	/**
	 * Every 420 ms, on the UI thread, colours the first end characters blue and adds 5 to end.
	 * With a 12-character text, end goes 0, 5, 10, then 15 is clamped to 12, the whole text turns
	 * blue and the timer stops.
	 */
	private void changeStoryColor(){
		final SpannableString spanWord = new SpannableString (((TextView)findViewById(R.id.shot_92_text1)).getText());
		 final int len1=((TextView)findViewById(R.id.shot_92_text1)).getText().length();
		 time=new Timer();
		 // TimerTask runs on a background thread, so the text is updated via runOnUiThread.
		 time.scheduleAtFixedRate(new TimerTask() {
			 int end=0;
			 Boolean timer_flag=false,change_page_flag=false;
            @Override
            public void run() {
            	runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if(!change_page_flag){
	            	  if(end>len1){
	                    end=end+(len1-end);
	                    timer_flag=true;
	                   }
	            	   spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
	            	   story_text_page1.setText(spanWord);
	                   end=end+5;
                   if(timer_flag)
                   {
                    timerStop();
                   }
                  }
                }
                });
            }
            }, 0, 420);
	}
	
	/**
	 * Nulling the field makes later calls do nothing and lets changeStoryColor start a fresh
	 * Timer.
	 */
	private void timerStop(){
		if(time!=null){
			time.cancel();
			time=null;
	}
	}
	
	/**
	 * Only the pop-up's close button is registered with this listener.
	 */
	public void onClick(View v)
	{ 
		if(v.getId()==R.id.btnCancel_story)
		{
		   timerStop();
		   // releasePlayer releases only when isplaying is 1, and isplaying is then set to 0.
		   obj.releasePlayer();
		   obj.isplaying=0;
		   popup_window.dismiss();
		   popup_flag=false;
		}
	}
	
	/**
	 * Each play routine first releases the previous player through releasePlayer(). It then sets
	 * the flag to 1 and registers check(), so completion drives the auto sequence.
	 */
	private void storyPlaySound()
	{
	    //..........................play audio when play button is press for auto process......................................
	    obj.releasePlayer();
	    obj.mp=MediaPlayer.create(getBaseContext(),R.raw.play_sound); 
		obj.mp.start();
		obj.isplaying = 1;
		check();	
	}	
	/**
	 * Adds the page-2 picture to the pop-up, placed by exact screen width, height and density. A
	 * 1280x720 screen at 320 dpi gives margins 670 left and 30 top with a 550x500 size; on any
	 * screen not listed all values stay 0, so the picture gets zero width and height.
	 */
	private void setTextImages(){
		 int left=0,top=0,right=0,bottom=0,width=0,height=0;
		 RelativeLayout layout = (RelativeLayout)popup_view.findViewById(R.id.story_text_layout);
		 story_page1_image = new ImageView(this);
		 story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_92_textimage_page2));
		 //............................................Resolution checking 
		 if(device_width==1196){
			 if(densityDpi>=316 && densityDpi<=320){
				 left=680; 
				 top=40;
				 width=462;
				 height=493;
			}
		 }
		 else if(device_width==1280){
			
			 // A 1280-wide screen at 155 to 180 dpi takes the second layout whatever its height.
			 if(device_height==720 && (densityDpi>=310 && densityDpi<=320)){
				    left=670; 
					top=30;
					width=550;
					height=500;
			 }
			 else if(densityDpi>=155 && densityDpi<=180){
			 left=680; 
			 top=40;
			 width=462;
			 height=493;
		  }
		}
		else if(device_width==1024){
			if(device_height==552){
				 left=520; 
				 top=20;
				 width=450;
				 height=450;
			}
		}
		
		
		else if(device_width==1920){
			if(densityDpi>=470 && densityDpi<=480){
				 left=1050; 
				 top=50;
				 width=750;
				 height=770;
			}
		}
		else if(device_width==800)
		{
			if(densityDpi>=230 && densityDpi<=240)
		     {
			  left=430; 
			  top=30;
			  width=330;
			  height=350;
		     }
		}
		
		// right and bottom margins are always 0.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(width,height));
		 lp.setMargins(left, top, right, bottom); 
		 layout.addView(story_page1_image,lp);
	}
	
	//.......................................For Setting Font Style of Story Book................................................
	private void setTextFont()
	{
		  // Inflates the pop-up once, copies both text pages from the page's own TextViews,
		  // applies the font and builds the window.
		  story_text__layout = getLayoutInflater();
		  Typeface font = Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
		  popup_view = story_text__layout.inflate(R.layout.story_book_text,null);
		   story_text_page1=(TextView)popup_view.findViewById(R.id.tv_story_book_page1);
		   story_text_page2=(TextView)popup_view.findViewById(R.id.tv_story_book_page2);
		   story_book_close=(Button)popup_view.findViewById(R.id.btnCancel_story);
		   story_book_close.setOnClickListener(this);
		   story_text_page1.setText(((TextView)findViewById(R.id.shot_92_text1)).getText());
		   story_text_page2.setText(((TextView)findViewById(R.id.shot_92_text2)).getText());
		   setTextImages();
		   story_text_page1.setTypeface(font);
		   story_text_page2.setTypeface(font);
	       // The last argument makes the pop-up focusable, so it receives the Back key and outside
	       // touches.
	       popup_window = new PopupWindow(popup_view,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
	       // Back or a touch outside also closes the pop-up; the highlighting stops with it.
	       popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
	       	public void onDismiss() {
	       		timerStop();
	       	}
	       });
	}
	
	/**
	 * Narration for the page; through check(), its end becomes a step of read-to-me.
	 */
	private void storyTextSound()
	{
	    //..........................play audio....................................
	      obj.releasePlayer();
	      obj.mp=MediaPlayer.create(getBaseContext(),R.raw.shot_92); 
		  obj.mp.start();
		  obj.isplaying=1;
		  check();	
		  
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//..........................release audio....................................
		obj.releasePlayer();
		obj.isplaying = 1;	
		nextSlide=true;
		finish();
		Intent next = new Intent(Shot_92.this,Shot_91.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	/**
	 * Plays when the page opens; via check(), its end starts read-to-me when storyflag was true.
	 */
	private void startBackGroundSound()
	{
	    //..........................Start background sound....................................
		obj.mp=MediaPlayer.create(getBaseContext(),R.raw.carriage_90); 
		obj.mp.start();
		obj.isplaying = 1;	
		check();
	}
	//.................................Basic Loading of King image Start Here.............................................
	private void loadKing(){
		
		animation_king_show = new AnimationDrawable();
		animation_king_show.addFrame(getResources().getDrawable(R.drawable.shot_92_king_1), 0);
		animation_king_show.setOneShot(true);
	    Image_King_View.setBackgroundDrawable(animation_king_show);
	    animation_king_show.start();
	}
	//.................................Basic Loading of Mans image Start Here.............................................
	private void loadMans(){
		animation_mans_show = new AnimationDrawable();
		animation_mans_show.addFrame(getResources().getDrawable(R.drawable.shot_92_mowers_1), 0);
		animation_mans_show.setOneShot(true);
	    Image_Mans_View.setBackgroundDrawable(animation_mans_show);
	    animation_mans_show.start(); 
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		// Detaches background callbacks and empties the layout tree.
		unbindDrawables(findViewById(R.id.layout_shot_92));
		System.gc();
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
		if(animation_mans_show!=null)
		{
			memoryRelease(animation_mans_show);
		}
		if(animation_mans_1!=null)
		{
			memoryRelease(animation_mans_1);
		}
		if(animation_mans_2!=null)
		{
			memoryRelease(animation_mans_2);
		}
		onLowMemory();
	}
	
	/**
	 * Runs when the page is left for any reason, so read-to-me and the pop-up are closed each
	 * time.
	 */
	protected void onPause() {
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		if(popup_flag)
		{
			timerStop();
			popup_window.dismiss();
			popup_flag=false;
		}
		// With a sound still marked as playing, leaving for another page releases it; otherwise it
		// is only paused.
		if(obj.isplaying==1)
		{
			
			if(nextSlide==true)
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
	
	 /**
	  * Walks the tree depth first and recycles the bitmap behind each ImageView's foreground
	  * drawable; backgrounds are not touched.
	  */
	 public static void recycleImagesFromView(View view) {
         if (view instanceof ImageView){
        	 Drawable drawable = ((ImageView) view).getDrawable();
               if (drawable instanceof BitmapDrawable){
           BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
           bitmapDrawable.getBitmap().recycle();
                } 
         }
         if (view instanceof ViewGroup){
             for (int i=0;i<((ViewGroup) view).getChildCount();i++)
              recycleImagesFromView(((ViewGroup) view).getChildAt(i));
         }
         return;
	 }
	 //...............................Release the animation frames from the memory .............................
	private void memoryRelease(AnimationDrawable ad)
	{
		for (int i = 0; i < ad.getNumberOfFrames(); i++)
		 {
		 Drawable frame = ad.getFrame(i);
		 frame.setCallback(null);
		 }
		 ad.setCallback(null);
	 }
	//............................Release the Background From the memory..............................................
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	    	unbindDrawables(((ViewGroup) view).getChildAt(i));}
	    ((ViewGroup) view).removeAllViews();
	    }
	   }
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
	/**
	 * Vertical travel over 200 px ignores the fling. A leftward swipe over 100 px at over 400 px/s
	 * goes to Shot_100, a rightward one to Shot_91; for example x from 600 to 450 at -900 px/s
	 * gives 150 > 100 and 900 > 400, so the next page opens. Any exception is swallowed and true
	 * returned.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		  try {	
			     if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
		                 return false;
		         }
			     // right to left swipe 
		         else 
		         {
		        	 if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
		        	 {   obj.releasePlayer();
		        	     obj.isplaying = 1;
		        	     nextSlide=true;
				    	 finish();
				    	 Intent NextScr =new Intent(Shot_92.this,Shot_100.class);
				    	 // CLEAR_TOP is set only on this path, clearing activities above an
				    	 // existing Shot_100 in the task.
				    	 NextScr.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    	 NextScr.putExtra("storyflag", story_auto_flag);
				    	 NextScr.putExtra("lockflag", story_lock_flag);
				         startActivity(NextScr);
				         overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					}
		        	 else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				    	 obj.releasePlayer();
				    	 obj.isplaying = 1;
				    	 nextSlide=true;
				    	 finish();
				    	 Intent previous_scr = new Intent(Shot_92.this,Shot_91.class);
				    	 previous_scr.putExtra("storyflag", story_auto_flag);
				    	 previous_scr.putExtra("lockflag", story_lock_flag);
				         startActivity(previous_scr);
				         overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				     } 
		        	 
		        	 else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		        		 // bottom to top Swipe
		        	 }
		        	 else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		        		// top to bottom swipe
		        	 }
		        	 Log.d("OnFling", "onFling function run");
		    	 }
		  } catch (Exception e) {
	        // nothing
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
	 * Every tap-driven sound first releases the previous one and then goes through check().
	 */
	private void horsSound()

	{
	    //..........................play audio when hors image is click...................................
      obj.releasePlayer();
      obj.mp=MediaPlayer.create(getBaseContext(),R.raw.horse_51); 
	  obj.mp.start();
	  obj.isplaying=1;
	  check();
	  
	}
	
	
	/**
	 * Every case first ends read-to-me, then acts on the view recorded by onTouch.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.d("OnSingleTapUp", "onSingleTapUp function run");
		switch (TouchId) 
		 { 
		case R.id.imgMans_92:
			
			showPlayButton();
			story_auto_flag=false;
			animateCatAndBoy(false);
		    break; 
			
		case R.id.imgKing_92:
			
			showPlayButton();
			story_auto_flag=false;
			animateCatAndBoy(true);
		    break; 
			
		case R.id.btnHors_92:
			
			showPlayButton();
			story_auto_flag=false;
			horsSound();
		    break; 
		case R.id.btnStoryShow_92:
			
			showPlayButton();
			story_auto_flag=false;
			View v = findViewById(R.id.btnStoryShow_92); 
			if(!popup_window.isShowing()){
			popup_window.setAnimationStyle(R.style.Animationspopup);
			// Centred, with a 15 px y offset. It is skipped if the popup is already showing, so a
			// second tap does not restart the timer or sound.
			popup_window.showAtLocation(v, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 15);
			// Narration and highlighting start together; the highlight moves 5 characters every
			// 420 ms on its own timer.
			storyTextSound();
			changeStoryColor();
			popup_flag=true;
			}
			break;
			
		case R.id.btnAutoStop_92:
			
			showPlayButton();
			story_auto_flag=false;
			// Keeping the lock flag set leaves Play visible after Stop.
			story_lock_flag=true;
			obj.releasePlayer();
			obj.isplaying=0;
			break;
			
		// showPlayButton first clears any queued steps, then read-to-me is switched back on. The
		// count steps back one so the cut-short step runs again: stopped at 2, it becomes 1, and
		// when play_sound ends check() runs step 1 again.
		case R.id.btnAutoPlay_92:
			
			showPlayButton();
			story_auto_flag=true;
			story_lock_flag=false;
			showStopButton();
			if(animation_count!=0)
			{
				animation_count--;
			}
			storyPlaySound();
			break;
        }
		return true;
	}
	
	 
	 private void kingSound()
	 {   
		//........play king sound when king image is touched…................................
	    obj.releasePlayer();
	    obj.mp=MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_92_king);
	      
	        obj.mp.start();
		      obj.isplaying=1;
		      check();
	  
	 }
	
	//.......................................To Animate King and Mans Images..........................................
	 
	 private void animateCatAndBoy(boolean cat_or_boy)
	 {
		
		 if(Zoom_Activity_Flag==true)
		 {
			 if(cat_or_boy)
			 {
			   kingSound();
			 }
			 else{
			      obj.releasePlayer();
			      obj.mp=MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_92_peasents); 
				  obj.mp.start();
			      obj.isplaying=1;
			      check();
			 }
			 ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f,1.3f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			 anim.setDuration(1500);
			 anim.setFillAfter(true);
			View_Layout_Shot_92.startAnimation(anim);
			 animation_king_zoomin = new AnimationDrawable();
			 animation_king_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_92_king_2),300);
			 animation_king_zoomin.setOneShot(true);
			 Image_King_View.setBackgroundDrawable(animation_king_zoomin);
			 animation_mans_1 = new AnimationDrawable();
			 animation_mans_1.addFrame(getResources().getDrawable(R.drawable.shot_92_mowers_2),300);
			 animation_mans_1.setOneShot(true);
			 Image_Mans_View.setBackgroundDrawable(animation_mans_1);
			 animation_mans_1.start();
			 animation_king_zoomin.start();
			 Zoom_Activity_Flag=false;
			 // Tells check() to zoom back out when the line ends outside read-to-me.
			 cat_king_automatic_flag=true;
		 }
		 else
		 { 
			 ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f,1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			 anim.setDuration(1500);
			 anim.setFillAfter(true);
			 View_Layout_Shot_92.startAnimation(anim);
			 animation_king_zoomout = new AnimationDrawable();
			 animation_king_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_92_king_1),300);
			 animation_king_zoomout.setOneShot(true);
			 Image_King_View.setBackgroundDrawable(animation_king_zoomout);
			 animation_mans_2= new AnimationDrawable();
			 animation_mans_2.addFrame(getResources().getDrawable(R.drawable.shot_92_mowers_1),300);
			 animation_mans_2.setOneShot(true);
			 Image_Mans_View.setBackgroundDrawable(animation_mans_2);
			 animation_mans_2.start();
			 animation_king_zoomout.start();
			 Zoom_Activity_Flag=true;
			 cat_king_automatic_flag=false;
		 }
	 }
	//.................................On Touch Method for user touch to the ImageView..........................................

	public boolean onTouch(View v, MotionEvent event) {
		// Stored first because the detector calls onSingleTapUp from inside onTouchEvent.
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		Log.d("OnTouch", "onTouch function run");
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}
	/**
	 * Flag 0 toggles the zoom with false, flag 1 opens the next page; any other flag does nothing.
	 * Steps are posted to delay_handler so that showPlayButton and onDestroy can cancel them.
	 */
	private void animationDelay(int delay,final int run_method_flag)
	{
		Runnable r = new Runnable() {
	    @Override
	    public void run() {
	    	
	    	if(run_method_flag==0)
	    	{
	    		animateCatAndBoy(false);
	    	}
	    	else if(run_method_flag==1){
	    	    sendRequest();
	    	}
	    }};
	    delay_handler.postDelayed(r, delay);
	}
	/**
	 * Final read-to-me step; only storyflag is passed on to Shot_100.
	 */
	private void sendRequest()
	 {                             
		   obj.releasePlayer();
		   obj.isplaying=1;
		   nextSlide=true;
		   finish();
		   Intent NextScr = new Intent(Shot_92.this,Shot_100.class);
		   NextScr.putExtra("storyflag", story_auto_flag);
		   startActivity(NextScr);
		   overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	 }	
	    
	 /**
	  * Read-to-me chain after background sound: step 0 plays narration; 1 zooms in with the king's
	  * line; 2 zooms out and after 4 s zooms in with the mowers' line; 3 zooms out and after 4 s
	  * opens Shot_100. Zooming out plays no sound, so only the zoom-ins and narration re-enter
	  * this listener.
	  */
	 private void check()
	 {  
		 /* When the current sound finishes, zoom back out or run the next automatic story step */
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener ()  
	        {
		     @Override
		     public void onCompletion(MediaPlayer mp)  
				{
					obj.isplaying=0;
					if(story_auto_flag==false)
				{
					  // Outside read-to-me, a finished line zooms the scene back out if it is
					  // still zoomed in.
					  if(cat_king_automatic_flag==true)
					  {
						  animateCatAndBoy(true);
					  }
				}
						   
					  if(story_auto_flag==true && animation_count==0)
				       	{
					  
							animation_count++;
					
				         	storyTextSound();
					
				       	}
					  else  if(story_auto_flag==true && animation_count==1)
				         	{
							animation_count++;
							   // A Stop or a tap may have cut a line short and left the scene zoomed; the step
							   // starts from the state that it expects, so that its line plays and the chain goes on.
							   Zoom_Activity_Flag = true;
							   animateCatAndBoy(true);
				         	}
					     else if(story_auto_flag==true && animation_count==2)
				         	{
							    animation_count++;
							    animateCatAndBoy(true);
							    animationDelay(4000,0);
				         	}
					     else if(story_auto_flag==true && animation_count==3)
				         	{
							    animation_count++;
							   animateCatAndBoy(false);
							   animationDelay(4000,1);
				  
				         	}
				}           
					      
				});
	 }
}
