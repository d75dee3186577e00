package com.jalsania.notification.local

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.jalsania.notification.local.BTLocalNotificationManager.Companion.TYPE_DAILY
import com.jalsania.notification.local.BTLocalNotificationManager.Companion.TYPE_INTERVAL
import com.jalsania.notification.local.BTLocalNotificationManager.Companion.TYPE_WEEKLY

/**
 * Keeps the scheduled models by id for each TYPE_* and the users' open/closed switches in
 * SharedPreferences, so the alarm's ScheduleService finds them in a fresh process.
 */
class NotificationModelManager(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("bt_local_notification", Context.MODE_PRIVATE)

    private val gson = Gson()

    private fun modelClass(type: Int): Class<out NotificationModel> = when (type) {
        TYPE_DAILY -> DailyNotificationModel::class.java
        TYPE_INTERVAL -> IntervalNotificationModel::class.java
        else -> WeeklyNotificationModel::class.java
    }

    /**
     * The ids stored for the type, or null when it has none.
     */
    fun getNotificationIds(type: Int): List<Int>? {
        return preferences.get<String>("ids_$type")?.split(",")?.map { it.toInt() }
    }

    fun getNotificationModel(type: Int, notificationId: Int): NotificationModel? {
        return preferences.get<String>("model_${type}_$notificationId")?.let { gson.fromJson(it, modelClass(type)) }
    }

    private fun putNotificationModel(type: Int, notificationId: Int, model: NotificationModel) {
        preferences.set("model_${type}_$notificationId", gson.toJson(model))
        val ids = getNotificationIds(type).orEmpty()
        if (notificationId !in ids) {
            preferences.set("ids_$type", (ids + notificationId).joinToString(","))
        }
    }

    fun putDailyNotificationModel(notificationId: Int, model: DailyNotificationModel) = putNotificationModel(TYPE_DAILY, notificationId, model)

    fun putIntervalNotificationModel(notificationId: Int, model: IntervalNotificationModel) = putNotificationModel(TYPE_INTERVAL, notificationId, model)

    fun putWeeklyNotificationModel(notificationId: Int, model: WeeklyNotificationModel) = putNotificationModel(TYPE_WEEKLY, notificationId, model)

    /**
     * Drops the model and cancels the id's alarm (one alarm per id, whatever its type).
     */
    internal fun removeNotificationModel(context: Context, type: Int, notificationId: Int) {
        preferences.set("model_${type}_$notificationId", null)
        val ids = getNotificationIds(type).orEmpty() - notificationId
        preferences.set("ids_$type", if (ids.isEmpty()) null else ids.joinToString(","))
        val intent = Intent(context, ScheduleService::class.java)
        val pendingIntent = PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_NO_CREATE) ?: return
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
        pendingIntent.cancel()
    }

    fun removeDailyNotificationModel(context: Context, notificationId: Int) = removeNotificationModel(context, TYPE_DAILY, notificationId)

    fun removeIntervalNotificationModel(context: Context, notificationId: Int) = removeNotificationModel(context, TYPE_INTERVAL, notificationId)

    fun removeWeeklyNotificationModel(context: Context, notificationId: Int) = removeNotificationModel(context, TYPE_WEEKLY, notificationId)

    fun clearNotifications(context: Context) {
        for (type in arrayOf(TYPE_DAILY, TYPE_INTERVAL, TYPE_WEEKLY)) {
            getNotificationIds(type)?.forEach { removeNotificationModel(context, type, it) }
        }
    }

    /**
     * The switches below are kept per user; before any setUserId they belong to the user "".
     */
    fun setUserId(context: Context, userId: String) {
        preferences.set("userId", userId)
    }

    private fun switchKey(notificationId: Any) = "open_${preferences.get<String>("userId") ?: ""}_$notificationId"

    /**
     * Records the type's ids for the current user; an id without a switch yet starts open.
     */
    fun initNotificationInfo(notificationType: Int, notifyIds: String) {
        Log.d("push", "initNotificationInfo type: $notificationType ids: $notifyIds")
        notifyIds.split(",").mapNotNull { it.trim().toIntOrNull() }.forEach {
            if (!preferences.contains(switchKey(it))) {
                preferences.set(switchKey(it), true)
            }
        }
    }

    fun setNotificationOpen(notificationId: Int, isOpen: Boolean) {
        preferences.set(switchKey(notificationId), isOpen)
    }

    /**
     * An id the current user never switched is open.
     */
    fun isNotificationOpen(notificationId: Int): Boolean {
        return preferences.get(switchKey(notificationId), true) ?: true
    }
}
