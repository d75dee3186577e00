package com.jalsania.network.error

import java.io.IOException
import retrofit2.HttpException

/**
 * Sorts any error into a RetrofitException: an error HTTP status is HTTP, an IOException is
 * NETWORK, anything else is UNEXPECTED. A RetrofitException is returned as it is.
 */
fun Throwable.asRetrofitException(): RetrofitException {
    if (this is RetrofitException) {
        return this
    }
    if (this is HttpException) {
        val response = response()
        if (response != null) {
            return RetrofitException.httpError(response.raw().request().url().toString(), response)
        }
    }
    if (this is IOException) {
        return RetrofitException.networkError(this)
    }
    return RetrofitException.unexpectedError(this)
}
