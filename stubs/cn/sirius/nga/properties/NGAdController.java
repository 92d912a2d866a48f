// Stand-in for the NGA ads SDK: handle to a loaded ad.
package cn.sirius.nga.properties;

public interface NGAdController {
    void showAd();

    void closeAd();
}
