/*
 * Runs the first page as a touch-driven scene. Each touch reaches onTouch, which records the
 * touched view's id in TouchId before feeding the GestureDetector, so onSingleTapUp can dispatch
 * on that id and onFling can turn the page. All sound goes through the shared SingleTon player,
 * and check() hooks each new player's completion, so the end of one sound either closes an open
 * zoom or, in read-to-me, starts the next step counted by animation_count. The story-book pop-up
 * pairs its narration with a Timer that turns the text blue, and onPause stops read-to-me, the
 * pop-up and the sound.
 */
package com.brivalia.puss_in_boots_en;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The first story page, opened by the launcher: the cat, the boy, the boy at the back, the donkey
 * and the squirrel, a pop-up with the page text, a swipe forward to Shot_20, and an auto-play mode
 * that chains the narration, the characters and the page change.
 */
public class Shot_10 extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener {
	/**
	 * The page's root layout; zoomLayout scales it, so all the characters zoom together.
	 */
	private View View_Layout_Shot_10;

	// story Page
	private View popup_view;
	/**
	 * Built once in setTextFont and reused; popup_flag records that a tap opened it, so onPause
	 * knows to stop its timer and close it.
	 */
	PopupWindow popup_window;
	private LayoutInflater story_text__layout;
	private Button story_book_show, story_book_close;
	private TextView story_text_page1, story_text_page2;

	// Animations
	private AnimationDrawable animation_cat_show, animation_cat_zoomin,
			animation_cat_zoomout, animation_boy_show, animation_boy_zoomin,
			animation_boy_zoomout, animation_backboy, animation_donkey;

	// Image Views
	private ImageView Image_Cat_View, Image_Boy_View, Image_BackBoy_View,
			Image_Donkey_View;
	/**
	 * True while the page is at scale 1: the next cat or boy tap zooms in when true and zooms out
	 * when false.
	 */
	private boolean Zoom_Activity_Flag = true;
	private SingleTon obj;
	/**
	 * Swipe limits in pixels and pixels per second, checked in onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 400;
	private GestureDetector gestureScanner;
	/**
	 * True while read-to-me runs; every tap except Play turns it off, and the chain in check()
	 * only advances while it is on.
	 */
	private Boolean story_auto_flag = false;
	/**
	 * Next read-to-me step, from 0 to 7; each completion raises it by one, and Play lowers it by
	 * one so that an interrupted step plays again.
	 */
	private int animation_count = 0;
	/**
	 * When true the Play button is offered, either from the lockflag extra or after
	 * showPlayButton.
	 */
	private Boolean story_lock_flag = false;
	private Button auto_play, auto_stop;
	/**
	 * Id of the view under the latest touch, set before the gesture detector runs, so
	 * onSingleTapUp knows which view was tapped.
	 */
	private int TouchId;
	/**
	 * The highlight timer, or null when none runs, so timerStop can be called any number of times.
	 */
	private Timer time = null;
	/**
	 * Set once the page is left forward; onPause then releases the player instead of pausing it.
	 */
	private Boolean nextSlide = false;
	private Boolean popup_flag = false;
	/**
	 * Milliseconds between highlight ticks, also added to the timer's elapsed count on each tick.
	 */
	private int timedelay = 400;
	/**
	 * Set by a cat or boy zoom-in outside read-to-me, so that the end of that line zooms the page
	 * back out.
	 */
	private Boolean cat_automatic_flag = false, boy_automatic_flag = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureScanner = new GestureDetector(this);
		setContentView(R.layout.shot_10);
		RelativeLayout layout_shot = (RelativeLayout) findViewById(R.id.layout_shot_10);
		// Both the outer and the inner layout take touches, so a swipe that starts on either one
		// reaches the gesture detector.
		layout_shot.setOnTouchListener(this);
		RelativeLayout layout_inner = (RelativeLayout) findViewById(R.id.layout_shot_10_inner);
		layout_inner.setOnTouchListener(this);
		View_Layout_Shot_10 = findViewById(R.id.layout_shot_10);
		Image_Cat_View = (ImageView) findViewById(R.id.img_Cat_0);
		Image_Boy_View = (ImageView) findViewById(R.id.imgBoy_10);
		Image_BackBoy_View = (ImageView) findViewById(R.id.imgBackBoy_10);
		Image_Donkey_View = (ImageView) findViewById(R.id.imgDonkey_0);

