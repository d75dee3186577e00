/*
 * Bridges string-based calls from the native layer to the BtOneSDKManager singleton and pushes SDK
 * results back to that layer. Most public entry points take a JSON string and parse it with
 * NativeManager.convertToJsonMap. They turn the map into SDK value objects such as GameRoleInfo or
 * SDKPaymentInfo, then call the manager. Asynchronous outcomes arrive through listeners set up in
 * init, setRiskListener and share. Those results are flattened into a map holding the message key,
 * statusCode and statusDesc, then serialized and sent with NativeManager.sendMessage. Login,
 * logout, pay and exit results are reported only by the listener that init installs, so they reach
 * the native side only after init has run.
 */
package com.jalsania.wrap;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalsania.bridge.NativeManager;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.NetworkUtil;
import com.garvobex.onesdk.common.utils.SplashUtil;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.manager.BtOneSDKManager;
import com.garvobex.onesdk.manager.utils.PlatformUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.track.SaTrackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no state of its own, since every member is static. The activity and context come from
 * NativeManager, and SDK state lives in the BtOneSDKManager singleton.
 */
public class OneSDKWrap {
    private static final String TAG = "OneSDKWrap";

    /**
     * Message key for hardware key-up events forwarded by sendKeyUpMessage; those messages carry
     * keyCode and no status fields.
     */
    private static final String KEY_ON_KEY_UP = "key_on_key_up";

    /**
     * Message key sent by interceptExit, always with STATUS_OK, so the native side can handle an
     * exit request itself.
     */
    private static final String KEY_INTERCEPT_EXIT = "key_intercept_exit";

    /**
     * Each of these keys is stored under NativeManager.MESSAGE_KEY, so the native side can tell
     * which operation a result belongs to.
     */
    private static final String KEY_INIT = "key_sdk_init";
    private static final String KEY_LOGIN = "key_sdk_login";
    private static final String KEY_LOGOUT = "key_sdk_logout";
    private static final String KEY_PAY = "key_sdk_pay";
    private static final String KEY_EXIT = "key_sdk_exit";

    private static final String KEY_GUEST_UPGRADE = "key_sdk_guest_upgrade";
    private static final String KEY_REAL_NAME_AUTH = "key_sdk_real_name_auth";
    private static final String KEY_SHARE = "key_sdk_share";

    /**
     * Field names used for the status in every result map built by sendResult and onLogin.
     */
    private static final String RESULT_KEY_CODE = "statusCode";
    private static final String RESULT_KEY_DESC = "statusDesc";

    /**
     * Share outcomes use 0 for success, -1 for error and -2 for cancel; the guest-upgrade and
     * real-name codes below reuse 0 and -2 the same way.
     */
    private static final int STATUS_SHARE_SUCCESS = 0;
    private static final int STATUS_SHARE_CANCEL = -2;
    private static final int STATUS_SHARE_FAIL = -1;
    private static final int STATUS_OK = 0;

    /**
     * Only success and cancel have fixed codes here; a failed upgrade forwards the SDK's own code
     * and description unchanged.
     */
    private static final int STATUS_GUEST_UPGRADE_SUCCESS = 0;
    private static final int STATUS_GUEST_UPGRADE_CANCEL = -2;

    /**
     * As with guest upgrade, failures carry the SDK code straight through rather than a constant
     * from this class.
     */
    private static final int STATUS_REAL_NAME_AUTH_SUCCESS = 0;
    private static final int STATUS_REAL_NAME_AUTH_CANCEL = -2;

    /**
     * Takes the restart flag from the manifest meta-data isSupportRestart, defaulting to false
     * when absent, and always leaves the splash visible.
     */
    public static void init(Activity activity) {
        boolean isSupportReStart = ManifestUtil.getBooleanMetaData(activity, "isSupportRestart", false);
        Log.d(TAG, "isSupportRestart: " + isSupportReStart);
        init(activity, isSupportReStart, false);
    }

