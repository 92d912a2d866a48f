/*
 * Shows one category of hair styles as shelves of three buttons each, flags owned styles that have
 * not been tapped yet with a blinking "new" image, and shows the owned percentage for the
 * category. execCreate picks the style range from the categoryNum value read in
 * setCommonParamInit, reads each style's ownership and seen flags from preferences, and builds all
 * shelf views in code. Tapping an owned style marks it as seen, stores it in clickHairKind and
 * opens managed dialog 1, whose onPrepareDialog fills in its image, comment, points and owned
 * count. A bottom banner lives in its own window: loadAd creates and requests it, and the listener
 * shows it once a controller arrives.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.Const;
import air.com.inline.android.Hair.util.MediaPlayerFactory;
import air.com.inline.android.Hair.util.SoundManager;
import air.com.inline.android.Hair.util.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import java.util.ArrayList;
import java.util.List;

import jp.tu.fw.animation.AnimationUtil;
import jp.tu.fw.util.PrefUtil;

/**
 * ヘアー思い出画面です。
 */
public class MemoryActivity extends BaseActivity {

    /** ログ出力タグ */
    private final static String TAG = "MemoryActivity";

    //インスタンス
    /** 効果音マネージャー */
    private SoundManager sm = null;

    /** 音楽（BGM）プレイヤー */
    private MediaPlayerFactory mpf = null;

    /** 広告コントローラー。 */
    private NGABannerController mController;
    /** 広告プロパティ。 */
    private NGABannerProperties mProperties;
    /** 広告Viewグループ。 */
    private ViewGroup mBannerView;
    /** ウィンドウ操作。 */
    private ViewManager mWindowManager;

    /** ヘアボタンリスト */
    private List<ImageButton> btnList;

    /** 処理中のスタイルNO */
    private Const.Hair.Kind clickHairKind;

    /** カテゴリNO */
    private String categoryNum;

    /**
     * Reads the category number from the intent extras. The category screen sends "1" to "5" under
     * this key, and execCreate uses it to choose the style range.
     */
    @Override
    protected void setCommonParamInit(Intent intent) {
        Bundle extras = intent.getExtras();
        categoryNum = extras.getString("categoryNum");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.memory;
    }

    @Override
    protected void execCreate(Bundle savedInstanceState) {

        //現在のアクティビティを取得
        final Activity activity = this;
        this.sm = new SoundManager(activity);

        //広告の読み込み＆表示
        loadAd(activity);
        // On first create mController is still null, so this call shows nothing; the banner
        // becomes visible when onReadyAd stores a controller and calls showAd again.
        showAd(activity);

        //属性の取得
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics supply scaledDensity, which turns every fixed size below into pixels;
        // scaledDensity also follows the user's font scale, so the shelves grow with larger text
        // settings.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //各種ボタンの動作を設定
        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        logger.out("start");

        // Every button built below is kept here so that execDestroy can clear its drawables.
        btnList = new ArrayList<ImageButton>();

        Const.Hair.Kind[] kindList = null;

        // Each category passes a fixed range to Util.getHairKindArray; for example "2" gives 34
        // and 67.
        if (categoryNum.equals("1")) {

            kindList = Util.getHairKindArray(1,34);

        } else if (categoryNum.equals("2")) {

            kindList = Util.getHairKindArray(34,67);

        } else if (categoryNum.equals("3")) {

            kindList = Util.getHairKindArray(67,100);

        } else if (categoryNum.equals("4")) {

            kindList = Util.getHairKindArray(100,125);

        } else if (categoryNum.equals("5")) {

            kindList = Util.getHairKindArray(125,146);

        }

        LinearLayout lnrArea = (LinearLayout)findViewById(R.id.lnrArea);

        // frm is declared outside the loop because one shelf frame collects three consecutive
        // styles across iterations.
        FrameLayout frm = null;

        //取得済みスタイル数
        int cntHaveStyle = 0;

        //総スタイル数
        int cntAllStyle = 0;

        //可変製作
        for (int i = 0; i < kindList.length ; i ++) {

            logger.out("i = " + i);

            final Const.Hair.Kind kind = kindList[i];

            // A nonzero value under the "ihen" key counts the style as owned; onPrepareDialog
            // reads the same key again as the owned count.
            int realValue = PrefUtil.getInt("ihen" + kind.toString(), "pref_bald_paradise_for_saitou_status", this);

            //取得
            if (realValue != 0) {
                cntHaveStyle++;
            }

            //総件数をカウント
            cntAllStyle++;

            //3で割った余り
            int ameari = cntAllStyle % 3;

            // cntAllStyle counts from 1, so ameari is 1, 2, 0 for the first, second and third slot
            // of each shelf, and 1 starts a new frame. With 7 styles the shelves hold styles 1 to
            // 3, 4 to 6, and 7 alone.
            if (ameari == 1) {

                logger.out("tana create");

                //名札 新しくつくる
                frm = new FrameLayout(activity);
                // Each shelf is full width, 100 scaled units tall and bottom-aligned, with the
                // shelf drawable as its background.
                frm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (100 * dm.scaledDensity)));
                ((LinearLayout.LayoutParams)frm.getLayoutParams()).gravity = Gravity.BOTTOM;
                frm.setBackgroundResource(R.drawable.tana2);

            }

