package com.garvobex.onesdk.frame.listener;

import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;

/**
 * 框架回调给游戏的监听器，statusCode 为 0 表示成功
 */
public interface OnSDKListener {

	void onInit(int statusCode, String desc);

	/**
	 * loginResultInfo 仅在 statusCode 为 0 时不为 null
	 */
	void onLogin(LoginResultInfo loginResultInfo, int statusCode);

	void onLogout(int statusCode, String desc);

	void onPay(int statusCode, String desc);

	void onExit(int statusCode, String desc);
}
