/*
 * Runs the gacha result screen: it hides the result images, plays a chain of view animations that
 * ends by showing the obtained item and a result dialog, and loads a banner ad into a separate
 * window. The item image and its name image arrive as resource IDs in intent string extras, read
 * in setCommonParamInit and used by both the animation and the dialog. Each animation step's end
 * listener swaps a background and starts the next step, so the sequence only runs forward. The ad
 * view, properties and controller are shared between the SDK listener and the load, show and
 * destroy helpers.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.MediaPlayerFactory;
import air.com.inline.android.Hair.util.SoundManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import jp.tu.fw.animation.AnimationUtil;

/**
 * ガチャ実行画面のクラス
 *
 */
public class GatyaActivity extends BaseActivity {

	/** 取得したアイテムの画像ID */
	private int _imageId;

	/** 取得したアイテムの名前画像ID */
	private int _imageNameId;

	/** サウンドマネージャ */
	private SoundManager sm = null;

	/** MP3プレーヤー */
	private MediaPlayerFactory mpf = null;

	// ★★★広告用変数★★★
	private static final String TAG = "GatyaActivity";
	/**
	 * Overlay added straight to the window manager rather than to the activity layout; each loadAd
	 * call recreates it and destroyAd nulls it.
	 */
	private ViewGroup mBannerView;
	private NGABannerProperties mProperties;
	/**
	 * Set only when the SDK reports a ready ad; showAd and closeAd do nothing while it is null.
	 */
	private NGABannerController mController;
	private ViewManager mWindowManager;
	// ★★★広告用変数★★★

