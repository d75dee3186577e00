/*
 * Stand-in for the MuMu channel SDK (not served): sign-in and billing. login signs in a local guest
 * whose uid is made once and kept in SharedPreferences (a new token per sign-in). pay answers
 * unpaid (code 1) unless a test's own call to setNextPayPaid() marked the next payment as paid;
 * that switch is not public, so only a test reaches it (by reflection), never the start.
 * quit answers onQuit(true). userLogout() plays the user's part of logging out in the channel's UI.
 * Every result reaches the registered HubActions on the main looper.
 */
package com.netease.yofun.external;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Api {
    private static final String TAG = "Api";
    private static final String SP_FILE = "mumu_stand_in";
    private static final String SP_UID = "guest_uid";

    private static Api instance;

    private final List<HubAction> actions = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean nextPayPaid;
    private UserInfo currentUser;

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    public void register(HubAction action) {
        Log.i(TAG, "register " + action);
        actions.add(action);
    }

    public void unregister(HubAction action) {
        Log.i(TAG, "unregister " + action);
        actions.remove(action);
    }

    /** Shows the channel splash; the splash and init results are posted, so they reach HubActions registered after this call. */
    public void splashCreate(final Activity activity) {
        Log.i(TAG, "splashCreate " + activity);
        post(new Callback() {
            public void run(HubAction action) {
                action.onSplash();
                if (activity != null) {
                    action.onInit(0, "init success");
                } else {
                    action.onInit(-1, "init failed: no activity");
                }
            }
        });
    }

    /** Signs in the device's guest. */
    public void login(Activity activity) {
        Log.i(TAG, "login " + activity);
        if (activity == null) {
            post(new Callback() {
                public void run(HubAction action) {
                    action.onLogin(-1, "login failed: no activity", null);
                }
            });
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        String uid = sp.getString(SP_UID, null);
        if (uid == null) {
            uid = "guest" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            sp.edit().putString(SP_UID, uid).apply();
        }
        final UserInfo user = new UserInfo(uid, UUID.randomUUID().toString());
        currentUser = user;
        post(new Callback() {
            public void run(HubAction action) {
                action.onLogin(0, "login success", user);
            }
        });
    }

    public void pay(Activity activity, final PayInfo info) {
        Log.i(TAG, "pay " + info);
        final boolean paid = nextPayPaid && currentUser != null;
        nextPayPaid = false;
        post(new Callback() {
            public void run(HubAction action) {
                if (paid) {
                    action.onPay(0, "paid", info);
                } else {
                    action.onPay(1, "unpaid", info);
                }
            }
        });
    }

    public void quit(Activity activity) {
        Log.i(TAG, "quit " + activity);
        post(new Callback() {
            public void run(HubAction action) {
                action.onQuit(true);
            }
        });
    }

    /** A test's own call: the user completes the next payment. */
    private void setNextPayPaid() {
        Log.i(TAG, "setNextPayPaid");
        nextPayPaid = true;
    }

    /** The user's part of logging out in the channel's own UI. */
    public void userLogout() {
        Log.i(TAG, "userLogout " + currentUser);
        currentUser = null;
        post(new Callback() {
            public void run(HubAction action) {
                action.onLogout();
            }
        });
    }

    private interface Callback {
        void run(HubAction action);
    }

    private void post(final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (HubAction action : actions) {
                    callback.run(action);
                }
            }
        });
    }
}
