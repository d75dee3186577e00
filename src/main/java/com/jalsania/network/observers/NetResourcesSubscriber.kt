/*
 * Consumes a Flowable of NetResult values through a ResourceSubscriber, which holds its own
 * subscription, so no CompositeDisposable is passed in. Each result goes to the
 * NetResultExtraHandler, and then isNetResultSuccess picks onSuccess or onFailure. Routing
 * exceptions and stream errors both go through onError to onRetrofitError as a RetrofitException.
 * Subclasses must still implement onComplete.
 */
package com.jalsania.network.observers

import com.jalsania.network.NetService
import com.jalsania.network.entity.NetResult
import com.jalsania.network.error.RetrofitException
import com.jalsania.network.error.asRetrofitException
import com.jalsania.network.handler.NetResultExtraHandler
import com.google.gson.JsonElement

import io.reactivex.subscribers.ResourceSubscriber

abstract class NetResourcesSubscriber<T>(
        private val netExtraHandler: NetResultExtraHandler = NetService.defaultNetExtraHandler
) : ResourceSubscriber<NetResult<T>>()  {
    protected abstract fun onSuccess(code: Int, extras: JsonElement?, data: T?)

    protected open fun onFailure(code: Int, extras: JsonElement?, data: T?) {
        // noop
    }

    protected abstract fun onRetrofitError(error: RetrofitException)

    /**
     * The default success rule is code >= 0, so a code of -1 is sent to onFailure.
     */
    open fun isNetResultSuccess(netResult: NetResult<T>): Boolean = netResult.code >= 0

    override fun onNext(netResult: NetResult<T>?) {
        // A null item is dropped without calling any callback or the extra handler.
        if(netResult == null){
            return
        }
        try {
            netExtraHandler.handleNetResult(netResult.code, netResult.extras)

            if (isNetResultSuccess(netResult)) {
                onSuccess(netResult.code, netResult.extras, netResult.data)
            } else {
                onFailure(netResult.code, netResult.extras, netResult.data)
            }
        } catch (e: Exception) {
            // Failures in the extra handler or in subclass callbacks are reported the same way as
            // stream errors.
            onError(e)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()

        val retrofitException = e.asRetrofitException()
        onRetrofitError(retrofitException)
    }
}
