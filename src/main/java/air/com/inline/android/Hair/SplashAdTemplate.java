/*
 * Inflates the splash ad layout once in the constructor, without a parent view, and exposes both
 * the root view for display and the inner splash_container group that holds the ad.
 */
package air.com.inline.android.Hair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

//--------------------------------------------------------------
// スプラッシュ広告の画面：ゲームのスプラッシュ画像と広告の入れ物
//--------------------------------------------------------------
public class SplashAdTemplate {
	private final View view;

	public SplashAdTemplate(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.splash_ad, null);
	}

	public View getView() {
		return view;
	}

	public ViewGroup getAdContainer() {
		return (ViewGroup) view.findViewById(R.id.splash_container);
	}
}
