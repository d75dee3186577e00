/*
 * Holds the creation time and the interval in milliseconds for an interval notification;
 * notifyInterval fires the alarm at createTime plus interval.
 */
package com.jalsania.notification.local

class IntervalNotificationModel @JvmOverloads constructor(val createTime: Long,
                                                          val interval: Long = 0,
                                                          val repeat: Boolean,
                                                          notificationConfig: NotificationConfig) : NotificationModel(notificationConfig)
