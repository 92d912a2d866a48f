/*
 * Shows a screen where one button press builds, from saved progress, a list of each
 * Const.Drug.Kind not yet flagged as obtained, along with the Hair kind counts it calls for. A
 * banner ad is also shown in its own window at the bottom of the screen. execCreate requests the
 * ad, loads the click sound, wires both buttons and shows the top panel, while execResume and
 * execPause create and release a background MediaPlayerFactory each time the screen comes to the
 * front or leaves it. The ad moves through loadAd, the listener's onReadyAd and showAd; onCloseAd
 * starts a fresh load. execDestroy releases the sound and removes the ad window.
 */
package air.com.inline.android.Hair;

import air.com.inline.android.Hair.util.Const;
import air.com.inline.android.Hair.util.MediaPlayerFactory;
import air.com.inline.android.Hair.util.SoundManager;
import air.com.inline.android.Hair.util.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
 * Both buttons pass this to setOnClickListener, so the class must be a View.OnClickListener
 * through BaseActivity; clicks end up in execClick.
 */
public class Gatya2Activity extends BaseActivity {

    /**
     * Only the ad listener's Log.d calls use this tag; the list-building code in execClick logs
     * through logger instead.
     */
    private static final String TAG = "Gatya2Activity";

    /**
     * Created in execCreate, played with index 0 on each button press and released in execDestroy,
     * so it is null before execCreate runs.
     */
    private SoundManager sm = null;
    /**
     * Replaced with a new instance on every execResume and released on every execPause, so a live
     * player exists only while the screen is in the foreground.
     */
    private MediaPlayerFactory mpf = null;

    /**
     * Rebuilt by each loadAd; it binds the SDK request to the current mBannerView and to
     * mAdListener.
     */
    private NGABannerProperties mProperties;
    /**
     * Null until onReadyAd supplies it; showAd and closeAd do nothing while it is null, and
     * onCloseAd and destroyAd clear it again.
     */
    private NGABannerController mController;
    /**
     * Container added directly to the window manager as a separate window; each loadAd replaces it
     * and destroyAd sets it to null.
     */
    private ViewGroup mBannerView;

    /**
     * The ViewManager type is enough for the addView and removeView calls made on it; it is first
     * assigned inside loadAd, and it is read only after a loadAd has run.
     */
    private ViewManager mWindowManager;


    @Override
    protected int getLayoutId() {
        // The ids looked up with findViewById in execCreate and execClick all come from this
        // layout.
        return R.layout.gatya2;
    }

    /**
     * The ad is requested first; the showAd call right after it only acts if a controller is
     * already present, otherwise the banner is shown later from onReadyAd.
     */
    @Override
    protected void execCreate(Bundle savedInstanceState) {
        // 広告表示
        loadAd(this);
        // mController is normally still null here, so this usually leaves the banner hidden.
        showAd(this);

        // サウンドのロード
        sm = new SoundManager(this);

        // イベントのセット
        Button btn = (Button) this.findViewById(R.id.btnExecGatya);
        // Both buttons route their clicks back into execClick through this activity.
        btn.setOnClickListener(this);
        btn = (Button) this.findViewById(R.id.btnBack);
        btn.setOnClickListener(this);

        // 初期表示の設定
        LinearLayout lnr = (LinearLayout) this.findViewById(R.id.lnrBrendListTop);
        // The top panel starts visible and the list panel hidden; execClick swaps them only once
        // at least one list row has been built.
        lnr.setVisibility(View.VISIBLE);
        lnr = (LinearLayout) this.findViewById(R.id.lnrBrendList);
        lnr.setVisibility(View.INVISIBLE);
    }

    /**
     * Paired with execPause, which releases this player, so every resume starts from a freshly
     * created one.
     */
    @Override
    protected void execResume() {
        // サウンド再生準備
        mpf = new MediaPlayerFactory(this);

        // The argument 1 is passed through to MediaPlayerFactory.create unchanged; playback starts
        // at once.
        mpf.create(1);
        mpf.play();
    }

    /**
     * The null check covers the case where no player was ever created before the pause.
     */
    @Override
    protected void execPause() {
        // サウンド解放
        if (mpf != null) {
            mpf.release();
        }

        // 明示的にガベージコレクション(メモリ解放)
        System.gc();
        try {
            Thread.sleep(500);
        } catch (Exception ex) {}
    }

