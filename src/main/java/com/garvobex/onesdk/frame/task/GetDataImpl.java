/*
 * Builds JSON request bodies for the one-server endpoints and posts them asynchronously, handing
 * each result to the caller's OkHttpCallBack. Each method fills a request data object, attaches
 * the device fields from DeviceProperties.getInstance(context), resolves the URL through DebugUtil
 * by RequestName, serializes with Gson, logs, and posts through OkHttpUtil. One lazily created
 * instance holds the context that every method uses. setPlatformVersion writes into the same
 * DeviceProperties accessor that the request methods read, so it affects requests built after it.
 */
package com.garvobex.onesdk.frame.task;

import android.content.Context;

import com.garvobex.onesdk.common.constants.RequestName;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.common.utils.ToastUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineReqData;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeData;
import com.garvobex.onesdk.frame.eneity.nettask.OrderReqData;
import com.garvobex.onesdk.frame.eneity.nettask.OrderRespData;
import com.garvobex.onesdk.frame.eneity.nettask.RealNameInfo;
import com.garvobex.onesdk.frame.eneity.nettask.RoleUploadReqData;
import com.garvobex.onesdk.frame.eneity.nettask.RoleUploadRespData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.nettask.SessionReqData;
import com.garvobex.onesdk.frame.eneity.nettask.SessionRespData;
import com.garvobex.onesdk.frame.eneity.nettask.UserInfoUploadReqData;
import com.garvobex.onesdk.frame.eneity.sdk.OneUserInfo;
import com.garvobex.onesdk.frame.sdkInterface.IGetDataImpl;
import com.google.gson.Gson;

/**数据请求
 * 
 * 数据请求的接口，只需要传入对应的参数: 之后返回给callBack就好了
 *
 */
public class GetDataImpl implements IGetDataImpl{

	/**
	 * Application context taken on the first getInstance call; every request reads manifest
	 * meta-data and device properties through it.
	 */
	private Context context;
	
	private static GetDataImpl instance;
	
	private GetDataImpl(Context context){
		// Keeps only the application context, so the static instance does not hold on to an
		// Activity passed in by the first caller.
		this.context = context.getApplicationContext();
	}
	
	public static GetDataImpl getInstance(Context context){
		// The context argument only matters on the first call; later calls return the existing
		// instance and ignore their argument.
		if(null == instance){
			instance = new GetDataImpl(context);
		}
		return instance;
	}

	@Override
	public void getAppChannelDefine(AppChannelDefine appChannelDefine, OkHttpCallBack callBack){
		// Shows a warning toast while logging is still on, as a reminder not to ship with logs
		// enabled; the request is sent either way.
		if(DebugUtil.getInstance().isLogFlag()){
			ToastUtil.showMessageForShort("尚未关闭Log,请勿上线");
		}
		AppChannelDefineReqData data = new AppChannelDefineReqData();
		data.oneId = appChannelDefine.oneId;
		// The secondary platform id comes from the manifest channel id here, unlike getBtSession,
		// which parses it from DeviceProperties.
		data.platformIdSecond = ManifestUtil.getBtChannelId(context);
		data.deviceProperties = DeviceProperties.getInstance(context);
		String url = DebugUtil.getInstance().getOneServerUrl(RequestName.GET_APP_CHANNEL_DEFINE);
		String json = new Gson().toJson(data);
		LogUtil.d("getAppChannelDefine url = " + url);
		LogUtil.d(json);
		OkHttpUtil.getInstance(context).
		postJsonDataAsyn(url, json, callBack, AppChannelDefineRespData.class);
	}

	@Override
	public void getBtOrderInfo(ChargeData chargeData, OneUserInfo user, Args args,
			OkHttpCallBack callBack){
		OrderReqData data = new OrderReqData();
		data.chargeData = chargeData;
		// user must be non-null because its oneId is read directly; here oneId comes from the
		// logged-in user instead of an AppChannelDefine.
		data.oneId = user.oneId;
		data.extArgs = args;
		data.deviceProperties = DeviceProperties.getInstance(context);
		String json = new Gson().toJson(data);
		String url = DebugUtil.getInstance().getOneServerUrl(RequestName.PAY_ADD_ORDER);
		LogUtil.d("getBtOrderInfo url = " + url);
		LogUtil.d(json);
		OkHttpUtil.getInstance(context)
		.postJsonDataAsyn(url, json, callBack,OrderRespData.class);
	}

