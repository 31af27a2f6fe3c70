/*
 * SetDisplayMetrics sets both scales from the display's pixel size; for example, 720x1440 gives
 * 2.25 and 3. Until it runs, both stay 1.
 */
package com.solvato.uitabia;

import android.util.DisplayMetrics;

class GFX {

	/* The game draws on a 320x480 virtual screen; these scale it to the display's pixels. */
	public static float ScaleX = 1;
	public static float ScaleY = 1;

	public static void SetDisplayMetrics() {
		DisplayMetrics dm = GameState.AppUita.getResources().getDisplayMetrics();
		ScaleX = dm.widthPixels / 320f;
		ScaleY = dm.heightPixels / 480f;
	}
}
