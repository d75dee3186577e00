/*
 * Bridges the framework's BtSdkBusiness calls to the external Api singleton. Login, quit and pay
 * are forwarded with the activity held by ContextUtil2, and each result returns later through the
 * inner HubActionAdapter, which turns the SDK's codes into calls on getTargetsdkListener(). The
 * adapter must be registered in sdkOncreate before those calls, because the listener arguments
 * given to targetsdkLogin, targetsdkExit and targetSDkPay are never used. targetSDkPay records the
 * order id in mOrderId so that a later pay failure can report it. Most account and UI hooks are
 * empty or return fixed values.
 */
package com.garvobex.onesdk.manager.mumu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.BtSdkBusiness;
import com.garvobex.onesdk.frame.activity.BrowserActivity;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.SdkConstant;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeResult;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnTargetsdkListener;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.math.BigDecimal;

import org.json.JSONObject;

public class MumuSdkManager extends BtSdkBusiness {

    /**
     * Order id of the most recent targetSDkPay call, read by the adapter's onPay on failure; a
     * second payment overwrites it before the first result arrives.
     */
    private String mOrderId;

    /**
     * The context argument is not kept; the instance holds no SDK state until sdkOncreate
     * registers the adapter.
     */
    public MumuSdkManager(Context ctx) {
    }

    @Override
    public Context attachBaseContext(Context base){
        return null;
    }

    @Override
    protected void sdkOncreate(Activity act) {
        super.sdkOncreate(act);


        //闪屏
        Api.getInstance().splashCreate(act);

        //回调监听注册
        // A new adapter is registered on every sdkOncreate, replacing the previous one, and removed
        // in sdkDestroy. All init, login, pay and quit results are delivered through it.
        if (mAction != null) {
            Api.getInstance().unregister(mAction);
        }
        mAction = new HubActionAdapter();
        Api.getInstance().register(mAction);
    }

    /**
     * Always reports the framework's default user type, whatever account is logged in.
     */
    public int getUserType() {
        return SdkConstant.PLATFORM_USER_TYPE_DEFAULT;
    }


    /**
     * 打开个人中心页面
     */
    public void showUserCenter() {
    }


    /**
     * 跳转到实名认证页面
     */
    public void gotoRealNameAuth() {
    }


    /**
     * 跳转到游客转正页面
     */
    public void gotoGuestUpgradeAccount() {
    }

    /**
     * 是否是退出界面
     */
    public boolean isexitbyExitView() {
        // Returns true unconditionally.
        return true;
    }

    /**
     * 是否显示实名认证按钮
     */
    public boolean isShowRealNameAuth() {
        // Both account buttons report hidden, which matches gotoRealNameAuth and
        // gotoGuestUpgradeAccount having empty bodies.
        return false;
    }

    /**
     * 是否显示游客转正按钮
     */
    public boolean isShowGuestUpgradeAccount() {
        return false;
    }

    /**
     * 设置实名认证监听器
     *
     * @param listener
     */
    public void setRealNameAuthListener(OnRealNameAuthListener listener) {
    }

    /**
     * 设置游客转正监听器
     *
     * @param listener
     */
    public void setGuestUpgradeListener(OnGuestUpgradeListener listener) {
    }

    @Override
    public void onBackPressed(Activity act) {

    }

    @Override
    public void sdkDestroy() {
        // Unregisters the adapter from sdkOncreate before the superclass teardown runs.
        if (mAction != null) {
            Api.getInstance().unregister(mAction);
        }
        super.sdkDestroy();
    }

