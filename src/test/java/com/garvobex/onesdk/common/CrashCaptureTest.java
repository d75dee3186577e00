package com.garvobex.onesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.garvobex.crash.library.BtCrashManager;
import com.garvobex.crash.library.util.BtCrashHandler;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.jalsania.launcher.AppRunner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    private final AtomicReference<Throwable> previousHandlerGot = new AtomicReference<>();
    private Application app;

    /**
     * The crash handler keeps the default handler it finds when first created (none in a test JVM,
     * which would end in System.exit): recreate it over a recording one.
     */
    @Before
    public void installCrashHandlerOverRecorder() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = BtCrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previousHandlerGot.set(e));
        BtCrashManager.getInstance().init(app);
    }

    private void crashOnAThread() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join(5000);
        assertEquals("boom", previousHandlerGot.get().getMessage());
    }

    private static JSONObject crashEvent() throws Exception {
        for (String request : StandInServer.requests()) {
            String body = request.substring(request.indexOf(' ') + 1);
            if (body.startsWith("{") && "500703".equals(new JSONObject(body).optString("event"))) {
                return new JSONObject(body).getJSONObject("properties");
            }
        }
        return null;
    }

    /** Job 4: without storage permission the crash is kept in SharedPreferences, sent at next init. */
    @Test
    public void crashSavedThenUploadedAtNextInit() throws Exception {
        // From API 29 the system refuses the device ids to the app even with READ_PHONE_STATE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        crashOnAThread();
        assertTrue(AppRunner.idleUntil(() ->
                SharedPreferencesUtil.getString(app, "sp_file_crash", "sp_key_crash") != null));
        String crashId = new JSONArray(SharedPreferencesUtil.getString(app, "sp_file_crash", "sp_key_crash"))
                .getJSONObject(0).getString("crashId");

        StandInServer.requests().clear();
        AppRunner.startApp();
        assertTrue(AppRunner.idleUntil(() -> {
            try {
                return crashEvent() != null;
            } catch (Exception e) {
                return false;
            }
        }));
        JSONObject crash = crashEvent();
        assertEquals(crashId, crash.getString("crashId"));
        assertEquals("2.14.5", crash.getString("crashSdkVersionCode"));
        assertTrue(crash.getString("crashLog").contains("CrashCaptureTest"));
        assertNull(SharedPreferencesUtil.getString(app, "sp_file_crash", "sp_key_crash"));
    }

    /**
     * With the storage permission the app asks for (write), the crash goes to the game directory's
     * file, and reading and clearing must use that same file.
     */
    @Test
    public void crashFileStoreIsReadAndClearedWithStoragePermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File crashFile = new File(FileUtil.getGameDir(app), "crash.txt");
        crashOnAThread();
        assertTrue(AppRunner.idleUntil(() -> crashFile.length() > 0));
        assertNull(SharedPreferencesUtil.getString(app, "sp_file_crash", "sp_key_crash"));

        StandInServer.start(AppRunner.PORT);
        StandInServer.requests().clear();
        BtCrashManager.getInstance().uploadTrackData(app);
        assertTrue(AppRunner.idleUntil(() -> !crashFile.exists()));
        assertTrue(AppRunner.idleUntil(() -> {
            try {
                return crashEvent() != null;
            } catch (Exception e) {
                return false;
            }
        }));
        assertFalse(crashFile.exists());
        assertNotNull(crashEvent().getString("crashId"));
    }
}
