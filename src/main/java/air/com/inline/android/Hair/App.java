/*
 * Application subclass whose onCreate runs once per process start, before any activity: it turns
 * on Umeng analytics logging and initializes Umeng for phone devices, registers a receiver for UC
 * game SDK initialization results, and then requests runtime permissions.
 */
package air.com.inline.android.Hair;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;

import com.umeng.commonsdk.UMConfigure;
import com.yanzhenjie.permission.AndPermission;

public class App extends Application {


    private static final String TAG = "WelcomeActivity";
    private ImageView splashHolder;
    private AlertDialog dialog;
    private ViewGroup container;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate() {
        super.onCreate();

        // Logging is enabled before init so that output from the init call itself is also logged.
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        // UC SDK event handlers: 1 = init succeeded, 2 = init failed
        SDKEventReceiver receiver = new SDKEventReceiver() {
            // These private handlers are never called directly here; the SDK dispatches to them by
            // their @Subscribe event ids.
            @Subscribe(event = 1)
            private void onInitSucc() {
                Log.d("ucsdk", "初始化成功");
            }

            @Subscribe(event = 2)
            private void onInitFailed(String data) {
                Log.d("ucsdk", "初始化失败");
            }
        };
        // Without this registration, neither handler above receives events.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        // Asks for storage, camera and phone-state permissions; the permissions field holds only the
        // storage one.
        AndPermission.with(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA ,Manifest.permission.READ_PHONE_STATE).start();
    }
}
