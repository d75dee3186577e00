/*
 * Describes an SDK user by identifiers, profile fields, real-name and age data, and extra
 * arguments, and lists them all in toString.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import com.garvobex.onesdk.frame.eneity.base.Args;

public class OneUserInfo {

	/**
	 * Unlike userId, which is a String, oneId is an int.
	 */
	public int oneId;

	/*用户ID*/
	public String userId;

	/*用户名*/
	public String userName;

	/*昵称*/
	public String nickName;

	/*创建时间*/
	public String createTime;

	public int userType;

	/*是否有实名认证*/
	public boolean realNameStatus;

	/*是否成年*/
	public boolean adult;

	/*年龄*/
	public int age;

    /*额外信息*/
    public Args extArgs;

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null instead of throwing.
        return "OneUserInfo: oneId=" + oneId + ", userId=" + userId +
                ", userName=" + userName + ", nickName=" + nickName + ", createTime=" + createTime +
                ", userType=" + userType + ", realNameStatus=" + realNameStatus + ", adult=" + adult +
                ", age=" + age + ", extArgs=" + extArgs;
    }
}
