/*
 * Routes a share request either straight to one per-platform share singleton or through ShareSDK's
 * OnekeyShare chooser. Both public share overloads log the request and call handleShare; a null
 * platform selects the chooser path. On the chooser path, platforms whose client app is reported
 * missing are hidden. If none of the QQ, WeChat and Weibo clients is installed, the listener gets
 * onError and no chooser opens. When the user picks a platform, the content callback passes the
 * original arguments to the matching per-platform class, so that class's own validation and client
 * check decide the outcome.
 */
package com.garvobex.onesdk.share;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.PackageManagerUtil;
import com.garvobex.onesdk.share.platform.tencent.QQShare;
import com.garvobex.onesdk.share.platform.tencent.QQZoneShare;
import com.garvobex.onesdk.share.platform.wechat.WechatFriendShare;
import com.garvobex.onesdk.share.platform.wechat.WechatMomentShare;
import com.garvobex.onesdk.share.platform.weibo.WeiboShare;

/**
 * 分享功能使用说明：
 * 使用share方法，通过原生分享项列表界面或直接指定平台来进行分享
 */

public class ShareManager {


    /**
     * 支持分享平台的枚举
     */
    public enum SharePlatform {
        /**
         * Each value is mapped to one per-platform share class by the switch in handleShare.
         */
        SinaWeibo, WechatFriend, WechatMoment, QQ, QQZone
    }

    public enum ShareType {
        WEB, PIC, TEXT
    }

