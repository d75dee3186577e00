package com.garvobex.onesdk.frame.eneity.base;

/**
 *
 * @Title:(框架内部给各个平台提供的常量)
 */
public class SdkConstant {

    /** 默认给固定平台返回用户账号类型 */
    public static final int PLATFORM_USER_TYPE_DEFAULT = 99;

    /** 默认给固定平台设置用户是否成年，成年 */
    public static final boolean DEFAULT_ADULT = true;

    /** 默认给固定平台设置用户年龄 */
    public static final int DEFAULT_AGE = 0;

    /** 游客账号类型 */
    public static final int PLATFORM_USER_TYPE_GUEST = 0;
}
