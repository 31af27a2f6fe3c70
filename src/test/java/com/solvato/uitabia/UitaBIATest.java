/*
 * Each test launches or builds the activity through Start and drives it with taps, key calls or
 * lifecycle steps. It then checks static game state, shadow objects or pixels on the screen. The
 * game thread runs on its own and the state is static, so tests stop the thread before they set
 * Targets or the score, and start it again with Restart. Sleeps give the thread frames to act on.
 * After each test, the thread it left running is stopped.
 */
package com.solvato.uitabia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

/** What the game does, through the real activity, view and game thread on Start's screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UitaBIATest {

	/**
	 * These are the colours of the button images the title draws, compared with pixels read back
	 * from the screen.
	 */
	private static final int PLAY = 0xFF1E6B2E, ON = 0xFF2456B3, OFF = 0xFF5A5A5A;
	private UitaBIA a;

	@After
	public void StopThread() {
		if (a != null) {
			// Tests that only call Build leave a null here, because they start no game thread.
			Start.Stop(a);
		}
	}

	/* The screen's colour at a virtual position. */
	private static int Pixel(float x, float y) {
		// Casting to int picks the pixel the virtual point falls in; with a scale of 2.25, x 238
		// gives 535.
		return Start.Screen.getPixel((int) (x * GFX.ScaleX), (int) (y * GFX.ScaleY));
	}

	private void Restart() {
		// Calling surfaceCreated again on the same holder starts a new game thread, which picks up
		// whatever state the test set while the thread was stopped.
		Start.View(a).surfaceCreated(Start.Holder);
	}

	@Test
	public void startShowsTheGameFullScreenLoopsTheMusicAndReleasesItWhenRecreated() throws Exception {
		UitaBIA b = Start.Build().get();
		assertTrue(b.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(UitaView.class, b.findViewById(R.id.uitabia).getClass());
		assertTrue(Start.Music().isPlaying() && Start.Music().isLooping());
		// The music plays at volume 0.1 while sound is on; the tests below see 0 when it is muted.
		assertEquals(0.1f, shadowOf(Start.Music()).getLeftVolume(), 0);
		MediaPlayer first = Start.Music();
		Start.Controller.recreate();
		// recreate destroys the old activity, and its player must reach END before the new
		// activity plays its own.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(Start.Music().isPlaying());
	}

	@Test
	public void theGameThreadDrawsTheTitleScaledToTheScreen() throws Exception {
		a = Start.Launch();
		Thread.sleep(300);
		Start.Stop(a);
		// Far corners of the PLAY and SOUND buttons (80..240 across), where only a scaled frame has them.
		assertEquals(PLAY, Pixel(238, 206));
		assertEquals(ON, Pixel(238, 286));
	}

	@Test
	public void playStartsARoundAndAPressBesideTheButtonsDoesNothing() throws Exception {
		a = Start.Launch();
		GameState.GameScore = 50;
		// x 20 is left of the button's span, 80..239, so the task stays 0.
		Start.Tap(a, 20, 180);
		assertEquals(0, TaskManager.Task);
		Start.Tap(a, 160, 180);
		assertEquals(1, TaskManager.Task);
		// Starting a round sets the 50 placed above back to 0.
		assertEquals(0, GameState.GameScore);
	}

	@Test
	public void soundMutesAndUnmutesTheMusicShowsWhichByColourAndStaysMutedOnALaterStart() throws Exception {
		a = Start.Launch();
		// y 260 falls in the SOUND button's band, 240..287.
		Start.Tap(a, 160, 260);
		assertFalse(GameState.SoundOn);
		assertEquals(0f, shadowOf(Start.Music()).getLeftVolume(), 0);
		Start.Stop(a);
		// The pixel is read after Stop, so the last frame is complete and no longer changing.
		assertEquals(OFF, Pixel(238, 286));
		// A new Build leaves the static SoundOn false, so the new player starts silent.
		Start.Build();
		assertEquals(0f, shadowOf(Start.Music()).getLeftVolume(), 0);
		Restart();
		Start.Tap(a, 160, 260);
		assertTrue(GameState.SoundOn);
		assertEquals(0.1f, shadowOf(Start.Music()).getLeftVolume(), 0);
	}

	@Test
	public void vibrateTurnsVibrationOffAndOn() throws Exception {
		a = Start.Launch();
		Start.Tap(a, 160, 340);
		assertFalse(GameState.HapticOn);
		UitaBIA.vibrate();
		// With vibration off, vibrate asks for nothing, and the shadow reports 0 ms.
		assertEquals(0, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
		Start.Tap(a, 160, 340);
		assertTrue(GameState.HapticOn);
		// Switching vibration back on vibrates for 100 ms.
		assertEquals(100, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void aTapOnATargetScoresTenAndAMissDoesNothing() throws Exception {
		a = Start.Launch();
		Start.Tap(a, 160, 180);
		Start.Tap(a, 20, 450);
		assertEquals(0, GameState.GameScore);
		Start.Stop(a);
		// With the thread stopped, the test can place exactly one target without racing Play.
		TaskManager.Targets.clear();
		// The target covers x 140..179 and y 200..239. It falls only a few pixels during the tap,
		// so the press at 160, 220 still lands on it.
		TaskManager.Targets.add(new PointF(140, 200));
		Restart();
		Start.Tap(a, 160, 220);
		assertEquals(10, GameState.GameScore);
		// After the hit, either no target is left or only a new one, still near the top.
		assertTrue(TaskManager.Targets.isEmpty() || TaskManager.Targets.get(0).y < 100);
		// A hit vibrates for 30 ms.
		assertEquals(30, shadowOf(a.getSystemService(Vibrator.class)).getMilliseconds());
		assertTrue(shadowOf(Audio.Pool).wasResourcePlayed(R.raw.hit));
	}

	@Test
	public void aTargetAtTheBottomEndsTheRoundAndTheBoardShowsTheScore() throws Exception {
		a = Start.Launch();
		Start.Tap(a, 160, 180);
		Start.Stop(a);
		GameState.GameScore = 30;
		// At y 440 the target's bottom is at 480, so the first Play ends the round.
		TaskManager.Targets.add(new PointF(0, 440));
		Restart();
		Thread.sleep(200);
		Start.Stop(a);
		assertEquals(0, TaskManager.Task);
		// Idling the main looper lets the score board appear before the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Scores", board.getTitle());
		assertEquals("1. 30\n", board.getMessage().toString());
	}

	@Test
	public void backOnTheTitleEndsTheAppAndKeyUpClearsIt() throws Exception {
		a = Start.Launch();
		// Back sets the flag that Title reads on its next frame, and Title then ends the app.
		Start.View(a).onBackPressed();
		Thread.sleep(200);
		assertTrue(a.isFinishing());
		Start.View(a).onKeyUp(KeyEvent.KEYCODE_BACK, null);
		assertFalse(GameState.BackPressed);
	}

	@Test
	public void vibrationSettingIsKeptAcrossRuns() {
		Start.Build();
		GameState.HapticOn = false;
		// Pausing saves the preference, and the later Build reads false back over the true set
		// between the two.
		Start.Controller.pause();
		GameState.HapticOn = true;
		Start.Build();
		assertFalse(GameState.HapticOn);
	}

	@Test
	public void stopEndsTheThreadAndRestartResumesMusicAndLoop() throws Exception {
		a = Start.Launch();
		UitaView.UitaThread t = Start.View(a).getThread();
		Start.Controller.pause();
		assertFalse(Start.Music().isPlaying());
		Start.Controller.stop();
		// join waits up to a second for the game thread to end after stop.
		t.join(1000);
		assertFalse(t.isAlive());
		Start.Controller.restart();
		assertTrue(Start.Music().isPlaying());
		Restart();
		assertTrue(Start.View(a).getThread().isAlive());
	}

	@Test
	public void backgroundMovesOnceEveryThirdUpdateAndWrapsAt30() {
		int v = UitaBIA.GetBG_YOffset();
		// Steps until the offset changes, so the 90 updates below start just after a move.
		for (int i = 0; i < 3 && UitaBIA.GetBG_YOffset() == v; i++) {
			UitaBIA.UpdateBG_YOffset();
		}
		v = UitaBIA.GetBG_YOffset();
		for (int i = 1; i <= 90; i++) {
			UitaBIA.UpdateBG_YOffset();
			// Every third update adds one, and the offset wraps at 30; at i 3 it is v+1, and at i
			// 90 it is v again.
			assertEquals((v + i / 3) % 30, UitaBIA.GetBG_YOffset());
		}
	}
}
