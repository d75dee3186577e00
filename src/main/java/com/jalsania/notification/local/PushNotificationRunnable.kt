/*
 * Wraps one push as a Runnable whose run() hands the stored service and model to the manager's
 * pushNotification.
 */
package com.jalsania.notification.local

internal class PushNotificationRunnable(private val model: NotificationModel, private val service: ScheduleService, private val manager: BTLocalNotificationManager, private val id: Int?) : Runnable {
    override fun run() {
        manager.pushNotification(service, model)
    }

}
