package com.brivalia.puss_in_boots_en;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class Shot_41 extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener
{
	// This is used to control the device width and height.
	private int device_width;
	private int device_height;
	// Used Gesture and zoomin zoomout animation.
	private GestureDetector gestureScanner;
	private final Handler delay_handler = new Handler();
    private Animation zoomin;
    private Animation zoomout;
    private View View_Layout_Shot_41;
    // Screens touch ids.
    private int TouchId;
    // Sound or audio class for control the audio.
    private SingleTon obj;
    private boolean Zoom_Activity_Flag = true;
    private Button auto_play;
    private Button auto_stop;
    private Boolean story_auto_flag = false;
    private int animation_count = 0;
    private Boolean story_lock_flag = false;
    private Timer time = null;
    private Boolean nextSlide=false;
    private Boolean popup_flag=false;
    PopupWindow popup_window;
    private View popup_view;
    private LayoutInflater story_text__layout;
    private Boolean cat_automatic_flag=false;
    private ImageView story_page1_image;
    private ImageView story_page2_image;
    private Button story_book_show;
    private Button story_book_close;
    private TextView story_text_page1;
    private TextView story_text_page2;
    private int densityDpi;
    /**
     * Thresholds used to recognize swipe gestures.
     */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_41);
		
		RelativeLayout layout_shot = (RelativeLayout)findViewById(R.id.layout_shot_41);
		layout_shot.setOnTouchListener(this);
		
		final Display disp = getWindowManager().getDefaultDisplay();
		device_width = disp.getWidth();
		device_height = disp.getHeight();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		// for Background screen.
		View_Layout_Shot_41 = findViewById(R.id.layout_shot_41);
	    
		// Its used To display zooming View Layout animation.
		zoomin = AnimationUtils.loadAnimation(this, R.anim.zoomin);
		zoomout = AnimationUtils.loadAnimation(this, R.anim.zoomout);
		
		// Used for On_Touch Listeners to show story book.
		findViewById(R.id.btnCat_41).setOnTouchListener(this);
		findViewById(R.id.btnPatridge_41).setOnTouchListener(this);
		story_book_show = (Button)findViewById(R.id.btnStoryShow_41);
		story_book_show.setOnTouchListener(this);
		
		// Call to display text page images and to set story book images and texts.
		setTextFont();
		
		// Used to display play and stop button.
		auto_play = (Button)findViewById(R.id.btnAutoPlay_41);
		auto_stop = (Button)findViewById(R.id.btnAutoStop_41);
		
		// Touch listener for both the buttons to track user touches.
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		
		// Used to get song or audio class object.
		obj = SingleTon.getInstance();
		
		// This method will make song (start the songs) from the beginning.
		startBackGroundSound();
		
		// Used to check next flags from previous shots
		checkAutoFields();
	}
	
	private void checkAutoFields() 
	{
		// Initialize the flags from previous view through bundle process.
		story_auto_flag = getIntent().getExtras().getBoolean("storyflag");
		story_lock_flag = getIntent().getExtras().getBoolean("lockflag");
		
		// To check the given value or previous flag values.
		if(story_lock_flag)
			auto_play.setVisibility(1);
		
		// call to show the stop button visibility.
		showStopButton();
	}
	
    /**
     * This method is used to show stop button. visibility.
     */
	private void showStopButton() 
	{
		if(story_auto_flag)
		{
			auto_stop.setVisibility(1);
			auto_play.setVisibility(View.GONE);
		}
	}
	
    /**
     * This method is used to show play button. visibility.
     */
	private void showPlayButton() 
	{
		// Only does something while auto-play is on. Any manual tap therefore stops the chain and
		// locks it until play is pressed again.
		if(story_auto_flag)
		{
			// Read-to-me ends here, and the steps that it has queued with it.
			delay_handler.removeCallbacksAndMessages(null);
			story_lock_flag = true;
			auto_play.setVisibility(1);
			auto_stop.setVisibility(View.GONE);
		}
	}
	
    // Used to change story text color to blue (SpannableString)
	private void changeStoryColor() 
	{
		final SpannableString spanWord = new SpannableString(((TextView)findViewById(R.id.shot_41_text1)).getText());
		final int len1;
		len1 = ((TextView)findViewById(R.id.shot_41_text1)).getText().length();
		time = new Timer();
		// Timer ticks run on a background thread. The span and setText work is posted to the UI
		// thread, which is the only thread allowed to touch views.
		time.scheduleAtFixedRate(new TimerTask() 
		{  
			int end = 0;
			Boolean timer_flag =false;
			Boolean change_page_flag=false;
			@Override  
			public void run() 
			{  
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						// change_page_flag is never set in the shown code, so every tick recolours
						// page one.
						if(!change_page_flag) 
						{
							if(end>len1)
							{
								// This sets end to exactly len1, so the span never runs past the
								// text. With len1 = 23 and end = 25, end becomes 23 and this is
								// the last tick.
								end = end + (len1 - end);
								timer_flag = true;
							}
							spanWord.setSpan(new ForegroundColorSpan(Color.BLUE), 0,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(spanWord);
							// Five more characters turn blue every 420 ms. For example, 100
							// characters take about 21 ticks, roughly 8.8 seconds.
							end = end + 5;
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
	 * This can be called more than once. After the first cancel the field is null and later calls
	 * do nothing.
	 */
	private void timerStop() 
	{
		if(time!=null) 
		{
			time.cancel();
			time = null;
		}		
	}
	
	@Override
	public void onClick(View view) 
	{
		switch(view.getId()) 
		{
			case R.id.btnCancel_story:
				// to stop the timer.
				timerStop();
				// to stop sound
				obj.releasePlayer();
				obj.isplaying=0;
				popup_window.dismiss();
				popup_flag=false;
			    break;
		}
	}

	// This method is used to play the audios or songs through button clicks.
	private void storyPlaySound() 
	{
		obj.releasePlayer();
		// obj.mp is replaced after obj.releasePlayer() is called, so it must run first.
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.play_sound);
		obj.mp.start();
		obj.isplaying = 1;
		// Song completion listener
	    check();
	}	
	
	
	private void setTextFont() 
	{
		story_text__layout = getLayoutInflater();
		
		// Typeface instances
		Typeface font = Typeface.createFromAsset(getAssets(),"fonts/himalaya.ttf");
		
		// The popup view is inflated once here and reused every time the story book is shown.
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		story_text_page1 = (TextView)popup_view.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView)popup_view.findViewById(R.id.tv_story_book_page2);
		story_book_close = (Button)popup_view.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		story_text_page1.setText(((TextView)findViewById(R.id.shot_41_text1)).getText());
		story_text_page2.setText(((TextView)findViewById(R.id.shot_41_text2)).getText());
		setTextImages();
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		// Initialize the storybook popup window and set parameters.
		popup_window = new PopupWindow(popup_view,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
		
	}
	// Method to set story book images dynamically.
	private void setTextImages() 
	{
		int left1,top1,right1,bottom1,width1,height1;
		int left2,top2,right2,bottom2,width2,height2;
		left1=0;top1=0;right1=0;bottom1=0;width1=0;height1=0;
		left2=0;top2=0;right2=0;bottom2=0;width2=0;height2=0;
		RelativeLayout layout=(RelativeLayout)popup_view.findViewById(R.id.story_text_layout);
		story_page1_image = new ImageView(this);
		story_page2_image = new ImageView(this);
		story_page1_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_41_textimage_page1));
		story_page2_image.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_41_textimage_page2));


		// Image position and size are fixed pixel values for a few exact screen widths and
		// densities. Any other screen keeps all zeros, so both images get a 0x0 size at the top
		// left corner.
		if(device_width==1280 || device_width==1196)
		{
			if(device_height==720 && densityDpi>=316 && densityDpi<=320)
			{
				left1=150;top1=200;width1=418;height1=325;
		        left2=750;top2=40;width2=356;height2=489;
			}
			
			else if(densityDpi>=155 && densityDpi<=180 || densityDpi>=316 && densityDpi<=320)
			{
		    	left1=130;top1=200;width1=418;height1=325;
		        left2=750;top2=40;width2=356;height2=489;
			}
		}
		else if(device_width==1024)
		{
			if(device_height==552)
			{
			    left1=100;top1=180;width1=350;height1=280;
			    left2=580;top2=40;width2=340;height2=410;
			}
		}
		else if(device_width==1920)
		{
			if(densityDpi>=470 && densityDpi<=480)
			{
				left1=230;top1=280;width1=650;height1=500;
				left2=1030;top2=50;width2=750;height2=720;
			}
		}
		else if(device_width==800)
		{
			if(densityDpi>=230 && densityDpi<=240)
			{
				left1=130;top1=150;width1=220;height1=240;
				left2=460;top2=50;width2=260;height2=350;
			}
		}

	    // right and bottom margins stay 0. Only the left and top margins position the images.
	    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams( width1,height1));
	    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams( width2,height2));
	    lp1.setMargins(left1,top1, right1, bottom1); 
	    lp2.setMargins(left2,top2, right2, bottom2); 
	    layout.addView(story_page1_image,lp1);
	    layout.addView(story_page2_image,lp2);	
	}
	// To display action of activity when user click the device button.
	@Override
    public void onBackPressed() 
	{
		// The shared player is stopped and marked as playing, so onPause releases it once
		// nextSlide is set.
		super.onBackPressed();
		obj.releasePlayer();
		obj.isplaying = 1;
	    nextSlide=true;
		finish();
		// The auto-play and lock flags are passed back so the previous shot keeps the same play or
		// stop state.
		Intent next= new Intent(this,Shot_40.class);
		next.putExtra("storyflag", story_auto_flag);
		next.putExtra("lockflag", story_lock_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

    
	/**
	 * This method will make song (start the songs) from the beginning.
	 */
	private void startBackGroundSound() 
	{
			// Plays the ambient track on entry and attaches the completion listener, so auto-play
			// continues when it ends.
			obj.mp=MediaPlayer.create(getBaseContext(), R.raw.shot_30_jungle1);
			obj.mp.start();
			obj.isplaying = 1;
			check();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Steps still queued would run on a page that is gone.
		delay_handler.removeCallbacksAndMessages(null);
		// Clearing drawable callbacks and removing child views drops references from the drawables
		// back to this activity's views.
		unbindDrawables(findViewById(R.id.layout_shot_41));
		System.gc();
		onLowMemory();
	}
	@Override
    protected void onPause() 
	{
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		// The story popup and its colour timer are closed first, so no timer tick updates a view
		// after the activity is paused.
		if(popup_flag) {
			timerStop();
			popup_window.dismiss();
			popup_flag=false;
		}
		// Leaving for another shot releases the player. Any other pause only pauses it, switches
		// to the play button and turns auto-play off.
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
	 * Recycles the bitmaps of all image views in the given view tree.
	 */
	public static void recycleImagesFromView(View view) 
	{
        // Only bitmaps set as ImageView content are recycled, not backgrounds. A recycled bitmap
        // can no longer be drawn.
        if (view instanceof ImageView) 
        {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) 
            {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                bitmap.recycle();
            }
                 
        }     
        if (view instanceof ViewGroup) 
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
            {  
                recycleImagesFromView(((ViewGroup) view).getChildAt(i));
            }
        } 
       }
	
	// To unbind the binded view and remove it.
	private void unbindDrawables(View view)
    {
        if (view.getBackground() != null) 
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) 
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// The id of the touched view is stored for onSingleTapUp, which has no view argument. One
		// shared GestureDetector serves every touched view.
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		// Returning true on down is needed, or the detector never reports the later tap and fling
		// events.
		return true;
	}
    
	/**
	 * This method implements the action to be performed when the user fling or scroll the layout.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
	{
		try {
            // A swipe that moves more than 200 px vertically is ignored. Otherwise a horizontal
            // move over 100 px at more than 400 px/s changes the shot.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
        	// right to left swipe
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
            {
            	// Class instances to control audios or songs.
        		obj.releasePlayer();
        		obj.isplaying = 1;
        		nextSlide=true;
        		finish();
        		Intent next= new Intent(this,Shot_42.class);
        		// CLEAR_TOP removes activities above an existing Shot_42 on the back stack instead
        		// of stacking a second copy.
        		next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		next.putExtra("storyflag", story_auto_flag);
        		next.putExtra("lockflag", story_lock_flag);
        	    startActivity(next);
        	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }  
            // left to right swipe
            else
            {
                if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                	// Class instances to control audios or songs.
            		obj.releasePlayer();
            		obj.isplaying = 1;
            		nextSlide=true;
            		finish();
            		Intent intent= new Intent(this,Shot_40.class);
        	        intent.putExtra("storyflag",story_auto_flag);
        	        intent.putExtra("lockflag", story_lock_flag);
            		startActivity(intent);
            		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
            }
            Log.d("OnFling", "onFling function run");
        } catch (Exception e) {
        }
        return true;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
		
	}
	
	// This method is used to play the audios or songs through button clicks.
	private void storyTextSound() 
	{
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.shot_41);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}
	
	// This method is used to zoom the background in or out.
	private void catAnimation() 
	{
		// Zoom toggles between 1.0 and 1.1 scale around the centre. fillAfter keeps the end scale
		// after the animation. The background image is swapped to match the zoom state.
		if(Zoom_Activity_Flag)
		{
			obj.releasePlayer();
			obj.mp = MediaPlayer.create(getBaseContext(), R.raw.swoosh);
			obj.mp.start();
			obj.isplaying = 1;
			// Song completion listener
			check();
			
			ScaleAnimation anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1000); 
			anim.setFillAfter(true);
			View_Layout_Shot_41.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_41_over_background));
			View_Layout_Shot_41.startAnimation(anim);
			Zoom_Activity_Flag=false;
			// This marks that the next completed clip should zoom back out, unless auto-play is
			// running.
			cat_automatic_flag=true;
		}
		else
		{
			ScaleAnimation anim = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(1000); 
			anim.setFillAfter(true);
			View_Layout_Shot_41.setBackgroundDrawable(getResources().getDrawable(R.drawable.shot_41_background));
			View_Layout_Shot_41.startAnimation(anim);
			Zoom_Activity_Flag=true;
			cat_automatic_flag=false;
		}
	}
	
	private void patridgeSound() 
	{
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.patridge_41);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		switch(TouchId)
		{
		case R.id.btnStoryShow_41:
			showPlayButton();
			story_auto_flag=false;
		    View view=findViewById(R.id.btnStoryShow_41);
	        // A second tap while the popup is open does nothing, so sound and timer are not
	        // started twice.
	        if(!popup_window.isShowing()) 
        	{
	            popup_window.setAnimationStyle(R.style.Animationspopup);
	            popup_window.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.CLIP_VERTICAL, 0, 15);
	            storyTextSound();
	            changeStoryColor();
	            popup_flag=true;
		    	
        	}	
			break;
		case R.id.btnCat_41:
			showPlayButton();
			story_auto_flag=false;
			catAnimation();
			break;
		case R.id.btnPatridge_41:
			showPlayButton();
			story_auto_flag=false;
			patridgeSound();
			break;
		case R.id.btnAutoPlay_41:
    		showPlayButton(); 
    		story_auto_flag = true;
    		story_lock_flag = false;
    		showStopButton();
    		// Step animation_count back by one unless it is already zero.
    		if(animation_count != 0) 
    			animation_count = animation_count - 1;
    		
    		// Song execution
    		storyPlaySound();
    		break;
    		
		case R.id.btnAutoStop_41:
    		showPlayButton(); 
    		story_auto_flag = false;
    		story_lock_flag = true;
    		// Stopping also makes isplaying 0 and turns auto-play off, so no completion listener
    		// chains to the next step.
    		obj.releasePlayer();
			obj.isplaying = 0;
			break;
	}
	return true;
  }
	
	/**
	 * Must be called after each new obj.mp is created, because the listener is attached to that
	 * player only.
	 */
	private void check() 
	{
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			public void onCompletion(MediaPlayer mediaPlayer)
			{
				obj.isplaying = 0;
				
				// A finished clip while the view is zoomed in and auto-play is off zooms the
				// background back out, so a manual cat tap springs back after its sound.
				if(!story_auto_flag && cat_automatic_flag)
				{
					catAnimation();
				}
				
				// Auto-play chain: each finished clip starts the next step. Step 0 plays the story
				// text, step 1 the partridge sound, step 2 zooms the cat and schedules the zoom
				// back and the move to the next shot. After step 3 nothing more runs.
				if(story_auto_flag && animation_count == 0 )
				{
					// Advance to the next step of the auto-play sequence.
					animation_count = animation_count + 1;
					storyTextSound();
				}
				else if(story_auto_flag && animation_count == 1 )
				{
					// Advance to the next step of the auto-play sequence.
					animation_count = animation_count + 1;
					patridgeSound();
				}
				else if(story_auto_flag && animation_count == 2 )
				{
					// Advance to the next step of the auto-play sequence.
					animation_count = animation_count + 1;
					catAnimation();
					// After the cat zoom, the view zooms back at 3.5 s and the activity moves to
					// the next shot at 4.5 s.
					animationDelay(3500, 0);
					animationDelay(4500, 1);
				}
			}
		});
	}
	
	// Moves on to the next shot at the end of the auto-play sequence.
	private void sendRequest()
	{
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide=true;
		finish();
		// Unlike a swipe, this passes no lockflag, so the next shot gets false for it.
		Intent next = new Intent(this, Shot_42.class);
		next.putExtra("storyflag", story_auto_flag);
		startActivity(next);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	/**
	 * run_method_flag 0 zooms the cat and 1 moves to the next shot. Other values do nothing. The
	 * page's handler runs it on the main thread.
	 */
	private void animationDelay(int delay,final int run_method_flag) 
	{
        Runnable r = new Runnable()
        {
        	@Override
        	public void run() 
        	{
        		if(run_method_flag==0) 
            	{
            		catAnimation();
            	}
            	else if(run_method_flag == 1) 
            	{
            		sendRequest();
            	}
        		
        	}
        };
        delay_handler.postDelayed(r, delay);        
	}
}
