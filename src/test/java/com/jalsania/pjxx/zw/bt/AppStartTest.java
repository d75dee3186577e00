/*
 * A Robolectric test that starts the app from its launcher intent, expects MainActivity, then
 * idles until AppRunner holds a key_sdk_init message and checks that its statusCode is 0.
 */
package com.jalsania.pjxx.zw.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalsania.launcher.AppRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentReachesMainActivityAndInitReachesTheGame() throws Exception {
        Activity activity = AppRunner.startApp();
        assertTrue(activity instanceof MainActivity);

        assertTrue(AppRunner.idleUntil(() -> AppRunner.lastMessage("key_sdk_init") != null));
        JSONObject init = AppRunner.lastMessage("key_sdk_init");
        assertNotNull(init);
        assertEquals(0, init.getInt("statusCode"));
    }
}
