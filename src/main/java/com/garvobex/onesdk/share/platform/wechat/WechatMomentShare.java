/*
 * Sends content to WeChat Moments through ShareSDK's WechatMoments platform, with the same lazily
 * created single instance and call path as WechatFriendShare. share checks the client and records
 * the share event and the sp_weixin_action preference. It then dispatches on type to a private
 * method that validates, fills ShareParams and calls platform.share with the caller's listener
 * attached. Rejections go to onError with code -1 and stop the call. Unlike the friends class,
 * local image files here are only checked for existence, with no size limit.
 */
package com.garvobex.onesdk.share.platform.wechat;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.google.gson.Gson;

/**
 * 微信朋友圈
 */

public class WechatMomentShare {

    /**
     * Moments platform fetched once in the constructor and used for every share and every error
     * report in this class.
     */
    private Platform platform;

    private static WechatMomentShare instance;

    private WechatMomentShare() {
        this.platform = ShareSDK.getPlatform(WechatMoments.NAME);
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static WechatMomentShare getInstance() {
        if (instance == null) {
            instance = new WechatMomentShare();
        }
        return instance;
    }

    /**
     * Image share needs a title and either a local path or a URL; content and jumpUrl are not
     * used.
     */
    private void shareImage(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, PlatformActionListener listener) {
        if (TextUtils.isEmpty(title)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img title is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(imgFilePath) && TextUtils.isEmpty(imgUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        }

        // 有本地路径优先使用本地路径
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // A non-empty path is used in preference to imgUrl. If that path does not exist, the call
        // fails instead of falling back to the URL. An existing file of any size is accepted.
        if (!TextUtils.isEmpty(imgFilePath)) {
            if (FileUtil.isFileExists(imgFilePath)) {
            } else {
                if (listener != null) {
                    listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }
            // Only one of image path and image URL is set on the params.
            shareParams.setImagePath(imgFilePath);
        } else {
            shareParams.setImageUrl(imgUrl);
        }
        shareParams.setTitle(title);
        shareParams.setShareType(Platform.SHARE_IMAGE);

        // Because the listener is attached right before share, the listener from the latest call
        // is the one left on this shared platform object.
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);

        // After sharing, the params are serialized to JSON with Gson and passed to LogUtil.p.
        LogUtil.p(new Gson().toJson(shareParams));
    }


    /**
     * Text share requires both title and content; the image and link arguments are ignored.
     */
    private void shareText(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, PlatformActionListener listener) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("text title or content is null"));
            }
            return;
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(content);
        shareParams.setShareType(Platform.SHARE_TEXT);

        platform.setPlatformActionListener(listener);
        platform.share(shareParams);

        LogUtil.p(new Gson().toJson(shareParams));
    }

    /**
     * Web share requires a title, then jumpUrl, then an image source, each failing with its own
     * message. Content is optional and is set as the text as given.
     */
    private void shareWeb(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, PlatformActionListener listener) {
        if (TextUtils.isEmpty(title)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("web title is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(jumpUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("web url is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(imgFilePath) && TextUtils.isEmpty(imgUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("web img path and url is both null"));
            }
            return;
        }


        // 有本地路径优先使用本地路径
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Same local-path priority as shareImage, but a missing file here is reported as "web img
        // path is not exist".
        if (!TextUtils.isEmpty(imgFilePath)) {
            if (FileUtil.isFileExists(imgFilePath)) {
            } else {
                if (listener != null) {
                    listener.onError(platform, -1, ShareUtil.buildShareThrowable("web img path is not exist"));
                }
                return;
            }
            shareParams.setImagePath(imgFilePath);
        } else {
            shareParams.setImageUrl(imgUrl);
        }
        shareParams.setTitle(title);
        shareParams.setUrl(jumpUrl);
        shareParams.setText(content);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        platform.setPlatformActionListener(listener);
        platform.share(shareParams);

        LogUtil.p(new Gson().toJson(shareParams));
    }

    /**
     * type must be non-null, since a switch on a null enum throws NullPointerException. The client
     * check uses SharePlatform.WechatMoment; on failure there is only a log line and an onError
     * with code -1.
     */
    public void share(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, ShareManager.ShareType type, PlatformActionListener listener) {
        if (ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.WechatMoment)) {
            // 通过Event统计各个分享平台的分享次数
            ShareUtil.trackShareEvent(platform.getName());

            // Written before any argument check, with the same store, key and value that
            // WechatFriendShare writes.
            SharedPreferencesUtil.setString(activity, "sp_weixin", "sp_weixin_action", "SHARE");
            // TEXT, WEB and PIC are the handled cases; any other value shares nothing and calls no
            // listener method.
            switch (type) {
                case TEXT:
                    shareText(activity, content, title, imgFilePath, imgUrl, jumpUrl, listener);
                    break;
                case WEB:
                    shareWeb(activity, content, title, imgFilePath, imgUrl, jumpUrl, listener);
                    break;
                case PIC:
                    shareImage(activity, content, title, imgFilePath, imgUrl, jumpUrl, listener);
                    break;
            }
        } else {
            LogUtil.d("wechat client isn`t installed");
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("wechat client isn`t installed"));
            }
        }
    }
}
