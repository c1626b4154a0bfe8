/*
 * Stand-in for the Cocos2d-x engine's activity. The engine is not part of this project: this class
 * only gives the game view its place at start, and has no GL thread and no script engine.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine's part of the start: the subclass makes the game view.
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * There is no GL thread here, so the task runs at once on the calling thread.
     */
    public void runOnGLThread(Runnable task) {
        task.run();
    }
}
