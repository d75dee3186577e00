/*
 * Caches one AppChannelDefine as Gson JSON in a SharedPreferences file, next to the time it was
 * written, and uses that pair to decide whether a fresh copy must be fetched. The staleness check
 * reads the cached object itself, because its defineInterval sets how long the copy stays valid.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.DataTimeUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.google.gson.Gson;

/*
 * Describe: 渠道详细信息的缓存工具类
 **/
public class AppChannelInfoCacheUtil {


    // 保存渠道信息的文件名和Key
    private static final String SP_CACHE_APPCHANNELINFO_FILENAME = "AppChannelDefineFile";
    private static final String SP_CACHE_APPCHANNELINFO_KEY = "AppChannelDefine";

    // 保存渠道信息的更新时间
    private static final String SP_CACHE_UPDATE_APPCHANNELINFO_TIME_KEY = "UpdateAppChannelDefineTime";

    // 从Sp缓存中获取渠道信息
    public static AppChannelDefine getAppChanelInfoFromSpCache() {
        Context context = ContextUtil2.getInstance().getContext();

        //先从sp中获取渠道信息
        String spResp = SharedPreferencesUtil.getString(context
                , SP_CACHE_APPCHANNELINFO_FILENAME, SP_CACHE_APPCHANNELINFO_KEY);
        // An empty or missing string and JSON that Gson parses to null both yield null, which
        // isNeedToUpdateAppChannelInfo treats as needing an update.
        if (TextUtils.isEmpty(spResp)) {
            return null;
        } else {
            Gson gson = new Gson();
            AppChannelDefine appChannelDefine = gson.fromJson(spResp,
                    AppChannelDefine.class);
            if (appChannelDefine == null) {
                return null;
            }else {
                return appChannelDefine;
            }
        }
    }


    //是否需要更新渠道信息
    public static boolean isNeedToUpdateAppChannelInfo() {
        AppChannelDefine appChannelDefine = getAppChanelInfoFromSpCache();
        if (appChannelDefine == null) {
            return true;
        } else {
            Context context = ContextUtil2.getInstance().getContext();
            long lastUpdateTime = SharedPreferencesUtil.getLong(context, SP_CACHE_APPCHANNELINFO_FILENAME,
                    SP_CACHE_UPDATE_APPCHANNELINFO_TIME_KEY);
            // A stored time of 0 is treated as never updated, so a cached object without a
            // timestamp still forces a refresh.
            if (lastUpdateTime == 0) {
                return true;
            } else {
                // The DataTimeUtil result divided by 1000 is compared with defineInterval, and
                // only a strictly larger value triggers an update. For example, a result of 600000
                // with defineInterval 300 gives 600 > 300, so true, while 300000 gives 300, so
                // false.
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
    public static void saveAppChanelInfoToSpCache(AppChannelDefine appChannelDefine) {
        Gson gson = new Gson();
        String resultJsonData = gson.toJson(appChannelDefine);
        Context context = ContextUtil2.getInstance().getContext();

        // Each save also restamps the time with System.currentTimeMillis, so the validity window
        // restarts from the save even when the data is unchanged.
        SharedPreferencesUtil.setString(context, SP_CACHE_APPCHANNELINFO_FILENAME,
                SP_CACHE_APPCHANNELINFO_KEY, resultJsonData);
        SharedPreferencesUtil.setLong(context, SP_CACHE_APPCHANNELINFO_FILENAME,
                SP_CACHE_UPDATE_APPCHANNELINFO_TIME_KEY, System.currentTimeMillis());

    }


}