	// コールバック
	NGABannerListener mAdListener = new NGABannerListener() {
		@Override
		public void onRequestAd() {
			Log.d(TAG, "onRequestAd");
		}

		@Override
		public <T extends NGAdController> void onReadyAd(T controller) {
			// Storing the controller before calling showAd is what lets showAd pass its null check
			// and make the banner visible.
			mController = (NGABannerController) controller;
			Log.d(TAG, "onReadyAd");
			showAd(GatyaActivity.this);
		}

		@Override
		public void onShowAd() {
			Log.d(TAG, "onShowAd");
		}

		@Override
		public void onCloseAd() {
			// Clearing the controller first makes the showAd below a no-op; the banner reappears
			// only after the new request from loadAd reaches onReadyAd again.
			mController = null;
			mBannerView.setVisibility(View.GONE);
			Log.d(TAG, "onCloseAd");
			loadAd(GatyaActivity.this);
			showAd(GatyaActivity.this);
		}

		@Override
		public void onErrorAd(int errorCode, String message) {
			Log.d(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
		}

		@Override
		public void onClickAd() {
			Log.d(TAG, "onClickAd");
		}
	};

	@Override
	protected void execCreate(Bundle savedInstanceState) {

		// サウンド関連設定
		sm = new SoundManager(this);
		// No controller exists yet, so this showAd normally does nothing; the banner is shown from
		// onReadyAd once the load completes.
		loadAd(this);
		showAd(this);

		// アニメーション後に表示するイメージを隠しておく
		LinearLayout img1 = (LinearLayout) findViewById(R.id.lnrGatyaImage);
		// The three layouts are blanked with a transparent drawable so that only the animation
		// listeners decide what appears and when.
		img1.setBackgroundResource(R.drawable.toumei);
		LinearLayout img2 = (LinearLayout) findViewById(R.id.lnrKamiImage);
		img2.setBackgroundResource(R.drawable.toumei);
		LinearLayout img3 = (LinearLayout) findViewById(R.id.lnrLightImage);
		img3.setBackgroundResource(R.drawable.toumei);

		// 取得アイテムを隠しておく
		ImageView drugImg = (ImageView) findViewById(R.id.imgGetItem);
		drugImg.setVisibility(View.INVISIBLE);

		// 戻るボタン
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		// The button stays disabled until finalSet ends, so the screen can't be left mid-sequence;
		// that step enables it but does not change its visibility.
		btnBack.setEnabled(false);
		btnBack.setVisibility(View.INVISIBLE);

		// ガチャアニメーション開始
		startAnimation();
	}

	/**
	 * インテントから表示する画像IDを取得する。
	 */
	@Override
	protected void setCommonParamInit(Intent intent) {
		// Both extras must be present as decimal strings; a missing extra yields null, and
		// parseInt then throws NumberFormatException.
		_imageId = Integer.parseInt(intent.getExtras().getString("newDrugImageId"));
		_imageNameId = Integer.parseInt(intent.getExtras().getString("newDrugImageNameId"));
	}

	/**
	 * 画面一時停止時に呼び出される。
	 *
	 */
	@Override
	protected void execPause() {
		if (mpf != null) {
			mpf.release();
		}

		// Requests garbage collection, then blocks for half a second; an interruption of the sleep
		// is swallowed.
		System.gc();
		try {
			Thread.sleep(500);
		} catch (Exception e) {
			// 例外は無視
		}
	}

	/**
	 * ガチャアニメーション 以下のアニメーションを行う。 １．（アニメーションなし） ２．ガチャガチャ ３．魔法陣？ ４．ガショーン（白飛び） ５．カミ飛び ６．光り ７．フェード表示
	 */
	private void startAnimation() {
		// 表示する画像を指定
		ImageView drugImg = (ImageView) findViewById(R.id.imgGetItem);
		// The item image is set up front while the view is still invisible, so it is ready when
		// the kami step makes it visible.
		drugImg.setImageResource(_imageId);

		// アニメーション効果：画像の表示、背景透明
		final AnimationSet finalSet = new AnimationSet(true);
		// Steps are built in reverse order because each listener refers to the next step's final
		// local, which Java requires to be declared before the anonymous class uses it. This last
		// step ends the chain by opening dialog 2 and enabling the back button.
		finalSet.addAnimation(AnimationUtil.getAlpha(1, 1, 3000));
		finalSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// ダイアログ表示
				showDialog(2);
				// 戻るボタンを有効化
				Button btnBack = (Button) findViewById(R.id.btnBack);
				btnBack.setEnabled(true);
			}
		});

		// ２．ガチャガチャ
		// 画像のフェード
		final AnimationSet fadeOutSet = new AnimationSet(true);
		// When this fade on lnrGatyaImage ends, that layout is blanked and runs finalSet, while
		// lnrLightImage gets the en drawable and a rotation from AnimationUtil.getRotation.
		fadeOutSet.addAnimation(AnimationUtil.getAlpha(1, 0, 330));
		fadeOutSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// イメージを透明にする
				LinearLayout img1 = (LinearLayout) findViewById(R.id.lnrGatyaImage);
				img1.setBackgroundResource(R.drawable.toumei);
				// 最終アニメーション開始
				img1.startAnimation(finalSet);

				// 魔法陣表示
				LinearLayout img3 = (LinearLayout) findViewById(R.id.lnrLightImage);
				img3.setBackgroundResource(R.drawable.en);

				AnimationSet animSet = new AnimationSet(true);
				animSet.addAnimation(AnimationUtil.getRotation(5000, -1));
				img3.startAnimation(animSet);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// カミ飛び
		final AnimationSet kamiSet = new AnimationSet(true);
		// At the end of this step the kami layout gets its image, the item becomes visible, and
		// lnrGatyaImage switches to light2 and starts fadeOutSet.
		kamiSet.addAnimation(AnimationUtil.getAlpha(1, 1, 165));
		kamiSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// カミの画像を設定
				LinearLayout imgKami = (LinearLayout) findViewById(R.id.lnrKamiImage);
				imgKami.setBackgroundResource(R.drawable.kami);
				// ドラッグの画像を表示
				ImageView drugImg = (ImageView) findViewById(R.id.imgGetItem);
				drugImg.setVisibility(View.VISIBLE);

				// 光り変更
				LinearLayout img1 = (LinearLayout) findViewById(R.id.lnrGatyaImage);
				img1.setBackgroundResource(R.drawable.light2);
				// 画像のフェードアウトを開始
				img1.startAnimation(fadeOutSet);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// 光り（ガショーン）
		final AnimationSet lightUpSet = new AnimationSet(true);
		// Order so far: po1 with startSet, po2 with toumeiSet, blank with lightDownSet, light1
		// with this step, then light2 with kamiSet.
		lightUpSet.addAnimation(AnimationUtil.getAlpha(0, 1, 165));
		lightUpSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// 背景を光りへ変更
				LinearLayout img1 = (LinearLayout) findViewById(R.id.lnrGatyaImage);
				img1.setBackgroundResource(R.drawable.light2);
				// カミ飛びアニメーション開始
				img1.startAnimation(kamiSet);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// 点滅
		// 光りを消した状態を保持
		final AnimationSet lightDownSet = new AnimationSet(true);
		// Equal start and end values of 0 keep the blanked layout hidden for this step, which acts
		// as a pause before the light flashes in.
		lightDownSet.addAnimation(AnimationUtil.getAlpha(0, 0, 132));
		lightDownSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// 光り１にして光らす
				LinearLayout img1 = (LinearLayout) findViewById(R.id.lnrGatyaImage);
				img1.setBackgroundResource(R.drawable.light1);
				img1.startAnimation(lightUpSet);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// 背景を透明にするアニメーションを設定
		final AnimationSet toumeiSet = new AnimationSet(true);
		toumeiSet.addAnimation(AnimationUtil.getAlpha(1, 1, 66));
		toumeiSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				LinearLayout img1 = (LinearLayout) findViewById(R.id.lnrGatyaImage);
				img1.setBackgroundResource(R.drawable.toumei);
				img1.startAnimation(lightDownSet);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// ０．（アニメーションなし）
		// ＃＃＃＃＃＃＃＃＃＃
		// 次のアニメーションを設定
		final AnimationSet startSet = new AnimationSet(true);
		// The first step plays over po1, which is set below; when it ends, the layout switches to
		// po2 and starts toumeiSet.
		startSet.addAnimation(AnimationUtil.getAlpha(1, 1, 1*166));
		startSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// 画像２へ切り替えて次のアニメーションを実行
				LinearLayout img1 = (LinearLayout) findViewById(R.id.lnrGatyaImage);
				img1.setBackgroundResource(R.drawable.po2);
				img1.startAnimation(toumeiSet);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// ＃＃＃＃＃＃＃＃＃＃

		// 画像１
		LinearLayout img1 = (LinearLayout) findViewById(R.id.lnrGatyaImage);
		img1.setBackgroundResource(R.drawable.po1);

		// GETアイテム選択アニメーション
		img1.setAnimation(startSet);
	}

	/**
	 * 画面の任意のボタン操作で呼ばれるメソッド
	 *
	 * @param view
	 */
	@Override
	protected void execClick(View view) {
		// Only the back button is handled; it plays sound 0 and closes with -1, the same code the
		// dialog uses for any item other than i2.
		if (view.getId() == R.id.btnBack) {
			sm.play(0);
			closeActivity(-1,false);
		}
	}

	/**
	 * ダイアログ生成時に呼び出される。
	 *
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
			// Dialog 2 is the result dialog opened when finalSet ends; it shows the item and name
			// images taken from the intent.
			case 2:
				dialog = new Dialog(this, R.style.Theme_CustomDialog);
				dialog.setContentView(R.layout.dlg_getdrug);

				Button btnDlgOk = (Button) dialog.findViewById(R.id.btnDlgGet);
				btnDlgOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						sm.play(0);
						dismissDialog(2);
						//画像IDによって返り値を変更
						if(_imageId == R.drawable.i2){
							closeActivity(1, R.layout.main,false);
						}
						else{
							closeActivity(-1, R.layout.main,false);
						}
					}
				});

				ImageView iv = (ImageView) dialog.findViewById(R.id.imgDrug);
				iv.setImageResource(_imageId);
				ImageView iv2 = (ImageView) dialog.findViewById(R.id.imgDrugName);
				iv2.setImageResource(_imageNameId);

				break;

			// Any other ID gets a plain dialog with only a title; this class only ever requests ID
			// 2.
			default:
				dialog = new Dialog(this);
				dialog.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0102\ufffd\ufffd\u0702\ufffd\ufffd\ufffdB");
		}
		return dialog;
	}

	/**
	 * 画面生成を行うレイアウトIDを返す。
	 *
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.gatya;
	}

	/**
	 * 画面再開時に呼び出される。
	 *
	 */
	@Override
	protected void execResume() {

	}

	/**
	 * 画面終了時に呼び出される。
	 *
	 */
	@Override
	protected void execDestroy() {
		// destroyAd must run here because the banner lives in the window manager, not in the
		// activity's layout.
		sm.release();
		destroyAd(this);
	}

	// ★★★広告用関数★★★
