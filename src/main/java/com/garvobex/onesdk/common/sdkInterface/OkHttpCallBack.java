package com.garvobex.onesdk.common.sdkInterface;

/**
 * OkHttpUtil 的请求回调，在 OkHttp 的线程中回调
 */
public interface OkHttpCallBack<T> {

	/** 网络错误、非 2xx 应答或应答无法解析 */
	void onFailure();

	/** 应答体解析后的对象 */
	void onResponse(T t);
}
