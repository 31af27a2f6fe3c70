/*
 * Builds each frame as a list. Game logic adds images and texts at virtual positions, and
 * RenderSpriteList then fills the canvas black and draws them in the order they were added, so
 * later entries cover earlier ones. InitSprList must run first, to decode the bitmaps and set up
 * the text paint. SetScreenScale and RestoreScreenScale save and restore the canvas's scale around
 * the drawing, and ResetSprList empties the list between frames.
 */
package com.solvato.uitabia;

import java.util.ArrayList;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** One entry of the frame's sprite list: an image or a text at a virtual position. */
class Sprite {

	/* Time since the last frame: 256 is one 30 fps frame. */
	public static int interUpdate = 0;

	/**
	 * These are indexes into ImageIds and Images, so their values must match the order of
	 * ImageIds.
	 */
	public static final int STRIPE = 0, TARGET = 1, PLAY = 2, ON = 3, OFF = 4;
	private static final int[] ImageIds = { R.drawable.stripe, R.drawable.target, R.drawable.play,
			R.drawable.on, R.drawable.off };
	private static Bitmap[] Images;
	private static final ArrayList<Sprite> SprList = new ArrayList<Sprite>();
	private static final Paint TextPaint = new Paint();
	private static Canvas Screen;

	private Bitmap image;
	private String text;
	private float x, y;

	public static void InitSprList() {
		Resources res = UitaView.ViewContext.getResources();
		Images = new Bitmap[ImageIds.length];
		for (int i = 0; i < ImageIds.length; i++) {
			Images[i] = BitmapFactory.decodeResource(res, ImageIds[i]);
		}
		TextPaint.setColor(Color.WHITE);
		TextPaint.setTextSize(20);
		TextPaint.setTextAlign(Paint.Align.CENTER);
		TextPaint.setAntiAlias(true);
	}

	/* A null canvas (none to be had this frame) draws nothing. */
	public static void SetScreenScale(Canvas c) {
		Screen = c;
		if (c != null) {
			c.save();
			c.scale(GFX.ScaleX, GFX.ScaleY);
		}
	}

	public static void RestoreScreenScale(Canvas c) {
		if (c != null) {
			c.restore();
		}
	}

	public static void ResetSprList() {
		SprList.clear();
	}

	public static void AddImage(int image, float x, float y) {
		// An index outside 0..4 throws ArrayIndexOutOfBoundsException, and Images is null until
		// InitSprList has run.
		Add(Images[image], null, x, y);
	}

	/* The text is centred on x, with its baseline at y. */
	public static void AddText(String text, float x, float y) {
		Add(null, text, x, y);
	}

	private static void Add(Bitmap image, String text, float x, float y) {
		Sprite s = new Sprite();
		s.image = image;
		s.text = text;
		s.x = x;
		s.y = y;
		SprList.add(s);
	}

	public static void RenderSpriteList() {
		if (Screen == null) {
			return;
		}
		Screen.drawColor(Color.BLACK);
		for (Sprite s : SprList) {
			if (s.image != null) {
				// With a null paint the bitmap is drawn at its own pixel size, and the scale on
				// the canvas then stretches it to the display.
				Screen.drawBitmap(s.image, s.x, s.y, null);
			} else {
				Screen.drawText(s.text, s.x, s.y, TextPaint);
			}
		}
	}
}
