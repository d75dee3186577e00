/*
 * Mode that asks for no permissions: startToApplyPermission goes straight to startGame, which
 * sends the end event and launches the game.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;

public class PermissionMode1None extends PermissionMode {

    public PermissionMode1None(PermissionHelperActivity currentActivity,
                               String mainGameActivityName, long activityCreateTime) {
        super(currentActivity, mainGameActivityName, activityCreateTime);
    }

    @Override
    public void startToApplyPermission() {
        Log.d("BtOneSDK", "startToApplyPermission-->");
        super.startGame();
    }

    /**
     * Left empty because this mode never opens settings or requests a permission, so neither
     * callback has work to do.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
