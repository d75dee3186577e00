/*
 * Runs the framework side of init, login, payment, exit, logout and role reporting, while a
 * channel subclass supplies the target* methods and reports back through the shared
 * targetsdkListener. sdkInited must come first: it stores the init info and the game listener and
 * creates the login rate limiter, and sdkLogin, sdkPay and the listener all dereference these. A
 * channel login success is traded for a server session, which sets oneUserInfo. sdkPay needs that
 * user to place a server order before it hands the order to the channel, and a channel logout
 * clears the user. Login and payment replies come back on network threads and are moved to the
 * main thread before the game listener runs.
 */
package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvobex.crash.library.BtCrashManager;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.common.utils.SplashUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;
import com.garvobex.onesdk.frame.eneity.base.SdkConstant;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeResult;
import com.garvobex.onesdk.frame.eneity.nettask.OrderRespData;
import com.garvobex.onesdk.frame.eneity.nettask.RoleUploadRespData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;
import com.garvobex.onesdk.frame.eneity.sdk.RiskParam;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.listener.OnTargetsdkListener;
import com.garvobex.onesdk.frame.sdkInterface.IAccount;
import com.garvobex.onesdk.frame.sdkInterface.IRiskManager;
import com.garvobex.onesdk.frame.task.GetDataImpl;
import com.garvobex.onesdk.frame.utils.ActivationController;
import com.garvobex.onesdk.frame.utils.AppChannelRespCacheUtil;
import com.garvobex.onesdk.frame.utils.LoginTimeController;
import com.garvobex.onesdk.frame.utils.RiskController;
import com.garvobex.onesdk.manager.utils.PlatformUtil;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;

/**
 * 渠道业务基类：框架的初始化、登录、支付、退出、注销和角色流程都在这里，渠道子类只实现 target* 方法，
 * 并把渠道的结果交给 getTargetsdkListener()。
 */
public abstract class BtSdkBusiness implements IAccount, IRiskManager {

    /** 框架错误码：登录过于频繁 */
    public static final int CODE_LOGIN_TOO_OFTEN = -21;
    /** 框架错误码：获取 session 失败（网络或应答无法解析） */
    public static final int CODE_SESSION_FAILED = -22;
    /** 框架错误码：未登录就支付 */
    public static final int CODE_PAY_NOT_LOGIN = -31;
    /** 框架错误码：下单失败（网络或应答无法解析） */
    public static final int CODE_ORDER_FAILED = -32;

    // 与 SaTrackManager 读取的用户 ID 位置一致
    private static final String SP_USER_ID_FILE = "sp_user_id_file";
    /**
     * The user id is written here on every successful session and removed on channel logout.
     */
    private static final String SP_USER_ID_KEY = "sp_user_id_key";

    // 有效间隔（秒）内允许登录的次数
    private static final int RE_LOGIN_TIME = 3;
    /**
     * Both values go to LoginTimeController in sdkInited. sdkLogin then asks it with the current
     * time in milliseconds whether another login is allowed.
     */
    private static final int RE_LOGIN_INTERVAL = 60;

    /**
     * sdkInitInfo, sdkListener and loginTimeController are null until sdkInited runs, so every
     * call that reaches them depends on init having been called first.
     */
    private SDKInitInfo sdkInitInfo;
    private OnSDKListener sdkListener;
    private LoginTimeController loginTimeController;

    /** 初始化结果码，-1 表示还没有结果 */
    private int initCode = -1;

    /** 当前登录的用户，未登录或注销后为 null */
    private OneUserInfo oneUserInfo;

    /**
     * When this returns null, IBtOneSdkAllManager keeps the original base context.
     */
    public abstract Context attachBaseContext(Context base);

    /**
     * The channel reports its outcome through the listener's onInitSuccess or onInitFail, which is
     * what records initCode and reaches the game's onInit.
     */
    public abstract void targetSdkInit(OnTargetsdkListener listener);

    /**
     * The channel answers with onLoginSuccess carrying its user, which is then traded for a server
     * session, or with onLoginFail.
     */
    public abstract void targetsdkLogin(OnTargetsdkListener listener);

    public abstract void targetsdkLogout(OnTargetsdkListener listener);

    public abstract void targetsdkExit(OnTargetsdkListener listener);

    /**
     * Called on the main thread, and only after the server order succeeded. chargeResult carries
     * the server orderId, notifyUrl and extData, and gameRoleInfo may be null.
     */
    public abstract void targetSDkPay(SDKPaymentInfo sdkPaymentInfo, ChargeResult chargeResult, GameRoleInfo gameRoleInfo, OnTargetsdkListener listener);

