/*
 * Stand-in for the Tencent push (Xinge) SDK (not served): a push notification that was shown,
 * as the broadcast carried it.
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {
    private final Intent intent;

    XGPushShowedResult(Intent intent) {
        this.intent = intent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult" + intent.getExtras();
    }
}
