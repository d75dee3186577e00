/*
 * Base class for flows that run inside a PermissionHelperActivity and end by launching the game
 * activity. Each subclass implements startToApplyPermission plus two callbacks whose signatures
 * match the activity's onActivityResult and onRequestPermissionsResult. The shared helpers do four
 * jobs: check a permission; show an explanation dialog that requests storage with RESULT_CODE;
 * show a second-chance dialog that re-requests with a caller-chosen code; and show a dialog that
 * opens the app's system settings with REQUEST_APP_SETTING or finishes the activity. startGame is
 * the normal exit: it sends a timing event, starts the class named by mainGameActivityName and
 * finishes the helper activity.
 */
package com.garvobex.onesdk.frame.activity.permissionmode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.ResourceUtil;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the hosting activity, the game activity class name and the activity creation time, which
 * every helper and subclass reads; the fields are set once in the constructor.
 */
public abstract class PermissionMode {
    // 保持游戏设置
    public final static int MODE_KEEP_GAME_SETTING = 0;

    //无需处理
    public final static int MODE_NONE = 1;

    //readPhoneState
    public final static int MODE_READ_PHONE_STATE = 2;

    //WRITE_EXTERNAL_STORAGE
    public final static int MODE_WRITE_EXTERNAL_STORAGE = 3;

    //readPhoneState & WRITE_EXTERNAL_STORAGE
    public final static int MODE_READ_PHONE_STATE_AND_WRITE_EXTERNAL_STORAGE = 4;


    /**
     * These two permissions are the only ones the subclasses request, and subclasses compare
     * incoming permission strings against them with equals.
     */
    protected final static String PHONE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    protected final static String FILE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * These are resource names, not display text; each is resolved at runtime through
     * ResourceUtil.getStringId against the activity and then Resources.getString.
     */
    protected final static String BT_PERMISSION_DIALOG_TITLE = "bt_permission_dialog_title";
    /**
     * Used as a format string that takes one argument, the permission group label, in
     * showAppSetting; the SECOND_MSG variant is formatted the same way in confirmPermission.
     */
    protected final static String BT_PERMISSION_DIALOG_MSG = "bt_permission_dialog_msg";
    protected final static String BT_PERMISSION_DIALOG_SECOND_MSG = "bt_permission_dialog_second_msg";

    // 离开游戏键
    protected final static String LEAVEBTN_TEXT = "bt_permission_leavegame_btn_text";

    // 内容
    protected final static String EXPLANATION_TITLE_TEXT = "bt_permission_explanation_title";
    /**
     * Format string with two arguments, a permission-specific title and message, filled from the
     * FILE or PHONE title and message pairs below.
     */
    protected final static String EXPLANATION_CONTENT_MSG = "bt_permission_explanation_msg";

    /**
     * Protected so a subclass can build its own phone explanation dialog; the file pair is private
     * because only showFilePermissionRequestDialog here uses it.
     */
    protected final static String EXPLANATION_PHONE_TITLE = "bt_permission_explanation_phone_title";
    protected final static String EXPLANATION_PHONE_MSG = "bt_permission_explanation_phone_msg";
    private final static String EXPLANATION_FILE_TITLE = "bt_permission_explanation_file_title";
    private final static String EXPLANATION_FILE_MSG = "bt_permission_explanation_file_msg";

    // 下一步按钮
    protected final static String EXPLANATION_NEXTBTN_TEXT = "bt_permission_explanation_nextbtn_text";

    // 设置按钮
    protected final static String EXPLANATION_SETTING_MSG = "bt_permission_setting_btn_text";

    /**
     * Request code for the app settings screen, which subclasses check in onActivityResult to
     * re-check permissions on return.
     */
    protected final static int REQUEST_APP_SETTING = 1;
    /**
     * First system request uses RESULT_CODE and the re-request from confirmPermission uses
     * AGAIN_RESULT_CODE, so subclasses can tell the first and second answer apart in
     * onRequestPermissionsResult.
     */
    public final static int RESULT_CODE = 900;
    protected final static int AGAIN_RESULT_CODE = 901;
    protected final static String COMFIRM_BTN_TEXT = "bt_permission_dialog_comfirm_text";

    /**
     * Must be on the same clock as System.currentTimeMillis, because the end event's duration is
     * computed by subtracting it from that value.
     */
    protected long activityCreateTime; // 从Activity创建开始计时
    protected PermissionHelperActivity currentActivity;
    protected String mainGameActivityName;

    public PermissionMode(PermissionHelperActivity currentActivity, String mainGameActivityName, long activityCreateTime) {
        super();
        this.currentActivity = currentActivity;
        this.mainGameActivityName = mainGameActivityName;
        this.activityCreateTime = activityCreateTime;
    }

