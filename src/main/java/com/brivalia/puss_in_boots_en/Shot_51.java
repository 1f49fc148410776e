/*
 * Runs one illustrated story screen where taps on the cat, king, horse and water-boy areas play
 * sounds and animations, a book button opens a pop-up whose page text turns blue in step with its
 * narration, and horizontal swipes open the neighbouring screens. All sound goes through the one
 * MediaPlayer held in SingleTon: each sound method releases the previous player, starts a new one
 * and calls check(), whose completion listener drives the read-to-me sequence. onTouch stores the
 * touched view's id before the GestureDetector calls onSingleTapUp, which dispatches on that id.
 * The storyflag and lockflag extras carry read-to-me and Play-button state from screen to screen.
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
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own gesture, touch and click listener, so the touch and click callbacks below all
 * run for this one screen.
 */
public class Shot_51 extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener{
	
	private View View_Layout_Shot_51;
	/**
	 * The zoom-in drawable is rebuilt on each first cat tap; onDestroy detaches callbacks from
	 * whichever of the three drawables exist.
	 */
	private AnimationDrawable animation_cat_show,animation_cat_zoomin,animation_cat_zoomout;
	
	private ImageView Image_Cat_View;
	private Button cat,king,horse,auto_play,auto_stop,story_book_show,story_book_close, buy_full_version;
	private SingleTon obj;
	/**
	 * Id of the view most recently touched; onSingleTapUp reads it because the gesture callback
	 * gets no view of its own.
	 */
	private int TouchId;
	private Animation zoomin,zoomout;
	private TextView story_text_page1,story_text_page2;
	private ImageView story_page1_image;
	private LayoutInflater story_text__layout;
	PopupWindow  popup_window;
	private View  popup_view; 
	private int  device_width,device_height,densityDpi;
	/**
	 * story_auto_flag is true while read-to-me is running; text_flag is not read by any code shown
	 * here.
	 */
	private Boolean text_flag = true,story_auto_flag=false;
	/**
	 * Zoom_Activity_Flag is cleared by the first cat zoom-in and Single_Zoomin_Flag by the one
	 * zoom-out, so each happens once per screen.
	 */
	private boolean Zoom_Activity_Flag = true,Single_Zoomin_Flag = true;
	/**
	 * Next step of the read-to-me chain in check(): 0 page narration, 1 cat, 2 king, 3 go to the
	 * next screen.
	 */
	private int animation_count=0;
	/**
	 * nextSlide makes onPause release the player instead of pausing it; popup_flag tracks a pop-up
	 * opened by the book button; cat_automatic_flag asks for the zoom-out when the cat's line
	 * ends.
	 */
	private Boolean story_lock_flag=false,nextSlide=false,popup_flag=false,cat_automatic_flag=false;
	/**
	 * Highlight timer while the pop-up text is being coloured, and null otherwise, so timerStop
	 * can be called at any time.
	 */
	private Timer time = null;
	// A screen that the table below does not list leaves the cat where it stands.
	private TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 0, 0);
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
	// Instantiate the gesture detector with this activity
	// as its GestureDetector.OnGestureListener
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_51);
		RelativeLayout layout_shot=(RelativeLayout)findViewById(R.id.layout_shot_51);
		// The outer and inner layouts also report touches, so a tap on the background reaches
		// onSingleTapUp with an id that the switch sends to its default case.
		layout_shot.setOnTouchListener(this);
		AbsoluteLayout layout_shot_inner=(AbsoluteLayout)findViewById(R.id.layout_shot_51_inner);
		layout_shot_inner.setOnTouchListener(this);
		Display display = getWindowManager().getDefaultDisplay(); 
		// The raw width and height pick the hard-coded positions in setTextImages and
		// catAnimation; a screen that matches no entry gets that code's fallback.
		device_width = display.getWidth();
		device_height = display.getHeight();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;

		View_Layout_Shot_51=findViewById(R.id.layout_shot_51);

		Image_Cat_View=(ImageView)findViewById(R.id.img_Cat_51);

		king=(Button)findViewById(R.id.btn_King_51);
		horse=(Button)findViewById(R.id.btnHors_51);
		cat=(Button)findViewById(R.id.btnCat_51);
				
	  
		zoomin=AnimationUtils.loadAnimation(this,R.anim.zoomin);
		zoomout=AnimationUtils.loadAnimation(this,R.anim.zoomout);
		
		findViewById(R.id.btnCat_51).setOnTouchListener(this);
		findViewById(R.id.btn_Water_Boy_51).setOnTouchListener(this);
		findViewById(R.id.btn_King_51).setOnTouchListener(this);
		findViewById(R.id.btnHors_51).setOnTouchListener(this);

		
		loadCat();

		// Must come before startBackGroundSound and any tap, since every sound method works
		// through obj.mp.
		obj=SingleTon.getInstance();
		
		story_book_show=(Button)findViewById(R.id.btnStoryShow_51);
		story_book_show.setOnTouchListener(this);
		
		auto_play=(Button)findViewById(R.id.btnAutoPlay_51);
		auto_stop=(Button)findViewById(R.id.btnAutoStop_51);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		
		// Builds the pop-up once, here; the book button only shows and hides it later.
		setTextFont();

		startBackGroundSound();
		// Runs after the first sound has started, so the completion listener from check() already
		// sees the story_auto_flag read here.
		checkAutoFields();

	}
	
	
	private void checkAutoFields(){
		// The starting Intent must carry extras, since getExtras() is dereferenced without a
		// check.
		story_auto_flag=getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag=getIntent().getExtras().getBoolean("lockflag");
		// A lock flag from the previous screen means read-to-me was stopped there, so Play is
		// offered again.
		if(story_lock_flag){
			auto_play.setVisibility(1);
		}
		showStopButton();
	}
	
	
	private void showStopButton(){
		// Only acts when read-to-me is on, swapping Play for Stop.
		if(story_auto_flag){
			auto_stop.setVisibility(1);
			auto_play.setVisibility(View.GONE);
		}
	}
	
	
	private void showPlayButton() {
		// Acts only while read-to-me is on, so callers run it before clearing story_auto_flag; it
		// also sets the lock flag, which is passed to the next screen so that screen offers Play.
		if(story_auto_flag){
			story_lock_flag=true;
			auto_play.setVisibility(1);
			auto_stop.setVisibility(View.GONE);
		}
		
	}
	
	
	private void changeStoryColor() {
		// The span is built from the hidden on-screen copy of page one, which setTextFont also
		// copied into the pop-up.
		SpannableString spanWord = new SpannableString(((TextView)findViewById(R.id.shot_51_text1)).getText());
		final int len1=((TextView)findViewById(R.id.shot_51_text1)).getText().length();
		time = new Timer();
		 // Every 420 ms the blue span grows by five characters from the start; with a 12-character
		 // text the span ends at 0, 5 and 10, then 15 is cut back to 12, that last span is drawn
		 // and the timer cancels itself.
		 time.scheduleAtFixedRate(new TimerTask() {

				private int end=0;
				private Boolean timer_flag=false;
				private Boolean change_page_flag=false;

	            @Override
	            public void run() {         
	              // TimerTask runs on the Timer's own thread, so the view change is posted to the
	              // UI thread.
	              runOnUiThread(new Runnable() {

					@Override
	                public void run() {
	                	if(!change_page_flag){
	                		if(end>len1){
	                			end=end+(len1-end);
	                			timer_flag=true;
	                		}
	                		spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0,end ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                		story_text_page1.setText(spanWord);
	                		end=end+5;
	                		if(timer_flag){
	                			timerStop();
	                		}
	                	}
	                }
	            });
	            }

	        }, 0, 420);
		
	}
	
	/**
	 * Cancels and forgets the timer; a second call does nothing because the field is then null.
	 */
	private void timerStop(){
		if(time!=null){
			time.cancel();
			time=null;
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// Only the pop-up's close button is registered for clicks; closing stops both the
		// highlighting and the narration.
		if(v.getId()==R.id.btnCancel_story){
			timerStop();
			obj.releasePlayer();
			obj.isplaying=0;
			popup_window.dismiss();
			popup_flag = false;	
		}
		
	}


	/**
	 * The sound for the Play button; once it ends, check() resumes the read-to-me chain at
	 * animation_count.
	 */
	private  void storyPlaySound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(),R.raw.play_sound);
		obj.mp.start();
		obj.isplaying=1;
		check();
	}
	
	
	private void setTextImages(){
		// right and bottom stay 0, and any size the table does not list stays 0 by 0, so on such
		// screens the page picture takes up no space.
		int left=0,top=0,right=0,bottom=0,width=0,height=0;
		RelativeLayout layout=(RelativeLayout)popup_view.findViewById(R.id.story_text_layout);
		story_page1_image=new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_51_textimage_page2));
		
		// Each branch matches one width, height and density mix and gives the picture's margin and
		// size in pixels for that screen.
		if(device_width==1196){
			if(densityDpi>=316 && densityDpi<=320){
				  left=625;
				  top=40;
				  width=526;
				  height=403;
			    }
		        }
		else if(device_width==1280){
			if(device_height==720 && (densityDpi>=310 && densityDpi<=320)){
				  left=685;
				  top=40;
				  width=526;
				  height=403;
			    }
			else if(densityDpi>=155 && densityDpi<=180){
				  left=645;
				  top=40;
				  width=593;
				  height=403;
			    }
			
		       
		        }

		else if(device_width==1024 && device_height==552){
			  left=520;
			  top=20;
			  width=471;
			  height=403;			    
			}
		
		else if(device_width==1920){
			if(densityDpi>=470 && densityDpi<=480){
				 left=1000;
				 top=50;
				 width=857;
				 height=700;				    
			}
		}	
		
		else if(device_width==800){
			if(densityDpi>=230 && densityDpi<=240){
				  left=430;
				  top=30;
				  width=345;
				  height=350;
			    }
		        }

		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new ViewGroup.MarginLayoutParams(width,height));
		lp.setMargins(left, top, right, bottom);
		layout.addView(story_page1_image,lp);	
	
		
	}

	
	/**
	 * Inflates the pop-up layout, wires its close button and copies both pages' text from the
	 * screen layout, then adds the page picture and sets the asset font.
	 */
	private void setTextFont(){
		story_text__layout =getLayoutInflater();
		 
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
 
		popup_view = story_text__layout.inflate(R.layout.story_book_text,null);
		story_text_page1 = (TextView) popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view.findViewById(R.id.tv_story_book_page2);
		
		story_book_close=(Button)popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		
		story_text_page1.setText(((TextView)findViewById(R.id.shot_51_text1)).getText());
		story_text_page2.setText(((TextView)findViewById(R.id.shot_51_text2)).getText());
		
		setTextImages();
		
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		
		// The focusable pop-up spans the full width and is only as tall as its content.
		popup_window = new PopupWindow(popup_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
		
	}

	
	@Override
	public void onBackPressed() {
		// The base call already finishes the screen; the extra finish below has no further effect,
		// and the previous screen is opened with the read-to-me state.
		super.onBackPressed();
		obj.releasePlayer();
		// isplaying=1 together with nextSlide=true makes onPause take its release branch.
		obj.isplaying=1;
		nextSlide=true;		
		finish();
		Intent i=new Intent(this,Shot_50.class);
		i.putExtra("storyflag", story_auto_flag);
		i.putExtra("lockflag", story_lock_flag);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);


	}
	
	 

	
	/**
	 * The first sound of the screen; when read-to-me is on, its completion starts step 0 of the
	 * chain in check().
	 */
	private void startBackGroundSound() {
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.splash_51);
		obj.mp.start();
		obj.isplaying = 1;
		check();
		
	}
	
	/**
	 * A one-frame, one-shot animation that just shows the resting cat picture.
	 */
	private void loadCat() {
		animation_cat_show = new AnimationDrawable();
		animation_cat_show
				.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_0),
						0);
		animation_cat_show.setOneShot(true);
		Image_Cat_View.setBackgroundDrawable(animation_cat_show);
		animation_cat_show.start();

	}
	
	 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches background callbacks and removes every child view, so the screen's views stop
		// referring to the drawables.
		unbindDrawables(findViewById(R.id.layout_shot_51));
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
		if(popup_flag){
			timerStop();
			popup_window.dismiss();
			popup_flag=false;
		}
		// When leaving for another screen the player is released; otherwise it is only paused.
		if (obj.isplaying == 1) {			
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
	 * Walks the view tree depth-first and recycles the bitmap of each ImageView whose image
	 * drawable is a bitmap; background drawables are not touched.
	 */
	public static void recycleImagesFromView(View view) {
	    if(view instanceof ImageView) {
	        Drawable drawable = ((ImageView) view).getDrawable();
	        if(drawable instanceof BitmapDrawable) {
	            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
	            bmpDrawable.getBitmap().recycle();
	        }
	    }
	    if(view instanceof ViewGroup) {
	        for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
	            recycleImagesFromView(((ViewGroup)view).getChildAt(i));
	        }
	    }
	}
	
	
	/**
	 * Clears the callback of each frame and of the animation itself, so none of them points back
	 * at a view.
	 */
	private void memoryRelease(AnimationDrawable ad) {
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}
	
	
	/**
	 * Goes depth-first: children are unbound before removeAllViews detaches them from their
	 * parent.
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
	
	
	/* From here code belongs to gesture*/

		private static final int SWIPE_MAX_OFF_PATH = 200;
		/**
		 * A fling must move at least 100 px along X, faster than 400 px/s, and drift less than 200
		 * px along Y.
		 */
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 400;


		private GestureDetector gestureScanner;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
		TouchId = v.getId();	
			gestureScanner.onTouchEvent(event);		
			// Returning true claims the whole touch sequence, so the detector also gets the up
			// event it needs to report a tap.
			return true;
		}
		
	    
		@Override
		public boolean onSingleTapUp(MotionEvent e) { 

			// Every case except Play turns read-to-me off before its own action, so a tap during
			// the chain stops it and brings back the Play button.
			switch (TouchId) {
			case R.id.btnCat_51:
				showPlayButton();
				story_auto_flag=false;
				catAnimation();
				
				break;
				
			case R.id.btnHors_51:
				showPlayButton();
				story_auto_flag=false;
				horsSound();
				
				break;
			
				
			case R.id.btn_King_51:
				showPlayButton();
				story_auto_flag=false;
				kingSound();
				
				break;
				
			case R.id.btnAutoStop_51:
				showPlayButton();
				story_auto_flag=false;
				story_lock_flag=true;
				obj.releasePlayer();
				obj.isplaying=0;
				
				break;
				
			
			case R.id.btnStoryShow_51:
			{
				showPlayButton();
				story_auto_flag=false;
				View v = findViewById(R.id.btnStoryShow_51);
				// A second tap while the pop-up is showing does nothing, which keeps two highlight
				// timers from running at once.
				if (!popup_window.isShowing()) {
					popup_window.setAnimationStyle(R.style.Animationspopup);
					popup_window.showAtLocation(v, Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 15);				    
					storyTextSound();
					changeStoryColor();
					popup_flag = true;
					
				} 			
				
				break;
			}
				
			case R.id.btnAutoPlay_51:
				showPlayButton();
				story_auto_flag=true;
				story_lock_flag=false;
				showStopButton();
				// The count has already moved past the step that was running, so going back one
				// replays it: stopped during the cat step (count 2), the chain restarts at the cat
				// (count 1) once play_sound ends.
				if(animation_count!=0)
					animation_count--;
				storyPlaySound();
				
				break;
				
			case R.id.btn_Water_Boy_51:
				showPlayButton();
				story_auto_flag=false;
				boyAnimation();
				
				break;

			default:
				break;
			}
						
			return true;
		}

	
	private void storyTextSound() {		
		obj.releasePlayer();			
		obj.mp = MediaPlayer.create(getBaseContext(),R.raw.shot_51);
		obj.mp.start();
		obj.isplaying=1;
		check();
		
	}
	
	
