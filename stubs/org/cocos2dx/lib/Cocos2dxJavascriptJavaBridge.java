// Stand-in for the Cocos engine's bridge to the game's JavaScript (not rebuilt here): it logs the
// script that it would evaluate.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", script);
    }
}
