package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * The one place AppActivity hands its start, its game view and its lifecycle to. It keeps the
 * activity it was set up for and the game view until onDestroy lets go of them.
 */
public class SDKWrapper {
    private static SDKWrapper mInstance = null;
    Context mContext = null;
    GLSurfaceView mGLSurfaceView = null;

    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        mGLSurfaceView = view;
    }

    public void onDestroy() {
        mContext = null;
        mGLSurfaceView = null;
    }

    // No SDK of this app needs the calls below: AppActivity drives YSDK and the ad SDK itself.
    public void onResume() {}

    public void onPause() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Intent intent) {}

    public void onRestart() {}

    public void onStop() {}

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration newConfig) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onStart() {}
}
