/*
 * Shares to QQ through ShareSDK's QQ platform, which is looked up once in the private constructor
 * and reused by the lazily created singleton. share first asks ShareUtil whether the QQ client is
 * valid and records a tracking event, then dispatches on ShareType to the image, web or text
 * handler. Each handler checks its inputs and, on the first failure, calls listener.onError with
 * code -1 and returns without sharing. Otherwise it builds ShareParams, sets the listener on the
 * shared Platform, starts the share and logs the params as JSON. Text shares always end in an
 * error.
 */
package com.garvobex.onesdk.share.platform.tencent;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.google.gson.Gson;

public class QQShare {

    private static QQShare instance;
    /**
     * Fetched once in the constructor; every call sets its own listener on this same object before
     * sharing.
     */
    private Platform platform;

    private QQShare() {
        platform = ShareSDK.getPlatform(QQ.NAME);
    }

    public static QQShare getInstance() {
        if (instance == null) {
            instance = new QQShare();
        }
        return instance;
    }

    /**
     * 分享图片
     *
     * @param content
     * @param title
     * @param imgPath
     * @param imgUrl
     * @param listener
     */
    private void shareImage(Activity activity, String content, String title,
                            String imgPath, String imgUrl, String webUrl,
                            final PlatformActionListener listener) {
        // The checks run in order and stop at the first failure: an image source must exist, then
        // title may be at most 30 characters and content at most 40. A 31-character title fails,
        // while exactly 30 passes. A null title or content skips its length check.
        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        } else if (title != null && title.length() > 30) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img title.length > 30"));
            }
            return;
        } else if (content != null && content.length() > 40) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img content.length > 40"));
            }
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();

        // 本地图片优先，其次网络图片
        if (!TextUtils.isEmpty(imgPath)) {
            // When a local path is given but the file is missing, the share fails here and does
            // not fall back to imgUrl.
            if (!FileUtil.isFileExists(imgPath)) {
                if (listener != null) {
                    listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }
            sp.setImagePath(imgPath);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            sp.setImageUrl(imgUrl);
        }

        // title and content are length-checked above, but they are not copied into the params of
        // an image share.
        sp.setShareType(Platform.SHARE_IMAGE);

        // The listener is set before share so that the callbacks for this share reach it.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
        LogUtil.p(new Gson().toJson(sp));
    }

    /**
     * QQ暂不支持文本分享，直接回调错误
     *
     * @param activity
     * @param content
     * @param title
     * @param webUrl
     * @param listener
     */
    private void shareText(Activity activity, String content, String title,
                           String imgPath, String imgUrl, String webUrl,
                           final PlatformActionListener listener) {
        // All inputs are ignored; the listener, if any, always gets the error.
        if (listener != null) {
            listener.onError(platform, -1, ShareUtil.buildShareThrowable("text share don`t support on QQ now"));
        }
    }

    /**
     * 分享图文
     *
     * @param content
     * @param title
     * @param imgPath
     * @param imgUrl
     * @param webUrl
     * @param listener
     */
    private void shareWeb(Activity activity, String content, String title,
                          String imgPath, String imgUrl, String webUrl,
                          final PlatformActionListener listener) {

        // Same order as shareImage with one extra rule: webUrl must be non-empty, and it is
        // checked before the title and content lengths.
        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        } else if (TextUtils.isEmpty(webUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("web url is null"));
            }
            return;
        } else if (title != null && title.length() > 30) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img title.length > 30"));
            }
            return;
        } else if (content != null && content.length() > 40) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img content.length > 40"));
            }
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        // The title and text go into the params unchanged and may be null, since null values pass
        // the length checks.
        sp.setTitle(title);

        sp.setTitleUrl(webUrl);
        sp.setText(content);

        // 本地图片优先，其次网络图片
        if (!TextUtils.isEmpty(imgPath)) {
            if (!FileUtil.isFileExists(imgPath)) {
                if (listener != null) {
                    listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path is not exist"));
                }
                return;
            }
            sp.setImagePath(imgPath);
        } else if (!TextUtils.isEmpty(imgUrl)) {
            sp.setImageUrl(imgUrl);
        }

        sp.setShareType(Platform.SHARE_WEBPAGE);

        platform.setPlatformActionListener(listener);
        platform.share(sp);
        LogUtil.p(new Gson().toJson(sp));
    }

    public void share(Activity activity, String content, String title,
                      String imgPath, String imgUrl, String webUrl,
                      ShareManager.ShareType shareType, final PlatformActionListener listener) {
        if (ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.QQ)) {
            // The event is recorded before the share type is handled, so requests later rejected
            // by validation are still tracked.
            ShareUtil.trackShareEvent(platform.getName());

            // shareType must be non-null, because a switch on a null enum throws
            // NullPointerException.
            switch (shareType) {
                case WEB: {
                    shareWeb(activity, content, title, imgPath, imgUrl, webUrl, listener);
                    break;
                }

                case PIC: {
                    shareImage(activity, content, title, imgPath, imgUrl, webUrl, listener);
                    break;
                }

                case TEXT: {
                    shareText(activity, content, title, imgPath, imgUrl, webUrl, listener);
                    break;
                }
            }
        } else {
            // An invalid client gets the same onError path as a validation failure, with code -1.
            LogUtil.d("QQ client isn`t installed");
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("must install QQ client"));
            }
        }
    }
}
