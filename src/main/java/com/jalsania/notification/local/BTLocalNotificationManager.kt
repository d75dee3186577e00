/*
 * Schedules local notifications as alarms and posts them when asked. init must run first: it
 * creates the lateinit model manager and, on Android O and later, a default channel. The model
 * manager stores each daily, interval or weekly model under its notification id. notifyAtTime,
 * notifyInterval and notifyWeekly each store a model, compute the next trigger time and pass it to
 * setAlarm, which points an alarm at ScheduleService with the id and type as extras.
 * pushNotification asks the registered interceptors first, then builds and shows a notification
 * that opens the app's launcher activity.
 */
package com.jalsania.notification.local

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.functions.Function0

class BTLocalNotificationManager private constructor() {


    companion object {

        /**
         * Type codes sent as the alarm's "type" extra and used to look up stored ids by kind.
         */
        const val TYPE_DAILY = 1
        const val TYPE_INTERVAL = 2
        const val TYPE_WEEKLY = 3

        @JvmStatic
        val instance: BTLocalNotificationManager = BTLocalNotificationManager()

    }


    /**
     * Set only by init; any method that reaches it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var modelManager: NotificationModelManager

    /**
     * Asked in registration order by pushNotification.
     */
    private val interceptors = ArrayList<NotificationInterceptor>()

    /**
     * Guards init so the model manager and channel are made once; it is read and set while holding
     * the lock on instance.
     */
    var init = false

