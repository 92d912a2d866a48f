/*
 * Category menu whose category buttons each open MemoryActivity with a categoryNum extra from "1"
 * to "5". execCreate sets the background from the saved item, uses the "idkn" preference to hide
 * or wire categories 2 and 3, and reveals event buttons in enum order up to the saved event id.
 * BGM is created on resume and released on pause. A bottom banner ad runs in its own window
 * through the same load, ready, show and close cycle as MemoryActivity.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.Const;
import air.com.inline.android.Hair.util.HairDto;
import air.com.inline.android.Hair.util.MediaPlayerFactory;
import air.com.inline.android.Hair.util.SoundManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import java.util.HashMap;
import java.util.Map;

import jp.tu.fw.log.LogCatWrite;
import jp.tu.fw.util.PrefUtil;

public class MemoryCategoryActivity extends BaseActivity {

    /** ログ出力タグ */
    private final static String TAG = "MainActivity";

    //インスタンス
    /** 効果音マネージャー */
    private SoundManager sm = null;
    /**
     * BGM player, recreated on every resume and released on pause.
     */
    private MediaPlayerFactory mpf = null;

    /** 広告コントローラー。 */
    private NGABannerController mController;
    /** 広告プロパティ。 */
    private NGABannerProperties mProperties;
    /** 広告Viewグループ。 */
    private ViewGroup mBannerView;
    /** ウィンドウ操作。 */
    private ViewManager mWindowManager;

    @Override
    protected void setLogger() {
        // Supplies a LogCatWrite instance as this screen's logger.
        logger = new LogCatWrite();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.memorycategory;
    }

    @Override
    protected void execCreate(Bundle savedInstanceState) {

        //現在のアクティビティを取得
        final Activity activity = this;


        //広告の読み込み＆表示
        loadAd(activity);
        // mController is still null on first create, so the banner appears only after onReadyAd
        // runs.
        showAd(activity);

        //効果音初期化
        this.sm = new SoundManager(activity);

        FrameLayout frm = (FrameLayout)findViewById(R.id.frmBack);

        //背景セット
        //利用品を取得
        Const.Item.Kind kind = HairDto.getItemKind(PrefUtil.getString("isbi","pref_bald_paradise_for_saitou_status", this));

        //利用品がない場合は実施しない
        if (!Const.Item.Kind.nothing.equals(kind)){

            // The saved item id under "isbi" is mapped to an item kind, and that kind's image
            // replaces the frame background unless the kind is nothing.
            frm.setBackgroundResource(kind.getImgId());
        }

        Button btnCategory1 = (Button)findViewById(R.id.btnCategory1);
        btnCategory1.setOnClickListener(this);

        //カテゴリ2達の表示チェック
        // "idkn" decides which later categories are offered. 1 hides categories 2 and 3, 2 enables
        // 2 but hides 3, and any other value enables both.
        int store = PrefUtil.getInt("idkn","pref_bald_paradise_for_saitou_status", this);

        if (1 == store) {
            ((Button)findViewById(R.id.btnCategory2)).setVisibility(Button.GONE);
            ((Button)findViewById(R.id.btnCategory3)).setVisibility(Button.GONE);
        } else if (2 == store) {
            ((Button)findViewById(R.id.btnCategory2)).setOnClickListener(this);
            ((Button)findViewById(R.id.btnCategory3)).setVisibility(Button.GONE);

        } else {
            ((Button)findViewById(R.id.btnCategory2)).setOnClickListener(this);
            ((Button)findViewById(R.id.btnCategory3)).setOnClickListener(this);
        }

        //イベント剃り合わせ表示
        //選択したイベントのID
        String ev = PrefUtil.getString("seid","pref_bald_paradise_for_saitou_status", this);
        // Event buttons are revealed only when an event id is saved.
        if (ev != null) {
            //イベント変換表示（先頭の種別は対象外）
            Const.Event.Kind[] eventKinds = Const.Event.Kind.values();
            // The loop starts at index 1, skipping the first kind. It shows and wires each event
            // button in enum order up to and including the one whose name equals ev; if none
            // matches, every button from index 1 on is shown. For example, a match at index 3
            // reveals buttons 1, 2 and 3.
            for (int i = 1; i < eventKinds.length; i++) {
                Const.Event.Kind eventKind = eventKinds[i];

                Button btnEvent = (Button)findViewById(eventKind.getBtnId());
                btnEvent.setVisibility(Button.VISIBLE);
                btnEvent.setOnClickListener(this);

                //一致するイベントIDがあれば終了
                if (eventKind.toString().equals(ev)) break;
            }
        }

        //各種ボタンの動作を設定
        Button btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void execResume() {

        //音楽再生
        mpf = new MediaPlayerFactory(this);
        mpf.create(0);
        mpf.play();
    }


    @Override
    protected void execClick(View v) {

        //ボタン設定用
        Map<String, String> param = new HashMap<String, String>(0);

        switch (v.getId()) {

        case R.id.btnBack:

            //効果音再生
            sm.play(0);

            closeActivity(Activity.RESULT_OK, false);

            break;

        case R.id.btnCategory1:

            //効果音再生
            sm.play(0);
            param.put("categoryNum", "1");
            openChildActivity(MemoryActivity.class,param);

            break;

        case R.id.btnCategory2:
            //効果音再生
            sm.play(0);
            param.put("categoryNum", "2");
            openChildActivity(MemoryActivity.class,param);

            break;

        case R.id.btnCategory3:
            //効果音再生
            sm.play(0);
            param.put("categoryNum", "3");
            openChildActivity(MemoryActivity.class,param);

            break;

        case R.id.btnCategory4:
            //効果音再生
            sm.play(0);
            param.put("categoryNum", "4");
            openChildActivity(MemoryActivity.class,param);

            break;

        case R.id.btnCategory5:
            //効果音再生
            sm.play(0);
            param.put("categoryNum", "5");
            openChildActivity(MemoryActivity.class,param);

            break;

        default:
            //なし
            break;
        }
    }

    @Override
    protected void execPause() {
        // Releases the player made by execResume; the next resume creates a new one.
        if (mpf != null) {
            //音楽解放
            mpf.release();
        }
    }

    @Override
    protected void execDestroy() {

        //効果音解放
        sm.release();
        // Removes the banner window and closes any controller, so nothing stays attached to the
        // window manager after destroy.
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
            showAd(MemoryCategoryActivity.this);
        }

        /** {@inheritDoc} */
        public void onShowAd() {
            Log.d(TAG, "onShowAd");
        }

        /** {@inheritDoc} */
        public void onCloseAd() {
            // After a close, the banner is rebuilt and requested again; the showAd that follows
            // does nothing until a new controller arrives.
            mController = null;
            mBannerView.setVisibility(View.GONE);
            Log.d(TAG, "onCloseAd");
            loadAd(MemoryCategoryActivity.this);
            showAd(MemoryCategoryActivity.this);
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
            // Detaches the previous banner window before a new one replaces it.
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
        // A separate window, centred at the bottom and not focusable, so the layout keeps input
        // focus.
        mWindowManager.addView(mBannerView, params);

        mProperties = new NGABannerProperties(activity, AdConfig.appId, AdConfig.bannerPosId, mBannerView);
        mProperties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(mProperties);
        // Hidden until showAd runs with a controller.
        mBannerView.setVisibility(View.GONE);
    }

    /**
     *  広告を消去します。
     *
     *  @param activity {@link Activity}
     */
    private void destroyAd(Activity activity) {
        if (mBannerView != null) {
            // mWindowManager is always set by the same loadAd call that set mBannerView.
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
        // Does nothing while no controller has been delivered.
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
        if (mController != null) {
            mBannerView.setVisibility(View.GONE);
            mController.closeAd();
        }
    }
}
