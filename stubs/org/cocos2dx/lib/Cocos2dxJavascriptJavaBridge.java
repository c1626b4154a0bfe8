/*
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge. There is no script engine here:
 * each script is written to the log, so that a run can read what the game was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
