/*
 * Plays the configured sounds. start builds a new SoundPool and loads each resource, and each
 * sample plays once as soon as its load succeeds. setSounds must come before start; pause
 * auto-pauses the pool and release frees it.
 */
package com.lorrivan.qcw.siji.component;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * 摇一摇的声音: 加载后播放设置的声音 (SoundPool)
 */
public class ShakeSoundPlayer implements SoundPool.OnLoadCompleteListener {

	private final Context context;
	private int[] sounds = new int[0];
	private SoundPool soundPool;

	public ShakeSoundPlayer(Context context) {
		this.context = context;
	}

	public void setSounds(int[] sounds) {
		this.sounds = sounds;
	}

	public void start() {
		// The stream count is the number of sounds but at least 1, so an empty array still builds
		// a valid pool.
		soundPool = new SoundPool.Builder().setMaxStreams(Math.max(1, sounds.length))
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
		soundPool.setOnLoadCompleteListener(this);
		for (int sound : sounds) {
			soundPool.load(context, sound, 1);
		}
	}

	@Override
	public void onLoadComplete(SoundPool pool, int sampleId, int status) {
		// Status 0 is a successful load; a sample that fails to load is never played.
		if (status == 0) {
			pool.play(sampleId, 1f, 1f, 1, 0, 1f);
		}
	}

	public void pause() {
		if (soundPool != null) {
			soundPool.autoPause();
		}
	}

	public void release() {
		if (soundPool != null) {
			soundPool.release();
			// Setting the field to null makes later pause and release calls do nothing until start
			// runs again.
			soundPool = null;
		}
	}
}
