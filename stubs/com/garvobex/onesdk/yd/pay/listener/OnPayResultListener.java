/*
 * Stand-in for the maker's account SDK pay listener (the SDK is not served).
 */
package com.garvobex.onesdk.yd.pay.listener;

public interface OnPayResultListener {
    void onSuccess(String msg);

    void onFail(String msg, int state);
}
