/*
 * Bridges JSON parameter strings to the Xinge push SDK for account binding, tags and token lookup.
 * init initialises Xinge through XGHelper and installs a callback on the shared
 * BTNotificationManager instance; that callback relaunches the app on a push click and logs
 * received tokens. Every other method parses its string with NativeManager.convertToJsonMap. Each
 * also defaults its context to NativeManager.getContext(), and @JvmOverloads lets Java callers
 * omit that context.
 */
package com.jalsania.wrap

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.jalsania.bridge.NativeManager
import com.jalsania.notification.core.BTNotificationCallback
import com.jalsania.notification.core.BTNotificationManager
import com.jalsania.notification.remote.xinge.XGHelper
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

object NotificationPushWrap {
    private const val TAG = "NotificationPushWrap"

    @JvmStatic
    fun init(context: Context, debug: Boolean) {
        XGHelper.initXinge(context, debug)
        // Assigning callback replaces any callback set earlier on the shared instance, so the last
        // init call decides how clicks and tokens are handled.
        BTNotificationManager.instance.callback = object : BTNotificationCallback {
            override fun onPushNotificationClick(context: Context, extras: Bundle) {
                NativeManager.launchApplication(context)
            }

            override fun onReceivePushToken(context: Context, token: String, extras: Bundle?) {
                Log.d(TAG, "onReceivePushToken: token: $token extras: $extras")
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setAccount(param: String, context: Context = NativeManager.getContext()) {
        Log.d(TAG, "setAccount: $param")
        val params = NativeManager.convertToJsonMap(param)
        // alias takes priority, and account is read only when alias is absent, not a string, or
        // empty. For example, {"alias":"","account":"u1"} binds u1, and when neither key is
        // present an empty string is bound.
        var account = params["alias"] as? String ?: "" // 优先用 alias
        if (account.isEmpty()) {
            account = params["account"] as? String ?: ""
        }
        XGPushManager.bindAccount(context, account)
    }


    @JvmStatic
    @JvmOverloads
    fun setAlias(param: String, context: Context = NativeManager.getContext()) {
        Log.d(TAG, "in xg, setAlias() is setAccount()")
        // Aliases go through the same binding as accounts, so setAccount's alias-first rule
        // applies here too.
        setAccount(param, context)
    }

    @JvmStatic
    @JvmOverloads
    fun setTag(param: String, context: Context = NativeManager.getContext()) {
        Log.d(TAG, "setTag: $param")
        val params = NativeManager.convertToJsonMap(param)
        val tag = params["tag"] as? String ?: ""
        // An empty or missing tag is skipped and never passed to the SDK.
        if (tag.isNotEmpty()) {
            XGPushManager.setTag(context, tag)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun removeTag(param: String, context: Context = NativeManager.getContext()) {
        Log.d(TAG, "removeTag: $param")
        val params = NativeManager.convertToJsonMap(param)
        val tag = params["tag"] as? String ?: ""
        if (tag.isNotEmpty()) {
            XGPushManager.deleteTag(context, tag)
        }
    }


    // ============== 多个tag相关 ==============

    @JvmStatic
    @JvmOverloads
    fun setTags(param: String, context: Context = NativeManager.getContext()) {
        Log.d(TAG, "setTags: $param")
        val params = NativeManager.convertToJsonMap(param)
        val rawTags = params["tags"] as? String ?: ""
        val operateName = params["operateName"] as? String ?: ""
        if (rawTags.isNotEmpty()) {
            // Tags are split on commas and deduplicated without trimming. For example, "a,b,a"
            // gives {a, b}, while "a, b" keeps the leading space in " b". A missing operateName is
            // sent as an empty string.
            val tags = rawTags.split(",").toSet()
            XGPushManager.setTags(context, operateName, tags)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun removeTags(param: String, context: Context = NativeManager.getContext()) {
        Log.d(TAG, "removeTags: $param")
        val params = NativeManager.convertToJsonMap(param)
        val rawTags = params["tags"] as? String ?: ""
        val operateName = params["operateName"] as? String ?: ""
        if (rawTags.isNotEmpty()) {
            val tags = rawTags.split(",").toSet()
            XGPushManager.deleteTags(context, operateName, tags)
        }
    }


    // ============== 获取token ==============

    @JvmStatic
    @JvmOverloads
    fun getToken(param: String, context: Context = NativeManager.getContext()): String {
        // param is only logged; the token itself comes from the SDK configuration for the given
        // context.
        val token = XGPushConfig.getToken(context)
        Log.d(TAG, "getToken: $param, token=$token")
        return token
    }
}
