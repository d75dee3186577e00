/*
 * Holds static helpers for the share flow: building a logged Throwable for share failures,
 * deciding whether a share platform's client app is installed, and reporting a share event. The
 * install check asks the ShareSDK Platform first and only falls back to PackageManagerUtil when
 * that says no. The share event goes through SaTrackManager's Map overload of sensorsTrack, so an
 * accountId is added when a user id is stored. It is sent in real time, and only when the offline
 * business class can be loaded.
 */
package com.garvobex.onesdk.share.utils;

import cn.sharesdk.framework.Platform;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.PackageManagerUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;

import java.util.HashMap;
import java.util.Map;

public class ShareUtil {

    /**
     * The Throwable is returned, not thrown, so the caller decides whether to raise it or hand it
     * to a listener; the message is logged at debug level either way.
     */
    public static Throwable buildShareThrowable(String message){
        LogUtil.d(message);
        return new Throwable(message);
    }

    /**
     * 判断是否安装平台的客户端应用
     * @param platform 分享参数Platform
     * @param platformName 平台类
     * @return 是否有平台客户端
     */
    public static boolean isPlatformClientValid(Platform platform, ShareManager.SharePlatform platformName){
        // A null Platform counts as no client, without trying the package fallback.
        if (platform == null) {
            return false;
        }
        // The Platform's own check wins when it reports true; a false result is only a starting
        // value that the switch below may overwrite.
        boolean isClientInstalled = platform.isClientValid();
        //如果平台未安装，采用PackageManagerUtil方式判断，如有安装，即覆盖平台结果
        if (!isClientInstalled) {
            // Both WeChat targets share one package check, and QQ and QQZone each have their own.
            switch (platformName){
                case QQ:
                    isClientInstalled = PackageManagerUtil.getInstance().isQQClientInstalled();
                    break;
                case QQZone:
                    isClientInstalled = PackageManagerUtil.getInstance().isQQZoneClientInstalled();
                    break;
                case WechatFriend:
                case WechatMoment:
                    isClientInstalled = PackageManagerUtil.getInstance().isWeixinClientInstalled();
                    break;
                case SinaWeibo:
                    isClientInstalled = PackageManagerUtil.getInstance().isWeiboClientInstalled();
                    break;
                // Any other platform keeps the false result from the Platform check.
                default:
                    break;
            }
        }
        return isClientInstalled;
    }

    /** 统计分享事件 */
    public static void trackShareEvent(String platformName){
        // 仅在存在离线SDK业务类时统计
        boolean hasClass = false;
        Class<?> btSdkBusinessClass = null;
        try {
            // Whether this class can be loaded gates the event, so builds without the offline
            // module never send it.
            btSdkBusinessClass = Class.forName("com.garvobex.onesdk.offline.frame.BtSdkBusiness");
            hasClass = true;
        } catch (Exception | Error e) {
            hasClass = false;
        }
        // For example, trackShareEvent("QQ") in a build with the class sends OFFLINE_SHARE with
        // {platform=QQ}, plus accountId when a user id is stored.
        if (hasClass && btSdkBusinessClass != null) {
            Map<String, String> shareMap = new HashMap<>();
            shareMap.put("platform", platformName);
            SaTrackManager.sensorsTrack(EventId.OFFLINE_SHARE, shareMap, true);
        }
    }
}