    /**
     * Only the back button and the exec button are handled; clicks from any other id fall through
     * the switch and do nothing.
     */
    @Override
    protected void execClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // The sound is started before the activity is closed, so the press still gets its
                // feedback.
                sm.play(0);

                closeActivity(Activity.RESULT_OK, false);
                break;
            // Builds the whole list in one pass: read the Hair counts, then walk the Drug kinds
            // and append a row for each unobtained kind that passes the threshold check, then
            // update the images and panels.
            case R.id.btnExecGatya:
                sm.play(0);

                // Rows and separator strips are appended to this container; it is never cleared
                // here.
                LinearLayout lnrTrial = (LinearLayout) this.findViewById(R.id.lnrTrialList);
                ImageView iv = (ImageView) this.findViewById(R.id.imgGatya2Bun);
                // Switched to bun2 on every press; it is switched again to bun3 at the end if
                // every kind from index 2 on has been obtained.
                iv.setImageResource(R.drawable.bun2);

                Button b = (Button) this.findViewById(R.id.btnExecGatya);
                // Hiding the button stops further presses, and with them further copies of the
                // rows being appended to lnrTrial, which is not cleared.
                b.setVisibility(Button.INVISIBLE);

                // 人生カウンタをロード
                Map<Const.Hair.Kind,Integer> hairMap = new HashMap<>(0);
                Const.Hair.Kind [] hairKind = Const.Hair.Kind.values();
                // Starts at index 1, so the first Hair constant is never read; each count comes
                // from the key "ihen" plus the constant's name in the status preferences.
                for(int i = 1; i < hairKind.length; i++) {
                    String hairKindStr = hairKind[i].toString();

                    int hairNum = PrefUtil.getInt("ihen" + hairKindStr,
                                                  "pref_bald_paradise_for_saitou_status",
                                                  this);
                    // Zero counts are left out, so a later get returns null both for a kind never
                    // stored and for a stored zero; the checks below treat both as missing.
                    if (hairNum != 0) {
                        hairMap.put(hairKind[i], hairNum);
                    }
                }

                // 境界線の画像を作成するメトリックを取得
                DisplayMetrics metrics = new DisplayMetrics();
                // scaledDensity from these metrics turns every size below into pixels; with
                // scaledDensity 3.0 a 50 dp image becomes 150 px, and the int cast drops any
                // fraction.
                this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // ドランカード解放数
                int dkn = PrefUtil.getInt("idkn",
                                          "pref_bald_paradise_for_saitou_status",
                                          this);

