/*
 * Runs the real activity under Robolectric. Build tells the shadow media player about the music
 * resource and sets up the activity. Launch makes a bitmap the size of the display, puts it behind
 * a proxy SurfaceHolder and passes that holder to the view, so the game thread draws into the
 * bitmap. Controller and Holder stay static, so tests can pause, recreate or restart the same
 * activity and start the surface again. Tap, Stop and Music let tests press the screen, end the
 * thread and read the activity's private static player.
 */
package com.solvato.uitabia;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The start: runs UitaBIA under Robolectric, which plays the host and its screen, for two
 * seconds and writes what the screen shows to target/screen.png. The tests use its host's part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	static Bitmap Screen;
	static SurfaceHolder Holder;
	static ActivityController<UitaBIA> Controller;

	/* The media the music needs, then the activity, created, started and resumed. */
	static ActivityController<UitaBIA> Build() {
		// The MediaInfo gives this resource a 1000 ms duration and no delay in preparing, so the
		// shadow player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.solvato.uitabia/"
				+ R.raw.biomid2), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Controller = Robolectric.buildActivity(UitaBIA.class).setup();
	}

	/* A screen the size of the display, whose lockCanvas waits for the next frame as a device's does. */
	static UitaBIA Launch() {
		UitaBIA a = Build().get();
		Screen = Bitmap.createBitmap(a.getResources().getDisplayMetrics().widthPixels,
				a.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(Screen);
		Holder = (SurfaceHolder) Proxy.newProxyInstance(Start.class.getClassLoader(),
				new Class[] { SurfaceHolder.class }, (p, m, args) -> {
					if (m.getName().equals("lockCanvas")) {
						// The 16 ms sleep holds the game loop to about 60 frames a second, where
						// it would otherwise spin.
						Thread.sleep(16);
						return canvas;
					}
					// Every other holder call, unlockCanvasAndPost among them, does nothing, so
					// the bitmap keeps the last frame drawn on it.
					return null;
				});
		View(a).surfaceCreated(Holder);
		return a;
	}

	static UitaView View(UitaBIA a) {
		return a.findViewById(R.id.uitabia);
	}

	static void Stop(UitaBIA a) {
		View(a).surfaceDestroyed(Holder);
	}

	/* A press and release at a virtual position, each held for some frames. */
	static void Tap(UitaBIA a, float x, float y) throws Exception {
		// The press is scaled to display pixels because the view gets screen coordinates. The 200
		// ms waits let the game thread see the press and then the release over several frames.
		View(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * GFX.ScaleX, y * GFX.ScaleY, 0));
		Thread.sleep(200);
		View(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Thread.sleep(200);
	}

	static MediaPlayer Music() throws Exception {
		// mp is a private static field, so get takes null as its object.
		Field mp = UitaBIA.class.getDeclaredField("mp");
		mp.setAccessible(true);
		return (MediaPlayer) mp.get(null);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		UitaBIA a = Launch();
		Thread.sleep(2000);
		Stop(a);
		// FileOutputStream makes no folders, so target/ must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			Screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
