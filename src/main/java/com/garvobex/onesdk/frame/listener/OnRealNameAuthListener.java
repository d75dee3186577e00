package com.garvobex.onesdk.frame.listener;

/**
 * 实名认证监听器
 * 
 */
public interface OnRealNameAuthListener {

	/**
	 * Reports completed real-name authentication; registered through
	 * IRiskManager.setRealNameAuthListener.
	 */
	void onSuccess();

	void onCancel();

	/**
	 * 
	 * @param errorCode 错误码
	 * @param errorString 错误信息
	 */
	void onFailed(int errorCode, String errorString);
}
