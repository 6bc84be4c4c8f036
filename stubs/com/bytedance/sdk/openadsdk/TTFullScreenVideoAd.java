// Stand-in for the ad SDK's full-screen video ad (the ad service is not rebuilt here): a plain
// full-screen view plays for the video's time.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public void showFullScreenVideoAd(Activity activity) {
        TTAdNative.playVideo(activity, () -> { });
    }
}