    public String getSDKVersionName() {
        // Fixed version string returned to the framework, independent of the Api library's own
        // version.
        return "v1.0.6";
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {

    }

    /**
     * Only the first permission and its first grant result are forwarded, so permissions {A, B}
     * with grants {GRANTED, DENIED} become (A, true) and B's result is dropped.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 权限请求被中断时结果数组为空
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        onRequestPermissionsResult(permissions[0], grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void targetsdkLogout(OnTargetsdkListener listener) {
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

    /**
     * 登录
     */
    @Override
    public void targetsdkLogin(OnTargetsdkListener listener) {
        // The login result arrives in HubActionAdapter.onLogin and goes to getTargetsdkListener(),
        // not to the listener argument.
        Api.getInstance().login(ContextUtil2.getInstance().getActivity());
    }

    /**
     * 退出SDK
     */
    @Override
    public void targetsdkExit(OnTargetsdkListener listener) {
        // The quit outcome arrives in HubActionAdapter.onQuit.
        Api.getInstance().quit(ContextUtil2.getInstance().getActivity());
    }

    /**
     * Registered adapter, replaced in each sdkOncreate and unregistered in sdkDestroy.
     */
    private HubAction mAction;

    /**
     * Maps the external SDK's callbacks onto the framework listener; code 0 means success, and
     * every failure is reported with a fixed framework error code.
     */
    class HubActionAdapter implements HubAction {
        @Override
        public void onSplash() {
            // 闪屏回调
            LogUtil.d("onSplash");
        }

        @Override
        public void onInit(int code, String msg) {
            // 初始化回调
            LogUtil.d("onInit：code=" + code + ", msg=" + msg);
            // Any nonzero code is reported as -12 with a fixed message; the SDK's code and msg
            // reach only the log.
            if (code == 0) {
                getTargetsdkListener().onInitSuccess();
            } else {
                getTargetsdkListener().onInitFail("初始化失败", -12);
            }
        }

        /**
         * Success needs both a non-null info and code 0, so code 0 with a null info still goes to
         * the failure path with -26.
         */
        @Override
        public void onLogin(int code, String msg, UserInfo info) {
            // 登录回调
            if (info != null) {
                LogUtil.d("onLogin：code=" + code + ", msg=" + msg + ", info=" + info.toString());
                if (code == 0) {
                    SdkLoginCallBack back = new SdkLoginCallBack();
                    back.userId = info.getUid();
                    back.token = info.getToken();
                    // No extra arguments are passed to onLoginSuccess for this channel.
                    Args args = new Args();

                    getTargetsdkListener().onLoginSuccess(back, args);
                    return;
                }
            }

            LogUtil.d("onLogin：code=" + code + ", msg=" + msg);
            getTargetsdkListener().onLoginFail("登录失败", -26);
        }

        /**
         * As in onLogin, a null info turns even code 0 into a failure. On failure the SDK's msg
         * and code are passed on together with mOrderId, and on success only a fixed message is
         * passed.
         */
        @Override
        public void onPay(int code, String msg, PayInfo info) {
            // 支付回调
            if (info != null) {
                LogUtil.d("onPay：code=" + code + ", msg=" + msg + ", info=" + info.toString());
                if (code == 0) {
                    getTargetsdkListener().onPaySuccess("支付成功");
                    return;
                }
            }
            LogUtil.d("onPay：code=" + code + ", msg=" + msg);
            getTargetsdkListener().onPayFail(-36, msg, code, mOrderId);
        }

        @Override
        public void onQuit(boolean success) {
            // 退出回调
            LogUtil.d("onQuit：realQuit=" + success);
            // success is the SDK's own verdict on whether the game really quits; false means the
            // player cancelled or quitting failed, and is reported as -37.
            if (success) {
                getTargetsdkListener().onExitSuccess();
            } else {
                getTargetsdkListener().onExitFail("退出失败", -37);
            }
        }

        /**
         * Forwards an SDK-side logout to the framework, which then treats the player as logged
         * out.
         */
        @Override
        public void onLogout() {
            // 登出回调
            getTargetsdkListener().onLogoutSuccess();
        }
    }

    @Override
    public void showBBSpage() {
    }

    @Override
    public void showWebBrowser(Activity act,final String url, boolean isShowNavigationBar) {
        // Opens the url in BrowserActivity; isShowNavigationBar is not passed on.
        act.startActivity(BrowserActivity.getUrlIntent(act, url));
    }


    /**
     * No body; the init result reaches the framework only through the adapter's onInit.
     */
    @Override
    public void targetSdkInit(OnTargetsdkListener listener) {

    }

    @Override
    public void targetSDkPay(SDKPaymentInfo sdkPaymentInfo, ChargeResult chargeResult, GameRoleInfo gameRoleInfo, final OnTargetsdkListener listener) {
        LogUtil.d("sdkPaymentInfo: " + sdkPaymentInfo.toString());
        LogUtil.d("chargeResult: " + chargeResult.toString());

        // Saved before the pay call so that onPay can name the order if it fails.
        mOrderId = chargeResult.orderId;

        // The order is sent as one unit, so the unit, order and actual prices below are all the
        // same converted price.
        PayInfo info = new PayInfo();
        // 游戏订单号
        info.setGameOrderId(chargeResult.orderId);
        // 商品编号
        info.setGoodsId(sdkPaymentInfo.getGoodsId());
        // 商品名称
        info.setGoodsName(sdkPaymentInfo.getProductName());
        // 商品数量
        info.setGoodsCount(1);
        // 币种类型
        info.setCurrency("CNY");
        // The amount is in yuan and times 100 gives fen, so 6 becomes 600. It goes through its
        // string form so 19.99 gives 1999, not the binary double's 1998.99... intValue drops any
        // fraction of a fen and keeps only the low 32 bits when the result is too large for an
        // int.
        BigDecimal yuan = new BigDecimal(String.valueOf(sdkPaymentInfo.getMoney()));
        BigDecimal fenPerYuan = new BigDecimal("100");
        int price = yuan.multiply(fenPerYuan).intValue();
        // 单价，单位为分
        info.setGoodsPrice(price);
        // 总价，单位为分
        info.setOrderPrice(price);
        // 实付价格，单位为分
        info.setActualPrice(price);
        // 充值结果通知服务器地址
        info.setNotifyUrl(chargeResult.notifyUrl);
        // 透传信息
        try {
            // The reserved passthrough field is a JSON object with three fixed key/value pairs; if
            // building it throws, reserved stays unset and the payment is still sent.
            JSONObject json = new JSONObject();
            json.put("key1", "value1");
            json.put("key2", "value2");
            json.put("key3", "value3");
            info.setReserved(json.toString());
        } catch (Exception e) {
        }

        LogUtil.d("targetSDkPay: " + info.toString());
        // The result comes back asynchronously through HubActionAdapter.onPay.
        Api.getInstance().pay(ContextUtil2.getInstance().getActivity(), info);
    }
}
