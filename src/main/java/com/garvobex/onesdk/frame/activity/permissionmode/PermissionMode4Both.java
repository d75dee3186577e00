/*
 * Requires both storage and phone-state permissions, asking for them one at a time with storage
 * first. Each step checks both permissions and shows the explanation dialog for the first one
 * still missing, or starts the game when both are held. Denials are handled as in the storage-only
 * mode: a rationale leads to a confirm dialog with AGAIN_RESULT_CODE, otherwise the settings
 * dialog. Each request names a single permission, so permissions[0] says which one answered, and
 * permissionGranted moves on to the other.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;

public class PermissionMode4Both extends PermissionMode {

    public PermissionMode4Both(PermissionHelperActivity currentActivity,
                               String mainGameActivityName, long activityCreateTime) {
        super(currentActivity, mainGameActivityName, activityCreateTime);
    }

    @Override
    public void startToApplyPermission() {
        // Storage is checked before phone, so with both missing the storage dialog comes first and
        // phone follows once storage is granted.
        if (!checkPermission(FILE_PERMISSION)) {
            showFilePermissionRequestDialog();
        } else if (!checkPermission(PHONE_PERMISSION)) {
            showPhonePermissionRequestDialog();
        } else {
            startGame();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the same ordered check on return from settings. If storage is still missing, the
        // explanation dialog starts a fresh request rather than reopening the settings dialog.
        if (requestCode == REQUEST_APP_SETTING) {
            if (!checkPermission(FILE_PERMISSION)) {
                showFilePermissionRequestDialog();
            } else if (!checkPermission(PHONE_PERMISSION)) {
                showPhonePermissionRequestDialog();
            } else {
                startGame();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An interrupted request delivers empty arrays and is ignored.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PermissionMode.RESULT_CODE:
                    Log.d("BtOneSDK", permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted(permissions[0]);
                    } else {
                        // True after an ordinary denial, so the user gets one more in-app request;
                        // false after they have chosen not to be asked again, which leaves only
                        // settings.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                currentActivity, permissions[0])) {
                            super.confirmPermission(permissions[0],
                                    PermissionMode.AGAIN_RESULT_CODE);
                        } else {
                            Log.d("BtOneSDK", "showAppSetting--->" + permissions[0]);
                            super.showAppSetting(permissions[0]);
                        }
                    }
                    break;
                case PermissionMode.AGAIN_RESULT_CODE:
                    Log.d("BtOneSDK", permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted(permissions[0]);
                    } else {
                        // A second refusal of either permission ends in the settings dialog.
                        permissionDenied(permissions[0]);
                    }
                    break;
                // Other request codes are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Picks the next step after a grant. For example, storage granted and phone missing shows the
     * phone dialog, while phone granted and storage already held starts the game. A permission
     * string matching neither constant does nothing.
     */
    private void permissionGranted(String permission) {
        if (permission.equals(PermissionMode.FILE_PERMISSION)) {
            if (checkPermission(PHONE_PERMISSION)) {
                startGame();
            } else {
                showPhonePermissionRequestDialog();
            }
        } else if (permission.equals(PermissionMode.PHONE_PERMISSION)) {
            if (checkPermission(FILE_PERMISSION)) {
                startGame();
            } else {
                showFilePermissionRequestDialog();
            }
        }
    }

    /**
     * Phone counterpart of showFilePermissionRequestDialog; its button requests READ_PHONE_STATE
     * with RESULT_CODE, so the answer takes the first-request branch.
     */
    public void showPhonePermissionRequestDialog() {
        String explanationTitle = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, EXPLANATION_TITLE_TEXT));
        String nextbtn = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, EXPLANATION_NEXTBTN_TEXT));

        // Fills the shared two-argument explanation template with the phone-specific title and
        // message.
        String explanationMsg = String.format(
                currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_CONTENT_MSG)),
                currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_PHONE_TITLE)),
                currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_PHONE_MSG)));

        BtAlertDialog.showDialog(currentActivity, explanationTitle, explanationMsg, null, null, nextbtn, null, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(currentActivity, new String[]{PHONE_PERMISSION},
                        RESULT_CODE);
            }
        }, true, false, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                BtAlertDialog.hideDialog();
            }
        });
    }

}
