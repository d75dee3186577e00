/*
 * Reads SDK settings from the app manifest's meta-data through ManifestUtil, and turns a
 * DeviceProperties built from the given context into a JSON string with Gson.
 */
package com.garvobex.onesdk.manager.utils;

import android.content.Context;

import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.google.gson.Gson;

public class PlatformUtil {



    public static String getDeviceJsonForDataTrack(Context context) {

        // A new Gson and a new DeviceProperties are built on every call, so the JSON reflects the
        // context at call time.
        return new Gson().toJson(new DeviceProperties(context));
    }

    /**
     * 获取渠道id
     *
     * @param context
     * @return
     */
    public static int getPlatformId(Context context) {

        // 266 is the default value handed to ManifestUtil for the btplatformId key.
        return ManifestUtil.getIntMetaData(context, "btplatformId", 266);
    }

    /**
     * 是否显示用户中心按钮
     *
     * @param context
     * @return
     */
    public static boolean isShowUserCenterButton(Context context) {

        return ManifestUtil.getBooleanMetaData(context, "btisShowUserCenterBtn");
    }
}