    public abstract void showToolFloat(Activity act);

    public abstract void removeToolFloat(Activity act);

    public abstract void showWebBrowser(Activity act, String url, boolean isShowNavigationBar);

    public abstract void onBackPressed(Activity act);

    public abstract void onWindowFocusChanged(Activity act, boolean hasFocus);

    /**
     * Every channel must handle the raw permission result. The two-argument overload further down
     * only logs.
     */
    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 初始化：保存参数，创建渠道，拉取渠道定义（缓存过期时）、激活、上传崩溃记录，再调用渠道初始化。
     * 渠道的结果经 getTargetsdkListener() 回到 listener.onInit。
     */
    public void sdkInited(SDKInitInfo sdkInitInfo, OnSDKListener listener) {
        // Both are stored before any step below, so a channel that reports synchronously during
        // targetSdkInit already finds sdkListener set.
        this.sdkInitInfo = sdkInitInfo;
        this.sdkListener = listener;
        loginTimeController = new LoginTimeController(RE_LOGIN_TIME, RE_LOGIN_INTERVAL);

        // getmCtx must be an Activity, or this cast throws ClassCastException.
        Activity act = (Activity) sdkInitInfo.getmCtx();
        Context context = act.getApplicationContext();
        // The activity is kept in ContextUtil2 so later code, such as restartApp after a logout,
        // can reach it.
        ContextUtil2.getInstance().setActivity(act);

        sdkOncreate(act);

        // Subclasses override getSDKVersionName to supply the version sent with later requests.
        GetDataImpl.getInstance(context).setPlatformVersion(getSDKVersionName());

        // The channel definition request, built from the manifest values, runs only when the cache
        // reports it is due. Its reply is handled on an OkHttp thread and only caches or logs.
        if (AppChannelRespCacheUtil.isNeedToUpdateAppChannelInfo()) {
            GetDataImpl.getInstance(context).getAppChannelDefine(getManifestChannelDefine(context),
                    new OkHttpCallBack<AppChannelDefineRespData>() {
                        @Override
                        public void onFailure() {
                            LogUtil.e("getAppChannelDefine failed");
                        }

                        @Override
                        public void onResponse(AppChannelDefineRespData respData) {
                            // 只缓存成功的应答，失败时下次初始化再取
                            if (respData.getCommonResult() != null
                                    && respData.getCommonResult().getResultCode() == CommonResult.RESULT_CODE_SUCCESS) {
                                AppChannelRespCacheUtil.saveAppChanelRespToSpCache(respData);
                            }
                        }
                    });
        }

        // Neither the activation step nor the crash upload is checked here; targetSdkInit runs
        // right after them.
        ActivationController.getInstance().operateActivation();

        BtCrashManager.getInstance().uploadTrackData(context);

        targetSdkInit(targetsdkListener);
    }

    /**
     * 渠道 SDK 的创建，子类先调用 super
     */
    protected void sdkOncreate(Activity act) {
        LogUtil.d("sdkOncreate");
    }

    /**
     * -1 until the channel reports, 0 after onInitSuccess, otherwise the channel's failure code.
     */
    public int checkSdkInit() {
        return initCode;
    }

    /**
     * 渠道定义：优先取服务器下发并缓存的，没有时用 manifest 中的配置
     */
    public AppChannelDefine getplatformInfo() {
        // The server-sent definition from the cache wins; the manifest is read only when nothing
        // is cached.
        AppChannelDefine appChannelDefine = AppChannelRespCacheUtil.getAppChanelDefineFromSpCache();
        if (appChannelDefine == null) {
            appChannelDefine = getManifestChannelDefine(ContextUtil2.getInstance().getContext());
        }
        return appChannelDefine;
    }

    private static AppChannelDefine getManifestChannelDefine(Context context) {
        AppChannelDefine appChannelDefine = new AppChannelDefine();
        appChannelDefine.oneId = ManifestUtil.getIntMetaData(context, "btoneId");
        // Concatenation with an empty string turns the numbers into strings. For example, channel
        // id 1001 becomes "1001", and the platform id is turned into a string the same way. oneId
        // stays an int.
        appChannelDefine.appExt1 = ManifestUtil.getBtChannelId(context) + "";
        appChannelDefine.platformId = ManifestUtil.getIntMetaData(context, "btplatformId") + "";
        return appChannelDefine;
    }

    public OnTargetsdkListener getTargetsdkListener() {
        return targetsdkListener;
    }

    public String getSDKVersionName() {
        // Default used for setPlatformVersion in sdkInited.
        return "";
    }

