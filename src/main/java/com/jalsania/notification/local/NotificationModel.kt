package com.jalsania.notification.local

/**
 * Base of the scheduled models; each one carries the config of the notification it posts.
 */
open class NotificationModel(val notificationConfig: NotificationConfig)
