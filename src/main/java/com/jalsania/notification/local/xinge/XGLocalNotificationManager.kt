/*
 * Schedules and clears local notifications through XGPushManager. Each public scheduling function
 * works out a trigger timestamp in milliseconds, and parseTime turns it into the date, hour and
 * minute strings of XGLocalNotificationTime. It then hands them to localNotificationImpl, whose
 * default object builds an XGLocalMessage and registers it. Because localNotificationImpl is a
 * mutable top-level var, every scheduling function uses whatever implementation it holds at call
 * time.
 */
package com.jalsania.notification.local.xinge

import android.app.AlarmManager
import android.content.Context
import android.util.Log
import com.tencent.android.tpush.XGLocalMessage
import com.tencent.android.tpush.XGPushManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// XG实现类
var localNotificationImpl: LocalNotificationImpl = object : LocalNotificationImpl {
    // Copies the notification id, the three time strings, the title, the text and the target
    // activity class name into a new message.
    private fun makeXGMessage(
        openActivityClazz: String, config: NotificationConfig,
        time: XGLocalNotificationTime
    ): XGLocalMessage {
        val message = XGLocalMessage()

        message.setType(1) // 通知类型
        message.setAction_type(1)//执行动作

        message.setNotificationId(config.notificationId)
        message.setDate(time.date)
        message.setHour(time.hour)
        message.setMin(time.minute)

        message.setTitle(config.contentTitle)// 标题
        message.setContent(config.contentText)// 内容
        // A null or empty sound name leaves the message's ring setting untouched.
        if (config.sound != null && config.sound.isNotEmpty()) {
            message.setRing_raw(config.sound)//声音
        }

        message.setActivity(openActivityClazz)
        return message
    }

    override fun addLocalNotification(
        context: Context, openActivityClazz: String,
        config: NotificationConfig, time: XGLocalNotificationTime
    ) {
        val message = makeXGMessage(openActivityClazz, config, time)
        // The application context is passed rather than the caller's context, so the registration
        // does not hold on to an Activity.
        XGPushManager.addLocalNotification(context.applicationContext, message)
    }

}

/**
 * 清除通知栏显示
 */
fun clearNotificationBar(context: Context) {
    XGPushManager.cancelAllNotifaction(context)
}

/**
 * 清除所有本地消息
 */
fun clearNotifications(context: Context) {
    XGPushManager.clearLocalNotifications(context)
}

/**
 * 设置某个时间点推送
 * @param context 上下文
 * @param openActivityClazz 需要打开的activity
 * @param hour 定点推送的钟点
 * @param minute 定点推送的分钟
 * @param config 通知属性配置
 */
fun notifyAtTime(
    context: Context,
    openActivityClazz: String,
    hour: Int,
    minute: Int,
    config: NotificationConfig
) {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    // The calendar keeps today's date and the current time zone and changes only the time of day,
    // so the result may already be past.
    var triggerTime = calendar.timeInMillis
    // Example: at 15:00 a request for 9:30 gives today 9:30, which is earlier than now, so one day
    // is added and the notification fires tomorrow at 9:30. A time equal to now is not moved.
    if (calendar.timeInMillis < System.currentTimeMillis()) {//已设置为今天，但是时间已经过了，就改成明天
        triggerTime += AlarmManager.INTERVAL_DAY
        Log.d(
            "push",
            "notifyAtTime tomorrow, triggerTime is ${SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault()
            ).format(Date(triggerTime))}"
        )
    }
    localNotificationImpl.addLocalNotification(
        context,
        openActivityClazz,
        config,
        parseTime(triggerTime)
    )
}

/**
 * 设置一个时间间隔推送
 * @param context 上下文
 * @param openActivityClazz 需要打开的activity
 * @param interval 多少毫秒后发起本地推送
 * @param config 通知属性配置
 */
fun notifyInterval(
    context: Context,
    openActivityClazz: String,
    interval: Long,
    config: NotificationConfig
) {
    // Seconds are lost in parseTime. Example: 10:00:50 plus 30000 ms is 10:01:20, which is
    // scheduled as minute "01".
    val actualTime = System.currentTimeMillis() + interval
    localNotificationImpl.addLocalNotification(
        context,
        openActivityClazz,
        config,
        parseTime(actualTime)
    )
}

/**
 * 设置每周推送 周日是1
 * @param context 上下文
 * @param openActivityClazz 需要打开的activity
 * @param dayOfWeek 每周需要推送的星期 例如：每周六需要推送则输入7
 * @param hour 定点推送的钟点
 * @param minute 定点推送的分钟
 * @param config 通知属性配置
 */
fun notifyWeekly(
    context: Context,
    openActivityClazz: String,
    dayOfWeek: Int,
    hour: Int,
    minute: Int,
    config: NotificationConfig
) {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    calendar.set(Calendar.MINUTE, minute)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    // DAY_OF_WEEK moves the date within the current calendar week, so the chosen day can fall
    // before today.
    calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek)
    var triggerTime = calendar.timeInMillis
    // If the moved date and time are past, exactly seven days are added, giving the same weekday
    // next week.
    if (calendar.timeInMillis < System.currentTimeMillis()) {//已设置为本周，但是时间已经过了，就改成下周
        Log.d("push", "notifyWeekly next week")
        triggerTime += AlarmManager.INTERVAL_DAY * 7
    }
    localNotificationImpl.addLocalNotification(
        context,
        openActivityClazz,
        config,
        parseTime(triggerTime)
    )
}

/**
 * 将时间戳换成信鸽要求的[XGLocalNotificationTime]格式
 */
private fun parseTime(time: Long): XGLocalNotificationTime {
    val dateTime = Date(time)
    // The fields are zero-padded. For example, 9:05 gives hour "09" and minute "05", and the date
    // part is the eight-digit year, month and day.
    val dateTimeStr = SimpleDateFormat("yyyyMMdd-HH-mm", Locale.getDefault()).format(dateTime)
    val parts = dateTimeStr.split("-")
    return XGLocalNotificationTime(parts[0], parts[1], parts[2])
}