    /****************************************
     * 账号
     ********************************************/
    @Override
    public void sdkLogin() {
        // 间隔内登录次数超限时直接失败，不调用渠道
        if (!loginTimeController.isCanLogin(System.currentTimeMillis())) {
            LogUtil.e("login too often");
            sdkListener.onLogin(null, CODE_LOGIN_TOO_OFTEN);
            return;
        }
        targetsdkLogin(targetsdkListener);
    }

    @Override
    public void sdkLogout() {
        targetsdkLogout(targetsdkListener);
    }

    /**
     * 当前登录用户的 ID，未登录时为 ""
     */
    @Override
    public String getCurrentUserId() {
        return oneUserInfo != null ? oneUserInfo.userId : "";
    }

    /**
     * 渠道没有实名信息时视为已实名（与 RiskParam 的默认值一致）
     */
    @Override
    public boolean getUserRealNameStatus() {
        return true;
    }

    /****************************************
     * 支付
     ********************************************/
    public void sdkPay(SDKPaymentInfo sdkPaymentInfo) {
        // With no role info, the role name, level and server fields in ChargeData stay unset.
        sdkPay(sdkPaymentInfo, null);
    }

    /**
     * 先向服务器下单，成功后把订单交给渠道支付。roleInfo 可为 null。
     */
    public void sdkPay(final SDKPaymentInfo sdkPaymentInfo, final GameRoleInfo roleInfo) {
        // The order request needs oneUserInfo, so paying before a session exists fails here with
        // CODE_PAY_NOT_LOGIN.
        if (oneUserInfo == null) {
            LogUtil.e("sdkPay before login");
            sdkListener.onPay(CODE_PAY_NOT_LOGIN, "请先登录");
            return;
        }

        // Every payment field is copied across; the role fields are filled only when roleInfo is
        // given.
        ChargeData chargeData = new ChargeData();
        chargeData.money = sdkPaymentInfo.getMoney();
        chargeData.productName = sdkPaymentInfo.getProductName();
        chargeData.goodsId = sdkPaymentInfo.getGoodsId();
        chargeData.platformGoodsId = sdkPaymentInfo.getPlatformGoodsId();
        chargeData.payType = sdkPaymentInfo.getPayType();
        chargeData.moreCharge = sdkPaymentInfo.getMoreCharge();
        chargeData.rate = sdkPaymentInfo.getRate();
        chargeData.gameGold = sdkPaymentInfo.getGameGold();
        chargeData.coinsAmount = sdkPaymentInfo.getCoinsAmount();
        chargeData.callBackStr = sdkPaymentInfo.getCallBackStr();
        chargeData.outOrderNo = sdkPaymentInfo.getOutOrderNo();
        chargeData.exStr = sdkPaymentInfo.getExStr();
        chargeData.zoneId = sdkPaymentInfo.getZoneId();
        chargeData.roleId = sdkPaymentInfo.getRoleId();
        if (roleInfo != null) {
            chargeData.roleName = roleInfo.getRoleName();
            chargeData.roleLevel = roleInfo.getRoleLevel();
            chargeData.serverId = roleInfo.getServerId();
            chargeData.serverName = roleInfo.getServerName();
        }

        // An empty Args is sent, since this path has no extra arguments.
        GetDataImpl.getInstance(ContextUtil2.getInstance().getContext()).getBtOrderInfo(chargeData, oneUserInfo,
                new Args(), new OkHttpCallBack<OrderRespData>() {
                    @Override
                    public void onFailure() {
                        // Network or parse failures from OkHttpUtil arrive here on an OkHttp
                        // thread, so the game callback is posted to the main thread.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                sdkListener.onPay(CODE_ORDER_FAILED, "下单失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(final OrderRespData respData) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The channel payment starts only when the result exists, its code
                                // is success and orderInfo is present. Any other reply that has a
                                // result passes that result's code and description to the game. A
                                // reply without a result gives CODE_ORDER_FAILED.
                                if (respData.result != null && respData.result.getResultCode() == CommonResult.RESULT_CODE_SUCCESS
                                        && respData.orderInfo != null) {
                                    ChargeResult chargeResult = new ChargeResult();
                                    chargeResult.orderId = respData.orderInfo.orderId;
                                    chargeResult.notifyUrl = respData.orderInfo.notifyUrl;
                                    chargeResult.extData = respData.extData;
                                    targetSDkPay(sdkPaymentInfo, chargeResult, roleInfo, targetsdkListener);
                                } else if (respData.result != null) {
                                    // 服务器拒绝下单（如 OrderRespData.CODE_LIMIT_* 限额），把服务器的码和描述交给游戏
                                    sdkListener.onPay(respData.result.getResultCode(), respData.result.getResultDescr());
                                } else {
                                    sdkListener.onPay(CODE_ORDER_FAILED, "下单失败");
                                }
                            }
                        });
                    }
                });
    }

    /****************************************
     * 退出
     ********************************************/
    public void sdkExit() {
        // The game's onExit is called from targetsdkListener once the channel reports success or
        // failure.
        targetsdkExit(targetsdkListener);
    }

    /**
     * 销毁渠道 SDK，子类先释放自己的资源再调用 super
     */
    public void sdkDestroy() {
        LogUtil.d("sdkDestroy");
        // Subclass overrides release their own resources before calling this, because it tears
        // down the shared ContextUtil2 state they may still use.
        ContextUtil2.getInstance().destroy();
    }

    /****************************************
     * 角色
     ********************************************/
    public void createRole(GameRoleInfo roleInfo) {
        // createRole and upgradRole only upload. enterGame also sends a tracking event.
        uploadRoleInfo(roleInfo);
    }

    public void enterGame(GameRoleInfo roleInfo) {
        uploadRoleInfo(roleInfo);
        SaTrackManager.getInstance().saTrackEvent(EventId.ENTER_GAME, true);
    }

    public void upgradRole(GameRoleInfo roleInfo) {
        uploadRoleInfo(roleInfo);
    }

    private void uploadRoleInfo(GameRoleInfo roleInfo) {
        // getCurrentUserId gives "" before login, so roles reported then go out without a user.
        // roleInfo must be non-null, since its getters are called directly.
        GetDataImpl.getInstance(ContextUtil2.getInstance().getContext()).uploadRoleInfo(getCurrentUserId(),
                roleInfo.getRoleId(), roleInfo.getRoleName(), new OkHttpCallBack<RoleUploadRespData>() {
                    @Override
                    public void onFailure() {
                        LogUtil.e("uploadRoleInfo failed");
                    }

                    @Override
                    public void onResponse(RoleUploadRespData respData) {
                        // The reply is only logged, with -1 standing for a missing result; the
                        // game is never told how the upload went.
                        LogUtil.d("uploadRoleInfo resultCode="
                                + (respData.result != null ? respData.result.getResultCode() : -1));
                    }
                });
    }

    /****************************************
     * 生命周期
     ********************************************/
    public void onResume(Activity act) {
    }

    public void onPause(Activity act) {
    }

    public void onStart(Activity act) {
    }

    public void onStop(Activity act) {
    }

    public void onRestart(Activity act) {
    }

    public void onDestroy(Activity act) {
    }

    public void onNewIntent(Activity act, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 权限申请的结果（只有第一项）
     */
    public void onRequestPermissionsResult(String permission, boolean granted) {
        // Only logs; the channel's four-argument onRequestPermissionsResult is the one the manager
        // calls.
        LogUtil.d("onRequestPermissionsResult " + permission + ", granted=" + granted);
    }

    private static void runOnMainThread(Runnable runnable) {
        // Used for every OkHttp reply that reaches the game listener.
        ThreadProxy.getInstance().runOnMainThread(runnable);
    }

    /**
     * 注销后重新从启动页打开应用
     */
    private static void restartApp() {
        // Starts the app's launch intent as a new task and clears the old one, then finishes the
        // current activity, so the game comes back from its first screen with no user.
        Activity act = ContextUtil2.getInstance().getActivity();
        Intent intent = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        act.startActivity(intent);
        act.finish();
    }

    /**
     * 渠道结果到游戏回调的转换
     */
    private final OnTargetsdkListener targetsdkListener = new OnTargetsdkListener() {

        // initCode is set before the splash is hidden and the game is called, so a checkSdkInit
        // made inside onInit already sees the result.
        private void onInitEnd(int code, String desc) {
            initCode = code;
            if (sdkInitInfo.isHideSplash()) {
                SplashUtil.hideTransitionDialog();
            }
            sdkListener.onInit(code, desc);
        }

        @Override
        public void onInitSuccess() {
            // 0 is the success code that checkSdkInit reports.
            onInitEnd(0, "初始化成功");
        }

        @Override
        public void onInitFail(String msg, int code) {
            // The channel passes (message, code); the game callback takes (code, message).
            onInitEnd(code, msg);
        }

        /**
         * 用渠道用户向服务器换取 session，成功后保存用户并上传用户信息
         */
        @Override
        public void onLoginSuccess(SdkLoginCallBack sdkLoginCallBack, Args args) {
            // Captured as final so the main-thread runnable can pass it to onSession.
            final Context context = ContextUtil2.getInstance().getContext();
            // Uses the cached server definition when present, otherwise the manifest one.
            GetDataImpl.getInstance(context).getBtSession(getplatformInfo(), sdkLoginCallBack, args,
                    new OkHttpCallBack<SessionRespData>() {
                        @Override
                        public void onFailure() {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdkListener.onLogin(null, CODE_SESSION_FAILED);
                                }
                            });
                        }

                        @Override
                        public void onResponse(final SessionRespData respData) {
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    onSession(context, respData);
                                }
                            });
                        }
                    });
        }

        private void onSession(Context context, SessionRespData respData) {
            // On failure oneUserInfo is left as it was. The game gets the server's code when there
            // is a result, otherwise CODE_SESSION_FAILED.
            if (respData.result == null || respData.result.getResultCode() != CommonResult.RESULT_CODE_SUCCESS
                    || respData.userInfo == null) {
                sdkListener.onLogin(null, respData.result != null ? respData.result.getResultCode() : CODE_SESSION_FAILED);
                return;
            }
            // The user is set before the game's onLogin runs, so getCurrentUserId and sdkPay
            // already work inside that callback.
            oneUserInfo = respData.userInfo;
            // Saved under the file and key that SaTrackManager reads.
            SharedPreferencesUtil.setString(context, SP_USER_ID_FILE, SP_USER_ID_KEY, oneUserInfo.userId);

            RiskParam riskParam = new RiskParam();
            riskParam.platformUserId = oneUserInfo.userId;
            // getUserType comes from the channel's IAccount implementation; real-name status
            // defaults to true unless overridden, and adult status and age use the SdkConstant
            // defaults.
            riskParam.platformUserType = getUserType();
            riskParam.isRealName = getUserRealNameStatus();
            riskParam.isAdult = SdkConstant.DEFAULT_ADULT;
            riskParam.age = SdkConstant.DEFAULT_AGE;
            // The login result does not wait for this upload; its outcome is only logged.
            RiskController.getInstance().uploadUserInfo(riskParam, new RiskController.OnUserInfoUploadListener() {
                @Override
                public void onSuccess() {
                    LogUtil.d("uploadUserInfo success");
                }

                @Override
                public void onFailed() {
                    LogUtil.e("uploadUserInfo failed");
                }
            });

            // The game receives the server session id, the platform id and the server's
            // description, with code 0.
            LoginResultInfo loginResultInfo = new LoginResultInfo();
            loginResultInfo.btSessionId = respData.sessionId;
            loginResultInfo.platformId = PlatformUtil.getPlatformId(context);
            loginResultInfo.desc = respData.result.getResultDescr();
            sdkListener.onLogin(loginResultInfo, 0);
        }

        @Override
        public void onLoginFail(String msg, int code) {
            LogUtil.e("onLoginFail " + msg);
            // The channel's code goes to the game unchanged, with no user info.
            sdkListener.onLogin(null, code);
        }

        @Override
        public void onPaySuccess(String msg) {
            // 0 tells the game the payment succeeded; the channel's message is passed through.
            sdkListener.onPay(0, msg);
        }

        @Override
        public void onPayFail(int code, String msg, int sdkState, String orderId) {
            // sdkState and orderId are logged but not passed to the game.
            LogUtil.e("onPayFail code=" + code + ", sdkState=" + sdkState + ", orderId=" + orderId);
            sdkListener.onPay(code, msg);
        }

        @Override
        public void onExitSuccess() {
            // Exit success is reported as 0 with a fixed description.
            sdkListener.onExit(0, "退出成功");
        }

        @Override
        public void onExitFail(String msg, int code) {
            sdkListener.onExit(code, msg);
        }

        /**
         * 渠道注销：忘记用户，通知游戏；游戏不支持重启登录时重新打开应用
         */
        @Override
        public void onLogoutSuccess() {
            // The user is forgotten and the stored id removed before the game is told, so calls
            // made from onLogout already see no login.
            oneUserInfo = null;
            SharedPreferencesUtil.remove(ContextUtil2.getInstance().getContext(), SP_USER_ID_FILE, SP_USER_ID_KEY);
            sdkListener.onLogout(0, "注销成功");
            // When the game cannot restart its own login flow, the whole app is relaunched from
            // its launcher activity.
            if (!sdkInitInfo.isSupportReStart()) {
                restartApp();
            }
        }
    };
}
