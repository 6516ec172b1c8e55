/*
 * Stand-in for the StartApp ad SDK, which no registry serves: a plain stand-in, not the SDK.
 * It takes the app id the splash hands it and shows no ads.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    /**
     * The body is empty, so this stub ignores all three arguments, unlike the StartApp SDK, whose
     * init sets the SDK up with the app id.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
