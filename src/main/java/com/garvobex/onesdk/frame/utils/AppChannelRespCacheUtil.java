/*
 * Caches the whole AppChannelDefineRespData response as Gson JSON in its own SharedPreferences
 * file, separate from AppChannelInfoCacheUtil's file, together with its save time. The two getters
 * each re-read and re-parse that same JSON and return one part of it: the channel definition or
 * the business switch. The refresh decision depends only on the channel definition part, whose
 * defineInterval bounds the cache age.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.DataTimeUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.nettask.BizSwitch;
import com.google.gson.Gson;

/*
 * Describe: 保存应用渠道信息的工具类
 **/
public class AppChannelRespCacheUtil {

    // 保存渠道信息的文件名和Key
    private static final String SP_APP_CHANNEL_RESP_FILENAME = "AppChannelRespFile";
    private static final String SP_APP_CHANNEL_RESP_KEY = "AppChannelResp";

    // 保存渠道信息的更新时间
    private static final String SP_APP_CHANNEL_RESP_TIME_KEY = "UpdateAppChannelRespTime";

    // 从Sp缓存中获取渠道信息
    public static AppChannelDefine getAppChanelDefineFromSpCache() {
        Context context = ContextUtil2.getInstance().getContext();

        //先从sp中获取渠道信息
        String spResp = SharedPreferencesUtil.getString(context
                , SP_APP_CHANNEL_RESP_FILENAME, SP_APP_CHANNEL_RESP_KEY);
        if (TextUtils.isEmpty(spResp)) {
            return null;
        } else {
            Gson gson = new Gson();
            AppChannelDefineRespData appChannelRespData = gson.fromJson(spResp,
                    AppChannelDefineRespData.class);
            // Null is returned when the response or its channel definition is absent, even if a
            // business switch is cached.
            if (appChannelRespData == null || appChannelRespData.getAppChannelDefine() == null) {
                return null;
            }else {
                return appChannelRespData.getAppChannelDefine();
            }
        }
    }

    // 从Sp缓存中获取业务开关
    public static BizSwitch getBizSwitchFromSpCache() {
        Context context = ContextUtil2.getInstance().getContext();

        //先从sp中获取渠道信息
        String spResp = SharedPreferencesUtil.getString(context
                , SP_APP_CHANNEL_RESP_FILENAME, SP_APP_CHANNEL_RESP_KEY);
        if (TextUtils.isEmpty(spResp)) {
            return null;
        } else {
            Gson gson = new Gson();
            AppChannelDefineRespData appChannelRespData = gson.fromJson(spResp,
                    AppChannelDefineRespData.class);
            // The JSON is parsed again on every call rather than kept in memory, so a newer save
            // is seen at once.
            if (appChannelRespData == null || appChannelRespData.getBizSwitch() == null) {
                return null;
            }else {
                return appChannelRespData.getBizSwitch();
            }
        }
    }


    //是否需要更新渠道信息
    public static boolean isNeedToUpdateAppChannelInfo() {
        AppChannelDefine appChannelDefine = getAppChanelDefineFromSpCache();
        // A cached response that lacks a channel definition counts as missing, so an update is
        // requested even when the business switch is present.
        if (appChannelDefine == null) {
            return true;
        } else {
            Context context = ContextUtil2.getInstance().getContext();
            long lastUpdateTime = SharedPreferencesUtil.getLong(context, SP_APP_CHANNEL_RESP_FILENAME,
                    SP_APP_CHANNEL_RESP_TIME_KEY);
            if (lastUpdateTime == 0) {
                return true;
            } else {
                // The cache stays fresh only while the DataTimeUtil result divided by 1000 is at
                // most defineInterval. With defineInterval 3600, a result of 3601000 gives 3601 >
                // 3600 and requests an update.
                if ((DataTimeUtil.calculateEndTimeToStartTime(lastUpdateTime, System.currentTimeMillis()) / 1000)
                        > appChannelDefine.defineInterval) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }


    // 将渠道信息请求的结果数据保存至Sp中
    public static void saveAppChanelRespToSpCache(AppChannelDefineRespData channelDefineRespData) {
        Gson gson = new Gson();
        String resultJsonData = gson.toJson(channelDefineRespData);
        Context context = ContextUtil2.getInstance().getContext();

        // The full response is stored, switch included, and the timestamp is reset to now on each
        // save.
        SharedPreferencesUtil.setString(context, SP_APP_CHANNEL_RESP_FILENAME,
                SP_APP_CHANNEL_RESP_KEY, resultJsonData);
        SharedPreferencesUtil.setLong(context, SP_APP_CHANNEL_RESP_FILENAME,
                SP_APP_CHANNEL_RESP_TIME_KEY, System.currentTimeMillis());

    }

}
