/*
 * Stand-in for the Tencent push (Xinge) SDK (not served): the callback of an SDK operation.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
