/*
 * Plays the hit effect through a SoundPool with room for one stream. Init must run before the
 * other two methods, which use Pool. PlayHit keeps the stream id it gets, so stopAllSound can stop
 * exactly that stream.
 */
package com.solvato.uitabia;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

class Audio {

	/* One stream: a new effect takes over the one playing, so stopping the last stops them all. */
	public static SoundPool Pool;
	private static int HitSound;
	private static int Stream;

	public static void Init(Context context) {
		Pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// SoundPool.load works in the background, so a PlayHit that comes before loading finishes
		// plays nothing.
		HitSound = Pool.load(context, R.raw.hit, 1);
	}

	public static void PlayHit() {
		if (GameState.SoundOn == true) {
			Stream = Pool.play(HitSound, 1, 1, 0, 0, 1);
		}
	}

	public static void stopAllSound() {
		Pool.stop(Stream);
	}
}
