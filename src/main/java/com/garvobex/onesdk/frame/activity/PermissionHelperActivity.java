/*
 * Entry activity that decides how runtime permissions are requested before the game's main
 * activity starts. It reads the game activity class name from the manifest meta-data
 * "gameMainActivity" and a mode from "btPermissionMode". Below Android 6.0 it starts the game at
 * once. Otherwise it builds one PermissionMode and hands it the request flow. Activity and
 * permission callbacks are forwarded to that object, and tracking events record the start, the
 * first result of each request, and the time spent before startGame.
 */
package com.garvobex.onesdk.frame.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garvobex.onesdk.common.activity.BaseActivity;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.ScreenUtil;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode1None;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode2ReadPhoneState;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode3WriteExternalStorage;
import com.garvobex.onesdk.frame.activity.permissionmode.PermissionMode4Both;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;

import java.util.HashMap;
import java.util.Map;

public class PermissionHelperActivity extends BaseActivity {
	/**
	 * Assigned only on Android 6.0 and above; it receives the forwarded activity-result and
	 * permission callbacks.
	 */
	private PermissionMode permissionMode = null; // 权限模式
	private String mainGameActivityName; //游戏主界面名称
	/**
	 * Creation time in milliseconds, passed to the mode objects and used by startGame to measure
	 * time spent here.
	 */
	private long activityCreateTime;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		permissionMode.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.d("BtOneSDK", "PermissionHelperActivity create");
		SaTrackManager.getInstance().saTrackEvent(EventId.PERMISSION_HELPER_START, true);
		activityCreateTime = System.currentTimeMillis();
		int orientation = ScreenUtil.getInstance().getLauncherOrientation(this);
		if (orientation != getRequestedOrientation()) {
			setRequestedOrientation(orientation);
		}

		mainGameActivityName = ManifestUtil.getMetaData(this, "gameMainActivity");
		int permissionModeConfig = getPermissionMode();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			//android 6.0以下直接启动游戏主界面
			startGame();
		} else {
			// Any value matching none of the first three constants falls through to the mode that
			// requests both permissions.
			switch (permissionModeConfig) {
				case PermissionMode.MODE_NONE:
					permissionMode = new PermissionMode1None(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 不动态申请权限");
					break;
				case PermissionMode.MODE_READ_PHONE_STATE:
					permissionMode = new PermissionMode2ReadPhoneState(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 只动态申请读取手机设备码权限");
					break;
				case PermissionMode.MODE_WRITE_EXTERNAL_STORAGE:
					permissionMode = new PermissionMode3WriteExternalStorage(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 只动态申请存储权限");
					break;
				case PermissionMode.MODE_READ_PHONE_STATE_AND_WRITE_EXTERNAL_STORAGE:
				default:
					permissionMode = new PermissionMode4Both(this, mainGameActivityName, activityCreateTime);
					Log.d("BtOneSDK", "permissionMode: 动态申请请读取手机设备码和存储的权限");
					break;
			}
			permissionMode.startToApplyPermission();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d("BtOneSDK", "PermissionHelperActivity onDestroy");
		BtAlertDialog.hideDialog();
		super.onDestroy();
	}

	/**
	 * 从 Manifest 读取 btPermissionMode 配置
	 */
	private int getPermissionMode() {
		// The signer flag is read first; -1 or 0 falls back to the manifest int meta-data,
		// defaulting to 0. Example: signer gives -1 and no meta-data exists, so the result is 0.
		int permissionModeConfig = ManifestUtil.getSupportIntFlagInV2Signer(this, "btPermissionMode");
		if (permissionModeConfig == -1 || permissionModeConfig == 0) {
			permissionModeConfig = ManifestUtil.getIntMetaData(this, "btPermissionMode", 0);
		}
		return permissionModeConfig;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The mode sees the result first. Tracking then covers only RESULT_CODE requests and only
		// the first permission and result. Example: grantResults [0] equals PERMISSION_GRANTED, so
		// "grantResult" is "true".
		permissionMode.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissions.length > 0 && grantResults.length > 0 && requestCode == PermissionMode.RESULT_CODE) {
			Log.d("BtOneSDK", permissions[0] + " result: " + grantResults[0]);
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("permission", permissions[0]);
			properties.put("grantResult", Boolean.toString(grantResults[0] == PackageManager.PERMISSION_GRANTED));
			SaTrackManager.getInstance().saTrackEvent(EventId.SDK_PERMISSION_REQUEST, properties, true);
		}
	}

	/**
	 * 启动游戏
	 */
	private void startGame() {
		Map<String, String> properties = new HashMap<String, String>();
		// Elapsed milliseconds since onCreate: created at 1000, now 1350, so the value is "350".
		properties.put("permissionHelperTime", String.valueOf(System.currentTimeMillis() - activityCreateTime));
		SaTrackManager.getInstance().saTrackEvent(EventId.PERMISSION_HELPER_END, properties, true);

		Class<?> clz = null;
		try {
			// On a bad class name it logs and returns without calling finish, so this activity
			// stays open.
			clz = Class.forName(mainGameActivityName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("BtOneSDK", "manifest 中的gameActivity setting wrong");
			return;
		}
		final Intent intent = new Intent(PermissionHelperActivity.this, clz);
		// setPackage limits the intent to this app. finish then removes the helper, so back from
		// the game does not return to it.
		intent.setPackage(getPackageName());
		startActivity(intent);
		finish();
	}
}
