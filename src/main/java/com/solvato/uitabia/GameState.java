/*
 * Holds, as statics, the state the game's classes share: the activity, the score, the sound and
 * vibration switches and a flag for the back key. It also has a log call with one fixed tag, and
 * it saves and reads the vibration switch in the app's private shared preferences.
 */
package com.solvato.uitabia;

import android.content.Context;

class GameState {

	public static UitaBIA AppUita;
	public static int GameScore = 0;
	public static boolean SoundOn = true;
	public static boolean HapticOn = true;
	public static int hs_flag = 0;
	public static boolean BackPressed = false;

	public static void Log(String s) {
		android.util.Log.d("UitaBIA", s);
	}

	/** Only HapticOn is kept; SoundOn starts true each run of the process. */
	public static void GetPrefs(Context context) {
		HapticOn = context.getSharedPreferences(UitaBIA.UitaFullPrefs, Context.MODE_PRIVATE).getBoolean("HapticOn", true);
	}

	public static void SetPrefs(Context context) {
		// commit writes to storage before it returns, so a GetPrefs straight after reads the new
		// value.
		context.getSharedPreferences(UitaBIA.UitaFullPrefs, Context.MODE_PRIVATE).edit().putBoolean("HapticOn", HapticOn).commit();
	}
}
