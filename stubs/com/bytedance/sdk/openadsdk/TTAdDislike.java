// Stand-in for the ad SDK's dislike dialog (the ad service is not rebuilt here): only the callback
// that a banner's close control answers.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
