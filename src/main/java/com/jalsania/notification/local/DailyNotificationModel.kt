/*
 * Holds the hour and minute of a daily-type notification together with its config; hour and minute
 * default to -1 and daily to true.
 */
package com.jalsania.notification.local

class DailyNotificationModel @JvmOverloads constructor(val hour: Int = -1,
                                                       val minute: Int = -1,
                                                       val daily: Boolean = true,
                                                       notificationConfig: NotificationConfig) : NotificationModel(notificationConfig)
