/*
 * Turns JSON parameter strings into local notification schedules. Each scheduling method parses
 * its string with NativeManager.convertToJsonMap and builds a NotificationConfig from
 * notificationId, contentTitle and contentText. It then hands that config, together with the
 * current activity's canonical class name, to the xinge notifyAtTime, notifyInterval or
 * notifyWeekly functions. Context and activity come from NativeManager rather than from the
 * caller. The exception is notifyIntervalBatch, which accepts an optional activity and schedules
 * on a background thread kept in batchThread, so that a new batch interrupts the previous one.
 */
package com.jalsania.wrap

import android.app.Activity
import android.content.Context
import com.jalsania.bridge.NativeManager
import com.jalsania.notification.local.xinge.NotificationConfig
import com.jalsania.notification.local.xinge.NotificationUtil
import com.jalsania.notification.local.xinge.clearNotificationBar
import com.jalsania.notification.local.xinge.clearNotifications
import com.jalsania.notification.local.xinge.notifyAtTime
import com.jalsania.notification.local.xinge.notifyInterval
import com.jalsania.notification.local.xinge.notifyWeekly
import com.jalsania.notification.remote.xinge.XGHelper
import org.json.JSONArray
import org.json.JSONObject

object NotificationLocalXingeWrap {
    private const val TAG = "XingeLocalWrap"

    @JvmStatic
    fun init(context: Context, debug: Boolean) {
        XGHelper.initXinge(context, debug)
    }

    @JvmStatic
    fun clearNotifications(param: String) {
        clearNotifications(NativeManager.getContext())
    }

    @JvmStatic
    fun clearNotificationBar(param: String) {
        clearNotificationBar(NativeManager.getContext())
    }

    @JvmStatic
    fun isNotificationEnabled(param: String): Boolean {
        return NotificationUtil.isNotificationEnabled(NativeManager.getContext())
    }

    @JvmStatic
    fun goToNotificationSetting(param: String) {
        NotificationUtil.goToNotificationSetting(NativeManager.getActivity())
    }

    @JvmStatic
    fun notifyAtTime(param: String) {
        val context = NativeManager.getContext()
        val jsonMap = NativeManager.convertToJsonMap(param)

        val hour = jsonMap["hour"] as Int
        val minute = jsonMap["minute"] as Int
        val notifyConfig = getNotifyConfig(jsonMap)
        // hour and minute must arrive as Int values, because a missing or differently typed value
        // makes the cast throw before anything is scheduled. The !! throws if the activity class
        // has no canonical name.
        notifyAtTime(context, NativeManager.getActivity().javaClass.canonicalName!!, hour, minute, notifyConfig)
    }

    @JvmStatic
    fun notifyInterval(param: String) {
        val context = NativeManager.getContext()
        val jsonMap = NativeManager.convertToJsonMap(param)
        val intervalStr = jsonMap["intervalStr"]
        // intervalStr takes priority over interval so that values beyond Int range can be sent as
        // text. For example, "3000000000" parses to 3000000000L, which an Int field could not
        // carry.
        val interval = if (intervalStr is String) {
            // 传过来了超过 MAX_INT 的参数
            intervalStr.toLong()
        } else {
            jsonMap["interval"] as Int
        }
        val notifyConfig = getNotifyConfig(jsonMap)

        notifyInterval(context, NativeManager.getActivity().javaClass.canonicalName!!, interval.toLong(), notifyConfig)
    }

    private var batchThread: Thread? = null

    @JvmStatic
    @JvmOverloads
    fun notifyIntervalBatch(param: String, activity: Activity = NativeManager.getActivity()) {
        val jsonMap = NativeManager.convertToJsonMap(param)
        val models = jsonMap["models"] as? JSONArray

        models?.also {
            // Interrupting the previous worker before replacing it means only the latest batch
            // keeps scheduling. The old thread sees the flag when it reaches its next entry.
            batchThread?.interrupt()
            batchThread = Thread {
                repeat(models.length()) { i ->
                    if (Thread.currentThread().isInterrupted) {
                        return@repeat
                    }
                    val jsonObj = models[i] as JSONObject
                    notifyIntervalByJsonObject(jsonObj, activity)
                }
            }
            batchThread?.start()
        }
    }

    private fun notifyIntervalByJsonObject(jsonMap: JSONObject, activity: Activity) {
        // Unlike getNotifyConfig, this path falls back to defaults for missing fields. No interval
        // gives 0L, no id gives 0, and missing texts give empty strings.
        val interval = when {
            jsonMap.has("intervalStr") -> {
                // 传过来了超过 MAX_INT 的参数
                jsonMap.getString("intervalStr").toLong()
            }
            jsonMap.has("interval") -> {
                jsonMap.getInt("interval").toLong()
            }
            else -> 0L
        }
        val notifyConfig = NotificationConfig(
            if (jsonMap.has("notificationId")) jsonMap.getInt("notificationId") else 0,
            if (jsonMap.has("contentTitle")) jsonMap.getString("contentTitle") else "",
            if (jsonMap.has("contentText")) jsonMap.getString("contentText") else "",
        )

        notifyInterval(activity, activity.javaClass.canonicalName!!, interval, notifyConfig)
    }

    @JvmStatic
    fun notifyWeekly(param: String) {
        val context = NativeManager.getContext()
        val jsonMap = NativeManager.convertToJsonMap(param)

        val dayOfWeek = jsonMap["dayOfWeek"] as Int
        val hour = jsonMap["hour"] as Int
        val minute = jsonMap["minute"] as Int
        val notifyConfig = getNotifyConfig(jsonMap)

        notifyWeekly(context, NativeManager.getActivity().javaClass.canonicalName!!, dayOfWeek, hour, minute, notifyConfig)
    }

    @JvmStatic
    fun setUserId(param: String) {
    }

    @JvmStatic
    fun setNotificationOpen(param: String) {
    }

    @JvmStatic
    fun initNotificationInfo(param: String) {
    }

    @JvmStatic
    fun removeNotification(param: String) {
    }

    @JvmStatic
    fun startSchedule(checkInterval: Long) {}

    private fun getNotifyConfig(jsonMap: Map<String, Any>): NotificationConfig {
        // All three fields are mandatory. A missing key yields null and the cast throws, so
        // callers of notifyAtTime, notifyInterval and notifyWeekly must send notificationId,
        // contentTitle and contentText.
        val notificationId = jsonMap["notificationId"] as Int
        val contentTitle = jsonMap["contentTitle"] as String
        val contentText = jsonMap["contentText"] as String
        return NotificationConfig(
            notificationId,
            contentTitle,
            contentText,
        )
    }
}
