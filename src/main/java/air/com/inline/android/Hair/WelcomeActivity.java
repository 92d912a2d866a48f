/*
 * Splash-ad screen: it builds its view from a SplashAdTemplate, initialises NGASDK, and on success
 * loads a welcome ad into the template's container. Leaving for TopActivity goes through closeAd
 * and onResume, which share the canCloseAd flag with onPause. Ad errors and init failures set the
 * flag before calling closeAd, so they leave at once; a normal ad close leaves at once only if the
 * flag is already set. Back and home key-downs are consumed.
 */
package air.com.inline.android.Hair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity {
    private static final String TAG = "WelcomeActivity";

    private ImageView splashHolder;

    Handler handler = null;		// 画面更新ハンドラ
	Thread thread = null;		// ハンドラ操作スレッド

    private ViewGroup container;
    private NGAWelcomeProperties properties;

    /**
     * Two-step gate for leaving: false means the next close request only sets it, true means that
     * request leaves. E.g. on start onResume sets true and onCloseAd then leaves; if paused
     * mid-ad, onPause sets false, onCloseAd sets true, and the next onResume leaves.
     */
    private boolean canCloseAd = false;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The template gets the application context; its ad container becomes the slot the welcome
        // ad loads into.
        SplashAdTemplate template = new SplashAdTemplate(this.getApplicationContext());
        setContentView(template.getView());
        container = template.getAdContainer();

        splashHolder = (ImageView) findViewById(R.id.game_splash_holder);

        initAdSdk();
		if (handler == null) {
			handler = new Handler();
		}
		// このスレッドは生成のみで開始されません
		thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // 0.5秒間スリープ
                    Thread.sleep(500);

                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                Log.d("Ucmain", "run TitleActivity thread");
                                showAd(WelcomeActivity.this);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    //初始化Sdk
    protected void initAdSdk(){
        initSdk(this, new NGASDK.InitCallback() {
            @Override
            public void success() {
                showAd(WelcomeActivity.this);
            }

            @Override
            public void fail(Throwable throwable) {
                Log.d(TAG, String.valueOf(throwable.getMessage()));
                // Setting the flag first makes closeAd go straight to TopActivity when init fails.
                canCloseAd = true;
                closeAd();
            }
        });
    }

    /**
	 * 广告SDK初始化
	 * @param activity 初始化用Activity
	 * @param mInitCallback 初始化结果回调
	 */
	protected void initSdk(Activity activity, final NGASDK.InitCallback mInitCallback) {
		Log.d(TAG, AdConfig.toStringFormat());
		NGASDK ngasdk = NGASDKFactory.getNGASDK();
		Map<String, Object> configMap = new HashMap<String, Object>();
		configMap.put("appId", AdConfig.appId);

		ngasdk.init(activity, configMap, mInitCallback);
    }

    //显示广告
    public void showAd(Activity activity) {
        // A new properties object is made on each call and kept in the field, tying the ad to the
        // template container and to mAdListener.
        properties = new NGAWelcomeProperties(activity, AdConfig.appId, AdConfig.welcomeId, container);
        properties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(properties);
    }

    //监听器
    NGAWelcomeListener mAdListener = new NGAWelcomeListener() {
        @Override
        public void onClickAd() {
            Log.d(TAG, "");

        }

        @Override
        public <T extends NGAdController> void onReadyAd(T ad) {
            Log.d(TAG, "");
        }

        @Override
        public void onShowAd() {
            // The placeholder image is hidden only once the ad is actually shown.
            splashHolder.setVisibility(View.INVISIBLE);
            Log.d(TAG, "");
        }

        @Override
        public void onCloseAd() {
            Log.d(TAG, "");
            // A normal close does not set the flag first, so whether it leaves now depends on the
            // pause and resume state.
            closeAd();
        }

        @Override
        public void onErrorAd(int errorNumber, String errorMessage) {
			Log.d(TAG, "onErrorAd errorCode:"+errorNumber+", message:"+errorMessage);
			canCloseAd = true;
		    closeAd();
        }

		@Override
		public void onRequestAd() {
			Log.d(TAG, "onRequestAd");
		}
		
		@Override
		public void onTimeTickAd(long millisUntilFinished) {
		}
    };

    
    protected void closeAd() {
        if (canCloseAd) {
            toggleMainActivity();
            finish();
        } else {
            canCloseAd = true;
        }
    }

    /**
     * 广告显示结束后，显示游戏首页
     */
    protected void toggleMainActivity() {
        // Plain intent without flags; the caller's finish then removes this screen.
        Intent intent = new Intent(this, TopActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        canCloseAd = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canCloseAd) {
            toggleMainActivity();
            finish();
        }

        canCloseAd = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key-down for these codes, so back cannot end the ad screen
        // early.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