    public abstract void startToApplyPermission();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                    @NonNull int[] grantResults);

    /**
     * True only for PERMISSION_GRANTED; checked through the application context, so the result
     * does not depend on the activity's state.
     */
    protected boolean checkPermission(String permission) { // 確認permission是否已開
        return ContextCompat.checkSelfPermission(currentActivity.getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Last-resort dialog with a settings button and a leave button; its message embeds the
     * permission's group label.
     */
    protected void showAppSetting(String permission) {
        String permissionDialogTitle = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_TITLE));
        String setbtn = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, EXPLANATION_SETTING_MSG));
        String leavebtn = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, LEAVEBTN_TEXT));

        String permissionTips = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_MSG));

        Log.d("BtOneSDK", "permissionTips = " + permissionTips);
        // If the label lookup fails, the argument is an empty string and the dialog still shows.
        permissionTips = String.format(permissionTips, getPermissionGroupName(permission));
        BtAlertDialog.showDialog(currentActivity, permissionDialogTitle, permissionTips, setbtn, null, leavebtn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens this app's details page in system settings so the user can grant the
                // permission by hand.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", currentActivity.getPackageName(), null));
                // Started for a result so the subclass's onActivityResult runs on return and can
                // re-check the permission.
                currentActivity.startActivityForResult(intent, REQUEST_APP_SETTING);
            }
        }, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving closes the helper without startGame, so the game is not launched and no
                // end event is sent.
                currentActivity.finish();

            }
        }, false, false, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                BtAlertDialog.hideDialog();
            }
        });
    }

    /**
     * Subclasses call this after a second denial; it currently routes straight to the settings
     * dialog.
     */
    protected void permissionDenied(String permission) {
        showAppSetting(permission);
    }

    /**
     * The storage explanation has a single button, and its request uses RESULT_CODE, so the answer
     * arrives in the subclass's RESULT_CODE branch.
     */
    protected void showFilePermissionRequestDialog() {
        String explanationTitle = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, EXPLANATION_TITLE_TEXT));
        String nextbtn = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, EXPLANATION_NEXTBTN_TEXT));

        String explanationMsg = String.format(
                currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_CONTENT_MSG)),
                currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_FILE_TITLE)),
                currentActivity.getResources().getString(ResourceUtil.getStringId(currentActivity, EXPLANATION_FILE_MSG)));

        BtAlertDialog.showDialog(currentActivity, explanationTitle, explanationMsg, null, null, nextbtn, null, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(currentActivity, new String[]{FILE_PERMISSION}, RESULT_CODE);
            }
        }, false, false, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                BtAlertDialog.hideDialog();
            }
        });
    }

    /**
     * Second-chance dialog shown after a plain denial. Its confirm button re-requests the same
     * permission with the caller's requestCode, and subclasses pass AGAIN_RESULT_CODE so a second
     * refusal leads to settings rather than looping.
     */
    protected void confirmPermission(final String permission, final int requestCode) {
        String permissionDialogTitle = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_TITLE));
        String confirmbtn = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, COMFIRM_BTN_TEXT));

        String permissionTips = currentActivity.getResources().getString(
                ResourceUtil.getStringId(currentActivity, BT_PERMISSION_DIALOG_SECOND_MSG));

        Log.d("BtOneSDK", "confirmPermission：permissionTips = " + permissionTips);
        permissionTips = String.format(permissionTips, getPermissionGroupName(permission));

        BtAlertDialog.showDialog(currentActivity, permissionDialogTitle, permissionTips, null, confirmbtn, null, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(currentActivity, new String[]{permission}, requestCode);
            }
        }, null, false, false, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                BtAlertDialog.hideDialog();
            }
        });

    }

    /**
     * Maps a permission to the label of its permission group by looking up the permission's info
     * and then its group info, and returns an empty string if either name is not found.
     */
    protected String getPermissionGroupName(String permission) {
        String groupLable = "";
        try {
            PackageManager pm = currentActivity.getPackageManager();
            PermissionInfo pmi = pm.getPermissionInfo(permission, 0);

            PermissionGroupInfo pgi = pm.getPermissionGroupInfo(pmi.group, 0);
            groupLable = pgi.loadLabel(pm).toString();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return groupLable;
    }

    /**
     * Reports how long the helper ran, in milliseconds as a string; for example, created at 1000
     * and ended at 4500 gives "3500".
     */
    private void sendPermissionHelperEndTrack() {
        Map<String, String> map = new HashMap<String, String>();
        long currentTime = System.currentTimeMillis();
        long permissionHelperTime = currentTime - activityCreateTime;
        map.put("permissionHelperTime", String.valueOf(permissionHelperTime));
        SaTrackManager.getInstance().saTrackEvent(EventId.PERMISSION_HELPER_END, map, true);
    }

    /**
     * Sends the end event before resolving the class, so the event goes out even when the lookup
     * then fails.
     */
    protected void startGame() {
        sendPermissionHelperEndTrack();
        Class<?> clazz = null;
        try {
            clazz = Class.forName(mainGameActivityName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("BtOneSDK", "manifest 中的gameActivity setting wrong");
            // On a bad class name the helper activity stays open and nothing is launched.
            return;
        }
        Intent intent = new Intent(currentActivity, clazz);
        // Restricts the explicit intent to this app's own package.
        intent.setPackage(currentActivity.getPackageName());
        currentActivity.startActivity(intent);
        // Finishing removes the helper from the back stack so Back from the game does not return
        // to it.
        currentActivity.finish();

    }
}