                // ドランカードの状態を確認
                // 取得済み数（先頭2件は対象外のため最初から数える）
                int dCnt = 2;
                // ノルマリストに追加した件数
                int listCnt = 0;
                // The loop starts at index 2, the same offset that dCnt starts from, so the two
                // can be compared at the end.
                Const.Drug.Kind [] drugKind = Const.Drug.Kind.values();
                for(int i = 2; i < drugKind.length; i++) {
String drugKindString = drugKind[i].toString();
logger.outd("ノルマリスト作成：drugKind=" + drugKindString);
                    // A true flag counts the kind in dCnt (the else branch); a false flag makes it
                    // a candidate for a row.
                    boolean bduf = PrefUtil.getBoolean("bduf" + drugKindString,
                                                       "pref_bald_paradise_for_saitou_status",
                                                       this);
                    if (!bduf) {
logger.outd("ノルマリスト作成：未取得");
                        // 未取得のDrugをノルマとして表示していく
                        int nonExistFlg = 0;
                        int dispFlg = 0;

                        // Each condition counts as set when its Hair kind is not
                        // Const.Hair.Kind.nothing; the three checks below follow the same pattern.
                        if (!Const.Hair.Kind.nothing.equals(drugKind[i].getTrialKind1())) {
logger.outd("ノルマリスト作成：ノルマ１=" + drugKind[i].getTrialKind1().toString());
                            // ノルマ条件１が設定されている場合
                            Integer num = hairMap.get(drugKind[i].getTrialKind1());
                            if (num == null) {
logger.outd("ノルマリスト作成：ノルマ１未取得のため非表示");
                                // ノルマ条件１未達成
                                nonExistFlg = 1;
                            }

                            // Set even when condition 1 is missing; the threshold test below
                            // decides whether the row is shown.
                            dispFlg = 1;
                        }

                        if (!Const.Hair.Kind.nothing.equals(drugKind[i].getTrialKind2())) {
logger.outd("ノルマリスト作成：ノルマ２=" + drugKind[i].getTrialKind2().toString());
                            // ノルマ条件２が設定されている場合
                            Integer num = hairMap.get(drugKind[i].getTrialKind2());
                            if (num == null) {
logger.outd("ノルマリスト作成：ノルマ２未取得のため非表示");
                                // ノルマ条件２未達成
                                nonExistFlg++;
                            }
                        }

                        if (!Const.Hair.Kind.nothing.equals(drugKind[i].getTrialKind3())) {
logger.outd("ノルマリスト作成：ノルマ３=" + drugKind[i].getTrialKind3().toString());
                            // ノルマ条件３が設定されている場合
                            Integer num = hairMap.get(drugKind[i].getTrialKind3());
                            if (num == null) {
logger.outd("ノルマリスト作成：ノルマ３未取得のため非表示");
                                // ノルマ条件３未達成
                                nonExistFlg++;
                            }
                        }

                        // 未達成のノルマが許容数を超えたら非表示
                        if (nonExistFlg > ((dkn < 3) ? 0:1)) {
                            // For example, with condition 1 held and condition 2 missing,
                            // nonExistFlg is 1: at dkn 2 the test 1 > 0 hides the row, and at dkn
                            // 3 the test 1 > 1 fails, so the row stays visible.
                            dispFlg = 0;
                        }

                        // A row is a horizontal layout holding the kind's image, an iko separator
                        // and column 1. Each set condition 2 or 3 then adds a batu separator and
                        // its own column. A bar2 strip follows the row.
                        if (dispFlg != 0) {
logger.outd("ノルマリスト作成：表示");
                            // ドランカード情報を作成
                            // ベース
                            LinearLayout brendLayout = new LinearLayout(this);
                            LinearLayout.LayoutParams brendLayoutParam = new LinearLayout.LayoutParams(
                                                                                 LinearLayout.LayoutParams.MATCH_PARENT,
                                                                                 LinearLayout.LayoutParams.WRAP_CONTENT);
                            // 2 dp above and below each row keeps it clear of the strips between
                            // rows.
                            brendLayoutParam.setMargins(0, (int) (2.0F * metrics.scaledDensity), 0, (int) (2.0F * metrics.scaledDensity));
                            brendLayout.setLayoutParams(brendLayoutParam);
                            brendLayout.setOrientation(LinearLayout.HORIZONTAL);
                            brendLayout.setGravity(Gravity.CENTER_VERTICAL);
                            // Kind2
                            ImageView iv_k2 = new ImageView(this);
                            // getId2 is passed straight to setImageResource as the row's leading
                            // 50 by 50 dp image.
                            iv_k2.setImageResource(drugKind[i].getId2());
                            iv_k2.setLayoutParams(new LinearLayout.LayoutParams(
                                                    (int) (50.0F * metrics.scaledDensity),
                                                    (int) (50.0F * metrics.scaledDensity)));
                            brendLayout.addView(iv_k2);
                            // 区切り線
                            ImageView iv_iko = new ImageView(this);
                            iv_iko.setImageResource(R.drawable.iko);
                            iv_iko.setLayoutParams(new LinearLayout.LayoutParams(
                                                   (int) (14F * metrics.scaledDensity),
                                                   (int) (14F * metrics.scaledDensity)));
                            brendLayout.addView(iv_iko);
                            // ノルマ
                            LinearLayout kn_base_layout = new LinearLayout(this);
                            LinearLayout.LayoutParams kn_base_layoutParam = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The 10 dp right margin spaces this column from the separator or
                            // column that follows it.
                            kn_base_layoutParam.setMargins(0, 0, (int) (10.0F * metrics.scaledDensity), 0);
                            kn_base_layout.setLayoutParams(kn_base_layoutParam);
                            kn_base_layout.setOrientation(LinearLayout.VERTICAL);
                            kn_base_layout.setGravity(Gravity.CENTER);
                            // Kimg1,Ksu,Knum
                            LinearLayout k1_layout = new LinearLayout(this);
                            k1_layout.setLayoutParams(new LinearLayout.LayoutParams(
                                                      LinearLayout.LayoutParams.WRAP_CONTENT,
                                                      LinearLayout.LayoutParams.WRAP_CONTENT));
                            k1_layout.setOrientation(LinearLayout.HORIZONTAL);
                            k1_layout.setGravity(Gravity.CENTER);

                            // Three 10 by 13 dp digit views for the held count, listed in the
                            // order 100, 010, 001.
                            List<ImageView> k1_ivl = new ArrayList<>(0);
                            ImageView n1_100 = new ImageView(this);
                            n1_100.setLayoutParams(new LinearLayout.LayoutParams(
                                                   (int) (10.0F * metrics.scaledDensity),
                                                   (int) (13.0F * metrics.scaledDensity)));
                            k1_ivl.add(n1_100);
                            ImageView n1_010 = new ImageView(this);
                            n1_010.setLayoutParams(new LinearLayout.LayoutParams(
                                                   (int) (10.0F * metrics.scaledDensity),
                                                   (int) (13.0F * metrics.scaledDensity)));
                            k1_ivl.add(n1_010);
                            ImageView n1_001 = new ImageView(this);
                            n1_001.setLayoutParams(new LinearLayout.LayoutParams(
                                                   (int) (10.0F * metrics.scaledDensity),
                                                   (int) (13.0F * metrics.scaledDensity)));
                            k1_ivl.add(n1_001);
                            // The shown held count is capped at the required count: holding 7
                            // against 5 shows 5, holding 3 shows 3, and no entry shows 0.
                            Integer hairNumInt = hairMap.get(drugKind[i].getTrialKind1());
                            int hairNum = 0;
                            if (hairNumInt != null) {
                                hairNum = (hairNumInt > drugKind[i].getTrialNum1()) ? drugKind[i].getTrialNum1() : hairNumInt;
                            }

                            // Util.setNumberImg receives the views in list order, while the row
                            // adds them in reverse order just below.
                            Util.setNumberImg(hairNum, k1_ivl, false);

                            // Added as 001, 010, 100, the reverse of the order in k1_ivl.
                            k1_layout.addView(n1_001);
                            k1_layout.addView(n1_010);
                            k1_layout.addView(n1_100);

                            // The sura image sits between the held digits and the required digits.
                            ImageView imgKazu = new ImageView(this);
                            imgKazu.setImageResource(R.drawable.sura);
                            imgKazu.setLayoutParams(new LinearLayout.LayoutParams(
                                                    (int) (10.0F * metrics.scaledDensity),
                                                    (int) (13.0F * metrics.scaledDensity)));

                            k1_layout.addView(imgKazu);

                            List<ImageView> ken1_ivl = new ArrayList<>(0);
                            ImageView kn1_100 = new ImageView(this);
                            kn1_100.setLayoutParams(new LinearLayout.LayoutParams(
                                                    (int) (10.0F * metrics.scaledDensity),
                                                    (int) (13.0F * metrics.scaledDensity)));
                            ken1_ivl.add(kn1_100);
                            ImageView kn1_010 = new ImageView(this);
                            kn1_010.setLayoutParams(new LinearLayout.LayoutParams(
                                                    (int) (10.0F * metrics.scaledDensity),
                                                    (int) (13.0F * metrics.scaledDensity)));
                            ken1_ivl.add(kn1_010);
                            ImageView kn1_001 = new ImageView(this);
                            kn1_001.setLayoutParams(new LinearLayout.LayoutParams(
                                                    (int) (10.0F * metrics.scaledDensity),
                                                    (int) (13.0F * metrics.scaledDensity)));
                            ken1_ivl.add(kn1_001);

                            // The required count is shown as stored, without the cap applied to
                            // the held count.
                            Util.setNumberImg(drugKind[i].getTrialNum1(), ken1_ivl, false);

                            k1_layout.addView(kn1_001);
                            k1_layout.addView(kn1_010);
                            k1_layout.addView(kn1_100);

                            kn_base_layout.addView(k1_layout);

                            ImageView n1_img3 = new ImageView(this);
                            // When the shown held count is 0, the nazo image is used instead of
                            // the condition kind's getImage3 picture.
                            if (hairNum == 0) {
                                n1_img3.setImageResource(R.drawable.nazo);
                            } else {
                                n1_img3.setImageResource(drugKind[i].getTrialKind1().getImage3());
                            }
                            n1_img3.setLayoutParams(new LinearLayout.LayoutParams(
                                                    (int) (50.0F * metrics.scaledDensity),
                                                    (int) (50.0F * metrics.scaledDensity)));

                            // Column 1 stacks the digit line above the 50 by 50 dp picture.
                            kn_base_layout.addView(n1_img3);
                            brendLayout.addView(kn_base_layout);

                            // ノルマ２
                            if (!Const.Hair.Kind.nothing.equals(drugKind[i].getTrialKind2())) {
                                // 区切り線
                                ImageView iv_batu = new ImageView(this);
                                // The batu image separates column 1 from column 2, and it is added
                                // only when condition 2 is set.
                                iv_batu.setImageResource(R.drawable.batu);
                                iv_batu.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (13.0F * metrics.scaledDensity),
                                                        (int) (13.0F * metrics.scaledDensity)));
                                brendLayout.addView(iv_batu);

                                // ノルマ
                                LinearLayout kn_base_layout2 = new LinearLayout(this);
                                LinearLayout.LayoutParams kn_base_layoutParam2 = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                kn_base_layoutParam2.setMargins(0, 0, (int) (10.0F * metrics.scaledDensity), 0);
                                kn_base_layout2.setLayoutParams(kn_base_layoutParam2);
                                kn_base_layout2.setOrientation(LinearLayout.VERTICAL);
                                kn_base_layout2.setGravity(Gravity.CENTER);

                                // Kimg1,Ksu,Knum
                                LinearLayout k2_layout = new LinearLayout(this);
                                k2_layout.setLayoutParams(new LinearLayout.LayoutParams(
                                                          LinearLayout.LayoutParams.WRAP_CONTENT,
                                                          LinearLayout.LayoutParams.WRAP_CONTENT));
                                k2_layout.setOrientation(LinearLayout.HORIZONTAL);
                                k2_layout.setGravity(Gravity.CENTER);

                                List<ImageView> k2_ivl = new ArrayList<>(0);
                                ImageView n2_100 = new ImageView(this);
                                n2_100.setLayoutParams(new LinearLayout.LayoutParams(
                                                       (int) (10.0F * metrics.scaledDensity),
                                                       (int) (13.0F * metrics.scaledDensity)));
                                k2_ivl.add(n2_100);
                                ImageView n2_010 = new ImageView(this);
                                n2_010.setLayoutParams(new LinearLayout.LayoutParams(
                                                       (int) (10.0F * metrics.scaledDensity),
                                                       (int) (13.0F * metrics.scaledDensity)));
                                k2_ivl.add(n2_010);
                                ImageView n2_001 = new ImageView(this);
                                n2_001.setLayoutParams(new LinearLayout.LayoutParams(
                                                       (int) (10.0F * metrics.scaledDensity),
                                                       (int) (13.0F * metrics.scaledDensity)));
                                k2_ivl.add(n2_001);
                                // Same cap as condition 1: the shown value is the smaller of the
                                // held count and getTrialNum2, or 0 when there is no entry.
                                Integer hairNumInt2 = hairMap.get(drugKind[i].getTrialKind2());
                                int hairNum2 = 0;
                                if (hairNumInt2 != null) {
                                    hairNum2 = (hairNumInt2 > drugKind[i].getTrialNum2()) ? drugKind[i].getTrialNum2() : hairNumInt2;
                                }

                                Util.setNumberImg(hairNum2, k2_ivl, false);

                                // The same reversed add order as column 1 is used for the held
                                // digits.
                                k2_layout.addView(n2_001);
                                k2_layout.addView(n2_010);
                                k2_layout.addView(n2_100);

                                ImageView imgKazu2 = new ImageView(this);
                                imgKazu2.setImageResource(R.drawable.sura);
                                // For conditions 2 and 3, the sura image and the required digits
                                // are 11 by 14 dp, while column 1 and every held digit use 10 by
                                // 13 dp.
                                imgKazu2.setLayoutParams(new LinearLayout.LayoutParams(
                                                         (int) (11.0F * metrics.scaledDensity),
                                                         (int) (14.0F * metrics.scaledDensity)));

                                k2_layout.addView(imgKazu2);

                                List<ImageView> kn2_ivl = new ArrayList<>(0);
                                ImageView kn2_100 = new ImageView(this);
                                kn2_100.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (11.0F * metrics.scaledDensity),
                                                        (int) (14.0F * metrics.scaledDensity)));
                                kn2_ivl.add(kn2_100);
                                ImageView kn2_010 = new ImageView(this);
                                kn2_010.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (11.0F * metrics.scaledDensity),
                                                        (int) (14.0F * metrics.scaledDensity)));
                                kn2_ivl.add(kn2_010);
                                ImageView kn2_001 = new ImageView(this);
                                kn2_001.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (11.0F * metrics.scaledDensity),
                                                        (int) (14.0F * metrics.scaledDensity)));
                                kn2_ivl.add(kn2_001);

                                // The required count for condition 2, uncapped.
                                Util.setNumberImg(drugKind[i].getTrialNum2(), kn2_ivl, false);

                                k2_layout.addView(kn2_001);
                                k2_layout.addView(kn2_010);
                                k2_layout.addView(kn2_100);

                                kn_base_layout2.addView(k2_layout);

                                ImageView n2_img3 = new ImageView(this);
                                // nazo marks a condition whose shown held count is 0.
                                if (hairNum2 == 0) {
                                    n2_img3.setImageResource(R.drawable.nazo);
                                } else {
                                    n2_img3.setImageResource(drugKind[i].getTrialKind2().getImage3());
                                }
                                n2_img3.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (50.0F * metrics.scaledDensity),
                                                        (int) (50.0F * metrics.scaledDensity)));

                                kn_base_layout2.addView(n2_img3);
                                brendLayout.addView(kn_base_layout2);
                            }

                            // ノルマ３
                            if (!Const.Hair.Kind.nothing.equals(drugKind[i].getTrialKind3())) {
                                // 区切り線
                                ImageView iv_batu = new ImageView(this);
                                // Column 3 repeats the column 2 construction, using getTrialKind3
                                // and getTrialNum3.
                                iv_batu.setImageResource(R.drawable.batu);
                                iv_batu.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (13.0F * metrics.scaledDensity),
                                                        (int) (13.0F * metrics.scaledDensity)));
                                brendLayout.addView(iv_batu);

                                // ノルマ
                                LinearLayout kn_base_layout3 = new LinearLayout(this);
                                LinearLayout.LayoutParams kn_base_layoutParam3 = new LinearLayout.LayoutParams(
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                                kn_base_layoutParam3.setMargins(0, 0, (int) (10.0F * metrics.scaledDensity), 0);
                                kn_base_layout3.setLayoutParams(kn_base_layoutParam3);
                                kn_base_layout3.setOrientation(LinearLayout.VERTICAL);
                                kn_base_layout3.setGravity(Gravity.CENTER);

                                // Kimg1,Ksu,Knum
                                LinearLayout k3_layout = new LinearLayout(this);
                                k3_layout.setLayoutParams(new LinearLayout.LayoutParams(
                                                          LinearLayout.LayoutParams.WRAP_CONTENT,
                                                          LinearLayout.LayoutParams.WRAP_CONTENT));
                                k3_layout.setOrientation(LinearLayout.HORIZONTAL);
                                k3_layout.setGravity(Gravity.CENTER);

                                List<ImageView> k3_ivl = new ArrayList<>(0);
                                ImageView n3_100 = new ImageView(this);
                                n3_100.setLayoutParams(new LinearLayout.LayoutParams(
                                                       (int) (10.0F * metrics.scaledDensity),
                                                       (int) (13.0F * metrics.scaledDensity)));
                                k3_ivl.add(n3_100);
                                ImageView n3_010 = new ImageView(this);
                                n3_010.setLayoutParams(new LinearLayout.LayoutParams(
                                                       (int) (10.0F * metrics.scaledDensity),
                                                       (int) (13.0F * metrics.scaledDensity)));
                                k3_ivl.add(n3_010);
                                ImageView n3_001 = new ImageView(this);
                                n3_001.setLayoutParams(new LinearLayout.LayoutParams(
                                                       (int) (10.0F * metrics.scaledDensity),
                                                       (int) (13.0F * metrics.scaledDensity)));
                                k3_ivl.add(n3_001);
                                // Capped in the same way, so the shown held count for condition 3
                                // never exceeds getTrialNum3.
                                Integer hairNumInt3 = hairMap.get(drugKind[i].getTrialKind3());
                                int hairNum3 = 0;
                                if (hairNumInt3 != null) {
                                    hairNum3 = (hairNumInt3 > drugKind[i].getTrialNum3()) ? drugKind[i].getTrialNum3() : hairNumInt3;
                                }

                                // The list goes in as 100, 010, 001, and the views are added to
                                // the row in the reverse order below.
                                Util.setNumberImg(hairNum3, k3_ivl, false);

                                k3_layout.addView(n3_001);
                                k3_layout.addView(n3_010);
                                k3_layout.addView(n3_100);

                                ImageView imgKazu3 = new ImageView(this);
                                imgKazu3.setImageResource(R.drawable.sura);
                                imgKazu3.setLayoutParams(new LinearLayout.LayoutParams(
                                                         (int) (11.0F * metrics.scaledDensity),
                                                         (int) (14.0F * metrics.scaledDensity)));

                                k3_layout.addView(imgKazu3);

                                List<ImageView> kn3_ivl = new ArrayList<>(0);
                                ImageView kn3_100 = new ImageView(this);
                                kn3_100.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (11.0F * metrics.scaledDensity),
                                                        (int) (14.0F * metrics.scaledDensity)));
                                kn3_ivl.add(kn3_100);
                                ImageView kn3_010 = new ImageView(this);
                                kn3_010.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (11.0F * metrics.scaledDensity),
                                                        (int) (14.0F * metrics.scaledDensity)));
                                kn3_ivl.add(kn3_010);
                                ImageView kn3_001 = new ImageView(this);
                                kn3_001.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (11.0F * metrics.scaledDensity),
                                                        (int) (14.0F * metrics.scaledDensity)));
                                kn3_ivl.add(kn3_001);

                                // The required count for condition 3, uncapped.
                                Util.setNumberImg(drugKind[i].getTrialNum3(), kn3_ivl, false);

                                k3_layout.addView(kn3_001);
                                k3_layout.addView(kn3_010);
                                k3_layout.addView(kn3_100);

                                kn_base_layout3.addView(k3_layout);

                                ImageView n3_img3 = new ImageView(this);
                                // As in the other columns, a shown count of 0 selects nazo over
                                // the kind's picture.
                                if (hairNum3 == 0) {
                                    n3_img3.setImageResource(R.drawable.nazo);
                                } else {
                                    n3_img3.setImageResource(drugKind[i].getTrialKind3().getImage3());
                                }
                                n3_img3.setLayoutParams(new LinearLayout.LayoutParams(
                                                        (int) (50.0F * metrics.scaledDensity),
                                                        (int) (50.0F * metrics.scaledDensity)));

                                kn_base_layout3.addView(n3_img3);
                                brendLayout.addView(kn_base_layout3);
                            }

                            // A full-width strip 10 dp tall with the bar2 background, placed under
                            // each row.
                            LinearLayout bl = new LinearLayout(this);
                            bl.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) (10F * metrics.scaledDensity)));
                            bl.setBackgroundResource(R.drawable.bar2);

                            // The row is added before its strip, so every listed kind has a strip
                            // below it, including the last.
                            lnrTrial.addView(brendLayout);
                            lnrTrial.addView(bl);

                            // listCnt only decides whether the panels are swapped after the loop.
                            listCnt++;
                        }
                    } else {
                        // Each obtained kind adds one to the count that started at 2.
                        dCnt++;
                    }
                }
                // For example, with 12 Drug kinds, dCnt starts at 2 and reaches 12 only if all 10
                // kinds from index 2 on were flagged obtained; then bun3 replaces bun2.
                if (drugKind.length == dCnt) {
                    iv = (ImageView) this.findViewById(R.id.imgGatya2Bun);
                    iv.setImageResource(R.drawable.bun3);
                }

                // With no rows built, the top panel stays visible and the empty list panel stays
                // hidden.
                if (listCnt > 0) {
                    LinearLayout lnrTop = (LinearLayout) this.findViewById(R.id.lnrBrendListTop);
                    lnrTop.setVisibility(View.INVISIBLE);
                    LinearLayout lnr = (LinearLayout) this.findViewById(R.id.lnrBrendList);
                    lnr.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * The banner lives in its own window rather than in the activity layout, so destroyAd has to
     * remove it explicitly here.
     */
    @Override
    protected void execDestroy() {
        //サウンドの解放
        sm.release();
        destroyAd(this);
    }

    /**
     * May run more than once, from execCreate and from onCloseAd; each run replaces the banner
     * container and the request properties.
     */
    private void loadAd(Activity activity) {
        // A previous container that is still attached is removed first, so a reload never leaves
        // an old banner window on screen.
        if(mBannerView != null) {
            // 既存のウィンドウマネージャからは消しておく
            if (mBannerView.getParent() != null) {
                mWindowManager.removeView(mBannerView);
            }
        }

        // The container gets a dark gray background, and the SDK fills it as the banner view.
        mBannerView = new RelativeLayout(activity);
        mBannerView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));

        // The window wraps its content at the bottom centre; FLAG_NOT_FOCUSABLE keeps key focus
        // with the activity underneath.
        WindowManager.LayoutParams wmp = new WindowManager.LayoutParams();
        wmp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        wmp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // ウィンドウマネージャに追加
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // The window manager is fetched before addView, and the field is then used by later
        // removals.
        mWindowManager.addView(mBannerView, wmp);

        // The app id and banner position id come from AdConfig; the results of the request arrive
        // through mAdListener.
        mProperties = new NGABannerProperties(activity, AdConfig.appId,
                AdConfig.bannerPosId, mBannerView);
        mProperties.setListener(mAdListener);

        // The container stays hidden until a controller exists and showAd makes it visible.
        NGASDKFactory.getNGASDK().loadAd(mProperties);

        mBannerView.setVisibility(View.GONE);
    }

    /**
     * Removes the banner window and closes any live controller; both fields are null afterwards,
     * so a second call does nothing.
     */
    private void destroyAd(Activity activity) {
        if(mBannerView != null) {
            mWindowManager.removeView(mBannerView);
            mBannerView = null;
        }

        if(mController != null) {
            mController.closeAd();
            mController = null;
        }
    }

    /**
     * Needs a controller from onReadyAd; the container is made visible only after the controller
     * has been told to show.
     */
    private void showAd(Activity activity) {
        if(mController != null) {
            mController.showAd();
            mBannerView.setVisibility(View.VISIBLE);
        }
    }

    private void closeAd(Activity activity) {
        if(mController != null) {
            mBannerView.setVisibility(View.GONE);
            mController.closeAd();
        }
    }

    /**
     * Links the SDK callbacks to this activity: a ready ad is stored and shown, a closed ad
     * triggers a fresh load, and the other events are only logged.
     */
    NGABannerListener mAdListener = new NGABannerListener() {
          @Override
          public void onRequestAd() {
                Log.d(TAG, "onRequestAd");
          }
          @Override
          public <T extends NGAdController> void onReadyAd(T adController) {
                // The SDK hands over a generic controller, which is cast to the banner controller
                // type requested in loadAd.
                mController = (NGABannerController) adController;
                Log.d(TAG, "onReadyAd");
                // This is the point where the banner actually becomes visible after a load.
                showAd(Gatya2Activity.this);
          }
          @Override
          public void onShowAd() {
                Log.d(TAG, "onShowAd");
          }
          @Override
          public void onCloseAd() {
                // The controller is cleared before reloading, so the showAd call below does
                // nothing; the new banner appears when its own onReadyAd arrives.
                mController = null;
                mBannerView.setVisibility(View.GONE);
                Log.d(TAG, "onCloseAd");

                loadAd(Gatya2Activity.this);
                showAd(Gatya2Activity.this);
          }
          @Override
          public void onErrorAd(int code, String message) {
                // Errors are only logged and no new request is made, so after a failed first load
                // the container stays hidden.
                Log.d(TAG, "onErrorAd errorCode:" + code + ", message:" + message);
          }
          @Override
          public void onClickAd() {
                Log.d(TAG, "onClickAd");
          }
    };
}
