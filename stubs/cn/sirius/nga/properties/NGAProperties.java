// Stand-in for the NGA ads SDK: common ad request data (activity, app id, position id).
package cn.sirius.nga.properties;

import android.app.Activity;

public abstract class NGAProperties {
    private final Activity activity;
    private final String appId;
    private final String posId;

    protected NGAProperties(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    public String getPosId() {
        return posId;
    }
}
