/*
 * Loading screen shown while MultiDex is installed. Above API 21 the install is skipped; otherwise
 * MultiDex.install runs on a background thread. Either path calls finishActivity, which writes
 * FLAG_LOAD_FINISH=true to a config file and finishes the activity 500 ms later on the main
 * thread. onDestroy then starts the launch activity when no process named after the package is
 * running, and ends this process with System.exit(0).
 */
package com.garvobex.onesdk.frame.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.garvobex.onesdk.common.activity.BaseActivity;
import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.ui.SDKDialog;
import com.garvobex.onesdk.common.utils.FileUtil;
import com.garvobex.onesdk.common.utils.ScreenUtil;

import java.util.List;

public class BtLoadDexActivity extends BaseActivity {
	private SDKDialog loadingView;
	public static final String FLAG_LOAD_FINISH = "FLAG_LOAD_FINISH";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("BtOneSDK", "BtLoadDexActivity onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A failure to read or set the orientation is only logged, so loading continues.
		try {
			int orientation = ScreenUtil.getInstance().getLauncherOrientation(BtLoadDexActivity.this);
			if (getRequestedOrientation() != orientation)
				setRequestedOrientation(orientation);
		} catch (Exception e) {
			Log.e("BtOneSDK", "BtLoadDexActivity 设置屏幕方向失败：" + e.getMessage());
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		showLoading();
		if (Build.VERSION.SDK_INT > 21) {
			finishActivity();
		} else {
			// The install runs off the main thread, so the loading dialog stays responsive while
			// it works.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.d("BtOneSDK", "BtLoadDexActivity 加载MultiDex完成");
					MultiDex.install(BtLoadDexActivity.this);
					finishActivity();
				}
			}).start();
		}

	}

	private void finishActivity() {
		// The flag is written before the finish is scheduled, so it is already on file when
		// onDestroy exits the process.
		FileUtil.writeBooleanConfigToFile(this, FLAG_LOAD_FINISH, true);
		ThreadProxy.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// This Handler is created inside a main-thread runnable, so it posts to the main
				// looper; finish runs 500 ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingView != null) {
			loadingView.dismiss();
			loadingView = null;
		}
		restartMainProcessIfNeed();
		// Ends the whole process right after the restart check, so nothing else runs in it after
		// destruction.
		System.exit(0);
	}

	/**
	 * A running process counts as the main one only when its process name equals the package name.
	 * When none matches, the app's launch intent is started.
	 */
	private void restartMainProcessIfNeed() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		boolean foundMainProcess = false;
		for (ActivityManager.RunningAppProcessInfo processInfo : list) {
			if (processInfo.processName.equals(getPackageName())) {
				Log.d("BtOneSDK", "BtLoadDexActivity restartMainProcessIfNeed: " + processInfo.processName);
				foundMainProcess = true;
			}
		}
		if (!foundMainProcess) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(intent);
		}
	}

	private void showLoading() {
		loadingView = new SDKDialog(this);
		loadingView.showDialog("加载中...");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only hide navigation bar while the window is focused.
		if (hasFocus) {
			ScreenUtil.getInstance().hideNavigationBar(getWindow());
		}
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing, so loading cannot be cut
		// short this way.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	}
}