	@Override
	public void getBtSession(AppChannelDefine appChannelDefine,
			SdkLoginCallBack sdkLoginCallBack, Args args,OkHttpCallBack callBack) {
		SessionReqData sessionData = new SessionReqData();
		sessionData.deviceProperties = DeviceProperties.getInstance(context);
		// Token and user id are copied from the platform SDK login result.
		sessionData.token = sdkLoginCallBack.token;
		sessionData.userId = sdkLoginCallBack.userId;
		sessionData.extArgs = args;
		sessionData.oneId = appChannelDefine.oneId;
		// Parses the channel id string from DeviceProperties, e.g. "12" becomes 12; a non-numeric
		// value makes Integer.valueOf throw NumberFormatException before any request is sent.
		sessionData.platformIdSecond = Integer.valueOf(sessionData.deviceProperties.channelId);
		String url = DebugUtil.getInstance().getOneServerUrl(RequestName.GET_SESSION);
		String json = new Gson().toJson(sessionData);
		LogUtil.d("getBtSession url = " + url);
		// the request body carries the login token, so it is not logged
		OkHttpUtil.getInstance(context).postJsonDataAsyn(url, json, callBack, SessionRespData.class);
	}

	@Override
	public void operateActivation(AppChannelDefine appChannelDefine,
			OkHttpCallBack callBack) {
		// Builds the same body as getAppChannelDefine; only the endpoint differs (APP_ACTIVATION).
		if(DebugUtil.getInstance().isLogFlag()){
			ToastUtil.showMessageForShort("尚未关闭Log,请勿上线");
		}
		AppChannelDefineReqData data = new AppChannelDefineReqData();
		data.oneId = appChannelDefine.oneId;
		data.platformIdSecond = ManifestUtil.getBtChannelId(context);
		data.deviceProperties = DeviceProperties.getInstance(context);
		String url = DebugUtil.getInstance().getOneServerUrl(RequestName.APP_ACTIVATION);
		String json = new Gson().toJson(data);
		LogUtil.d("url = " + url);
		LogUtil.d(json);
		OkHttpUtil.getInstance(context)
		.postJsonDataAsyn(url, json, callBack, AppChannelDefineRespData.class);
	}

	public void setPlatformVersion(String platformVersion){
		// Only requests serialized after this call carry the new version, because each request
		// reads DeviceProperties when its body is built.
		LogUtil.p("platformVersion",platformVersion);
		DeviceProperties.getInstance(context).setOtherSdkVersion(platformVersion);
	}

	@Override
	public void uploadRoleInfo(String userId,String roleId,String roleName,OkHttpCallBack callBack){
		RoleUploadReqData data = new RoleUploadReqData();
		data.deviceProperties = DeviceProperties.getInstance(context);
		// oneId is read from the btoneId meta-data, not from an AppChannelDefine; the int is
		// turned into a string, e.g. 1024 gives "1024".
		data.oneId = ManifestUtil.getIntMetaData(context, "btoneId") + "";
		data.userId = userId;
		data.roleId = roleId;
		data.roleName = roleName;
		String url = DebugUtil.getInstance().getOneServerUrl(RequestName.RISK_ROLE_UPLOAD);
		String json = new Gson().toJson(data);
		LogUtil.d("uploadRoleInfo url = " + url);
		LogUtil.d(json);
		OkHttpUtil.getInstance(context).postJsonDataAsyn(url, json, callBack, RoleUploadRespData.class);
	}

	@Override
	public void uploadUserInfo(String userId,int userType,boolean realNamed,boolean isAdult,int age,OkHttpCallBack callBack){
		UserInfoUploadReqData data = new UserInfoUploadReqData();
		data.deviceProperties = DeviceProperties.getInstance(context);
		// Platform and game ids are read from the btplatformId and garvobexId manifest meta-data.
		data.platformId = ManifestUtil.getIntMetaData(context, "btplatformId");
		data.gameId = ManifestUtil.getIntMetaData(context, "garvobexId");
		data.platformUserType = userType;
		data.platformUserId = userId;
		// realNameInfo is attached only for real-named users; otherwise this method does not set
		// it, isAdult and age are ignored, and by default Gson leaves null fields out of the JSON.
		if(realNamed){
			RealNameInfo realNameInfo = new RealNameInfo();
			realNameInfo.realName = true;
			realNameInfo.adult = isAdult;
			realNameInfo.age = age;
			data.realNameInfo = realNameInfo;
		}
		
		String url = DebugUtil.getInstance().getOneServerUrl(RequestName.USER_INFO_UPLOAD);
		String json = new Gson().toJson(data);
		LogUtil.d("uploadUserInfo url = " + url);
		LogUtil.d(json);
		// Passes the generic CommonResult class as the response type instead of a dedicated
		// response class.
		OkHttpUtil.getInstance(context).postJsonDataAsyn(url, json, callBack, CommonResult.class);
	}
}
