package com.jalsania.notification.local.xinge

import android.content.Context

/**
 * Hands a local notification to the push SDK at the given time.
 */
interface LocalNotificationImpl {

    fun addLocalNotification(context: Context, openActivityClazz: String, config: NotificationConfig, time: XGLocalNotificationTime)
}
