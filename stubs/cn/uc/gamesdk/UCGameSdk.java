// Stand-in for the UC game SDK: init succeeds, login is a guest login, pay is always refused, exit is confirmed; events go to @Subscribe methods on the main looper.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<SDKEventReceiver>();
    private volatile boolean initialised;

    private UCGameSdk() {
    }

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("initSdk needs an Activity");
        }
        initialised = true;
        send(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity, "login");
        send(4, ""); // empty sid: signed in as a guest
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity, "pay");
        send(8, "payment is not available in this build");
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity, "exit");
        send(15, "exit confirmed");
    }

    private void check(Activity activity, String call) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException(call + " needs an Activity");
        }
        if (!initialised) {
            throw new AliNotInitException(call + " called before initSdk");
        }
    }

    private void send(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, arg);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object arg) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event) {
                continue;
            }
            int count = method.getParameterTypes().length;
            try {
                method.setAccessible(true);
                if (count == 0) {
                    method.invoke(receiver);
                } else if (count == 1) {
                    method.invoke(receiver, arg);
                } else {
                    Log.w(TAG, "skipping " + method.getName() + ": takes " + count + " parameters");
                }
            } catch (InvocationTargetException e) {
                Log.e(TAG, "event " + event + " handler " + method.getName() + " failed", e.getCause());
            } catch (Exception e) {
                Log.e(TAG, "cannot deliver event " + event + " to " + method.getName(), e);
            }
        }
    }
}
