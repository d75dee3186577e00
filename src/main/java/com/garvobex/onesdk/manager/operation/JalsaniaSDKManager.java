/*
 * Bridges the framework's BtSdkBusiness calls to the BtSdkManager singleton. Init, login, logout
 * and exit are forwarded, and their results return through btAccountListener, which sdkOncreate
 * registers; each payment instead carries its own callback that reports to the listener passed in.
 * Activity lifecycle events and activity results are also forwarded to BtSdkManager. The
 * isLogining flag, shared between targetsdkLogin and the listener, drops repeated login calls
 * until a login or logout result arrives.
 */
package com.garvobex.onesdk.manager.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.frame.BtSdkBusiness;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeResult;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.listener.OnTargetsdkListener;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.listener.BtSdkListener;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.garvobex.onesdk.yd.pay.listener.OnPayResultListener;

import java.math.BigDecimal;

public class JalsaniaSDKManager extends BtSdkBusiness {
    /**
     * Captured from ContextUtil2 when the instance is built and used for manifest meta-data
     * lookups.
     */
    private Context context = ContextUtil2.getInstance().getContext();
    /**
     * Set by targetsdkLogin and cleared by the listener's onLogin and onLogout; while it is true,
     * further login requests are ignored.
     */
    private boolean isLogining;

    public JalsaniaSDKManager(Context ctx) {
    }

    @Override
    public Context attachBaseContext(Context base){
        // Passes the base context through unchanged.
        return base;
    }

    @Override
    protected void sdkOncreate(Activity act) {
        super.sdkOncreate(act);
        // Must run before targetSdkInit or targetsdkLogin, since their results come back only
        // through this listener.
        BtSdkManager.getInstance().setBtSdkListener(btAccountListener);
    }

    public void sdkInited(SDKInitInfo sdkInitInfo, OnSDKListener listener) {
        super.sdkInited(sdkInitInfo, listener);
    }


    public int getUserType() {
        return BtSdkManager.getInstance().getUserType();
    }

    /**
     * 获取用户是否实名认证
     */
    public boolean getUserRealNameStatus() {
        // Reads the real-name flag from BtSdkManager's current user at the moment of the call.
        return BtSdkManager.getInstance().getCurrentUser().realNameStatus;
    }

    /**
     * 打开个人中心页面
     */
    public void showUserCenter() {
        BtSdkManager.getInstance().btUserCenter();
    }

    public boolean isShowUserCenterButton() {
        // Meta-data switch from the manifest; when the key is absent the user-center button is
        // shown.
        return ManifestUtil.getBooleanMetaData(context, "btisShowUserCenterBtn", true);
    }

    /**
     * 跳转到实名认证页面
     */
    public void gotoRealNameAuth() {
        // Tracks the start event first, so it is recorded even if the web view does not open.
        SaTrackManager.sensorsTrack(EventId.RISK_REAL_NAME_AUTH_START, true);
        BtSdkManager.getInstance().showRealNameAuthWebView();
    }


    /**
     * 跳转到游客转正页面
     */
    public void gotoGuestUpgradeAccount() {
        SaTrackManager.sensorsTrack(EventId.RISK_GUEST_UPGRADE_START, true);
        BtSdkManager.getInstance().showGuestUpgradeAccountWebView();
    }

    /**
     * 是否是退出界面
     */
    public boolean isexitbyExitView() {
        // Fixed answers: exit does not go through an exit view, and both account buttons are
        // shown.
        return false;
    }

    /**
     * 是否显示实名认证按钮
     */
    public boolean isShowRealNameAuth() {
        return true;
    }

    /**
     * 是否显示游客转正按钮
     */
    public boolean isShowGuestUpgradeAccount() {
        return true;
    }

    /**
     * 设置实名认证监听器
     *
     * @param listener
     */
    public void setRealNameAuthListener(OnRealNameAuthListener listener) {
        BtSdkManager.getInstance().setOnRealNameAuthListener(listener);
    }

    /**
     * 设置游客转正监听器
     *
     * @param listener
     */
    public void setGuestUpgradeListener(OnGuestUpgradeListener listener) {
        BtSdkManager.getInstance().setOnGuestUpgradeListener(listener);
    }

    /**
     * The lifecycle forwards below call the superclass first and then BtSdkManager, except
     * onDestroy, which tears down BtSdkManager before the superclass.
     */
    public void onResume(Activity act) {
        super.onResume(act);
        BtSdkManager.getInstance().onResume(act);

    }

    public void onPause(Activity act) {
        super.onPause(act);
        BtSdkManager.getInstance().onPause(act);
    }

    public void onDestroy(Activity act) {
        BtSdkManager.getInstance().onDestroy(act);
        super.onDestroy(act);
    }


    public void onStart(Activity activity) {
        super.onStart(activity);
        BtSdkManager.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        super.onStop(activity);
        BtSdkManager.getInstance().onStop(activity);
    }

    @Override
    public void onBackPressed(Activity act) {

    }


