/*
 * Runs one page of a picture-book story: a scene with a cat the reader can tap, a pop-up with the
 * page's text, Play and Stop buttons for read-to-me, and swipes that move to the previous or next
 * page. Every sound goes through the shared SingleTon's one player. check() hooks the end of each
 * new sound into a small step counter. With read-to-me on, the narration ends, the scene zooms in
 * with its sound, then zooms back out, and three seconds later the next page opens. The storyflag
 * and lockflag extras carry the read-to-me and Play-button state from page to page.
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
 * Listens for touches on the scene, the cat and the three buttons, passing each to one
 * GestureDetector whose callbacks below decide what a tap or fling does. It also listens for
 * clicks on the pop-up's close button.
 */
public class Shot_120 extends Activity implements GestureDetector.OnGestureListener,View.OnTouchListener,View.OnClickListener{

		
		private ImageView story_page1_image,story_page2_image;		
		
		private View View_Layout_Shot_120;
		private ImageView Image_Cat_View;
				
		private GestureDetector gestureScanner;
		private final Handler delay_handler = new Handler();
		/**
		 * A fling turns the page only when it moves more than this many pixels sideways, faster
		 * than SWIPE_THRESHOLD_VELOCITY pixels per second, and drifts no more than
		 * SWIPE_MAX_OFF_PATH pixels up or down.
		 */
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 400;
		private static final int SWIPE_MAX_OFF_PATH = 200;
		
		private AnimationDrawable animation_cat_show,animation_cat_zoomin,animation_cat_zoomout;
		private Animation zoomin,zoomout;
		private Boolean text_flag=true;
		
		private int device_width,device_height;
		private int densityDpi;
		/**
		 * True while the scene is at normal size, so the next catAnimation call zooms in; false
		 * while it is zoomed, so the next call zooms back out.
		 */
		private boolean Zoom_Activity_Flag=true;

		private Button auto_play,auto_stop;
		private Button story_book_show;
		private Button story_book_close;

		private View popup_view;
		private TextView story_text_page1,story_text_page2;
		PopupWindow popup_window;
		private LayoutInflater story_text__layout;
		
		/**
		 * Id of the view that last received a touch; onSingleTapUp switches on it because the
		 * detector's callbacks do not say which view was tapped.
		 */
		private int TouchId;
		/**
		 * True while read-to-me is running; the completion listener in check() reads it to decide
		 * whether to move on by itself.
		 */
		private Boolean story_auto_flag=false;
		/**
		 * Counts read-to-me steps on this page: 0 until the first sound has ended, 1 once the
		 * zoom-in has started, 2 once the zoom-out has run and the page turn is queued.
		 */
		private int animation_count=0;
		/**
		 * When true the Play button is shown, so read-to-me can be started again.
		 */
		private Boolean story_lock_flag=false;
		/**
		 * Shared holder of the one MediaPlayer; isplaying is set to 1 when a sound is started here
		 * and to 0 when it ends or is released.
		 */
		private SingleTon obj;
		private Timer time=null;
		/**
		 * Set just before this page hands over to another one, so onPause releases the player
		 * instead of pausing it.
		 */
		private Boolean nextSlide=false;
		private Boolean popup_flag=false;
		/**
		 * True after a tapped zoom-in, so that outside read-to-me the end of its sound zooms the
		 * scene back out.
		 */
		private Boolean cat_automatic_flag=false;
		
			
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
				
			gestureScanner = new GestureDetector(this);
			
            setContentView(R.layout.shot_120);
            
            RelativeLayout layout_shot = (RelativeLayout)findViewById(R.id.layout_shot_120);
            layout_shot.setOnTouchListener(this);
            
    		View_Layout_Shot_120=findViewById(R.id.layout_shot_120);
    		
    		Image_Cat_View=(ImageView)findViewById(R.id.imgCat_120);
    		
    		Display display = getWindowManager().getDefaultDisplay();
    		device_width = display.getWidth();
    		device_height = display.getHeight();
    		
    		DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            densityDpi = metrics.densityDpi;
    		       
            zoomin=AnimationUtils.loadAnimation(this, R.anim.zoomin);
            zoomout=AnimationUtils.loadAnimation(this, R.anim.zoomout);
            
