/*
 * Handles the single NetResult of an RxJava Single and adds its subscription to the shared
 * CompositeDisposable, so disposing the composite cancels the call. The Single's onSuccess passes
 * the code and extras to the NetResultExtraHandler, and then isNetResultSuccess picks between the
 * three-argument onSuccess and onFailure. Exceptions thrown there, like errors from the Single, go
 * through onError, which prints them and calls onRetrofitError with a RetrofitException.
 */
package com.jalsania.network.observers

import com.jalsania.network.NetService
import com.jalsania.network.entity.NetResult
import com.jalsania.network.error.RetrofitException
import com.jalsania.network.error.asRetrofitException
import com.jalsania.network.handler.NetResultExtraHandler
import com.google.gson.JsonElement

import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class NetSingleObserver<T>(
        private val disposables: CompositeDisposable,
        private val netExtraHandler: NetResultExtraHandler = NetService.defaultNetExtraHandler
) : SingleObserver<NetResult<T>> {

    /**
     * This overload is separate from the SingleObserver onSuccess below and differs from it only
     * by parameter list.
     */
    protected abstract fun onSuccess(code: Int, extras: JsonElement?, data: T?)

    protected open fun onFailure(code: Int, extras: JsonElement?, data: T?) {
        // noop
    }

    protected abstract fun onRetrofitError(error: RetrofitException)

    /**
     * Codes of zero and above are treated as success, and negative codes as failure.
     */
    open fun isNetResultSuccess(netResult: NetResult<T>): Boolean = netResult.code >= 0

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onSuccess(netResult: NetResult<T>) {
        try {
            netExtraHandler.handleNetResult(netResult.code, netResult.extras)

            if (isNetResultSuccess(netResult)) {
                // This resolves to the abstract three-argument overload, not to the enclosing
                // method, so it does not recurse.
                onSuccess(netResult.code, netResult.extras, netResult.data)
            } else {
                onFailure(netResult.code, netResult.extras, netResult.data)
            }
        } catch (e: Exception) {
            // Because the Single has already delivered its value, errors thrown here are reported
            // only through this direct onError call.
            onError(e)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()

        val retrofitException = e.asRetrofitException()
        onRetrofitError(retrofitException)
    }
}
