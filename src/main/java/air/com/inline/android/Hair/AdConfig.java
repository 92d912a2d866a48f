/*
 * Holds the ad SDK identifiers as mutable static strings shared across the app, and toStringFormat
 * joins all four into one line in a fixed key=value order.
 */
package air.com.inline.android.Hair;

//--------------------------------------------------------------
// 広告SDKのID（Ucmainのapp_idと同じく未設定）
//--------------------------------------------------------------
public class AdConfig {
	public static String appId = "";
	public static String welcomeId = "";
	public static String bannerPosId = "";
	public static String videoPosId = "";

	public static String toStringFormat() {
		return "AdConfig{appId=" + appId + ", welcomeId=" + welcomeId
				+ ", bannerPosId=" + bannerPosId + ", videoPosId=" + videoPosId + "}";
	}
}