/// <summary>
/// One Line Banner
/// </summary>
	private void loadAd(Activity activity) {
	// A banner still attached from an earlier load is removed before the reference is replaced, so
	// reloads from onCloseAd do not stack overlays.
	if (this.mBannerView != null) {
		if (this.mBannerView.getParent() != null) {
			mWindowManager.removeView(mBannerView);
		}
	}
	this.mBannerView = new RelativeLayout(activity);
	this.mBannerView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
	WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
	layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	// FLAG_NOT_FOCUSABLE keeps the overlay from taking key focus, so input still reaches the
	// activity beneath it.
	layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	this.mWindowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
	this.mWindowManager.addView(mBannerView, layoutParams);
	this.mProperties = new NGABannerProperties(activity, AdConfig.appId, AdConfig.bannerPosId, mBannerView);
	this.mProperties.setListener(this.mAdListener);
	NGASDKFactory.getNGASDK().loadAd(mProperties);
	// The banner starts hidden; showAd makes it visible only once a controller exists.
	this.mBannerView.setVisibility(View.GONE);
}
private void destroyAd(Activity activity) {
if (this.mBannerView != null) {
	// Unlike loadAd, this removes the banner without checking getParent first.
	this.mWindowManager.removeView(this.mBannerView);
	this.mBannerView = null;
}
if (this.mController != null) {
	this.mController.closeAd();
	this.mController = null;
}
}
/**
 * Showing requires a controller, which only onReadyAd supplies.
 */
private void showAd(Activity activity) {
if (this.mController != null) {
	this.mController.showAd();
	this.mBannerView.setVisibility(View.VISIBLE);
}
}
/**
 * Hides the banner and closes the ad but keeps the controller reference, so a later showAd still
 * passes its check.
 */
private void closeAd(Activity activity) {
if (this.mController != null) {
	this.mBannerView.setVisibility(View.GONE);
	this.mController.closeAd();
}
}
// ★★★広告用関数★★★

}
