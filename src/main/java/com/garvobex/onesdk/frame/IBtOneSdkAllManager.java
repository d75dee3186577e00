/*
 * The game's entry point: getInstance creates a single BtOneSDKManager by reflection, and every
 * instance method forwards to sdkRequest, the channel's BtSdkBusiness. sdkInit must run first. It
 * stores the game activity in mCtx, which the device-info methods and openMobileApp use, and it
 * hands the init info and listener to the channel business.
 */
package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.manager.BtOneSDKManager;
import com.garvobex.onesdk.manager.utils.PlatformUtil;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;

/**
 * 框架对游戏的入口。唯一的实例是 BtOneSDKManager，所有调用转给它选定的渠道业务类 sdkRequest。
 */
public abstract class IBtOneSdkAllManager {

    /**
     * Created once on first getInstance and never replaced.
     */
    private static IBtOneSdkAllManager instance;

    /** 游戏的 Activity，sdkInit 时设置 */
    protected Context mCtx;

    /**
     * Every account, payment, role, risk and lifecycle call is forwarded here.
     */
    protected BtSdkBusiness sdkRequest;

    /**
     * BtOneSDKManager 的构造方法是私有的，用反射创建
     */
    public static IBtOneSdkAllManager getInstance() {
        if (instance == null) {
            try {
                // The no-argument constructor is private, so setAccessible is needed. Any
                // reflection failure becomes an IllegalStateException, which means getInstance
                // never returns null.
                Constructor<BtOneSDKManager> constructor = BtOneSDKManager.class.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("can not create BtOneSDKManager", e);
            }
        }
        return instance;
    }

    public static void sdkInit(SDKInitInfo sdkInitInfo, OnSDKListener listener) {
        IBtOneSdkAllManager manager = getInstance();
        // mCtx is set before forwarding, so device info and openMobileApp have a context once
        // sdkInit has run.
        manager.mCtx = sdkInitInfo.getmCtx();
        manager.sdkRequest.sdkInited(sdkInitInfo, listener);
    }

    /**
     * 渠道返回 null 时保留原来的 base
     */
    public Context attachBaseContext(Context base) {
        Context context = sdkRequest.attachBaseContext(base);
        return context != null ? context : base;
    }

    public int checkSdkInit() {
        // -1 until the channel has reported its init result.
        return sdkRequest.checkSdkInit();
    }

    /****************************************
     * 账号、支付、退出
     ********************************************/
    public void sdkLogin() {
        // BtSdkBusiness applies the login rate limit before the channel sees the call.
        sdkRequest.sdkLogin();
    }

    public void sdkLogout() {
        sdkRequest.sdkLogout();
    }

    public void sdkPay(SDKPaymentInfo sdkPaymentInfo) {
        sdkRequest.sdkPay(sdkPaymentInfo);
    }

    public void sdkPay(SDKPaymentInfo sdkPaymentInfo, GameRoleInfo roleInfo) {
        sdkRequest.sdkPay(sdkPaymentInfo, roleInfo);
    }

    public void sdkExit() {
        sdkRequest.sdkExit();
    }

    public void sdkDestroy() {
        sdkRequest.sdkDestroy();
    }

    public String getCurrentUserId() {
        return sdkRequest.getCurrentUserId();
    }

    public int getUserType() {
        // These user queries come from the channel's IAccount and IRiskManager implementations.
        return sdkRequest.getUserType();
    }

    public boolean getUserRealNameStatus() {
        return sdkRequest.getUserRealNameStatus();
    }

    public void showUserCenter() {
        sdkRequest.showUserCenter();
    }

    public void showBBSpage() {
        sdkRequest.showBBSpage();
    }

    public void showWebBrowser(Activity act, String url, boolean isShowNavigationBar) {
        sdkRequest.showWebBrowser(act, url, isShowNavigationBar);
    }

    /****************************************
     * 角色
     ********************************************/
    public void createRole(GameRoleInfo roleInfo) {
        sdkRequest.createRole(roleInfo);
    }

    public void enterGame(GameRoleInfo roleInfo) {
        sdkRequest.enterGame(roleInfo);
    }

    public void upgradRole(GameRoleInfo roleInfo) {
        sdkRequest.upgradRole(roleInfo);
    }

    /****************************************
     * 风控
     ********************************************/
    public void setRealNameAuthListener(OnRealNameAuthListener listener) {
        sdkRequest.setRealNameAuthListener(listener);
    }

    public boolean isShowRealNameAuth() {
        return sdkRequest.isShowRealNameAuth();
    }

    public void gotoRealNameAuth() {
        sdkRequest.gotoRealNameAuth();
    }

    public void setGuestUpgradeListener(OnGuestUpgradeListener listener) {
        sdkRequest.setGuestUpgradeListener(listener);
    }

    public boolean isShowGuestUpgradeAccount() {
        return sdkRequest.isShowGuestUpgradeAccount();
    }

    public void gotoGuestUpgradeAccount() {
        sdkRequest.gotoGuestUpgradeAccount();
    }

    /****************************************
     * 设备信息
     ********************************************/
    public String getDevJson() {
        // Reads mCtx, which is null until sdkInit has run.
        return PlatformUtil.getDeviceJsonForDataTrack(mCtx);
    }

    public String getDeviceProperties() {
        // Gson serializes the DeviceProperties fields built from mCtx.
        return new Gson().toJson(DeviceProperties.getInstance(mCtx));
    }

    /**
     * 已安装 installParam（包名）对应的应用时打开它并返回 true；否则打开 notInstallParam（如下载页地址）并返回 false
     */
    public boolean openMobileApp(String installParam, String notInstallParam) {
        // An empty installParam skips the lookup. getLaunchIntentForPackage gives null for a
        // package that is missing or has no launcher activity. For example, an app that is not
        // installed plus a web address opens that address and returns false; if both are empty,
        // nothing opens and the result is false.
        Intent intent = TextUtils.isEmpty(installParam) ? null
                : mCtx.getPackageManager().getLaunchIntentForPackage(installParam);
        if (intent != null) {
            mCtx.startActivity(intent);
            return true;
        }
        if (!TextUtils.isEmpty(notInstallParam)) {
            // ACTION_VIEW lets the system choose an app that can handle the given URI.
            mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notInstallParam)));
        }
        return false;
    }

    /****************************************
     * 生命周期
     ********************************************/
    public void onResume(Activity act) {
        sdkRequest.onResume(act);
    }

    public void onPause(Activity act) {
        sdkRequest.onPause(act);
    }

    public void onStart(Activity act) {
        sdkRequest.onStart(act);
    }

    public void onStop(Activity act) {
        sdkRequest.onStop(act);
    }

    public void onRestart(Activity act) {
        sdkRequest.onRestart(act);
    }

    public void onDestroy(Activity act) {
        sdkRequest.onDestroy(act);
    }

    public void onNewIntent(Activity act, Intent intent) {
        sdkRequest.onNewIntent(act, intent);
    }

    /**
     * onBackPressed, onWindowFocusChanged and the permission result are abstract in BtSdkBusiness,
     * so every channel must handle them.
     */
    public void onBackPressed(Activity act) {
        sdkRequest.onBackPressed(act);
    }

    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        sdkRequest.onWindowFocusChanged(act, hasFocus);
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        sdkRequest.onActivityResult(act, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        // Reaches the channel's four-argument handler, not the two-argument overload in
        // BtSdkBusiness.
        sdkRequest.onRequestPermissionsResult(act, requestCode, permissions, grantResults);
    }
}
