/*
 * Stand-in for ShareSDK's QQ platform (ShareSDK is not served): shares through the app com.tencent.mobileqq.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "com.tencent.mobileqq");
    }
}