    /**
     * Builds the init info, creates the one OnSDKListener that reports login, logout, pay and
     * exit, and hands both to sdkInit. Only after that does it attach the guest-upgrade and
     * real-name listeners to the singleton.
     */
    public static void init(Activity activity, boolean isSupportReStart, boolean isHideSplash) {
        SDKInitInfo info = getInitInfo(activity, isSupportReStart, isHideSplash);

        OnSDKListener listener = new OnSDKListener() {
            @Override
            public void onInit(int statusCode, String desc) {
                Log.d(TAG, "onInit statusCode: " + statusCode + ",msg: " + desc);
                // Init results go out under key_sdk_init with the SDK's code and description
                // passed through unchanged.
                sendResult(KEY_INIT, statusCode, desc);
            }

            @Override
            public void onLogin(LoginResultInfo loginResultInfo, int statusCode) {
                // Builds its map by hand instead of calling sendResult, because a successful login
                // adds account fields. On a failed login the message holds only the message key
                // and statusCode, with no statusDesc.
                Log.d(TAG, "onLogin statusCode: " + statusCode);

                Map<String, Object> map = new HashMap<>();
                map.put(NativeManager.MESSAGE_KEY, KEY_LOGIN);
                map.put(RESULT_KEY_CODE, statusCode);

                // loginResultInfo is read only when the code is 0. On success the description is
                // written twice, under both desc and statusDesc, so readers of either field get
                // it.
                if (statusCode == 0) {
                    Log.d(TAG, "onLogin platformId: " + loginResultInfo.platformId);
                    Log.d(TAG, "onLogin desc: " + loginResultInfo.desc);

                    map.put("sessionId", loginResultInfo.btSessionId);
                    map.put("platformId", loginResultInfo.platformId);
                    map.put("desc", loginResultInfo.desc);
                    map.put(RESULT_KEY_DESC, loginResultInfo.desc);
                }

                String json = NativeManager.convertToJsonString(map);
                NativeManager.sendMessage(json);
            }

            @Override
            public void onLogout(int statusCode, String desc) {
                Log.d(TAG, "onLogout statusCode: " + statusCode + ",msg: " + desc);
                // Logout results are forwarded as they arrive, under key_sdk_logout.
                sendResult(KEY_LOGOUT, statusCode, desc);
            }

            @Override
            public void onPay(int statusCode, String desc) {
                Log.d(TAG, "onPay statusCode: " + statusCode + ",msg: " + desc);
                // The payment outcome comes back here asynchronously after pay has called sdkPay.
                sendResult(KEY_PAY, statusCode, desc);
            }

            @Override
            public void onExit(int statusCode, String desc) {
                // Unlike the other callbacks, this sends nothing to the native side. A non-zero
                // code simply leaves the game running.
                Log.d(TAG, "onExit statusCode: " + statusCode + ",msg: " + desc);
                if (statusCode == 0) {
                    // The SDK is destroyed before the activity finishes, so its teardown runs
                    // while the activity still exists.
                    BtOneSDKManager.getInstance().sdkDestroy();
                    NativeManager.getActivity().finish();
                }
            }
        };

        BtOneSDKManager.sdkInit(info, listener);

        setRiskListener();
    }

    /**
     * JSON variant of init. The restart flag still comes from the manifest, while isHideSplash is
     * optional in the payload and defaults to false. When isHideSplash is present it must be a
     * JSON boolean, because the value is cast straight to boolean.
     */
    public static void init(String string) {
        Log.d(TAG, "init " + string);
        Activity activity = NativeManager.getActivity();
        Map<String, Object> map = NativeManager.convertToJsonMap(string);
        boolean isSupportReStart = ManifestUtil.getBooleanMetaData(activity, "isSupportRestart", false);
        Object objHideSplash = map.get("isHideSplash");
        init(activity, isSupportReStart, objHideSplash != null ? (boolean) objHideSplash : false);
    }

