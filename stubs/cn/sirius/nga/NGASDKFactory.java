// Stand-in for the NGA ads SDK: hands out the one shared NGASDK.
package cn.sirius.nga;

public final class NGASDKFactory {
    private static final NGASDK SDK = new NGASDK();

    private NGASDKFactory() {
    }

    public static NGASDK getNGASDK() {
        return SDK;
    }
}
