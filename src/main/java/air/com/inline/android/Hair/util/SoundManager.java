/*
 * Loads all nine effect sounds into one SoundPool at construction and plays them by index 0-8; the
 * pool must not be used after release.
 */
package air.com.inline.android.Hair.util;

import air.com.inline.android.Hair.R;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

//--------------------------------------------------------------
// 効果音（0～8）
//--------------------------------------------------------------
public class SoundManager {
	private static final int[] SOUND = {R.raw.se0, R.raw.se1, R.raw.se2, R.raw.se3, R.raw.se4,
			R.raw.se5, R.raw.se6, R.raw.se7, R.raw.se8};

	private SoundPool soundPool;
	private final int[] soundIds = new int[SOUND.length];

	@SuppressWarnings("deprecation")
	public SoundManager(Context ctx) {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for (int i = 0; i < SOUND.length; i++) {
			// load returns at once and decodes in the background, so loading every sound here
			// gives each one time to be ready before its first play.
			soundIds[i] = soundPool.load(ctx, SOUND[i], 1);
		}
	}

	public void play(int no) {
		soundPool.play(soundIds[no], 1f, 1f, 1, 0, 1f);
	}

	public void release() {
		soundPool.release();
	}
}
