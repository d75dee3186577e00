/*
 * Receives NetResult values from an RxJava Observable and adds each subscription to the shared
 * CompositeDisposable, so disposing that composite also cancels the request. Each result's code
 * and extras go to the NetResultExtraHandler first, and then isNetResultSuccess sends the result
 * to onSuccess or onFailure. Exceptions thrown while routing a result, and stream errors, both
 * reach onError, which prints the stack trace and passes a RetrofitException to onRetrofitError.
 * Subclasses must still implement onComplete.
 */
package com.jalsania.network.observers

import com.jalsania.network.NetService
import com.jalsania.network.entity.NetResult
import com.jalsania.network.error.RetrofitException
import com.jalsania.network.error.asRetrofitException
import com.jalsania.network.handler.NetResultExtraHandler
import com.google.gson.JsonElement

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class NetObserver<T>(
        private val disposables: CompositeDisposable,
        private val netExtraHandler: NetResultExtraHandler = NetService.defaultNetExtraHandler
) : Observer<NetResult<T>> {

    protected abstract fun onSuccess(code: Int, extras: JsonElement?, data: T?)

    protected open fun onFailure(code: Int, extras: JsonElement?, data: T?) {
        // noop
    }

    protected abstract fun onRetrofitError(error: RetrofitException)

    /**
     * Any code of zero or above counts as success, so 0 goes to onSuccess and -1 goes to
     * onFailure.
     */
    open fun isNetResultSuccess(netResult: NetResult<T>): Boolean = netResult.code >= 0

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onNext(netResult: NetResult<T>) {
        try {
            // The handler runs before either branch, including for failure codes. If it throws,
            // neither callback runs.
            netExtraHandler.handleNetResult(netResult.code, netResult.extras)

            if (isNetResultSuccess(netResult)) {
                onSuccess(netResult.code, netResult.extras, netResult.data)
            } else {
                onFailure(netResult.code, netResult.extras, netResult.data)
            }
        } catch (e: Exception) {
            // Exceptions thrown by a subclass's onSuccess or onFailure also end up in
            // onRetrofitError instead of propagating into the stream.
            onError(e)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()

        val retrofitException = e.asRetrofitException()
        onRetrofitError(retrofitException)
    }
}
