/*
 * Declares account operations for a platform SDK: login, logout, current user id and type,
 * community page, user center and real-name status.
 */
package com.garvobex.onesdk.frame.sdkInterface;

public interface IAccount {

	/**
	 * 登录方法
	 */
	void sdkLogin();
	public void sdkLogout();

	/**
	 * 获取当前登录的帐号ID
	 */
	String getCurrentUserId();
	
	/**
	 * 获取用户类型
	 */
	public int getUserType();

	/**
	 * 进入网页版本社区
	 */
	public void showBBSpage();

	/**
	 * 显示用户中心
	 */
	public void showUserCenter();
	
	/**
	 * 获取用户的实名认证状态
	 */
	public boolean getUserRealNameStatus();
}
