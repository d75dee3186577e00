/*
 * Stand-in for the Tencent push (Xinge) SDK (not served): a pass-through (text) message, as the
 * broadcast carried it.
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushTextMessage {
    private final Intent intent;

    XGPushTextMessage(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage" + intent.getExtras();
    }
}
