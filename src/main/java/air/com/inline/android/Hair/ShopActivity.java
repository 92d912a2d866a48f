/*
 * Shows a two-tab shop of glasses and backgrounds, reading all purchase, progress and equip state
 * from one shared preference file. On create it starts a banner ad, loads sound effects, wires the
 * back button and tabs, then builds every item row with setGetItem and marks the equipped items
 * with setNowSetting. An owned item's button toggles its stored key ("isgi" or "isbi") through
 * saveGlasses or saveBackground, opens a confirmation dialog, and reruns setNowSetting. A locked
 * item instead shows up to three counters of "current / required". BGM is recreated on each resume
 * and released on pause, and the banner sits in its own window view that the ad listener reloads
 * after every close.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.Const;
import air.com.inline.android.Hair.util.HairDto;
import air.com.inline.android.Hair.util.MediaPlayerFactory;
import air.com.inline.android.Hair.util.SoundManager;
import air.com.inline.android.Hair.util.Util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.tu.fw.util.PrefUtil;

/**
 * ショップ画面のActivityクラス。
 * 
 */
public class ShopActivity extends BaseActivity {
	/**
	 * Log tag used only by the ad listener's debug messages.
	 */
	private static final String TAG = "ShopActivity";
	// SE用オブジェクト
	private SoundManager sm = null;
	// BGM再生用クラス
	private MediaPlayerFactory mpf = null;

	/**
	 * Holds the WindowManager from getSystemService in loadAd; the same instance that added
	 * mBannerView must remove it.
	 */
	private ViewManager mWindowManager;
	private NGABannerProperties mProperties;
	/**
	 * Set only by onReadyAd and cleared by destroyAd and onCloseAd; non-null means a loaded ad can
	 * be shown or closed.
	 */
	private NGABannerController mController;
	/**
	 * Container passed to NGABannerProperties; it is replaced on every loadAd.
	 */
	private ViewGroup mBannerView;

	@Override
	protected void execCreate(Bundle savedInstanceState) {
		// showAd only acts if mController is already set; otherwise onReadyAd shows the banner
		// once loading finishes.
		loadAd(this);
		showAd(this);

		// SEを読み込む
		sm = new SoundManager(this);

		// イベントリスナ登録
		((Button) findViewById(R.id.btnBack)).setOnClickListener(this);
		// Initial tab state matches the imgTab1 case in execClick, so the first scroll view is the
		// visible one.
		ImageView img = (ImageView) findViewById(R.id.imgTab1);
		img.setImageResource(R.drawable.meganep1);
		img.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.imgTab2);
		img.setImageResource(R.drawable.haikei2);
		img.setOnClickListener(this);
		((ScrollView) findViewById(R.id.scrTab1)).setVisibility(View.VISIBLE);
		((ScrollView) findViewById(R.id.scrTab2)).setVisibility(View.GONE);

