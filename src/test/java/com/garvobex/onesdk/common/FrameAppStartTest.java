/*
 * Checks under Robolectric that starting the application runs the frame's set-up in the main
 * process. The application must be a BtsdkApplication that ContextUtil2 holds as its context. The
 * crash, tracking and share set-ups are detected from their log lines through the logged helper,
 * and the default uncaught-exception handler is checked directly. The test then builds the dex
 * loader page, which writes its load-finished flag at once and finishes only after the main looper
 * is advanced.
 */
package com.garvobex.onesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garvobex.crash.library.util.BtCrashHandler;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.frame.activity.BtLoadDexActivity;
import com.garvobex.onesdk.manager.BtsdkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FrameAppStartTest {

    /**
     * Scans every captured log line under the tag and matches by substring, so the text may appear
     * anywhere in any message; a tag with no lines gives false.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Job 1: the app's start runs the frame's set-up in the main process. */
    @Test
    public void appStartSetsUpFrameComponents() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BtsdkApplication);
        assertEquals(app, ContextUtil2.getInstance().getApplicationContext());
        assertTrue("bugly called", logged("CrashReport", "BUGLY_APPID"));
        assertTrue("tracking set up with the meta-data url",
                logged("SensorsDataAPI", "serverUrl=http://127.0.0.1:18080/pushData/mobile/1001"));
        assertTrue("share sdk initialised by reflection", logged("MobSDK", "init"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof BtCrashHandler);

        // From API 22 the dex loader page only records the flag and finishes (never destroy it:
        // its onDestroy ends the process).
        BtLoadDexActivity loader = Robolectric.buildActivity(BtLoadDexActivity.class).setup().get();
        assertTrue(FileUtil.readBooleanConfigFromFile(app, BtLoadDexActivity.FLAG_LOAD_FINISH, false));
        // Right after setup the page is not yet finishing, so its finish is deferred to the main
        // looper; idling 600 ms of looper time lets that deferred finish run.
        assertFalse(loader.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(loader.isFinishing());
    }
}
