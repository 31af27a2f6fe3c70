/*
 * Counts frames; TaskManager.Play compares the count with NextGen to space new targets 45 frames
 * apart.
 */
package com.solvato.uitabia;

class Gen {

	/* Counts the game loop's frames. */
	public static int GenCt = 0;

	public static void UpdateGenCt() {
		GenCt++;
	}
}