private void catAnimation() {
	
	// First call zooms in; the second call, made by check() when the cat's line ends or by another
	// tap, zooms out; later calls only replay the line.
	if (Zoom_Activity_Flag) {
			
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_51_cat);
			obj.mp.start();
			obj.isplaying=1;
			check();		

			// Scales the whole layout to 2x across and 1.5x down about its right edge, 30% from
			// the top, over three seconds, and keeps the end state.
			ScaleAnimation anim = new ScaleAnimation(1f, 2f, 1f, 1.5f, 
					ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f);

			anim.setDuration(3000);
			anim.setFillAfter(true);
			
			// Twelve frames switch between the two cat pictures; eleven last 100 ms and the last
			// 50 ms, 1150 ms in all, played once.
			animation_cat_zoomin = new AnimationDrawable();
			animation_cat_zoomin
					.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_0),
							100);
			animation_cat_zoomin
					.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_1),
							100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_0),
					100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_1),
					100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_0),
					100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_1),
					100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_0),
					100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_1),
					100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_0),
					100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_1),
					100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_0),
					100);
			animation_cat_zoomin
			.addFrame(getResources().getDrawable(R.drawable.shot_51_cat_1),
					50);
			
			
			animation_cat_zoomin.setOneShot(true);
		
			Image_Cat_View.setBackgroundDrawable(animation_cat_zoomin);		

			final Handler handler = new Handler();
			// Every 200 ms shrinks the cat by 0.1 on both axes; starting from scale 1 it sets 1.0,
			// 0.9, and so on down to 0.4 on runs one to seven, and stops posting itself on run
			// eight.
			final Runnable r = new Runnable()
			{
				int count = 0;
				float xScale = Image_Cat_View.getScaleX();
				float yScale = Image_Cat_View.getScaleY();
			  public void run() 
			  {
			     count++;
			     
			      if(count!=8){
			     Image_Cat_View.setScaleX(xScale);
				 Image_Cat_View.setScaleY(yScale);
				  xScale-=0.1f;
				  yScale-=0.1f;
				  handler.postDelayed(this, 200);
			     } 
			      
			  }
			};

			handler.postDelayed(r, 200);
			
			// The slide offset for the cat is chosen by the screen size in the same way as the
			// pop-up picture; a screen with no entry keeps the zero move set on the field.
			if(device_width==1024){
				if(device_height==552 ){
			 		moveAnimation = new TranslateAnimation(0, 350, 0, -100);
					}
				}
			else if(device_width==800){
				if(device_height==480 && densityDpi>=240){
			 		moveAnimation = new TranslateAnimation(0, 280, 0, -90);
					}
				}
			
			 else if(device_width==1196){
						if(densityDpi>=316 && densityDpi<=320){
					 		moveAnimation = new TranslateAnimation(0, 440, 0, -140);
							}
			 	}
			 else if(device_width==1280){
					if(device_height==720 && (densityDpi>=316 && densityDpi<=320)){									  
						moveAnimation = new TranslateAnimation(0, 450, 0, -130);
				    }
				else if(densityDpi>=155 && densityDpi<=180){									
					moveAnimation = new TranslateAnimation(0, 440, 0, -140);
								    
				    }								       
			        }
			 else if(device_width==1920){
					if(device_height==1080){									
						moveAnimation = new TranslateAnimation(0, 620, 0, -190);								    
				    }
								       
			        }
		

			moveAnimation.setDuration(3000);
			moveAnimation.setFillAfter(true);
			
			View_Layout_Shot_51.startAnimation(anim);
			animation_cat_zoomin.start();
			Image_Cat_View.startAnimation(moveAnimation);
			
			// The buttons are moved by hand because the scale animation moves only the drawing,
			// not where taps land.
			AbsoluteLayout.LayoutParams btn_king_51=(AbsoluteLayout.LayoutParams) king.getLayoutParams();
			AbsoluteLayout.LayoutParams btn_horse_51=(AbsoluteLayout.LayoutParams) horse.getLayoutParams();
			AbsoluteLayout.LayoutParams btn_cat_51=(AbsoluteLayout.LayoutParams) cat.getLayoutParams();
			
			// The zoom-out branch moves these buttons back: the king and horse by exactly the
			// opposite amounts, and the cat by +135 and +60 with its size set to 30 by 30.
			btn_cat_51.x+=340;
			btn_cat_51.y-=110;
			btn_cat_51.height-=20;
			btn_cat_51.width-=20;
			
			
			btn_king_51.x-=100;
			btn_king_51.y-=20;
			
			
			btn_horse_51.x-=330;
			btn_horse_51.width+=100;
			btn_horse_51.height+=20;
			btn_horse_51.y-=10;
			
			
			king.setLayoutParams(btn_king_51);
			horse.setLayoutParams(btn_horse_51);
			cat.setLayoutParams(btn_cat_51);

		

			Zoom_Activity_Flag = false;
			// Tells check() to run catAnimation again when the cat's line ends, which plays the
			// zoom-out.
			cat_automatic_flag=true;
	
		} else {

			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_51_cat);
			obj.mp.start();
			obj.isplaying=1;
			check();
			
			if (Single_Zoomin_Flag) {
												
				// The reverse of the zoom-in scale, back to full size about the same pivot.
				ScaleAnimation anim = new ScaleAnimation(2f, 1f, 1.5f, 1f, 
						ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.3f);

				anim.setDuration(3000);
				anim.setFillAfter(true);
				View_Layout_Shot_51.startAnimation(anim);
				AbsoluteLayout.LayoutParams btn_king_51=(AbsoluteLayout.LayoutParams) king.getLayoutParams();
				AbsoluteLayout.LayoutParams btn_horse_51=(AbsoluteLayout.LayoutParams) horse.getLayoutParams();
				AbsoluteLayout.LayoutParams btn_cat_51=(AbsoluteLayout.LayoutParams) cat.getLayoutParams();
				
				btn_cat_51.x+=135;
				btn_cat_51.y+=60;
				btn_cat_51.width=30;
				btn_cat_51.height=30;
				
				
				btn_king_51.x+=100;
				btn_king_51.y+=20;
				
				
				btn_horse_51.x+=330;
				btn_horse_51.width-=100;
				btn_horse_51.height-=20;
				btn_horse_51.y+=10;


				king.setLayoutParams(btn_king_51);
				horse.setLayoutParams(btn_horse_51);
				cat.setLayoutParams(btn_cat_51);

					
						
				Single_Zoomin_Flag = false;
				
				cat_automatic_flag=false;
				
				
			}
		}

	}
	
	
	/**
	 * Plays the water sound only; no animation is started here.
	 */
	private void boyAnimation() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(),R.raw.water_flowing_51);
		obj.mp.start();
		obj.isplaying=1;
		check();
		
	}

	

	private void kingSound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(),R.raw.dialogue_shot_51_king);
		obj.mp.start();
		obj.isplaying=1;
		check();
		
	}
	

	private void horsSound() {
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(),R.raw.horse_51);
		obj.mp.start();
		obj.isplaying=1;
		check();
		
	}
	

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	boolean forward = true;
	
		try {
			// A fling that drifts too far up or down is ignored.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		
				obj.releasePlayer();
				obj.isplaying=1;
				nextSlide=true;		
				finish();
				Intent i=new Intent(this,Shot_60.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the next screen if it is
				// already in the task, closing the screens above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("storyflag", story_auto_flag);
				i.putExtra("lockflag", story_lock_flag);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

				

			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				obj.releasePlayer();
				obj.isplaying=1;
				nextSlide=true;		
				finish();
				Intent i=new Intent(this,Shot_50.class);
				i.putExtra("storyflag", story_auto_flag);
				i.putExtra("lockflag", story_lock_flag);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

			} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		
			}else  if (e2.getY()-e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				
			}
			
			
	        Log.d("OnFling", "onFling function run");
	        
			
		} catch (Exception e) {
		}
		
		// Unless the vertical drift is too large, the fling is reported as handled, even when no
		// screen change happens.
		return forward;
		
	}
	
	

