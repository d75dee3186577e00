/*
 * Tells whether certain client apps are installed by asking the package manager, through
 * ContextUtil2's context, for a fixed package name per app. A NameNotFoundException means not
 * installed. The singleton holds no state, so every call queries the package manager afresh.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the share platforms' client apps are installed.
 */
public class PackageManagerUtil {

    private static PackageManagerUtil instance;

    private PackageManagerUtil() {
    }

    public static PackageManagerUtil getInstance() {
        if (instance == null) {
            instance = new PackageManagerUtil();
        }
        return instance;
    }

    /**
     * Flags 0 asks only for basic package info. The returned info is discarded, since only whether
     * the lookup throws matters.
     */
    private boolean isInstalled(String packageName) {
        Context context = ContextUtil2.getInstance().getContext();
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isQQClientInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }

    /**
     * QZone shares go through the QZone app or the QQ app.
     */
    public boolean isQQZoneClientInstalled() {
        return isInstalled("com.qzone") || isQQClientInstalled();
    }

    public boolean isWeixinClientInstalled() {
        return isInstalled("com.tencent.mm");
    }

    public boolean isWeiboClientInstalled() {
        return isInstalled("com.sina.weibo");
    }
}