    /**
     * Registers the guest-upgrade and real-name listeners on the singleton. Each listener maps
     * success to 0 and "success", maps cancel to -2 and "cancel", and forwards failure code and
     * text unchanged.
     */
    private static void setRiskListener() {
        Log.d(TAG, "setGuestUpgradeListener");
        BtOneSDKManager.getInstance().setGuestUpgradeListener(new OnGuestUpgradeListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onGuestUpgrade onSuccess");
                sendResult(KEY_GUEST_UPGRADE, STATUS_GUEST_UPGRADE_SUCCESS, "success");
            }

            @Override
            public void onFailed(int code, String desc) {
                Log.d(TAG, "onGuestUpgrade onFailed code=" + code + ", desc=" + desc);
                sendResult(KEY_GUEST_UPGRADE, code, desc);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onGuestUpgrade onCancel");
                sendResult(KEY_GUEST_UPGRADE, STATUS_GUEST_UPGRADE_CANCEL, "cancel");
            }
        });

        Log.d(TAG, "setRealNameAuthListener");
        BtOneSDKManager.getInstance().setRealNameAuthListener(new OnRealNameAuthListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "onRealNameAuth onSuccess");
                sendResult(KEY_REAL_NAME_AUTH, STATUS_REAL_NAME_AUTH_SUCCESS, "success");
            }

            @Override
            public void onFailed(int code, String desc) {
                Log.d(TAG, "onRealNameAuth onFailed code=" + code + ", desc=" + desc);
                sendResult(KEY_REAL_NAME_AUTH, code, desc);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onRealNameAuth onCancel");
                sendResult(KEY_REAL_NAME_AUTH, STATUS_REAL_NAME_AUTH_CANCEL, "cancel");
            }
        });
    }

    /**
     * Packs the activity and the two flags into the SDKInitInfo that sdkInit consumes.
     */
    private static SDKInitInfo getInitInfo(Activity activity, boolean isSupportReStart, boolean isHideSplash) {
        SDKInitInfo info = new SDKInitInfo();
        info.setmCtx(activity);
        info.setSupportReStart(isSupportReStart);
        info.setHideSplash(isHideSplash);
        return info;
    }

    /**
     * Returns a role for payment checks only when all nine core role keys are present and
     * non-null; otherwise it returns null. For example, a payload without registerTime gives null,
     * and pay then uses the one-argument sdkPay. Presence is checked, but types are not.
     * getGameRoleInfo still casts each value, so roleLevel must be an integer.
     */
    public static GameRoleInfo getPayRoleInfo(Map<String, Object> map) {
        Object roleId = map.get("roleId");
        Object roleName = map.get("roleName");
        Object serverId = map.get("serverId");
        Object serverName = map.get("serverName");
        Object roleLevel = map.get("roleLevel");
        Object roleCTime = map.get("roleCTime");
        Object loginTime = map.get("loginTime");
        Object lastLogoutTime = map.get("lastLogoutTime");
        Object registerTime = map.get("registerTime");

        // A key mapped to JSON null fails this check the same as a missing key, assuming the
        // parser stores null for it.
        boolean hasRequiredRole = roleId != null &&
                roleName != null &&
                serverId != null &&
                serverName != null &&
                roleLevel != null &&
                roleCTime != null &&
                loginTime != null &&
                lastLogoutTime != null &&
                registerTime != null;

        GameRoleInfo roleInfo = null;
        if (hasRequiredRole) {
            roleInfo = getGameRoleInfo(map);
            roleInfo.setType(4); // 支付检验角色
        }

        return roleInfo;
    }

    /**
     * Every required key must be present with the right type. The int fields are unboxed from the
     * map, so a missing or non-integer payType, moreCharge, rate or coinsAmount throws instead of
     * defaulting.
     */
    private static SDKPaymentInfo getPaymentInfo(Map<String, Object> map) {
        String roleId = (String) map.get("roleId");
        String callBackStr = (String) map.get("callBackStr");
        // Going through String.valueOf lets money arrive as a number or a numeric string: 6
        // becomes "6", which parses to 6.0. A missing key becomes the text "null" and throws
        // NumberFormatException.
        double money = Double.valueOf(String.valueOf(map.get("money")));
        int payType = (int) map.get("payType");
        int moreCharge = (int) map.get("moreCharge");
        String productName = (String) map.get("productName");
        int rate = (int) map.get("rate");
        String gameGold = (String) map.get("gameGold");
        String goodsId = (String) map.get("goodsId");
        String outOrderNo = (String) map.get("outOrderNo");
        int coinsAmount = (int) map.get("coinsAmount");

        SDKPaymentInfo paymentInfo = new SDKPaymentInfo();

        paymentInfo.setRoleId(roleId);
        paymentInfo.setCallBackStr(callBackStr);
        paymentInfo.setMoney(money);
        paymentInfo.setPayType(payType);
        paymentInfo.setMoreCharge(moreCharge);
        paymentInfo.setProductName(productName);
        paymentInfo.setRate(rate);
        paymentInfo.setGameGold(gameGold);
        paymentInfo.setGoodsId(goodsId);
        paymentInfo.setOutOrderNo(outOrderNo);
        paymentInfo.setCoinsAmount(coinsAmount);

        // 以下字段选传
        Object objPlatformGoodsId = map.get("platformGoodsId");
        // Each optional string is set only when present, so absent keys leave SDKPaymentInfo's own
        // defaults in place.
        Object objExStr = map.get("exStr");
        Object objZoneId = map.get("zoneId");
        if (objPlatformGoodsId != null) {
            paymentInfo.setPlatformGoodsId((String) objPlatformGoodsId);
        }
        if (objExStr != null) {
            paymentInfo.setExStr((String) objExStr);
        }
        if (objZoneId != null) {
            paymentInfo.setZoneId((String) objZoneId);
        }

        return paymentInfo;
    }

    /**
     * Builds the role shared by createRole, enterGame, upgradeRole and the pay check. The type is
     * not set here; each caller sets it afterwards.
     */
    private static GameRoleInfo getGameRoleInfo(Map<String, Object> map) {
        // 以下字段是必填
        GameRoleInfo roleInfo = new GameRoleInfo();
        String roleId = (String) map.get("roleId");
        String roleName = (String) map.get("roleName");
        // The int cast needs an Integer in the map; a missing roleLevel fails on unboxing.
        int roleLevel = (int) map.get("roleLevel");
        String serverId = (String) map.get("serverId");
        String serverName = (String) map.get("serverName");
        // Parsing the text form accepts either an integral number or a digit string, such as 12345
        // or "12345". Text containing a decimal point or the word null makes Long.valueOf throw.
        long roleCTime = Long.valueOf(String.valueOf(map.get("roleCTime")));
        String loginTime = (String) map.get("loginTime");
        String lastLogoutTime = (String) map.get("lastLogoutTime");
        long registerTime = Long.valueOf(String.valueOf(map.get("registerTime")));

        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleCTime(roleCTime);
        roleInfo.setLoginTime(loginTime);
        roleInfo.setLastLogoutTime(lastLogoutTime);
        roleInfo.setRegisterTime(registerTime);

        //以下字段选传
        Object objVipLevel = map.get("vipLevel");
        Object objLogoutTime = map.get("logoutTime");
        Object objOnlineTime = map.get("onlineTime");
        Object objRoleExp = map.get("roleExp");
        Object objExpGain = map.get("expGain");
        Object objScene = map.get("scene");
        Object objLastOperation = map.get("lastOperation");
        Object objRoleLevelMTime = map.get("roleLevelMTime");
        Object objPower = map.get("power");
        Object objGameRoleBalance = map.get("gameRoleBalance");

        Object objGuildId = map.get("guildId");
        Object objGuildName = map.get("guildName");
        Object objGuildLevel = map.get("guildLevel");
        Object objGuildLeader = map.get("guildLeader");

        // Optional ints are cast directly and need Integer values, while the optional long fields
        // below use the same text parsing as roleCTime.
        if (objVipLevel != null) {
            roleInfo.setVipLevel((int) objVipLevel);
        }

        if (objLogoutTime != null) {
            roleInfo.setLogoutTime((String) objLogoutTime);
        }

        if (objOnlineTime != null) {
            roleInfo.setOnlineTime((String) objOnlineTime);
        }

        if (objRoleExp != null) {
            roleInfo.setRoleExp(Long.valueOf(String.valueOf(objRoleExp)));
        }

        if (objExpGain != null) {
            roleInfo.setExpGain(Long.valueOf(String.valueOf(objExpGain)));
        }

        if (objScene != null) {
            roleInfo.setScene((String) objScene);
        }

        if (objLastOperation != null) {
            roleInfo.setLastOperation((String) objLastOperation);
        }

        if (objRoleLevelMTime != null) {
            roleInfo.setRoleLevelMTime(Long.valueOf(String.valueOf(objRoleLevelMTime)));
        }

        if (objPower != null) {
            roleInfo.setPower(Long.valueOf(String.valueOf(objPower)));
        }

        if (objGameRoleBalance != null) {
            roleInfo.setGameRoleBalance((String) objGameRoleBalance);
        }

        if (objGuildId != null) {
            roleInfo.setGuildId((String) objGuildId);
        }

        if (objGuildName != null) {
            roleInfo.setGuildName((String) objGuildName);
        }

        if (objGuildLevel != null) {
            roleInfo.setGuildLevel((int) objGuildLevel);
        }

        if (objGuildLeader != null) {
            roleInfo.setGuildLeader((String) objGuildLeader);
        }

        return roleInfo;
    }

    /**
     * 输出类方法
     */
    public static void upgradeRole(String string) {
        // Type 3 marks a level-up report; the other role types are 1 for createRole, 2 for
        // enterGame and 4 for the payment check.
        Log.d(TAG, "upgradeRole " + string);
        Map<String, Object> map = NativeManager.convertToJsonMap(string);
        GameRoleInfo roleInfo = getGameRoleInfo(map);
        roleInfo.setType(3);
        BtOneSDKManager.getInstance().upgradRole(roleInfo);
    }

    public static int checkSdkInit(String string) {
        // The argument is only logged; the SDK's init check value is returned unchanged to the
        // native caller.
        Log.d(TAG, "checkSdkInit " + string);
        int result = BtOneSDKManager.getInstance().checkSdkInit();
        Log.d(TAG, "checkSdkInit - result: " + result);
        return result;
    }

    public static void login(String string) {
        Log.d(TAG, "login " + string);
        // Only starts the flow. The outcome and session data reach the native side later through
        // onLogin.
        BtOneSDKManager.getInstance().sdkLogin();
    }

    /**
     * Logout completion is reported asynchronously through onLogout.
     */
    public static void logout(String string) {
        Log.d(TAG, "logout " + string);
        BtOneSDKManager.getInstance().sdkLogout();
    }

    public static void pay(String string) {
        Log.d(TAG, "pay " + string);
        // Payment info is always built and must be complete. The role is optional and only added
        // when getPayRoleInfo found all of its core keys.
        Map<String, Object> map = NativeManager.convertToJsonMap(string);
        SDKPaymentInfo paymentInfo = getPaymentInfo(map);
        GameRoleInfo roleInfo = getPayRoleInfo(map);
        // Picks the sdkPay overload: without role data the SDK receives only the payment, and with
        // it the role is passed for checking.
        if (roleInfo == null) {
            BtOneSDKManager.getInstance().sdkPay(paymentInfo);
        } else {
            BtOneSDKManager.getInstance().sdkPay(paymentInfo, roleInfo);
        }
    }

    public static void exit(String string) {
        // Requests the SDK exit flow; onExit finishes the activity only if the exit code is 0.
        Log.d(TAG, "exit " + string);
        BtOneSDKManager.getInstance().sdkExit();
    }

    public static void destroy(String string) {
        // Destroys the SDK directly, without finishing the activity as onExit does.
        Log.d(TAG, "destroy " + string);
        BtOneSDKManager.getInstance().sdkDestroy();
    }

    public static void createRole(String string) {
        Log.d(TAG, "createRole " + string);
        // Type 1 tags the role as newly created before it is reported to the SDK.
        Map<String, Object> map = NativeManager.convertToJsonMap(string);
        GameRoleInfo roleInfo = getGameRoleInfo(map);
        roleInfo.setType(1);
        BtOneSDKManager.getInstance().createRole(roleInfo);
    }

    public static void enterGame(String string) {
        Log.d(TAG, "enterGame " + string);
        // Type 2 tags the role as entering the game.
        Map<String, Object> map = NativeManager.convertToJsonMap(string);
        GameRoleInfo roleInfo = getGameRoleInfo(map);
        roleInfo.setType(2);
        BtOneSDKManager.getInstance().enterGame(roleInfo);
    }

    public static String getNetworkInfo(String string) {
        Log.d(TAG, "getNetworkInfo " + string);
        // The argument is unused apart from logging; the type name comes from the current context.
        String name = NetworkUtil.getNetworkTypeName(NativeManager.getContext());
        Log.d(TAG, "getNetworkInfo - result: " + name);
        return name;
    }

    public static String getDevJson(String string) {
        Log.d(TAG, "getDevJson " + string);
        String devJson = BtOneSDKManager.getInstance().getDevJson();
        Log.d(TAG, "getDevJson result: " + devJson);
        return devJson;
    }

    public static String getGameId(String string) {
        Log.d(TAG, "getGameId " + string);
        // Reads the integer meta-data garvobexId and returns it as text, unlike getPlatformId and
        // getRunningType, which return the int itself.
        int gameId = ManifestUtil.getIntMetaData(NativeManager.getContext(), "garvobexId");
        Log.d(TAG, "getGameId - result: " + gameId);
        return String.valueOf(gameId);
    }

    public static int getPlatformId(String string) {
        Log.d(TAG, "getPlatformId " + string);
        int platformId = ManifestUtil.getIntMetaData(NativeManager.getContext(), "btplatformId");
        Log.d(TAG, "getPlatformId - result: " + platformId);
        return platformId;
    }

    public static int getRunningType(String string) {
        Log.d(TAG, "getRunningType " + string);
        // Reads the integer meta-data debugconfig and returns it unchanged.
        int runningType = ManifestUtil.getIntMetaData(NativeManager.getContext(), "debugconfig");
        Log.d(TAG, "getRunningType - result: " + runningType);
        return runningType;
    }

    public static void sensorsTrack(String string) {
        Log.d(TAG, "sensorsTrack " + string);
        // eventId and properties must be strings, with properties passed on as one string rather
        // than a map. isFlush is required and must be a boolean, or the cast fails.
        Map<String, Object> map = NativeManager.convertToJsonMap(string);
        String eventId = (String) map.get("eventId");
        String properties = (String) map.get("properties");
        boolean isFlush = (boolean) map.get("isFlush");
        SaTrackManager.sensorsTrack(eventId, properties, isFlush);
    }

    public static void showTransition(String string) {
        Log.d(TAG, "showTransition " + string);
        final Activity activity = NativeManager.getActivity();
        // The transition dialog is UI work, so it is posted to the activity's UI thread. The
        // activity is captured as final for the anonymous Runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashUtil.showTransitionDialog(activity);
            }
        });
    }

    public static void hideTransition(String string) {
        Log.d(TAG, "hideTransition " + string);
        // Hiding is posted to the UI thread as well, so it runs after any show that was posted
        // earlier from the same caller.
        NativeManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashUtil.hideTransitionDialog();
            }
        });
    }

    public static String getDeviceProperties(String string) {
        Log.d(TAG, "getDeviceProperties " + string);
        String info = BtOneSDKManager.getInstance().getDeviceProperties();
        Log.d(TAG, "getDeviceProperties result: " + info);
        return info;
    }

    public static boolean isAutomatorEnabled(String string) {
        Log.d(TAG, "isAutomatorEnable " + string);
        // The flag defaults to false when the meta-data key bt_gautomator_enable is absent.
        boolean enabled = ManifestUtil.getBooleanMetaData(NativeManager.getContext(), "bt_gautomator_enable", false);
        Log.d(TAG, "isAutomatorEnable - result: " + enabled);
        return enabled;
    }

    public static void share(String string) {
        Log.d(TAG, "share " + string);
        // shareType is required and must be an integer. sharePlatform is optional, and every text
        // field falls back to an empty string.
        Map<String, Object> map = NativeManager.convertToJsonMap(string);
        Activity activity = NativeManager.getActivity();

        int shareTypeIndex = (int) map.get("shareType");
        // Indexes other than 0, 1 or 2 fall back to WEB inside getShareType.
        ShareManager.ShareType shareType = getShareType(shareTypeIndex);

        String content;
        String title;
        String img;
        String url;
        String imgUrl;

        ShareManager.SharePlatform sharePlatform;
        Object sharePlatformObject = map.get("sharePlatform");
        // An absent key and an unknown index both leave sharePlatform null. For example, an index
        // of 7 makes getSharePlatform return null, and the call takes the overload without a
        // platform.
        if (sharePlatformObject != null) {
            int sharePlatformIndex = (int) sharePlatformObject;
            sharePlatform = getSharePlatform(sharePlatformIndex);
        } else {
            sharePlatform = null;
        }

        Object contentObject = map.get("content");
        Object titleObject = map.get("title");
        Object imgObject = map.get("img");
        Object urlObject = map.get("url");
        Object imgUrlObject = map.get("imgUrl");
        // Absent text fields become "" rather than null, so ShareManager always receives non-null
        // strings.
        if (contentObject != null) {
            content = (String) contentObject;
        } else {
            content = "";
        }

        if (titleObject != null) {
            title = (String) titleObject;
        } else {
            title = "";
        }

        if (imgObject != null) {
            img = (String) imgObject;
        } else {
            img = "";
        }

        if (urlObject != null) {
            url = (String) urlObject;
        } else {
            url = "";
        }

        if (imgUrlObject != null) {
            imgUrl = (String) imgUrlObject;
        } else {
            imgUrl = "";
        }

        // A new listener is made for each share call, and it reports each of the three outcomes
        // under key_sdk_share with fixed codes and texts.
        PlatformActionListener shareListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                sendResult(KEY_SHARE, STATUS_SHARE_SUCCESS, "分享完成");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                sendResult(KEY_SHARE, STATUS_SHARE_FAIL, "分享错误");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                sendResult(KEY_SHARE, STATUS_SHARE_CANCEL, "分享取消");
            }
        };

        // With no platform chosen, the platform-less overload is used; otherwise the chosen
        // platform is passed through.
        if (sharePlatform == null) {
            ShareManager.getInstance().share(activity, content, title, img, imgUrl, url, shareType, shareListener);
        } else {
            ShareManager.getInstance().share(activity, content, title, img, imgUrl, url, shareType, sharePlatform, shareListener);
        }
    }

    public static void showBBSpage(String string) {
        Log.d(TAG, "showBBSpage " + string);
        BtOneSDKManager.getInstance().showBBSpage();
    }

    public static void interceptExit() {
        // Takes no payload and sends a fixed success message under key_intercept_exit.
        sendResult(KEY_INTERCEPT_EXIT, STATUS_OK, "退出游戏");
    }

    public static boolean isShowUserCenterButton(String string) {
        Log.d(TAG, "isShowUserCenterButton " + string);
        // Decided by PlatformUtil from the current context, not from the SDK singleton.
        boolean show = PlatformUtil.isShowUserCenterButton(NativeManager.getContext());
        Log.d(TAG, "isShowUserCenterButton - result: " + show);
        return show;
    }

    public static void showUserCenter(String string) {
        Log.d(TAG, "showUserCenter " + string);
        BtOneSDKManager.getInstance().showUserCenter();
    }

    public static int getUserType(String string) {
        Log.d(TAG, "getUserType " + string);
        // Returns the SDK's user type unchanged; only the argument is logged.
        return BtOneSDKManager.getInstance().getUserType();
    }

    public static boolean isShowRealNameAuth(String string) {
        // The result is read before logging so the log line shows it next to the argument.
        boolean show = BtOneSDKManager.getInstance().isShowRealNameAuth();
        Log.d(TAG, "isShowRealNameAuth " + string + ", " + show);
        return show;
    }

    public static boolean isShowGuestUpgradeAccount(String string) {
        boolean show = BtOneSDKManager.getInstance().isShowGuestUpgradeAccount();
        Log.d(TAG, "isShowGuestUpgradeAccount " + string + ", " + show);
        return show;
    }

    public static boolean getUserRealNameStatus(String string) {
        boolean success = BtOneSDKManager.getInstance().getUserRealNameStatus();
        Log.d(TAG, "getUserRealNameStatus " + string + ", " + success);
        return success;
    }

    public static void gotoRealNameAuth(String string) {
        Log.d(TAG, "gotoRealNameAuth " + string);
        BtOneSDKManager.getInstance().gotoRealNameAuth();
    }

    public static void gotoGuestUpgradeAccount(String string) {
        Log.d(TAG, "gotoGuestUpgradeAccount " + string);
        BtOneSDKManager.getInstance().gotoGuestUpgradeAccount();
    }

    public static String getCurrentUserId(String string) {
        Log.d(TAG, "getCurrentUserId " + string);
        return BtOneSDKManager.getInstance().getCurrentUserId();
    }

    public static void showWebBrowser(String string) {
        Log.d(TAG, "showWebBrowser " + string);
        Activity activity = NativeManager.getActivity();
        // url must be a string, and isUserBrowser is required and must be a boolean, since it is
        // cast and unboxed without a null check.
        Map<String, Object> map = NativeManager.convertToJsonMap(string);
        String url = (String) map.get("url");
        boolean isUserBrowser = (boolean) map.get("isUserBrowser");
        BtOneSDKManager.getInstance().showWebBrowser(activity, url, isUserBrowser);
    }

    public static boolean openMobileApp(String string) {
        Log.d(TAG, "openMobileApp " + string);
        // Both parameters are read as strings and passed to the SDK, which returns whether the app
        // was opened.
        Map<String, Object> map = NativeManager.convertToJsonMap(string);
        String installParam = (String) map.get("installParam");
        String notInstallParam = (String) map.get("notInstallParam");
        return BtOneSDKManager.getInstance().openMobileApp(installParam, notInstallParam);
    }

    /**
     * Maps indexes 0 to 4 to SinaWeibo, WechatFriend, WechatMoment, QQ and QQZone. Any other index
     * returns null, which share treats the same as no platform.
     */
    private static ShareManager.SharePlatform getSharePlatform(int index) {
        ShareManager.SharePlatform sharePlatform = null;
        switch (index) {
            case 0:
                sharePlatform = ShareManager.SharePlatform.SinaWeibo;
                break;
            case 1:
                sharePlatform = ShareManager.SharePlatform.WechatFriend;
                break;
            case 2:
                sharePlatform = ShareManager.SharePlatform.WechatMoment;
                break;
            case 3:
                sharePlatform = ShareManager.SharePlatform.QQ;
                break;
            case 4:
                sharePlatform = ShareManager.SharePlatform.QQZone;
                break;
        }
        return sharePlatform;
    }

    /**
     * Defaults to WEB, so index 0 and any out-of-range index give the same result; 1 gives TEXT
     * and 2 gives PIC.
     */
    private static ShareManager.ShareType getShareType(int index) {
        ShareManager.ShareType shareType = ShareManager.ShareType.WEB;
        switch (index) {
            case 0:
                shareType = ShareManager.ShareType.WEB;
                break;
            case 1:
                shareType = ShareManager.ShareType.TEXT;
                break;
            case 2:
                shareType = ShareManager.ShareType.PIC;
                break;
        }
        return shareType;
    }

    /**
     * Builds its own map because key-up messages carry keyCode instead of statusCode and
     * statusDesc.
     */
    public static void sendKeyUpMessage(int keyCode) {
        Map<String, Object> map = new HashMap<>();
        map.put(NativeManager.MESSAGE_KEY, KEY_ON_KEY_UP);
        map.put("keyCode", keyCode);
        String json = NativeManager.convertToJsonString(map);
        NativeManager.sendMessage(json);
    }

    /**
     * Common path for status results. It builds a three-entry map, serializes it to JSON and sends
     * it through NativeManager, so every caller produces the same message shape.
     */
    private static void sendResult(String msgKey, int statusCode, String statusDesc) {
        Map<String, Object> map = new HashMap<>();
        map.put(NativeManager.MESSAGE_KEY, msgKey);
        map.put(RESULT_KEY_CODE, statusCode);
        map.put(RESULT_KEY_DESC, statusDesc);

        String json = NativeManager.convertToJsonString(map);
        NativeManager.sendMessage(json);
    }
}