    // Creates the default notification channel through reflection
    private fun initChannelsForAndroidO(context: Context) {
        // Notification channels exist only from API 26 (O); earlier versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            val notificationChannelClass: Class<*> = Class.forName("android.app.NotificationChannel")
            val constructors = notificationChannelClass.declaredConstructors
            for (constructor in constructors) {
                // Picks the constructor taking id, name and importance; "defaultChannel" must
                // match the channel id pushNotification gives the builder.
                if (constructor.parameterCount == 3) {
                    val notificationChannel = constructor.newInstance("defaultChannel", "Channel name", NotificationManager.IMPORTANCE_DEFAULT)
                    val setDescriptionMethod = notificationChannelClass.getDeclaredMethod("setDescription", String::class.java)
                    setDescriptionMethod.isAccessible = true
                    setDescriptionMethod.invoke(notificationChannel, "Channel description")
                    val createChannelMethod = NotificationManager::class.java.getDeclaredMethod("createNotificationChannel", notificationChannelClass)
                    createChannelMethod.isAccessible = true
                    createChannelMethod.invoke(notificationManager, notificationChannel)
                }
            }
        } catch (e: Exception) {
            // A reflection failure is only printed, so init still completes, just without a
            // channel.
            e.printStackTrace()
        }
    }

    private fun setAlarm(context: Context, notificationModel: NotificationModel, triggerTime: Long, type: Int) {
        val pushServiceIntent = Intent(context, ScheduleService::class.java)
        val notifyId = notificationModel.notificationConfig.notificationId
        pushServiceIntent.putExtra("id", notifyId)
        pushServiceIntent.putExtra("type", type)
        // The notification id is also the PendingIntent request code, so scheduling the same id
        // again with FLAG_UPDATE_CURRENT reuses that PendingIntent, and the new alarm replaces the
        // earlier one for that id.
        val pendingIntent = PendingIntent.getService(context, notifyId, pushServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // From M, setExactAndAllowWhileIdle also fires during Doze; from KitKat, plain set is
        // inexact, so setExact is used; before KitKat, set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent)
        }
    }

    /**
     * Cancels shown notifications for every stored id of the three types; a null id list skips
     * that type. Stored models and alarms are left untouched.
     */
    fun clearNotificationBar(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        modelManager.getNotificationIds(TYPE_INTERVAL)?.forEach { manager.cancel(it) }
        modelManager.getNotificationIds(TYPE_DAILY)?.forEach { manager.cancel(it) }
        modelManager.getNotificationIds(TYPE_WEEKLY)?.forEach { manager.cancel(it) }
    }

    fun clearNotifications(context: Context) {
        modelManager.clearNotifications(context)
    }


    fun initNotificationInfo(notificationType: Int, notifyIds: String) {
        modelManager.initNotificationInfo(notificationType, notifyIds)
    }

    /**
     * Only the first call builds the model manager and channel; later calls return without
     * changing anything.
     */
    fun init(context: Context) {
        synchronized(instance) {
            if(init) return@synchronized
            modelManager = NotificationModelManager(context)
            initChannelsForAndroidO(context)
            init = true
        }
    }

    @JvmOverloads
    fun notifyAtTime(context: Context, hour: Int, minute: Int, config: NotificationConfig, daily: Boolean = true) {
        val notificationModel = DailyNotificationModel(hour, minute, daily, config)
        // The model is stored before the alarm is set, keyed by config.notificationId.
        modelManager.putDailyNotificationModel(config.notificationId, notificationModel)
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        var triggerTime = calendar.timeInMillis
        // Example: a call at 10:30 for 9:00 gives today 09:00, which has passed, so 24 hours are
        // added and the alarm is for tomorrow 09:00.
        if (triggerTime < System.currentTimeMillis()) {
            triggerTime += 24 * 3600 * 1000
            Log.d("push", "notifyAtTime, tomorrow")
        }
        Log.d("push", "notifyAtTime, triggerTime is " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(triggerTime)) + " id: " + config.notificationId)
        // setAlarm sets one single-shot alarm; the daily flag is only recorded in the model.
        setAlarm(context, notificationModel, triggerTime, TYPE_DAILY)
    }

    @JvmOverloads
    fun notifyInterval(context: Context, interval: Long, config: NotificationConfig, repeat: Boolean = false) {
        // createTime is now, so the first alarm fires interval milliseconds after this call; for
        // example, interval 60000 fires one minute later.
        val notificationModel = IntervalNotificationModel(System.currentTimeMillis(), interval, repeat, config)
        modelManager.putIntervalNotificationModel(config.notificationId, notificationModel)
        val triggerTime = notificationModel.createTime + notificationModel.interval
        setAlarm(context, notificationModel, triggerTime, TYPE_INTERVAL)
    }

    @JvmOverloads
    fun notifyWeekly(context: Context, dayOfWeek: Int, hour: Int, minute: Int, config: NotificationConfig, weekly: Boolean = true) {
        val notificationModel = WeeklyNotificationModel(dayOfWeek, hour, minute, weekly, config)
        modelManager.putWeeklyNotificationModel(config.notificationId, notificationModel)
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // DAY_OF_WEEK uses Calendar numbering (SUNDAY = 1 to SATURDAY = 7) and moves the date
        // within the current week, keeping the time set above.
        calendar[Calendar.DAY_OF_WEEK] = notificationModel.dayOfWeek
        var triggerTime = calendar.timeInMillis
        // If that moment this week has passed, one week is added; for example, a Monday target set
        // on a Wednesday fires next Monday. The L suffix keeps the product a Long.
        if (calendar.timeInMillis < System.currentTimeMillis()) {
            triggerTime += 7 * 24 * 3600 * 1000L
            Log.d("push", "notifyWeekly next week")
        }
        Log.d("push", "notifyWeekly, triggerTime is " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(triggerTime)) + " id: " + config.notificationId)
        setAlarm(context, notificationModel, triggerTime, TYPE_WEEKLY)
    }

    fun pushNotification(context: Context, model: NotificationModel) {
        val notificationConfig = model.notificationConfig
        val thread = Thread.currentThread().name
        // The first interceptor that returns true stops the post; later interceptors are not
        // asked.
        for (interceptor in interceptors) {
            if (interceptor.onIntercept(model)) {
                Log.d("push", "notification with id " + notificationConfig.notificationId + " interceptor return true no push notification thread: " + thread)
                return
            }
        }
        Log.d("push", "push notification with id " + notificationConfig.notificationId + " thread: " + thread + " packageName: " + context.packageName)
        val packageManager = context.packageManager
        val launcherIntent = packageManager.getLaunchIntentForPackage(context.packageName)
        // If the package has no launcher activity, the launch intent is null and !! throws
        // NullPointerException.
        launcherIntent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Request code 0 is shared by every notification, so all of them use one PendingIntent,
        // updated to this intent by FLAG_UPDATE_CURRENT.
        val pendingIntent = PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder: NotificationCompat.Builder
        // From O, the builder needs the channel id created in initChannelsForAndroidO.
        builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, "defaultChannel")
        } else {
            NotificationCompat.Builder(context)
        }
        val notification = builder
                .setContentTitle(notificationConfig.contentTitle)
                .setContentText(notificationConfig.contentText)
                .setSmallIcon(notificationConfig.smallIcon)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                // A configured sound replaces the default one, so DEFAULT_SOUND is left out then.
                .setDefaults(if (notificationConfig.sound != null) Notification.DEFAULT_ALL and Notification.DEFAULT_SOUND.inv() else Notification.DEFAULT_ALL)
                .setAutoCancel(notificationConfig.autoCancel)
                .setSound(if (notificationConfig.sound != null) Uri.parse(notificationConfig.sound) else null)
                .setNumber(notificationConfig.number)
                .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelling first removes any shown notification with this id before notify posts the new
        // one.
        manager.cancel(notificationConfig.notificationId)
        manager.notify(notificationConfig.notificationId, notification)
    }

    fun registerInterceptor(interceptor: NotificationInterceptor) {
        interceptors.add(interceptor)
    }

    /**
     * Wraps a no-argument lambda; the model is ignored, so the lambda's answer applies the same
     * way to every notification.
     */
    fun registerInterceptor(interceptor: Function0<Boolean>) {
        registerInterceptor(object : NotificationInterceptor {
            override fun onIntercept(notificationModel: NotificationModel): Boolean {
                return interceptor()
            }
        })
    }

    /**
     * Tries all three model stores, so one call removes the id whichever type it was scheduled as.
     */
    fun removeNotification(context: Context, notificationId: Int) {
        modelManager.removeDailyNotificationModel(context, notificationId)
        modelManager.removeIntervalNotificationModel(context, notificationId)
        modelManager.removeWeeklyNotificationModel(context, notificationId)
    }

    fun setNotificationOpen(notificationId: Int, isOpen: Boolean) {
        modelManager.setNotificationOpen(notificationId, isOpen)
    }

    fun setUserId(context: Context, userId: String) {
        modelManager.setUserId(context, userId)
    }
}
