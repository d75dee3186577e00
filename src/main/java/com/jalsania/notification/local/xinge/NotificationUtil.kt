package com.jalsania.notification.local.xinge

/**
 * The system notification setting helpers are the same for local and Xinge notifications.
 */
typealias NotificationUtil = com.jalsania.notification.local.NotificationUtil
