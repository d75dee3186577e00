/*
 * Stand-in for ShareSDK's WeChat friends platform (ShareSDK is not served): shares through the app com.tencent.mm.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, "com.tencent.mm");
    }
}
