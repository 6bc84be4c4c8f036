// Stand-in for the ad SDK's reward video ad (the ad service is not rebuilt here): a plain
// full-screen view plays for the video's time, and the reward is verified when it is over.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The scene arguments are ignored, and onSkippedVideo and onVideoError never fire here, unlike
     * the ad SDK.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        TTAdNative.playVideo(activity, () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, null, 0, null);
            listener.onAdClose();
        });
        TTAdNative.post(listener::onAdShow, 0);
    }
}
