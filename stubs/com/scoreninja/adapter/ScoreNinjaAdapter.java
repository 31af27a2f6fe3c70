/*
 * Stand-in for the ScoreNinja online score board, which is not rebuilt here: it keeps the scores
 * shown to it in memory and lists the best ten, highest first, in a dialog. It starts no activity,
 * so onActivityResult has nothing to take.
 */
package com.scoreninja.adapter;

import java.util.ArrayList;
import java.util.Collections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

public class ScoreNinjaAdapter {

	private final Activity activity;
	private final ArrayList<Integer> scores = new ArrayList<Integer>();

	public ScoreNinjaAdapter(Activity activity, String appId, String privateKey) {
		this.activity = activity;
	}

	public void show(int score) {
		scores.add(score);
		Collections.sort(scores, Collections.reverseOrder());
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < scores.size() && i < 10; i++) {
			list.append(i + 1).append(". ").append(scores.get(i)).append('\n');
		}
		new AlertDialog.Builder(activity).setTitle("Scores").setMessage(list)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
