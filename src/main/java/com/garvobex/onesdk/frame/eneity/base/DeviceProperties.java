/*
 * Extends the common device properties with the frame SDK version and a channel id, and keeps one
 * lazily created shared instance.
 */
package com.garvobex.onesdk.frame.eneity.base;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.entity.BaseDeviceProperties;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.frame.BuildConfig;

public class DeviceProperties extends BaseDeviceProperties{
    private static DeviceProperties instance;
    public String channelId;

    public DeviceProperties(Context context){
        super(context);
        sdkVersion = BuildConfig.FRAME_SDK_VERSION;
        // An empty build-config version falls back to the manifest meta-data bt_frame_sdk_version,
        // defaulting to 2.0.0.
        if(TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = ManifestUtil.getMetaData(context, "bt_frame_sdk_version", "2.0.0");
        }
        // Prefixing an empty string stores the channel id as a String whatever type it has.
        channelId = "" + ManifestUtil.getBtChannelId(context);
    }

    public static DeviceProperties getInstance(Context context) {
        // Only the first call's context is used; later calls return the cached instance and ignore
        // their argument.
        if(instance == null) {
            instance = new DeviceProperties(context);
        }
        return instance;
    }
}
