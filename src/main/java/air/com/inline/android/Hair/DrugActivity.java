/*
 * Shows a two-page shelf of drug items to pick from, built in code inside a scroll view, and
 * stores the picks in preferences as up to three slot strings. execCreate builds page 0,
 * execResume starts background music and marks the current picks, and the left and right buttons
 * flip the page index, rebuild the shelves and re-mark picks. Tapping an unlocked item reads the
 * current slots, adds or removes that item within the limit set by the "idkn" mode, then
 * saveUseDrug rewrites the slots in sorted order and refreshes the marks. A banner view is
 * overlaid at the bottom of the window through the window manager and is shown only once the ad
 * listener hands back a controller.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.Const;
import air.com.inline.android.Hair.util.HairDto;
import air.com.inline.android.Hair.util.MediaPlayerFactory;
import air.com.inline.android.Hair.util.SoundManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.tu.fw.animation.AnimationUtil;
import jp.tu.fw.util.PrefUtil;

/*
 * 薬物選択
 */
public class DrugActivity extends BaseActivity {

	private static final String  TAG = "DrugActivity";

	// サウンドマネージャ
	private SoundManager sm = null;

	/**
	 * Background music player; a new one is created on every resume and released on pause.
	 */
	private MediaPlayerFactory mpf = null;

	/**
	 * Item buttons of the page currently built; their drawables are cleared before a rebuild and
	 * on destroy.
	 */
	private List<ImageButton> btnList;

	/**
	 * Check-mark images of the current page, one per item in loop order, so the item at enum index
	 * i sits at i minus the page's start index.
	 */
	private List<ImageView> checkViewList = null;

	/**
	 * Page shown, 0 or 1, turned into an enum range by getLoopRange.
	 */
	private int index;



	/**
	 * Set only by onReadyAd; while it is null, showAd does nothing.
	 */
	private NGABannerController mController;
	private ViewGroup mBannerView;
	/**
	 * Window manager the banner view was added to; loadAd and destroyAd remove the view through
	 * it.
	 */
	private ViewManager mWindowManager;
	private NGABannerProperties mProperties;

