// Stand-in for the NGA ads SDK: a banner ad request; the container is accepted but nothing is drawn into it.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAProperties<NGABannerListener> {
    public NGABannerProperties(Activity activity, String appId, String posId, ViewGroup container) {
    }
}
