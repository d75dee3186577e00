/*
 * Stand-in for ShareSDK's QZone platform (ShareSDK is not served): shares through the QQ app
 * (com.tencent.mobileqq), which posts to QZone.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME, "com.tencent.mobileqq");
    }
}
