/*
 * Forwards push-token and notification-click events to one optional callback on a shared instance;
 * with no callback set, both methods do nothing and return null.
 */
package com.jalsania.notification.core

import android.content.Context
import android.os.Bundle

class BTNotificationManager {

    var callback: BTNotificationCallback? = null

    companion object {

        @JvmStatic
        val instance: BTNotificationManager = BTNotificationManager()
    }

    fun onReceivePushToken(context: Context, token: String, extras: Bundle?): Unit? {
        return callback?.onReceivePushToken(context, token, extras)
    }

    fun onPushNotificationClick(context: Context, extras: Bundle): Unit? {
        return callback?.onPushNotificationClick(context, extras)
    }

}
