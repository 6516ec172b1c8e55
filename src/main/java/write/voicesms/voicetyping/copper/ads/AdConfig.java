/*
 * Keeps the ad settings as public static strings that live as long as the process, so every screen
 * reads the same values and a value stays until something sets it again.
 */
package write.voicesms.voicetyping.copper.ads;

/* Ad settings; Ads_SplashActivity fills them from the ad service's reply.*/
public class AdConfig {

    /**
     * SplashTest expects "YES" here after a reply that turns the ad screen on, and then the splash
     * opens AdActivityFirst instead of StartActivity.
     */
    public static String adScreenActive = "NO";

    public static String nativeAdId1 = "";
    public static String nativeAdId2 = "";
    public static String interstitialAdId1 = "";
    public static String interstitialAdId2 = "";
    public static String bannerAdId = "";
    public static String rewardAdId = "";

    public static String gNativeAdId1 = "";
    public static String gNativeAdId2 = "";
    public static String gInterstitialAdId1 = "";
    public static String gInterstitialAdId2 = "";
    public static String gBannerAdId = "";

    public static String startAppId = "";
}
