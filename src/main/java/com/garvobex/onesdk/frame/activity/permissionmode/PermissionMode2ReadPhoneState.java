/*
 * Asks for READ_PHONE_STATE without blocking the game: whether the user grants or denies it, the
 * game starts next. A flag in shared preferences records that the flow has run.
 * startToApplyPermission requests the permission only while it is missing and the flag is unset,
 * and each handled result goes through openMainActivity, which sets the flag before startGame.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;

public class PermissionMode2ReadPhoneState extends PermissionMode {
    // 是否顯示相關資訊標記
    private final static String PERMISSION_FILE = "PermissionFile";
    private final static String PERMISSION_SP_KEY = "PermissionShow";


    public PermissionMode2ReadPhoneState(PermissionHelperActivity currentActivity,
                                         String mainGameActivityName, long activityCreateTime) {
        super(currentActivity, mainGameActivityName, activityCreateTime);
    }

    @Override
    public void startToApplyPermission() {
        // Once the flag is set, a user who denied the permission is not asked again on later
        // launches; the game starts directly.
        if (!checkPermission(PHONE_PERMISSION)
                && !SharedPreferencesUtil.getBoolean(currentActivity, PERMISSION_FILE, PERMISSION_SP_KEY)) {
            ActivityCompat.requestPermissions(currentActivity, new String[]{PHONE_PERMISSION},
                    RESULT_CODE);
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BtOneSDK", "onActivityResult --- > 1");
        // Returning from settings also just proceeds to the game, without re-checking the
        // permission.
        if (requestCode == REQUEST_APP_SETTING) {
            openMainActivity();
        }
    }

    private void openMainActivity() {
        // The flag is written before startGame so it persists even if the game launch then fails.
        SharedPreferencesUtil.setBoolean(currentActivity, PERMISSION_FILE, PERMISSION_SP_KEY, true);
        startGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty arrays, and in that case nothing happens and the
        // helper activity stays open.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PermissionMode.RESULT_CODE:
                    Log.d("BtOneSDK", permissions[0] + "RESULT_CODE -  result: " + grantResults[0]);
                    // Both outcomes start the game, so a denial does not block entry.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openMainActivity();
                    } else {
                        openMainActivity();
                    }
                    break;
                case PermissionMode.AGAIN_RESULT_CODE:

                    Log.d("BtOneSDK", permissions[0] + " AGAIN_RESULT_CODE -  result: " + grantResults[0]);
                    openMainActivity();
                    break;
                default:
                    openMainActivity();
                    break;
            }
        }
    }

}
