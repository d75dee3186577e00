package com.jalsania.notification.local

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

/**
 * The alarms' target: posts the stored notification named by the "id" and "type" extras unless
 * the current user switched it off, then schedules a daily, weekly or repeating one for its next
 * time. A one-off's alarm is spent, but it stays listed, so clearNotificationBar can cancel it,
 * until removeNotification or clearNotifications drops it.
 */
class ScheduleService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val id = intent?.getIntExtra("id", -1) ?: -1
        val type = intent?.getIntExtra("type", -1) ?: -1
        val manager = BTLocalNotificationManager.instance
        // An alarm may start a fresh process, where the game has not run init() yet.
        manager.init(this)
        val modelManager = manager.modelManager
        val model = modelManager.getNotificationModel(type, id)
        if (model == null) {
            Log.d("push", "no notification with id $id type $type")
        } else {
            if (modelManager.isNotificationOpen(id)) {
                PushNotificationRunnable(model, this, manager, id).run()
            } else {
                Log.d("push", "notification with id $id is closed")
            }
            when {
                model is DailyNotificationModel && model.daily ->
                    manager.notifyAtTime(this, model.hour, model.minute, model.notificationConfig, true)
                model is WeeklyNotificationModel && model.weekly ->
                    manager.notifyWeekly(this, model.dayOfWeek, model.hour, model.minute, model.notificationConfig, true)
                model is IntervalNotificationModel && model.repeat ->
                    manager.notifyInterval(this, model.interval, model.notificationConfig, true)
            }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
