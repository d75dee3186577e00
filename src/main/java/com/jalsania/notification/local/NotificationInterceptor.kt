package com.jalsania.notification.local

/**
 * Asked before a notification is posted; returning true holds it back.
 */
interface NotificationInterceptor {

    fun onIntercept(notificationModel: NotificationModel): Boolean
}
