// Stand-in for the ad SDK's loader (the ad service is not rebuilt here): it makes the ads on this
// device instead of fetching them. Every answer is posted to the main looper after the call
// returns, and every load fails when the context has no connected active network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int NO_NETWORK = -2;
    static final long VIDEO_MILLIS = 15000;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    /**
     * The timeout is ignored here and onTimeout never fires, unlike the ad SDK, which calls
     * onTimeout when a load runs past it.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (connected(listener::onError)) {
            TTSplashAd ad = new TTSplashAd(context);
            post(() -> listener.onSplashAdLoad(ad), 0);
        }
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (connected(listener::onError)) {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight));
            }
            post(() -> listener.onNativeExpressAdLoad(ads), 0);
        }
    }

    /**
     * All three load callbacks fire in one post here, while the ad SDK reports cached only after
     * the video has downloaded.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (connected(listener::onError)) {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            post(() -> {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }, 0);
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (connected(listener::onError)) {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            post(() -> {
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }, 0);
        }
    }

    interface ErrorAnswer {
        void onError(int code, String message);
    }

    /** Answers the error itself, and returns false, when there is no connected active network. */
    private boolean connected(ErrorAnswer answer) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        post(() -> answer.onError(NO_NETWORK, "no network"), 0);
        return false;
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Lays a full-screen video view over the activity and removes it when the video is over. */
    static void playVideo(Activity activity, Runnable whenOver) {
        View video = new View(activity);
        video.setBackgroundColor(0xFF202020);
        activity.addContentView(video, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        post(() -> {
            whenOver.run();
            ((ViewGroup) video.getParent()).removeView(video);
        }, VIDEO_MILLIS);
    }
}
