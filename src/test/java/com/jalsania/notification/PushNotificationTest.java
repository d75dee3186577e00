/*
 * A Robolectric test that drives NotificationPushWrap through one flow: it starts the app, fetches
 * a token, binds an account, sets and removes tags, then sends a click feedback broadcast. Each
 * step is checked only through messages logged under the NotificationPushWrap and XGPushManager
 * tags, read back with logged. The order matters, since the app must be running before the token
 * is asked for, and each tag check expects the tag set left by the step before it.
 */
package com.jalsania.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalsania.launcher.AppRunner;
import com.jalsania.wrap.NotificationPushWrap;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Returns true if any message under the tag begins with the text; a prefix match lets a check
     * ignore whatever the message adds after it.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tokenAccountTagsAndClick() throws Exception {
        AppRunner.startApp();
        String token = NotificationPushWrap.getToken("");
        assertFalse(token.isEmpty());
        // The test idles until the token's log line appears instead of checking once, so a token
        // reported after getToken returns still counts.
        assertTrue(AppRunner.idleUntil(() -> logged("NotificationPushWrap", "onReceivePushToken: token: " + token)));

        NotificationPushWrap.setAccount("{\"alias\":\"hero\",\"account\":\"1001\"}");
        assertTrue(logged("XGPushManager", "bindAccount hero"));
        NotificationPushWrap.setAlias("{\"alias\":\"\",\"account\":\"1001\"}");
        // With an empty alias the account value is what gets bound, so 1001 is expected here where
        // the line above bound hero.
        assertTrue(logged("XGPushManager", "bindAccount 1001"));

        NotificationPushWrap.setTags("{\"tags\":\"vip,cn,vip\",\"operateName\":\"op\"}");
        // The tag list holds a duplicate, and the expected log shows the tags de-duplicated and
        // sorted: vip,cn,vip gives [cn, vip].
        assertTrue(logged("XGPushManager", "setTags op [cn, vip] tags now [cn, vip]"));
        NotificationPushWrap.setTag("{\"tag\":\"\"}");
        NotificationPushWrap.setTag("{\"tag\":\"lv10\"}");
        // This log shows only lv10 added to [cn, vip], so the empty tag set just before is
        // expected to change nothing.
        assertTrue(logged("XGPushManager", "setTag [lv10] tags now [cn, lv10, vip]"));
        NotificationPushWrap.removeTags("{\"tags\":\"cn,vip\"}");
        NotificationPushWrap.removeTag("{\"tag\":\"lv10\"}");
        // cn and vip are removed as a list and lv10 singly, which leaves the tag set empty.
        assertTrue(logged("XGPushManager", "deleteTag [lv10] tags now []"));

        // The push server reports that the user clicked a push notification.
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                .putExtra("feedbackType", 5).putExtra("title", "Event").putExtra("msgId", 9L));
        AppRunner.idle();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        // Only the component is compared, so the relaunch must target the app's launcher activity
        // whatever flags or extras it carries.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), relaunch.getComponent());
    }
}