	@Override
	protected void execCreate(Bundle savedInstanceState) {
		// mController is still null in a fresh activity unless the listener has already stored
		// one, so this showAd normally does nothing and the banner appears from onReadyAd.
		loadAd(this);
		showAd(this);

		// サウンド
		sm = new SoundManager(this);

		// イベント設定
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnLeft)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnRight)).setOnClickListener(this);


        // Starts empty so the clearing loop in setDrugLayout has nothing to clear on the first
        // build.
        btnList = new ArrayList<ImageButton>();

        // 表示ページ
        index = 0;

        // 薬物選択画面作成
        setDrugLayout();


	}

	/*
	 * 薬物選択画面作成
	 */
	private void setDrugLayout() {
		DisplayMetrics dm = new DisplayMetrics();

		// Sizes below are given in units scaled by scaledDensity; e.g. 80 units with a
		// scaledDensity of 2.0 gives 160 pixels.
		getWindowManager().getDefaultDisplay().getMetrics(dm);


		checkViewList = new ArrayList<ImageView>();

		// スクロールビュー
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scrDrugList);

		// すべての画像を削除
		scrollView.removeAllViews();

		// 線形レイアウト
		LinearLayout lnrLayout = new LinearLayout(this);

		lnrLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		lnrLayout.setOrientation(LinearLayout.VERTICAL);

		// 各棚作成
		FrameLayout frmLayout = null;

		// Drops the background drawables of the previous page's buttons before they are discarded.
		for (ImageButton deleteBtn : btnList) {
			deleteBtn.setBackgroundDrawable(null);
		}

		btnList = new ArrayList<ImageButton>();
		Const.Drug.Kind[] kindList = Const.Drug.Kind.values();

		int[] loopNum = getLoopRange();

		int count = 0;

		for (int i = loopNum[0]; i < loopNum[1]; i++) {

			logger.out("i = " + i);

			Const.Drug.Kind drugKind = kindList[i];

			// count restarts at every rebuild and runs 1, 2, 3, 4, giving pos 1, 2, 0, 1; e.g. the
			// fifth item on a page has count 5 and pos 2, the middle slot of the second shelf.
			count++;

			// 棚の中の位置（1:左、2:中、0:右）
			int pos = count % 3;

			// 棚作成
			if (pos == 1) {
				logger.out("tana create");
				frmLayout = new FrameLayout(this);

				LinearLayout.LayoutParams paramsFrame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (100 * dm.scaledDensity));
				paramsFrame.gravity = Gravity.BOTTOM;

				frmLayout.setLayoutParams(paramsFrame);
				frmLayout.setBackgroundResource(R.drawable.tana2);
			}

			// Left slot defaults; the NEW badge padding is always 12 units right of the item
			// margin (45 vs 33, 131 vs 119, 217 vs 205).
			int left = 33;
			int pdLeft = 45;

			if (pos == 2) {
				logger.out("number 2");
				left = 119;
				pdLeft = 131;
			} else if (pos == 0) {
				logger.out("number 3");
				left = 205;
				pdLeft = 217;
			}

            // 線形レイアウト
            LinearLayout lnrImgNew = new LinearLayout(this);

            lnrImgNew.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            lnrImgNew.setPadding((int) (pdLeft * dm.scaledDensity), (int) (30 * dm.scaledDensity), 0, 0);

            final ImageView newImg = new ImageView(this);

            newImg.setLayoutParams(new LinearLayout.LayoutParams((int) (60 * dm.scaledDensity), (int) (24 * dm.scaledDensity)));
            newImg.setBackgroundResource(R.drawable.newi);
            newImg.setVisibility(View.INVISIBLE);

            LinearLayout lnrImagelyt = new LinearLayout(this);


            lnrImagelyt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (100 * dm.scaledDensity)));
            lnrImagelyt.setGravity(Gravity.BOTTOM);

            LinearLayout lnrImglyt = new LinearLayout(this);

            LinearLayout.LayoutParams mimg = new LinearLayout.LayoutParams((int) (80 * dm.scaledDensity), LinearLayout.LayoutParams.WRAP_CONTENT);
            mimg.setMargins((int) (left * dm.scaledDensity), 0, 0, 0);

            lnrImglyt.setLayoutParams(mimg);
            lnrImglyt.setOrientation(LinearLayout.VERTICAL);

			// イメージボタン
			final ImageButton imbtn = new ImageButton(this);


			imbtn.setLayoutParams(new LinearLayout.LayoutParams((int) (80 * dm.scaledDensity), (int) (80 * dm.scaledDensity)));
			imbtn.setBackgroundResource(R.drawable.check_btn_state);

			// Only items whose "bduf" flag is true get an image and a click handler; the others
			// keep a plain button inside an invisible column.
			if (PrefUtil.getBoolean("bduf" + drugKind.toString(), "pref_bald_paradise_for_saitou_status", this)) {
				// 出す
				lnrImglyt.setVisibility(View.VISIBLE);
				Bitmap bmpDrug = BitmapFactory.decodeResource(
						getResources(), drugKind.getId2()
				);

				// The decoded bitmap is resized to the 80 by 80 unit button.
				bmpDrug = Bitmap.createScaledBitmap(bmpDrug, (int) (80 * dm.scaledDensity), (int) (80 * dm.scaledDensity), false);

				imbtn.setImageBitmap(bmpDrug);
				imbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sm.play(0);
                        newImg.setAnimation(null);
                        newImg.setVisibility(View.INVISIBLE);


                        // Setting "iind" to 1 stops the NEW badge from being started on later
                        // builds; this view's badge is hidden just above.
                        PrefUtil.setInt(1, "iind" + drugKind.toString(), "pref_bald_paradise_for_saitou_status", DrugActivity.this);

                        // 薬物の数を取得
                        List<Const.Drug.Kind> drugList = getUseDrugList();

                        // Tapping a picked item deselects it, except the last remaining pick,
                        // which shows dialog 6 instead, so the saved list never becomes empty.
                        if (drugList.contains(drugKind)) {
                            if (drugList.size() == 1) {
                                showDialog(6);
                            } else {
                            	drugList.remove(drugKind);

                                // 保存
                                saveUseDrug(drugList);
                            }
                        } else {
                        	// 設定値
                        	int imode = PrefUtil.getInt("idkn", "pref_bald_paradise_for_saitou_status", DrugActivity.this);


                        	// １種
                        	if (imode == 1) {

                        		// Mode 1 replaces whatever was picked with the tapped item alone.
                        		List<Const.Drug.Kind> workList = new ArrayList<Const.Drug.Kind>(0);
                        		workList.add(drugKind);
                        		// 保存
                        		saveUseDrug(workList);
                        	}
                        	// 2種
                        	else if (imode == 2) {
                        		// 取得した数が２つ未満なら保存
                        		if (drugList.size() < 2) {
                        			// Mode 2 allows two picks; tapping a third unpicked item shows
                        			// dialog 7.
                        			drugList.add(drugKind);

                        			// 保存
                        			saveUseDrug(drugList);
                        		} else {
                        			showDialog(7);
                        		}
                        	}
                        	// 3種
                        	else {
                        		// 取得した数が３つ未満なら保存
                        		if (drugList.size() < 3) {
                        			// Any "idkn" value other than 1 or 2 lands here, allowing up
                        			// to three picks; e.g. with three items picked, a tap on a
                        			// fourth unpicked item shows dialog 7.
                        			drugList.add(drugKind);

                        			// 保存
                        			saveUseDrug(drugList);
                        		} else {
                        			showDialog(7);
                        		}
                        	}
                        }
					}
				});

                // An "iind" of 0 means the item has not been tapped yet, so its NEW badge is shown
                // with a repeating animation from 1.0f to 0.1f over 2000 ms.
                if (PrefUtil.getInt("iind" + drugKind.toString(), "pref_bald_paradise_for_saitou_status", this) == 0) {
                    newImg.setVisibility(View.VISIBLE);
                    Animation anime = AnimationUtil.getSwitchLight(1.0f, 0.1f, 2000, Animation.INFINITE);

                    newImg.startAnimation(anime);
                } else {
                    newImg.setVisibility(View.INVISIBLE);
                }
			} else {
				// Locked items still get a button, name and check image, so btnList and
				// checkViewList keep one entry per item in the range; hiding the column hides them
				// all.
				lnrImglyt.setVisibility(View.INVISIBLE);
                newImg.setVisibility(View.INVISIBLE);
			}


			btnList.add(imbtn);


			// フレームレイアウト
			FrameLayout frameLayout = new FrameLayout(this);

			frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			// イメージレイアウト
			LinearLayout linearNamelayout = new LinearLayout(this);
			LinearLayout.LayoutParams mNameText = new LinearLayout.LayoutParams((int) (80 * dm.scaledDensity), (int) (20 * dm.scaledDensity));
			mNameText.setMargins(0, 0, 0, (int) (2 * dm.scaledDensity));

			linearNamelayout.setLayoutParams(mNameText);
			linearNamelayout.setGravity(Gravity.CENTER);


			ImageView imgDrug = new ImageView(this);

			imgDrug.setLayoutParams(new LinearLayout.LayoutParams((int) (80 * dm.scaledDensity), (int) (14 * dm.scaledDensity)));
			imgDrug.setBackgroundResource(drugKind.getName());


			// チェックレイアウト
			LinearLayout linearChecklayout = new LinearLayout(this);
			LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams((int) (80 * dm.scaledDensity), (int) (20 * dm.scaledDensity));
			checkParams.setMargins(0, 0, 0, (int) (2 * dm.scaledDensity));

			linearChecklayout.setLayoutParams(checkParams);
			linearChecklayout.setGravity(Gravity.CENTER);
			// チェック画像
			ImageView checkImg = new ImageView(this);

			checkImg.setLayoutParams(new LinearLayout.LayoutParams((int) (24 * dm.scaledDensity), (int) (20 * dm.scaledDensity)));
			checkImg.setBackgroundResource(R.drawable.check);

			// Added for every item, locked or not, which keeps the index i minus the range start
			// valid in setChoice.
			checkViewList.add(checkImg);


			linearNamelayout.addView(imgDrug);
			linearChecklayout.addView(checkImg);

			frameLayout.addView(linearNamelayout);
			frameLayout.addView(linearChecklayout);


			lnrImglyt.addView(imbtn);
			lnrImglyt.addView(frameLayout);
			lnrImagelyt.addView(lnrImglyt);
			// frmLayout was created at the first item of this shelf; each item of the shelf adds
			// its column and its badge into it as overlapping FrameLayout children.
			frmLayout.addView(lnrImagelyt);

			lnrImgNew.addView(newImg);

			frmLayout.addView(lnrImgNew);

			// 3つ目の棚、又は最後の薬物まで来たら上に追加
			if (pos == 0 || i == kindList.length - 1) {
				// A shelf is attached after its third item, or at the last enum value so a partly
				// filled final shelf on page 1 still appears; page 0 runs indexes 1 to 33, 33
				// items, so it ends on a full shelf.
				logger.out("tana add");
				lnrLayout.addView(frmLayout);
			}

		}

		scrollView.addView(lnrLayout);

		scrollView.fullScroll(ScrollView.FOCUS_UP);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		logger.out("end");


	}

	private int[] getLoopRange() {
		// Page 0 covers enum indexes 1 through 33 (the end is exclusive) and page 1 covers 34 to
		// the last value; index 0 is not shown on either page.
		int[] range = {1, 34};

		if (index == 1) {
			range[0] = 34;
			range[1] = Const.Drug.Kind.values().length;
		}

		return range;
	}

	@Override
	protected void execResume() {
		// A new player on each resume, paired with the release in execPause.
		mpf = new MediaPlayerFactory(this);			// 再生
		mpf.create(0);


		mpf.play();

		// Redraws the three pick slots and the check marks from the stored preferences.
		this.setChoice();
	}

	@Override
	protected void execPause() {

		if (mpf != null) {
			mpf.release();
		}

		// After releasing the player, requests a garbage collection and then blocks the calling
		// thread for 500 ms; an interruption is ignored.
		System.gc();

		try {
			Thread.sleep(500);
		} catch (Exception e) {}

	}

	/*
	 * チェック設定
	 */
	private void setChoice() {
		// Each slot string is mapped back to an enum value; saveUseDrug stores unused slots as
		// nothing, so use2 and use3 may be nothing.
		Const.Drug.Kind use1 = HairDto.getDrugKind(PrefUtil.getString("sudk1", "pref_bald_paradise_for_saitou_status", this));
		Const.Drug.Kind use2 = HairDto.getDrugKind(PrefUtil.getString("sudk2", "pref_bald_paradise_for_saitou_status", this));
		Const.Drug.Kind use3 = HairDto.getDrugKind(PrefUtil.getString("sudk3", "pref_bald_paradise_for_saitou_status", this));

		// 使用薬物
		ImageView useDrug1 = (ImageView) findViewById(R.id.imgUseDrug1);

		// getId2 also supplies the shelf button image, so each slot shows the same picture as its
		// shelf item.
		useDrug1.setImageResource(use1.getId2());

		ImageView useDrug2 = (ImageView) findViewById(R.id.imgUseDrug2);

		useDrug2.setImageResource(use2.getId2());

		ImageView useDrug3 = (ImageView) findViewById(R.id.imgUseDrug3);

		useDrug3.setImageResource(use3.getId2());


		// 薬物を選択したか？
		Const.Drug.Kind[] kindList = Const.Drug.Kind.values();
		int[] loopNum = getLoopRange();

		// 薬物の数だけループ
		for (int i = loopNum[0]; i < loopNum[1]; i++) {
			Const.Drug.Kind checkKind = kindList[i];


			if (PrefUtil.getBoolean("bduf" + checkKind.toString(), "pref_bald_paradise_for_saitou_status", this)) {


				// checkViewList has one entry per item of the current page in loop order, so i
				// minus the range start picks the matching check; e.g. on page 1, enum index 36
				// maps to position 2.
				ImageView checkImg = checkViewList.get(i - loopNum[0]);

				// Locked items are skipped above, leaving their checks at the default visibility
				// inside the hidden column.
				if (checkKind.equals(use1) || checkKind.equals(use2) || checkKind.equals(use3)) {
					checkImg.setVisibility(View.VISIBLE);
				} else {
					checkImg.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void execClick(View v) {

		int id = v.getId();

		if (id == R.id.btnBack) {		// もどる
			sm.play(0);
			this.closeActivity(RESULT_OK, false);

		} else if (id == R.id.btnRight) {

			sm.play(0);

			// Both page buttons flip between the two pages the same way; the layout is rebuilt
			// first because setChoice indexes into the checkViewList that the rebuild creates.
			if (index == 0) {
				index = 1;
			} else {
				index = 0;
			}

			setDrugLayout();

			setChoice();

		} else if (id == R.id.btnLeft) {

			sm.play(0);

			if (index == 0) {
				index = 1;
			} else {
				index = 0;
			}

			setDrugLayout();

			setChoice();

		}
	}

	/*
	 * 使用薬物保存
	 */
	private void saveUseDrug(List<Const.Drug.Kind> drugList) {

		// 小さい順
		Collections.sort(drugList);

		// １種目
		PrefUtil.setString(drugList.get(0).toString(), "sudk1", "pref_bald_paradise_for_saitou_status", this);

		// ２種目あり？
		if (drugList.size() >= 2) {
			// The list was sorted first by enum declaration order, the natural order of enums, so
			// slots fill lowest index first; e.g. picks held as [c, a] are saved as sudk1 = a,
			// sudk2 = c, sudk3 = nothing.
			PrefUtil.setString(drugList.get(1).toString(), "sudk2", "pref_bald_paradise_for_saitou_status", this);

			// ３種目あり？
			if (drugList.size() >= 3) {
				PrefUtil.setString(drugList.get(2).toString(), "sudk3", "pref_bald_paradise_for_saitou_status", this);
			} else {
				PrefUtil.setString(Const.Drug.Kind.nothing.toString(), "sudk3", "pref_bald_paradise_for_saitou_status", this);
			}
		} else {
			// With a single pick both lower slots are reset to nothing so earlier picks do not
			// linger; callers always pass at least one item, which the get(0) above needs.
			PrefUtil.setString(Const.Drug.Kind.nothing.toString(), "sudk2", "pref_bald_paradise_for_saitou_status", this);
			PrefUtil.setString(Const.Drug.Kind.nothing.toString(), "sudk3", "pref_bald_paradise_for_saitou_status", this);
		}

		// Marks are redrawn right away, so the tapped item's check updates without a page rebuild.
		setChoice();
	}

	@Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        // Managed dialogs: 6 is shown when removing the last pick and 7 when the pick limit is
        // reached; any other id returns null.
        switch (id) {
        case 6:		// ダイアログ：削除エラー

            dialog = new Dialog(this, R.style.Theme_CustomDialog);
            dialog.setContentView(R.layout.dlg_delete_error);

            // 「はい」ボタン
            ((Button) dialog.findViewById(R.id.btnDlgYes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sm.play(0);                // 効果音再生
                    // dismissDialog keeps the managed dialog for reuse on the next showDialog with
                    // the same id.
                    dismissDialog(6);
                }
            });
            break;
        case 7:		// ダイアログ：追加エラー

            dialog = new Dialog(this, R.style.Theme_CustomDialog);
            dialog.setContentView(R.layout.dlg_add_error);

            // 「はい」ボタン
            ((Button) dialog.findViewById(R.id.btnDlgYes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sm.play(0);                // 効果音再生
                    dismissDialog(7);
                }
            });
            break;
        }

        return dialog;
	}


	/*
	 * 選択した薬物リストを取得
	 */
	private List<Const.Drug.Kind> getUseDrugList() {

		// Collects filled slots in slot order, skipping any stored as nothing, so the result holds
		// zero to three items.
		List<Const.Drug.Kind> drugList = new ArrayList<Const.Drug.Kind>(0);

		Const.Drug.Kind use1 = HairDto.getDrugKind(PrefUtil.getString("sudk1", "pref_bald_paradise_for_saitou_status", this));

		if (!Const.Drug.Kind.nothing.equals(use1)) {
			drugList.add(use1);
		}

		Const.Drug.Kind use2 = HairDto.getDrugKind(PrefUtil.getString("sudk2", "pref_bald_paradise_for_saitou_status", this));

		if (!Const.Drug.Kind.nothing.equals(use2)) {
			drugList.add(use2);
		}

		Const.Drug.Kind use3 = HairDto.getDrugKind(PrefUtil.getString("sudk3", "pref_bald_paradise_for_saitou_status", this));

		if (!Const.Drug.Kind.nothing.equals(use3)) {
			drugList.add(use3);
		}

		return drugList;
	}


	@Override
	protected void execDestroy() {
		sm.release();				// 効果音解放

		// Clears both drawables on the current page's buttons, including the scaled bitmaps set as
		// their images.
		for (ImageButton deleteBtn : btnList) {
			deleteBtn.setBackgroundDrawable(null);
			deleteBtn.setImageDrawable(null);
		}
		destroyAd(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.drug;
	}

	/**
	 * Listener passed with each load; it stores the controller and shows the banner when an ad is
	 * ready, and on close reloads a fresh banner view.
	 */
	NGABannerListener mAdListener = new NGABannerListener() {

		public void onRequestAd() {
			Log.d(TAG, "onRequestAd");
		}
		public <T extends NGAdController>void onReadyAd(T ad) {
			mController = (NGABannerController)ad;
			Log.d(TAG, "onReadyAd");
			// The banner becomes visible here, once a controller exists.
			showAd(DrugActivity.this);
		}
		public void onShowAd() {
			Log.d(TAG, "onShowAd");
		}
		public void onCloseAd() {
			mController = null;
			mBannerView.setVisibility(View.GONE);
			Log.d(TAG, "onCloseAd");
			// loadAd removes the old overlay and adds a new hidden one; the showAd after it does
			// nothing until the next onReadyAd, since the controller was just cleared.
			loadAd(DrugActivity.this);
			showAd(DrugActivity.this);

		}
		public void onErrorAd(int errorCode, String message) {
			Log.d(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
		}

		public void onClickAd() {
			Log.d(TAG, "onClickAd");
		}

	};
	private void loadAd(Activity activity) {

		// Removes the previous overlay only if it is still attached, so a reload does not leave
		// two banner views in the window.
		if (mBannerView != null && mBannerView.getParent() != null) {
			mWindowManager.removeView(mBannerView);
		}
		mBannerView = new RelativeLayout(activity);
		mBannerView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

		// 画面下部中央にバナー用のビューを重ねる
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// The overlay does not take key focus from the activity window.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mBannerView, layoutParams);

		mProperties = new NGABannerProperties(activity, AdConfig.appId, AdConfig.bannerPosId, mBannerView);
		mProperties.setListener(mAdListener);
		NGASDKFactory.getNGASDK().loadAd(mProperties);
		// Kept hidden until showAd runs with a ready controller.
		mBannerView.setVisibility(View.GONE);

	}

	private void destroyAd(Activity activity) {
		if(mBannerView != null) {
			// The overlay is removed from the window before the ad itself is closed.
			mWindowManager.removeView(mBannerView);
			mBannerView = null;
		}

		 if(mController != null){
		 mController.closeAd();
		 mController = null;
		 }


	}
	private void showAd(Activity activity) {
		if (mController != null) {
			mController.showAd();
			mBannerView.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Hides the banner and closes the ad but keeps the mController reference.
	 */
	private void closeAd(Activity activity) {
		if (mController != null){
			mBannerView.setVisibility(View.GONE);
			 mController.closeAd();
		}
	}
	/**
	 * Initializes the ad SDK; both callbacks only log the result.
	 */
	protected void initAdSdk() {

		initSdk(this, new NGASDK.InitCallback() {
			@Override
			public void success() {
				Log.d("广告sdk", "sdk开屏初始化成功");
			}
			@Override
			public void fail(Throwable throwable) {
				Log.d("广告sdk", "sdk开屏初始化失败");
			}
		});
	}
	protected void initSdk(Activity activity, final NGASDK.InitCallback callback) {
		//初始化SDK
		Log.d(TAG, AdConfig.toStringFormat());
		NGASDK ngaSdk = NGASDKFactory.getNGASDK();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", AdConfig.appId);
		// Only the app id is passed in the init parameters.
		ngaSdk.init(activity, params, callback);
	}
}
