/*
 * Prints a walk-through of the app's ad calls: it launches the manifest's launcher activity under
 * Robolectric, then invokes each AdsManager call once by name. After each call it drains the main
 * looper and prints the content view's children with their sizes, then moves the clock 30 s on and
 * prints them again, so the splash, banner and video lifetimes show in the output.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: `mvn -B test -Dtest=StartApp`. Android (Robolectric) launches the manifest's launcher
 * activity, then the game makes each of its calls once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Sends Robolectric's captured log output to standard out, so ad and bridge log lines fall
        // between the printed steps.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launch intent, so whichever activity is
        // declared as launcher is started.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        run(content, "start");
        run(content, "showBanner");
        run(content, "playVideo");
        run(content, "showInsert");
        run(content, "hideBanner");
    }

    private static void run(ViewGroup content, String call) throws Exception {
        if (!call.equals("start")) {
            System.out.println("== game calls AdsManager." + call + "()");
            // getMethod finds a public no-argument method by name, and invoking it with null calls
            // it as static.
            AdsManager.class.getMethod(call).invoke(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== after " + call + ", the content view holds" + children(content));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        System.out.println("== 30 s later, the content view holds" + children(content));
    }

    private static String children(ViewGroup content) {
        StringBuilder views = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup.LayoutParams size = content.getChildAt(i).getLayoutParams();
            // Sizes print raw, so MATCH_PARENT appears as -1.
            views.append(String.format(" %s(%dx%d)", content.getChildAt(i).getClass().getSimpleName(), size.width, size.height));
        }
        return views.toString();
    }
}
