/*
 * Sends a one-time activation report and saves success in SharedPreferences so that later calls
 * stop early. operateActivation reads the saved flag, requires a network connection and manifest
 * meta-data, then sends the request through GetDataImpl. A failure response schedules another
 * operateActivation call 5 seconds later on a main-looper Handler. A success response writes the
 * flag. The retry counter lives on the singleton and is shared by every call chain.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.NetworkUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.task.GetDataImpl;

/**
 * 激活统计控制类
 */

public class ActivationController {

    private boolean isActivation;
    private static ActivationController instance;
    private int retryTime;
    private Handler retryHandler;

    private ActivationController(){
        retryHandler = new Handler(Looper.getMainLooper());
    }

    public static ActivationController getInstance(){
        if(instance == null){
            instance = new ActivationController();
        }

        return instance;
    }

    // 保存激活信息的sp文件名
    private static final String SP_CACHE_ACTIVATION_FILENAME = "AcitivationFile";
    // 激活信息对应的key
    private static final String SP_CACHE_ACTIVATION_KEY = "AcitivationKey";

    /**
     * Stops once 10 retries have been queued. Starting from 0, failures raise retryTime to 1
     * through 10, and the failure after the tenth retry sees 10, resets it to 0 and ends, so at
     * most 11 requests go out.
     */
    private void startRetry(){
        if(retryTime == 10){
            LogUtil.d("Retry activity end");
            retryTime = 0;
            return;
        }

        ++ retryTime;

        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("retryTime=" + retryTime + ", retryHandler");
                operateActivation();
            }
        }, 5000);
    }

    public void operateActivation(){
        LogUtil.d("operateActivation--->");

        Context context = ContextUtil2.getInstance().getContext();
        // The flag is read on each call, retries included, so a flag saved by an earlier success
        // ends the attempt here.
        isActivation = SharedPreferencesUtil.getBoolean(context,
                SP_CACHE_ACTIVATION_FILENAME, SP_CACHE_ACTIVATION_KEY);

        if(isActivation){
            LogUtil.d("has Activation");
            return;
        }

        if(!NetworkUtil.isNetworkConnected(context)){
            LogUtil.e("No network, /common/acitivation failed.");
            return;
        }

        AppChannelDefine mAppChanelInfo = new AppChannelDefine();
        mAppChanelInfo.oneId = ManifestUtil.getIntMetaData(context, "btoneId");
        mAppChanelInfo.appExt1 = ManifestUtil.getBtChannelId(context) + "";
        mAppChanelInfo.platformId = ManifestUtil.getIntMetaData(context, "btplatformId") + "";
        // A oneId of -1 ends the attempt with no request and no retry scheduled.
        if(mAppChanelInfo.oneId == -1){
            LogUtil.e("mAppChanelInfo.oneId == -1");
            return;
        }

        GetDataImpl.getInstance(context).operateActivation(mAppChanelInfo,
                                                            new OkHttpCallBack() {
            @Override
            public void onFailure() {
                startRetry();
            }

            @Override
            public void onResponse(Object o) {
                isActivation = true;

                SharedPreferencesUtil.setBoolean(context, SP_CACHE_ACTIVATION_FILENAME,
                        SP_CACHE_ACTIVATION_KEY, isActivation);
            }
        });
    }
}
