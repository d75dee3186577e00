/*
 * Stand-in for the Tencent push (Xinge) SDK and its push server (not served). registerPush makes
 * this app's token once (kept in SharedPreferences), answers the callback and broadcasts the
 * register result to the app's XGPushBaseReceiver (ACTION_FEEDBACK, set to the app's package, so
 * the manifest must declare the receiver with that action). The bound account and the tags are
 * kept; tag changes are broadcast as results too. Local messages are kept and logged; the clear
 * calls empty them and cancel the shown notifications.
 */
package com.tencent.android.tpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Unlike the real push SDK, which registers with the push service over the network and gets its
 * token from it, registerPush here makes the token on the device as a SHA-1 of the package name
 * and a random UUID, and it always reports success with error code 0. Tag calls likewise reach no
 * server and always report success. addLocalNotification only keeps the message's text in
 * SharedPreferences and never schedules or shows a notification, whereas the real call schedules
 * one for the message's date and time.
 */
public class XGPushManager {
    private static final String TAG = "XGPushManager";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        SharedPreferences prefs = prefs(app);
        String kept = prefs.getString("token", null);
        if (kept == null) {
            kept = sha1(app.getPackageName() + "/" + UUID.randomUUID());
            prefs.edit().putString("token", kept).apply();
        }
        final String token = kept;
        Log.i(TAG, "registerPush " + app.getPackageName() + " token " + token);
        // The server answers later, on the main thread, as the real registration does.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                Intent result = feedback(app, XGPushBaseReceiver.TYPE_REGISTER);
                result.putExtra("accessId", accessId(app));
                result.putExtra("account", prefs(app).getString("account", ""));
                result.putExtra("token", token);
                result.putExtra("deviceId", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
                result.putExtra("otherPushToken", "");
                result.putExtra("ticket", token);
                result.putExtra("pushChannel", 0);
                result.putExtra("ticketType", (short) 0);
                app.sendBroadcast(result);
            }
        });
    }

    public static void bindAccount(Context context, String account) {
        Log.i(TAG, "bindAccount " + account);
        prefs(context).edit().putString("account", account).apply();
    }

    public static void setTag(Context context, String tagName) {
        Set<String> tags = new HashSet<>();
        tags.add(tagName);
        changeTags(context, "setTag", tags, true, XGPushBaseReceiver.TYPE_SET_TAG);
    }

    public static void deleteTag(Context context, String tagName) {
        Set<String> tags = new HashSet<>();
        tags.add(tagName);
        changeTags(context, "deleteTag", tags, false, XGPushBaseReceiver.TYPE_DELETE_TAG);
    }

    public static void setTags(Context context, String operateName, Set<String> tags) {
        changeTags(context, "setTags " + operateName, tags, true, XGPushBaseReceiver.TYPE_SET_TAG);
    }

    public static void deleteTags(Context context, String operateName, Set<String> tags) {
        changeTags(context, "deleteTags " + operateName, tags, false, XGPushBaseReceiver.TYPE_DELETE_TAG);
    }

    private static void changeTags(Context context, String call, Collection<String> tags, boolean add, int type) {
        final Context app = context.getApplicationContext();
        Set<String> kept = new TreeSet<>(prefs(app).getStringSet("tags", new HashSet<String>()));
        if (add) {
            kept.addAll(tags);
        } else {
            kept.removeAll(tags);
        }
        prefs(app).edit().putStringSet("tags", kept).apply();
        Log.i(TAG, call + " " + new TreeSet<>(tags) + " tags now " + kept);
        final Intent result = feedback(app, type);
        result.putExtra("tagName", TextUtils.join(",", new TreeSet<>(tags)));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                app.sendBroadcast(result);
            }
        });
    }

    public static long addLocalNotification(Context context, XGLocalMessage message) {
        SharedPreferences prefs = prefs(context);
        JSONArray messages = localMessages(prefs);
        messages.put(message.toString());
        prefs.edit().putString("localMessages", messages.toString()).apply();
        Log.i(TAG, "addLocalNotification " + message + " kept " + messages.length());
        return messages.length();
    }

    public static void clearLocalNotifications(Context context) {
        SharedPreferences prefs = prefs(context);
        Log.i(TAG, "clearLocalNotifications dropped " + localMessages(prefs).length());
        prefs.edit().remove("localMessages").apply();
    }

    public static void cancelAllNotifaction(Context context) {
        Log.i(TAG, "cancelAllNotifaction");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static JSONArray localMessages(SharedPreferences prefs) {
        try {
            return new JSONArray(prefs.getString("localMessages", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static Intent feedback(Context app, int type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(app.getPackageName());
        intent.putExtra("feedbackType", type);
        intent.putExtra("errorCode", 0);
        return intent;
    }

    /** The app's access id, meta-data XG_V2_ACCESS_ID (0 where the manifest names none). */
    private static long accessId(Context app) {
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get("XG_V2_ACCESS_ID");
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return 0;
        }
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
