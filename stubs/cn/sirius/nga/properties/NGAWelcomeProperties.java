// Stand-in for the NGA ads SDK: a welcome ad request; the container is accepted but nothing is drawn into it.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties {
    private NGAWelcomeListener listener;

    public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId);
    }

    public void setListener(NGAWelcomeListener listener) {
        this.listener = listener;
    }

    public NGAWelcomeListener getListener() {
        return listener;
    }
}
