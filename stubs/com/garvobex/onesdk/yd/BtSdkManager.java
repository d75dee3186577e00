/*
 * Stand-in for the maker's account SDK (sign-in + billing, not served): a plain SDK that signs in
 * a local guest (id and token made once and kept), reports init/login/logout/exit through the
 * BtSdkListener, answers every pay as unpaid, and logs everything it receives, the WeChat pay
 * result included.
 */
package com.garvobex.onesdk.yd;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.SdkConstant;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.listener.BtSdkListener;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.garvobex.onesdk.yd.pay.listener.OnPayResultListener;

import java.util.UUID;

public class BtSdkManager {
    private static final String TAG = "BtSdkManager";

    /** The pay answer: the stand-in has no way to pay. */
    private static final int PAY_STATE_UNPAID = -36;

    private static BtSdkManager instance;

    private BtSdkListener listener;
    private OnRealNameAuthListener realNameAuthListener;
    private OnGuestUpgradeListener guestUpgradeListener;
    private BtUserInfo guest;
    private BtUserInfo currentUser;

    private BtSdkManager() {
    }

    public static BtSdkManager getInstance() {
        if (instance == null) {
            instance = new BtSdkManager();
        }
        return instance;
    }

    public void setBtSdkListener(BtSdkListener listener) {
        Log.i(TAG, "setBtSdkListener " + listener);
        this.listener = listener;
    }

    public void setOnRealNameAuthListener(OnRealNameAuthListener listener) {
        Log.i(TAG, "setOnRealNameAuthListener " + listener);
        this.realNameAuthListener = listener;
    }

    public void setOnGuestUpgradeListener(OnGuestUpgradeListener listener) {
        Log.i(TAG, "setOnGuestUpgradeListener " + listener);
        this.guestUpgradeListener = listener;
    }

    public void setAppChannelSettingInfo(AppChannelDefine info) {
        Log.i(TAG, "setAppChannelSettingInfo " + info);
    }

    public void btInit() {
        Log.i(TAG, "btInit");
        if (listener != null) {
            listener.onInit(0);
        }
    }

    public void btLogin() {
        if (guest == null) {
            guest = new BtUserInfo();
            guest.jalsaniaId = "guest-" + UUID.randomUUID().toString().substring(0, 8);
            guest.token = UUID.randomUUID().toString();
        }
        currentUser = guest;
        Log.i(TAG, "btLogin " + currentUser);
        if (listener != null) {
            listener.onLogin(currentUser, 0);
        }
    }

    public void btLogout() {
        Log.i(TAG, "btLogout " + currentUser);
        currentUser = null;
        if (listener != null) {
            listener.onLogout(0);
        }
    }

    public void btExit() {
        Log.i(TAG, "btExit");
        if (listener != null) {
            listener.onExit(0);
        }
    }

    /** Before any login the user is an empty one (no id, not real-name authenticated). */
    public BtUserInfo getCurrentUser() {
        return currentUser != null ? currentUser : new BtUserInfo();
    }

    /** The signed-in user is the local guest. */
    public int getUserType() {
        return currentUser != null ? SdkConstant.PLATFORM_USER_TYPE_GUEST : SdkConstant.PLATFORM_USER_TYPE_DEFAULT;
    }

    public void btUserCenter() {
        Log.i(TAG, "btUserCenter " + currentUser);
    }

    public void showRealNameAuthWebView() {
        Log.i(TAG, "showRealNameAuthWebView " + realNameAuthListener);
    }

    public void showGuestUpgradeAccountWebView() {
        Log.i(TAG, "showGuestUpgradeAccountWebView " + guestUpgradeListener);
    }

    public void btWebBrowser(Activity activity, String url, boolean isShowNavigationBar) {
        Log.i(TAG, "btWebBrowser " + url + " " + isShowNavigationBar);
    }

    public void btPay(GameChargeData data, Args extData, OnPayResultListener payListener) {
        Log.i(TAG, "btPay " + data + " extData " + (extData == null ? null : extData.arg1));
        payListener.onFail("unpaid: " + data.partnerOrderId, PAY_STATE_UNPAID);
    }

    /** The WeChat pay result: 0 paid, -35 cancelled, -36 failed. */
    public void btPayResult(boolean success, String msg, int code) {
        Log.i(TAG, "btPayResult success=" + success + " msg=" + msg + " code=" + code);
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart " + activity);
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
