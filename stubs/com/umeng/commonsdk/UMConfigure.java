// Stand-in for the Umeng common SDK: init only logs (when logging is on); no analytics are collected or sent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static final String TAG = "UMConfigure";
    private static volatile boolean logEnabled;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        if (logEnabled) {
            Log.i(TAG, "init (stand-in, analytics off): deviceType=" + deviceType
                    + ", package=" + (context == null ? null : context.getPackageName()));
        }
    }
}