    public String getSDKVersionName() {
        return "v1.0.0";
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        BtSdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 权限请求被中断时结果数组为空
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Only the first permission and its first grant result are forwarded; any others are
        // dropped.
        onRequestPermissionsResult(permissions[0], grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    /****************************************
     * 浮窗相关
     ********************************************/
    @Override
    public void showToolFloat(Activity act) {

    }

    @Override
    public void removeToolFloat(Activity act) {

    }

    @Override
    public void targetSdkInit(OnTargetsdkListener listener) {
        // Initialises the SDK and then passes it the platform info held by the superclass; the
        // outcome arrives in btAccountListener.onInit.
        BtSdkManager.getInstance().btInit();
        BtSdkManager.getInstance().setAppChannelSettingInfo(super.getplatformInfo());
    }

    /**
     * 退出SDK
     */
    @Override
    public void targetsdkExit(OnTargetsdkListener listener) {
        // The exit result arrives in onExit, which reports success for any state.
        BtSdkManager.getInstance().btExit();
    }


    /**
     * 登录，登录进行中时忽略重复调用
     */
    @Override
    public void targetsdkLogin(OnTargetsdkListener listener) {
        // A repeat call made while a login is in progress returns here without reaching the SDK.
        if (isLogining) {
            return;
        }
        isLogining = true;
        BtSdkManager.getInstance().btLogin();
    }

    @Override
    public void targetsdkLogout(OnTargetsdkListener listener) {
        BtSdkManager.getInstance().btLogout();
    }

    @Override
    public void showBBSpage() {
        // Only shows a short toast; no page is opened.
        ToastUtil.showMessageForShort("天梯论坛已下架，此接口仅为第三方渠道服务");
    }

    @Override
    public void showWebBrowser(Activity act, final String url, boolean isShowNavigationBar) {
        BtSdkManager.getInstance().btWebBrowser(act, url, isShowNavigationBar);
    }


    private BtSdkListener btAccountListener = new BtSdkListener() {
        @Override
        public void onInit(int state) {
            // State 0 is success; any other state is passed to onInitFail as the error code.
            if (state == 0) {
                getTargetsdkListener().onInitSuccess();
            } else {
                getTargetsdkListener().onInitFail("初始化失败", state);
            }
        }

        @Override
        public void onLogin(BtUserInfo userInfo, int state) {
            // Cleared before the state is checked, so every login result, success or failure,
            // allows a new login.
            isLogining = false;
            switch (state) {
                case 0:
                    SdkLoginCallBack back = new SdkLoginCallBack();
                    // The success branch reads userInfo without a null check; only the failure
                    // branch tolerates null.
                    back.userId = userInfo.jalsaniaId;
                    back.token = userInfo.token;
                    Args args = new Args();
                    // arg1 carries the garvobexId manifest value as a string.
                    args.arg1 = String.valueOf(ManifestUtil.getIntMetaData(context, "garvobexId"));
                    getTargetsdkListener().onLoginSuccess(back, args);
                    break;
                default:
                    StringBuilder sb = new StringBuilder("登录失败");
                    // When userInfo is present its text is appended, so the message reads "登录失败, "
                    // followed by userInfo.toString(); the SDK state becomes the error code.
                    if (userInfo != null) {
                        sb.append(", ").append(userInfo.toString());
                    }
                    getTargetsdkListener().onLoginFail(sb.toString(), state);
                    break;
            }
        }

        // No body; payment results reach the framework through the OnPayResultListener created in
        // targetSDkPay.
        @Override
        public void onPay(int state) {

        }

        @Override
        public void onExit(int state) {
            // The state is not checked, so every exit callback is reported as success.
            getTargetsdkListener().onExitSuccess();
        }

        @Override
        public void onLogout(int state) {
            // Clearing the flag here also lets a login run again after a logout.
            isLogining = false;
            getTargetsdkListener().onLogoutSuccess();
        }
    };

    @Override
    public void targetSDkPay(SDKPaymentInfo info, ChargeResult result, GameRoleInfo roleInfo, final OnTargetsdkListener listener) {

        // Without extData the SDK is never called, and -34 is reported as both the error code and
        // the state, together with the order id.
        if (result.extData == null) {
            listener.onPayFail(-34, "ChargeResult extData is null", -34, result.orderId);
            return;
        }

        LogUtil.d("extData = " + result.extData.toString());

        GameChargeData data = new GameChargeData();
        data.roleId = roleInfo.getRoleId();
        data.roleName = roleInfo.getRoleName();
        data.serverId = roleInfo.getServerId();
        data.serverName = roleInfo.getServerName();
        //money单位是分
        BigDecimal yuan = new BigDecimal(String.valueOf(info.getMoney()));
        BigDecimal fenPerYuan = new BigDecimal("100");
        // The money is sent as fen in string form. The product keeps the input's decimal places,
        // so 19.99 becomes "1999.00", and nothing is cut down to an int.
        data.money = yuan.multiply(fenPerYuan).toString();
        data.productName = info.getProductName();
        data.callBackInfo = info.getCallBackStr();
        //服务器支付结果回调地址
        data.notify_url = result.notifyUrl;
        // The framework's order id becomes the partner order id; the same id is reported in both
        // pay callbacks below.
        data.partnerOrderId = result.orderId;
        BtSdkManager.getInstance().btPay(data, result.extData, new OnPayResultListener() {
            @Override
            public void onSuccess(String msg) {
                // The order id, not the SDK's msg, is what onPaySuccess receives.
                listener.onPaySuccess(result.orderId);
            }

            @Override
            public void onFail(String msg, int state) {
                // Failures use the fixed code -36 and carry the SDK's message and state.
                listener.onPayFail(-36, msg, state, result.orderId);
            }
        });
    }
}
