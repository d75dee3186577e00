/*
 * Stand-in for the maker's account SDK WeChat pay (the SDK is not served): the WeChat app id is
 * the app's btWeixinAppId meta-data.
 */
package com.garvobex.onesdk.yd.pay.manager.wechatpay;

import android.util.Log;

import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.ManifestUtil;

public class WeChatPay {
    private static final String TAG = "WeChatPay";

    public static String getWXAppId() {
        String appId = ManifestUtil.getMetaData(ContextUtil2.getInstance().getContext(), "btWeixinAppId");
        Log.i(TAG, "getWXAppId " + appId);
        return appId;
    }
}
