/*
 * Stand-in for ShareSDK's platform (ShareSDK is not served): a platform is a name and the package
 * of the app that shares for it. Its client is valid when that package is installed; share hands
 * the content to that app with an ACTION_SEND intent and reports onComplete, or onError when the
 * app can't be started.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    private static final String TAG = "Platform";

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String appPackage;
    private PlatformActionListener listener;

    protected Platform(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        boolean valid = false;
        if (context != null) {
            try {
                context.getPackageManager().getPackageInfo(appPackage, 0);
                valid = true;
            } catch (PackageManager.NameNotFoundException e) {
                valid = false;
            }
        }
        Log.i(TAG, name + " isClientValid " + appPackage + " " + valid);
        return valid;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * share sends every content as one plain-text ACTION_SEND and never reads shareType, unlike
     * ShareSDK, which uses the share type to choose how the platform's content is built.
     */
    public void share(ShareParams params) {
        Log.i(TAG, name + " share to " + appPackage + ": " + params);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(appPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        StringBuilder text = new StringBuilder(params.text == null ? "" : params.text);
        // the image goes as its path or address: a file:// Uri would be refused on Android 7+
        for (String link : new String[]{params.url, params.titleUrl, params.imageUrl, params.imagePath}) {
            if (link != null && !link.isEmpty() && text.indexOf(link) < 0) {
                text.append(text.length() == 0 ? "" : "\n").append(link);
            }
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setType("text/plain");
        try {
            Context context = MobSDK.getContext();
            if (context == null) {
                throw new IllegalStateException("MobSDK is not initialised");
            }
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Log.i(TAG, name + " share failed: " + e);
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imagePath;
        private String imageUrl;
        private String url;
        private String site;
        private String siteUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "type=" + shareType + ",title=" + title + ",text=" + text + ",url=" + url + ",titleUrl=" + titleUrl
                    + ",site=" + site + ",siteUrl=" + siteUrl + ",imagePath=" + imagePath + ",imageUrl=" + imageUrl;
        }
    }
}
