/*
 * Stand-in for the Tencent push (Xinge) SDK (not served): the result of a click on a push
 * notification, read from the click broadcast.
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    private final Intent intent;

    XGPushClickedResult(Intent intent) {
        this.intent = intent;
    }

    public String getActivityName() {
        return intent.getStringExtra("activityName");
    }

    public String getContent() {
        return intent.getStringExtra("content");
    }

    public String getCustomContent() {
        return intent.getStringExtra("customContent");
    }

    public String getTitle() {
        return intent.getStringExtra("title");
    }

    public int getPushChannel() {
        return intent.getIntExtra("pushChannel", 0);
    }

    public int getNotificationActionType() {
        return intent.getIntExtra("notificationActionType", 0);
    }

    public long getActionType() {
        return intent.getLongExtra("actionType", 0);
    }

    public long getMsgId() {
        return intent.getLongExtra("msgId", 0);
    }
}
