/*
 * Uploads a user's risk data through GetDataImpl on a background thread and reports the outcome
 * once to a listener. uploadUserInfo resets the shared retry counter and starts the task. A
 * network failure or a result code other than success goes to retry, which reruns the task or,
 * once the count reaches 3, calls onFailed.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.thread.ThreadProxy;
import com.garvobex.onesdk.common.utils.ContextUtil2;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.base.CommonResult;
import com.garvobex.onesdk.frame.eneity.sdk.RiskParam;
import com.garvobex.onesdk.frame.task.GetDataImpl;
import com.google.gson.Gson;

public class RiskController {

    private int retryCount;
    private static RiskController instance;

    private RiskController() {}

    public static RiskController getInstance() {
        if (instance == null) {
            instance = new RiskController();
        }

        return instance;
    }

    private void retry(final RiskParam riskParam, final OnUserInfoUploadListener listener) {
        // The count is raised before the check, so the attempts are the first call plus two
        // reruns: failures move it to 1, 2 and then 3, and the third failure ends in onFailed.
        retryCount++;

        if (retryCount < 3) {
            LogUtil.d("第" + retryCount + "次 uploadUserInfo 重试");
            uploadUserInfoTask(riskParam, listener);
        } else {
            LogUtil.d("uploadUserInfo onFailed");
            listener.onFailed();
        }
    }

    private void uploadUserInfoTask(final RiskParam riskParam, final OnUserInfoUploadListener listener) {
        Context context = ContextUtil2.getInstance().getContext();
        GetDataImpl.getInstance(context).uploadUserInfo(riskParam.platformUserId, riskParam.platformUserType,
                riskParam.isRealName, riskParam.isAdult, riskParam.age, new OkHttpCallBack<CommonResult>() {

                    @Override
                    public void onFailure() {
                        retry(riskParam, listener);
                    }

                    @Override
                    public void onResponse(CommonResult commonResult) {
                        // A null result is handled the same way as a failure and triggers a retry.
                        if (commonResult != null && commonResult.getResultCode() == CommonResult.RESULT_CODE_SUCCESS) {
                            LogUtil.d("uploadUserInfo onSuccess");
                            listener.onSuccess();
                        } else {
                            retry(riskParam, listener);
                        }
                    }
                });
    }

    public void uploadUserInfo(final RiskParam riskParam, final OnUserInfoUploadListener listener) {
        LogUtil.p("start uploadUserInfo, riskParam=" + new Gson().toJson(riskParam));
        // retryCount is one field on the singleton, so every upload shares it and each new call
        // restarts it at 0.
        retryCount = 0;
        ThreadProxy.getInstance().runOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                uploadUserInfoTask(riskParam, listener);
            }
        });
    }

    public interface OnUserInfoUploadListener {
        /**
         * 用户信息上传成功
         */
        void onSuccess();

        /**
         * 上传失败且重试用尽
         */
        void onFailed();
    }
}
