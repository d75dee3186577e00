/*
 * Holds the event id strings that callers pass as eventId to SaTrackManager's sensorsTrack and
 * saTrackEvent. ShareUtil, for instance, sends OFFLINE_SHARE. Each value is the id reported for
 * that event, so changing a value changes what the analytics backend receives. The values are
 * never empty, so doVerify2Track's empty-id check never drops them.
 */
package com.garvobex.onesdk.track.constants;

/**
 * The constants fall into two groups of six-digit codes, one starting with 1000 and one with 500.
 * Their declaration order does not follow numeric order: LOGIN_FAILED (100009) and LOGIN_SUCCEED
 * (100010) are declared after GET_SESSION_SUCCEED (100012). Any new constant has to be checked
 * against every existing value, because nothing here prevents two names from sharing an id. The
 * class has only static fields and is used without an instance.
 */
public class EventId {

    /** SDK初始化开始 */
    public static final String INIT_START = "100001";
    /** SDK初始化成功 */
    public static final String INIT_SUCCEED = "100002";
    /** SDK登录开始 */
    public static final String LOGIN_START = "100003";
    /** 打开WebView页面 */
    public static final String LOAD_WEB = "100004";
    /** 打开登录WebView页面 */
    public static final String LOAD_WEB_LOGIN = "100005";
    /** WebView页面加载中 */
    public static final String WEB_LOADING = "100006";
    /** web页面加载成功 */
    public static final String WEB_LOAD_SUCCEED = "100007";
    /** web页面加载失败 */
    public static final String WEB_LOAD_FAILED = "100008";
    /** 令牌Session获取失败 */
    public static final String GET_SESSION_FAILED = "100011";
    /** 令牌Session获取成功 */
    public static final String GET_SESSION_SUCCEED = "100012";
    /** 登录失败 */
    public static final String LOGIN_FAILED = "100009";
    /** 登录成功 */
    public static final String LOGIN_SUCCEED = "100010";
    /** 用户进入游戏 */
    public static final String ENTER_GAME = "100013";
    /** SDK初始化失败 */
    public static final String INIT_FAILED = "100015";
    /** 离线支付事件:支付启动 */
    public static final String PAYMENT_START = "500766";
    /** 离线支付事件:支付回调成功 */
    public static final String PAYMENT_SUCCESS_CALLBACK = "500767";
    /** 离线支付事件:支付回调失败 */
    public static final String PAYMENT_FAILED_CALLBACK = "500768";
    /** 离线分享事件 */
    public static final String OFFLINE_SHARE = "500264";
    /** 第三方登录开始 */
    public static final String THIRD_LOGIN_START = "500399";
    /** 第三方登录回调 */
    public static final String THIRD_LOGIN_CALLBACK = "500400";
    /** SDK闪屏事件开始 */
    public static final String SDK_SPLASH_START = "500782";
    /** SDK闪屏事件结束 */
    public static final String SDK_SPLASH_END = "500783";
    /** SDK权限申请 */
    public static final String SDK_PERMISSION_REQUEST = "500784";
    /** 权限助手开始 */
    public static final String PERMISSION_HELPER_START = "500779";
    /** 权限助手结束 */
    public static final String PERMISSION_HELPER_END = "500787";
    /** SDK崩溃捕获 */
    public static final String SDK_CRASH_CATCH = "500703";
    /** 游客升级启动 */
    public static final String RISK_GUEST_UPGRADE_START = "500803";
    /** 游客升级Web页面加载成功 */
    public static final String RISK_GUEST_UPGRADE_WEBVIEW_LOAD_SUCCESS = "500804";
    /** 游客升级Web页面加载失败 */
    public static final String RISK_GUEST_UPGRADE_WEBVIEW_LOAD_FAILED = "500805";
    /** 游客升级窗口取消 */
    public static final String RISK_GUEST_UPGRADE_CANCEL = "500806";
    /** 游客升级请求成功 */
    public static final String RISK_GUEST_UPGRADE_RESULT_SUCCESS = "500807";
    /** 游客升级请求失败 */
    public static final String RISK_GUEST_UPGRADE_RESULT_FAILED = "500808";
    /** 实名认证启动 */
    public static final String RISK_REAL_NAME_AUTH_START = "500809";
    /** 实名认证Web页面加载成功 */
    public static final String RISK_REAL_NAME_AUTH_WEBVIEW_LOAD_SUCCESS = "500810";
    /** 实名认证Web页面加载失败 */
    public static final String RISK_REAL_NAME_AUTH_WEBVIEW_LOAD_FAILED = "500811";
    /** 实名认证窗口取消 */
    public static final String RISK_REAL_NAME_AUTH_CANCEL = "500812";
    /** 实名认证请求成功 */
    public static final String RISK_REAL_NAME_AUTH_RESULT_SUCCESS = "500813";
    /** 实名认证请求失败 */
    public static final String RISK_REAL_NAME_AUTH_RESULT_FAILED = "500814";
}
