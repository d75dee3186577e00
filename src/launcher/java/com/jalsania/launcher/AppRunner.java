package com.jalsania.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalsania.network.NetService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Plays the Android host's part under Robolectric: starts the stand-in server, starts the app from
 * its launcher intent and each activity that one starts, and reads what the game receives.
 */
public final class AppRunner {
    /** The port that the manifest's bt_one_server_url and sdkSaServerUrl name on 127.0.0.1. */
    public static final int PORT = 18080;
    public static final String SERVER_URL = "http://127.0.0.1:" + PORT;

    private AppRunner() {
    }

    /** Starts the app as Android does and returns the last activity started (MainActivity). */
    public static Activity startApp() throws IOException, InterruptedException {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = startActivities(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The notice board's service is created with an example host; the game's is this machine.
        NetService.initNetService(activity, SERVER_URL + "/", null, null, "notice");
        return activity;
    }

    /**
     * Starts the intent's activity and each activity of the app that one starts, as Android does,
     * and returns the last one started (null when the intent names none of the app's).
     */
    public static Activity startActivities(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = null;
        while (intent != null && intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
            activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            System.out.println("started " + activity.getClass().getName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return activity;
    }

    /** Another run on this machine may hold the port: wait for it (up to 10 minutes). */
    private static void startServer() throws IOException, InterruptedException {
        for (int tries = 600; ; tries--) {
            try {
                StandInServer.start(PORT);
                return;
            } catch (BindException e) {
                if (tries == 0) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting background threads work, until cond holds or 10 s pass. */
    public static boolean idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return cond.getAsBoolean();
    }

    /** The messages the game received through UnityPlayer.UnitySendMessage, in order. */
    public static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            String[] parts = item.msg.split(" ", 3);
            if (parts.length == 3 && parts[2].startsWith("{")) {
                messages.add(parts[2]);
            }
        }
        return messages;
    }

    /** The last message the game received with that msgkey, or null. */
    public static JSONObject lastMessage(String msgkey) {
        List<String> messages = gameMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            try {
                JSONObject json = new JSONObject(messages.get(i));
                if (msgkey.equals(json.optString("msgkey"))) {
                    return json;
                }
            } catch (JSONException ignored) {
                // not a JSON message
            }
        }
        return null;
    }
}