            findViewById(R.id.imgCat_120).setOnTouchListener(this);          
                      
    		loadCat();
    		
    		story_book_show=(Button)findViewById(R.id.btnStoryShow_120);
    		story_book_show.setOnTouchListener(this);
    		
    		auto_play=(Button)findViewById(R.id.btnAutoPlay_120);
    		auto_stop=(Button)findViewById(R.id.btnAutoStop_120);
    		auto_play.setOnTouchListener(this);
    		auto_stop.setOnTouchListener(this);
			
    		// setTextFont reads both story TextViews from the scene layout, so it has to run after
    		// setContentView.
    		setTextFont();
    		
    		// obj must be set before any sound starts, since startBackGroundSound and
    		// checkAutoFields both use it.
    		obj=SingleTon.getInstance();
    		// If read-to-me is on, checkAutoFields replaces this sound at once with the page
    		// narration.
    		startBackGroundSound();
    		checkAutoFields();
		}
		
	
		private void checkAutoFields()
		{
			// Both flags come from the intent that opened this page; Bundle.getBoolean gives false
			// for a key that is absent.
			story_auto_flag=getIntent().getExtras().getBoolean("storyflag");
			story_lock_flag=getIntent().getExtras().getBoolean("lockflag");
			
			// Read-to-me starts straight away with the narration, whose end starts the zoom step
			// in check().
			if(story_auto_flag)
			{

				storyTextSound();
			}
			
			if(story_lock_flag)
			{
				auto_play.setVisibility(View.VISIBLE);
			}
			
			// Acts only when read-to-me is on, and then hides the Play button that may have been
			// shown just above.
			showStopButton();

		}
		
		private void showStopButton()
		{
			
			if(story_auto_flag)
			{
				auto_stop.setVisibility(View.VISIBLE);
				auto_play.setVisibility(View.GONE);
			}
		

		}
		
		/**
		 * Every tap calls this first. When read-to-me was running, it offers Play again. When
		 * read-to-me was off, nothing changes. Callers set story_auto_flag themselves afterwards.
		 */
		private void showPlayButton()
		{

			if(story_auto_flag)
			{
				// Read-to-me ends here, and the steps that it has queued with it.
				delay_handler.removeCallbacksAndMessages(null);
				story_lock_flag=true;
				auto_play.setVisibility(View.VISIBLE);
				auto_stop.setVisibility(View.GONE);
			}
			

		}
		
			
	
		private void changeStoryColor()
		{
	
			
			// The first page's text as a SpannableString, so colour spans can be laid over it and
			// shown in the pop-up.
			final SpannableString spanWord=new SpannableString(((TextView)findViewById(R.id.shot_120_text1)).getText());
			   
		   final int len1=((TextView)findViewById(R.id.shot_120_text1)).getText().length();
		   
		   // Highlights the story text five characters further on each tick
		   time=new Timer();
		   // Ticks begin at once and repeat every 405 ms on the timer's own thread; each tick hops
		   // to the UI thread before touching the TextView.
		   time.scheduleAtFixedRate(new TimerTask() {
			   private int end = 0;	   
			   private Boolean timer_flag=false;
			   private Boolean change_page_flag=false;
			   
				@Override
				public void run() {
					 runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                 
		                        // change_page_flag is never set, so every tick runs this branch.
		                        if(!change_page_flag)
		                        {
		                        	// Once end passes the text length it is pulled back to len1,
		                        	// so setSpan stays in range, and this tick is the last. For
		                        	// len1 = 12, end reaches 15 on the fourth tick and is cut back
		                        	// to 12. The whole text turns blue and the timer stops.
		                        	if(end>len1)
		                        	{
		                        		end+=len1-end;
		                        		timer_flag=true;
		                        	}
		                        	
		                            spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                            story_text_page1.setText(spanWord);
		                            end+=5;

		                            	 if(timer_flag)
		                                 {
		                                     timerStop();
		                                                                   
		                                 }
		                            
		                        }
		                        	
		                            	   
		                    }
		                });
			       	 
				}
		     		     			 
		   } , 0, 405);   
		}
		
		
		/**
		 * Does nothing when no timer is running; clearing the field makes later calls from
		 * onPause, the dismiss listener or the close button do nothing.
		 */
		private void timerStop()
		{
			if (time != null) 
			{
				time.cancel();
				time=null;
		    }
		}
	
		@Override
		public void onClick(View v) {
			
			switch (v.getId())
			{	
			
				// Closing the pop-up also silences the narration it started and marks the player
				// idle.
				case R.id.btnCancel_story:
				{					
					timerStop();
					obj.releasePlayer();
					obj.isplaying=0;
					// dismiss fires the listener set in setTextFont, which calls timerStop again;
					// the timer is already null by then.
					popup_window.dismiss();
					popup_flag=false;
					
					break;
										
				}

			}
		}

     
		/**
		 * Short cue played when Play is tapped; because it is hooked through check(), its end
		 * drives the next read-to-me step.
		 */
		private void storyPlaySound()
	 	{

	 		obj.releasePlayer();
	 		obj.mp=MediaPlayer.create(getBaseContext(), R.raw.play_sound);
	 		obj.mp.start();
	 		obj.isplaying=1;
	 		check();
	 	}
		
		private void setTextImages()
		{
			// Every margin and size stays 0 unless the screen matches one of the widths and
			// density ranges below; otherwise both pictures are added with zero width and height.
			int L_margin1=0,T_margin1=0,R_margin1=0,B_margin1=0,Width1=0,Height1=0;
			int L_margin2=0,T_margin2=0,R_margin2=0,B_margin2=0,Width2=0,Height2=0;
		
	    	RelativeLayout layout=(RelativeLayout)popup_view.findViewById(R.id.story_text_layout);
	    	
	    	story_page1_image=new ImageView(this);
	 		story_page2_image=new ImageView(this);
	 		
	 	
	 		
	 		story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_120_textimage_page1));
	 		story_page2_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_120_textimage_page2_cat));

	 		// Example: a 1280-pixel-wide screen at 160 dpi puts the first picture 100 px from the
	 		// left and 300 px down at 414 by 187, and the second at 700,60 with 460 by 408.
	 		if(device_width==1280)
	    	{           	
	            if(densityDpi>=155 && densityDpi<=180)   {
	            	
	            	  //mdpi=160,hdpi=240		
	            	
	            	L_margin1=100;T_margin1=300;R_margin1=0;B_margin1=0;Width1=414;Height1=187;
	            	L_margin2=700;T_margin2=60;R_margin2=0;B_margin2=0;Width2=460;Height2=408;

	            }
	           
	            else if((densityDpi>=316) && (densityDpi<=320)) {
	            	
	            	 //mdpi=160,hdpi=240,xhdpi=320


	            	L_margin1=150;T_margin1=300;R_margin1=0;B_margin1=0;Width1=414;Height1=187;
	            	L_margin2=660;T_margin2=60;R_margin2=0;B_margin2=0;Width2=460;Height2=408; 

	            }
	    	}
	    	else if(device_width==1024 && device_height==552) {

            	
            	L_margin1=100;T_margin1=300;R_margin1=0;B_margin1=0;Width1=350;Height1=187;
            	L_margin2=560;T_margin2=65;R_margin2=0;B_margin2=0;Width2=350;Height2=350;
            }
	 		// This check stands apart from the chain above, but its widths differ from those, so
	 		// at most one of the two chains sets values.
	 		if(device_width==1920)
	    	{
	            if((densityDpi>=470) && (densityDpi<=480)){
	            	
	            	//dpi=480

	            	L_margin1=300;T_margin1=450;R_margin1=0;B_margin1=0;Width1=550;Height1=250;
	            	L_margin2=1100;T_margin2=100;R_margin2=0;B_margin2=0;Width2=600;Height2=550; 

	            }
	    	}
	 		else if(device_width==800){

	 			if((densityDpi>=230) && (densityDpi<=240)){

	 				// HDPI 232/240
	 				L_margin1=130;T_margin1=240;R_margin1=0;B_margin1=0;Width1=270;Height1=130;
	            	L_margin2=450;T_margin2=50;R_margin2=0;B_margin2=0;Width2=300;Height2=300; 
	 			}
	 		}
	    	// The MarginLayoutParams wrapper only carries width and height; the margins are
	    	// applied by setMargins just after.
	    	RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(Width1, Height1));
			RelativeLayout.LayoutParams bg_lp2 = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(Width2, Height2));  
			

			lp1.setMargins(L_margin1, T_margin1, R_margin1, B_margin1);
			bg_lp2.setMargins(L_margin2, T_margin2, R_margin2, B_margin2);

			layout.addView(story_page1_image, lp1);
			layout.addView(story_page2_image, bg_lp2);

		}
		
		/**
		 * Builds the story pop-up once per page. It inflates the pop-up layout, copies the two
		 * text blocks from the scene, adds the pictures and applies the asset font.
		 */
		private void setTextFont() {

			story_text__layout= this.getLayoutInflater();
			
			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
			
			popup_view=story_text__layout.inflate(R.layout.story_book_text, null);
			story_text_page1=(TextView)popup_view.findViewById(R.id.tv_story_book_page1);
			story_text_page2=(TextView)popup_view.findViewById(R.id.tv_story_book_page2);
			story_book_close=(Button)popup_view.findViewById(R.id.btnCancel_story);
			
			
				story_book_close.setOnClickListener(this);
			story_text_page1.setText(((TextView)findViewById(R.id.shot_120_text1)).getText());
			story_text_page2.setText(((TextView)findViewById(R.id.shot_120_text2)).getText());
			
			setTextImages();
			
			story_text_page1.setTypeface(font);
			story_text_page2.setTypeface(font);
	
			// The last argument makes the pop-up focusable, so it takes key events such as Back
			// while it is shown.
			popup_window = new PopupWindow(popup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Back or a touch outside also closes the pop-up; the highlighting stops with it.
			popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					timerStop();
				}
			});
			
			
		}


		/**
		 * Narration for this page; starting it through check() is what lets its end start the
		 * read-to-me zoom.
		 */
		private void storyTextSound()
		{

			obj.releasePlayer();
			obj.mp=MediaPlayer.create(getBaseContext(), R.raw.shot_120);
			obj.mp.start();
			obj.isplaying=1;
			check();
		}
		
		/**
		 * Goes to the previous page, Shot_115, keeping both flags.
		 */
		@Override
		public void onBackPressed() {
		    super.onBackPressed();
		    obj.releasePlayer();
			// isplaying = 1 together with nextSlide makes the coming onPause take its release
			// branch.
			obj.isplaying=1;
			nextSlide=true;
		    finish();
		    Intent intent=new Intent(this,Shot_115.class);
		 
			intent.putExtra("storyflag", story_auto_flag);
			intent.putExtra("lockflag", story_lock_flag);
		    startActivity(intent);
		    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		}
		
		/**
		 * Unlike the other sound starters, this one does not call releasePlayer first.
		 */
		private void startBackGroundSound()
	 	{
	 		
	 		obj.mp=MediaPlayer.create(getBaseContext(), R.raw.farmers_entry_80);
	 		obj.mp.start();
	 		obj.isplaying=1;
	 		check();
	 	}

		 /**
		  * A single frame with duration 0, one-shot: it only puts the cat's resting picture in
		  * place as background.
		  */
		 private void loadCat() {

			 
		
			animation_cat_show = new AnimationDrawable();
			animation_cat_show.addFrame(getResources().getDrawable(R.drawable.shot_120_cat_0), 0);
			animation_cat_show.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_show);
			animation_cat_show.start();	    	

			
		}
		
	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Steps still queued would run on a page that is gone.
			delay_handler.removeCallbacksAndMessages(null);
		
	
			// Clears drawable callbacks through the whole view tree and removes every child view,
			// so the views no longer hold the page's pictures.
			unbindDrawables(findViewById(R.id.layout_shot_120));
			
			System.gc();
	
			// The zoom-in and zoom-out drawables exist only after catAnimation has run that
			// branch, hence the null checks.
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
		
		@Override
		protected void onPause() {
			super.onPause();
			// Leaving switches read-to-me off even between two of its steps; Play brings it back.
			showPlayButton();
			story_auto_flag = false;
			
			// An open pop-up is closed along with its highlighting, so it does not outlive the
			// page.
			if(popup_flag)
			{
				timerStop();
				popup_window.dismiss();
				popup_flag=false;
			}
			// When leaving for another page the player is released; otherwise it is only paused.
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

		/**
		 * Walks a view tree depth first and recycles the bitmap of every ImageView whose drawable
		 * is a BitmapDrawable; background drawables are not touched.
		 */
		public static void recycleImagesFromView(View view)
		{

			if (view instanceof ImageView)
			{
			    Drawable drawable = ((ImageView)view).getDrawable();
			    if (drawable instanceof BitmapDrawable)
			    {
			        BitmapDrawable bmpDrawable = (BitmapDrawable)drawable;
			        bmpDrawable.getBitmap().recycle();
			    }
			}   

			if (view instanceof ViewGroup)
			{     
			    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			        recycleImagesFromView(((ViewGroup) view).getChildAt(i));        
			}     
		}

		 /**
		  * Detaches each frame and then the AnimationDrawable itself from its callback, so the
		  * drawables no longer refer back to a view.
		  */
		 private void memoryRelease(AnimationDrawable ad)
		 {

		 	for(int count=0;count< ad.getNumberOfFrames();count++)
		 	{
		 		
		 		
		 		Drawable frame=ad.getFrame(count);
		 		frame.setCallback(null);
		 		
		 	}
		 	ad.setCallback(null);
		 		
		 }
		 
		 
		 
		/**
		 * Recurses before removeAllViews, so each child's background is unbound while the child is
		 * still reachable.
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

			
			TouchId=v.getId();
			
			gestureScanner.onTouchEvent(event);
			// Returning true keeps the rest of the gesture coming to this listener, so the
			// detector sees the whole tap or fling.
			return true;
		}
		
		@Override    
		public boolean onDown(MotionEvent e) {
			// The detector reports a later fling or single tap only if onDown returns true.
			return true;
		}
		
		@Override
		   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Example: a fling from x=600 to x=400 at 800 px/s with 50 px of vertical drift
				// turns forward to Shot_121.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				
				// right to left swipe    
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
				{
					
					obj.releasePlayer();
					obj.isplaying=1;
					nextSlide=true;
					finish();
					Intent intent=new Intent(this,Shot_121.class);

					intent.putExtra("storyflag", story_auto_flag);
					intent.putExtra("lockflag", story_lock_flag);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				} 
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)  
				{
					
					// Both directions release the player, set nextSlide and pass both read-to-me
					// flags to the page they open.
					obj.releasePlayer();
					obj.isplaying=1;
					nextSlide=true;
					finish();
					Intent intent=new Intent(this,Shot_115.class);

					intent.putExtra("storyflag", story_auto_flag);
					intent.putExtra("lockflag", story_lock_flag);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					
				} 
				else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			
				}
				// top to bottom swipe
				else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				
				}
				Log.d("OnFling", "onFling function run");  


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
	 * Toggles the whole scene between normal and zoomed, swapping the cat picture to match.
	 */
	private void catAnimation() {
			
		if(Zoom_Activity_Flag)
		{
			// Only the zoom-in branch plays a sound, so only it leads to a further completion
			// callback; the zoom-out is silent.
			obj.releasePlayer();
			obj.mp=MediaPlayer.create(getBaseContext(), R.raw.mouse_120);
			obj.mp.start();
			obj.isplaying=1;
			check();
			
	
			// Scales the page from 1 to 1.3 about its centre over 1.5 s; setFillAfter keeps it
			// enlarged until the other branch scales it back.
			ScaleAnimation anim = new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500); 
			anim.setFillAfter(true);
			View_Layout_Shot_120.startAnimation(anim);
			
			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_120_cat_1), 300);
			animation_cat_zoomin.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);
	    	
			Zoom_Activity_Flag=false;
			cat_automatic_flag=true;
		
		}//end if
		else
		{
			// From 1.3 back to 1, so the layout ends at its normal size.
			ScaleAnimation anim = new ScaleAnimation(1.3f, 1, 1.3f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500); 
			anim.setFillAfter(true);
			View_Layout_Shot_120.startAnimation(anim);
			animation_cat_zoomout = new AnimationDrawable();
			animation_cat_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_120_cat_0), 300);
			animation_cat_zoomout.setOneShot(true);
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomout);
			
			Zoom_Activity_Flag=true;
			cat_automatic_flag=false;

			
		}//end else       
	} 


		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			switch (TouchId)
			{
				case R.id.btnStoryShow_120:
				{
					showPlayButton();
					 
					story_auto_flag=false;

					
					// Tapping while the pop-up is already showing does nothing more.
					if (popup_window.isShowing()!= true)
					{
						View v=findViewById(R.id.btnStoryShow_120);
						popup_window.setAnimationStyle(R.style.Animationspopup);
						popup_window.showAtLocation(v, Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 15);
						
						storyTextSound();
						changeStoryColor();
						popup_flag=true;

					}
					break;
				}
			
				case R.id.imgCat_120:
					
					showPlayButton();
					 
					story_auto_flag=false;

					
					catAnimation();
					break;
					
				case R.id.btnAutoPlay_120:
					
					showPlayButton();
					
					story_auto_flag=true;
					story_lock_flag=false;
					showStopButton();

					// Stepping animation_count back one repeats a step when Play's cue ends. From
					// 2 it becomes 1, so the cue's end runs one zoom and queues the page turn.
					// From 1 it becomes 0, so the zoom-in runs first.
					if(animation_count!=0)
						animation_count=animation_count-1;
					storyPlaySound();
					
			
					break;
					
				case R.id.btnAutoStop_120:
					
					showPlayButton();

					story_auto_flag=false;
					story_lock_flag=true;
					// Stop silences whatever is playing; showPlayButton has already dropped any
					// queued page turn.
					obj.releasePlayer();
		    		obj.isplaying=0;
                    
					break;
					
					
			}
			
			return true;
		}
		
		
		
		/**
		 * Only run_method_flag 0 is acted on: it turns the page after time milliseconds. The time
		 * parameter hides the Timer field of the same name.
		 */
		private void animationDelay(int time,final int run_method_flag)
		{
		
			Runnable r= new Runnable(){

				@Override
				public void run() {
					if(run_method_flag==0 )
					{
						sendRequest();
					}
				}
			};
			
			// Posted to delay_handler, so showPlayButton and onDestroy can drop it before it runs.
			delay_handler.postDelayed(r, time);
		}
		
	
		
		/**
		 * Moves on to Shot_121 like a forward fling, but only storyflag goes with it.
		 */
		private void sendRequest() 
		{
		
			obj.releasePlayer();
			obj.isplaying=1;
			nextSlide=true;
	    	finish();
			Intent intent=new Intent(this,Shot_121.class);
			intent.putExtra("storyflag", story_auto_flag);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			
		}
		
		/**
		 * Attaches the listener to whatever player is in obj.mp at the moment, so each sound
		 * starter calls this after creating its player.
		 */
		private void check()
	 	{
	 		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	 			
	 			@Override
	 			public void onCompletion(MediaPlayer mp) 
	 			{
	 				 
	 				obj.isplaying=0;
	 				

	 				// Outside read-to-me, the end of a tapped zoom-in's sound zooms the scene back
	 				// out.
	 				if(!story_auto_flag)
	 				{
	 					if(cat_automatic_flag)
	 					{
	 						catAnimation();
	 					}
	 					
	 					
	 				}

	 				// The first completion in read-to-me, from the narration or Play's cue, zooms
	 				// in and plays the cat sound. That sound's completion, now at count 1, zooms
	 				// out and queues the page turn. At count 2 nothing more happens.
	 				if(story_auto_flag && animation_count==0)
	 				{
	 					animation_count++;
	 					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
	 					// starts from the state that it expects, so that its line plays and the chain goes on.
	 					Zoom_Activity_Flag = true;
	 					catAnimation(); //calling Animation
	 					

	 				}//end if
		
	 				else if(story_auto_flag && animation_count==1 )
	 				{
	 					
	 						animation_count++;
	 						// The zoom-in has left Zoom_Activity_Flag false, so this call zooms
	 						// back out and plays no sound.
	 						catAnimation(); //calling Animation

	 						animationDelay(3000,0);
	 						
	 				}//end if
	 				
	 			}//end onCompletion  			
	 		});
	 	}
		
		
}
