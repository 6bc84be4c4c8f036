/*
 * Wraps the com.bytedance openadsdk ad SDK for a Cocos2d-x JavaScript game, covering SDK start-up,
 * a splash screen, a bottom banner, a full-screen interstitial and rewarded video. All state lives
 * in static fields that are shared between the caller's methods and the SDK's asynchronous
 * listener callbacks. initAd must run first: it stores the activity in app, and every loader uses
 * app to create ad requests and attach views. When the SDK reports success, it sets ttAdManager,
 * shows the splash and preloads one interstitial. A verified reward is sent to the JavaScript side
 * by evaluating a cc.director.emit call on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AdsManager
{
    /**
     * Holds the interstitial that loadInsert received; showInsert nulls it after showing, so each
     * stored ad is shown once.
     */
    private static TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * The banner currently loaded or on screen; hideBanner destroys it and sets it back to null.
     */
    private static TTNativeExpressAd mTTNativeExpressAd;
    /**
     * Latest rewarded ad; whichever of playVideo or loadVideo loaded most recently replaces it.
     */
    private static TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Null until the SDK init callback reports success; showBanner relies on this to refuse work
     * before then.
     */
    private static TTAdManager ttAdManager;
    /**
     * Activity used by every ad request and view insertion; set by initAd, so no loader may run
     * before it.
     */
    public static AppActivity app;
    /**
     * True from the moment an interstitial loads until showInsert shows it.
     */
    private static boolean fullScreenIsLoaded = false;
    /**
     * Set when a rewarded ad loads; onRewardVideoCached in playVideo shows the ad only when this
     * is set.
     */
    private static boolean rewardIsLoaded = false;
    /**
     * Set as soon as initAd starts, before the SDK reports success; playVideo checks only this
     * flag.
     */
    private static boolean adInited = false;
    private static Date insertDate;
    /**
     * Becomes true only once banner ads arrive, and is cleared by a render failure or by
     * hideBanner, which lets showBanner load a banner again.
     */
    private static boolean bannerShowed = false;
    /**
     * Drops repeated playVideo calls while one request is in flight; it is cleared by a load
     * error, by the ad being shown, or by a playback error.
     */
    private  static  boolean isLoadingVideo = false;
    private static   AdsManager instance;

    /**
     * Creates the instance on first call; since every field is static, the instance only serves to
     * reach initAd.
     */
    public   static AdsManager getInstance(){
         if(instance==null){
             instance=new AdsManager();
         }
        return instance;
    }

    /**
     * Returns without doing anything if the activity, the view or the content root is null.
     */
    private  static  void removeAdView(Activity activity, View adView) {
        if (activity == null || adView == null) {
            return;
        }
        final ViewGroup root = getRootLayout(activity);
        if (root == null) {
            return;
        }
        root.removeView(adView);
    }


    private static ViewGroup getRootLayout(Activity activity) {
        if (activity == null) {
            return null;
        }
        // android.R.id.content is the container that addContentView appends to, so views added by
        // showBanner and showSplash are removed from here.
        return activity.findViewById(android.R.id.content);
    }

    /*
        广告配置的初始化
     */
    public void  initAd(AppActivity activity)
    {
        // Stored before SDK init because the success callback immediately uses app for the splash
        // and interstitial requests.
        app=activity;
        adInited = true;
        // 穿山甲初始化
        TTAdSdk.init(activity.getApplicationContext(), new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频
                .appName("偶像少女小屋")
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(true) //开启SDK调试日志
                .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build(), new TTAdSdk.InitCallback() {
            // Only logs the failure; ttAdManager stays null, so showBanner does nothing
            // afterwards.
            @Override
            public void fail(int code, String msg) {
                Log.d("AdApi","ad init fail " + code + " " + msg);
            }

            @Override
            public void success() {
                Log.d("AdApi", "ad init success");
                // Once this is set, showBanner is allowed to request banners.
                ttAdManager = TTAdSdk.getAdManager();
                showSplash();
                // Preloads the interstitial so that showInsert has one ready.
                loadInsert();
            }
        });
    }

    /**
     * Converts dp to pixels, rounding to the nearest integer for positive input. Example: at
     * density 3.0, 150 dp gives 450.5, which truncates to 450.
     */
    public static int dip2px(Context ctx, float dp)
    {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static void showBanner()
    {
        // The flag only turns true after a load arrives, so two calls made before the first
        // response both send a request.
        if(bannerShowed)
        {
            Log.d("AdApi", "banner is showed");
            return;
        }
        // ttAdManager stays null until init succeeds, so until then no banner is requested.
        if (ttAdManager == null) {
            return;
        }

        Log.d("AdApi", "showBanner");
        // Asks for one 300x75 dp express banner; the result arrives in onNativeExpressAdLoad, and
        // the view is added only after render succeeds.
        ttAdManager.createAdNative(app).loadBannerExpressAd(
                new AdSlot.Builder().setCodeId("YOUR_BANNER_CODE_ID") //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(1) //请求广告数量为1到3条
                        .setExpressViewAcceptedSize(300,75) //期望模板广告view的size,单位dp
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("AdApi", "on banner err " + code + " " +message);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d("AdApi", "on banner load " + ads.size());
                // An empty response leaves bannerShowed false, so a later showBanner call tries
                // again.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                bannerShowed = true;
                mTTNativeExpressAd = ads.get(0);

                // Sets the carousel refresh interval, given in milliseconds, so 30000 is 30
                // seconds.
                mTTNativeExpressAd.setSlideIntervalTime(30 * 1000);
                mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        Log.d("AdApi", "on banner dismiss");
                        if(mTTNativeExpressAd != null)
                        {
                            // Goes through hideBanner so the view is detached, the ad destroyed
                            // and the flag reset together.
                            hideBanner();
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("AdApi", "on banner show");
                    }
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d("AdApi", "on banner render fail " + code + " " + msg);
                        // Clearing the flag lets the next showBanner call request a new banner.
                        bannerShowed = false;
                    }
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {

                        Log.d("AdApi", "on banner render success");
                        //返回view的宽高 单位 dp
                        DisplayMetrics dm = new DisplayMetrics();
                        // Positions are computed from the full display size in pixels, not from
                        // the size of the rendered view.
                        app.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        float h = dm.heightPixels;
                        float w = dm.widthPixels;

                        // 放在屏幕底部并水平居中
                        float y = h - dip2px(app, 75);
                        // Centers the 300 dp banner by subtracting half its width. Example: w =
                        // 1080 at density 3 gives x = 540 - 450 = 90.
                        float x = w / 2 - dip2px(app, 150);
                        Log.d("AdApi size", w + " " + h + " " + view.getWidth() + " " + view.getHeight() + " " + x + " " + y );

                        view.setTranslationX(x); //增加位置偏移
                        view.setTranslationY(y); //增加位置偏移

                        // Adds the view to the content root, which is where removeAdView later
                        // looks for it.
                        app.addContentView(view, view.getLayoutParams());
                    }
                });
                // The dislike callback is bound before render so it already applies to the view
                // that onRenderSuccess attaches.
                bindDislike(mTTNativeExpressAd);
                // Rendering triggers either onRenderSuccess, which attaches the view, or
                // onRenderFail, which resets the flag.
                mTTNativeExpressAd.render();
            }
        });
    }

    /**
     * Takes the current banner off the content view, destroys it and resets bannerShowed so
     * showBanner can load a new one.
     * Calling it again with no banner is a no-op.
     */
    public static void hideBanner()
    {
        Log.d("AdApi", "hide banner");
        if (mTTNativeExpressAd != null) {
            bannerShowed = false;
            removeAdView(app, mTTNativeExpressAd.getExpressAdView());
            mTTNativeExpressAd.destroy();
            mTTNativeExpressAd = null;
        }
    }

    public static void playVideo() {
      // Before initAd runs this does nothing. Once it has started, a request is sent even if SDK
      // init has not finished yet.
      if(adInited){
          if (isLoadingVideo) {
              return;
          }
          // Set before the request goes out, so taps that arrive during loading are ignored.
          isLoadingVideo = true;
          Log.d("AdApi", "try play ad");
          // 加载广告
          TTAdSdk.getAdManager().createAdNative(app).loadRewardVideoAd(new AdSlot.Builder()
                  .setCodeId("YOUR_PLAY_VIDEO_CODE_ID")
                  .setOrientation(TTAdConstant.VERTICAL)
                  .setAdLoadType(TTAdLoadType.PRELOAD)//用于标注此次的广告请求用途为预加载还是实时加载
                  .build(), new TTAdNative.RewardVideoAdListener() {
              @Override
              public void onError(int code, String message) {
                  Log.d("AdApi", "on video load err " + code + " " +message);
                  isLoadingVideo = false;
              }

              @Override
              public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                  if (ad != null) {
                      Log.d("AdApi", "on video load");
                      rewardIsLoaded = true;
                      mTTRewardVideoAd = ad;
                      mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                          @Override
                          public void onAdShow() {
                              Log.d("AdApi", "video onShow");
                              // Clearing here, once the ad is visible, lets the next playVideo
                              // call load a new ad.
                              isLoadingVideo = false;

                          }

                          @Override
                          public void onAdVideoBarClick() {

                          }

                          @Override
                          public void onAdClose() {

                          }

                          @Override
                          public void onVideoComplete() {

                          }

                          @Override
                          public void onVideoError() {
                              Log.d("AdApi", "play video err");
                              isLoadingVideo = false;
                          }

                          @Override
                          public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                              Log.d("AdApi", "onAdReward");
                              // An unverified reward emits nothing, so the game grants nothing.
                              if (!rewardVerify) {
                                  return;
                              }
                              // The JavaScript engine runs on the Cocos GL thread, so evalString
                              // is posted there instead of being run on the SDK callback thread.
                              app.runOnGLThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      Log.d("AdApi", "cc.director.emit(\"Reward_callback\")");
                                      // Game scripts listen for the Reward_callback event on
                                      // cc.director to grant the reward.
                                      Cocos2dxJavascriptJavaBridge.evalString("cc.director.emit(\"Reward_callback\")");
                                  }
                              });
                          }

                          @Override
                          public void onSkippedVideo() {

                          }
                      });

                  } else {
                      Log.d("AdApi", "TTRewardVideoAd is null !");
                  }
              }

              @Override
              public void onRewardVideoCached() {

              }

              @Override
              public void onRewardVideoCached(TTRewardVideoAd ad) {
                  // The ad is shown only once its video is cached, so the player waits for the
                  // download after calling playVideo.
                  if (mTTRewardVideoAd != null && rewardIsLoaded) {
                      Log.d("AdApi", "video loaded");
                      mTTRewardVideoAd.showRewardVideoAd(app, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                  }
              }
          });
      }
    }

    /**
     * Loads a rewarded ad from a different slot and stores it in mTTRewardVideoAd without showing
     * it. Its cached callback is empty, and it never touches isLoadingVideo.
     */
    private static void loadVideo()
    {
        // 加载广告
        TTAdSdk.getAdManager().createAdNative(app).loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_CODE_ID")
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD)//用于标注此次的广告请求用途为预加载还是实时加载
                .build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("AdApi", "on video load err " + code + " " +message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (ad != null) {
                    Log.d("AdApi", "on video load");
                    // Sets rewardIsLoaded, the same flag that playVideo's cached callback checks
                    // before showing.
                    rewardIsLoaded = true;
                    mTTRewardVideoAd = ad;
                    mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Log.d("AdApi", "video onShow");
                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoError() {
                            Log.d("AdApi", "play video err");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            Log.d("AdApi", "onAdReward");
                            if (!rewardVerify) {
                                return;
                            }

                            // Posts the reward event to the GL thread, as playVideo does.
                            app.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("AdApi", "cc.director.emit(\"Reward_callback\")");
                                    Cocos2dxJavascriptJavaBridge.evalString("cc.director.emit(\"Reward_callback\")");
                                }
                            });
                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });

                } else {
                    Log.d("AdApi", "TTRewardVideoAd is null !");
                }
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });
    }


    /**
     * Shows the interstitial that loadInsert stored and loads the next one; with none stored it
     * only starts a load.
     */
    public static void showInsert()
    {
        if (fullScreenIsLoaded) {
            // The fullScreenIsLoaded flag guarantees mTTFullScreenVideoAd was set by loadInsert's
            // callback, so it is not null here.
            mTTFullScreenVideoAd.showFullScreenVideoAd(app);
            fullScreenIsLoaded = false;
            // Clearing both fields means a second showInsert call before the next load completes
            // shows nothing.
            mTTFullScreenVideoAd = null;
        }
        // The next load runs on every call, so an interstitial is usually ready by the following
        // showInsert.
        loadInsert();
    }

    /**
     * When the user picks any dislike reason, the banner is removed, whatever the enforce value.
     */
    private  static  void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(app, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                hideBanner();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Only stores the loaded ad and sets fullScreenIsLoaded; showInsert shows it.
     */
    private static void loadInsert()
    {
        // The request is asynchronous, so fullScreenIsLoaded stays false until
        // onFullScreenVideoAdLoad runs.
        TTAdSdk.getAdManager().createAdNative(app).loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId("YOUR_INSERT_CODE_ID")
                        .setExpressViewAcceptedSize(500,500)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .build(), new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // An error leaves the flags unchanged, so the next showInsert call
                        // requests again.
                        Log.d("AdApi", "on insert err " + code + " " +message);
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

                        // A null ad leaves fullScreenIsLoaded and the stored ad unchanged.
                        if (ttFullScreenVideoAd != null ) {
                            Log.d("AdApi", "on insert load");
                            fullScreenIsLoaded = true;
                            mTTFullScreenVideoAd = ttFullScreenVideoAd;
                        }

                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }
                }
        );
    }

    /**
     * Runs once from the init success callback and lays the splash view over the game content.
     */
    private static void showSplash()
    {
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(app);
        // The trailing argument after the listener is the timeout passed to the SDK. onTimeout is
        // empty, so when the timeout fires no splash appears and the game continues.
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_CODE_ID")
                .setImageAcceptedSize(1080, 1920)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("AdApi", "splash err " + code + " " +message);

            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                Log.d("AdApi", "on splash load");
                // A null ad or a null view means nothing is added and no listener is bound.
                if (splashAd == null) {
                    return;
                }
                //获取SplashView
                final View view = splashAd.getSplashView();
                if (view != null ) {
                    // The splash view goes on top of the content root, and only the skip and
                    // time-over callbacks remove it.
                    app.addContentView(view, view.getLayoutParams());
                    //设置SplashView的交互监听器
                    splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {


                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onAdSkip() {
                            // Removes the same view that was added above, which the anonymous
                            // class captures as final.
                            removeAdView(app, view);
                        }

                        @Override
                        public void onAdTimeOver() {
                            // The splash ends on its own here and is removed the same way as a
                            // skip.
                            removeAdView(app, view);

                        }
                    });
                }
            }
        }, 5);
    }
}
