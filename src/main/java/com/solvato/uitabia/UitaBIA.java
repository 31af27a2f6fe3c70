/*
 * Hosts the game's drawing view and connects it to Android's activity lifecycle, touch input,
 * background music and the vibrator. Touch events write into static fields, and once per frame the
 * game loop reads them through UpdateInput and the getters. GameState holds the sound, haptic and
 * score flags that this class reads and changes. Those flags are saved to prefs on pause, save and
 * destroy, and loaded again on create, restore and resume. Scores are shown through the ScoreNinja
 * adapter.
 */
package com.solvato.uitabia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.scoreninja.adapter.ScoreNinjaAdapter;

public class UitaBIA extends Activity implements View.OnTouchListener {

	private static Vibrator Vibe;
	public static int BG_YOffset = 0;
	public static final String AppID = "YOUR_SCORENINJA_APP_ID";
	public static final String PrivateKey = "YOUR_SCORENINJA_PRIVATE_KEY";
	public static final String UitaFullPrefs = "uitabiaprefs";
	public ScoreNinjaAdapter scoreNinjaAdapter;

	private UitaView.UitaThread mUitaThread;
	private UitaView mUitaView;
	/**
	 * Starts at -100, left of the screen's x origin, until the first touch sets it.
	 */
	public static int TouchX = -100;
	public static int TouchY;
	/**
	 * 1 while a finger is down and 0 otherwise; TouchedDebounce is 1 only in the frame where
	 * Touched changed from 0 to 1.
	 */
	public static int Touched = 0;
	public static int TouchedDebounce = 0;
	public static int Touched_old = 0;
	/**
	 * Scroll position that cycles through 0..29.
	 */
	private static int BG_YOffset_Pos = 0;
	public float fUpdate;

	private static int genct = 0;

	public static float pitch, roll, yaw;

	public static int __CHEAT__=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		GameState.Log("OnCreate >> setContentView init");
		setContentView(R.layout.uitabia_layout);
		GameState.Log("OnCreate >> setContentView done");

		mUitaView = findViewById(R.id.uitabia);
		mUitaThread = mUitaView.getThread();

		/* CREATE SCORE NINJA INSTANCE */
		scoreNinjaAdapter = new ScoreNinjaAdapter(this, AppID, PrivateKey);
		/* CREATE SCORE NINJA INSTANCE */

		GameState.AppUita = this;

		GFX.SetDisplayMetrics();

		// Tells the view whether the activity is being rebuilt from saved state.
		if (savedInstanceState == null) {
			GameState.Log(">>>>                            SIS NULL");
			mUitaView.SIS_Flag = false;
		} else {
			GameState.Log(">>>>                            SIS NON-NULL");
			mUitaView.SIS_Flag = true;
		}

		GameState.GetPrefs(this);

		mUitaView.OC_Flag = true;

		Vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// A view already marked as back from a pause, together with saved state, makes the
		// activity finish at once.
		if (mUitaView.BackFromPause == true) {
			if (mUitaView.SIS_Flag == true) {
				UitaBIA.this.finish();
			}
		}

		mUitaView.setOnTouchListener(this);

		// Volume is 0 rather than a stopped player when sound is off, so ToggleSound only has to
		// change the volume.
		mp = MediaPlayer.create(this, R.raw.biomid2);
		mp.setVolume(GameState.SoundOn ? 0.1f : 0.0f, GameState.SoundOn ? 0.1f : 0.0f);
		mp.setLooping(true);
		mp.start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GameState.Log("OnActivityResult called");

		super.onActivityResult(requestCode, resultCode, data);

