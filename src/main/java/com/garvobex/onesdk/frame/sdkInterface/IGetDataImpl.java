package com.garvobex.onesdk.frame.sdkInterface;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;

/**
 * OneSDK 服务器请求接口
 */
public interface IGetDataImpl {

	/** 获取渠道定义 */
	void getAppChannelDefine(AppChannelDefine appChannelDefine, OkHttpCallBack callBack);

	/** 向服务器下单 */
	void getBtOrderInfo(ChargeData chargeData, OneUserInfo user, Args args, OkHttpCallBack callBack);

	/** 用渠道用户换取 session */
	void getBtSession(AppChannelDefine appChannelDefine, SdkLoginCallBack sdkLoginCallBack, Args args, OkHttpCallBack callBack);

	/** 激活统计 */
	void operateActivation(AppChannelDefine appChannelDefine, OkHttpCallBack callBack);

	/** 风控角色上传 */
	void uploadRoleInfo(String userId, String roleId, String roleName, OkHttpCallBack callBack);

	/** 风控用户信息上传 */
	void uploadUserInfo(String userId, int userType, boolean realNamed, boolean isAdult, int age, OkHttpCallBack callBack);
}
