// Stand-in for the ad SDK's entry point (the ad service is not rebuilt here): init always succeeds,
// answering on the main looper after the call returns.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Never calls fail here, unlike the ad SDK's init.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAdNative.post(callback::success, 0);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
