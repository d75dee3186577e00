/*
 * Checks whether one runtime permission, fixed at construction, is granted to a context, and
 * reports the result both as the return value and through the subclass's checkCall hook.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

/*
 * Describe: 权限检查工具
 **/
public abstract class AbsPermissionCheckUtil {
    public String permission;

    /**
     * @param permission 需要检查的权限---例: android.Manifest.permission.READ_PHONE_STATE
     */
    public AbsPermissionCheckUtil(String permission) {


        this.permission = permission;

    }
    public boolean check(Context context) {
        // From API 23 on, a denial returns false without calling checkCall, so subclasses hear
        // only about grants in this branch. Below 23, the PermissionChecker result is always
        // passed to checkCall.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                checkCall(true);
                return true;
            }
        } else {
            boolean check = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            checkCall(check);
            return check;
        }
    }
    /**
     * 检查完回调
     */
    public abstract void checkCall(boolean check);
}