		story_book_show = (Button) findViewById(R.id.btnStoryShow_10);
		story_book_show.setOnTouchListener(this);

		setTextFont();

		// The characters forward raw touches rather than clicks, so a tap and a swipe over them
		// both go through the gesture detector.
		findViewById(R.id.img_Cat_0).setOnTouchListener(this);
		findViewById(R.id.btnBoy).setOnTouchListener(this);
		findViewById(R.id.imgBackBoy_10).setOnTouchListener(this);
		findViewById(R.id.imgDonkey_0).setOnTouchListener(this);
		findViewById(R.id.btnSqurial_10).setOnTouchListener(this);

		auto_play = (Button) findViewById(R.id.btnAutoPlay_10);
		auto_stop = (Button) findViewById(R.id.btnAutoStop_10);
		auto_play.setOnTouchListener(this);
		auto_stop.setOnTouchListener(this);
		// Sing Ton
		obj = SingleTon.getInstance();
		// In read-to-me the end of this opening sound starts the first narration, because
		// animation_count is still 0.
		startBackGroundSound();
		checkAutoFields();
	}

	// On Resume Function
	protected void onResume() {
		super.onResume();
		// Each resume puts every character back on its first frame, so a page that was left
		// mid-animation comes back at rest.
		animation_cat_show = loadFrame(Image_Cat_View, R.drawable.shot_10_cat_0);
		animation_boy_show = loadFrame(Image_Boy_View, R.drawable.shot_10_boy_0);
		loadFrame(Image_BackBoy_View, R.drawable.shot_10_backboy_0);
		loadFrame(Image_Donkey_View, R.drawable.shot_10_donkey_0);
	}

	private void checkAutoFields() {
		// The launcher starts this page without extras, so both flags default to false.
		story_auto_flag = getIntent().getBooleanExtra("storyflag", false);
		story_lock_flag = getIntent().getBooleanExtra("lockflag", false);
		// lockflag offers Play when the page opens; if storyflag is also set, showStopButton then
		// swaps it for Stop.
		if (story_lock_flag) {
			auto_play.setVisibility(View.VISIBLE);
		}
		showStopButton();
	}

	private void showStopButton() {
		if (story_auto_flag) {
			auto_stop.setVisibility(View.VISIBLE);
			auto_play.setVisibility(View.GONE);
		}
	}

	private void showPlayButton() {
		// Acts only while read-to-me is on, so a tap outside it leaves the buttons as they are;
		// this is why callers clear story_auto_flag only after calling it.
		if (story_auto_flag) {
			story_lock_flag = true;
			auto_play.setVisibility(View.VISIBLE);
			auto_stop.setVisibility(View.GONE);
		}
	}

	private void changeStoryColor() {
		final SpannableString span_Word1 = new SpannableString(
				((TextView) findViewById(R.id.shot_10_text1)).getText());
		final int len1 = span_Word1.length();
		final SpannableString span_Word2 = new SpannableString(
				((TextView) findViewById(R.id.shot_10_text2)).getText());
		final int len2 = span_Word2.length();

		// A zero-length span leaves both texts uncoloured until the first tick.
		span_Word1.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page1.setText(span_Word1);
		span_Word2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 0,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		story_text_page2.setText(span_Word2);

		// Highlight page 1 then page 2; once time_count passes stop_time the second narration
		// starts and the highlight speeds up to 7 characters per tick.
		time = new Timer();
		// The first tick runs at once and later ones every timedelay ms; Timer runs on its own
		// thread, so each tick hands its work to the UI thread.
		time.scheduleAtFixedRate(new TimerTask() {
			// end is the index where the blue stops, and it grows by words characters on each
			// tick.
			int end = 0, words = 5;
			Boolean timer_flag = false, change_page_flag = false, sound_flag = true;
			float time_count = 0, stop_time = 10000;

			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						if (!change_page_flag) {
							// With a first text of 12 characters at 5 per tick, end goes 0, 5, 10,
							// then 15 is clamped to 12: the whole text turns blue and end restarts
							// at 0 for the second text.
							if (end > len1) {
								end = len1;
								change_page_flag = true;
							}
							// Each tick adds a new span on top of the earlier ones, so the widest
							// span is how far the text is blue.
							span_Word1.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
									end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page1.setText(span_Word1);
							end += words;
							if (change_page_flag) {
								end = 0;
							}
						} else {
							if (end > len2) {
								end = len2;
								timer_flag = true;
							}
							span_Word2.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
									end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							story_text_page2.setText(span_Word2);
							end += words;
							// The tick that clamps to the end of the second text is the last one,
							// and it cancels the timer.
							if (timer_flag) {
								timerStop();
							}
						}
						if (sound_flag) {
							// time_count is checked before it grows by 400, so the switch comes on
							// the 27th tick, when the count has reached 10400, about 10.4 s after
							// the pop-up opened.
							if (time_count > stop_time) {
								words = 7;
								sound_flag = false;
								storyTextSound2();
							} else {
								time_count += timedelay;
							}
						}
					}
				});
			}
		}, 0, timedelay);
	}

	// Set Story Book
	private void setTextFont() {
		story_text__layout = getLayoutInflater();
		final Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/himalaya.ttf");
		popup_view = story_text__layout.inflate(R.layout.story_book_text, null);
		story_text_page1 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page1);
		story_text_page2 = (TextView) popup_view
				.findViewById(R.id.tv_story_book_page2);
		story_book_close = (Button) popup_view
				.findViewById(R.id.btnCancel_story);
		story_book_close.setOnClickListener(this);
		// The pop-up copies the texts of the page's two text views and sets the asset font on
		// them.
		story_text_page1.setText(((TextView) findViewById(R.id.shot_10_text1))
				.getText());
		story_text_page2.setText(((TextView) findViewById(R.id.shot_10_text2))
				.getText());
		story_text_page1.setTypeface(font);
		story_text_page2.setTypeface(font);
		// Page 10 has no text picture, so the pop-up holds only the two texts.
		popup_window = new PopupWindow(popup_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Back or a touch outside also closes the pop-up; the highlighting stops with it.
		popup_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timerStop();
			}
		});
	}

	/**
	 * Shows one frame as the view's resting pose.
	 */
	private AnimationDrawable loadFrame(ImageView view, int frame) {
		// Starting and then stopping a one-frame, one-shot animation leaves that frame drawn; the
		// drawable is returned so that onDestroy can clear its callbacks.
		AnimationDrawable show = new AnimationDrawable();
		show.addFrame(getResources().getDrawable(frame), 0);
		show.setOneShot(true);
		view.setBackgroundDrawable(show);
		show.start();
		show.stop();
		return show;
	}

	/**
	 * Plays the frames once on the view, each for the given time.
	 */
	private AnimationDrawable playFrames(ImageView view, int duration, int... frames) {
		AnimationDrawable animation = new AnimationDrawable();
		for (int frame : frames) {
			animation.addFrame(getResources().getDrawable(frame), duration);
		}
		// One-shot, so the last frame stays on screen: each sequence ends on the pose the
		// character then holds.
		animation.setOneShot(true);
		view.setBackgroundDrawable(animation);
		animation.start();
		return animation;
	}

	private void playSound(int sound) {
		// Releases the previous sound first, so the shared player holds one sound at a time;
		// check() is hooked again because the completion listener belongs to each new player.
		obj.releasePlayer();
		obj.mp = MediaPlayer.create(getBaseContext(), sound);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	private void startBackGroundSound() {
		// Plays the page's opening sound and hooks check() to it, which starts the read-to-me
		// chain when the page opened in that mode.
		obj.mp = MediaPlayer.create(getBaseContext(), R.raw.opening_sound_10);
		obj.mp.start();
		obj.isplaying = 1;
		check();
	}

	private void storyTextSound1() {
		playSound(R.raw.shot_10_1);
	}

	private void storyTextSound2() {
		playSound(R.raw.shot_10_2);
	}

	// play Sound
	private void storyPlaySound() {
		playSound(R.raw.play_sound);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Detach drawable callbacks and remove all child views
		unbindDrawables(findViewById(R.id.layout_shot_10));
		System.gc();
		AnimationDrawable[] animations = { animation_cat_show, animation_cat_zoomin,
				animation_cat_zoomout, animation_boy_show, animation_boy_zoomin,
				animation_boy_zoomout, animation_backboy, animation_donkey };
		// Only the animations that were created are non-null; the others are skipped.
		for (AnimationDrawable animation : animations) {
			if (animation != null) {
				memoryRelease(animation);
			}
		}
		this.onLowMemory();
	}

	protected void onPause() {
		super.onPause();
		// Leaving switches read-to-me off even between two of its steps; Play brings it back.
		showPlayButton();
		story_auto_flag = false;
		// Closing the pop-up here also cancels its highlight timer.
		if (popup_flag) {
			timerStop();
			popup_window.dismiss();
			popup_flag = false;
		}
		// After a page turn the player is released outright; otherwise it is only paused.
		if (obj.isplaying == 1) {
			if (nextSlide) {
				obj.mp.release();
				obj.isplaying = 0;
			} else {
				obj.mp.pause();
			}
		}
	}

	private void memoryRelease(AnimationDrawable ad) {
		// Clears the callback of every frame and then of the animation itself, so none of them
		// still points back at a view.
		for (int i = 0; i < ad.getNumberOfFrames(); i++) {
			Drawable frame = ad.getFrame(i);
			frame.setCallback(null);
		}
		ad.setCallback(null);
	}

	private void unbindDrawables(View view) {
		// Works depth-first: the children are unbound before their parent's child list is emptied.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				unbindDrawables(viewGroup.getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		TouchId = v.getId();
		gestureScanner.onTouchEvent(event);
		// Claims every touch, so the gesture detector sees the whole sequence from down to up.
		return true;
	}

	public boolean onDown(MotionEvent e) {
		// Returning true lets the detector go on to report taps and flings for this gesture.
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A swipe that drifts more than 200 px vertically is not a page turn.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe; the first page has no page before it
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Reached when the finger moved left by more than 100 px at over 400 px/s; for
				// example from x 500 to x 350 is 150 px. The current sound is cut before the page
				// is left.
				obj.releasePlayer();
				obj.isplaying = 1;
				nextSlide = true;
				finish();
				Intent intent = new Intent(this, Shot_20.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Both flags go to Shot_20, so read-to-me and the Play button carry over.
				intent.putExtra("storyflag", story_auto_flag);
				intent.putExtra("lockflag", story_lock_flag);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
			Log.d("OnFling", "onFling function run");
		} catch (Exception e) {
			// nothing
		}
		// Returns true even when no page turns, so the fling counts as handled.
		return true;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		switch (TouchId) {
		case R.id.btnStoryShow_10:
			// Every case calls showPlayButton before clearing story_auto_flag, because it acts
			// only while the flag is still set.
			showPlayButton();
			story_auto_flag = false;
			View view = findViewById(R.id.btnStoryShow_10);
			// A tap while the pop-up shows does nothing, so the narration and the highlight are
			// not started twice.
			if (!popup_window.isShowing()) {
				popup_window.setAnimationStyle(R.style.Animationspopup);
				popup_window.showAtLocation(view, Gravity.CENTER_HORIZONTAL
						| Gravity.CLIP_VERTICAL, 0, 15);
				// The narration and the highlight start together and then run independently of
				// each other.
				storyTextSound1();
				changeStoryColor();
				popup_flag = true;
			}
			break;
		case R.id.img_Cat_0:
			showPlayButton();
			story_auto_flag = false;
			catAnimation();
			break;
		case R.id.btnBoy:
			showPlayButton();
			story_auto_flag = false;
			boyAnimation();
			break;
		case R.id.imgBackBoy_10:
			showPlayButton();
			story_auto_flag = false;
			backBoyAnimation();
			break;
		case R.id.imgDonkey_0:
			showPlayButton();
			story_auto_flag = false;
			donkeyAnimation();
			break;
		case R.id.btnSqurial_10:
			showPlayButton();
			story_auto_flag = false;
			playSound(R.raw.squirrel);
			break;
		case R.id.btnAutoPlay_10:
			// showPlayButton runs while the flag may still be off; the flag is then set, and
			// showStopButton shows Stop and hides Play.
			showPlayButton();
			story_auto_flag = true;
			story_lock_flag = false;
			showStopButton();
			// Steps back once, so the step a Stop cut short runs again: Stop during narration two
			// leaves the count at 2, Play sets it to 1, and the end of the play sound then plays
			// narration two again.
			if (animation_count != 0) {
				animation_count--;
			}
			// The end of the play sound restarts the chain at animation_count.
			storyPlaySound();
			break;
		case R.id.btnAutoStop_10:
			showPlayButton();
			story_auto_flag = false;
			story_lock_flag = true;
			// With story_auto_flag off, no completion advances the chain; Play restarts it.
			obj.releasePlayer();
			obj.isplaying = 0;
			break;
		}
		return true;
	}

	/**
	 * Scales the whole page between the two sizes, keeping the end scale.
	 */
	private void zoomLayout(float from, float to) {
		// Pivots on the centre of the page, lasts 1.5 s, and fill-after keeps the 1.3 scale after
		// a zoom-in until a zoom-out returns it to 1.
		ScaleAnimation anim = new ScaleAnimation(from, to, from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(1500);
		anim.setFillAfter(true);
		View_Layout_Shot_10.startAnimation(anim);
	}

	// Cat Animation
	private void catAnimation() {
		// The flag toggles between a zoom-in with the cat's line and a zoom-out back to scale 1,
		// shared by the cat and the boy.
		if (Zoom_Activity_Flag) {
			playSound(R.raw.dialogue_shot_10_cat);
			zoomLayout(1, 1.3f);
			animation_cat_zoomin = playFrames(Image_Cat_View, 300,
					R.drawable.shot_10_cat_1, R.drawable.shot_10_cat_2);
			Zoom_Activity_Flag = false;
			// Outside read-to-me, check() uses this to zoom back out when the cat's line ends.
			cat_automatic_flag = true;
		} else {
			// The zoom-out plays no sound, so in read-to-me step 3 relies on the back boy's sound,
			// started with it, to carry the chain on.
			zoomLayout(1.3f, 1);
			animation_cat_zoomout = playFrames(Image_Cat_View, 300,
					R.drawable.shot_10_cat_1, R.drawable.shot_10_cat_0);
			Zoom_Activity_Flag = true;
			cat_automatic_flag = false;
			boy_automatic_flag = false; // the boy shares the zoom, so his line no longer zooms back in
		}
	}

	// Boy Animation
	private void boyAnimation() {
		if (Zoom_Activity_Flag) {
			playSound(R.raw.dialogue_shot_10_boy);
			zoomLayout(1, 1.3f);
			// 100 ms per frame: four frames in 0.4 s, ending on the boy's fourth pose until he
			// zooms out.
			animation_boy_zoomin = playFrames(Image_Boy_View, 100,
					R.drawable.shot_10_boy_1, R.drawable.shot_10_boy_2,
					R.drawable.shot_10_boy_3, R.drawable.shot_10_boy_4);
			Zoom_Activity_Flag = false;
			boy_automatic_flag = true;
		} else {
			zoomLayout(1.3f, 1);
			animation_boy_zoomout = playFrames(Image_Boy_View, 100,
					R.drawable.shot_10_boy_4, R.drawable.shot_10_boy_0);
			Zoom_Activity_Flag = true;
			boy_automatic_flag = false;
			cat_automatic_flag = false; // nor does the cat's
		}
	}

	private void backBoyAnimation() {
		playSound(R.raw.wave_back_boy);
		// The last frame is the resting pose, so the wave ends back at rest; the donkey's sequence
		// below does the same.
		animation_backboy = playFrames(Image_BackBoy_View, 200,
				R.drawable.shot_10_backboy_1, R.drawable.shot_10_backboy_2,
				R.drawable.shot_10_backboy_3, R.drawable.shot_10_backboy_0);
	}

	private void donkeyAnimation() {
		playSound(R.raw.donkey);
		animation_donkey = playFrames(Image_Donkey_View, 200,
				R.drawable.shot_10_donkey_1, R.drawable.shot_10_donkey_2,
				R.drawable.shot_10_donkey_0);
	}

	private void sendRequest() {
		// The last read-to-me step turns the page as a swipe does, with nextSlide set so that
		// onPause releases the player rather than pausing it.
		obj.releasePlayer();
		obj.isplaying = 1;
		nextSlide = true;
		finish();
		Intent intent = new Intent(this, Shot_20.class);
		intent.putExtra("storyflag", story_auto_flag);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	private void check() {
		// Auto mode runs as a chain across sound completions: 0 and 1 the two narrations, 2 the
		// cat's zoom-in, 3 its zoom-out with the boy at the back waving, 4 the boy's zoom-in, 5 his
		// zoom-out with the donkey, 6 the squirrel and 7 the next page. Outside auto mode, only an
		// open zoom is closed.
		obj.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				obj.isplaying = 0;
				// Closes a tap's open zoom, but only outside read-to-me; the flag set at zoom-in
				// tells which character to zoom back out.
				if (!story_auto_flag && cat_automatic_flag) {
					catAnimation();
				} else if (!story_auto_flag && boy_automatic_flag) {
					boyAnimation();
				}
				// For a page opened in read-to-me: the opening sound ends with the count at 0, so
				// narration one plays and the count becomes 1; its end plays narration two, and so
				// on, each step's sound ending into the next one.
				if (story_auto_flag && animation_count == 0) {
					animation_count++;
					storyTextSound1();
				} else if (story_auto_flag && animation_count == 1) {
					animation_count++;
					storyTextSound2();
				} else if (story_auto_flag && animation_count == 2) {
					animation_count++;
					// A Stop or a tap may have cut a line short and left the scene zoomed; the step
					// starts from the state that it expects, so that its line plays and the chain goes on.
					Zoom_Activity_Flag = true;
					catAnimation();
				} else if (story_auto_flag && animation_count == 3) {
					animation_count++;
					// Forces the zoom-out branch; the back boy's sound carries the chain to step
					// 4.
					Zoom_Activity_Flag = false;
					catAnimation();
					backBoyAnimation();
				} else if (story_auto_flag && animation_count == 4) {
					animation_count++;
					Zoom_Activity_Flag = true;
					boyAnimation();
				} else if (story_auto_flag && animation_count == 5) {
					animation_count++;
					// Zoom_Activity_Flag is still false from step 4's zoom-in, so this zooms the
					// boy out; the donkey's sound carries the chain on.
					boyAnimation();
					donkeyAnimation();
				} else if (story_auto_flag && animation_count == 6) {
					animation_count++;
					playSound(R.raw.squirrel);
				} else if (story_auto_flag && animation_count == 7) {
					animation_count++;
					sendRequest();
				}
			}
		});
	}

	private void timerStop() {
		// Does nothing when no timer runs, so the close button, the dismiss listener and onPause
		// can all call it.
		if (time != null) {
			time.cancel();
			time = null;
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel_story) {
			timerStop();
			obj.releasePlayer();
			obj.isplaying = 0;
			// Dismissing runs the dismiss listener as well, which finds the timer already cleared.
			popup_window.dismiss();
			popup_flag = false;
		}
	}
}