private void check() {
	// Attached anew to each player that is created, so each sound's end moves the screen on to the
	// next action.
	obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mp) {
			obj.isplaying = 0;
			
			// Only outside read-to-me: the end of the cat's zoom-in line triggers the zoom-out.
			if(!story_auto_flag && cat_automatic_flag){
				catAnimation();
			}
			
			
			// Each branch raises the count before starting its sound, so the next completion runs
			// the following step.
			if (story_auto_flag && animation_count == 0) {
				animation_count++;
				storyTextSound();
				
			} else if (story_auto_flag && animation_count == 1) {
				animation_count++;
				catAnimation();
				
			} else if (story_auto_flag && animation_count == 2) {
				animation_count++;
				kingSound();
				
			} else if (story_auto_flag && animation_count == 3) {
				sendRequest();
				
													
			}
		}
	

	});
	
}

@Override
public boolean onDown(MotionEvent e) {
		// Returning true from onDown is needed for the detector to go on and report taps and
		// flings.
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
 * The last step of read-to-me; it sends only the story flag, not the lock flag.
 */
private void sendRequest(){
	obj.releasePlayer();
	obj.isplaying=1;
	nextSlide=true;		
	finish();
	Intent i=new Intent(this,Shot_60.class);
	i.putExtra("storyflag", story_auto_flag);
	startActivity(i);
	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
}


}
