/*
 * Stand-in for YSDK, the login and anti-addiction service, which is not part of this project.
 * It keeps the listeners it is given; login answers at once as a sign-in that went through. It
 * sends no anti-addiction notice and no error flag by itself: a run or test hands those to the
 * listeners kept here.
 */
package com.tencent.ysdk.api;

import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    public static final String TAG = "YSDKApi";
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;

    public static void init(boolean autoLogin) {
        Log.d(TAG, "init " + autoLogin);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        Log.d(TAG, "setAntiAddictLogEnable " + enable);
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform;
        ret.loginType = 1;
        userListener.OnLoginNotify(ret);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long timestamp) {
        Log.d(TAG, "reportAntiAddictExecute " + ret + " " + timestamp);
    }

    public static void setAntiAddictGameStart() {
        Log.d(TAG, "setAntiAddictGameStart");
    }
}
