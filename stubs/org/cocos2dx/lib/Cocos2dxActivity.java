// Stand-in for the Cocos engine's activity (not rebuilt here): a plain full-screen view stands for
// the game's view, and there is no GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
    }

    /** Runs the runnable at once: there is no GL thread here. */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
