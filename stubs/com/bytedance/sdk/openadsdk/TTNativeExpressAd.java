// Stand-in for the ad SDK's express (template) ad, used for the banner (the ad service is not
// rebuilt here): a plain view of the slot's accepted size with a close control.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    private final FrameLayout view;
    private final float widthDp;
    private final float heightDp;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, float widthDp, float heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        float density = context.getResources().getDisplayMetrics().density;
        view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f)));
        view.setBackgroundColor(0xFF208040);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> {
            dislikeCallback.onShow();
            dislikeCallback.onSelected(0, "Not interested", false);
        });
        view.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    // One ad and no carousel here, so the interval has nothing to pace.
    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored here; the ad SDK shows its dislike dialog in it.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /**
     * Rendering always succeeds here, so onRenderFail never fires, unlike the ad SDK.
     */
    public void render() {
        TTAdNative.post(() -> {
            listener.onRenderSuccess(view, widthDp, heightDp);
            listener.onAdShow(view, 0);
        }, 0);
    }

    public View getExpressAdView() {
        return view;
    }

    // Nothing to release in the stand-in; the view stays wherever the app added it.
    public void destroy() {
    }
}
