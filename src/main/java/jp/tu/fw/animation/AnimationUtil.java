/*
 * Builds ready-configured view animations: fades, fades and scales that reverse on each repeat,
 * and a full turn about the view's centre. Each call returns a new Animation that the caller still
 * has to start on a view.
 */
package jp.tu.fw.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

//--------------------------------------------------------------
// よく使うアニメーションの生成
//--------------------------------------------------------------
public class AnimationUtil {

	// 点滅：fromからtoへ、折り返しながらrepeat回繰り返す
	public static Animation getSwitchLight(float from, float to, long duration, int repeat) {
		Animation anime = getAlpha(from, to, duration);
		// With REVERSE, repeat counts extra passes: repeat 3 plays four passes, from, to, from,
		// to, from, and finishes at from.
		anime.setRepeatCount(repeat);
		anime.setRepeatMode(Animation.REVERSE);
		return anime;
	}

	public static Animation getAlpha(float from, float to, long duration) {
		Animation anime = new AlphaAnimation(from, to);
		anime.setDuration(duration);
		return anime;
	}

	// 伸縮：中心はビューに対する割合、折り返しながらrepeat回繰り返す
	public static Animation getScaleUpDown(float fromX, float toX, float fromY, float toY,
			float pivotX, float pivotY, long duration, int repeat) {
		Animation anime = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		anime.setDuration(duration);
		anime.setRepeatCount(repeat);
		anime.setRepeatMode(Animation.REVERSE);
		return anime;
	}

	// 中心で1回転、repeat -1で無限
	public static Animation getRotation(long duration, int repeat) {
		Animation anime = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anime.setDuration(duration);
		// Without a reverse mode, each repeat starts again at 0 degrees.
		anime.setRepeatCount(repeat);
		return anime;
	}
}
