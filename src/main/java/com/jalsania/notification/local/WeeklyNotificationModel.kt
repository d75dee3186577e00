/*
 * Adds a dayOfWeek, an hour and minute (both defaulting to -1) and a weekly flag to
 * NotificationModel.
 */
package com.jalsania.notification.local

class WeeklyNotificationModel @JvmOverloads constructor(
    val dayOfWeek: Int,
    val hour: Int = -1,
    val minute: Int = -1,
    val weekly: Boolean = true,
    notificationConfig: NotificationConfig
) : NotificationModel(notificationConfig)
