package com.garvobex.onesdk.frame.listener;

/**
 * 游客升级监听器
 * 
 */
public interface OnGuestUpgradeListener {

	/**
	 * Reports a completed guest upgrade; registered through IRiskManager.setGuestUpgradeListener.
	 */
	void onSuccess();

	void onCancel();

	/**
	 * @param errorCode 错误码
	 * @param errorString 错误信息
	 */
	void onFailed(int errorCode, String errorString);
}
