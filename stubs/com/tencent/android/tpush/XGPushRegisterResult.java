/*
 * Stand-in for the Tencent push (Xinge) SDK (not served): a registration result, read from the
 * stand-in's register broadcast.
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {
    private final Intent intent;

    XGPushRegisterResult(Intent intent) {
        this.intent = intent;
    }

    public long getAccessId() {
        return intent.getLongExtra("accessId", 0);
    }

    public String getAccount() {
        return intent.getStringExtra("account");
    }

    public String getToken() {
        return intent.getStringExtra("token");
    }

    public String getDeviceId() {
        return intent.getStringExtra("deviceId");
    }

    public String getOtherPushToken() {
        return intent.getStringExtra("otherPushToken");
    }

    public String getTicket() {
        return intent.getStringExtra("ticket");
    }

    public int getPushChannel() {
        return intent.getIntExtra("pushChannel", 0);
    }

    public short getTicketType() {
        return intent.getShortExtra("ticketType", (short) 0);
    }
}
