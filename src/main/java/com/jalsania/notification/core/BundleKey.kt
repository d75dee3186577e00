/*
 * Bundle key names for notification and message ids, read-only outside this class.
 */
package com.jalsania.notification.core

class BundleKey {
    companion object {
        @JvmStatic
        var NOTIFY_ID = "notifyId"
            private set

        @JvmStatic
        var MESSAGE_ID = "messageId"
            private set
    }
}
