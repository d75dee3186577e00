/*
 * Receives XG push SDK callbacks and forwards two of them, registration results and notification
 * clicks, to BTNotificationManager. Each forwarded result is copied field by field into a Bundle
 * under string keys. The hand-off is then posted to the main looper, so the manager is always
 * invoked on the main thread whatever thread delivered the callback. The unregister, tag,
 * text-message and shown-notification callbacks have empty bodies, so those events stop here.
 */
package com.jalsania.notification.remote.xinge

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.jalsania.notification.core.BTNotificationManager
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

class XGReceiver : XGPushBaseReceiver() {
    /**
     * Bound to the main looper, so every posted block runs on the main thread and never inside the
     * SDK's callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onRegisterResult(context: Context?, errorCode: Int, registerMessage: XGPushRegisterResult?) {
        // A null context or null result drops the event silently, and errorCode is not checked or
        // forwarded.
        if (null == context || null == registerMessage) {
            return
        }
        val bundle = Bundle()
        bundle.putLong("accessId", registerMessage.accessId)
        bundle.putString("account", registerMessage.account)
        bundle.putString("token", registerMessage.token)
        bundle.putString("deviceId", registerMessage.deviceId)
        bundle.putString("otherPushToken", registerMessage.otherPushToken)
        bundle.putString("ticket", registerMessage.ticket)
        bundle.putInt("pushChannel", registerMessage.pushChannel)
        bundle.putShort("ticketType", registerMessage.ticketType)

        // Posting lets this method return before the manager runs, and the lambda captures context
        // and registerMessage until then. The token is passed as its own argument and again inside
        // the bundle under "token".
        handler.post {
            BTNotificationManager.instance.onReceivePushToken(context, registerMessage.token, bundle)
        }
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String?) {
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String?) {
    }

    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
    }

    override fun onNotifactionClickedResult(context: Context?, message: XGPushClickedResult?) {
        if (null == context || null == message) {
            return
        }
        // actionType and msgId are stored as Long but notificationActionType and pushChannel as
        // Int, so readers must use the matching Bundle getter or they get the default value
        // instead.
        val bundle = Bundle()
        bundle.putString("activityName", message.activityName)
        bundle.putString("content", message.content)
        bundle.putString("customContent", message.customContent)
        bundle.putString("title", message.title)
        bundle.putInt("pushChannel", message.pushChannel)
        bundle.putInt("notificationActionType", message.notificationActionType)
        bundle.putLong("actionType", message.actionType)
        bundle.putLong("msgId", message.msgId)

        handler.post {
            BTNotificationManager.instance.onPushNotificationClick(context, bundle)
        }
    }

    override fun onNotifactionShowedResult(context: Context?, notifiShowedResult: XGPushShowedResult?) {

    }
}
