package com.garvobex.crash.library.sdkInterface;

import android.content.Context;

/**
 * Crash capture: install the handler, name the SDK version for saved crashes, upload saved ones.
 */
public interface BtCrashInterface {

    void init(Context context);

    void setOneSDKVersion(String version);

    void uploadTrackData(Context context);
}
