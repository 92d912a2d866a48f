// Stand-in for the NGA ads SDK: splash (welcome) ad events.
package cn.sirius.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long millisUntilFinished);
}
