/*
 * Runs one illustrated story page. Tapping the boy, king or horse plays a sound and swaps or zooms
 * its picture, a book button opens a pop-up whose text turns blue in step with narration, and a
 * horizontal fling moves to the previous or next page. All sound goes through the MediaPlayer held
 * in the shared SingleTon, and each clip gets the completion listener from check(). That listener
 * also drives read-to-me: while storyflag is set, each finished clip starts the next step counted
 * by animation_count, ending with a timed move to the next page. Any tap, Stop or pause switches
 * read-to-me off, and storyflag goes with every Intent that opens a neighbouring page.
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

public class Shot_70 extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener, View.OnClickListener {
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
	/**
	 * Fling limits in pixels and pixels per second: a page change needs more than 100 px of
	 * horizontal travel at more than 400 px/s, with no more than 200 px of vertical drift.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	/**
	 * Id of the view that received the latest touch; onSingleTapUp and onFling read it, since the
	 * detector's callbacks carry no view.
	 */
	private int TouchId;
	/**
	 * Shared holder of the current MediaPlayer (mp) and the isplaying flag; most sound methods
	 * call releasePlayer before creating the next clip.
	 */
	private SingleTon obj;
	private Animation zoomin, zoomout;
	private AnimationDrawable animation_boy_show, animation_king_show,
			animation_king_zoomin, animation_king_zoomout,
			animation_boy_zoomin, animation_boy_zoomout;
	private ImageView Image_King_View, Image_Boy_View;
	private View View_Layout_Shot_70;
	private Boolean text_flag = true, story_auto_flag = false;
	private Button auto_stop, auto_play, story_book_show,story_book_close;
	/**
	 * Zoom_Activity_Flag is true while the scene is at rest; kingAnimation and boyAnimation both
	 * read and flip it, so a tap on one figure decides which branch the other takes next.
	 */
	private boolean Zoom_Activity_Flag = true, Zoom_Squirrel_Flag = true;
	/**
	 * animation_count is the read-to-me step that the next clip completion runs, 0 to 3; at 4 the
	 * chain is done. The device values only place the pop-up picture.
	 */
	private int animation_count = 0, device_height, device_width, densityDpi;
	private Boolean story_lock_flag = false;
	/**
	 * Null whenever no highlighting timer runs, which timerStop relies on.
	 */
	private Timer time = null;
	/**
	 * nextSlide is set just before leaving for another page, so onPause releases the player
	 * instead of pausing it.
	 */
	private Boolean nextSlide = false, popup_flag = false;
	/**
	 * Highlighting tick in milliseconds, also added to the timer's elapsed count.
	 */
	private int timedelay=420;
	private TextView story_text_page1,story_text_page2;
	private View popup_view;
	PopupWindow popup_window;
	private LayoutInflater story_text__layout;
	private ImageView story_page1_image;
	DatabaseHandler dh=new DatabaseHandler(this);
	/**
	 * Set while the king is zoomed in; when read-to-me is off, the end of the ride clip uses it to
	 * zoom back out.
	 */
	private Boolean king_automatic_flag=false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_70);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.layout_shot_70);
		rl.setOnTouchListener(this);
		View_Layout_Shot_70 = findViewById(R.id.layout_shot_70);
		Image_Boy_View = (ImageView) findViewById(R.id.imgBoy_70);
		Image_King_View = (ImageView) findViewById(R.id.imgKing_70);
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		
		// Size and density must be read before setTextFont, whose setTextImages places the pop-up
		// picture from them.
		Display display = getWindowManager().getDefaultDisplay();
		device_width = display.getWidth();
		device_height = display.getHeight();
		DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		densityDpi = m.densityDpi;
		
		findViewById(R.id.imgBoy_70).setOnTouchListener(this);
		findViewById(R.id.btnHors_70).setOnTouchListener(this);
		findViewById(R.id.imgKing_70).setOnTouchListener(this);
		
		loadKing();
		loadBoy();
		
		this.story_book_show=(Button) findViewById(R.id.btnStoryShow_70);
		this.story_book_show.setOnTouchListener(this);
		
		auto_play = (Button) findViewById(R.id.btnAutoPlay_70);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_70);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		setTextFont();
		obj = SingleTon.getInstance();
		startBackGroundSound();
		// Runs after the background clip has started; if storyflag is true, that clip's completion
		// begins read-to-me.
		checkAutoFields();
	}
	
	/**
	 * Expects the starting Intent to carry extras. lockflag shows Play, then storyflag swaps it
	 * for Stop.
	 */
	private void checkAutoFields() 
	{
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag= getIntent().getExtras().getBoolean("lockflag");
		if (story_lock_flag)
			auto_play.setVisibility(View.VISIBLE);
		showStopButton();
	}

	/**
	 * Swaps the buttons only while read-to-me is on; otherwise visibility is left as it was.
	 */
	private void showStopButton() 
	{
		if (story_auto_flag) {
		auto_stop.setVisibility(View.VISIBLE);
		auto_play.setVisibility(View.GONE);
	}
}
	/**
	 * Acts only while story_auto_flag is still true, so callers clear the flag after calling this,
	 * not before.
	 */
	private void showPlayButton()
	{
		if (story_auto_flag) {
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag=true;
			auto_play.setVisibility(View.VISIBLE);
			auto_stop.setVisibility(View.GONE);
		}
	}

	
	
	/**
	 * Turns page one blue a few characters at a time on a Timer tick every timedelay ms; the Timer
	 * thread only posts to the UI thread, which changes the span and the text. The step is five
	 * characters per tick, then seven once the second clip starts.
	 */
	private void changeStoryColor() 
{ 	
		final SpannableString spanWord = new SpannableString(((TextView)findViewById(R.id.shot_70_text1)).getText());
		final int len1=((TextView)findViewById(R.id.shot_70_text1)).getText().length();
		time=new Timer();
		time.scheduleAtFixedRate(new TimerTask() 
		{ 
			int words=5;
			float time_count=0,stop_time=6000;
			int end=0;
			Boolean timer_flag=false,change_page_flag=false;
			Boolean sound_flag=true;
			@Override 
			public void run()
			{
				Shot_70.this.runOnUiThread(new Runnable() 
				{ 
					public void run() 
					{ 
						
						
						if(!change_page_flag)
						{
							// Once end passes the length it is pulled back to it, so the last span
							// covers the whole text: length 23 gives ends 0, 5, 10, 15, 20, then
							// 25 becomes 23 and the timer stops after that paint.
							if (end > len1)
							{
								end += (len1 - end);
								timer_flag=true;
							}
				        	spanWord.setSpan(new ForegroundColorSpan(Color.BLUE),0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        	story_text_page1.setText(spanWord);
				        	end=end+words;
				        	if(timer_flag){
				        		timerStop();
				        	}
						}
						
						 // The count is tested before it grows by 420 from 0, so it first exceeds
						 // 6000 on the 16th tick, 6300 ms in. A text that finishes highlighting
						 // earlier stops the timer before this switch.
						 if(sound_flag){
				        	   if(time_count>stop_time){
				        		   sound_flag=false;
				        		   words=7;
			        		   	   storyTextSound2();
				        	   }else{
				        		   time_count=time_count+timedelay;
				        	   }
			        	   } 
					} 
				}); 	
			} 
		}, 0, timedelay); 
} 
/**
 * Cancel plus null lets the Cancel button and the dismiss listener both call this without harm.
 */
private void timerStop(){
	if (time != null) {
		time.cancel();
		time = null;
}
}
@Override
public void onClick(View v) 
{
	// The player is released as well, so the narration stops with the text.
	if(v.getId()==R.id.btnCancel_story){
		timerStop();
		obj.releasePlayer();
		obj.isplaying=0;
		popup_window.dismiss();
		popup_flag=false;
	}}

/**
 * The Play cue; when it ends, check() resumes read-to-me at animation_count.
 */
private void storyPlaySound() {
	obj.releasePlayer();
	obj.mp= MediaPlayer.create(getBaseContext(), R.raw.play_sound);   
	obj.mp.start();
	obj.isplaying=1;
	check(); 
}
	
	/**
	 * Builds the story pop-up once per page: it copies both pages' text from the layout's own
	 * TextViews, sets the asset font and creates a focusable, full-width pop-up. It must run
	 * before any tap on the book button, which uses popup_window.
	 */
	private void setTextFont() 
	{
		story_text__layout=getLayoutInflater();
		Typeface font=Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		story_text_page1=(TextView) popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2=(TextView) popup_view.findViewById(R.id.tv_story_book_page2);
		story_book_close=(Button) popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		story_text_page1.setText(((TextView)findViewById(R.id.shot_70_text1)).getText());
		story_text_page2.setText(((TextView)findViewById(R.id.shot_70_text2)).getText());
		setTextImages();
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		popup_window = new PopupWindow(popup_view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
		}
	/**
	 * Sizes and places the page picture from fixed values per known screen: 1280 by 720 at 320 dpi
	 * gives a 450 by 480 image at left 720, top 40. Any other screen keeps all zeros, so the image
	 * has zero size.
	 */
	private void setTextImages() 
	{
		int X=0, Y=0, left=0;int top=0;int bottom=0;   
		RelativeLayout layout=(RelativeLayout) popup_view.findViewById(R.id.story_text_layout);
			story_page1_image=new ImageView(this); 
			story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_70_textimage_page2));   
		if(device_width==1196){   
			if((densityDpi>=310)&&(densityDpi<=320)){ 	X=445; Y=496; 	left=650;top=40; }
		}
		  else if(device_width==1280)
			{
		if((device_height==720)&&(densityDpi>=310)&&(densityDpi<=320)){X=450; Y=480;left=720;top=40; }
		else if((densityDpi>=155)&&(densityDpi<=180)){X=445; Y=496; left=650;top=40; }  	
		   } 
		    else if(device_width==1024){  if((device_height==552)){X=340; Y=420;left=580;top=30;}
		   }  
// A separate if, but its widths differ from those in the chain above, so at most one branch
// matches.
if(device_width==1920){ 	if((densityDpi>=470)&&(densityDpi<=480)){ X=700; Y=700; left=1050;top=50; }
 }else if(device_width==800){ if((densityDpi>=230)&&(densityDpi<=240)){X=300; Y=300; left=450;top=60;}}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(X,Y));
		lp.setMargins(left, top, bottom, 0);    
    layout.addView(story_page1_image, lp);
	}
	private void storyTextSound1() {
		obj.releasePlayer();
		obj.mp= MediaPlayer.create(getBaseContext(), R.raw.shot_70_1);   
		obj.mp.start();
		obj.isplaying=1;
		check();
	}
