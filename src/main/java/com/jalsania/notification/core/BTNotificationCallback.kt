package com.jalsania.notification.core

import android.content.Context
import android.os.Bundle

/**
 * Receives the push events that BTNotificationManager forwards.
 */
interface BTNotificationCallback {

    fun onReceivePushToken(context: Context, token: String, extras: Bundle?)

    fun onPushNotificationClick(context: Context, extras: Bundle)
}
