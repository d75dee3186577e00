/*
 * The constructor fills the public fields once, from Build, the package manager and
 * DeviceCodeUtil. Callers then read the fields directly and may set otherSdkVersion later.
 */
package com.garvobex.onesdk.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.garvobex.onesdk.common.utils.DeviceCodeUtil;

/**
 * Device and game facts sent with requests and crash records. sdkVersion stays empty here; the
 * frame's subclass sets it.
 */
public class BaseDeviceProperties {
    public String phoneModel;
    public String sysVersion;
    public String gameVersionCode;
    public String gameVersionName;
    public String sdkVersion;
    public String otherSdkVersion;
    public String imei;
    public String imsi;

    public BaseDeviceProperties(Context context) {
        phoneModel = Build.MODEL;
        sysVersion = Build.VERSION.RELEASE;
        try {
            // Flag 0 asks for no extra package data, since only versionCode and versionName are
            // read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            gameVersionCode = String.valueOf(info.versionCode);
            gameVersionName = info.versionName;
        } catch (Exception e) {
            gameVersionCode = "";
            gameVersionName = "";
        }
        imei = DeviceCodeUtil.getIMEI(context);
        imsi = DeviceCodeUtil.getIMSI(context);
    }

    public void setOtherSdkVersion(String otherSdkVersion) {
        this.otherSdkVersion = otherSdkVersion;
    }
}
