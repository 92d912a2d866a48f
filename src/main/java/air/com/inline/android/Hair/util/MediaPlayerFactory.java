/*
 * Wraps one looping MediaPlayer chosen by track number 0 or 1; create must come before play, and
 * release frees the player and clears the field so a later create starts fresh.
 */
package air.com.inline.android.Hair.util;

import air.com.inline.android.Hair.R;

import android.content.Context;
import android.media.MediaPlayer;

//--------------------------------------------------------------
// BGM（0:通常、1:ガチャ）をくり返し再生
// MediaPlayer.createは失敗するとnullを返すので、その時は鳴らしません
//--------------------------------------------------------------
public class MediaPlayerFactory {
	private static final int[] MUSIC = {R.raw.bgm0, R.raw.bgm1};

	private final Context ctx;
	private MediaPlayer mp = null;

	public MediaPlayerFactory(Context ctx) {
		this.ctx = ctx;
	}

	public void create(int no) {
		// Call release before calling create again, because this line overwrites the field.
		mp = MediaPlayer.create(ctx, MUSIC[no]);
		if (mp != null) mp.setLooping(true);
	}

	public void play() {
		if (mp != null) mp.start();
	}

	public void release() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}
}