/**
 * Page two's narration, started by the highlighting timer or by read-to-me step 1.
 */
private void storyTextSound2() {
	obj.releasePlayer();
	obj.mp= MediaPlayer.create(getBaseContext(), R.raw.shot_70_2);   
	obj.mp.start();
	obj.isplaying=1;
	check();
}
	/**
	 * Returns to Shot_60 with both flags; isplaying 1 and nextSlide true make the coming onPause
	 * take its release branch.
	 */
	public void onBackPressed(){ 
		super.onBackPressed();
		obj.releasePlayer();
		obj.isplaying=1;
       nextSlide=true;
       finish();
       Intent next1 = new Intent(Shot_70.this,Shot_60.class);
       next1.putExtra("storyflag", story_auto_flag);
       next1.putExtra("lockflag", story_lock_flag);
       startActivity(next1);
       overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
       }
	/**
	 * No releasePlayer first; its completion through check() is what starts read-to-me.
	 */
	private void startBackGroundSound() {
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.castle_inside_70);
		obj.mp.start();
		obj.isplaying = 1;
		check(); 
	}
/**
 * Shows the king's resting picture as a one-frame background; start then stop selects that frame.
 */
private void loadKing() 
{
	animation_king_show = new AnimationDrawable();
	animation_king_show.addFrame(getResources().getDrawable(R.drawable.shot_70_king_0), 0);  
	animation_king_show.setOneShot(true);
	Image_King_View.setBackgroundDrawable(animation_king_show);
	animation_king_show.start();
	animation_king_show.stop();
	}

	private void loadBoy() 
	{
		animation_boy_show = new AnimationDrawable();
		animation_boy_show.addFrame(getResources().getDrawable(R.drawable.shot_70_boy_0), 0);  
		animation_boy_show.setOneShot(true);
		Image_Boy_View.setBackgroundDrawable(animation_boy_show);
		animation_boy_show.start();
		animation_boy_show.stop();
		}
	
	
	
	protected void onDestroy() {
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		
		// Clears callbacks and removes the views, then detaches each AnimationDrawable made on
		// this page, so that no drawable keeps pointing at the views.
		unbindDrawables(findViewById(R.id.layout_shot_70));
		System.gc();
		if (animation_king_show != null) {
			memoryRelease(animation_king_show);
		}
		if (animation_king_zoomin != null) {
			memoryRelease(animation_king_zoomin);
		}
		if (animation_king_zoomout != null) {
			memoryRelease(animation_king_zoomout);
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
		
		onLowMemory();
	}
	protected void onPause() 
	{
		super.onPause(); 
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		// An open pop-up is closed so that its timer stops painting.
		if(popup_flag){
     	   timerStop();
       	   popup_window.dismiss();
       	   popup_flag=false;
        }
        // Leaving for another page releases the player; any other pause only pauses it.
        if (obj.isplaying == 1) {   
            if (nextSlide) {
            obj.mp.release();
            obj.isplaying=0; 
            }else{
            	obj.mp.pause();
            } 
            
        } 
	}
	
	/**
	 * Recycles the bitmap behind each ImageView's image, not its background, across a view tree;
	 * those bitmaps cannot be drawn afterwards.
	 */
	static public void recycleImagesFromView(View view) {
		// making sure that the view is not null
		if (view != null) {

			if (view instanceof ImageView) {

				Drawable drawableObj = (((ImageView) view).getDrawable());
				if (drawableObj instanceof BitmapDrawable) {

					// get the bitmap obj out of the imageView object and
					// recycle it
					BitmapDrawable bitmapDrawableObj = (BitmapDrawable) drawableObj;
					bitmapDrawableObj.getBitmap().recycle();
				}
			}

			// walk the children of a view group recursively
			if (view instanceof ViewGroup) {
				final ViewGroup viewGroup = (ViewGroup) view;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					recycleImagesFromView(viewGroup.getChildAt(i));
				}
			}
		}
	}

	/**
	 * Detaches every frame and the drawable itself from their callbacks, so that they no longer
	 * refer back to the view.
	 */
	private void memoryRelease(AnimationDrawable ad) {

		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}

	/**
	 * Depth-first: children are visited before removeAllViews, after which the loop would find
	 * none.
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
	 * The layout and each registered view land here. The id is stored before the event reaches the
	 * detector, and returning true keeps the rest of the gesture coming here.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		return true;
	}

	/**
	 * Claiming the down event lets the detector go on to report taps and flings.
	 */
	public boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * A leftward fling opens Shot_80 and a rightward one opens Shot_60. For example, x from 600 to
	 * 450 at -900 px/s is 150 px at 900 px/s, past both limits, so the next page opens. Vertical
	 * drift over 200 px returns false, vertical flings do nothing, and exceptions are swallowed.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean forward = true;
		 try { if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){ forward=false; }
		 else { if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE &&
		  Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { obj.releasePlayer();
		  obj.isplaying=1; nextSlide=true; finish(); Intent next = new
		  Intent(Shot_70.this,Shot_80.class); next.setFlags(Intent.
		  FLAG_ACTIVITY_CLEAR_TOP);
		  next.putExtra("storyflag",story_auto_flag);
		  next.putExtra("lockflag",story_lock_flag); startActivity(next);
		  overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
		 } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE &&
		 Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { obj.releasePlayer();
		 obj.isplaying=1; nextSlide=true; finish(); Intent next = new
		 Intent(Shot_70.this,Shot_60.class);
		 next.putExtra("storyflag",story_auto_flag);
		 next.putExtra("lockflag",story_lock_flag); startActivity(next);
		 overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
		 } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE &&
		 Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) { } else if
		 (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {
		 Math.abs(velocityX); } Log.d("OnFling","onFling function run"); } } 
		 catch(Exception e) {} return forward;
	}
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Scrolls are not consumed; only taps and flings act.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}


	/**
	 * Horse clip for the horse button; boySound plays the same clip.
	 */
	private void horsSound() {
		obj.releasePlayer(); 
		obj.mp= MediaPlayer.create(getBaseContext(), R.raw.horse_51);   
		obj.mp.start();
		obj.isplaying=1;
		check(); 
	}

	/**
	 * Toggles the king. Zooming in plays the ride clip, scales the whole page 1.0 to 1.3 about its
	 * centre over 1.5 s, keeps it scaled and shows the king's second picture. Zooming out reverses
	 * the scale and picture with no sound, so no completion follows it.
	 */
	private void kingAnimation() {
		if (Zoom_Activity_Flag) {
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.ride);
			obj.mp.start();
			obj.isplaying = 1;
			check(); 
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1500);   
			anim.setFillAfter(true);   
			View_Layout_Shot_70.startAnimation(anim);  	 

			animation_king_zoomin = new AnimationDrawable();
			animation_king_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_70_king_1), 300);  
			animation_king_zoomin.setOneShot(true);
			Image_King_View.setBackgroundDrawable(animation_king_zoomin);
			animation_king_zoomin.start();

			Zoom_Activity_Flag = false;
			king_automatic_flag=true;
		 }
		else{ 

		ScaleAnimation anim = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1500); 
		anim.setFillAfter(true);
		View_Layout_Shot_70.startAnimation(anim);

		animation_king_zoomout = new AnimationDrawable();
		animation_king_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_70_king_0), 300);  
		animation_king_zoomout.setOneShot(true);
		Image_King_View.setBackgroundDrawable(animation_king_zoomout);
		animation_king_zoomout.start(); 

		Zoom_Activity_Flag = true;
		king_automatic_flag=false;
	}
}
	/**
	 * Toggles the boy's picture; both branches play the same clip and neither scales the page.
	 * Because the flag is shared, a boy tap after the king zooms in takes the else branch and
	 * resets the flag, so the king's next tap zooms in again.
	 */
	private void boyAnimation() {
		if (Zoom_Activity_Flag){  
			obj.releasePlayer();
			obj.mp= MediaPlayer.create(getBaseContext(), R.raw.ahan);  
			obj.mp.start();
			obj.isplaying=1;
			check();
		
		animation_boy_zoomin = new AnimationDrawable();
		animation_boy_zoomin.addFrame(getResources().getDrawable(R.drawable.shot_70_boy_1), 100);  
		animation_boy_zoomin.setOneShot(true);
		Image_Boy_View.setBackgroundDrawable(animation_boy_zoomin);
		animation_boy_zoomin.start();

		Zoom_Activity_Flag = false;
		} else {
			obj.releasePlayer();
			obj.mp= MediaPlayer.create(getBaseContext(), R.raw.ahan); 
			obj.mp.start();
			obj.isplaying=1;
			check();
			
			animation_boy_zoomout = new AnimationDrawable();
			animation_boy_zoomout.addFrame(getResources().getDrawable(R.drawable.shot_70_boy_0), 300);  
			animation_boy_zoomout.setOneShot(true);
			Image_Boy_View.setBackgroundDrawable(animation_boy_zoomout);
			animation_boy_zoomout.start();

			Zoom_Activity_Flag = true;

		}
	}
	private void boySound() {
		obj.releasePlayer(); 
		obj.mp= MediaPlayer.create(getBaseContext(), R.raw.horse_51);   
		obj.mp.start();
		obj.isplaying=1;
		check(); 
	}

	/**
	 * Dispatches on the id stored by onTouch; the leading showPlayButton in each case means any
	 * tap ends read-to-me and drops its queued steps.
	 */
	public boolean onSingleTapUp(MotionEvent e) 
	{
		switch (TouchId) {
			case R.id.imgBoy_70:
				showPlayButton();
				story_auto_flag = false;
				boyAnimation();
				break;
			case R.id.btnStoryShow_70:
				showPlayButton();
				story_auto_flag = false;
				View view=findViewById(R.id.btnStoryShow_70);
				// Opening only when closed keeps a second timer from starting.
				if(!popup_window.isShowing()){
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 15);
				storyTextSound1();
				changeStoryColor();
				popup_flag=true;
				}
				break;
				case R.id.imgKing_70:
					showPlayButton();
				kingAnimation();
				story_auto_flag = false;
				break;
				case R.id.btnHors_70:
					showPlayButton();
					story_auto_flag = false;
				horsSound();
				break;

			case R.id.btnAutoStop_70:
				showPlayButton();
				story_auto_flag = false;
				// Set even when read-to-me was already off, so Play stays the offered button.
				story_lock_flag=true;
				obj.releasePlayer();
				obj.isplaying=0;
				break;
			case R.id.btnAutoPlay_70:
				showPlayButton();
				story_auto_flag = true;
				story_lock_flag = false;
				showStopButton();
				// Steps back one so that the cut step runs again: Stop during page two's line
				// leaves 2, this makes 1, and when the Play cue ends check() replays page two's
				// line.
				if (animation_count != 0) {
					animation_count--;
				}
				storyPlaySound();
				break;
		}
		return true;						
	}
	/**
	 * run_method_flag 0 toggles the boy animation and 1 moves on to the next slide; any other
	 * value does nothing. The page's handler runs it on the main thread.
	 */
	private void animationDelay(int delay, final int run_method_flag)  
	{
		// Delays count from each call, so the two 3000 ms posts run one right after the other.
		Runnable r = new Runnable() {
			public void run() {
				if (run_method_flag == 0) {
					boyAnimation(); 
				} else if (run_method_flag == 1) {
					sendRequest(); 
				}
			}
		};
		delay_handler.postDelayed(r, delay);
	}

	/**
	 * Final read-to-me step: the same leaving steps as a left fling, passing only storyflag and no
	 * Intent flags.
	 */
	private void sendRequest() 
	{
			obj.releasePlayer();
			obj.isplaying=1;
			nextSlide=true;
			finish(); 
			Intent next = new Intent(Shot_70.this,Shot_80.class);
			next.putExtra("storyflag",story_auto_flag);
			startActivity(next); 
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
		}

	/**
	 * Sets the completion listener on the current obj.mp; each new player needs it again, which is
	 * why the sound methods call this after start. On completion it clears isplaying, zooms the
	 * king back out if he zoomed in outside read-to-me, and otherwise advances read-to-me: step 0
	 * plays page one's line, step 1 page two's, step 2 the king's zoom and ride.
	 */
	private void check() 
	{
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{

			public void onCompletion(MediaPlayer mp) 
			{
				obj.isplaying=0;
				if(king_automatic_flag && !story_auto_flag){
					kingAnimation();
				}
				if (story_auto_flag && animation_count == 0) 
				{ 
					animation_count = animation_count + 1;
					storyTextSound1(); 
				}else if(story_auto_flag && animation_count == 1){ 
					animation_count = animation_count + 1;  
					storyTextSound2(); 
					}
				 else if (story_auto_flag && animation_count == 2) 
				{ 
					animation_count = animation_count + 1; 
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					kingAnimation();
				}else if (story_auto_flag && animation_count == 3) 
				{ 
					// The zoom-out makes no sound, so the chain goes on by timers alone: the boy
					// zooms in and out at 3 s, and the page changes at 4 s.
					animation_count = animation_count + 1;
					kingAnimation();
					animationDelay(3000, 0);
					animationDelay(3000, 0);
					animationDelay(4000, 1);
					
				}
			}
		});
	} 
		
}
