/*
 * Makes WRITE_EXTERNAL_STORAGE a hard requirement before the game starts. An explanation dialog
 * leads to the system request (RESULT_CODE), and a grant starts the game. After a first denial,
 * the code checks whether the system recommends a rationale: if so, a second dialog re-requests
 * with AGAIN_RESULT_CODE; if not, the settings dialog is shown. A second denial also goes to
 * settings, and returning from settings re-checks and either starts the game or shows the settings
 * dialog again. Without the permission, the only exit is the settings dialog's leave button.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;

public class PermissionMode3WriteExternalStorage extends PermissionMode {

    public PermissionMode3WriteExternalStorage(PermissionHelperActivity currentActivity,
                                               String mainGameActivityName, long activityCreateTime) {
        super(currentActivity, mainGameActivityName, activityCreateTime);
    }

    @Override
    public void startToApplyPermission() {
        // If the permission is already held, the game starts with no dialogs.
        if (!checkPermission(FILE_PERMISSION)) {
            showFilePermissionRequestDialog();
        } else {
            startGame();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BtOneSDK", "onActivityResult --- > 1");
        if (requestCode == REQUEST_APP_SETTING) {
            // Re-checks on return because the user may have left settings without changing
            // anything.
            if (checkPermission(FILE_PERMISSION)) {
                permissionGrantedFilePermission(FILE_PERMISSION);
            } else {
                permissionDenied(FILE_PERMISSION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays from an interrupted request are ignored, leaving any dialog as it was.
        if (permissions.length > 0 && grantResults.length > 0) {
            switch (requestCode) {
                case PermissionMode.RESULT_CODE:
                    // 對此權限詢問的結果
                    Log.d("BtOneSDK", permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 分析已允許
                        permissionGrantedFilePermission(permissions[0]);
                    } else {
                        // The system reports true here after an ordinary denial and false once the
                        // user has chosen not to be asked again; in that case only the settings
                        // screen can still grant it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                currentActivity, permissions[0])) {
                            super.confirmPermission(permissions[0],
                                    PermissionMode.AGAIN_RESULT_CODE);
                        } else {
                            Log.d("BtOneSDK", "showAppSetting--->");
                            super.showAppSetting(permissions[0]);
                        }
                    }
                    break;
                case PermissionMode.AGAIN_RESULT_CODE:
                    Log.d("BtOneSDK", permissions[0] + " result: " + grantResults[0]);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 分析已允許
                        permissionGrantedFilePermission(permissions[0]);
                    } else {
                        // A second refusal goes to the settings dialog, not to another request.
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
     * Only FILE_PERMISSION leads to the game; any other permission string shows the storage
     * explanation again.
     */
    protected void permissionGrantedFilePermission(String permission) {
        if (permission.equals(FILE_PERMISSION)) {
            startGame();
        } else {
            showFilePermissionRequestDialog();

        }
    }

}
