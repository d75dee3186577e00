package com.garvobex.onesdk.frame.listener;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;

/**
 * 渠道SDK回调给框架的监听器
 */
public interface OnTargetsdkListener {

	void onInitSuccess();

	void onInitFail(String msg, int code);

	/**
	 * 渠道登录成功，框架再用渠道的用户换取 session
	 */
	void onLoginSuccess(SdkLoginCallBack sdkLoginCallBack, Args args);

	void onLoginFail(String msg, int code);

	void onPaySuccess(String msg);

	/**
	 * @param code 框架错误码
	 * @param msg 渠道信息
	 * @param sdkState 渠道自己的状态码
	 * @param orderId 失败的订单号
	 */
	void onPayFail(int code, String msg, int sdkState, String orderId);

	void onExitSuccess();

	void onExitFail(String msg, int code);

	void onLogoutSuccess();
}
