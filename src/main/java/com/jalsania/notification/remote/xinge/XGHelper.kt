/*
 * Wraps the Tencent XG push SDK's static configuration and registration calls as JVM-static
 * helpers that Java callers can use without an instance. The vendor channel switches and the Meizu
 * and Xiaomi credentials are written straight into XGPushConfig. initXinge starts registration
 * with a callback that only logs the outcome.
 */
package com.jalsania.notification.remote.xinge

import android.content.Context
import android.util.Log

import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

object XGHelper {
    private const val TAG = "NotificationPushWrap"

    @JvmStatic
    fun enableFcmPush(context: Context) {
        XGPushConfig.enableFcmPush(context, true)
    }

    @JvmStatic
    fun enableOtherPush(context: Context) {
        XGPushConfig.enableOtherPush(context, true)
    }

    @JvmStatic
    fun initXinge(context: Context, debug : Boolean) {
        XGPushManager.registerPush(context, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                Log.d(TAG, "xg push register success flag: $flag data: $data")
            }

            override fun onFail(data: Any?, errorCode: Int, message: String?) {
                Log.d(TAG, "xg push register success errorCode: $errorCode message: $message")
            }
        })
        // The debug flag is assigned after registerPush has already been called, not before it.
        XGPushConfig.enableDebug = debug
    }

    @JvmStatic
    fun setHuaweiDebug(debug: Boolean) {
        XGPushConfig.setHuaweiDebug(debug)
    }

    @JvmStatic
    fun setMeizuPush(appId: String, appKey: String, context: Context) {
        XGPushConfig.setMzPushAppId(context, appId)
        XGPushConfig.setMzPushAppKey(context, appKey)
    }

    @JvmStatic
    fun setXiaomiPush(appId: String, appKey: String, context: Context) {
        // The Xiaomi setters receive the application context, while the Meizu setters get the
        // context exactly as passed.
        XGPushConfig.setMiPushAppId(context.applicationContext, appId)
        XGPushConfig.setMiPushAppKey(context.applicationContext, appKey)
    }
}
