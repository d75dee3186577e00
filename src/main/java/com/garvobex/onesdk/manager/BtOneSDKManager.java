/*
 * Picks the concrete SDK bridge: the private constructor installs a MumuSdkManager, built from
 * mCtx, as sdkRequest.
 */
package com.garvobex.onesdk.manager;

import com.garvobex.onesdk.frame.IBtOneSdkAllManager;
import com.garvobex.onesdk.manager.mumu.MumuSdkManager;

public class BtOneSDKManager extends IBtOneSdkAllManager {
    private BtOneSDKManager(){

        sdkRequest = new MumuSdkManager(mCtx);
    }
}
