/*
 * Drives AppActivity under Robolectric through its lifecycle, privacy choice, YSDK login,
 * anti-addiction notices, ads and back key. It checks what each step leaves behind: scripts logged
 * under the JavaScript bridge's tag, calls logged by the YSDK stub, toasts, dialogs, views, and
 * whether the activity is finishing. The ad stubs answer through the main looper, so tests call
 * idle() before checking anything that depends on an SDK init, load, render or dialog click.
 * AppActivity's static fields are cleared before each test and the default locale is restored
 * after it, because both outlive a single test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tencent.tmgp.cjzbt.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Expected scripts, compared in order with what scripts() collects from the bridge's log tag.
     */
    private static final String LOGIN_SUCCESS = "Global_onLoginSuccess && Global_onLoginSuccess()";
    private static final String REWARD_TRUE = "Global_onRewardAdClose && Global_onRewardAdClose(true)";
    private static final String REWARD_FALSE = "Global_onRewardAdClose && Global_onRewardAdClose(false)";
    private static final String NO_VIDEO = "暂时没有可播放的广告，请稍后再试！";
    /**
     * Captured when the test instance is built, before any test changes the default, so
     * restoreLocale can put it back.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * These statics belong to the class, not to one activity, so without this a previous test's
     * activity reference or anti-addiction flag would carry into the next test.
     */
    @Before
    public void resetStatics() {
        AppActivity.mAntiAddictExecuteState = false;
        AppActivity.sActivityRef = null;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the activity is ready for
     * static calls such as isAgreeProtocol.
     */
    private static AppActivity start() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * The ad SDK stub posts its init success and ad loads to the main looper, so idle() is what
     * lets the banner and other ads arrive before the test checks them.
     */
    private static AppActivity startAgreed() {
        AppActivity activity = start();
        AppActivity.isAgreeProtocol(true);
        idle();
        return activity;
    }

    /**
     * Runs every task queued on the main looper; callbacks posted by the stubs stay pending until
     * this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads Robolectric's captured log for one tag and keeps only the message text, in the order
     * logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> scripts() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /**
     * Counts YSDK stub log lines that begin with a call name; for example, each
     * setAntiAddictGameStart call adds one line.
     */
    private static long ysdkCalls(String call) {
        return logs(YSDKApi.TAG).stream().filter(message -> message.startsWith(call)).count();
    }

    private static long reports() {
        return ysdkCalls("reportAntiAddictExecute");
    }

    /**
     * Only the difference between two counts is used, as in the reward video test.
     */
    private static long rewardVideoRequests() {
        return logs("------AppActivity").stream().filter(message -> message.endsWith("1111111111111")).count();
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Depends on the content view's child order: index 0 is the game view, as the launcher test
     * asserts, and index 1 is the banner FrameLayout, so a change in order breaks this cast.
     */
    private static FrameLayout bannerContainer(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (FrameLayout) content.getChildAt(1);
    }

    private static UserLoginRet loginRet(int flag, int loginType) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.loginType = loginType;
        return ret;
    }

    private static AntiAddictRet notice(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏提示";
        ret.content = "您今日游戏时间已达上限";
        ret.url = "http://localhost/notice";
        return ret;
    }

    /**
     * The dialog button's listener reaches the dialog through a posted message, so idle() is
     * needed before the click has any effect.
     */
    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Resolving the launcher intent against the manifest proves that AppActivity is the activity
     * that starts the app.
     */
    @Test
    public void startFromLauncherSetsUpSdkWrapperAndPassesLifecycle() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(AppActivity.class.getName(), info.activityInfo.name);

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class,
                launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup();
        AppActivity activity = controller.get();
        View gameView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(gameView instanceof Cocos2dxGLSurfaceView);
        assertSame(gameView, SDKWrapper.getInstance().mGLSurfaceView);
        assertSame(activity, SDKWrapper.getInstance().mContext);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Masking with the flag checks only the fullscreen bit, whatever other system UI flags are
        // set.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_FULLSCREEN);

        activity.onActivityResult(7, 1, null);
        // The null Intent appears as "null" in the stub's log line, because it is concatenated
        // into the string.
        assertTrue(logs(YSDKApi.TAG).contains("onActivityResult 7 1 null"));

        // Going through restart and then destroy checks that SDKWrapper.onDestroy releases both
        // the context and the game view.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        assertNull(SDKWrapper.getInstance().mContext);
        assertNull(SDKWrapper.getInstance().mGLSurfaceView);
    }

    @Test
    public void secondInstanceOnTopNeitherTakesOverNorShutsDown() {
        AppActivity root = start();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // Must be set before setup(), so that the activity already sees itself as not the task
        // root while it is being created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        AppActivity second = controller.setup().get();

        assertNull(shadowOf(second).getLastRequestedPermission());
        assertSame(root, SDKWrapper.getInstance().mContext);
        // The exit dialog that isAgreeProtocol raises acts on the root activity, since only the
        // root finishes and the second activity stays.
        AppActivity.isAgreeProtocol(false);
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(root.isFinishing());
        assertFalse(second.isFinishing());

        // Destroying the activity on top leaves SDKWrapper still holding the root.
        controller.pause().stop().destroy();
        assertSame(root, SDKWrapper.getInstance().mContext);
    }

    @Test
    public void rootAsksForUngrantedManifestPermissionsInOneRequest() {
        AppActivity activity = start();
        // Robolectric grants no permission unless a test grants one, so the request shows every
        // permission the activity asks for; here that is only INTERNET, with request code 0.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.INTERNET),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void privacyChoiceSetsUpSdksAndLoadsAdsOrExits() {
        AppActivity agreed = startAgreed();
        assertNotNull(YSDKApi.userListener);
        assertNotNull(YSDKApi.antiAddictListener);
        // One child means the banner was loaded and rendered during startAgreed's idle().
        assertEquals(1, bannerContainer(agreed).getChildCount());

        AppActivity refused = start();
        AppActivity.isAgreeProtocol(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage());
        assertFalse(refused.isFinishing());
        clickPositive(dialog);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void loginThroughYsdkTellsScriptAndStartsAntiAddiction() {
        startAgreed();
        // The YSDK stub answers login at once with flag 0 and loginType 1, so each call yields one
        // success script and one game start without idle().
        AppActivity.loginQQ();
        AppActivity.loginWX();
        idle();
        assertEquals(Arrays.asList(LOGIN_SUCCESS, LOGIN_SUCCESS), scripts());
        assertEquals(2, ysdkCalls("setAntiAddictGameStart"));

        // A loginType of 2 adds a third script, but the game start count stays at 2, so only the
        // type 1 logins above started anti-addiction.
        YSDKApi.userListener.OnLoginNotify(loginRet(0, 2));
        assertEquals(3, scripts().size());
        assertEquals(2, ysdkCalls("setAntiAddictGameStart"));
    }

    @Test
    public void loginErrorFlagsToastAndRealNameDialogEndsGame() {
        AppActivity activity = startAgreed();
        // Each error flag paired with the toast text it must produce; none of them may log a
        // script.
        Object[][] cases = {
                {1001, "用户取消QQ授权，请重试"}, {1002, "QQ登录失败，请重试"}, {1003, "QQ登录异常，请重试"},
                {1004, "手机未安装手Q，请安装后重试"}, {1005, "手机手Q版本太低，请升级后重试"},
                {2000, "手机未安装微信，请安装后重试"}, {2001, "手机微信版本太低，请升级后重试"},
                {2002, "用户取消微信授权，请重试"}, {2003, "用户拒绝了授权，请重试"}, {2004, "微信登录失败，请重试"},
                {3000, "单机账号登录失败，请重试"}, {3100, "您尚未登录或者之前的登录已过期，请重试"},
                {3103, "您的账号需要进行实名认证，请完成实名认证后重试"}, {3104, "免登录校验失败，请重启重试"},
                {3105, "您已退出登录，请重新登录"}};
        for (Object[] c : cases) {
            YSDKApi.userListener.OnLoginNotify(loginRet((Integer) c[0], 1));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(scripts().isEmpty());

        // Flag 3101 is handled apart from the flags above: it shows a dialog instead of a toast,
        // and confirming that dialog finishes the activity.
        YSDKApi.userListener.OnLoginNotify(loginRet(3101, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("根据国家防沉迷通知"));
        assertFalse(activity.isFinishing());
        clickPositive(dialog);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modalNoticeShowsItsTextReportsAndEndsGame() {
        AppActivity activity = startAgreed();
        // Logging in first starts anti-addiction, so the notice below is handled and reported
        // once.
        AppActivity.loginQQ();
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(1, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您今日游戏时间已达上限", shadowOf(dialog).getMessage());
        assertEquals(1, reports());
        clickPositive(dialog);
        assertTrue(activity.isFinishing());
        assertFalse(AppActivity.mAntiAddictExecuteState);
    }

    @Test
    public void noticeTypesModalsAndOnePromptAtATime() {
        AppActivity activity = startAgreed();
        AppActivity.loginWX();

        // A login-limit notice of type 2 shows the fixed anti-addiction text, not the notice's own
        // content.
        YSDKApi.antiAddictListener.onLoginLimitNotify(notice(2, 0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("根据国家防沉迷通知"));
        // While that dialog is showing, a second notice neither replaces it nor is reported: only
        // one prompt is shown at a time.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(1, 0));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, reports());
        clickPositive(dialog);
        // With modal 0, confirming only closes the dialog and the game goes on.
        assertFalse(activity.isFinishing());

        // Type 4, even when modal, shows nothing, reports nothing and leaves the execute flag
        // false.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(4, 1));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, reports());
        assertFalse(AppActivity.mAntiAddictExecuteState);

        // Type 3 opens the notice URL in a WebView inside a popup; its close button both dismisses
        // the popup and ends the game.
        YSDKApi.antiAddictListener.onTimeLimitNotify(notice(3, 1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView web = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("http://localhost/notice", shadowOf(web).getLastLoadedUrl());
        assertEquals(2, reports());
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        assertFalse(popup.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(AppActivity.mAntiAddictExecuteState);
    }

    @Test
    public void bannerShowsHidesAndEmptiesOnDislike() throws Exception {
        AppActivity activity = startAgreed();
        FrameLayout banner = bannerContainer(activity);
        AppActivity.showBannerAd(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        AppActivity.showBannerAd(false);
        assertEquals(View.GONE, banner.getVisibility());

        AppActivity.showBannerAd(true);
        ((TTAdDislike.DislikeInteractionCallback) field(field(activity, "mttBanner"), "mDislikeCallback"))
                .onSelected(0, "不感兴趣", false);
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerShownBeforeItIsRenderedShowsOnceRendered() {
        AppActivity activity = start();
        // Asking for the banner before agreeing makes the container visible at once; the ad fills
        // it only after the agreement's loads have run in idle().
        AppActivity.showBannerAd(true);
        AppActivity.isAgreeProtocol(true);
        FrameLayout banner = bannerContainer(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        idle();
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void interstitialLoadsWhenNoneHeldAndShowsOnceRendered() throws Exception {
        AppActivity activity = start();
        AppActivity.isAgreeProtocol(true);
        // The first call, with no interstitial held, only loads one, so no dialog appears after
        // idle().
        AppActivity.showInterstitialAd();
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        AppActivity.showInterstitialAd();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Another call once an ad has been shown replaces the held interstitial with a new
        // instance.
        Object shown = field(activity, "mttInterstitialAd");
        AppActivity.showInterstitialAd();
        idle();
        assertNotNull(field(activity, "mttInterstitialAd"));
        assertNotSame(shown, field(activity, "mttInterstitialAd"));
    }

    @Test
    public void rewardVideoPlaysAndReportsRewardThenPlaysNextOne() {
        startAgreed();
        // The reward stub reports a verified reward after each show, so two plays give two true
        // results, in order.
        AppActivity.showRewardedVideoAd();
        idle();
        AppActivity.showRewardedVideoAd();
        idle();
        assertEquals(Arrays.asList(REWARD_TRUE, REWARD_TRUE), scripts());
    }

    @Test
    public void rewardVideoWithoutCachedVideoOrVerifiedRewardReportsFalse() throws Exception {
        // Without agreeing, no ad is loaded, so the call toasts the no-video text and reports
        // false straight away.
        start();
        AppActivity.showRewardedVideoAd();
        assertEquals(NO_VIDEO, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(REWARD_FALSE), scripts());

        AppActivity activity = start();
        AppActivity.isAgreeProtocol(true);
        // Right after agreeing, the ad SDK's init and load are still queued, so this call also
        // reports false.
        AppActivity.showRewardedVideoAd();
        assertEquals(Arrays.asList(REWARD_FALSE, REWARD_FALSE), scripts());
        idle();
        TTRewardVideoAd video = (TTRewardVideoAd) field(activity, "mttRewardVideoAd");
        ((TTRewardVideoAd.RewardAdInteractionListener) field(video, "mListener"))
                .onRewardVerify(false, 0, "", 0, "");
        assertEquals("观看完整广告才能获得奖励", ShadowToast.getTextOfLatestToast());
        assertEquals(REWARD_FALSE, scripts().get(2));

        // The callbacks this show posts stay queued because idle() is not called, so the direct
        // onAdClose below is the only one that runs; it reports false and requests one more video.
        AppActivity.showRewardedVideoAd();
        long requests = rewardVideoRequests();
        ((TTRewardVideoAd.RewardAdInteractionListener) field(video, "mListener")).onAdClose();
        assertEquals(REWARD_FALSE, scripts().get(3));
        assertEquals(requests + 1, rewardVideoRequests());
    }

    @Test
    public void showTipsToastsMessage() {
        start();
        AppActivity.showTips("金币不足");
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyTwiceExits() {
        // Sets the locale before start(), so the back-press toast uses the Chinese text checked
        // below.
        Locale.setDefault(Locale.CHINA);
        AppActivity activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        int sdk = Build.VERSION.SDK_INT;
        // Setting SDK_INT to 26 makes the activity take the dispatchKeyEvent path; the key up
        // between the two downs does not count as a press. The field is static, so it is restored
        // in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        try {
            AppActivity old = start();
            old.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            old.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(old.isFinishing());
            old.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(old.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void backKeyWindowIsTwoSecondsAndToastFollowsLanguage() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        AppActivity activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Tap again to exit.", ShadowToast.getTextOfLatestToast());
        // 2100 ms is past the 2000 ms window given in the test name, so the second press shows the
        // toast again instead of exiting.
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginInLocalDoesNothing() {
        AppActivity activity = start();
        AppActivity.loginInLocal();
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