		// setGetItem must build the rows before setNowSetting updates the use markers; both find
		// their views through ids carried on Const.Item.Kind.
		setGetItem();
		setNowSetting();
	}

	/**
	 * 購入項目を読み込みます。
	 * 
	 */
	private void setGetItem() {
		// 髪の変化を読み込む
		Map<Const.Hair.Kind, Integer> hmap = new HashMap<Const.Hair.Kind, Integer>(
				0);
		// hmap maps each Hair kind to its stored "ihen" count; zero counts are left out, so
		// hmap.get returns null for them.
		Const.Hair.Kind[] hkinds = Const.Hair.Kind.values();

		int cnt;
		// Starts at index 1, so the first Hair kind constant is never counted.
		for (int i = 1; i < hkinds.length; ++i) {
			Const.Hair.Kind hkind = hkinds[i];
			// 今の項目のカウント取得
			cnt = PrefUtil.getInt("ihen" + hkind.toString(),
					"pref_bald_paradise_for_saitou_status", this);
			if (cnt != 0) {
				hmap.put(hkind, cnt);
			}
		}

		// 画面サイズによる横サイズ取得
		DisplayMetrics display = new DisplayMetrics();
		// Only scaledDensity is used, to turn the fixed sizes below into pixels.
		getWindowManager().getDefaultDisplay().getMetrics(display);

		int num;
		int allnum;
		boolean setflg;
		Const.Item.Kind[] kinds = Const.Item.Kind.values();
		// 自己陶酔しているかのフラグ読み込み
		boolean tare = false;
		// tare becomes true whenever getString returns non-null for "seid"; the content itself is
		// not checked.
		String seid_str = PrefUtil.getString("seid",
				"pref_bald_paradise_for_saitou_status", this);
		if (seid_str != null) {
			tare = true;
		}
		// Also skips the first Item kind. Owned items get their on image and a click handler,
		// while locked items get the off image and a requirement panel.
		for (int i = 1; i < kinds.length; ++i) {
			Const.Item.Kind kind = kinds[i];
			// Every kind after the first must map to a button and panel present in R.layout.shop.
			Button btn = (Button) findViewById(kind.getBtnId());
			LinearLayout lnr = (LinearLayout) findViewById(kind.getLnrId());
			// 購入したかのフラグ読み込み
			setflg = PrefUtil.getBoolean("bigf" + kind.toString(),
					"pref_bald_paradise_for_saitou_status", this);
			// The "bigf" + kind flag marks an owned item.
			if (setflg) {
				// 登録済み
				btn.setBackgroundResource(kind.getOnImgId());
				// Kinds whose getDlgId is 6 toggle glasses; every other owned kind goes to
				// saveBackground.
				if (kind.getDlgId() == 6) {
					// 眼鏡のクリックイベント
					btn.setOnClickListener(new OnClickListener() {
						// setNowSetting runs after the save, so it reads the newly stored value
						// when it redraws the markers.
						@Override
						public void onClick(View v) {
							// 効果音再生
							sm.play(8);
							// ダイアログ呼び出し
							saveGlasses(kind);
							// 使用中の画像を切り替える
							setNowSetting();
						}
					});
				} else {
					// 背景のクリックイベント
					btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 効果音再生
							sm.play(8);
							// ダイアログ呼び出し
							saveBackground(kind);
							// 使用中の画像を切り替える
							setNowSetting();
						}
					});
				}
				// Owned items need no requirement panel.
				lnr.setVisibility(View.GONE);
			} else {
				// 未登録
				btn.setBackgroundResource(kind.getOffImgId());
				// Clears any listener so tapping a locked item does nothing.
				btn.setOnClickListener(null);

				// 自己陶酔していない場合、background3より後のアイテムを表示しない
				if ((tare == false)
						&& (Const.Item.Kind.background3.compareTo(kind) < 0)) {
					View btnParent = (View) btn.getParent();
					btnParent.setVisibility(View.GONE);
					continue;
				}

				// Views are only appended to lnr; setGetItem is called once, from execCreate, so
				// the panel is built once.
				lnr.setVisibility(View.VISIBLE);
				lnr.setOrientation(LinearLayout.HORIZONTAL);
				lnr.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

				/* 項目1つ目 */
				// 表示するたびに現在値をセット
				num = 0;
				// 項目の階層構造を追加
				LinearLayout cntlayout1 = new LinearLayout(this);
				// A right margin of 10 scaled pixels separates counter blocks; at scaledDensity
				// 1.5 that is 15 px.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, (int) (10 * display.scaledDensity), 0);
				cntlayout1.setLayoutParams(lp);
				cntlayout1.setOrientation(LinearLayout.VERTICAL);
				cntlayout1.setGravity(Gravity.CENTER);
				LinearLayout countlay1 = new LinearLayout(this);
				countlay1.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				countlay1.setOrientation(LinearLayout.HORIZONTAL);
				countlay1.setGravity(Gravity.CENTER);
				// 数値画像作成
				List<ImageView> imgs = new ArrayList<ImageView>(0);
				ImageView img1 = new ImageView(this);
				img1.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (10 * display.scaledDensity),
						(int) (13 * display.scaledDensity)));
				imgs.add(img1);
				ImageView img2 = new ImageView(this);
				img2.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (10 * display.scaledDensity),
						(int) (13 * display.scaledDensity)));
				imgs.add(img2);
				ImageView img3 = new ImageView(this);
				img3.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (10 * display.scaledDensity),
						(int) (13 * display.scaledDensity)));
				imgs.add(img3);
				// 値をセット
				Integer nkCnt = hmap.get(kind.getTrialKind1());
				if (nkCnt != null) {
					num = nkCnt;
					if (num > kind.getTrialNum1()) {
						// 最大値を超えないようにする
						num = kind.getTrialNum1();
					}
				}
				Util.setNumberImg(num, imgs, false);
				countlay1.addView(img3);
				countlay1.addView(img2);
				countlay1.addView(img1);
				// 区切り線
				ImageView surat = new ImageView(this);
				surat.setImageResource(R.drawable.sura);
				surat.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (10 * display.scaledDensity),
						(int) (13 * display.scaledDensity)));
				countlay1.addView(surat);
				// 最大値
				allnum = kind.getTrialNum1();
				imgs = new ArrayList<ImageView>(0);
				img1 = new ImageView(this);
				img1.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (10 * display.scaledDensity),
						(int) (13 * display.scaledDensity)));
				imgs.add(img1);
				img2 = new ImageView(this);
				img2.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (10 * display.scaledDensity),
						(int) (13 * display.scaledDensity)));
				imgs.add(img2);
				img3 = new ImageView(this);
				img3.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (10 * display.scaledDensity),
						(int) (13 * display.scaledDensity)));
				imgs.add(img3);
				Util.setNumberImg(allnum, imgs, false);
				countlay1.addView(img3);
				countlay1.addView(img2);
				countlay1.addView(img1);
				cntlayout1.addView(countlay1);
				img1 = new ImageView(this);
				// Until the count is non-zero, the nazo image stands in for the trial kind's
				// getImage3.
				if (num == 0) {
					img1.setImageResource(R.drawable.nazo);
				} else {
					img1.setImageResource(kind.getTrialKind1().getImage3());
				}
				img1.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (50 * display.scaledDensity),
						(int) (50 * display.scaledDensity)));
				cntlayout1.addView(img1);
				lnr.addView(cntlayout1);
				/* 項目1つ目 ここまで */

				// トライアルが2件目以降ある場合のみ表示する
				if (!Const.Hair.Kind.nothing.equals(kind.getTrialKind2())) {
					/* 項目2つ目 */
					img1 = new ImageView(this);
					img1.setImageResource(R.drawable.batu);
					img1.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (13 * display.scaledDensity),
							(int) (13 * display.scaledDensity)));
					lnr.addView(img1);
					// 項目の階層構造を追加
					LinearLayout cntlayout2 = new LinearLayout(this);
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, (int) (10 * display.scaledDensity), 0);
					cntlayout2.setLayoutParams(lp);
					cntlayout2.setOrientation(LinearLayout.VERTICAL);
					cntlayout2.setGravity(Gravity.CENTER);
					LinearLayout countlay2 = new LinearLayout(this);
					countlay2.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					countlay2.setOrientation(LinearLayout.HORIZONTAL);
					countlay2.setGravity(Gravity.CENTER);
					// 数値画像作成
					imgs = new ArrayList<ImageView>(0);
					img1 = new ImageView(this);
					img1.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (10 * display.scaledDensity),
							(int) (13 * display.scaledDensity)));
					imgs.add(img1);
					img2 = new ImageView(this);
					img2.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (10 * display.scaledDensity),
							(int) (13 * display.scaledDensity)));
					imgs.add(img2);
					img3 = new ImageView(this);
					img3.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (10 * display.scaledDensity),
							(int) (13 * display.scaledDensity)));
					imgs.add(img3);
					// 値をセット
					num = 0;
					nkCnt = hmap.get(kind.getTrialKind2());
					if (nkCnt != null) {
						num = nkCnt;
						if (num > kind.getTrialNum2()) {
							// 最大値を超えないようにする
							num = kind.getTrialNum2();
						}
					}
					Util.setNumberImg(num, imgs, false);
					countlay2.addView(img3);
					countlay2.addView(img2);
					countlay2.addView(img1);
					// 区切り線
					surat = new ImageView(this);
					surat.setImageResource(R.drawable.sura);
					// The second block's separator and required digits are 11×14 scaled pixels
					// rather than 10×13. With scaledDensity 1.5 that is 16×21 after the int cast
					// truncates 16.5.
					surat.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (11 * display.scaledDensity),
							(int) (14 * display.scaledDensity)));
					countlay2.addView(surat);
					// 最大値
					allnum = kind.getTrialNum2();
					imgs = new ArrayList<ImageView>(0);
					img1 = new ImageView(this);
					img1.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (11 * display.scaledDensity),
							(int) (14 * display.scaledDensity)));
					imgs.add(img1);
					img2 = new ImageView(this);
					img2.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (11 * display.scaledDensity),
							(int) (14 * display.scaledDensity)));
					imgs.add(img2);
					img3 = new ImageView(this);
					img3.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (11 * display.scaledDensity),
							(int) (14 * display.scaledDensity)));
					imgs.add(img3);
					Util.setNumberImg(allnum, imgs, false);
					countlay2.addView(img3);
					countlay2.addView(img2);
					countlay2.addView(img1);
					cntlayout2.addView(countlay2);
					img1 = new ImageView(this);
					if (num == 0) {
						img1.setImageResource(R.drawable.nazo);
					} else {
						img1.setImageResource(kind.getTrialKind2().getImage3());
					}
					img1.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (50 * display.scaledDensity),
							(int) (50 * display.scaledDensity)));
					cntlayout2.addView(img1);
					lnr.addView(cntlayout2);
					/* 項目2つ目 ここまで */
				}
				// Same construction as the second block, using getTrialKind3 and getTrialNum3.
				if (!Const.Hair.Kind.nothing.equals(kind.getTrialKind3())) {
					/* 項目3つ目 */
					img1 = new ImageView(this);
					img1.setImageResource(R.drawable.batu);
					img1.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (13 * display.scaledDensity),
							(int) (13 * display.scaledDensity)));
					lnr.addView(img1);
					// 項目の階層構造を追加
					LinearLayout cntlayout3 = new LinearLayout(this);
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, (int) (10 * display.scaledDensity), 0);
					cntlayout3.setLayoutParams(lp);
					cntlayout3.setOrientation(LinearLayout.VERTICAL);
					cntlayout3.setGravity(Gravity.CENTER);
					LinearLayout countlay3 = new LinearLayout(this);
					countlay3.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					countlay3.setOrientation(LinearLayout.HORIZONTAL);
					countlay3.setGravity(Gravity.CENTER);
					// 数値画像作成
					imgs = new ArrayList<ImageView>(0);
					img1 = new ImageView(this);
					img1.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (10 * display.scaledDensity),
							(int) (13 * display.scaledDensity)));
					imgs.add(img1);
					img2 = new ImageView(this);
					img2.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (10 * display.scaledDensity),
							(int) (13 * display.scaledDensity)));
					imgs.add(img2);
					img3 = new ImageView(this);
					img3.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (10 * display.scaledDensity),
							(int) (13 * display.scaledDensity)));
					imgs.add(img3);
					// 値をセット
					num = 0;
					// A count for this trial kind is capped at getTrialNum3, as in the first
					// block.
					nkCnt = hmap.get(kind.getTrialKind3());
					if (nkCnt != null) {
						num = nkCnt;
						if (num > kind.getTrialNum3()) {
							// 最大値を超えないようにする
							num = kind.getTrialNum3();
						}
					}
					Util.setNumberImg(num, imgs, false);
					countlay3.addView(img3);
					countlay3.addView(img2);
					countlay3.addView(img1);
					// 区切り線
					surat = new ImageView(this);
					surat.setImageResource(R.drawable.sura);
					// Like the second block, the third block's separator and required digits use
					// 11×14 scaled pixels.
					surat.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (11 * display.scaledDensity),
							(int) (14 * display.scaledDensity)));
					countlay3.addView(surat);
					// 最大値
					allnum = kind.getTrialNum3();
					imgs = new ArrayList<ImageView>(0);
					img1 = new ImageView(this);
					img1.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (11 * display.scaledDensity),
							(int) (14 * display.scaledDensity)));
					imgs.add(img1);
					img2 = new ImageView(this);
					img2.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (11 * display.scaledDensity),
							(int) (14 * display.scaledDensity)));
					imgs.add(img2);
					img3 = new ImageView(this);
					img3.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (11 * display.scaledDensity),
							(int) (14 * display.scaledDensity)));
					imgs.add(img3);
					Util.setNumberImg(allnum, imgs, false);
					countlay3.addView(img3);
					countlay3.addView(img2);
					countlay3.addView(img1);
					cntlayout3.addView(countlay3);
					img1 = new ImageView(this);
					if (num == 0) {
						img1.setImageResource(R.drawable.nazo);
					} else {
						img1.setImageResource(kind.getTrialKind3().getImage3());
					}
					img1.setLayoutParams(new LinearLayout.LayoutParams(
							(int) (50 * display.scaledDensity),
							(int) (50 * display.scaledDensity)));
					cntlayout3.addView(img1);
					lnr.addView(cntlayout3);
					/* 項目3つ目 ここまで */
				}
			}
		}
	}

	/**
	 * 現在設定表示を操作します。
	 * 
	 */
	private void setNowSetting() {
		// 使用中の項目のみ画像を変える
		Const.Item.Kind kind;
		// nowkind comes from the stored name via HairDto.getItemKind. Enum equals is false for
		// null, so every marker shows toumei when nothing matches.
		Const.Item.Kind nowkind;
		Const.Item.Kind[] kinds = Const.Item.Kind.values();
		ImageView img;

		// 眼鏡
		nowkind = HairDto
				.getItemKind((PrefUtil.getString("isgi",
						"pref_bald_paradise_for_saitou_status", this)));
		// Marks all glasses kinds (getDlgId 6), owned or not, so exactly one check at most is
		// shown.
		for (int i = 1; i < kinds.length; ++i) {
			kind = kinds[i];
			if (kind.getDlgId() == 6) {
				img = (ImageView) findViewById(kind.getUseBtnId());
				if (kind.equals(nowkind)) {
					img.setImageResource(R.drawable.check);
				} else {
					img.setImageResource(R.drawable.toumei);
				}
			}
		}

		// 背景
		nowkind = HairDto.getItemKind(PrefUtil.getString("isbi",
				"pref_bald_paradise_for_saitou_status", this));
		// Same marking for background kinds, selected by getDlgId 7 and the "isbi" key.
		for (int i = 1; i < kinds.length; ++i) {
			kind = kinds[i];
			if (kind.getDlgId() == 7) {
				img = (ImageView) findViewById(kind.getUseBtnId());
				if (kind.equals(nowkind)) {
					img.setImageResource(R.drawable.check);
				} else {
					img.setImageResource(R.drawable.toumei);
				}
			}
		}
	}

	@Override
	protected void execResume() {
		// BGMを読み込む
		mpf = new MediaPlayerFactory(this);
		// A new MediaPlayerFactory is created on every resume. It must be created before play, and
		// execPause releases it.
		mpf.create(0);
		mpf.play();
	}

	@Override
	protected void execPause() {
		// Guards a pause that happens before any resume has created the player.
		if (mpf != null) {
			// リソースを解放
			mpf.release();
		}

		// 解放されるまで待つ
		System.gc();
		try {
			Thread.sleep(500);
		} catch (Exception e1) {
		}
	}

	@Override
	protected void execClick(View v) {
		ImageView img;
		ScrollView scr;
		// Clicks arrive here through BaseActivity for the views registered with this activity as
		// listener.
		switch (v.getId()) {
		case R.id.btnBack:
			// 戻るボタン押下
			// 効果音再生
			sm.play(0);
			// Plays the effect before leaving through BaseActivity's closeActivity with RESULT_OK.
			closeActivity(Activity.RESULT_OK, false);
			break;
		// Each tab case swaps both tab images and the two scroll views' visibility, so only one
		// list is shown.
		case R.id.imgTab1:
			// 眼鏡タブ押下
			// 効果音再生
			sm.play(0);
			img = (ImageView) findViewById(R.id.imgTab1);
			img.setImageResource(R.drawable.meganep1);
			img = (ImageView) findViewById(R.id.imgTab2);
			img.setImageResource(R.drawable.haikei2);
			scr = (ScrollView) findViewById(R.id.scrTab1);
			scr.setVisibility(View.VISIBLE);
			scr = (ScrollView) findViewById(R.id.scrTab2);
			scr.setVisibility(View.GONE);
			break;
		case R.id.imgTab2:
			// 背景タブ押下
			sm.play(0);
			img = (ImageView) findViewById(R.id.imgTab1);
			img.setImageResource(R.drawable.meganep2);
			img = (ImageView) findViewById(R.id.imgTab2);
			img.setImageResource(R.drawable.haikei1);
			scr = (ScrollView) findViewById(R.id.scrTab1);
			scr.setVisibility(View.GONE);
			scr = (ScrollView) findViewById(R.id.scrTab2);
			scr.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 眼鏡の設定ダイアログを出力
	 * 
	 * @param kind
	 *            眼鏡種類
	 */
	private void saveGlasses(Const.Item.Kind kind) {

		Const.Item.Kind nowkind = HairDto.getItemKind(PrefUtil.getString(
				"isgi", "pref_bald_paradise_for_saitou_status", this));
		// Toggles the equipped item. If X is equipped, tapping X stores nothing; tapping Y stores
		// Y. The dialog is shown after the write.
		if (kind.equals(nowkind)) {
			// 一致の場合、装備解除
			PrefUtil.setString(Const.Item.Kind.nothing.toString(), "isgi",
					"pref_bald_paradise_for_saitou_status", this);
		} else {
			// 違う場合、装備
			PrefUtil.setString(kind.toString(), "isgi",
					"pref_bald_paradise_for_saitou_status", this);
		}
		// ダイアログ表示
		showDialog(1);
	}

	/**
	 * 背景の設定ダイアログを出力
	 * 
	 * @param kind
	 *            背景種類
	 */
	private void saveBackground(Const.Item.Kind kind) {

		Const.Item.Kind nowkind = HairDto.getItemKind(PrefUtil.getString(
				"isbi", "pref_bald_paradise_for_saitou_status", this));
		// Same toggle on the "isbi" key, followed by dialog 2.
		if (kind.equals(nowkind)) {
			// 一致の場合、装備解除
			PrefUtil.setString(Const.Item.Kind.nothing.toString(), "isbi",
					"pref_bald_paradise_for_saitou_status", this);
		} else {
			// 違う場合、装備
			PrefUtil.setString(kind.toString(), "isbi",
					"pref_bald_paradise_for_saitou_status", this);
		}
		// ダイアログ表示
		showDialog(2);
	}

	/** ダイアログ作成 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs are created once per id and reused by showDialog. Any id other than 1 or
		// 2 returns null.
		Dialog dialog = null;

		switch (id) {
		case 1:
			// 眼鏡のダイアログ
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_changeglasses);
			// Both layouts use the same button id, btnDlgChangeItemYes, so the lookup must go
			// through the dialog and not the activity.
			Button btnYes = (Button) dialog.findViewById(R.id.btnDlgChangeItemYes);
			btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sm.play(0);
					// dismissDialog hides the dialog but keeps it cached for the next
					// showDialog(1).
					dismissDialog(1);
				}
			});
			break;
		case 2:
			// 背景のダイアログ
			dialog = new Dialog(this, R.style.Theme_CustomDialog);
			dialog.setContentView(R.layout.dlg_changeback);
			btnYes = (Button) dialog.findViewById(R.id.btnDlgChangeItemYes);
			btnYes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sm.play(0);
					dismissDialog(2);
				}
			});
			break;
		}
		return dialog;
	}

	@Override
	protected void execDestroy() {
		// サウンドプールを開放
		sm.release();
		destroyAd(this);
	}
	
	/**
	 * A reload first detaches the banner that is still attached, using the previously stored
	 * mWindowManager.
	 */
	private void loadAd(Activity activity) {
		// 再ロードする場合は現在の広告表示ViewをremoveViewする
		if (mBannerView != null && mBannerView.getParent() != null) {
			mWindowManager.removeView(mBannerView);
		}
		// バナー用ViewGroupを準備
		mBannerView = new RelativeLayout(activity);
		mBannerView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		
		// activityの上にViewをaddViewする
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// FLAG_NOT_FOCUSABLE keeps the overlay window from taking key focus away from the
		// activity.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowManager = (WindowManager) activity.getSystemService(WINDOW_SERVICE);
		// The banner is added to its own window at bottom centre rather than into the shop layout.
		mWindowManager.addView(mBannerView, params);
		// 広告プロパティを作成
		mProperties = new NGABannerProperties(activity, AdConfig.appId,
				AdConfig.bannerPosId,
				mBannerView);
		// リスナセット
		mProperties.setListener(mAdListener);

		// 以下ロード
		NGASDKFactory.getNGASDK().loadAd(mProperties);
		// ロード中は非表示にしておく
		mBannerView.setVisibility(View.GONE);
	}
	
	/**
	 * Removes the overlay window view before releasing the controller, and nulls both so later
	 * calls skip them.
	 */
	private void destroyAd(Activity activity) {
		// Viewをremoveする
		if (mBannerView != null) {
			mWindowManager.removeView(mBannerView);
			mBannerView = null;
		}
		// コントローラーの開放・closeAdの呼び出し
		if (mController != null) {
			mController.closeAd();
			mController = null;
		}
	}

	/**
	 * Needs both a ready controller and an existing mBannerView.
	 */
	private void showAd(Activity activity) {
		// ロード済みなら表示する
		if (mController != null) {
			mController.showAd();
			mBannerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the container before closing the controller; mController is kept until onCloseAd
	 * clears it.
	 */
	private void closeAd(Activity activity) {
		// ロード済みなら閉じる
		if (mController != null) {
			mBannerView.setVisibility(View.GONE);
			mController.closeAd();
		}
	}
	
	// 広告イベントのリスナ
	NGABannerListener mAdListener = new NGABannerListener() {
		public void onRequestAd() {
			Log.d(TAG, "onRequestAd");
		}
		// Casts the generic controller to the banner type, then shows the ad immediately.
		public <T extends NGAdController> void onReadyAd(T adController) {
			// コントローラーを保持する
			mController = (NGABannerController)adController;
			Log.d(TAG, "onReadyAd");
			// ロードが終了したので表示する
			showAd(ShopActivity.this);
		}
		public void onShowAd() {
			Log.d(TAG, "onShowAd");
		}
		// Clears the controller and reloads. loadAd detaches the old view and adds a new one, so
		// this showAd does nothing until the next onReadyAd.
		public void onCloseAd() {
			// コントローラーは不要になる
			mController = null;
			mBannerView.setVisibility(View.GONE);
			Log.d(TAG, "onCloseAd");
			// 次の広告をロードして表示する
			loadAd(ShopActivity.this);
			showAd(ShopActivity.this);
		}
		// Errors are only logged: the banner stays GONE and no reload is started here.
		public void onErrorAd(int errorCode, String errorMessage) {
			Log.d(TAG, "onErrorAd errorCode:" + errorCode
					+ ", message:" + errorMessage);
		}
		public void onClickAd() {
			Log.d(TAG, "onClickAd");
		}
	};

	@Override
	protected int getLayoutId() {
		// Layout that BaseActivity inflates, holding every view id looked up above.
		return R.layout.shop;
	}
}