    /**
     * Created lazily on the first getInstance call and held for the life of the process; the
     * manager keeps no other state.
     */
    private static ShareManager instance;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }

        return instance;
    }


    /**
     * 分享到指定平台，platform为null时显示平台选择界面
     *
     * @param activity
     * @param content
     * @param title
     * @param imgPath
     * @param imgUrl
     * @param webUrl
     * @param shareType
     * @param platform
     * @param listener
     */
    private void handleShare(final Activity activity, final String content, final String title,
                             final String imgPath, final String imgUrl, final String webUrl,
                             final ShareType shareType, final SharePlatform platform, final PlatformActionListener listener) {

        // The direct path does no install check here; the QQ and QQZone classes check their client
        // themselves and report through the listener.
        if (platform != null) {
            switch (platform) {
                case WechatFriend: {
                    WechatFriendShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    break;
                }

                case WechatMoment: {
                    WechatMomentShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    break;
                }

                case QQ: {
                    QQShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    break;
                }

                case QQZone: {
                    QQZoneShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    break;
                }

                case SinaWeibo: {
                    WeiboShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    break;
                }
            }
        } else {
            OnekeyShare oks = new OnekeyShare();
            // Counts missing client groups, not hidden platforms: QQ and QZone together count
            // once, and WeChat friends and moments count once, so the count is at most 3. For
            // example, with QQ and Weibo missing and WeChat installed, the count is 1+0+1 = 2 and
            // the chooser still opens showing the two WeChat entries.
            int invalidPlatformCount = 0;

            // qq相关
            if (!PackageManagerUtil.getInstance().isQQClientInstalled()) {
                oks.addHiddenPlatform(QQ.NAME); //隐藏QQ
                oks.addHiddenPlatform(QZone.NAME); //隐藏QQ空间
                // Plain assignment gives the same result as an increment, because this is the
                // first check and the counter is still 0.
                invalidPlatformCount = 1;
            }

            // 微信相关
            if (!PackageManagerUtil.getInstance().isWeixinClientInstalled()) {
                oks.addHiddenPlatform(Wechat.NAME); //隐藏微信好友
                oks.addHiddenPlatform(WechatMoments.NAME); //隐藏微信朋友圈
                invalidPlatformCount++;
            }

            // 微博相关
            if (!PackageManagerUtil.getInstance().isWeiboClientInstalled()) {
                oks.addHiddenPlatform(SinaWeibo.NAME); // 隐藏微博
                invalidPlatformCount++;
            }

            //如果三个平台都无
            if (invalidPlatformCount == 3) {
                // Reported with a null Platform and code -1, because no platform was involved.
                if (listener != null) {
                    listener.onError(null,
                            -1,
                            new Throwable("weibo,qq,weixin clients an`t installed, can`t show the choose view. please install the app to share."));
                }
                return;
            }

            // A web share hides Weibo even when its client is installed; a text share hides only
            // QQ, so QZone stays available for text.
            if (shareType == ShareType.WEB) {
                oks.addHiddenPlatform(SinaWeibo.NAME); //隐藏新浪微博
                oks.setSiteUrl(webUrl); //添加链接
                oks.setTitleUrl(webUrl);
            } else if (shareType == ShareType.TEXT) {
                //QQ分享并不支持文本
                oks.addHiddenPlatform(QQ.NAME); //隐藏QQ
            } else if (shareType == ShareType.PIC) {
                oks.setImageUrl(imgUrl);
                oks.setImagePath(imgPath);
            }
            // 标题
            oks.setTitle(title);
            //分享文本
            oks.setText(content);
            // 网站名称
            oks.setSite(title);
            // 网站地址
            oks.setSiteUrl(webUrl);
            // 标题链接
            oks.setTitleUrl(webUrl);
            // 网络图片
            oks.setImageUrl(imgUrl);

            // The title, text, site, URLs and images are set for every share type, so the type
            // branches above differ in effect only by the platforms they hide.
            oks.setImagePath(imgPath);
            // 选中平台后交由对应平台的分享实现处理
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

                    // paramsToShare is not modified; the chosen platform is matched by name and
                    // the request is re-run through that platform's class. A name that matches
                    // none of the five does nothing here.
                    if (SinaWeibo.NAME.equals(platform.getName())) {
                        WeiboShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    } else if (QQ.NAME.equals(platform.getName())) {
                        QQShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    } else if (QZone.NAME.equals(platform.getName())) {
                        QQZoneShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    } else if (Wechat.NAME.equals(platform.getName())) {
                        WechatFriendShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    } else if (WechatMoments.NAME.equals(platform.getName())) {
                        WechatMomentShare.getInstance().share(activity, content, title, imgPath, imgUrl, webUrl, shareType, listener);
                    }
                }
            });

            // Without a listener no OnekeyShare callback is set, and the per-platform classes also
            // skip their onError calls.
            if (listener != null) {
                oks.setCallback(listener);
            }
            // 启动分享GUI
            oks.show(activity);
        }
    }

    /**
     * 调起ShareSDK的原生分享项列表界面
     *
     * @param activity
     * @param content
     * @param title
     * @param imgPath
     * @param imgUrl
     * @param webUrl
     * @param shareType
     * @param listener
     */
    public void share(final Activity activity, final String content, final String title,
                      final String imgPath, final String imgUrl, final String webUrl,
                      final ShareType shareType, final PlatformActionListener listener) {
        // shareType must be non-null because name() is called on it while building the log line.
        LogUtil.d("调起ShareSDK原生分享项列表界面，选择平台去分享 type=" + shareType.name() +
                ",title=" + title + ",content=" + content + ",webUrl=" + webUrl + ",imgPath=" + imgPath + ",imgUrl=" + imgUrl);
        // 平台为null时显示平台选择界面
        handleShare(activity, content, title, imgPath, imgUrl, webUrl, shareType, null, listener);
    }

    /**
     * 直接指定平台进行分享
     *
     * @param activity
     * @param content
     * @param title
     * @param imgPath
     * @param imgUrl
     * @param webUrl
     * @param shareType
     * @param platform
     * @param listener
     */
    public void share(final Activity activity, final String content, final String title,
                      final String imgPath, final String imgUrl, final String webUrl,
                      final ShareType shareType, final SharePlatform platform,
                      final PlatformActionListener listener) {
        // platform must be non-null here because name() is called on it, so the chooser is only
        // reachable through the other overload.
        LogUtil.d("直接分享到指定平台 platform=" + platform.name() + ",type=" + shareType.name()
                + ",title=" + title + ",content=" + content + ",webUrl=" + webUrl + ",imgPath=" + imgPath + ",imgUrl=" + imgUrl);
        handleShare(activity, content, title, imgPath, imgUrl, webUrl, shareType, platform, listener);
    }
}
