package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The game's ad calls, run through AppActivity as Android launches it, with the ad stand-in answering. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsManagerTest {
    /**
     * Holds AdsManager's field values, keyed by field, as they were before the test, so
     * restoreState can write them back.
     */
    private final Map<Field, Object> saved = new HashMap<>();
    private ConnectivityManager connectivity;
    /**
     * Holds the active network present at launch, so setOnline(true) can put it back after
     * setOnline(false) cleared it.
     */
    private NetworkInfo network;
    private ViewGroup content;

    @Before
    public void saveState() throws Exception {
        // Each field is read with a null target, which reads it as static; setAccessible lets
        // private fields be read now and written back later.
        for (Field field : AdsManager.class.getDeclaredFields()) {
            field.setAccessible(true);
            saved.put(field, field.get(null));
        }
    }

    @After
    public void restoreState() throws Exception {
        // Writing the values back undoes what initAd and the ad calls stored, so ads loaded or
        // shown in one test cannot change the next.
        for (Map.Entry<Field, Object> entry : saved.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    /** Launches the manifest's launcher activity and runs what the start posts; the splash shows. */
    private void launch(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
        setOnline(online);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start and resume, so onCreate has called initAd before this
        // returns.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        content = activity.findViewById(android.R.id.content);
        idle(0);
    }

    /** Launches online and waits until the splash's time is over. */
    private void start() {
        launch(true);
        idle(5);
    }

    private void setOnline(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.startsWith(message)).count();
    }

    private View adView() {
        // Fails unless exactly one view is laid over the game's view, so a second banner or a
        // lingering ad shows up as a wrong count.
        assertEquals("the game's view and one ad", 2, content.getChildCount());
        return content.getChildAt(1);
    }

    // Start and splash.

    @Test
    public void startShowsSplashOverTheGameUntilItsTimeIsOverAndAClickLeavesIt() {
        launch(true);
        View splash = adView();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);
        // A tap on the splash only reports a click; the splash stays until its timer runs out.
        splash.performClick();
        idle(0);
        assertEquals(splash, adView());
        idle(5);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void skipRemovesSplashAtOnce() {
        launch(true);
        ((ViewGroup) adView()).getChildAt(0).performClick();
        // Skip cancels the splash's timer and reports onAdSkip, so the splash is gone without any
        // time passing.
        idle(0);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void showBannerAndPlayVideoBeforeInitAdDoNothing() {
        AdsManager.showBanner();
        AdsManager.playVideo();
        assertEquals(0, logged("AdApi", "try play ad"));
    }

    // Banner.

    @Test
    public void showBannerPlacesOneBannerAtTheBottomCentre() {
        start();
        AdsManager.showBanner();
        idle(0);
        View banner = adView();
        assertEquals(900, banner.getLayoutParams().width);
        assertEquals(225, banner.getLayoutParams().height);
        // Centred on the 1080 px wide screen (360 dp times 3): (1080 - 900) / 2 = 90.
        assertEquals(90f, banner.getTranslationX(), 0f);
        // Bottom of the 1920 px tall screen (640 dp times 3): 1920 - 225 = 1695.
        assertEquals(1695f, banner.getTranslationY(), 0f);

        // A second call while a banner shows logs once and keeps the same view, so no second
        // banner is added.
        AdsManager.showBanner();
        idle(0);
        assertEquals(1, logged("AdApi", "banner is showed"));
        assertEquals(banner, adView());
    }

    @Test
    public void hideBannerAndTheCloseControlTakeItOffAndANewOneCanShow() {
        start();
        AdsManager.showBanner();
        idle(0);
        AdsManager.hideBanner();
        assertEquals(1, content.getChildCount());
        AdsManager.hideBanner();
        assertEquals(1, content.getChildCount());

        AdsManager.showBanner();
        idle(0);
        ((ViewGroup) adView()).getChildAt(0).performClick();
        assertEquals(1, content.getChildCount());
        AdsManager.showBanner();
        idle(0);
        adView();
    }

    @Test
    public void bannerLoadErrorShowsNothingAndTheNextCallTriesAgain() {
        start();
        setOnline(false);
        AdsManager.showBanner();
        idle(0);
        assertEquals(1, logged("AdApi", "on banner err"));
        assertEquals(1, content.getChildCount());
        setOnline(true);
        AdsManager.showBanner();
        idle(0);
        adView();
    }

    // Reward video.

    @Test
    public void playVideoShowsTheVideoAndRewardsOnceWhenItIsOver() {
        start();
        AdsManager.playVideo();
        idle(0);
        adView();
        idle(30);
        assertEquals(1, content.getChildCount());
        assertEquals(1, logged("Cocos2dxJavascriptJavaBridge", "cc.director.emit(\"Reward_callback\")"));
    }

    @Test
    public void playVideoWhileLoadingStartsNoSecondLoad() {
        start();
        AdsManager.playVideo();
        // Both calls run before any answer is posted, so the second finds a load still in
        // progress.
        AdsManager.playVideo();
        idle(0);
        adView();
        idle(30);
        assertEquals(1, logged("AdApi", "try play ad"));
        assertEquals(1, logged("Cocos2dxJavascriptJavaBridge", "cc.director.emit"));
    }

    @Test
    public void videoLoadErrorShowsNothingAndTheNextCallPlays() {
        start();
        setOnline(false);
        AdsManager.playVideo();
        idle(0);
        assertEquals(1, logged("AdApi", "on video load err"));
        assertEquals(1, content.getChildCount());
        setOnline(true);
        AdsManager.playVideo();
        idle(30);
        assertEquals(1, logged("Cocos2dxJavascriptJavaBridge", "cc.director.emit"));
    }

    // Interstitial.

    @Test
    public void showInsertShowsThePreloadedAdAndTheNextOne() {
        start();
        // The interstitial shows at idle(0) without a wait for a load, so it must have been loaded
        // at launch.
        AdsManager.showInsert();
        idle(0);
        adView();
        idle(30);
        assertEquals(1, content.getChildCount());
        AdsManager.showInsert();
        idle(0);
        adView();
    }

    @Test
    public void withNoAdStoredShowInsertOnlyLoadsOne() {
        launch(false);
        assertEquals(1, logged("AdApi", "splash err"));
        assertEquals(1, logged("AdApi", "on insert err"));
        assertEquals(1, content.getChildCount());
        setOnline(true);
        // With nothing stored, this first call only starts a load and shows nothing; the next call
        // shows it.
        AdsManager.showInsert();
        idle(0);
        assertEquals(1, content.getChildCount());
        AdsManager.showInsert();
        idle(0);
        adView();
    }
}
