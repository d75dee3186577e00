package com.garvobex.onesdk.common.constants;

/**
 * network request uri
 */
public class RequestName {
    /**
     * 初始化接口
     */
    public static final String SDK_INIT = "/operate/activity";

    /**
     * 登录页
     */
    public static final String SDK_LOGIN = "/index/index";
    /**
     * 论坛
     */
    public static final String SDK_BBS = "/forum/loginForum/redirect";

    /**
     * 游客绑定页（游戏内）
     */
    public static final String SDK_GUEST_BIND_IN_GAME = "/index/index?inGame=true#/page-guide-up";
    /**
     * 游客绑定页（支付内）
     */
    public static final String SDK_GUEST_BIND_IN_PAY = "/index/index?isPay=true#/page-guide-up";

    /**
     * 实名认证页入口（游戏内）
     */
    public static final String SDK_REAL_NAME_AUTH_IN_GAME = "/index/index?inGame=true#/true-namev2-page";

    /**
     * user info page, entry
     */
    public static final String SDK_USER_CENTER = "/index/index#/page-info";

    /**
     * get session
     */
    public static final String GET_SESSION = "/login/getSession";

    /**
     * pay channel list
     */
    public static final String PAY_CHANNEL_LIST = "/pay/getPayChannel";

    /**
     * order info
     */
    public static final String ORDER_INFO = "/pay/addOrder";

    /**
     * get order
     */
    public static final String PAY_GET_ORDER = "/pay/getOrder";

    /**
     * 上传用户数据
     */
    public static final String USER_INFO_UPLOAD = "/user/userinfo/upload";

    /**
     * 向服务器添加游戏充值订单
     */
    public static final String PAY_ADD_ORDER = "/pay/addOrder";

    /**
     * 返回游戏充值结果
     */
    public static final String PAY_RETURN_RESULT = "/return/aliwap";

    /**
     * 数据上报请求路径
     */
    public static final String SA_DATA_TRACK = "/pushData/mobile/";

    /**
     * get wx qr code signature
     */
    public static final String GET_WX_QR_CODE_SIGNATURE = "/thirdPartLogin/getWxSignature";

    /**
     * get app channel code define
     */
    public static final String GET_APP_CHANNEL_DEFINE = "/common/getAppChannelDefine";

    /**
     * app activation
     */
    public static final String APP_ACTIVATION = "/common/acitivation";

    /**
     * 风控角色上传
     */
    public static final String RISK_ROLE_UPLOAD = "/risk/roleUpload";

}