		scoreNinjaAdapter.onActivityResult(requestCode, resultCode, data);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		GameState.SetPrefs(this);
	}

	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		GameState.GetPrefs(this);
	}

	private static MediaPlayer mp;

	public static void ToggleSound() {
		if (GameState.SoundOn == true) {
			GameState.SoundOn = false;
			mp.setVolume(0.0f, 0.0f);
		} else {
			GameState.SoundOn = true;
			mp.setVolume(0.1f, 0.1f);
		}
	}

	public static void ToggleVibrate() {
		if (GameState.HapticOn == true) {
			GameState.HapticOn = false;
		} else {
			GameState.HapticOn = true;
			// Only switching haptics on gives a 100 ms buzz, since vibrate checks HapticOn after
			// it has been set.
			vibrate(100);
		}
	}

	public void EndApp() {
		this.finish();
	}

	public boolean onTouch(View v, MotionEvent event) {

		// MotionEvent reports input details from the touch screen
		// and other input controls.

		switch (event.getAction()) {

		// DOWN records the position and the press, UP clears only the press so the last position
		// stays, and MOVE updates the position alone.
		case MotionEvent.ACTION_DOWN:
			TouchX = (int) event.getX();
			TouchY = (int) event.getY();
			Touched = 1;
			GameState.Log("pressed screen at " + TouchX + "," + TouchY);
			break;

		case MotionEvent.ACTION_UP:
			Touched = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			TouchX = (int) event.getX();
			TouchY = (int) event.getY();
			break;

		}

		/* let CPU breathe ... */
		try {
			// Every touch event holds the UI thread about 16 ms before it returns.
			Thread.sleep(16);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Returning true consumes the event, so the following MOVE and UP events keep arriving.
		return true;
	}

	public static void UpdateInput() {
		// Press example: old=0, now=1 gives ~0 & 1 = 1. The next frame has old=1, so ~1 & 1 = 0.
		// Must run once per frame before the game logic reads input.
		TouchedDebounce = (~Touched_old) & Touched;
		Touched_old = Touched;
	}

	public static int GetPressed() {
		return Touched;
	}

	public static int GetPressedDebounce() {
		return TouchedDebounce;
	}

	public static int GetX() {
		return TouchX;
	}

	public static int GetY() {
		return TouchY;
	}

	public static void UpdateBG_YOffset() {
		// The position moves once every third call (genct 1, 2, 3 then reset), so a full cycle of
		// 30 positions takes 90 calls.
		genct++;
		if (genct > 2) {
			genct = 0;
			BG_YOffset_Pos++;
			if (BG_YOffset_Pos >= 30) {
				BG_YOffset_Pos = 0;
			}
		}
	}

	public static int GetBG_YOffset() {
		return BG_YOffset_Pos;
	}

	public static void vibrate() {
		vibrate(30);
	}

	/**
	 * Does nothing when haptics are off; Vibe is set in onCreate.
	 */
	public static void vibrate(long m) {
		if (GameState.HapticOn == true) {
			Vibe.vibrate(m);
		}
	}

	protected void onStart() {
		GameState.Log(">>>> onStart() called");
		super.onStart();
	}

	protected void onRestart() {
		GameState.Log(">>>> onRestart() called");
		super.onRestart();
		// Restarts the music that onStop paused.
		mp.start();
	}

	protected void onResume() {
		GameState.Log(">>>> onResume() called");

		super.onResume();
		GameState.GetPrefs(this);

		// Counts down one per resume and stays at 0; onStop resets it to 0.
		if (GameState.hs_flag > 0) {
			GameState.hs_flag--;
		}

	}

	protected void onPause() {
		GameState.Log(">>>> onPause() called");

		super.onPause();
		GameState.SetPrefs(this);
		Audio.stopAllSound();

		mp.pause();
	}

	protected void onStop() {
		GameState.Log(">>>> onStop() called");

		super.onStop();
		// Ends the render loop; BackFromPause tells surfaceCreated whether to start a new thread.
		mUitaView.getThread().setRunning(false);

		mUitaView.BackFromPause = true;

		mp.pause();

		GameState.hs_flag = 0;
	}

	protected void onDestroy() {
		GameState.Log(">>>> onDestroy() called");
		super.onDestroy();
		GameState.SetPrefs(this);
		// Releases the music player and the sound pool; neither can be used after this.
		mp.release();
		Audio.Pool.release();
	}

	/**
	 * Reached through the view's handler when a message with arg1 999 arrives.
	 */
	public void ShowScore(int score) {
		scoreNinjaAdapter.show(score);
	}

}
