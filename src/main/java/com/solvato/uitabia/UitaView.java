package com.solvato.uitabia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

class UitaView extends SurfaceView implements SurfaceHolder.Callback {

	private static UitaThread thread;
	private static Handler handler;
	public boolean BackFromPause = false;
	public boolean OC_Flag = false;
	public boolean SIS_Flag = false;
	public static Context ViewContext = null; // SINGLETON!
	float version = Float.parseFloat(Build.VERSION.SDK.trim());
	private Bitmap mBackgroundImage;

	public UitaThread getThread() {
		return thread;
	}

	public UitaView(Context context, AttributeSet attrs) {
		super(context, attrs);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		ViewContext = context;

		// Bound to the thread that builds the view, so messages sent from the game thread are
		// handled on that thread.
		handler = new Handler() {
			private boolean first = true;

			public void handleMessage(Message m) {
				super.handleMessage(m);
				// 999 requests the score screen
				if (m.arg1 == 999) {
					GameState.AppUita.ShowScore(GameState.GameScore);
				}
			}

		};

		thread = new UitaThread(holder, context, new Handler() {});
		thread.start();

		if (SIS_Flag == false) {
			GameState.Log("Initialise TASKMANAGER, SPRITE, AUDIO!!");
			TaskManager.Init(0);
			Audio.Init(context);
			Sprite.InitSprList();
			context.getResources();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyused = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The version comes from the parsed SDK string; only API level 3 and below handle back
			// here, and newer ones pass the key to super.
			if (version <= 3.0) {
				// fallback
				onBackPressed();
				keyused = true;
			}
		}
		return keyused ? true : super.onKeyDown(keyCode, event);
	}

	public boolean onBackPressed() {
		GameState.BackPressed = true;
		GameState.Log("BACK PRESSED");
		return true;
	}

	/** Standard override to get key-release events. */
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return thread.doKeyUp(keyCode, msg);
	}

	/*
	 * Callback invoked when the window containing the view changes focus
	 * status.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	public void setTextView(TextView textView) {
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		thread.setSurfaceSize(width, height);
	}

	/* Callback invoked when the Surface has been created and is ready to be used. */
	public void surfaceCreated(SurfaceHolder holder) {
		GameState.Log("surfaceCreated");
		GameState.Log("Previously paused:" + BackFromPause);
		GameState.Log("OC_Flag:" + OC_Flag);

		boolean nt = false;

		// The first surface after onCreate starts the loop only if the view was not stopped
		// before; later surfaces always start it.
		if (OC_Flag == true) {
			OC_Flag = false;
			if (BackFromPause == false) {
				nt = true;
			}
		} else {
			nt = true;
		}

		if (nt == true) {

			// A Java Thread cannot be started twice, so a finished thread is replaced with a new
			// one before start().
			if (thread.getState() == Thread.State.TERMINATED) {
				thread = new UitaThread(holder, getContext(), new Handler());
			}
			thread.mLastTime = System.currentTimeMillis() + 100;
			thread.setRunning(true);
			thread.start();
		}

	}

	/* Callback invoked when the Surface has been destroyed and must no longer be touched. */
	/* WARNING: after this method returns, the Surface/Canvas must never be touched again! */
	public void surfaceDestroyed(SurfaceHolder holder) {
		GameState.Log("surfaceDestroy() called");
		boolean retry = true;
		thread.setRunning(false);
		// Keeps joining until it succeeds, so this method returns only after the run loop has
		// stopped touching the canvas.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

	class UitaThread extends Thread {

		private final int shots = 0;
		/* Handle to the surface manager object we interact with */
		private SurfaceHolder mSurfaceHolder;
		private Context mContext;
		public boolean mRun = false;

		private long mLastTime = System.currentTimeMillis();
		private int mMode;

		public UitaThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) {
			mSurfaceHolder = surfaceHolder;
			mContext = context;
		}

		public void doStart() {
			synchronized (mSurfaceHolder) {
				mLastTime = System.currentTimeMillis() + 100;
			}
		}

		@Override
		public void run() {
			while (mRun) {
				Canvas c = null;
				try {
					c = mSurfaceHolder.lockCanvas(null);
					// Input is updated and the sprite list reset before TaskManager.Update, and
					// the list is rendered after it, all within one frame.
					synchronized (mSurfaceHolder) {
						Sprite.SetScreenScale(c);
						updatePhysics(1);

						UitaBIA.UpdateInput();

						Sprite.ResetSprList();

						TaskManager.Update(c);

						/* Render Stuff! */
						Sprite.RenderSpriteList();

						Sprite.RestoreScreenScale(c);

					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		private void doDraw(Canvas canvas) {
		}

		public void setRunning(boolean b) {
			mRun = b;
		}

		public void setSurfaceSize(int width, int height) {
		}

		public void unpause() {
			// Move the real time clock up to now
			synchronized (mSurfaceHolder) {
				mLastTime = System.currentTimeMillis() + 100;
			}
		}

		boolean doKeyDown(int keyCode, KeyEvent msg) {
			boolean keyused = false;
			synchronized (mSurfaceHolder) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					GameState.BackPressed = true;
					keyused = true;
				} // BACK KEY
			}

			return keyused;

		}

		boolean doKeyUp(int keyCode, KeyEvent msg) {
			boolean keyused = false;
			synchronized (mSurfaceHolder) {
				// Clears the flag that onBackPressed or doKeyDown set when the back key went down.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					GameState.BackPressed = false;
					keyused = true;
				} // BACK KEY
			}

			return keyused;

		}

		private void updatePhysics(int savelast) {
			long now = System.currentTimeMillis();

			// Do nothing if mLastTime is in the future.
			// This allows the game-start to delay the start of the physics
			// by 100ms or whatever.
			if (mLastTime > now) {
				Sprite.interUpdate = 0;
				return;
			}

			long v = (now - mLastTime);

			mLastTime = now;

			// 256 means exactly one standard 30 fps frame (about 33.3 ms); for example 50 ms
			// elapsed gives 256 * 50 / 33.3 = 384.
			Sprite.interUpdate = (int) ((256 * v) / (UitaView.STANDARD_MILLISECONDS_PER_FRAME));

			// 500 is about 65 ms of elapsed time; longer stalls are clamped so sprites do not jump
			// across the screen.
			if (Sprite.interUpdate > 500) {
				GameState.Log("Hit Max update");
				Sprite.interUpdate = 500;
			}

			Gen.UpdateGenCt();
		}
	}

	public static final float DESIRED_FRAMES_PER_SECOND = 30;
	public static final float STANDARD_MILLISECONDS_PER_FRAME = 1000 / DESIRED_FRAMES_PER_SECOND;

	public static void Scores() {
		Message m = new Message();
		// 999 is the only arg1 the view's handler acts on; it shows GameState.GameScore.
		m.arg1 = 999;
		handler.sendMessage(m);
	}
}
