/*
 * Stand-in for ShareSDK's entry point (ShareSDK is not served): getPlatform makes the platform
 * named, or answers null for a name it does not know.
 */
package cn.sharesdk.framework;

import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final String TAG = "ShareSDK";

    public static Platform getPlatform(String name) {
        Log.i(TAG, "getPlatform " + name);
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return null;
    }
}
