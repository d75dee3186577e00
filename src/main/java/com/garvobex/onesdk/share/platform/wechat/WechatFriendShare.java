/*
 * Sends content to WeChat friends through ShareSDK's Wechat platform, using one lazily created
 * shared instance. Callers go through share, which checks the WeChat client via ShareUtil and
 * records a share event and a preference value. It then dispatches on the share type to a private
 * method that validates the arguments, builds ShareParams and hands them to the platform. Each
 * rejection calls the listener's onError, when a listener is given, with code -1, and no share is
 * started. When the checks pass, the same listener is attached to the platform just before share
 * is called, so results arrive through it.
 */
package com.garvobex.onesdk.share.platform.wechat;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.google.gson.Gson;

import java.io.File;

/**
 * 微信好友
 */

public class WechatFriendShare {

    /**
     * ShareSDK platform for WeChat friends, fetched once in the constructor; every share and every
     * onError report in this class uses it.
     */
    private Platform platform;

    private static WechatFriendShare instance;

    private WechatFriendShare() {
        this.platform = ShareSDK.getPlatform(Wechat.NAME);
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static WechatFriendShare getInstance() {
        if (instance == null) {
            instance = new WechatFriendShare();
        }
        return instance;
    }

    /**
     * Shares an image with a title; content and jumpUrl are accepted but never put into the
     * parameters. Checks run in order: title, then image source, then local file. The first
     * failure ends the call.
     */
    private void shareImage(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, PlatformActionListener listener) {
        if (TextUtils.isEmpty(title)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img title is null"));
            }
            return;
        }

        // At least one image source is required; TextUtils.isEmpty treats null and "" alike, so
        // both count as missing.
        if (TextUtils.isEmpty(imgFilePath) && TextUtils.isEmpty(imgUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        }

        // 有本地路径优先使用本地路径
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // A non-empty local path wins even when imgUrl is also set. A path that does not exist is
        // reported as an error rather than falling back to the URL.
        if (!TextUtils.isEmpty(imgFilePath)) {
            if (FileUtil.isFileExists(imgFilePath)) {
                try {
                    File imageFile = new File(imgFilePath);
                    // File.length gives the size in bytes and the limit is 10 * 1024 * 1024 =
                    // 10,485,760 bytes. Because the test is strictly greater-than, a file of
                    // exactly that size passes, while a 12 MB file (12,582,912 bytes) is rejected.
                    long fileSize = imageFile.length();
                    long limitSize = 10 * 1024 * 1024; // image size no bigger than 10M
                    if (fileSize > limitSize) {
                        if (listener != null) {
                            listener.onError(platform, -1, ShareUtil.buildShareThrowable("img size can`t bigger than 10MB"));
                        }
                        return;
                    }
                } catch (Exception e) {

                }
            } else {
                if (listener != null) {
                    listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }
            // Reached when the file exists and its size check either passed or threw; only one of
            // image path and image URL is ever set.
            shareParams.setImagePath(imgFilePath);
        } else {
            shareParams.setImageUrl(imgUrl);
        }
        // The title is set after the image source so that both branches share it; SHARE_IMAGE
        // makes the platform treat these params as an image share.
        shareParams.setTitle(title);
        shareParams.setShareType(Platform.SHARE_IMAGE);

        // Setting the listener on the shared platform object right before share replaces whatever
        // listener an earlier call on this instance left there.
        platform.setPlatformActionListener(listener);
        platform.share(shareParams);

        // The final params are serialized to JSON with Gson and passed to LogUtil.p after the
        // share call has been made.
        LogUtil.p(new Gson().toJson(shareParams));
    }


    /**
     * Shares plain text: both title and content must be non-empty, and the image and link
     * arguments are ignored.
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
     * Shares a web page. Title, jumpUrl and an image source are required, checked in that order,
     * each failing with its own message. Content is optional and is set as the text even when null
     * or empty.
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
        // Same local-path priority and 10,485,760-byte limit as shareImage. The file branch sets
        // the image path and the other branch sets the image URL, never both.
        if (!TextUtils.isEmpty(imgFilePath)) {
            if (FileUtil.isFileExists(imgFilePath)) {
                try {
                    File imageFile = new File(imgFilePath);
                    long fileSize = imageFile.length();
                    long limitSize = 10 * 1024 * 1024; // image size no bigger than 10M
                    if (fileSize > limitSize) {
                        if (listener != null) {
                            listener.onError(platform, -1, ShareUtil.buildShareThrowable("img size can`t bigger than 10MB"));
                        }
                        return;
                    }
                } catch (Exception e) {

                }
            } else {
                if (listener != null) {
                    listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }
            shareParams.setImagePath(imgFilePath);
        } else {
            shareParams.setImageUrl(imgUrl);
        }
        shareParams.setTitle(title);
        shareParams.setText(content);
        // jumpUrl is the page URL carried by this SHARE_WEBPAGE share.
        shareParams.setUrl(jumpUrl);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        platform.setPlatformActionListener(listener);
        platform.share(shareParams);

        LogUtil.p(new Gson().toJson(shareParams));
    }

    /**
     * type must be non-null, because switching on a null enum throws NullPointerException. If the
     * client check fails, nothing is tracked or stored; there is only a log line and an onError.
     */
    public void share(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, ShareManager.ShareType type, PlatformActionListener listener) {
        if (ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.WechatFriend)) {
            // 通过Event统计各个分享平台的分享次数
            ShareUtil.trackShareEvent(platform.getName());

            // The event is tracked and "SHARE" is stored under sp_weixin / sp_weixin_action before
            // any argument check. Both therefore happen even when the chosen method then rejects
            // the input.
            SharedPreferencesUtil.setString(activity, "sp_weixin", "sp_weixin_action", "SHARE");
            // Only TEXT, WEB and PIC are handled here; for any other value nothing is shared and
            // the listener is not called.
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
