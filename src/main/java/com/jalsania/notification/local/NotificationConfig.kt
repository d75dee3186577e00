/*
 * Holds one notification's settings; only smallIcon is required, and @JvmOverloads lets Java
 * callers omit trailing defaults.
 */
package com.jalsania.notification.local

data class NotificationConfig @JvmOverloads constructor(
    val smallIcon: Int,
    val notificationId: Int = 0,
    val contentTitle: String? = null,
    val contentText: String? = null,
    val sound: String? = null,
    val autoCancel: Boolean = true,
    val number: Int = 0
)
