/*
 * Shares to QZone through ShareSDK's QZone platform, which is looked up once in the private
 * constructor and reused by the lazily created singleton. share checks the client through
 * ShareUtil with the QQZone enum, records a tracking event, then dispatches on ShareType. Unlike
 * QQShare, all three types require non-empty title, content and webUrl, limit them to 200 and 600
 * characters, and support text sharing. Each failed check calls listener.onError with code -1 and
 * returns; a passing request builds ShareParams, sets the listener on the shared Platform, shares
 * and logs the params as JSON.
 */
package com.garvobex.onesdk.share.platform.tencent;

import android.app.Activity;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.share.utils.ShareUtil;
import com.google.gson.Gson;

public class QQZoneShare {

    private static QQZoneShare instance;
    private Platform platform;

    private QQZoneShare() {
        platform = ShareSDK.getPlatform(QZone.NAME);
    }

    public static QQZoneShare getInstance() {
        if (instance == null) {
            instance = new QQZoneShare();
        }
        return instance;
    }

    /**
     * 分享图片
     *
     * @param content
     * @param title
     * @param imgPath
     * @param listener
     */
    private void shareImage(Activity activity, String content, String title,
                            String imgPath, String imgUrl, String webUrl,
                            final PlatformActionListener listener) {
        // Checks run in this order, stopping at the first failure: an image source exists, a given
        // local file exists, title, content and webUrl are all non-empty, then title is at most
        // 200 and content at most 600 characters. Because TextUtils.isEmpty treats null as empty,
        // the length() calls below never see null; a 201-character title fails, 200 passes.
        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        } else if (!TextUtils.isEmpty(imgPath) && !FileUtil.isFileExists(imgPath)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path is not exist"));
            }
            return;
        } else if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(webUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img title or content or webUrl is null"));
            }
            return;
        } else if (title.length() > 200) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img title.length > 200"));
            }
            return;
        } else if (content.length() > 600) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img content.length > 600"));
            }
            return;
        }

        // Only the title is sent as text; content and webUrl are required and length-checked above
        // but are not put into the params of an image share.
        Platform.ShareParams sp = new Platform.ShareParams();
        // 以标题作为分享文本
        sp.setText(title);
        // A local path first, else the network URL, as validated above.
        if (!TextUtils.isEmpty(imgPath)) {
            sp.setImagePath(imgPath);
        } else {
            sp.setImageUrl(imgUrl);
        }
        sp.setShareType(Platform.SHARE_IMAGE);

        platform.setPlatformActionListener(listener);
        platform.share(sp);
        LogUtil.p(new Gson().toJson(sp));
    }

    /**
     * 分享纯文本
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

        // Needs no image, but title, content and webUrl are all required, with the same 200 and
        // 600 character limits as the other types.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(webUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("text title or content or webUrl is null"));
            }
            return;
        } else if (title.length() > 200) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("text title.length > 200"));
            }
            return;
        } else if (content.length() > 600) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("text content.length > 600"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(webUrl);
        sp.setText(content);
        // The title is reused as the site name, and webUrl serves as both the title link and the
        // site link.
        sp.setSite(title);
        sp.setSiteUrl(webUrl);
        sp.setShareType(Platform.SHARE_TEXT);

        platform.setPlatformActionListener(listener);
        platform.share(sp);
        LogUtil.p(new Gson().toJson(sp));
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

        // The same checks run in the same order as in shareImage, so any web share that passes
        // also has a valid image source.
        if (TextUtils.isEmpty(imgPath) && TextUtils.isEmpty(imgUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path and url is both null"));
            }
            return;
        } else if (!TextUtils.isEmpty(imgPath) && !FileUtil.isFileExists(imgPath)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img path is not exist"));
            }
            return;
        } else if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || TextUtils.isEmpty(webUrl)) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img title or content or webUrl is null"));
            }
            return;
        } else if (title.length() > 200) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img title.length > 200"));
            }
            return;
        } else if (content.length() > 600) {
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("img content.length > 600"));
            }
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(webUrl);
        sp.setText(content);
        sp.setSite(title);
        sp.setSiteUrl(webUrl);

        // 本地图片优先，其次网络图片
        if (!TextUtils.isEmpty(imgPath)) {
            // The file was already checked above, so there is no second existence check here,
            // unlike QQShare.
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
        if (ShareUtil.isPlatformClientValid(platform, ShareManager.SharePlatform.QQZone)) {
            // The event is recorded before dispatch, so requests later rejected by validation are
            // still tracked.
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
            // The log line and error message name the QQ client, matching QQShare.
            LogUtil.d("QQ client isn`t installed");
            if (listener != null) {
                listener.onError(platform, -1, ShareUtil.buildShareThrowable("must install QQ client"));
            }
        }
    }
}
