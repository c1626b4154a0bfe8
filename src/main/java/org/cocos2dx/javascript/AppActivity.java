/*
 * Runs the game's single activity. It forwards each lifecycle callback to SDKWrapper, drives the
 * YSDKApi login and anti-addiction flow, and loads and shows banner, interstitial and reward-video
 * ads through TTAdSdk. Script code calls the public static methods, which find the running
 * activity through sInstance and post their work to the UI thread. Results go back to the script
 * through Cocos2dxJavascriptJavaBridge on the GL thread. onCreate sets sInstance;
 * isAgreeProtocol(true) then starts YSDKApi and the ad SDK; a successful login stores
 * sActivityRef, which the anti-addiction dialogs are built on. Ad state lives in instance fields
 * that the show methods and the SDK callbacks share.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tencent.tmgp.cjzbt.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set only in onCreate, and only when this activity is the root of its task. Every static
     * entry point and many callbacks dereference it, so none of them may run before onCreate has
     * done so.
     */
    private static AppActivity sInstance = null;// 对象
    // ----------------------------------- 穿山甲广告 --------------------------

    // 穿山甲广告id
    private static final String CSJ_BANNER_ID = "YOUR_CSJ_BANNER_ID";
    private static final String CSJ_INTER_ID = "YOUR_CSJ_INTER_ID";
    private static final String CSJ_REWARDEDVIDEO_ID = "YOUR_CSJ_REWARDEDVIDEO_ID";
    private static final String CSJ_CODE_ID = "YOUR_CSJ_APP_ID";
    private static final String TAG = "------AppActivity";
    /**
     * Filled by loginSuc on login flag 0 or 3101. executeInstruction and the flag 3101 dialog
     * build their views from it. It is weak so that this static field does not keep the activity
     * alive.
     */
    public static WeakReference<Activity> sActivityRef;
    /**
     * True while an anti-addiction dialog or popup is open. executeInstruction ignores new
     * instructions while it is set, so only one is shown at a time. Only the button of the open
     * dialog clears it.
     */
    public static boolean mAntiAddictExecuteState = false;
    /**
     * An interstitial that has loaded but not yet rendered. It is set in onNativeExpressAdLoad,
     * rendered by showCSJInterstitialAd, and set back to null once it has been shown.
     */
    private TTNativeExpressAd mttInterstitialAd;
    /**
     * The most recent banner delivered by the SDK. Its render result goes into mBannerView.
     */
    private TTNativeExpressAd mttBanner;
    /**
     * The loaded reward video. It is null when none has arrived, and again right after one is
     * handed to showRewardVideoAd. createCSJRewardVideo sends a new request only while it is null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Container added at the bottom centre of the content by createCSJBannerAd. It holds the
     * latest rendered banner view.
     */
    private FrameLayout mBannerView;

    //tt
    private TTAdManager ttAdManager = null;//穿山甲
    private boolean isLoadInterstitial = false;
    /**
     * Set when a reward video starts playing. Cleared when it closes, reports a reward, or cannot
     * be shown.
     */
    static boolean showingVideo;
    /**
     * Becomes true only on the cache callback. showCSJRewardVideo plays an ad only when this flag
     * and mttRewardVideoAd are both set.
     */
    private boolean isLoadVideo = false;
    /**
     * The visibility the script last asked for. It is applied when the container is created and
     * again after each render, so a render that finishes late does not override the request.
     */
    private boolean isShowBanner = false;
    private TTAdNative mTTAdNative;
    private static boolean isInitTTAd = false;

    protected void onCreate(Bundle savedInstanceState) {
        // From Android 9 on, the window lays out fullscreen and extends into the display cutout
        // using short-edges mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);  // 全屏
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;  // 使用刘海区域
        }

        super.onCreate(savedInstanceState);
        // When this instance is not the root of its task, it stops after the base setup.
        // SDKWrapper init, sInstance and the permission requests are then skipped; onDestroy makes
        // the same check so that only the root instance tears SDKWrapper down.
        if (!this.isTaskRoot()){
            return;
        }
        SDKWrapper.getInstance().init(this);
        sInstance = this;
        // checkPermissions must run first. It fills the permissions field with each manifest
        // permission not yet granted, and requestPermissions then asks for all of them in one
        // request.
        checkPermissions();
        requestPermissions();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        // SDKWrapper receives the GL view together with this activity before the view is returned
        // to the engine.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView,this);

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!this.isTaskRoot()){
            return;
        }

        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        // The activity result goes to both SDKWrapper and YSDKApi, so each SDK sees results for
        // the activities it started.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    /**
     * Called from isAgreeProtocol(true) on the UI thread. The user and anti-addiction listeners
     * are registered right after YSDKApi.init, so later login and limit notifications reach
     * UserCallback and AntiAddictionCallback. The ad SDK starts last.
     */
    private void initAndSetupCallback(){
        YSDKApi.init(false);
        // 设置用户信息回调
        YSDKApi.setUserListener(new UserCallback());
        YSDKApi.setAntiAddictListener(new AntiAddictionCallback());
        YSDKApi.setAntiAddictLogEnable(true); //设置为true时会打印防沉迷的logcat日志
        sInstance.initTTAds();
    }

    private void loginLocalQQ(){
        // The outcome arrives asynchronously in UserCallback.OnLoginNotify, not as a return value.
        YSDKApi.login(ePlatform.QQ);
    }

    private void loginLocalWX(){
        YSDKApi.login(ePlatform.WX);
    }

    private void loginSuc(){
        // Stores a weak handle to this activity, which the anti-addiction dialogs use as their
        // context.
        sActivityRef = new WeakReference<Activity>(this);
    }

    /**
     * Handles one anti-addiction instruction by ret.type. Type 1 shows a dialog with ret.title and
     * ret.content, type 2 a dialog with ret.title and a fixed message, and type 3 a popup WebView
     * that loads ret.url; any other type is ignored. For the first three types, when modal is 1
     * the button also finishes the activity. Each instruction that is shown is reported with the
     * current time. It is static so that both listener callbacks can call it.
     */
    public static void executeInstruction(AntiAddictRet ret) {
        // Copied into a final local so that the anonymous click listeners can read it after this
        // method returns.
        final int modal = ret.modal;
        // 输出防沉迷指令的整体结构
        Log.d(TAG, "executeInstruction: " + ret.toString());
        Log.d(TAG, "executeInstruction: modal=" + ret.modal);
        Log.d(TAG, "executeInstruction: type=" + ret.type);
        Log.d(TAG, "executeInstruction: title" + ret.title);
        Log.d(TAG, "executeInstruction: content" + ret.content);
        switch (ret.type) {
            case 1: {
                // While another instruction is open, this one is dropped: it is neither shown,
                // queued nor reported.
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(sActivityRef.get());
                    builder.setTitle(ret.title);
                    builder.setMessage(ret.content);
                    builder.setPositiveButton("知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 根据modal的值强制下线
                                    if (modal == 1) {
                                        sInstance.exitGame();
                                    }
                                    changeExecuteState(false);
                                }
                            });
                    // Back and outside taps cannot dismiss the dialog, so the button is the only
                    // way to clear mAntiAddictExecuteState.
                    builder.setCancelable(false);
                    builder.show();
                    // 上报提示当时的时间戳
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
            }
            break;
            case 2: {
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(sActivityRef.get());
                    builder.setTitle(ret.title);
                    // This type shows ret.title but replaces ret.content with a fixed text.
                    builder.setMessage("根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。");
                    builder.setPositiveButton("知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (modal == 1) {
                                        Log.d(TAG, "exitGame when executeInstruction logout onClick: ");
                                        sInstance.exitGame();
                                    }
                                    changeExecuteState(false);
                                }
                            });
                    builder.setCancelable(false);
                    builder.show();
                    // 上报提示当时的时间戳
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
            }
            break;
            case 3: {
                Log.i(TAG, "executeInstruction:-------------------------->> ");
                if (!mAntiAddictExecuteState) {// 这里采用全局判断来处理多窗口共存的问题,即在规则发生变化的通知时,只弹窗一个，
                    changeExecuteState(true);
                    // 这里的Activit 采用弱引用的方式来避免对应的activity无法被回收;
                    LayoutInflater factory = LayoutInflater.from(sActivityRef.get());
                    View pop_layout = factory.inflate(R.layout.pop_window_web_layout, null);
                    WebView webview = pop_layout.findViewById(R.id.pop_window_webview);
                    WebSettings settings = webview.getSettings();
                    // JavaScript is enabled for the page at ret.url, and a plain WebViewClient
                    // keeps its links inside this WebView.
                    settings.setJavaScriptEnabled(true);
                    webview.setWebViewClient(new WebViewClient());
                    webview.loadUrl(ret.url);
                    // Fixed at 1000 by 1000 pixels whatever the screen size.
                    final PopupWindow popWindow = new PopupWindow(pop_layout, 1000, 1000);// 手动设置布局的宽和高
                    popWindow.setTouchable(true);
                    // Outside taps do not close the popup, so only the close button dismisses it
                    // and clears the flag.
                    popWindow.setOutsideTouchable(false);// 外部点击不关闭
                    popWindow.setBackgroundDrawable(new BitmapDrawable());// 设置背景
                    Button btnPopClose = pop_layout.findViewById(R.id.pop_window_close);
                    Log.d(TAG, "closeButton state " + btnPopClose.getVisibility());
                    btnPopClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i(TAG, "close button modal:" + modal);
                            // 根据modal的值强制下线
                            if (modal == 1) {
                                sInstance.exitGame();
                            }
                            // The popup is dismissed after exitGame when modal is 1; finish does
                            // not close the popup by itself.
                            popWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popWindow.showAtLocation(pop_layout, Gravity.CENTER, 0, 0);// 设置对齐方式
                    // 上报提示当时的时间戳
                    YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The single writer of mAntiAddictExecuteState, used by every dialog path.
     */
    private static void changeExecuteState(boolean executeState){
        mAntiAddictExecuteState = executeState;
    }

    private void onLoginSucceed(){
        // Script code must run on the GL thread. The guard in the script string skips the call
        // when Global_onLoginSuccess is not defined.
        sInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("Global_onLoginSuccess && Global_onLoginSuccess()");
            }
        });
    }

    /**
     * asyncInit is on, so success or fail may be reported later. getAdManager is read right after
     * init, and when it is not null the reward video, interstitial and banner are all requested at
     * once. The callbacks only log.
     */
    private void initTTAds() {
        TTAdSdk.init(sInstance,
                new TTAdConfig.Builder()
                        .appId(CSJ_CODE_ID)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName("消灭星星消消乐")
                        .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(false)
                        .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程
                        .asyncInit(true)
                        .build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i(TAG, "InitCallback: ");
                    }
                    @Override
                    public void fail(int code, String msg) {
                        Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                    }
                });
        ttAdManager = TTAdSdk.getAdManager();
        Log.i(TAG, "-------->>initTTAds: " + ttAdManager);
        if (ttAdManager != null) {
            // mTTAdNative is created only in this branch; the show methods check it to tell
            // whether the ad SDK is up.
            mTTAdNative = ttAdManager.createAdNative(sInstance);
            createCSJRewardVideo();
            creteCSJInterstitialAd();
            createCSJBannerAd();
        }
        Log.i(TAG, "ttAdManager: "+ ttAdManager);
    }

    /**
     * Requests a reward video only when none is held. The load callback stores the ad and resets
     * isLoadVideo to false, so a new ad counts as playable only after a later cache callback. The
     * attached listener reports the viewing result to the script.
     */
    private void createCSJRewardVideo() {
        Log.i(TAG, "-------->>createCSJRewardVideo: " + (mttRewardVideoAd == null));

        if (mttRewardVideoAd == null){
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(CSJ_REWARDEDVIDEO_ID)
                    .setExpressViewAcceptedSize(500,500)
                    .setOrientation(TTAdConstant.HORIZONTAL)
                    .build();
            //请求广告，对请求回调的广告作渲染处理
            Log.d(TAG, "createCSJRewardVideo: 1111111111111");
            // Load errors are only logged. mttRewardVideoAd stays null, so the next
            // createCSJRewardVideo call tries again.
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i(TAG, "loadRewardVideoAd err: " + code + " message:" + message);
                }
                @Override
                public void onRewardVideoCached() {
                    Log.e(TAG, "Callback --> onRewardVideoCached");
                    isLoadVideo = true;
                }
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.e(TAG, "Callback --> onRewardVideoAdLoad");
                    isLoadVideo = false;
                    mttRewardVideoAd = ad;
                    // Listener for the ad just loaded. Verification and early close both lead to
                    // onRewardVerify, which reports exactly one result per show.
                    mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }
                        @Override
                        public void onAdVideoBarClick() {
                        }
                        @Override
                        public void onAdClose() {
                            // Closed before the reward was verified: report it as not verified.
                            if (showingVideo) {
                                onRewardVerify(false, 0, "", 0, "");
                            }
                        }
                        @Override
                        public void onVideoComplete() {
                        }
                        @Override
                        public void onVideoError() {
                        }
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                            Log.i(TAG, "onRewardVerify code: " + code + " message: " + msg + " showCSJRewardVideo:" + mttRewardVideoAd);
                            // Cleared before anything else, so the onAdClose that follows a
                            // verification sees false and does not report a second, unverified
                            // result.
                            showingVideo = false;
                            // showCSJRewardVideo set the field to null when it played the ad, so
                            // here the next ad is requested. If another ad has already arrived it
                            // is kept.
                            if (mttRewardVideoAd == null){
                                createCSJRewardVideo();
                            }
                            // Runs for a real verification and for the early close alike. For
                            // example, a close before the reward arrives ends up here with false,
                            // and the script receives Global_onRewardAdClose(false) plus a toast.
                            sInstance.getVideoAdReward(rewardVerify);

                            if (!rewardVerify){
                                sInstance.showToast("观看完整广告才能获得奖励");
                            }
                        }
                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Plays only when an ad is held and cached. Otherwise it tells the script at once that there
     * is no reward. Example: an ad has loaded but is not cached yet, so the second branch runs; it
     * shows the toast and reports false, and createCSJRewardVideo sends no request because
     * mttRewardVideoAd is not null.
     */
    private void showCSJRewardVideo() {
        Log.i(TAG, "showCSJRewardVideo: " + mttRewardVideoAd + " load:" + isLoadVideo);
        if (mttRewardVideoAd != null && isLoadVideo) {
            mttRewardVideoAd.showRewardVideoAd(sInstance, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // A played ad is not shown again; the next one is requested from onRewardVerify.
            mttRewardVideoAd = null;
            showingVideo = true;
        } else if (mTTAdNative != null) {
            sInstance.showToast("暂时没有可播放的广告，请稍后再试！");
            sInstance.getVideoAdReward(false);
            showingVideo = false;
            createCSJRewardVideo();
        } else {
            sInstance.showToast("暂时没有可播放的广告，请稍后再试！");
            sInstance.getVideoAdReward(false);
            showingVideo = false;
        }
    }

    /**
     * Builds the banner container before requesting the ad, so showCSJBannerAd has a view to
     * toggle even while the banner is still loading.
     */
    private void createCSJBannerAd(){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mBannerView = new FrameLayout(this);
        addContentView(mBannerView , layoutParams);
        // Stays hidden until the script calls showBannerAd(true).
        mBannerView.setVisibility( isShowBanner ? View.VISIBLE : View.GONE);

        if (ttAdManager != null) {
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(CSJ_BANNER_ID)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(350,45)
                    .build();
            //请求广告，对请求回调的广告作渲染处理
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code,String message) {
                    Log.i(TAG, "loadBannerExpressAd err: " + code + " message:" + message);
                }
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    Log.i(TAG, "Baner成功回调");
                    // An empty result only logs, and no retry is made.
                    if (ads == null || ads.isEmpty()) {
                        Log.i(TAG, "onNativeExpressAdLoad AD is null");
                        return;
                    }

                    // The slot asks for one ad. If more arrive, each is rendered into the same
                    // container, and mttBanner ends up as the last one.
                    for (TTNativeExpressAd ad : ads) {
                        mttBanner = ad;
                        bindDislike(ad);
                        mttBanner.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.i(TAG, "onAdClicked");
                            }
                            @Override
                            public void onAdShow(View view, int type) {
                                Log.i(TAG, "onAdShow");
                            }
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                Log.i(TAG, "onRenderFail:" + code + " message: " + msg);
                            }
                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                Log.i(TAG, "onRenderSuccess: width "+ width + " height: " + height + "          "+ mttBanner);
                                // Clears the old view so that the container never holds more than
                                // the latest rendered banner.
                                mBannerView.removeAllViews();
                                mBannerView.addView(view);
                                // Rendering keeps the visibility that showCSJBannerAd last asked for.
                                mBannerView.setVisibility(isShowBanner ? View.VISIBLE : View.GONE);
                            }
                        });
                        //调用render开始渲染广告
                        mttBanner.setSlideIntervalTime(30 * 1000);
                        // Rendering is asynchronous; the view is placed into mBannerView only in
                        // onRenderSuccess.
                        mttBanner.render();
                    }

                }
            });
        }
    }

    /**
     * When the user picks a dislike reason, the banner is removed and the container is hidden.
     * isShowBanner is left as it was, so a later render or showCSJBannerAd(true) makes the
     * container visible again.
     */
    private void  bindDislike(TTNativeExpressAd ad){
        ad.setDislikeCallback(sInstance, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log.d(TAG, "banner关闭弹窗 点击 " + value);
                mBannerView.removeAllViews();
                mBannerView.setVisibility(View.GONE);
                if (enforce){
                    Log.d(TAG, "模版Banner 穿山甲sdk强制将view关闭了");
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "banner关闭弹窗  点击取消 ");
            }
        });
    }
    /**
     * Records the request even before the container exists. createCSJBannerAd and each render
     * apply it later, and the null check covers calls made before the ad SDK has started.
     */
    private void showCSJBannerAd(boolean isShow){
        Log.i(TAG, "失败关闭: " + mttBanner);
        isShowBanner = isShow;
        if (mBannerView != null){
            mBannerView.setVisibility( isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Loads the interstitial but does not render it. Rendering starts in showCSJInterstitialAd,
     * and onRenderSuccess then shows the ad at once and loads the next one.
     */
    private void creteCSJInterstitialAd(){
        // ttAdManager is set, and mTTAdNative created, in the same branch of initTTAds, so both
        // are set once this check passes.
        if (ttAdManager != null) {
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(CSJ_INTER_ID)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(300,300)
                    .build();
            //请求广告，对请求回调的广告作渲染处理
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code,String message) {
                    Log.i(TAG, "loadInteractionExpressAd onError: " + code + " message: " + message);
                }
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.isEmpty()) {
                        Log.i(TAG, "onNativeExpressAdLoad interstitial is null");
                        return;
                    }
                    for (TTNativeExpressAd ad : ads) {
                        // Holds the last ad of the batch; it is rendered only when
                        // showCSJInterstitialAd is next called.
                        mttInterstitialAd = ad;
                        mttInterstitialAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                            }
                            @Override
                            public void onAdShow(View view, int type) {
                                Log.i(TAG, "InterstitialAd show");
                            }
                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                Log.i(TAG, "InterstitialAd onRenderFail");
                            }
                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // 渲染完成后立即展示插屏
                                isLoadInterstitial = true;
                                mttInterstitialAd.showInteractionExpressAd(sInstance);
                                // A shown ad is used up: drop it and load the next one.
                                mttInterstitialAd = null;
                                // The next request goes out right away, so a later
                                // showCSJInterstitialAd normally finds an ad ready to render.
                                creteCSJInterstitialAd();
                                Log.i(TAG, "InterstitialAd onRenderSuccess");
                            }

                            @Override
                            public void onAdDismiss() {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * When an ad is held, it is rendered and then shown from onRenderSuccess. Otherwise a new load
     * is requested and nothing is shown now. Example: the first call with no ad only loads; the
     * second call renders and shows it.
     */
    private void showCSJInterstitialAd(){
        if (mttInterstitialAd != null) {
            Log.i(TAG, "---------11>>showCSJInterstitialAd: " + mttInterstitialAd);
            mttInterstitialAd.render();
        }else if (mTTAdNative != null){
            Log.i(TAG, "---------22>>showCSJInterstitialAd: ");
            creteCSJInterstitialAd();

        }
    }

    /**
     * 显示或隐藏穿山甲Banner广告
     */
   public static void showBannerAd(boolean isShow){
       // Called from script code. The work is posted to the UI thread because the banner container
       // is an Android view.
       sInstance.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               sInstance.showCSJBannerAd(isShow);
           }
       });
    }
    /**
     * 播放穿山甲插页广告
     */
    public static void showInterstitialAd() {
        // Posts to the UI thread; the ad may appear only later, after rendering finishes.
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sInstance.showCSJInterstitialAd();
            }
        });
    }
    /**
     * 播放穿山甲激励视频广告
     */
    public static void showRewardedVideoAd(){
        // Posts to the UI thread. The result always reaches the script through
        // Global_onRewardAdClose, either right away when no ad is ready or after the video.
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sInstance.showCSJRewardVideo();
            }
        });
    }

    public static void loginInLocal(){
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Posted to the UI thread so that script code can show a toast from any thread.
     */
    public static void showTips(final String msg) {
        sInstance.runOnUiThread(new Runnable(){
            public void run() {
                Log.d(TAG, "showTips : " + msg);
                sInstance.showToast(msg);
            }
        });
    }

    /**
     * Entry point for the consent choice. Agreeing starts YSDKApi and the ads; declining shows a
     * quit dialog, and its cancel button leaves nothing started.
     */
    public static void isAgreeProtocol(final boolean agreed){
        sInstance.runOnUiThread(new Runnable(){
            public void run(){
                if (agreed){
                    sInstance.initAndSetupCallback();
                }else{
                    sInstance.showDisagreeDialog();
                }
            }
        });
    }

    /**
     * Posts a QQ login to the UI thread. initAndSetupCallback must have run first, or no listener
     * receives the result.
     */
    public static void loginQQ(){
        sInstance.runOnUiThread(new Runnable(){
                                    public void run(){
                                        sInstance.loginLocalQQ();
                                    }
                                }
        );
    }

    public static void loginWX(){
        sInstance.runOnUiThread(new Runnable(){
                                    public void run(){
                                        sInstance.loginLocalWX();
                                    }
                                }
        );
    }

    /**
     * Inner class so that it can call the activity's loginSuc and showToast. flag 0 means success;
     * the other listed flags show a toast, except 3101, which forces an exit dialog. Flags not
     * listed are ignored.
     */
    class UserCallback implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            Log.d(TAG, "OnLoginNotify ret : " + userLoginRet.toString());
            switch (userLoginRet.flag) {
                case 0: { // 登录成功
                    loginSuc();
                    sInstance.onLoginSucceed();	//通知到JS脚本
                    // The game-start call to YSDKApi is made for every login type except 2.
                    if (userLoginRet.getLoginType() != 2) {
                        YSDKApi.setAntiAddictGameStart();
                    }
                }
                break;
                case 1002: {
                    showToast("QQ登录失败，请重试");
                }
                break;
                case 1003: {
                    showToast("QQ登录异常，请重试");
                }
                break;
                case 1001: {
                    showToast("用户取消QQ授权，请重试");
                }
                break;
                case 1004: {
                    showToast("手机未安装手Q，请安装后重试");
                }
                break;
                case 1005: {
                    showToast("手机手Q版本太低，请升级后重试");
                }
                break;
                case 2000: {
                    showToast("手机未安装微信，请安装后重试");
                }
                break;
                case 2001: {
                    showToast("手机微信版本太低，请升级后重试");
                }
                break;
                case 2002: {
                    showToast("用户取消微信授权，请重试");
                }
                break;
                case 2003: {
                    showToast("用户拒绝了授权，请重试");
                }
                break;
                case 2004: {
                    showToast("微信登录失败，请重试");
                }
                break;
                case 3000: {
                    showToast("单机账号登录失败，请重试");
                }
                break;
                case 3100: {
                    showToast("您尚未登录或者之前的登录已过期，请重试");
                }
                break;
                // loginSuc runs first because the dialog below is built on sActivityRef. The only
                // button finishes the activity.
                case 3101: { // 提示实名认证后退出游戏
                    loginSuc();
                    AlertDialog.Builder builder = new AlertDialog.Builder(sActivityRef.get());
                    builder.setTitle("游戏温馨提示");
                    builder.setMessage("根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。");
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sInstance.exitGame();
                                }
                            });
                    builder.setCancelable(false);
                    builder.show();
                }
                break;
                case 3103: {
                    showToast("您的账号需要进行实名认证，请完成实名认证后重试");
                }
                break;
                case 3104: {
                    showToast("免登录校验失败，请重启重试");
                }
                break;
                case 3105: {
                    showToast("您已退出登录，请重新登录");
                }
                break;
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {}

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {}
    }

    /**
     * Both limit notifications go through executeInstruction, so they share its
     * one-dialog-at-a-time rule.
     */
    class AntiAddictionCallback implements AntiAddictListener {
        @Override
        public void onTimeLimitNotify(AntiAddictRet antiAddListenerRet) {
            Log.d(TAG, "onTimeLimitNotify: ");
            //游戏过程中的防沉迷策略提示
            executeInstruction(antiAddListenerRet);
        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet antiAddListenerRet) {
            Log.d(TAG, "onLoginLimitNotify: ");
            executeInstruction(antiAddListenerRet);
        }
    }

    //用于监听back键
    private long mExitTime;
    /**
     * Back needs two presses within 2000 ms to exit. mExitTime starts at 0, so the first press
     * always shows the toast. Example: a press at t, then another at t+1500: the difference is at
     * most 2000, so the activity finishes. A second press at t+2500 only shows the toast again and
     * resets the time. Back is consumed either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                // 如果两次按键时间间隔大于2秒，则不退出
                String language = Locale.getDefault().getLanguage();
                if ("zh".equals(language)) {
                    showToast("再按一次退出APP");
                }else {
                    showToast("Tap again to exit.");
                }
                mExitTime = System.currentTimeMillis();// 更新mExitTime
            } else {
                exitGame();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on API 26 and below. Only the first ACTION_DOWN of a press counts; held-key
        // repeats and ACTION_UP are skipped. Back is consumed here, so onKeyDown does not count
        // the same press a second time.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    // 如果两次按键时间间隔大于2秒，则不退出
                    String language = Locale.getDefault().getLanguage();
                    if ("zh".equals(language)) {
                        showToast("再按一次退出APP");
                    }else {
                        showToast("Tap again to exit.");
                    }
                    mExitTime = System.currentTimeMillis();// 更新mExitTime
                } else {
                    exitGame();
                }
            }
            // On these versions every back event is consumed here, including ACTION_UP and
            // repeats, so none reach the normal key handling.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void exitGame(){
        // Only finishes this activity. For the task root, onDestroy then passes the teardown on to
        // SDKWrapper.
        finish();
    }

    private void showToast(String toastText){
        // Built with sInstance as its context and a null text, then given the real text before it
        // is shown.
        Toast exitToast = Toast.makeText(sInstance, null, Toast.LENGTH_SHORT);
        exitToast.setText(toastText);
        exitToast.show();
    }

    private void getVideoAdReward(final boolean isVertify){
        // Posted to the GL thread because script code runs there. The guard skips the call when
        // Global_onRewardAdClose is not defined.
        sInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (isVertify){
                    Cocos2dxJavascriptJavaBridge.evalString("Global_onRewardAdClose && Global_onRewardAdClose(true)");
                }else{
                    Cocos2dxJavascriptJavaBridge.evalString("Global_onRewardAdClose && Global_onRewardAdClose(false)");
                }
            }
        });
    }

    private void showDisagreeDialog() {
        // Cannot be cancelled by back or by an outside tap, so a button must be chosen. Confirming
        // finishes the activity; cancelling only closes the dialog.
        AlertDialog myDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否退出游戏？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sInstance.exitGame();
                    }})
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }})
                .create();
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    /**
     * Holds only the permissions not yet granted. checkPermissions fills it and
     * requestPermissions() reads it.
     */
    List<String> permissions = new ArrayList<>();
    /**
     * Reads the permissions declared in the manifest through PackageManager. If the package lookup
     * fails, an empty list is returned.
     */
    private List<String> getPermissions() {
        List<String> permissionsList = new ArrayList<>();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    permissionsList.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissionsList;
    }

    private void  requestPermissions(String permission) {
        // Only permissions that are not granted are added, so ones granted earlier are not asked
        // for again.
        int checkPermission = ContextCompat.checkSelfPermission(this, permission);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            Log.i(TAG, "未获取权限"+ permission);
        }
    }

    private void requestPermissions(){

        //创建String数组用来接值
        String[] strings = new String[permissions.size()];
        for(int a=0;a<permissions.size();a++){
            //将值取出来
            strings[a] = permissions.get(a);
        }
        Log.i(TAG, "申请未获取权限"+ strings);
        // All missing permissions go in one request with request code 0.
        ActivityCompat.requestPermissions(this, strings, 0);
    }

   private void checkPermissions(){
       // This local list holds every permission in the manifest and hides the field of the same
       // name. The field collects only the ones still missing.
       List<String> permissions = getPermissions();//获取所有的权限信息
       for (String permission : permissions) {
           Log.d(TAG, "权限: " + permission);
           requestPermissions(permission);
       }
    }
}
