/*
 * Sends content to Sina Weibo through ShareSDK's SinaWeibo platform, using one lazily created
 * shared instance. share checks the Weibo client, records a share event and dispatches on type.
 * Text and image shares are checked against limits before platform.share: content may be at most
 * 140 characters, and local images must be JPEG, GIF or PNG and at most 2 MB. Web links are
 * refused with an error. No title is ever sent, and failures are reported through onError with
 * code -1.
 */
package com.garvobex.onesdk.share.platform.weibo;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.google.gson.Gson;

import java.io.File;

/**
 * 新浪微博
 */

public class WeiboShare {

    /**
     * SinaWeibo platform fetched once in the constructor; used for image shares and for every
     * error report.
     */
    private Platform platform;

    private static WeiboShare instance;

    private WeiboShare() {
        this.platform = ShareSDK.getPlatform(SinaWeibo.NAME);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static WeiboShare getInstance() {
        if (instance == null) {
            instance = new WeiboShare();
        }
        return instance;
    }

    /**
     * Image share checks the image source first, then content length, then the local file's
     * existence, format and size. Content becomes the post text and may be null.
     */
    private void shareImage(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, PlatformActionListener listener) {
        // 有本地路径优先使用本地路径
        if (TextUtils.isEmpty(imgFilePath) && TextUtils.isEmpty(imgUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        }

        // content不能超过140字
        if (content != null && content.length() > 140) {
            // Reached when content has more than 140 UTF-16 units: 141 characters fail, exactly
            // 140 pass, and null content skips the check.
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img content.length > 140"));
            }
            return;
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();
        if (!TextUtils.isEmpty(imgFilePath)) {
            if (FileUtil.isFileExists(imgFilePath)) {
                // 图片格式仅支持JPEG、GIF、PNG格式
                try {
                    // The extensions are matched as substrings of the lowercased path, so a name
                    // such as IMG.PNG passes once lowercased.
                    String path_lower = imgFilePath.toLowerCase();
                    if (!path_lower.contains(".jpg") && !path_lower.contains(".jpeg") && !path_lower.contains(".gif") && !path_lower.contains(".png")) {
                        if (listener != null) {
                            listener.onError(platform, -1, ShareUtil.buildShareThrowable("img format only support JPEG or GIF or PNG"));
                        }
                        return;
                    }
                } catch (Exception e) {

                }

                // 图片大小不能超过2M
                try {
                    // The cap is 2 * 1024 * 1024 = 2,097,152 bytes. With a strict greater-than
                    // test, a file of exactly that size passes and a 3 MB file (3,145,728 bytes)
                    // is rejected.
                    File imageFile = new File(imgFilePath);
                    long fileSize = imageFile.length();
                    long limitSize = 2 * 1024 * 1024; // image size no bigger than 2M
                    if (fileSize > limitSize) {
                        if (listener != null) {
                            listener.onError(platform, -1, ShareUtil.buildShareThrowable("img size can`t bigger than 2MB"));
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
            // Reached when the file exists and both checks passed or threw; the local path then
            // takes priority over imgUrl.
            shareParams.setImagePath(imgFilePath);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            // The earlier check already rejects the case where both sources are empty, so imgUrl
            // is non-empty whenever this branch runs.
            shareParams.setImageUrl(imgUrl);
        }
        shareParams.setText(content);
        shareParams.setShareType(Platform.SHARE_IMAGE);

        platform.setPlatformActionListener(listener);
        platform.share(shareParams);

        LogUtil.p(new Gson().toJson(shareParams));
    }

    /**
     * Text share sends only content, and null content passes the 140-unit check; title and image
     * arguments are ignored.
     */
    private void shareText(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, PlatformActionListener listener) {

        // content不能超过140字
        if (content != null && content.length() > 140) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("text content.length > 140"));
            }
            return;
        }

        // Looks up the SinaWeibo platform again instead of using the cached field; the listener is
        // set on this looked-up object and the share is sent through it.
        Platform platform_weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setText(content);
        shareParams.setShareType(Platform.SHARE_TEXT);

        platform_weibo.setPlatformActionListener(listener);
        platform_weibo.share(shareParams);

        LogUtil.p(new Gson().toJson(shareParams));
    }

    /**
     * Weibo web links are not handled: this only reports an error and never calls platform.share.
     */
    private void shareWeb(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, PlatformActionListener listener) {
        if (listener != null) {
            listener.onError(platform, -1, ShareUtil.buildShareThrowable("don`t support to share web link"));
        }
    }

    /**
     * type must be non-null, since switching on a null enum throws NullPointerException. Unlike
     * the WeChat classes, this writes no preference before dispatching.
     */
    public void share(Activity activity, String content, String title, String imgFilePath, String imgUrl, String jumpUrl, ShareManager.ShareType type, PlatformActionListener listener) {
        if (ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.SinaWeibo)) {
            // 通过Event统计各个分享平台的分享次数
            ShareUtil.trackShareEvent(platform.getName());
            // The share event has already been tracked before this switch, including for WEB,
            // which then fails.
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
            // On a failed client check there is only a log line and an onError with code -1; no
            // event is tracked.
            LogUtil.d("Weibo client isn`t installed");
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("must install Weibo client"));
            }
        }
    }
}
