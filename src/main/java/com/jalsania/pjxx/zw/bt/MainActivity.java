/*
 * Hosts the Unity player as the app's game activity and passes each lifecycle, intent, key,
 * permission and activity-result callback on to the BtOneSDKManager singleton, together with this
 * activity. onCreate sets up the notice board, a keep-screen-on window flag, local and remote
 * notifications, a transition dialog and the OneSDK wrapper, in that order. onDestroy shuts down
 * the Unity player and the SDK, then ends the whole process once the activity is finishing.
 */
package com.jalsania.pjxx.zw.bt;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.fendatro.ao.pjxx.UnityPlayerActivity;
import com.jalsania.notice.NoticeBoardWrap;
import com.jalsania.wrap.NotificationLocalWrap;
import com.jalsania.wrap.NotificationLocalXingeWrap;
import com.jalsania.wrap.NotificationPushWrap;
import com.jalsania.wrap.OneSDKWrap;
import com.garvobex.onesdk.common.utils.SplashUtil;
import com.garvobex.onesdk.manager.BtOneSDKManager;

public class MainActivity extends UnityPlayerActivity {

    /**
     * 初始化本地推送
     *
     */
    private void initLocalNotification() {
        // Passing true as isForegroundInvalid lets the registered interceptor catch local
        // notifications while the app is in the foreground and the screen is unlocked.
        NotificationLocalWrap.init(true);
        NotificationLocalWrap.startSchedule(null);
        // 腾讯信鸽初始化
        NotificationLocalXingeWrap.init(this, false);
    }

    /**
     * 初始化远程推送
     *
     */
    private void initPushNotification() {
        NotificationPushWrap.init(this, false);
    }

    /**
     * 不让屏幕锁屏
     *
     */
    private void keepScreenOn() {
        // Passing the same value as flag and mask turns on FLAG_KEEP_SCREEN_ON and leaves every
        // other window flag as it was.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context the activity stores is whatever the SDK manager returns for newBase,
        // not newBase itself.
        super.attachBaseContext(BtOneSDKManager.getInstance().attachBaseContext(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This override and the other forwarding ones below call the framework handler first and
        // the SDK manager's matching method second, so the SDK runs after the superclass has
        // handled the callback.
        BtOneSDKManager.getInstance().onActivityResult(MainActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BtOneSDKManager.getInstance().onBackPressed(MainActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NoticeBoardWrap.initNoticeBoard();

        keepScreenOn();
        initLocalNotification();
        initPushNotification();

        SplashUtil.showTransitionDialog(this);
        OneSDKWrap.init(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in a fixed order: the Unity player quits first, then the SDK manager, then
        // the superclass, and the notice view is removed only after super.onDestroy.
        mUnityPlayer.quit();

        BtOneSDKManager.getInstance().onDestroy(MainActivity.this);
        super.onDestroy();

        NoticeBoardWrap.destroyNoticeView();

        // isFinishing is false when the activity is destroyed only to be recreated, so the process
        // is killed only when the activity is really closing. killProcess on myPid ends the whole
        // app process.
        if (isFinishing()) {
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press asks the SDK to exit. The event still reaches super.onKeyDown, and its
        // result is returned, so the normal back handling runs as well.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            BtOneSDKManager.getInstance().sdkExit();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BtOneSDKManager.getInstance().onNewIntent(MainActivity.this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NoticeBoardWrap.onActivityPause();
        BtOneSDKManager.getInstance().onPause(MainActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BtOneSDKManager.getInstance().onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BtOneSDKManager.getInstance().onRestart(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NoticeBoardWrap.onActivityResume();
        BtOneSDKManager.getInstance().onResume(MainActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BtOneSDKManager.getInstance().onStart(MainActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BtOneSDKManager.getInstance().onStop(MainActivity.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BtOneSDKManager.getInstance().onWindowFocusChanged(MainActivity.this, hasFocus);
    }
    
}