            // Slot offsets are 33, 127 and 221 for slots 1, 2 and 3, a step of 94; the "new"
            // marker sits 2 units right of its button at 35, 129 and 223.
            int haritsukeX = 33;

            //new画像の貼り付け位置
            int newX = 35;

            if (ameari == 2) {

                logger.out("number 2");

                haritsukeX = 127;
                newX = 129;

            } else if (ameari == 0) {

                logger.out("number 3");

                haritsukeX = 221;
                newX = 223;
            }

            //新しくluckyだったら貼り付ける用のlnr
            LinearLayout newLnr = new LinearLayout(activity);
            newLnr.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT
                    , LayoutParams.WRAP_CONTENT));
            // The marker is placed by padding rather than margins. newLnr is stacked in the same
            // FrameLayout as lnrMain, so it overlays the button 30 units below the shelf top.
            newLnr.setPadding((int) (newX * dm.scaledDensity), (int) (30 * dm.scaledDensity), 0, 0);

            //new貼り付け用の画像
            ImageView imgNew = new ImageView(activity);

            imgNew.setLayoutParams(new LinearLayout.LayoutParams((int) (60 * dm.scaledDensity), (int) (24 * dm.scaledDensity)));
            imgNew.setBackgroundResource(R.drawable.newi);
            // INVISIBLE, not GONE, keeps the marker's space reserved; it becomes visible only for
            // owned styles whose seen flag is still 0.
            imgNew.setVisibility(ImageView.INVISIBLE);

            //LnrMain
            LinearLayout lnrMain = new LinearLayout(activity);
            // lnrMain matches the shelf height, so bottom gravity rests the button column on the
            // bottom edge of the shelf.
            lnrMain.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,(int) (100 * dm.scaledDensity)));
            //画像の中心を合わせる
            lnrMain.setGravity(Gravity.BOTTOM);

            //LnrImg
            LinearLayout lnrImg = new LinearLayout(activity);
            LayoutParams lp = new LayoutParams((int) (65 * dm.scaledDensity), LayoutParams.WRAP_CONTENT);
            // The left margin moves the column into its slot: at a scaledDensity of 2.0, slot 2
            // gets 127 * 2 = 254 px.
            lp.setMargins((int) (haritsukeX * dm.scaledDensity), 0, 0, 0);
            lnrImg.setLayoutParams(lp);
            lnrImg.setOrientation(LinearLayout.VERTICAL);

            final ImageButton img = new ImageButton(activity);
            lp = new LayoutParams((int) (65 * dm.scaledDensity), (int) (65 * dm.scaledDensity));
            lp.setMargins(0, 0, 0, (int) (5 * dm.scaledDensity));
            img.setLayoutParams(lp);
            // Owned and unowned buttons share this state background; only owned ones get an image
            // and a click listener, so unowned slots do nothing when tapped.
            img.setBackgroundResource(R.drawable.check_btn_state);

            if (realValue != 0) {

                //未確認のスタイルを判定
                // "ihnd" plus the kind name is the seen flag. 0 means the owned style has not been
                // tapped yet, and the click handler below sets it to 1.
                int sinkiValue = PrefUtil.getInt("ihnd" + kind.toString(), "pref_bald_paradise_for_saitou_status", activity);
                if (sinkiValue == 0) {

                    //New画像を表示
                    imgNew.setVisibility(ImageView.VISIBLE);

                    // The animation keeps running until the click handler detaches it with
                    // setAnimation(null).
                    Animation anime = AnimationUtil.getSwitchLight(1F, 0.1F, 2000, Animation.INFINITE);
                    imgNew.startAnimation(anime);
                }


                //持っている場合のボタン画像
                Bitmap bm = BitmapFactory.decodeResource(getResources(), kind.getImage3());

                // The decoded image is scaled to 65 units square without filtering so it fits the
                // button; execDestroy later drops these bitmaps by clearing the drawables.
                Bitmap bm2 = Bitmap.createScaledBitmap(bm, (int)(65 * dm.scaledDensity), (int)(65 * dm.scaledDensity), false);
                img.setImageBitmap(bm2);


                // The listener captures this iteration's final kind and imgNew, so each button
                // clears only its own marker and flag. clickHairKind must be set before
                // showDialog(1), because onPrepareDialog reads it each time the dialog is shown.
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //効果音再生
                        sm.play(0);

                        //new画像を非表示
                        imgNew.setAnimation(null);
                        imgNew.setVisibility(ImageView.INVISIBLE);

                        //一度タップした場合未確認FLGをクリアします。
                        PrefUtil.setInt(1, "ihnd" + kind.toString(), "pref_bald_paradise_for_saitou_status", activity);

                        //ヘアーの情報をコンボに設定
                        clickHairKind = kind;

                        //ヘアダイアログの生成
                        showDialog(1);
                    }
                });

            } else {
                //持ってない場合のボタン画像
                img.setImageResource(R.drawable.toumei);
            }

            //ボタンリストに加える
            btnList.add(img);


            // The label row under each button holds a transparent 24 by 20 placeholder, so every
            // slot has the same height whether the style is owned or not.
            LinearLayout lnrMoji = new LinearLayout(activity);
            lp = new LayoutParams((int) (65 * dm.scaledDensity), LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, (int) (2 * dm.scaledDensity));
            lnrMoji.setLayoutParams(lp);

            lnrMoji.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            lnrMoji.setOrientation(LinearLayout.HORIZONTAL);

            ImageView imgHairMoji = new ImageView(activity);
            imgHairMoji.setLayoutParams(new LayoutParams((int) (24 * dm.scaledDensity), (int) (20 * dm.scaledDensity)));
            //持っている場合のテキスト
            imgHairMoji.setBackgroundResource(R.drawable.toumei);

            lnrMoji.addView(imgHairMoji);

            //もろもろ設定完了
            //画像をlnrに貼り付け
            lnrImg.addView(img);

            //文字をlnrに貼り付け
            lnrImg.addView(lnrMoji);

            //lnrをmainに貼り付け
            lnrMain.addView(lnrImg);

            //mainを名札に貼り付け
            frm.addView(lnrMain);

            //new画像を貼り付け
            newLnr.addView(imgNew);

            //newlnrを貼り付け
            frm.addView(newLnr);

            //もし名札が完成したら余白のframeと一緒にアクティビティにはりつけて新しい名札作成
            if (ameari == 0 || i == (kindList.length - 1)) {

                // A shelf is attached when its third slot is filled or when the loop reaches the
                // last style, so a partly filled final shelf still appears.
                logger.out("tana add");

                //シェルフにはりつけ
                lnrArea.addView(frm);
            }
        }

        logger.out("end");

        //実際の個数
        int allValue = kindList.length;

        // Owned share as a percentage, truncated by the int cast below: 10 owned out of 33 gives
        // 30.30, shown as 30.
        double calc = ((double)cntHaveStyle / allValue) * 100;

        List<ImageView> imgList = new ArrayList<ImageView>(0);

        // The digit views are listed ones, tens, hundreds, and this order is handed to
        // Util.setNumberImg.
        ImageView img = (ImageView) findViewById(R.id.imgRate1);
        imgList.add(img);

        img = (ImageView) findViewById(R.id.imgRate10);
        imgList.add(img);

        img = (ImageView) findViewById(R.id.imgRate100);
        imgList.add(img);

        //半角に設定
        Util.setNumberImg((int)calc, imgList, false);
    }

    @Override
    protected void execResume() {

        //音楽再生
        mpf = new MediaPlayerFactory(this);
        // A new player is made on every resume and released in execPause, so the BGM restarts each
        // time the screen comes back.
        mpf.create(0);
        mpf.play();
    }

    @Override
    protected void execPause() {
        if (mpf != null) {
            //音楽解放
            mpf.release();
        }

        //gc
        System.gc();

        // After releasing the player, this forces a collection and then blocks the calling thread
        // for 500 ms; an interruption during the sleep is ignored.
        try {
            Thread.sleep(500L);
        } catch (Exception e) {
        }
    }

    @Override
    protected void execClick(View v) {

        // execCreate wires only the back button to this handler; the back button plays the click
        // sound and closes with RESULT_OK.
        switch (v.getId()) {

        case R.id.btnBack:

            //効果音再生
            sm.play(0);

            closeActivity(Activity.RESULT_OK, false);

            break;

        default:
            //なし
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {

        Dialog dialog = null;

        switch (id) {
        // The managed-dialog mechanism builds this once and reuses it, so anything that depends on
        // the tapped style is filled in onPrepareDialog instead.
        case 1:
            //ここから
            dialog = new Dialog(this, R.style.Theme_CustomDialog);
            dialog.setContentView(R.layout.dlg_hairinfo);

            //ボタン設定
            Button btn = (Button) dialog.findViewById(R.id.btnDlgYes);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //効果音再生
                    sm.play(0);
                    // dismissDialog keeps the instance, so the next showDialog(1) reuses it.
                    dismissDialog(id);
                }
            });
            break;
        default :
            break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {
        case 1:

            // This runs before every display of dialog 1, so it always reflects the clickHairKind
            // set by the latest button tap.
            ImageView imgHair = (ImageView) dialog.findViewById(R.id.imgHair);

            imgHair.setImageResource(clickHairKind.getImage3());

            //甘コメントの表示
            ImageView imgComment= (ImageView) dialog.findViewById(R.id.imgHairName);
            imgComment.setImageResource(clickHairKind.getComment());

            //ポイントの取得
            int point = clickHairKind.getEp();

            // Point digits are listed ones, tens, hundreds, matching the view ids.
            List<ImageView> imgList = new ArrayList<ImageView>(0);

            //1の位
            ImageView img = (ImageView) dialog.findViewById(R.id.imgPoint1);
            imgList.add(img);

            //10の位
            img = (ImageView) dialog.findViewById(R.id.imgPoint10);
            imgList.add(img);

            //100の位
            img = (ImageView) dialog.findViewById(R.id.imgPoint100);
            imgList.add(img);

            Util.setNumberImg(point, imgList, false);

            //保有数の取得
            int value = PrefUtil.getInt("ihen" + clickHairKind.toString(), "pref_bald_paradise_for_saitou_status", this);

            // The owned count uses the same "ihen" key that execCreate tested, spread over five
            // digit views from ones up to ten-thousands.
            imgList = new ArrayList<ImageView>(0);

            //1の位
            img = (ImageView) dialog.findViewById(R.id.imgNum1);
            imgList.add(img);

            //10の位
            img = (ImageView) dialog.findViewById(R.id.imgNum10);
            imgList.add(img);

            //100の位
            img = (ImageView) dialog.findViewById(R.id.imgNum100);
            imgList.add(img);

            //1000の位
            img = (ImageView) dialog.findViewById(R.id.imgNum1000);
            imgList.add(img);

            //10000の位
            img = (ImageView) dialog.findViewById(R.id.imgNum10000);
            imgList.add(img);

            //保有数に応じて画像設定
            Util.setNumberImg(value, imgList, false);


            break;

        default :
            break;
        }
    }

    @Override
    protected void execDestroy() {
        //効果音解放
        sm.release();

        // Clearing the button drawables drops their references to the scaled bitmaps. This waits
        // for destroy, as resume does not set them again.
        for (ImageButton btn : btnList) {
            btn.setBackgroundDrawable(null);
            btn.setImageDrawable(null);
        }
        // Removes the banner window and closes any active controller.
        destroyAd(this);
    }

    /** 広告ロジックリスナー。 */
    NGABannerListener mAdListener = new NGABannerListener() {

        /** {@inheritDoc} */
        public void onRequestAd() {
            Log.d(TAG, "onRequestAd");
        }

        /** {@inheritDoc} */
        public <T extends NGAdController> void onReadyAd(T controller) {
            // The controller is stored and shown at once; this is how the first banner becomes
            // visible.
            mController = (NGABannerController)controller;
            Log.d(TAG, "onReadyAd");
            showAd(MemoryActivity.this);
        }

        /** {@inheritDoc} */
        public void onShowAd() {
            Log.d(TAG, "onShowAd");
        }

        /** {@inheritDoc} */
        public void onCloseAd() {
            // After a close, the old banner is hidden, then loadAd builds a fresh view and
            // request. The showAd call that follows does nothing until onReadyAd delivers a new
            // controller.
            mController = null;
            mBannerView.setVisibility(View.GONE);
            Log.d(TAG, "onCloseAd");
            loadAd(MemoryActivity.this);
            showAd(MemoryActivity.this);
        }

        /** {@inheritDoc} */
        public void onErrorAd(int errorCode, String message) {
            Log.d(TAG, "onErrorAd errorCode:" + errorCode + ", message:" + message);
        }

        /** {@inheritDoc} */
        public void onClickAd() {
            Log.d(TAG, "onClickAd");
        }
    };

    /**
     *  広告を読み込みます。
     *
     *  @param activity {@link Activity}
     */
    private void loadAd(Activity activity) {
        // 広告Viewの生成
        if (mBannerView != null && mBannerView.getParent() != null) {
            // Detaches the previous banner window before a new one replaces it, as happens on
            // reload from onCloseAd.
            mWindowManager.removeView(mBannerView);
        }

        mBannerView = new RelativeLayout(activity);
        mBannerView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // ※以下のflagを指定することで表示領域外に出ても画面操作が有効になる
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        // The banner is added as its own window over the activity, centred at the bottom and sized
        // to its content.
        mWindowManager.addView(mBannerView, params);

        mProperties = new NGABannerProperties(activity, AdConfig.appId, AdConfig.bannerPosId, mBannerView);
        mProperties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(mProperties);
        // The banner stays GONE until showAd runs with a controller.
        mBannerView.setVisibility(View.GONE);
    }

    /**
     *  広告を消去します。
     *
     *  @param activity {@link Activity}
     */
    private void destroyAd(Activity activity) {
        if (mBannerView != null) {
            // loadAd sets mWindowManager whenever it sets mBannerView, so this removal pairs with
            // the addView there.
            mWindowManager.removeView(mBannerView);
            mBannerView = null;
        }

        if (mController != null) {
            mController.closeAd();
            mController = null;
        }
    }

    /**
     *  広告を表示します。
     *
     *  @param activity {@link Activity}
     */
    private void showAd(Activity activity) {
        // Does nothing until a controller has arrived through onReadyAd.
        if (mController != null) {
            mController.showAd();
            mBannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  広告を非表示にします。
     *
     *  @param activity {@link Activity}
     */
    private void closeAd(Activity activity) {
        // Hides and closes the ad but keeps mController, unlike destroyAd, which clears it.
        if (mController != null) {
            mBannerView.setVisibility(View.GONE);
            mController.closeAd();
        }
    }
}
