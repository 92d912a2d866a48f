// Stand-in for the NGA ads SDK: events common to every ad kind.
package cn.sirius.nga.properties;

public interface NGAdListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onShowAd();

    void onCloseAd();

    void onErrorAd(int errorCode, String message);

    void onClickAd();
}
