package com.garvobex.onesdk.frame.sdkInterface;

import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;

/**
 * 风控管理的基础接口
 *
 */
public interface IRiskManager {

	/**
	 * 设置实名认证后的回调方法
	 */
	void setRealNameAuthListener(OnRealNameAuthListener listener);

	/**
	 * 是否显示实名认证
	 */
	boolean isShowRealNameAuth();

	/**
	 * 进入实名认证
	 */
	void gotoRealNameAuth();

	/**
	 * 设置游客升级成功后的回调方法
	 */
	void setGuestUpgradeListener(OnGuestUpgradeListener listener);

	/**
	 * 是否显示游客账号升级
	 */
	boolean isShowGuestUpgradeAccount();

	/**
	 * 进入游客账号升级页面
	 */
	void gotoGuestUpgradeAccount();
}
