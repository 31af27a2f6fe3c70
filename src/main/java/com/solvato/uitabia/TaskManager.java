/*
 * Each frame, Update scrolls the background and adds its stripes, then runs the current task,
 * which adds its own sprites and reads the touch state from UitaBIA. The title turns presses on
 * its buttons into a new round or a switched setting, and ends the app on back. A round drops
 * targets and scores the ones pressed, and a target that reaches the bottom returns the game to
 * the title.
 */
package com.solvato.uitabia;

import java.util.ArrayList;
import java.util.Random;

import android.graphics.Canvas;
import android.graphics.PointF;

/** Runs the game's tasks: 0 the title menu, 1 a round of play. All positions are virtual (320x480). */
class TaskManager {

	public static int Task = 0;
	public static final ArrayList<PointF> Targets = new ArrayList<PointF>();
	private static final Random Rand = new Random();
	private static int NextGen = 0;

	public static void Init(int task) {
		GameState.Log("Task " + task);
		Task = task;
		Targets.clear();
	}

	public static void Update(Canvas c) {
		UitaBIA.UpdateBG_YOffset();
		// Starting 30 above the offset keeps the top covered; an offset of 12 draws stripes at
		// -18, 12, 42 and so on up to 462.
		for (int y = UitaBIA.GetBG_YOffset() - 30; y < 480; y += 30) {
			Sprite.AddImage(Sprite.STRIPE, 0, y);
		}
		if (Task == 0) {
			Title();
		} else {
			Play();
		}
	}

	private static void Title() {
		if (Button(Sprite.PLAY, "PLAY", 160)) {
			GameState.GameScore = 0;
			Init(1);
		}
		if (Button(GameState.SoundOn ? Sprite.ON : Sprite.OFF, "SOUND", 240)) {
			UitaBIA.ToggleSound();
		}
		if (Button(GameState.HapticOn ? Sprite.ON : Sprite.OFF, "VIBRATE", 320)) {
			UitaBIA.ToggleVibrate();
		}
		if (GameState.BackPressed == true) {
			GameState.AppUita.EndApp();
		}
	}

	/* A 160x48 button, centred across the screen at y; true on the frame a press lands on it. */
	private static boolean Button(int image, String word, float y) {
		Sprite.AddImage(image, 80, y);
		Sprite.AddText(word, 160, y + 31);
		return Pressed(80, y, 160, 48);
	}

	private static boolean Pressed(float x, float y, float w, float h) {
		float px = UitaBIA.GetX() / GFX.ScaleX;
		float py = UitaBIA.GetY() / GFX.ScaleY;
		// Touch comes in display pixels, so it is divided by the scale before it is compared with
		// virtual rectangles. Right and bottom edges are excluded, so the PLAY button at y 160
		// takes y 160..207.
		return UitaBIA.GetPressedDebounce() == 1 && px >= x && px < x + w && py >= y && py < y + h;
	}

	/* Targets are 40x40; one falls 4 pixels a 30 fps frame, and 1 more for each 50 points. */
	private static void Play() {
		if (Gen.GenCt >= NextGen) {
			// x runs from 0 to 279, so a target's 40-pixel width always ends inside the 320-wide
			// screen.
			NextGen = Gen.GenCt + 45;
			Targets.add(new PointF(Rand.nextInt(280), -40));
		}
		// Going backwards lets remove(i) drop a target without skipping the next one.
		for (int i = Targets.size() - 1; i >= 0; i--) {
			PointF t = Targets.get(i);
			// At 120 points, with interUpdate 256, a target falls 4 + 120/50 = 6 pixels.
			t.y += (4 + GameState.GameScore / 50) * Sprite.interUpdate / 256f;
			if (Pressed(t.x, t.y, 40, 40)) {
				Targets.remove(i);
				GameState.GameScore += 10;
				UitaBIA.vibrate();
				Audio.PlayHit();
			} else if (t.y + 40 >= 480) {
				UitaView.Scores();
				// The return is needed because Init has just cleared Targets, so the loop's index
				// no longer points into the list.
				Init(0);
				return;
			} else {
				Sprite.AddImage(Sprite.TARGET, t.x, t.y);
			}
		}
		Sprite.AddText("SCORE " + GameState.GameScore, 160, 30);
	}
}
