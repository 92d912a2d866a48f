// Stand-in for the NGA ads SDK: a splash (welcome) ad request; the container is accepted but nothing is drawn into it.
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties<NGAWelcomeListener> {
    public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
    }
}
